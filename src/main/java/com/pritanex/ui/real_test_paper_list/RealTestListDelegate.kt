/*
 * Shows a paged list of exam papers for one paper subject, filtered by area, and lets the user
 * open a paper in the test screen or request a PDF of it. initData reads the subject from the
 * arguments, builds the presenter and adapter, and asks for the area list. The presenter answers
 * through initAreaData, initPaperList, onGetPaperListFail and the PDF callbacks. The chosen area
 * lives in mArea and is mirrored by a scrollable tab row and a drop-down popup, both built from
 * the same mAreas list and its isChecked flags. mCurrentPage is shared by refresh, paging and area
 * changes, and decides whether a loaded page replaces or extends the list.
 */
package com.pritanex.ui.real_test_paper_list

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.pritanex.bean.RealTestAreaBean
import com.pritanex.bean.RealTestPaperBean
import com.pritanex.bean.RealTestYearBean
import com.pritanex.constant.Subject
import com.pritanex.ui.real_test_paper_list.adapter.RealTestPaperListAdapter
import com.pritanex.ui.start_test.StartTestDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.toast.ToastUtils

import cpm.nzh.core.utils.LGUtil
import cpm.nzh.core.views.dialog.BaseShareDialog
import cpm.nzh.core.views.dialog.BomSimpleChooseDialog

import kotlinx.android.synthetic.main.delegate_real_test_list.*
import kotlinx.android.synthetic.main.delegate_real_test_list.view.*

/**
 * Description : 真题列表
 */
class RealTestListDelegate : BaseDelegate() {

    override fun setContentView(): Any {
        return R.layout.delegate_real_test_list
    }

    // Created in initData and attached to the list only by the first initPaperList call.
    private lateinit var mAdapter: RealTestPaperListAdapter

    // Area id sent with every list request; it is 0 before any area is chosen and after a reset,
    // while the 全部 entry itself carries id -1.
    private var mArea = 0

    // Drop-down listing the mAreas entries; its adapter is redrawn after each change to their
    // isChecked flags.
    private var mRealAreaPop: RealExamAreaPop? = null

    private var mRealYearPop: RealExamYearPop? = null

    // Sent with every request and passed on to the test screen; initData replaces it with the
    // KEY_PAPER_TYPE argument when one is present.
    internal var mPaperSubject = Subject.PAPER_XC

    private var mAreas = ArrayList<RealTestAreaBean>()

    private var mYears = ArrayList<RealTestYearBean>()

    private var mCheckedYears = ArrayList<RealTestYearBean>()

    internal lateinit var mPresenter: RealTestListPresenter

    // 1-based page of the latest request: page 1 replaces the shown list and higher pages append
    // to it.
    private var mCurrentPage = 1

    // Name of the area confirmed in the popup, emptied on reset or when the popup closes with
    // nothing checked.
    private var name: String = ""

    @SuppressLint("SetTextI18n")
    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        // Goes back to the previous fragment when there is one, otherwise closes the hosting
        // activity.
        contentView.iv_back.setOnClickListener {
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        }

        // -------- 以下为地区tab -------
        contentView.tl_real_exam_area.tabMode = TabLayout.MODE_SCROLLABLE
        contentView.tl_real_exam_area.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Tabs are matched to areas by text, so each area whose name equals the tab's text is
            // checked and the last match sets mArea, then page 1 is requested again.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabText = tab?.text?.toString()
                mAreas.forEach {
                    it.isChecked = TextUtils.equals(it.areaName, tabText)
                    if (it.isChecked) mArea = it.id
                }
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
                mCurrentPage = 1
                mPresenter.getTestPaperList(mArea, mCurrentPage, mPaperSubject)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        // Toggles the area popup under the divider line, and does nothing until the popup has been
        // created.
        contentView.iv_choose_area.setOnClickListener {
            if (mRealAreaPop == null) return@setOnClickListener
            if (mRealAreaPop!!.isShowing) {
                mRealAreaPop!!.dismiss()
            } else {
                mRealAreaPop?.showAsDropDown(contentView.iv_divide_line)
            }
        }
        NewAPiUtils.setIndicator(contentView.tl_real_exam_area, 0, 0)

        // Same toggle as the arrow icon, but it first closes the year popup if that one is
        // showing, so only one drop-down is open at a time.
        contentView.lin_area.setOnClickListener {
            if (mRealAreaPop == null) return@setOnClickListener
            mRealYearPop?.apply {
                if (this.isShowing) {
                    dismiss()
                }
            }
            if (mRealAreaPop!!.isShowing) {
                mRealAreaPop!!.dismiss()
            } else {
                mRealAreaPop?.showAsDropDown(contentView.iv_divide_line)
            }
        }

        // Created after the click listeners above, which is why they check it for null; the
        // listener below keeps the popup, the tabs and mArea in step.
        mRealAreaPop = RealExamAreaPop(context)
        mRealAreaPop?.setOnItemClickListener(object : RealExamAreaPop.OnItemClickedListener {
            override fun retryClicked() {
                mAreas.forEach {
                    it.isChecked = false
                }
                // Reset puts the check back on the first entry, "全部", and selects its tab, whose
                // onTabSelected reloads page 1. This throws an exception if the area list has not
                // loaded yet.
                mAreas[0].isChecked = true
                contentView.tl_real_exam_area.getTabAt(0)?.select()
                // Runs after the tab selection above, so mArea ends at 0 rather than the -1 id the
                // 全部 entry carries, and the label goes back to its default.
                name = ""
                mArea = 0
                contentView.tv_area.text = "地区"
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
                mRealAreaPop?.dismiss()
            }

            // Adopts the entry checked in the popup. setScrollPosition only moves the tab
            // indicator without selecting the tab, so the tab listener sends no request and this
            // method sends one itself. If nothing is checked, the old mArea and page are reused.
            override fun sureClicked() {
                mAreas.forEachIndexed { index, item ->
                    if (item.isChecked) {
                        contentView.tl_real_exam_area.setScrollPosition(index, 0f, true)
                        mCurrentPage = 1
                        mArea = item.id
                        name = item.areaName
                        contentView.tv_area.text = item.areaName
                    }
                }
                mPresenter.getTestPaperList(mArea, mCurrentPage, mPaperSubject)
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
                mRealAreaPop?.dismiss()
            }

            override fun itemClicked(itemBean: RealTestAreaBean) {
                // Exactly one entry ends up checked, the one with a matching id. Selecting its tab
                // fires onTabSelected, which resets the page and sends the request.
                mAreas.forEachIndexed { index, item ->
                    item.isChecked = item.id == itemBean.id
                    if (item.isChecked) {
                        contentView.tl_real_exam_area.getTabAt(index)?.select()
                        mArea = item.id
                    }
                }
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
                mRealAreaPop?.dismiss()
            }

            // Runs when the popup is closed without a button: takes the checked entry (the last
            // one if several), resets to page 1 and reloads. With none checked, the request reuses
            // the old mArea and page, and only the name is cleared.
            override fun dismissClicked() {
                mAreas.filter { it.isChecked }.onEach {
                    mCurrentPage = 1
                    mArea = it.id
                    name = it.areaName
                }.also {
                    if (it.isEmpty()) name = ""
                }

                mPresenter.getTestPaperList(mArea, mCurrentPage, mPaperSubject)
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
                mRealAreaPop?.dismiss()
            }
        })

        // ------------以下为列表-------------------
        contentView.rv_real_exam_list.setCommonState()

        // Load-more raises the page before requesting; onGetPaperListFail lowers it again if that
        // request fails.
        contentView.rv_real_exam_list.setPagingableListener {
            mCurrentPage++
            mPresenter.getTestPaperList(mArea, mCurrentPage, mPaperSubject)
        }
        // Pull-to-refresh always restarts at page 1 with the current area.
        contentView.rv_real_exam_list.setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getTestPaperList(mArea, mCurrentPage, mPaperSubject)
        }

        // Tapping the dimmed overlay closes the area popup only.
        contentView.fl_shadow.setOnClickListener {
            mRealAreaPop?.dismiss()
        }
    }

    override fun initData() {
        // Falls back to PAPER_XC when the arguments carry no subject.
        val paperType = arguments?.getSerializable(KEY_PAPER_TYPE) as Subject?
        mPaperSubject = paperType ?: Subject.PAPER_XC
        mPresenter = RealTestListPresenter(this)
        mAdapter = RealTestPaperListAdapter(context)
        // The area list arrives later through initAreaData.
        mPresenter.getTestPaperArea()
        mYears.clear()
        val all = RealTestYearBean().apply {
            areaName = "全部"
            id = -1
        }
        mYears.add(all)

        // Year ids count up from 0 as the year goes down, so 2022 is 0 and 2018 is 4, after the -1
        // of 全部.
        val year2022 = RealTestYearBean().apply {
            areaName = "2022"
            id = 0
        }
        val year2021 = RealTestYearBean().apply {
            areaName = "2021"
            id = 1
        }
        val year2020 = RealTestYearBean().apply {
            areaName = "2020"
            id = 2
        }
        val year2019 = RealTestYearBean().apply {
            areaName = "2019"
            id = 3
        }
        val year2018 = RealTestYearBean().apply {
            areaName = "2018"
            id = 4
        }

        mYears.add(all)
        mYears.add(year2022)
        mYears.add(year2021)
        mYears.add(year2020)
        mYears.add(year2019)
        mYears.add(year2018)
    }

    // Rebuilds mAreas from the presenter's result and adds one tab per entry in the same order, so
    // mAreas index i matches tab index i; itemClicked and sureClicked rely on this to find an
    // area's tab.
    @SuppressLint("SetTextI18n")
    fun initAreaData(result: MutableList<RealTestAreaBean>) {
        mAreas.clear()

        val all = RealTestAreaBean().apply {
            id = -1
            areaName = "全部"
        }
        mAreas.add(all)

        //把浙江省放到第一位置
        result.firstOrNull { it.areaName == "浙江省" }?.apply {
            // Moves the 浙江省 entry to the front of result, so it becomes the second tab, right
            // after 全部.
            result.remove(this)
            result.add(0, this)
        }

        val tabAll = contentView.tl_real_exam_area.newTab().apply {
            text = "全部"
        }
        tl_real_exam_area.addTab(tabAll)

        // Renames the 中国 entry before its tab is built, so the tab text and the popup both show
        // 全国.
        result.firstOrNull { it.areaName == "中国" }?.apply {
            areaName = "全国"
        }

        result.forEach { realTestAreaBean ->
            mAreas.add(realTestAreaBean)

            val tab = tl_real_exam_area.newTab().apply {
                text = realTestAreaBean.areaName
            }
            tl_real_exam_area.addTab(tab)
        }

        // The popup gets mAreas, and the listeners above redraw its adapter after each change to
        // the checks.
        mRealAreaPop?.itemAdapter?.dataSource = mAreas
        // Leaves mArea at 0, the same value retryClicked sets, not the -1 id of the 全部 entry.
        mArea = 0
    }

    fun initPaperList(paperList: List<RealTestPaperBean.PageInfoBean.ListBean>?) {
        // The item click handler and the adapter are attached only on the first result; the
        // null-adapter check stops later pages from attaching them again.
        if (contentView.rv_real_exam_list.adapter == null) {
            mAdapter.setOnItemClickListener {
                val data = mAdapter.getData(it)
                // PAPER_SL papers whose isSupportIntellCorrect is "1" get three options, led by AI
                // correction; all others get two. The click handler repeats the same test so each
                // index maps to the option shown. For example, index 1 opens the normal test in
                // the three-option menu but asks for a PDF in the two-option one.
                val options =
                    if (data.fkExamV2PaperCategroy == Subject.PAPER_SL.value && data.isSupportIntellCorrect == "1") {
                        arrayOf(
                            "AI智能批改",
                            "开始答题随后查看解析",
                            "生成PDF发送到QQ或微信",
                        )
                    } else {
                        arrayOf(
                            "APP做题 开始答题随后查看解析",
                            "下载打印 生成PDF发送到QQ或微信",
                        )
                    }
                BomSimpleChooseDialog(
                    requireContext(), options,
                    object : BomSimpleChooseDialog.OnItemClick {
                        override fun click(index: Int) {

                            if (data.fkExamV2PaperCategroy == Subject.PAPER_SL.value && data.isSupportIntellCorrect == "1") {
                                when (index) {
                                    0 -> {
                                        //智能批改
                                        SpUtils.putIsAi(true)
                                        // The AI flag is stored before the test screen opens with
                                        // isAi set to true.
                                        start(
                                            StartTestDelegate.newInstance(
                                                Subject.TEST_PAPER,
                                                data.id,
                                                mPaperSubject,
                                                isAi = true,
                                            )
                                        )
                                    }
                                    1 -> {
                                        //APP做题
                                        SpUtils.putIsAi(false)
                                        start(
                                            StartTestDelegate.newInstance(
                                                Subject.TEST_PAPER,
                                                data.id,
                                                mPaperSubject,
                                            )
                                        )
                                    }
                                    else -> {
                                        // Any other index, here only the third option, asks the
                                        // presenter for a PDF, whose result arrives in
                                        // onCreatePdfSuccess or onCreatePdfFail.
                                        LGUtil.v("--${data.paperMainName}")
                                        mPresenter.createPdf(data.id, data.paperMainName)
                                    }
                                }
                            } else {
                                when (index) {
                                    0 -> {
                                        //APP做题
                                        SpUtils.putIsAi(false)
                                        start(
                                            StartTestDelegate.newInstance(
                                                Subject.TEST_PAPER,
                                                data.id,
                                                mPaperSubject,
                                            )
                                        )
                                    }
                                    else -> {
                                        //下载打印
                                        //生成PDF
                                        LGUtil.v("--${data.paperMainName}")
                                        mPresenter.createPdf(data.id, data.paperMainName)
                                    }
                                }
                            }
                        }
                    }
                ).apply {
                    show()
                    setTitle(data.paperMainName)
                }
            }
            contentView.rv_real_exam_list.setAdapter(mAdapter)
        }

        // A non-empty page replaces the data on page 1 and is appended on later pages. An empty or
        // null page clears the list only on page 1, so if page 3 comes back empty, pages 1 and 2
        // stay shown. onFinishLoading gets true for a non-empty page and false for an empty one.
        if (!paperList.isNullOrEmpty()) {
            if (mCurrentPage == 1) {
                mAdapter.setData(paperList)
            } else {
                mAdapter.appendData(paperList)
            }
            contentView.rv_real_exam_list.onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) {
                mAdapter.clearData()
            }
            contentView.rv_real_exam_list.onFinishLoading(false, false)
        }
        // Ends the refresh state whether or not the page had data.
        contentView.rv_real_exam_list.setRefreshing(false)
    }

    fun onGetPaperListFail() {
        // Undoes the load-more increment so the next scroll asks for the same page again; page 1
        // never goes lower.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.rv_real_exam_list.onFinishLoading(true, false)
        contentView.rv_real_exam_list.setRefreshing(false)
    }

    override fun onDestroyView() {
        // Dismisses the area popup before the view is torn down.
        mRealAreaPop?.dismiss()
        super.onDestroyView()
    }

    fun onCreatePdfSuccess(pdfUrl: String, paperName: String) {
        LGUtil.v(paperName)
        // Opens a share dialog that carries the paper name, a fixed hint text and the PDF link.
        BaseShareDialog(requireContext(), 1, paperName,"点击查看试题及解析，也可以在PC端导出打印", pdfUrl).show()
    }

    fun onCreatePdfFail(msg: String) {
        // Shows the presenter's failure message as a toast.
        ToastUtils.showToast(msg)
    }

    companion object {
        const val KEY_PAPER_TYPE = "KEY_PAPER_TYPE"

        /**
         * Puts the subject into the arguments bundle under KEY_PAPER_TYPE, where initData reads it
         * back.
         */
        fun newInstance(paperSubject: Subject): RealTestListDelegate {
            val args = Bundle()
            val delegate = RealTestListDelegate()
            args.putSerializable(KEY_PAPER_TYPE, paperSubject)
            delegate.arguments = args
            return delegate
        }
    }
}
