/*
 * Shows a paged list of real exam papers for the subject passed in the arguments, filtered by an
 * area and a year picked in two drop-down popups. Every filter commit, pull-to-refresh or
 * load-more calls the presenter's getTestPaperList with the shared state mArea, mCurrentPage,
 * mPaperSubject and mYear. The presenter answers through initAreaData, initPaperList,
 * onGetPaperListFail, onGetNumSuccess and the PDF callbacks. The popups are built in initView, but
 * the presenter and adapter are created in initData, so the lateinit presenter must exist before
 * any click or paging handler fires.
 */
package com.pritanex.ui.sl_real_test

import android.text.TextUtils
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.pritanex.bean.RealTestAreaBean
import com.pritanex.bean.RealTestPaperBean
import com.pritanex.bean.RealTestYearBean
import com.pritanex.bean.SLCorrectNumBean
import com.pritanex.constant.Subject
import com.pritanex.ui.real_test_paper_list.adapter.SLRealTestPaperListAdapter
import com.pritanex.ui.start_test.StartTestDelegate
import com.pritanex.ui.test_report.SLTestReportAiDelegate
import com.pritanex.ui.test_report.SLTestReportSelfDelegate
import com.pritanex.ui.my_test.SLNumBuyDelegate
import com.pritanex.ui.test_sl_and_zy.TestNumDialog
import com.pritanex.utils.SpUtils
import com.pritanex.view.CustomTestWaysDialog
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.toast.ToastUtils
import cpm.nzh.core.utils.LGUtil
import cpm.nzh.core.views.dialog.BaseShareDialog

/**
 * Screen class; it owns both filter popups and the list adapter, and it keeps all filter and
 * paging state in its own fields.
 */
class SLRealTestListDelegate : BaseDelegate() {
    private lateinit var mPresenterSL: SLRealTestListPresenter
    private lateinit var mAdapter: SLRealTestPaperListAdapter
    /**
     * Stays null until initView creates it; the area click handler returns early while it is null.
     */
    private var mRealAreaPop: RealExamAreaPop? = null
    private var mRealYearPop: RealExamYearPop? = null
    /**
     * Defaults to PAPER_XC and is replaced in initData by the KEY_PAPER_TYPE argument. It is
     * forwarded with every list request and with every StartTestDelegate.
     */
    internal var mPaperSubject: Subject = Subject.PAPER_XC

    /**
     * Name of the committed area. An empty string means no area is chosen, and the area popup's
     * onDismiss picks highlighted or gray styling from it.
     */
    internal var name: String = ""
    /**
     * Area id sent with every list request; it is 0 at start, after a reset and after
     * initAreaData.
     */
    private var mArea = 0
    /**
     * Backs the area popup. The first entry is a synthetic all-areas item with id -1, followed by
     * the server areas; each bean's isChecked holds the pending selection.
     */
    private val mAreas = arrayListOf<RealTestAreaBean>()
    /**
     * Filled only by getYear with fixed entries; the year popup adapter is re-bound to this list
     * each time the popup opens.
     */
    private val mYears = arrayListOf<RealTestYearBean>()

    //年份
    private var mCheckedYears: ArrayList<RealTestYearBean> = arrayListOf()
    /**
     * Year filter sent with list requests. It holds the chosen bean's areaName text, for example
     * "2020"; an empty string means no year was committed.
     */
    internal var mYear: String = ""
    /**
     * One-based page of the list. Any filter commit or refresh resets it to 1, load-more
     * increments it, and a failed request rolls it back.
     */
    private var mCurrentPage = 1

    override fun setContentView() = R.layout.delegate_sl_real_test_list

    /**
     * Wires the back button, both filter popups with their styling and commit handlers, and the
     * list's refresh and load-more callbacks.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Pops back to the previous fragment when there is one; otherwise it finishes the host
            // activity.
            when (preFragment == null) {
                false -> pop()
                true -> activity?.finish()
            }
        }

        //地区
        val tlRealExamArea: TabLayout = contentView.findViewById(R.id.tl_real_exam_area)
        NewAPiUtils.setIndicator(tlRealExamArea, 0, 0)

        contentView.findViewById<LinearLayout>(R.id.lin_area).setOnClickListener {
            // The popup is assigned further down in this method, so the guard only matters if it
            // was never created.
            if (mRealAreaPop == null) return@setOnClickListener

            // Only one popup is open at a time: opening the area popup first closes the year
            // popup.
            if (mRealYearPop != null && mRealYearPop!!.isShowing) {
                mRealYearPop!!.dismiss()
            }
            if (mRealAreaPop!!.isShowing) {
                mRealAreaPop!!.dismiss()
            } else {
                // Both popups drop down from the same divider view, so they appear in the same
                // place.
                mRealAreaPop!!.showAsDropDown(contentView.findViewById<ImageView>(R.id.iv_divide_line))
            }
        }

        mRealAreaPop = RealExamAreaPop(context)
        // onShow always highlights the area button; onDismiss keeps the highlight only while an
        // area is committed.
        mRealAreaPop!!.setOnShowOrDismissListener(object : RealExamAreaPop.OnShowOrDismissListener {
            override fun onShow() {
                contentView.findViewById<LinearLayout>(R.id.lin_area)
                    .setBackgroundResource(R.drawable.parser_test_btn)
                contentView.findViewById<TextView>(R.id.tv_area).setTextColor(
                    resources.getColor(
                        com.nzh.repository.R.color.ColorMain
                    )
                )
                contentView.findViewById<ImageView>(R.id.img_down_up_area)
                    .setImageResource(R.mipmap.area_blue_down)
            }

            override fun onDismiss() {
                // Example: after a committed area, name is non-empty, so the button stays blue
                // with the up arrow; after retryClicked, name is "", so it turns gray with the
                // down arrow.
                if (!TextUtils.isEmpty(name)) {
                    contentView.findViewById<LinearLayout>(R.id.lin_area)
                        .setBackgroundResource(R.drawable.parser_test_btn)
                    contentView.findViewById<TextView>(R.id.tv_area).setTextColor(
                        resources.getColor(
                            com.nzh.repository.R.color.ColorMain
                        )
                    )
                    contentView.findViewById<ImageView>(R.id.img_down_up_area)
                        .setImageResource(R.mipmap.area_blue_up)

                } else {
                    contentView.findViewById<LinearLayout>(R.id.lin_area)
                        .setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    contentView.findViewById<TextView>(R.id.tv_area).setTextColor(
                        resources.getColor(
                            com.cylavia.core.R.color.BlueGrayPlus
                        )
                    )
                    contentView.findViewById<ImageView>(R.id.img_down_up_area)
                        .setImageResource(R.mipmap.down)
                }
            }

        })

        mRealAreaPop?.setOnItemClickListener(object : RealExamAreaPop.OnItemClickedListener {
            override fun itemClicked(itemBean: RealTestAreaBean) {
                // Single select: only the bean whose id matches the tapped one stays checked.
                // Nothing is sent until sureClicked or dismissClicked commits it.
                mAreas.forEach {
                    it.isChecked = it.id == itemBean.id
                }
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
            }

            override fun sureClicked() {
                var checkItemCount = 0
                // Selection is single, so at most one item is checked and this loop copies at most
                // one area. If nothing is checked, name is cleared and the page goes back to 1,
                // while mArea keeps its previous value.
                mAreas.forEach {
                    if (it.isChecked) {
                        checkItemCount++
                        mCurrentPage = 1
                        mArea = it.id
                        name = it.areaName
                        // The label changes only for a checked item; when nothing is checked, the
                        // label keeps its previous text.
                        contentView.findViewById<TextView>(R.id.tv_area).text =
                            (it.areaName)
                    }
                }
                if (checkItemCount == 0) {
                    name = ""
                    mCurrentPage = 1
                }
                // The list always reloads, even when the selection did not change. Page 1 makes
                // initPaperList replace the list instead of appending to it.
                mPresenterSL.getTestPaperList(mArea, mCurrentPage, mPaperSubject, mYear)
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()

                mRealAreaPop?.dismiss()
            }

            // Resets the area filter: clears all checks, sets name to empty and mArea to 0,
            // restores the default label and reloads page 1.
            override fun retryClicked() {
                mAreas.forEach {
                    it.isChecked = false
                }
                name = ""
                mArea = 0
                mCurrentPage = 1
                contentView.findViewById<TextView>(R.id.tv_area).text =
                    ("地区")
                mPresenterSL.getTestPaperList(mArea, mCurrentPage, mPaperSubject, mYear)

                mRealAreaPop?.dismiss()
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
            }

            // Commits the pending selection like sureClicked, but it leaves the tv_area label
            // untouched.
            override fun dismissClicked() {
                var checkItemCount = 0
                mAreas.forEach {
                    if (it.isChecked) {
                        checkItemCount++
                        mCurrentPage = 1
                        mArea = it.id
                        name = it.areaName
                    }
                }
                if (checkItemCount == 0) {
                    name = ""
                    mCurrentPage = 1
                }

                mPresenterSL.getTestPaperList(mArea, mCurrentPage, mPaperSubject, mYear)
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
                mRealAreaPop?.dismiss()
            }
        })


        //年份
        contentView.findViewById<LinearLayout>(R.id.lin_year).setOnClickListener {
            if (mRealYearPop == null) return@setOnClickListener
            // Re-binds the same mYears instance on every open, so the checks made in itemClicked
            // appear after notifyDataSetChanged.
            mRealYearPop!!.itemAdapter?.dataSource = mYears
            // Mirrors the area button: an open area popup is closed before the year popup toggles.
            if (mRealAreaPop != null && mRealAreaPop!!.isShowing) {
                mRealAreaPop!!.dismiss()
            }
            if (mRealYearPop!!.isShowing) {
                mRealYearPop!!.dismiss()
            } else {
                mRealYearPop!!.showAsDropDown(contentView.findViewById<ImageView>(R.id.iv_divide_line))
            }
        }

        mRealYearPop = RealExamYearPop(context)
        mRealYearPop!!.setOnShowOrDismissListener(object : RealExamYearPop.OnShowOrDismissListener {
            override fun onShow() {
                contentView.findViewById<LinearLayout>(R.id.lin_year)
                    .setBackgroundResource(R.drawable.parser_test_btn)
                contentView.findViewById<TextView>(R.id.tv_year).setTextColor(
                    resources.getColor(
                        com.nzh.repository.R.color.ColorMain
                    )
                )
                contentView.findViewById<ImageView>(R.id.img_down_up_year)
                    .setImageResource(R.mipmap.area_blue_down)
            }

            override fun onDismiss() {
                // Styling follows mYear the same way the area popup follows name.
                if (!TextUtils.isEmpty(mYear)) {
                    contentView.findViewById<LinearLayout>(R.id.lin_year)
                        .setBackgroundResource(R.drawable.parser_test_btn)
                    contentView.findViewById<TextView>(R.id.tv_year).setTextColor(
                        resources.getColor(
                            com.nzh.repository.R.color.ColorMain
                        )
                    )
                    contentView.findViewById<ImageView>(R.id.img_down_up_year)
                        .setImageResource(R.mipmap.area_blue_up)
                } else {
                    contentView.findViewById<LinearLayout>(R.id.lin_year)
                        .setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    contentView.findViewById<TextView>(R.id.tv_year).setTextColor(
                        resources.getColor(
                            com.cylavia.core.R.color.BlueGrayPlus
                        )
                    )
                    contentView.findViewById<ImageView>(R.id.img_down_up_year)
                        .setImageResource(R.mipmap.down)
                }
            }

        })

        mRealYearPop?.setOnItemClickListener(object : RealExamYearPop.OnItemClickedListener {
            // Single select by id, like the area popup. Ids from getYear are unique, so exactly
            // one bean ends up checked.
            override fun itemClicked(itemBean: RealTestYearBean) {
                mYears.forEach {
                    it.isChecked = it.id == itemBean.id
                }
                mRealYearPop?.itemAdapter?.notifyDataSetChanged()
            }

            override fun sureClicked() {
                var checkItemCount = 0
                mYears.forEach {
                    if (it.isChecked) {
                        checkItemCount++
                        mCurrentPage = 1
                        // The year bean stores its label in areaName. Example: tapping the id 6
                        // entry and confirming sets mYear to "2020" and the page to 1.
                        mYear = it.areaName
                        contentView.findViewById<TextView>(R.id.tv_year).text =
                            (it.areaName)
                    }
                }
                if (checkItemCount == 0) {
                    mYear = ""
                    mCurrentPage = 1
                }
                mPresenterSL.getTestPaperList(mArea, mCurrentPage, mPaperSubject, mYear)
                mRealYearPop?.itemAdapter?.notifyDataSetChanged()
                mRealYearPop?.dismiss()
            }

            // Clears only the year filter; mArea and name keep their current values for the
            // reload.
            override fun retryClicked() {
                mYears.forEach {
                    it.isChecked = false
                }
                contentView.findViewById<TextView>(R.id.tv_year).text = "年份"
                mCurrentPage = 1
                mYear = ""
                mPresenterSL.getTestPaperList(mArea, mCurrentPage, mPaperSubject, mYear)
                mRealYearPop?.itemAdapter?.notifyDataSetChanged()
                mRealYearPop?.dismiss()
            }

            // Commits the pending year like sureClicked without touching the tv_year label.
            override fun dismissClicked() {
                var checkItemCount = 0
                mYears.forEach {
                    if (it.isChecked) {
                        checkItemCount++
                        mCurrentPage = 1
                        mYear = it.areaName
                    }
                }
                if (checkItemCount == 0) {
                    mYear = ""
                    mCurrentPage = 1
                }
                mPresenterSL.getTestPaperList(mArea, mCurrentPage, mPaperSubject, mYear)
                mRealYearPop?.itemAdapter?.notifyDataSetChanged()
                mRealYearPop?.dismiss()
            }
        })


        contentView.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list).setCommonState()
        contentView.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list)
            .setPagingableListener {
                mCurrentPage++
                mPresenterSL.getTestPaperList(mArea, mCurrentPage, mPaperSubject, mYear)
            }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list)
            .setOnRefreshListener {
                mCurrentPage = 1
                mPresenterSL.getTestPaperList(mArea, mCurrentPage, mPaperSubject, mYear)
            }


        //阴影
        contentView.findViewById<FrameLayout>(R.id.fl_shadow).setOnClickListener {
            // Tapping the shadow overlay closes the area popup.
            mRealAreaPop?.dismiss()
        }
    }

    /**
     * Reads the subject, then creates the presenter and adapter before any request is made. It
     * asks for areas and for the first unfiltered page (area 0, page 1, year ""), then fills the
     * fixed year list.
     */
    override fun initData() {
        mPaperSubject =
            (arguments?.getSerializable(KEY_PAPER_TYPE)) as Subject? ?: Subject.PAPER_XC
        mPresenterSL = SLRealTestListPresenter(this)
        mAdapter = SLRealTestPaperListAdapter(context)
        mPresenterSL.getTestPaperArea()
        mPresenterSL.getTestPaperList(mArea, mCurrentPage, mPaperSubject, mYear)
        getYear()
    }


    /**
     * Rebuilds mAreas from the server list: the all-areas item with id -1 comes first, then the
     * result, with the first item named "浙江省" moved to the front and "中国" renamed "全国". Example:
     * [A, 浙江省, 中国] becomes [全部, 浙江省, A, 全国]. The caller's list is changed in place.
     */
    fun initAreaData(result: MutableList<RealTestAreaBean>) {
        mAreas.clear()
        val area = RealTestAreaBean().apply {
            id = -1
            areaName = ("全部")
        }
        mAreas.add(area)


        //将浙江诶排在第一位
        val first = result.firstOrNull { it.areaName.equals("浙江省") }
        if (first != null) {
            // Removing and re-inserting at index 0 moves only the first matching entry; any other
            // entries keep their order.
            result.remove(first)
            result.add(0, first)
        }
        val tlRealExamArea = getContentView()!!.findViewById<TabLayout>(R.id.tl_real_exam_area)
        tlRealExamArea.newTab().text = "全部"


        val firstChina = result.firstOrNull { it.areaName.equals("中国") }
        // Renames the bean itself, so the new name also shows wherever that bean is shared.
        firstChina?.areaName = "全国"

        result.forEach {
            mAreas.add(it)
        }
        // Hands the popup adapter the same list instance, so later isChecked changes in mAreas
        // show after notifyDataSetChanged.
        mRealAreaPop?.itemAdapter?.dataSource = mAreas
        mArea = 0
    }

    /**
     * Applies one page of results. The first call installs the adapter and its click handler; page
     * 1 replaces the data and later pages append.
     */
    fun initPaperList(paperList: List<RealTestPaperBean.PageInfoBean.ListBean>?) {
        hideZhLoading()
        val adapter = this.getContentView()!!.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list).adapter
        // The adapter check makes the click listener and setAdapter run only on the first result.
        if (adapter == null) {
            mAdapter.setOnItemClickListener { pos ->
                val item = mAdapter.getData(pos)
                // A paper whose userIsDone equals "3" opens a report for its
                // fkExamV2UserAnswerRecord. A correctionType of "1" picks the self report; any
                // other value picks the AI report.
                when (item.userIsDone == "3") {

                    //跳转试题详情
                    true -> {
                        when (item.correctionType == "1") {
                            true -> {
                                start(
                                    SLTestReportSelfDelegate.newInstance(
                                        item.fkExamV2UserAnswerRecord,
                                        false
                                    )
                                )
                            }
                            else -> {
                                start(
                                    SLTestReportAiDelegate.newInstance(
                                        item.fkExamV2UserAnswerRecord,
                                        false
                                    )
                                )
                            }
                        }
                    }

                    //去答题或者查询剩余次数
                    false -> {
                        // Any other status asks the presenter for the remaining counts; the answer
                        // arrives in onGetNumSuccess together with this same item.
                        mPresenterSL.getNum(item)
                    }
                }
            }
            this.getContentView()!!.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list)
                .setAdapter(mAdapter)
        }
        // Example: an empty page 3 keeps the items already shown, while an empty page 1 clears the
        // list, so a filter with no matches shows nothing.
        if (paperList.isNullOrEmpty()) {
            if (mCurrentPage == 1) {
                mAdapter.clearData()
            }
            this.getContentView()!!.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list)
                .onFinishLoading(false, false)
        } else {
            if (mCurrentPage == 1) {
                mAdapter.clearData()
                mAdapter.setData(paperList)
            } else {
                mAdapter.appendData(paperList)
            }
            this.getContentView()!!.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list)
                .onFinishLoading(true, false)
        }
        // The refresh indicator is stopped in both the empty and the non-empty branch.
        this.getContentView()!!.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list)
            .setRefreshing(false)
    }

    /**
     * On failure, a page above 1 is decremented, so the next load-more asks for the same page
     * again; page 1 stays 1.
     */
    fun onGetPaperListFail() {
        hideZhLoading()
        if (mCurrentPage > 1) mCurrentPage--
        this.getContentView()!!.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list)
            .onFinishLoading(true, false)
        this.getContentView()!!.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list)
            .setRefreshing(false)
    }

    /**
     * Closes the area popup before the view is torn down.
     */
    override fun onDestroyView() {
        mRealAreaPop?.dismiss()
        super.onDestroyView()
    }

    /**
     * Logs the paper name and opens a share dialog carrying the PDF link.
     */
    fun onCreatePdfSuccess(pdfUrl: String, paperName: String) {
        LGUtil.v(paperName)
        BaseShareDialog(
            requireContext(), 1, paperName, "点击查看试题及解析，也可以在PC端导出打印", pdfUrl
        ).show()
    }

    /**
     * Shows the presenter's error message as a toast.
     */
    fun onCreatePdfFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Builds the answer-mode dialog from the paper's isSupportIntellCorrect flag and the fetched
     * counts. Each mode stores its choice with SpUtils.putIsAi before starting StartTestDelegate
     * for this paper id and subject.
     */
    fun onGetNumSuccess(result: SLCorrectNumBean, data: RealTestPaperBean.PageInfoBean.ListBean) {
        val dialog = CustomTestWaysDialog(requireContext(), data.isSupportIntellCorrect, result)
        dialog.setOnTestWaysClickListener(object : CustomTestWaysDialog.OnTestWaysClickListener {
            override fun onAIClick() {
                SpUtils.putIsAi(true)
                // The AI path passes an extra true argument to newInstance; the self path omits
                // it.
                val startTestDelegate = StartTestDelegate.newInstance(
                    Subject.TEST_PAPER, data.id, mPaperSubject, true
                )
                start(startTestDelegate)
            }

            override fun onSelfClick() {
                SpUtils.putIsAi(false)
                val startTestDelegate = StartTestDelegate.newInstance(
                    Subject.TEST_PAPER, data.id, mPaperSubject
                )
                start(startTestDelegate)
            }

            override fun onPdfClick() {
                // PDF export goes through the presenter; the result comes back in
                // onCreatePdfSuccess or onCreatePdfFail.
                mPresenterSL.createPdf(data.id, data.paperMainName)
            }

            // Opens a second dialog with the counts. Buy opens the purchase screen, and confirm
            // starts the test in self mode; each button dismisses this inner dialog itself.
            override fun buyClick(question: String?, questionsCorrectionNum: String) {
                val dialog = TestNumDialog(requireContext(), question, questionsCorrectionNum)
                dialog.setOnClickListener(object : TestNumDialog.OnClickListener {
                    override fun buyClicked() {
                        start(SLNumBuyDelegate.newInstance())
                        dialog.dismiss()
                    }

                    override fun sureClicked() {
                        SpUtils.putIsAi(false)
                        val startTestDelegate = StartTestDelegate.newInstance(
                            Subject.TEST_PAPER, data.id, mPaperSubject
                        )
                        start(startTestDelegate)
                        dialog.dismiss()

                    }
                })
                dialog.show()
            }
        })
        dialog.show()
    }

    companion object {
        const val KEY_PAPER_TYPE = "KEY_PAPER_TYPE"

        /**
         * Stores the subject under KEY_PAPER_TYPE, where initData reads it back.
         */
        fun newInstance(paperSubject: Subject): SLRealTestListDelegate {
            val delegate = SLRealTestListDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_PAPER_TYPE, paperSubject)
            delegate.arguments = bundle
            return delegate
        }
    }

    /**
     * Fills mYears with a fixed list: "不限" with id 0, then 2015 through 2026 with ids 1 to 12, so
     * id n stands for year 2014 + n. The list is cleared first so repeated calls do not duplicate
     * entries. A new year must get the next unused id, because selection matches by id.
     */
    fun getYear() {
        mYears.clear()
        mYears.add(RealTestYearBean().apply {
            areaName = "不限"
            id = 0
        })

        mYears.add(RealTestYearBean().apply {
            areaName = "2015"
            id = 1
        })

        mYears.add(RealTestYearBean().apply {
            areaName = "2016"
            id = 2
        })

        mYears.add(RealTestYearBean().apply {
            areaName = "2017"
            id = 3
        })

        mYears.add(RealTestYearBean().apply {
            areaName = "2018"
            id = 4
        })

        mYears.add(RealTestYearBean().apply {
            areaName = "2019"
            id = 5
        })

        mYears.add(RealTestYearBean().apply {
            areaName = "2020"
            id = 6
        })

        mYears.add(RealTestYearBean().apply {
            areaName = "2021"
            id = 7
        })

        mYears.add(RealTestYearBean().apply {
            areaName = "2022"
            id = 8
        })

        mYears.add(RealTestYearBean().apply {
            areaName = "2023"
            id = 9
        })

        mYears.add(RealTestYearBean().apply {
            areaName = "2024"
            id = 10
        })

        mYears.add(RealTestYearBean().apply {
            areaName = "2025"
            id = 11
        })

        mYears.add(RealTestYearBean().apply {
            areaName = "2026"
            id = 12
        })
    }
}
