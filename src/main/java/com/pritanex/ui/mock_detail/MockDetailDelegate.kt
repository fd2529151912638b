/*
 * Shows a list of mock exams and, for each one, its schedule, its price and purchase state, a type
 * label and an action button chosen by comparing server time with the exam window. From that list
 * the user can enter a timed test or photograph an answer sheet for recognition. Server time is
 * stored in mNowTime, and both initSingleMock and checkHasCache compare it against each mock's
 * start time plus its duration. The scan path runs through a permission check, getTestPaper,
 * initTestPaper, checkTestPaperDoneStatus, the camera and crop screens, and then OpenCV processing
 * on a worker thread in dealWithPhoto and checkAnswer. It ends in onPhotoDealComplete, which opens
 * the answer-check screen. The fields mPaperId, mMockShell, mRecordId and mChooseType are set
 * before the camera is launched and read again when the results come back.
 */
package com.pritanex.ui.mock_detail

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lhh.ptrrv.library.MySwipeRefresh.MySwipeRefreshLayout
import com.lzy.okgo.OkGo
import com.pritanex.bean.HandWritingResultBean
import com.pritanex.bean.MockTestListBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperDetailBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.RecognitionConfigBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.dialog.CustomDownloadTestPaperDialog
import com.pritanex.ui.special_test_check_answer.SpecialTestCheckAnswerDelegate
import com.pritanex.ui.special_test_choose.SpecialTestChooseDelegate
import com.pritanex.ui.special_test_choose.answersheetscan.AnswerSheetModel
import com.pritanex.ui.special_test_choose.answersheetscan.AnswerSheetScanPresenter
import com.pritanex.ui.special_test_choose.answersheetscan.CropDelegate
import com.pritanex.ui.special_test_choose.answersheetscan.RecognitionConfig
import com.pritanex.ui.special_test_photo_preview.SpecialTestPhotoPreviewDelegate
import com.pritanex.ui.start_test.StartTestDelegate
import com.pritanex.ui.test_report.TestReportDelegate
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.utils.PermissionUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.MyAiRobotSecondSQStrengBean

import cpm.nzh.core.views.dialog.BaseTipDialog

import java.io.File
import java.util.ArrayList
import java.util.Locale

import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.MatOfDouble
import org.opencv.core.Point
import org.opencv.core.Rect
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

import pub.devrel.easypermissions.EasyPermissions

/**
 * Screen delegate whose fields carry one scan or entry flow across several network callbacks and
 * activity results. Only one such flow should be active at a time, because each new click
 * overwrites the shared ids.
 */
class MockDetailDelegate : BaseDelegate() {

    override fun setContentView(): Any {
        return R.layout.delegate_mock_detail
    }

    /**
     * Assigned in initData. The refresh listener and the row buttons use it, so any of them firing
     * before initData would throw UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: MockDetailPresenter

    /**
     * Flat list of the paper's small questions in paper order, rebuilt by initTestPaper. Its size
     * is the question count sent for handwriting recognition, and its index order is what
     * checkIsSingleQuestion relies on.
     */
    private val mQuestionList = ArrayList<TestAnswerDetailBean>()
    /**
     * Paper id of the mock row whose scan button was tapped. It is set before the permission check
     * and later passed to the answer-check screen.
     */
    private var mPaperId = 0
    /**
     * Previous answer record id for the scanned paper, or 0 when the server reported none.
     */
    private var mRecordId = 0
    var mChooseType = 3//1.切图  2.手写重拍  3.答案卡拍照上传
    /**
     * Read from arguments in initData; it stays 0 if the bundle has no KEY_MOCK_ID.
     */
    private var mMockId = 0
    /**
     * Id of the mock item (data.id) whose scan button was tapped, passed on together with
     * mPaperId.
     */
    private var mMockShell = 0
    /**
     * Server time in milliseconds from initNowTime. It stays 0 until the first response arrives,
     * and checkHasCache treats 0 as "not ended".
     */
    private var mNowTime = 0L
    /**
     * Read once at construction and read again at the start of every dealWithPhoto, so each scan
     * uses the stored config as it is at that moment.
     */
    private var mConfig: RecognitionConfigBean =
        RecognitionConfig.getRecognitionConfig(SpUtils.readString(SpType.KEY_RECOGNITION_CONFIG))
    /**
     * Ten-second margin. Entry is refused from 10 s before the end, and a start counts as "not
     * yet" only when it is more than 10 s away.
     */
    private val mLimitTime = 10000L
    /**
     * Five minutes, or 300000 ms. A mock becomes enterable and scannable from 5 minutes before its
     * start time.
     */
    private val mTotalPreviewTime = 5 * 60 * 1000L
    /**
     * Optional object taken from the arguments. Just before the test starts, its id is overwritten
     * with the chosen mock item's id.
     */
    private var mAiRobotThirdMock: MyAiRobotSecondSQStrengBean? = null

    companion object {

        const val KEY_MOCK_ID = "KEY_MOCK_ID"
        const val KEY_AI_ROBOT_THIRD_MOCK = "KEY_AI_ROBOT_THIRD_MOCK"
        /**
         * Builds a delegate whose only argument is the mock id. mAiRobotThirdMock then stays null.
         */
        fun newInstance(mockId: Int): MockDetailDelegate {
            val delegate = MockDetailDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_MOCK_ID, mockId)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * The same as the single-argument factory, but also stores the serializable object, which
         * may be null, under KEY_AI_ROBOT_THIRD_MOCK.
         */
        fun newInstance(mockId: Int,mAiRobotThirdMock: MyAiRobotSecondSQStrengBean?): MockDetailDelegate {
            val delegate = MockDetailDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_MOCK_ID, mockId)
            bundle.putSerializable(KEY_AI_ROBOT_THIRD_MOCK, mAiRobotThirdMock)
            delegate.arguments = bundle
            return delegate
        }
    }

    /**
     * Fetches the full paper for the scan flow. Only a successful result with a non-null
     * examV2PaperMain continues to initTestPaper; any other result shows the server message. The
     * request is tagged with this delegate so OkGo can cancel it by tag.
     */
    fun getTestPaper(paperId: Int) {
        OkGo.post<Model<PaperDetailBean>>(TestAddress.GET_PAPER_DETAIL)
            .tag(this)
            .params("id", paperId)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(this, true) {
                override fun onResult(result: Model<PaperDetailBean>) {
                    val content = result.entity?.examV2PaperMain
                    if (result.success && content != null) {
                        initTestPaper(content)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }

    /**
     * The back button pops when there is a previous fragment and otherwise finishes the hosting
     * activity. Pull-to-refresh asks again for time without entering a test, passing false as the
     * last flag where initData passes true.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        }
        contentView.findViewById<MySwipeRefreshLayout>(R.id.sr_container).setOnRefreshListener {
            mPresenter.getNowTime(false, 0, null, false)
        }
    }

    /**
     * The arguments must be read before the presenter exists and the time is requested, because
     * later callbacks use mMockId.
     */
    override fun initData() {
        mMockId = arguments?.getInt(KEY_MOCK_ID) ?: 0
        // A missing key yields null through the nullable cast rather than an exception.
        mAiRobotThirdMock = arguments?.getSerializable(KEY_AI_ROBOT_THIRD_MOCK) as MyAiRobotSecondSQStrengBean?
        mPresenter = MockDetailPresenter(this)
        mPresenter.getNowTime(false, 0, null, true)
    }

    /**
     * Rebuilds the list from scratch. It stops the refresh spinner, removes every old row and
     * reads only the first entry of the page list. If there are no mocks, it shows a toast and
     * leaves the screen.
     */
    fun initMockData(result: Model<MockTestListBean>) {
        contentView?.findViewById<MySwipeRefreshLayout>(R.id.sr_container)?.isRefreshing = false
        contentView?.findViewById<LinearLayout>(R.id.ll_container)?.removeAllViews()
        val list = result.entity?.pageInfo?.list
        // isReleased is true only when the first entry's mockState equals 1. It is later passed
        // unchanged to the report screen.
        val data = if (!list.isNullOrEmpty()) list.first()?.examV2MockList else null
        val isReleased = if (!list.isNullOrEmpty()) list.first()?.mockState == 1 else false
        if (data.isNullOrEmpty()) {
            ToastUtils.showToast("暂无试卷")
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        } else {
            // Each row is added before checkHasCache runs for it, so any submit dialog appears
            // over a list that is already filled. The tip row is appended after all mocks.
            data.forEachIndexed { index, bean ->
                initSingleMock(index, bean, isReleased)
                checkHasCache(index, bean)
            }
            addMockTip()
        }
    }

    /**
     * Only stops the refresh spinner; the rows already on screen are kept.
     */
    fun onMockDataError() {
        contentView?.findViewById<MySwipeRefreshLayout>(R.id.sr_container)?.isRefreshing = false
    }

    /**
     * Inflated against the container for layout params with attachToRoot false, then added
     * explicitly so it lands after the mock rows.
     */
    private fun addMockTip() {
        val view = LayoutInflater.from(context).inflate(R.layout.item_mock_test_tip, contentView?.findViewById<LinearLayout>(R.id.ll_container), false)
        contentView?.findViewById<LinearLayout>(R.id.ll_container)?.addView(view)
    }

    /**
     * 返回缓存提示
     */
    @Suppress("DEPRECATION")
    private fun checkHasCache(
        index: Int,
        data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean
    ) {
        // Finds local answers saved for this paper, and ends when the server time is past start
        // plus duration. For example, a start at 10:00 with mockAllTime "120分钟" ends at 12:00, so
        // at 12:00:01 hasEnd is true. When mNowTime is still 0, hasEnd is false.
        val hasRecord = !TestAnswerListUtils.getUserAnswerList(data.fkExamV2PaperMain).isNullOrEmpty()
        val hasEnd =
            if (mNowTime > 0) mNowTime > NumberUtils.getLongTime(data.mockStartTime) + 1000L * 60L * getMkTime(data.mockAllTime)
            else false
        if (hasRecord && hasEnd) {
            // A first server record in state 3 means the paper is already submitted, so no prompt
            // is shown for it.
            if (!data.examV2UserAnswerRecords.isNullOrEmpty() && data.examV2UserAnswerRecords.first().answerRecordState == 3) {
                return
            }
            // Not cancelable, so the user must either submit or discard the cached answers.
            val mDialog = BaseTipDialog(requireContext(), 2)
            mDialog.setCancelable(false)
            mDialog.show()
            mDialog.setTitle("提示")
            mDialog.setGoTxt("立刻交卷")
            mDialog.setCancelTxt("放弃（不可复原）")
            mDialog.setCon("你似乎有模考做题记录，但是并未交卷，是否现在交卷？")
            mDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                override fun go() {
                    mDialog.dismiss()
                    // An unsubmitted record is completed in place; without one a new record is made.
                    val record = data.examV2UserAnswerRecords?.firstOrNull()
                    // Both submit calls pass the duration in minutes from getMkTime. The result
                    // comes back through onSubmitMockPaperSuccess or onSubmitMockPaperFail.
                    if (record != null) mPresenter.submitMockPaper(data.id, record.id, com.pritanex.utils.SpUtils.getUserId(), getMkTime(data.mockAllTime))
                    else mPresenter.submitMockPaper(data.id, com.pritanex.utils.SpUtils.getUserId(), TestUtils.getPaperSubjectByCode(data.fkExamV2PaperCategroy), getMkTime(data.mockAllTime))
                }

                override fun cancel() {
                    mDialog.dismiss()
                    // Discarding clears the local answers for this paper, so the prompt will not
                    // return on the next load.
                    TestAnswerListUtils.clearUserAnswerList(data.fkExamV2PaperMain)
                }
            })
        }
    }

    /**
     * Builds one mock row. The local contentView shadows the delegate's property, which is why the
     * row is attached through this.contentView.
     */
    private fun initSingleMock(
        index: Int,
        data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean,
        isReleased: Boolean
    ) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.item_mock_detail, contentView?.findViewById<LinearLayout>(R.id.ll_container), false)
        contentView.findViewById<TextView>(R.id.tv_emu_exam_time).text = getExamTimeStr(data)
        // The price and buy areas appear only when the mock has an analysis course id. When it has
        // none, both are hidden.
        if (!TextUtils.isEmpty(data.fkMockAnalysisCourse)) {
            contentView.findViewById<LinearLayout>(R.id.lin_price).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.lin_buy).visibility = View.VISIBLE
            val hasCourse = !data.courses.isNullOrEmpty()
            val course = if (hasCourse) data.courses.first() else null
            // A formatting failure shows "无" instead of a price. A null course is passed straight
            // to formatPrice.
            val price = try {
                NumberUtils.formatPrice(course?.currentprice)
            } catch (e: Exception) {
                e.printStackTrace()
                "无"
            }
            contentView.findViewById<TextView>(R.id.tv_emu_exam_price).text = price
            var hasBuy = false
            // A row counts as bought only when a course exists and the last order's payState is
            // exactly "SUCCESS". A missing course, an empty order list or any other state gives
            // "去购买" with the cart icon.
            val buyStr = if (course == null) "去购买" else if (data.orderDetails.isNullOrEmpty()) "去购买" else if ("SUCCESS" == data.orderDetails.last().payState) {
                hasBuy = true
                "已购买"
            } else "去购买"
            contentView.findViewById<TextView>(R.id.tv_emu_exam_buy).text = buyStr
            if (hasBuy) {
                contentView.findViewById<ImageView>(R.id.iv_emu_exam_buy).setImageResource(R.mipmap.choose_mark)
            } else {
                contentView.findViewById<ImageView>(R.id.iv_emu_exam_buy).setImageResource(R.mipmap.mart_car)
            }
            if (hasCourse) {
                // Tapping sends a broadcast with action "mockCourse", carrying the first course's
                // id and the bought flag.
                contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_buy_container).setOnClickListener {
                    val intent = Intent()
                    intent.action = "mockCourse"
                    intent.putExtra("mockCourse", course?.id)
                    intent.putExtra("mockCourseHasBuy", hasBuy)
                    NewAPiUtils.sendBroadcastHandler(context, intent)
                }
            } else {
                // The listener is cleared so a reused view keeps no stale click from another row.
                contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_buy_container).setOnClickListener(null)
            }
        } else {
            contentView.findViewById<LinearLayout>(R.id.lin_price).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.lin_buy).visibility = View.GONE
        }
        // Sets the type label and colour by paper category. PAPER_XC and PAPER_WZX both show 行测.
        // Only PAPER_ZY and PAPER_SL can show the download entry. A category matching no branch
        // leaves the label and download area as inflated.
        when (data.fkExamV2PaperCategroy) {
            Subject.PAPER_XC.value -> {
                contentView.findViewById<TextView>(R.id.tv_emu_type).text = "行测"
                contentView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_green_bg)
                contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
                contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener(null)
            }
            Subject.PAPER_WZX.value -> {
                contentView.findViewById<TextView>(R.id.tv_emu_type).text = "行测"
                contentView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_green_bg)
                contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
                contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener(null)
            }
            Subject.PAPER_ZY.value -> {
                contentView.findViewById<TextView>(R.id.tv_emu_type).text = "综应"
                contentView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_red_bg)
                // The download entry shows only for a non-blank publicityPage, which is handed to
                // the download dialog.
                if (data.publicityPage == null || data.publicityPage.isBlank()) {
                    contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
                } else {
                    contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.VISIBLE
                    contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener {
                        val downloadDialog = CustomDownloadTestPaperDialog(requireContext(), data.publicityPage)
                        downloadDialog.show()
                    }
                }
            }
            Subject.PAPER_GJ.value -> {
                contentView.findViewById<TextView>(R.id.tv_emu_type).text = "公基"
                contentView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_red_bg)
                contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
                contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener(null)
            }
            Subject.PAPER_ZC.value -> {
                contentView.findViewById<TextView>(R.id.tv_emu_type).text = "职测"
                contentView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_green_bg)
                contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
                contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener(null)
            }
            Subject.PAPER_SL.value -> {
                contentView.findViewById<TextView>(R.id.tv_emu_type).text = "申论"
                contentView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_red_bg)
                if (data.publicityPage == null || data.publicityPage.isBlank()) {
                    contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
                } else {
                    contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.VISIBLE
                    contentView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener {
                        val downloadDialog = CustomDownloadTestPaperDialog(requireContext(), data.publicityPage)
                        downloadDialog.show()
                    }
                }
            }
        }
        // Example: a start at 10:00 with 120 minutes makes isEnd true after 12:00 and isNear true
        // from 9:55. Both stay true after 12:00, which is why isEnd is checked first below.
        val isEnd = mNowTime > NumberUtils.getLongTime(data.mockStartTime) + 1000L * 60L * getMkTime(data.mockAllTime)
        val isNear = mNowTime > NumberUtils.getLongTime(data.mockStartTime) - mTotalPreviewTime
        // A submitted record (state 3) takes precedence over the time window: the row offers the
        // report and hides scanning.
        if (!data.examV2UserAnswerRecords.isNullOrEmpty() && data.examV2UserAnswerRecords.first().answerRecordState == 3) {
            //查看模考报告
            contentView.findViewById<TextView>(R.id.tv_enter_exam).text = "查看报告"
            contentView.findViewById<LinearLayout>(R.id.tv_shibie).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.tv_enter_exam).setBackgroundResource(R.drawable.common_btn_bg)
            contentView.findViewById<TextView>(R.id.tv_enter_exam).setOnClickListener {
                // The record id is read when the button is clicked, from the same first record
                // that was tested above.
                val recordId = data.examV2UserAnswerRecords.first().id
                start(TestReportDelegate.newInstance(true, mMockId, data.id, recordId, TestUtils.getPaperSubjectByCode(data.fkExamV2PaperCategroy), Subject.TEST_MOCK, isReleased, false))
            }
            // The row is attached here and the method returns, so the shared addView at the end is
            // skipped for report rows.
            this.contentView?.findViewById<LinearLayout>(R.id.ll_container)?.addView(contentView)
            return
        } else {
            // Inside the window the row offers both scanning and entry; before it, only a "not
            // started" toast.
            if (isEnd) {
                contentView.findViewById<LinearLayout>(R.id.tv_shibie).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_enter_exam).text = "考试结束"
                contentView.findViewById<TextView>(R.id.tv_enter_exam).setBackgroundResource(R.drawable.unable_btn_bg)
                contentView.findViewById<TextView>(R.id.tv_enter_exam).setOnClickListener {
                    ToastUtils.showToast("模考已经结束")
                }
            } else if (isNear) {
                contentView.findViewById<LinearLayout>(R.id.tv_shibie).visibility = View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.tv_shibie).setOnClickListener {
                    // The shared ids are set before the permission check so that getTestPaper and
                    // the later result callbacks refer to this row's mock.
                    mPaperId = data.fkExamV2PaperMain
                    mMockShell = data.id
                    // From Android 13 (TIRAMISU), media read permissions replace the external
                    // storage pair, so each branch checks its own set together with the camera.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (EasyPermissions.hasPermissions(
                                this.requireContext(),
                                "android.permission.CAMERA",
                                "android.permission.READ_MEDIA_AUDIO",
                                "android.permission.READ_MEDIA_VIDEO",
                                "android.permission.READ_MEDIA_IMAGES"
                            )
                        ) {
                            getTestPaper(mPaperId)
                        } else {
                            // The notice lists only the permission groups still missing, followed
                            // by a fixed closing line.
                            val message = StringBuilder()
                            if (!EasyPermissions.hasPermissions(this.requireContext(), "android.permission.CAMERA")) {
                                message.append("相机：用于拍摄或扫码、以及答题等场景").append("\n")
                            }
                            if (!EasyPermissions.hasPermissions(
                                    this.requireContext(),
                                    "android.permission.READ_MEDIA_AUDIO",
                                    "android.permission.READ_MEDIA_VIDEO",
                                    "android.permission.READ_MEDIA_IMAGES"
                                )
                            ) {
                                message.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及答题等场景").append("\n")
                            }
                            message.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                            // On the first request the flag is cleared, the system dialog is
                            // requested and a notice is shown. Every later tap without the
                            // permissions shows only the settings notice.
                            if (com.pritanex.utils.SpUtils.getIsFirstCameraPhotoPermission()) {
                                com.pritanex.utils.SpUtils.putIsFirstCameraPhotoPermission(false)
                                EasyPermissions.requestPermissions(
                                    this,
                                    "云帆学堂正常运行需要申请部分权限，请允许权限",
                                    PermissionUtils.REQUEST_PERMISSION_CODE,
                                    "android.permission.CAMERA",
                                    "android.permission.READ_MEDIA_AUDIO",
                                    "android.permission.READ_MEDIA_VIDEO",
                                    "android.permission.READ_MEDIA_IMAGES"
                                )
                                this.showPermissionNotice("权限申请温馨提示", message.toString())
                            } else {
                                this.showPermissionNoticeSetting("权限申请温馨提示", message.toString())
                            }
                        }
                    } else {
                        // Branch for versions below Android 13. It follows the same steps with
                        // READ and WRITE_EXTERNAL_STORAGE.
                        if (EasyPermissions.hasPermissions(
                                this.requireContext(),
                                "android.permission.CAMERA",
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                            )
                        ) {
                            getTestPaper(mPaperId)
                        } else {
                            val message = StringBuilder()
                            if (!EasyPermissions.hasPermissions(this.requireContext(), "android.permission.CAMERA")) {
                                message.append("相机：用于拍摄或扫码、以及答题等场景").append("\n")
                            }
                            if (!EasyPermissions.hasPermissions(
                                    this.requireContext(),
                                    "android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"
                                )
                            ) {
                                message.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及答题等场景").append("\n")
                            }
                            message.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                            if (com.pritanex.utils.SpUtils.getIsFirstCameraPhotoPermission()) {
                                com.pritanex.utils.SpUtils.putIsFirstCameraPhotoPermission(false)
                                EasyPermissions.requestPermissions(
                                    this,
                                    "云帆学堂正常运行需要申请部分权限，请允许权限",
                                    PermissionUtils.REQUEST_PERMISSION_CODE,
                                    "android.permission.CAMERA",
                                    "android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"
                                )
                                this.showPermissionNotice("权限申请温馨提示", message.toString())
                            } else {
                                this.showPermissionNoticeSetting("权限申请温馨提示", message.toString())
                            }
                        }
                    }
                }
                //进入考试
                contentView.findViewById<TextView>(R.id.tv_enter_exam).text = "进入考试"
                contentView.findViewById<TextView>(R.id.tv_enter_exam).setBackgroundResource(R.drawable.common_btn_bg)
                contentView.findViewById<TextView>(R.id.tv_enter_exam).setOnClickListener {
                    // 0 means there is no earlier answer record for this mock item.
                    val preRecordId = if (!data.examV2UserAnswerRecords.isNullOrEmpty()) data.examV2UserAnswerRecords.first().id else 0
                    // Server time is fetched again on entry, so the start or refuse decision in
                    // initNowTime uses current time rather than the time from when the list
                    // loaded.
                    mPresenter.getNowTime(true, preRecordId, data, true)
                }
            } else {
                contentView.findViewById<LinearLayout>(R.id.tv_shibie).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_enter_exam).text = "尚未开始"
                contentView.findViewById<TextView>(R.id.tv_enter_exam).setBackgroundResource(R.drawable.unable_btn_bg)
                contentView.findViewById<TextView>(R.id.tv_enter_exam).setOnClickListener {
                    ToastUtils.showToast("模考尚未开始")
                }
            }
        }
        this.contentView?.findViewById<LinearLayout>(R.id.ll_container)?.addView(contentView)
    }

    /**
     * 开始拍照
     */
    private fun enterPhotoPreview() {
        // Opens the photo screen with mChooseType as KEY_TYPE. The path comes back in
        // onActivityResult under CAMERA_REQUEST_CODE.
        val intent = Intent(requireContext(), SpecialTestPhotoPreviewDelegate::class.java)
        intent.putExtra("KEY_TYPE", mChooseType)
        startActivityForResult(intent, AnswerSheetScanPresenter.CAMERA_REQUEST_CODE)
    }

    /**
     * 模考试卷数据
     */
    fun initTestPaper(paperContent: PaperMainBean) {
        // questionNo runs from 0 across all big questions. For example, two questions with three
        // small questions each produce entries numbered 0 to 5.
        mQuestionList.clear()
        var questionNo = 0
        paperContent.examV2BigQuestionMainList?.forEachIndexed { _, bigQuestionMainBean ->
            bigQuestionMainBean.examV2QuestionMainList?.forEachIndexed { _, questionBean ->
                val srcMaterialMainList = questionBean.examV2QuestionMaterialList
                val srcSmallMainList = questionBean.examV2SmallQuestionMainList
                when {
                    // Both branches add the same fields, so a question with materials and one
                    // without both contribute one entry per small question.
                    !srcMaterialMainList.isNullOrEmpty() -> {
                        srcSmallMainList.forEachIndexed { _, srcSmallQBean ->
                            mQuestionList.add(TestAnswerDetailBean(
                                    questionNo,
                                    mMockId,
                                    bigQuestionMainBean.id,
                                    bigQuestionMainBean.getBigQuestionName(),
                                    questionBean.id,
                                    questionBean.questionMainName,
                                    srcSmallQBean.id,
                                    srcSmallQBean.smallMainRightOption,
                                    0,
                                    srcSmallQBean.smallMainExampointPath,
                                    srcSmallQBean.smallMainType))
                            questionNo++
                        }
                    }
                    else -> {
                        srcSmallMainList.forEachIndexed { _, srcSmallQBean ->
                            mQuestionList.add(TestAnswerDetailBean(
                                    questionNo,
                                    mMockId,
                                    bigQuestionMainBean.id,
                                    bigQuestionMainBean.getBigQuestionName(),
                                    questionBean.id,
                                    questionBean.questionMainName,
                                    srcSmallQBean.id,
                                    srcSmallQBean.smallMainRightOption,
                                    0,
                                    srcSmallQBean.smallMainExampointPath,
                                    srcSmallQBean.smallMainType))
                            questionNo++
                        }
                    }
                }
            }
        }
        //检测该试卷做题状态
        checkTestPaperDoneStatus(com.pritanex.utils.SpUtils.getUserId(), paperContent.id)
    }

    /**
     * 判断当前试卷是否做过题
     */
    fun checkTestPaperDoneStatus(userId: Int, paperId: Int) {
        // A record in a successful response goes to onGetTestRecordSuccess. Anything else,
        // including a failed response, resets mRecordId to 0 and opens the camera in answer-sheet
        // mode.
        OkGo.post<Model<TestRecordBean>>(TestAddress.CHECK_PAPER_DONE_STATUS)
            .tag(this)
            .params("userId", userId)
            .params("paperId", paperId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(this, true) {
                override fun onResult(result: Model<TestRecordBean>) {
                    //判断返回code
                    if (result.success && result.entity?.examV2UserAnswerRecord != null) {//已做题
                        onGetTestRecordSuccess(result.entity?.examV2UserAnswerRecord!!)
                    } else {
                        mRecordId = 0
                        mChooseType = SpecialTestChooseDelegate.TYPE_CHOOSE_ANSWER_SHEET
                        enterPhotoPreview()
                    }
                }
            })
    }

    @Suppress("DEPRECATION")
    fun onGetTestRecordSuccess(record: PaperAnswerRecordBean) {
        if (record.answerRecordState == 3) {
            val mDialog = BaseTipDialog(requireContext(), 2)
            mDialog.setCancelable(false)
            mDialog.show()
            mDialog.setTitle("提示")
            mDialog.setGoTxt("确定")
            mDialog.setCon("这份试卷只能做一次，是否查看上次的练习报告？")
            mDialog.setCancelTxtColor(resources.getColor(R.color.TextPlus))
            mDialog.setGoTxtColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
            mDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                override fun go() {
                    mDialog.dismiss()
                    mRecordId = record.id
                    mChooseType = SpecialTestChooseDelegate.TYPE_CHOOSE_ANSWER_SHEET
                    enterPhotoPreview()
                }
                override fun cancel() {}
            })
        } else {
            mRecordId = record.id
            mChooseType = SpecialTestChooseDelegate.TYPE_CHOOSE_ANSWER_SHEET
            enterPhotoPreview()
        }
    }

    /**
     * Only RESULT_OK with data is handled. Each returned path extra is asserted non-null with !!.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                // CAMERA_REQUEST_CODE comes from enterPhotoPreview and CROP_REQUEST_CODE from
                // cropPhoto. TYPE_CHOOSE_ANSWER_SHEET photos go through cropping before
                // recognition.
                AnswerSheetScanPresenter.CAMERA_REQUEST_CODE -> {
                    val photoPath = data.getStringExtra("KEY_PHOTO_PATH")
                    onPhotoGet(File(photoPath!!))
                }
                AnswerSheetScanPresenter.CROP_REQUEST_CODE -> {
                    val photoPath = data.getStringExtra("cropPath")
                    onPhotoCrop(File(photoPath!!))
                }
            }
        }
    }

    /**
     * 拍照或相册返回
     */
    fun onPhotoGet(file: File) {
        // Answer-sheet photos are sent to cropping, and handwriting photos are uploaded using the
        // current question count. Any other mChooseType ignores the photo.
        if (mChooseType == SpecialTestChooseDelegate.TYPE_CHOOSE_ANSWER_SHEET) {
            cropPhoto(file)
        } else if (mChooseType == SpecialTestChooseDelegate.TYPE_CHOOSE_HAND_WRITING) {
            sendHandWritingSinglePhotoImage(file, mQuestionList.size)
        }
    }

    /**
     * Uploads the image as multipart field "file", with the question count in the request path.
     * Each answer is read from entity at a 1-based index as "answer---->confidence".
     */
    fun sendHandWritingSinglePhotoImage(imageFile: File, questionCount: Int) {
        OkGo.post<HandWritingResultBean>("https://recognition.service.example/api/getRecognitionResult/single/false/$questionCount")
            .tag(this)
            .params("file", imageFile, imageFile.name)
            .execute(object : LoaderNetCallBacks<HandWritingResultBean>(this, true) {
                override fun onResult(result: HandWritingResultBean) {
                    if (result.entity != null) {
                        val answerList = ArrayList<String>()
                        val checkList = ArrayList<Boolean>()
                        for (index in 0 until questionCount) {
                            val imageIndex = index + 1
                            val imageResult = result.entity[imageIndex]
                            if (imageResult.isNullOrEmpty()) {
                                answerList.add("")
                                checkList.add(false)
                            } else {
                                // For example, "b---->0.97" gives "B" checked, and "c---->0.5"
                                // gives "C" unchecked. Because trailing empties are dropped,
                                // "b---->" splits into one part and gives "" unchecked.
                                val arr = imageResult.split("---->".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (arr.size == 2) {
                                    answerList.add(arr[0].uppercase(Locale.getDefault()))
                                    checkList.add(arr[1].toFloat() >= 0.95f)
                                } else {
                                    answerList.add("")
                                    checkList.add(false)
                                }
                            }
                        }
                        onHandWritingComplete(answerList, checkList, true, imageFile.name)
                    } else {
                        // With no entity, a status from 401 to 499 shows a network error toast.
                        // Any other status opens the retake dialog through onHandWritingComplete.
                        if (result.status > 400 && result.status < 500) {
                            onHandWritingFail()
                        } else {
                            onHandWritingComplete(null, null, false, imageFile.name)
                        }
                    }
                }
            })
    }

    /**
     * 裁剪返回
     */
    fun onPhotoCrop(file: File) {
        // Runs after cropping and starts recognition on the cropped file.
        dealWithPhoto(file)
    }

    /**
     * Sends the file path to the crop screen. The cropped path returns under CROP_REQUEST_CODE as
     * "cropPath".
     */
    fun cropPhoto(file: File) {
        val intent = Intent(requireContext(), CropDelegate::class.java)
        intent.putExtra("KEY_FILE_PATH", file.absolutePath)
        intent.putExtra("KEY_IS_WU_XIA", false)
        startActivityForResult(intent, AnswerSheetScanPresenter.CROP_REQUEST_CODE)
    }

    /**
     * 识别答题卡照片
     */
    fun dealWithPhoto(file: File) {
        // Runs four numbered steps: gray (1), blur (2), binary (3) and checkAnswer (4). The config
        // is reloaded on the calling thread, and the OpenCV work runs on a worker thread. If the
        // file cannot be decoded, nothing further runs.
        val totalSteps = 4
        mConfig = RecognitionConfig.getRecognitionConfig(SpUtils.readString(SpType.KEY_RECOGNITION_CONFIG))
        ThreadUtils.runOnSubThread {
            val preBitmap = BitmapFactory.decodeFile(file.absolutePath)
            if (preBitmap == null) {
                return@runOnSubThread
            }
            val preMat = Mat()
            Utils.bitmapToMat(preBitmap, preMat)
            // The sheet model is built from the image size. Its rows and option points are what
            // checkAnswer measures.
            val answerSheet = AnswerSheetModel(preMat.width(), preMat.height())
            val grayMat = doGray(preMat, 1, totalSteps)
            val blurMat = doBlur(grayMat, 2, totalSteps)
            val binaryMat = doBinary(blurMat, 3, totalSteps)
            val result = createBitmapAsSrc(preBitmap)
            Utils.matToBitmap(binaryMat, result)
            checkAnswer(binaryMat, answerSheet, totalSteps, totalSteps)
            // The mats are released only after checkAnswer returns, because it reads binaryMat
            // synchronously.
            preMat.release()
            grayMat.release()
            blurMat.release()
            binaryMat.release()
        }
    }

    /**
     * 识别填涂位置
     * @param srcMat 二值化的图片mat
     * @param answerSheet 答题卡模型
     */
    private fun checkAnswer(srcMat: Mat, answerSheet: AnswerSheetModel, current: Int, total: Int) {
        stepDealStart(current, total, "识别填涂位置")
        try {
            answerSheet.answerRows.forEach { bean ->
                bean.answers.forEach { answerBean ->
                    for (index in answerBean.points.indices) {
                        // Points come in pairs, top-left then bottom-right. An even index with a
                        // following point starts a box, and index / 2 selects options A to D, so
                        // pairs beyond the fourth are ignored.
                        if (index % 2 == 0 && index < answerBean.points.size - 1) {
                            val pt1 = answerBean.points[index]
                            val pt2 = answerBean.points[index + 1]
                            // The box is shrunk by 10% of the option size on each side. For
                            // example, with width 40 and height 20, pt1 (100,200) and pt2
                            // (140,220) give the rectangle (104,202) to (136,218).
                            val w = (answerSheet.answerWidth * 0.1f).toDouble()//选项宽度的0.1
                            val h = (answerSheet.answerHeight * 0.1f).toDouble()//选项高度的0.1
                            val p1 = Point(pt1.x + w, pt1.y + h)
                            val p2 = Point(pt2.x - w, pt2.y - h)
                            val subRange = Rect(p1, p2)
                            val answerSubMat = srcMat.submat(subRange)

                            //求平均灰度
                            val means = MatOfDouble()
                            //求标准方差
                            val stdDev = MatOfDouble()

                            val meansArr = DoubleArray(1)
                            val stdDevArr = DoubleArray(1)
                            Core.meanStdDev(answerSubMat, means, stdDev)
                            means.get(0, 0, meansArr)
                            stdDev.get(0, 0, stdDevArr)

                            // Only the mean is used; it is rounded to two decimals and becomes the
                            // option's factor.
                            val factor = formatDouble(meansArr[0])
                            when {
                                index / 2 == 0 -> {
                                    answerBean.factorA = factor.toFloat()
                                }
                                index / 2 == 1 -> {
                                    answerBean.factorB = factor.toFloat()
                                }
                                index / 2 == 2 -> {
                                    answerBean.factorC = factor.toFloat()
                                }
                                index / 2 == 3 -> {
                                    answerBean.factorD = factor.toFloat()
                                }
                            }
                            means.release()
                            stdDev.release()
                            answerSubMat.release()
                        }
                    }
                }
            }
            //重新计算填涂可能性
            val finalAnswerList = ArrayList<AnswerSheetModel.AnswerSheetItemModel>()
            //3.1 拿到所有数据
            val allGrayValueList = ArrayList<Float>()
            // Every factor of every item is collected for the global thresholds below.
            answerSheet.answerRows.forEach { bean ->
                bean.answers.forEach { answerBean ->
                    allGrayValueList.add(answerBean.factorA)
                    allGrayValueList.add(answerBean.factorB)
                    allGrayValueList.add(answerBean.factorC)
                    allGrayValueList.add(answerBean.factorD)
                }
            }
            //3.2 先做排序
            allGrayValueList.sort()
            //中间色彩度
            val allGrayValueMidMaxValue = if (allGrayValueList.last() > 102.0f) 102.0f else allGrayValueList.last()
            //中间色彩下限值
            val allGrayValueMiddleMinValue = allGrayValueList.first()
            // With limitAcceptMaxFactorRate 1 and a cap of 102, the global limit is 40.8.
            val checkLimitValue = allGrayValueMidMaxValue * 0.4f * mConfig.limitAcceptMaxFactorRate
            //判断阈值过滤界限值
            val hasContrast = allGrayValueMidMaxValue - allGrayValueMiddleMinValue > 63.75f * mConfig.limitAcceptMaxFactorRate
            answerSheet.answerRows.forEach { bean ->
                bean.answers.forEach { answerBean ->
                    //3.3 重新计算可能填涂值
                    val listA = ArrayList<Float>()
                    listA.add(answerBean.factorA)
                    listA.add(answerBean.factorB)
                    listA.add(answerBean.factorC)
                    listA.add(answerBean.factorD)
                    listA.sort()
                    // preMaxValue is the largest of this item's four factors.
                    val preMaxValue = listA[listA.size - 1]
                    // An option passes when it is above the global limit and above 40% of the
                    // item's maximum. Example with rate 1: A=90, B=10, C=8, D=12 checks only A,
                    // since 90 > 40.8 and 90 > 36.
                    answerBean.checkA =
                        answerBean.factorA > checkLimitValue
                                && (answerBean.factorA > preMaxValue * 0.4f * mConfig.limitAcceptMaxFactorRate
                            && hasContrast)
                    answerBean.checkB =
                        answerBean.factorB > checkLimitValue
                                && (answerBean.factorB > preMaxValue * 0.4f * mConfig.limitAcceptMaxFactorRate
                            && hasContrast)
                    answerBean.checkC =
                        answerBean.factorC > checkLimitValue
                                && (answerBean.factorC > preMaxValue * 0.4f * mConfig.limitAcceptMaxFactorRate
                            && hasContrast)
                    answerBean.checkD =
                        answerBean.factorD > checkLimitValue
                                && (answerBean.factorD > preMaxValue * 0.4f * mConfig.limitAcceptMaxFactorRate
                            && hasContrast)
                    // The fallback runs only when the first pass marked nothing. It compares each
                    // option against 40% of the item's sum and 15% of the capped maximum.
                    if (!answerBean.checkA && !answerBean.checkB && !answerBean.checkC && !answerBean.checkD) {
                        //判断四个值占总体比例（即四个值相加总和，乘以0.4后如果大于某个值就判定为填涂）
                        val allSum = answerBean.factorA + answerBean.factorB + answerBean.factorC + answerBean.factorD
                        answerBean.checkA = answerBean.factorA > (allSum * 0.40f) * mConfig.limitAcceptMaxFactorRate
                                && (answerBean.factorA > allGrayValueMidMaxValue * 0.15f * mConfig.limitAcceptMaxFactorRate && hasContrast)
                        answerBean.checkB = answerBean.factorB > (allSum * 0.40f) * mConfig.limitAcceptMaxFactorRate
                                && (answerBean.factorB > allGrayValueMidMaxValue * 0.15f * mConfig.limitAcceptMaxFactorRate && hasContrast)
                        answerBean.checkC = answerBean.factorC > (allSum * 0.40f) * mConfig.limitAcceptMaxFactorRate
                                && (answerBean.factorC > allGrayValueMidMaxValue * 0.15f * mConfig.limitAcceptMaxFactorRate && hasContrast)
                        answerBean.checkD = answerBean.factorD > (allSum * 0.40f) * mConfig.limitAcceptMaxFactorRate
                                && (answerBean.factorD > allGrayValueMidMaxValue * 0.15f * mConfig.limitAcceptMaxFactorRate && hasContrast)
                        // Example: A=30, B=5, C=4, D=6 gives sum 45. A is checked (30 > 18 and 30
                        // > 15.3) but not recommended, because 30 is below 36, which is 80% of the
                        // sum.
                        answerBean.recommendAcceptA = answerBean.checkA && answerBean.factorA >= allSum * 0.8f
                        answerBean.recommendAcceptB = answerBean.checkB && answerBean.factorB >= allSum * 0.8f
                        answerBean.recommendAcceptC = answerBean.checkC && answerBean.factorC >= allSum * 0.8f
                        answerBean.recommendAcceptD = answerBean.checkD && answerBean.factorD >= allSum * 0.8f
                    } else {
                        // Options marked in the first pass are recommended exactly as checked.
                        answerBean.recommendAcceptA = answerBean.checkA
                        answerBean.recommendAcceptB = answerBean.checkB
                        answerBean.recommendAcceptC = answerBean.checkC
                        answerBean.recommendAcceptD = answerBean.checkD
                    }
                    // Every item is added whether or not anything was marked, so the list keeps
                    // the sheet's row order.
                    finalAnswerList.add(answerBean)
                }
            }
            // This is the only step that passes answers, which is what lets onPhotoDealComplete
            // open the check screen.
            stepDealComplete(current, total, "识别填涂位置", null, finalAnswerList, true)
        } catch (e: Exception) {
            // On failure, current is passed as total, and the message includes the exception text.
            stepDealComplete(current, current, "识别填涂位置失败：${e.message}", null, null, false)
        }
    }

    /**
     * Converts the four-channel mat from bitmapToMat into one gray channel. A failure releases the
     * output and reports it with current as both counts.
     */
    private fun doGray(preMat: Mat, current: Int, total: Int): Mat {
        stepDealStart(current, total, "灰度化")
        val mat = Mat()
        try {
            Imgproc.cvtColor(preMat, mat, Imgproc.COLOR_BGRA2GRAY)
            stepDealComplete(current, total, "灰度化", null, null, true)
        } catch (e: Exception) {
            mat.release()
            stepDealComplete(current, current, "灰度化失败：${e.message}", null, null, false)
        }
        return mat
    }

    /**
     * Rounds to two decimals. For example, 37.456 becomes 3745.6, rounds to 3746, and gives 37.46.
     */
    private fun formatDouble(value: Double): Float {
        return (Math.round(value * 100)).toFloat() / 100
    }

    /**
     * Uses a square kernel of blurSize. Sigma 0 lets OpenCV derive it from the kernel size, and
     * OpenCV requires the size to be odd and positive.
     */
    private fun doBlur(preMat: Mat, current: Int, total: Int): Mat {
        stepDealStart(current, total, "高斯模糊降噪")
        val mat = Mat()
        try {
            Imgproc.GaussianBlur(preMat, mat, Size(mConfig.blurSize.toDouble(), mConfig.blurSize.toDouble()), 0.0)
            stepDealComplete(current, total, "高斯模糊降噪", null, null, true)
        } catch (e: Exception) {
            mat.release()
            stepDealComplete(current, current, "高斯模糊降噪失败：${e.message}", null, null, false)
        }
        return mat
    }

    /**
     * Adaptive mean threshold, inverted so dark marks become 255. binaryBlockSize must be odd and
     * greater than 1, and binaryC is subtracted from each local mean.
     */
    private fun doBinary(preMat: Mat, current: Int, total: Int): Mat {
        stepDealStart(current, total, "二值化")
        val mat = Mat()
        try {
            Imgproc.adaptiveThreshold(preMat, mat, 255.0, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY_INV, mConfig.binaryBlockSize, mConfig.binaryC.toDouble())
            stepDealComplete(current, total, "二值化", null, null, true)
        } catch (e: Exception) {
            mat.release()
            stepDealComplete(current, current, "二值化失败：${e.message}", null, null, false)
        }
        return mat
    }

    /**
     * Creates an empty bitmap with the same size and config as the source.
     */
    private fun createBitmapAsSrc(srcBitmap: Bitmap): Bitmap {
        return Bitmap.createBitmap(srcBitmap.width, srcBitmap.height, srcBitmap.config)
    }

    /**
     * 步骤开始
     */
    fun onPhotoDealStart(title: String, current: Int, total: Int) {}

    /**
     * 步骤结束
     */
    fun onPhotoDealComplete(answers: List<AnswerSheetModel.AnswerSheetItemModel>?, title: String, success: Boolean) {
        if (success) {
            if (answers.isNullOrEmpty()) {
                return
            }
            LoaderDialog.stopAllLoading()
            SpecialTestCheckAnswerDelegate.startAnswerSheetScanAction(requireContext(), mPaperId, mRecordId, mMockId, mMockShell, checkIsSingleQuestion(answers), false, false, true)
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        } else {
            LoaderDialog.stopAllLoading()
            ToastUtils.showToast(title)
        }
    }

    @Suppress("DEPRECATION")
    fun onHandWritingComplete(answers: ArrayList<String>?, checkList: ArrayList<Boolean>?, success: Boolean, imageName: String) {
        if (success && !answers.isNullOrEmpty() && !checkList.isNullOrEmpty()) {
            SpecialTestCheckAnswerDelegate.startHandWritingAction(requireContext(), mPaperId, mRecordId, answers, false, checkList, imageName, false, mMockId, mMockShell, true)
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        } else {
            val mDialog = BaseTipDialog(requireContext(), 1)
            mDialog.setCancelable(false)
            mDialog.show()
            mDialog.setTitle("提示")
            mDialog.setGoTxt("确定")
            mDialog.setCon("手写ABCD识别失败，请重新拍照")
            mDialog.setGoTxtColor(resources.getColor(com.cylavia.core.R.color.Red))
            mDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                override fun go() {
                    mDialog.dismiss()
                }
                override fun cancel() {}
            })
        }
    }

    /**
     * Copies each question's mType onto the answer item at the same index. This assumes the i-th
     * sheet item is the i-th flattened question, and it returns the same list it changed.
     */
    private fun checkIsSingleQuestion(answers: List<AnswerSheetModel.AnswerSheetItemModel>): List<AnswerSheetModel.AnswerSheetItemModel> {
        mQuestionList.forEachIndexed { index, bean ->
            answers[index].type = bean.mType
        }
        return answers
    }

    fun onHandWritingFail() {
        ToastUtils.showToast("网络错误")
    }

    /**
     * Processing runs on a worker thread, so the notification is posted to the UI thread.
     */
    private fun stepDealStart(current: Int, total: Int, title: String) {
        ThreadUtils.runOnUIThread {
            onPhotoDealStart(title, current, total)
        }
    }

    /**
     * Only the answers, title and result are forwarded. The bitmap and total are not used here.
     */
    private fun stepDealComplete(current: Int, total: Int, title: String, resultBitmap: Bitmap?, answer: List<AnswerSheetModel.AnswerSheetItemModel>?, result: Boolean) {
        ThreadUtils.runOnUIThread {
            onPhotoDealComplete(answer, title, result)
        }
    }

    /**
     * 获取模考时间
     */
    fun getMkTime(mockAllTime: String): Int {
        return if (mockAllTime.contains("分钟")) {
            mockAllTime.replace("分钟", "").toInt()
        } else {
            mockAllTime.toInt()
        }
    }

    /**
     * Splits the start text on whitespace into date and time, splits the date on "-" into three
     * parts, and cuts each time at its last colon. For example, a 10:00:00 start lasting 120
     * minutes shows 10:00~12:00 after the dated prefix, and any mismatch or exception gives "无".
     */
    private fun getExamTimeStr(data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean): String {
        try {
            val week = NumberUtils.getWeekOfDateStr(data.mockStartTime)
            var str = "无"
            val endStr = NumberUtils.getLongTimeStr(NumberUtils.getLongTime(data.mockStartTime) + 1000L * 60L * getMkTime(data.mockAllTime))
            val start = data.mockStartTime.split("\\s+".toRegex())
            val end = endStr.split("\\s+".toRegex())
            if (start.size == 2 && end.size == 2) {
                val date = start[0].split("-".toRegex())
                val startTime = start[1].substring(0, start[1].lastIndexOf(":"))
                val endTime = end[1].substring(0, end[1].lastIndexOf(":"))
                if (date.size == 3) {
                    str = date[0] + "年" + date[1] + "月" + date[2] + "日（" + week + "）" + startTime + "~" + endTime
                }
            }
            return str
        } catch (e: Exception) {
            e.printStackTrace()
            return "无"
        }
    }

    /**
     * Stores the server time. On entry, it refuses from 10 s before the end: if the end is
     * 12:00:00, a time of 11:59:52 is at or past 11:59:50. Otherwise it starts the test; without
     * entry it loads the mock detail.
     */
    fun initNowTime(nowTime: Long, isEnterTest: Boolean, preRecordId: Int, data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean?, needLoader: Boolean) {
        mNowTime = nowTime
        if (isEnterTest && data != null) {
            //进入考试流程
            if (nowTime >= NumberUtils.getLongTime(data.mockStartTime) + 1000L * 60L * getMkTime(data.mockAllTime) - mLimitTime) {
                ToastUtils.showToast("模考已经结束")
                return
            }
            // Unlike getMkTime, this parses mockAllTime as a bare number, so a parse failure gives
            // 0.
            val totalTime = try {
                data.mockAllTime.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
                0L
            }
            val limitTimeSec: Long
            val beforeTimeSec: Long
            // If the exam has not started (start 10:00, now 9:57, 120 minutes), the limit is 7200
            // s and the countdown is 180 s. Once started (now 10:30), only the remaining 5400 s is
            // given and the countdown is 0.
            if (mNowTime < NumberUtils.getLongTime(data.mockStartTime) - mLimitTime) {
                limitTimeSec = getMkTime(data.mockAllTime) * 60L
                beforeTimeSec = (NumberUtils.getLongTime(data.mockStartTime) - mNowTime) / 1000L
                //没开始
            } else {
                limitTimeSec = (NumberUtils.getLongTime(data.mockStartTime) + 1000L * 60L * getMkTime(data.mockAllTime) - mNowTime) / 1000L
                beforeTimeSec = 0L
                //已开始
            }
            // This changes the object held in the arguments in place, giving it the chosen mock
            // item's id.
            mAiRobotThirdMock?.apply { id = data.id }
            // startWithPop replaces this screen with the test screen.
            startWithPop(StartTestDelegate.newInstance(Subject.TEST_MOCK, TestUtils.getPaperSubjectByCode(data.fkExamV2PaperCategroy), mMockId, data.id, limitTimeSec, beforeTimeSec, preRecordId, totalTime))
        } else {
            mPresenter.getMockDetail(com.pritanex.utils.SpUtils.getUserId(), mMockId, needLoader)
        }
    }

    /**
     * Only stops the refresh spinner; mNowTime keeps its previous value.
     */
    fun onNowTimeError() {
        contentView?.findViewById<MySwipeRefreshLayout>(R.id.sr_container)?.isRefreshing = false
    }

    /**
     * Clears the local answers for the submitted paper, then reloads time and the list so the row
     * can switch to the report button.
     */
    fun onSubmitMockPaperSuccess(submitRecord: PaperAnswerRecordBean) {
        ToastUtils.showToast("交卷成功")
        TestAnswerListUtils.clearUserAnswerList(submitRecord.fkExamV2PaperMain)
        mPresenter.getNowTime(false, 0, null, true)
    }

    fun onSubmitMockPaperFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }
}
