/*
 * Shows the detail page for one mock exam. It lists each paper with its time, price, purchase
 * state, subject tag and an exam button whose label depends on the server time. initData reads the
 * mock id and calls the presenter's getNowTime; its arguments match initNowTime's parameters.
 * initNowTime stores mNowTime, then either starts the test or asks the presenter for mock detail,
 * which is rendered by initMockData. mNowTime must therefore be set before initMockData builds
 * rows. Both initSingleMock and checkHasCache compare every paper's start and end against it.
 */
package com.cylavia.testlib.ui.mock_detail

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.MockTestListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.dialog.CustomDownloadTestPaperDialog
import com.cylavia.testlib.ui.start_test.StartTestDelegate
import com.cylavia.testlib.ui.test_report.TestReportDelegate
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestAnswerListUtils
import com.cylavia.testlib.utils.TestUtils

import java.io.Serializable

import kotlinx.android.synthetic.main.delegate_mock_detail.view.*
import kotlinx.android.synthetic.main.item_mock_detail.view.*

/**
 * 模考详情界面
 */
class MockDetailDelegate : BaseDelegate() {

    companion object {
        /**
         * Stores the mock id in the fragment arguments; initData reads it back and falls back to 0
         * when there are no arguments.
         */
        fun newInstance(mockId: Int): MockDetailDelegate {
            val delegate = MockDetailDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_MOCK_ID, mockId)
            delegate.arguments = bundle
            return delegate
        }

        const val KEY_MOCK_ID = "KEY_MOCK_ID"
    }

    // Created in initData, so any callback or click that uses it must come after initData has run.
    private lateinit var mPresenter: MockDetailPresenter

    //模考Id
    private var mMockId = 0

    //当前时间
    private var mNowTime = 0L

    //考试提前进入的时间
    private val mTotalPreviewTime: Long = 5 * 60 * 1000

    //进入考试时预留的时间余量
    private val mLimitTime: Long = 10 * 1000

    // Passes the layout resource id; the item rows are added later into ll_container from this
    // layout.
    override fun setContentView(): Any = R.layout.delegate_mock_detail

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.iv_back.setOnClickListener { pop() }
        // A pull-to-refresh passes false as the last argument, which initNowTime forwards as
        // needLoader to getMockDetail. The full page loader is then skipped, and the refresh
        // spinner is stopped in initMockData or in the two error callbacks.
        contentView.sr_container.setOnRefreshListener { mPresenter.getNowTime(false, 0, null, false) }
    }

    override fun initData() {
        mMockId = arguments?.getInt(KEY_MOCK_ID) ?: 0
        mPresenter = MockDetailPresenter(this)
        // The first load fetches the server time before any mock data, so rows are built against a
        // real clock rather than mNowTime = 0.
        mPresenter.getNowTime(false, 0, null, true)
    }

    /**
     * 设置模考数据
     */
    fun initMockData(result: Model<MockTestListBean>) {
        contentView.sr_container.isRefreshing = false
        // Removes rows from any previous load, so a refresh rebuilds the list instead of adding to
        // it.
        contentView.ll_container.removeAllViews()

        // Only the first page entry is used; its examV2MockList supplies every paper row.
        val mockList = result.entity?.pageInfo?.list?.let {
            if (it.isNotEmpty()) it.first().examV2MockList else null
        }

        // A mockState of 1 on the first entry is passed to each row as released and later
        // forwarded to the report screen.
        val isNowMock = result.entity?.pageInfo?.list?.let {
            it.isNotEmpty() && it.first().mockState == 1
        } ?: false

        if (!mockList.isNullOrEmpty()) {
            for (i in mockList.indices) {
                initSingleMock(i, mockList[i], isNowMock)
                // The cache check runs per paper, so several ended, unsubmitted papers can each
                // open their own dialog.
                checkHasCache(i, mockList[i])
            }
            addMockTip()
        } else {
            // An empty or missing paper list leaves nothing to show, so the page closes itself
            // after the toast.
            ToastUtils.showToast("暂无试卷")
            pop()
        }
    }

    // Stops only the refresh spinner; rows already on screen are kept.
    fun onMockDataError() {
        contentView.sr_container.isRefreshing = false
    }

    /**
     * 添加小贴士
     */
    private fun addMockTip() {
        // The tip row is added after all paper rows, so it always sits at the bottom.
        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_mock_test_tip, contentView.ll_container, false)
        contentView.ll_container.addView(itemView)
    }

    /**
     * 检测本地是否有缓存，模考已结束、有缓存且最近一次记录未交卷时提示交卷
     */
    private fun checkHasCache(index: Int, data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean) {
        // A paper counts as cached when locally saved answers exist for its fkExamV2PaperMain, the
        // same key the dialog and onSubmitMockPaperSuccess clear.
        val hasCache = TestAnswerListUtils.getUserAnswerList(data.fkExamV2PaperMain).isNotEmpty()
        // The mNowTime > 0 guard stops the prompt before a server time is known. For example, a
        // 120-minute mock has ended once now passes start plus 7,200,000 ms.
        val isEnd = mNowTime > 0 && NumberUtils.getLongTime(data.mockStartTime) + data.mockAllTime * 60 * 1000L < mNowTime

        if (hasCache && isEnd) {
            // The prompt appears when there is no record or when the first record's state is not
            // 3, the value initSingleMock treats as a finished report.
            if (data.examV2UserAnswerRecords.isNullOrEmpty() || data.examV2UserAnswerRecords.first().answerRecordState != 3) {
                // The dialog cannot be dismissed, so the user must either drop the local answers
                // or submit them.
                AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setCancelable(false)
                        .setMessage("你似乎有模考做题记录，但是并未交卷，是否现在交卷？")
                        .setNegativeButton("放弃（不可复原）") { _, _ -> TestAnswerListUtils.clearUserAnswerList(data.fkExamV2PaperMain) }
                        .setPositiveButton("立刻交卷") { _, _ ->
                            if (!data.examV2UserAnswerRecords.isNullOrEmpty()) {
                                val record = data.examV2UserAnswerRecords.first()
                                // With an existing record, submission uses that record id;
                                // otherwise it passes the paper's subject mapped from its category
                                // code.
                                mPresenter.submitMockPaper(data.id, record.id, SpUtils.getUserId(), data.mockAllTime)
                            } else {
                                mPresenter.submitMockPaper(data.id, SpUtils.getUserId(), TestUtils.getPaperSubjectByCode(data.fkExamV2PaperCategroy), data.mockAllTime)
                            }

                        }
                        .show()
            }
        }
    }

    /**
     * 初始化单个模考
     * @param index 下标
     * @param data 模考信息实体类
     * @param released 模考是否发布
     */
    private fun initSingleMock(index: Int, data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean,
                               released: Boolean) {
        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_mock_detail, contentView.ll_container, false)

        // Any parsing problem yields "无" from getExamTimeStr rather than an exception.
        itemView.tv_emu_exam_time.text = getExamTimeStr(data)

        //处理价格
        var isCoursePayed = false
        val isNeedBuy = !data.courses.isNullOrEmpty()
        val courseInfo = if (isNeedBuy) data.courses.first() else null
        // A row without courses formats a null price; any exception from formatPrice shows "无"
        // instead.
        val price = try {
            NumberUtils.formatPrice(courseInfo?.currentprice)
        } catch (e: Exception) {
            e.printStackTrace()
            "无"
        }
        itemView.tv_emu_exam_price.text = price

        //处理去购买
        if (courseInfo != null && !data.orderDetails.isNullOrEmpty() &&
                "SUCCESS" == data.orderDetails.last().payState) {
            // Counts as paid only when a course exists and the last order detail, not the first,
            // has payState "SUCCESS".
            isCoursePayed = true
        }

        val buyTip = if (isCoursePayed) "已购买" else "去购买"
        itemView.tv_emu_exam_buy.text = buyTip
        if (isCoursePayed) {
            itemView.iv_emu_exam_buy.setImageResource(R.mipmap.choose_mark)
        } else {
            itemView.iv_emu_exam_buy.setImageResource(R.mipmap.mart_car)
        }

        if (isNeedBuy) {
            itemView.ll_emu_exam_buy_container.setOnClickListener {
                val intent = Intent()
                intent.action = "mockCourse"
                // Sends a broadcast with action "mockCourse" carrying the course id; this page
                // does not handle the purchase itself.
                intent.putExtra("mockCourse", courseInfo?.id as Serializable?)
                context?.sendBroadcast(intent)
            }
        } else {
            itemView.ll_emu_exam_buy_container.setOnClickListener(null)
        }

        //处理试卷类型
        when (data.fkExamV2PaperCategroy) {
            // XC, GJ and ZC always hide the download entry. ZY and SL show it only when
            // publicityPage is not blank. Any other category leaves the tag and download container
            // as the layout defines them.
            Subject.PAPER_XC.value -> {
                itemView.tv_emu_type.text = "行测"
                itemView.tv_emu_type.setBackgroundResource(R.drawable.mock_test_type_green_bg)
                itemView.ll_emu_exam_download_container.visibility = View.GONE
                itemView.ll_emu_exam_download_container.setOnClickListener(null)
            }

            Subject.PAPER_ZY.value -> {
                itemView.tv_emu_type.text = "综应"
                itemView.tv_emu_type.setBackgroundResource(R.drawable.mock_test_type_red_bg)
                if (data.publicityPage.isNullOrBlank()) {
                    itemView.ll_emu_exam_download_container.visibility = View.GONE
                } else {
                    itemView.ll_emu_exam_download_container.visibility = View.VISIBLE
                    itemView.ll_emu_exam_download_container.setOnClickListener {
                        CustomDownloadTestPaperDialog(context, data.publicityPage).show()
                    }
                }
            }

            Subject.PAPER_GJ.value -> {
                itemView.tv_emu_type.text = "公基"
                itemView.tv_emu_type.setBackgroundResource(R.drawable.mock_test_type_red_bg)
                itemView.ll_emu_exam_download_container.visibility = View.GONE
                itemView.ll_emu_exam_download_container.setOnClickListener(null)
            }

            Subject.PAPER_ZC.value -> {
                itemView.tv_emu_type.text = "职测"
                itemView.tv_emu_type.setBackgroundResource(R.drawable.mock_test_type_green_bg)
                itemView.ll_emu_exam_download_container.visibility = View.GONE
                itemView.ll_emu_exam_download_container.setOnClickListener(null)
            }

            Subject.PAPER_SL.value -> {
                itemView.tv_emu_type.text = "申论"
                itemView.tv_emu_type.setBackgroundResource(R.drawable.mock_test_type_red_bg)
                if (data.publicityPage.isNullOrBlank()) {
                    itemView.ll_emu_exam_download_container.visibility = View.GONE
                } else {
                    itemView.ll_emu_exam_download_container.visibility = View.VISIBLE
                    itemView.ll_emu_exam_download_container.setOnClickListener {
                        CustomDownloadTestPaperDialog(context, data.publicityPage).show()
                    }
                }
            }
        }

        //处理考试按钮
        val mockEndTime = mNowTime > NumberUtils.getLongTime(data.mockStartTime) + data.mockAllTime * 60 * 1000L
        // Entry opens mTotalPreviewTime (5 minutes) before the start. For a start at 09:00, a time
        // of 08:56 enables "进入考试", while 08:54 shows "尚未开始".
        val mockEnterEnable = mNowTime > NumberUtils.getLongTime(data.mockStartTime) - mTotalPreviewTime
        // A submitted report wins over every time check, so a finished paper shows "查看报告" even
        // after the mock has ended.
        if (!data.examV2UserAnswerRecords.isNullOrEmpty() && data.examV2UserAnswerRecords.first().answerRecordState == 3) { //查看报告
            itemView.tv_enter_exam.text = "查看报告"
            itemView.tv_enter_exam.setBackgroundResource(R.drawable.common_btn_bg)
            itemView.tv_enter_exam.setOnClickListener {
                val record = data.examV2UserAnswerRecords.first()
                start(TestReportDelegate.newInstance(true,
                        mMockId,
                        data.id,
                        record.id,
                        TestUtils.getPaperSubjectByCode(data.fkExamV2PaperCategroy),
                        Subject.TEST_MOCK,
                        released,
                        false))
            }
        } else if (mockEndTime) {
            itemView.tv_enter_exam.text = "考试结束"
            itemView.tv_enter_exam.setBackgroundResource(R.drawable.unable_btn_bg)
            itemView.tv_enter_exam.setOnClickListener { ToastUtils.showToast("模考已经结束") }
        } else if (mockEnterEnable) {
            itemView.tv_enter_exam.text = "进入考试"
            itemView.tv_enter_exam.setBackgroundResource(R.drawable.common_btn_bg)
            itemView.tv_enter_exam.setOnClickListener {
                // With no earlier record, 0 is sent as the record id.
                val recordId = if (data.examV2UserAnswerRecords.isNullOrEmpty()) 0 else data.examV2UserAnswerRecords.first().id
                // Clicking fetches a fresh server time before entering. initNowTime then computes
                // the remaining time from that value rather than from the possibly stale mNowTime
                // used to draw the row.
                mPresenter.getNowTime(true, recordId, data, true)
            }
        } else {
            itemView.tv_enter_exam.text = "尚未开始"
            itemView.tv_enter_exam.setBackgroundResource(R.drawable.unable_btn_bg)
            itemView.tv_enter_exam.setOnClickListener { ToastUtils.showToast("模考尚未开始") }
        }

        contentView.ll_container.addView(itemView)
    }

    /**
     * 获取考试时间字符串
     * @param data 模考数据实体
     */
    private fun getExamTimeStr(data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean): String {
        return try {
            // The shown string is built from the start date, the weekday and the end time, which
            // is derived by adding mockAllTime minutes to the start.
            val dateWeek = NumberUtils.getWeekOfDateStr(data.mockStartTime)
            val endTimeStr = NumberUtils.getLongTimeStr(NumberUtils.getLongTime(data.mockStartTime) + data.mockAllTime.toLong() * 60 * 1000)
            val startTimeInfo = data.mockStartTime.split("\\s+".toRegex())
            val endTimeInfo = endTimeStr.split("\\s+".toRegex())

            // Both times must split into exactly a date part and a time part, and the date into
            // three pieces by "-". Otherwise the result is "无".
            if (startTimeInfo.size == 2 && endTimeInfo.size == 2) {
                val startDateInfo = startTimeInfo[0].split("-".toRegex())
                val startTime = startTimeInfo[1]
                val timeBeginIndex = startTime.lastIndexOf(":")
                // Cuts at the last colon to drop seconds. For example, a start time of 09:00:00
                // with 120 minutes yields 09:00~11:00.
                val timeSubStart = startTime.substring(0, timeBeginIndex)

                val endTime = endTimeInfo[1]
                val timeEndIndex = endTime.lastIndexOf(":")
                val timeSubEnd = endTime.substring(0, timeEndIndex)
                if (startDateInfo.size == 3) {
                    "${startDateInfo[0]}年${startDateInfo[1]}月${startDateInfo[2]}日（$dateWeek）$timeSubStart~$timeSubEnd"
                } else {
                    "无"
                }
            } else {
                "无"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            "无"
        }
    }

    /**
     * 初始化当前时间戳
     * @param nowTime 时间戳
     * @param isEnterTest 是否进入考试
     * @param preRecordId 上一次答题记录Id
     */
    fun initNowTime(nowTime: Long, isEnterTest: Boolean, preRecordId: Int,
                    data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean?, needLoader: Boolean) {
        // Kept for later renders; initMockData and checkHasCache read this value on the next load.
        mNowTime = nowTime

        if (isEnterTest && data != null) {
            // Entry is refused within mLimitTime (10 s) of the end. For example, with a 120-minute
            // mock, a time of start + 119m55s is past the limit and shows the ended toast.
            if (mNowTime < NumberUtils.getLongTime(data.mockStartTime) + data.mockAllTime * 60 * 1000L - mLimitTime) {
                //获取预览所剩时长和考试所剩时长
                var previewTime = 0L
                val examTime: Long
                // More than 10 s before the start, the full duration is given as exam time and the
                // wait until the start becomes preview time. For example, 60 s before a 120-minute
                // mock gives examTime 7200 s and previewTime 60 s.
                if (mNowTime < NumberUtils.getLongTime(data.mockStartTime) - mLimitTime) {
                    examTime = data.mockAllTime * 60L
                    previewTime = (NumberUtils.getLongTime(data.mockStartTime) - mNowTime) / 1000
                } else {
                    // After that point only the remainder counts. For example, 30 minutes into a
                    // 120-minute mock gives (7,200,000 − 1,800,000) / 1000 = 5400 s with no
                    // preview.
                    examTime = (NumberUtils.getLongTime(data.mockStartTime) + data.mockAllTime * 60 * 1000L - mNowTime) / 1000
                }

                // Replaces this page with the test page, so going back from the test does not
                // return here.
                startWithPop(StartTestDelegate.newInstance(Subject.TEST_MOCK,
                        TestUtils.getPaperSubjectByCode(data.fkExamV2PaperCategroy), mMockId,
                        data.id, examTime, previewTime, preRecordId))
            } else {
                ToastUtils.showToast("模考已经结束")
            }
        } else {
            // Any call that is not entering a test reloads the mock list with the freshly stored
            // time.
            mPresenter.getMockDetail(SpUtils.getUserId(), mMockId, needLoader)
        }
    }

    fun onNowTimeError() {
        // Only the spinner is stopped; mNowTime keeps its previous value.
        contentView.sr_container.isRefreshing = false
    }

    fun onSubmitMockPaperSuccess(submitRecord: PaperAnswerRecordBean) {
        ToastUtils.showToast("交卷成功")
        // Clears the local answers for the submitted paper, so the unsubmitted-answers prompt is
        // not raised again for it.
        TestAnswerListUtils.clearUserAnswerList(submitRecord.fkExamV2PaperMain)
        // Reloads the time and then the list, so the row can switch to "查看报告" once the server
        // returns the submitted record.
        mPresenter.getNowTime(false, 0, null, true)
    }

    fun onSubmitMockPaperFail(errorMsg: String) {
        // Shows the failure message; the local answers are kept, so the prompt can appear again on
        // the next load.
        ToastUtils.showToast(errorMsg)
    }
}
