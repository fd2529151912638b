/*
 * Shows a paged list of test items for one point id, filtered by an area and a year picked in two
 * drop-down popups, and opens a test when an item is tapped. initData reads the point id, creates
 * the presenter, requests page 1 and the area list, registers a broadcast receiver and builds the
 * fixed year list; initView wires the list's paging and refresh callbacks and both popups. Every
 * reload goes through mPresenter.getTestSLAndZYList with the shared mCurrentPage, mArea and mYear.
 * The presenter answers through initAreaData, onGetTestListSuccess, onGetTestListFail and
 * onGetNumSuccess. The listeners set in initView use mPresenter, which is only assigned in
 * initData, so they need initData to have run first.
 */
package com.pritanex.ui.test_sl_and_zy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.nzh.repository.R as RepositoryR
import com.pritanex.bean.InterviewTestListBean
import com.pritanex.bean.RealTestAreaBean
import com.pritanex.bean.RealTestYearBean
import com.pritanex.bean.SLCorrectNumBean
import com.pritanex.constant.Subject
import com.pritanex.ui.my_test.SLNumBuyDelegate
import com.pritanex.ui.real_test_paper_list.RealExamAreaPop
import com.pritanex.ui.real_test_paper_list.RealExamYearPop
import com.pritanex.ui.start_test.StartTestDelegate
import com.pritanex.ui.test_xc_and_zc_and_gj.adapter.CategoryTestSLAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.R as CoreR
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils

class CategoryTestSLAndZYListDelegate : BaseDelegate() {
    /**
     * Assigned in initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: CategoryTestSLAndZYListPresenter

    private var mRealAreaPop: RealExamAreaPop?=null
    private var mRealYearPop: RealExamYearPop? = null
    /**
     * Read from the arguments in initData; stays 0 when the argument is missing.
     */
    private var mPointId = 0
    var mPointName = ""
    /**
     * 1-based page sent with every request: paging adds one, refresh and filter changes reset it
     * to 1, and onGetTestListFail steps a failed page back.
     */
    private  var mCurrentPage = 1
    /**
     * Area id sent as the filter, 0 when no area is committed; picking the "全部" entry sends its id
     * -1, not 0.
     */
    private var mArea = 0
    private val mAreas = ArrayList<RealTestAreaBean>()
    private val mYears = ArrayList<RealTestYearBean>()
    private val mCheckedYears = ArrayList<RealTestYearBean>()
    /**
     * Name of the committed area, empty when none; the area popup's onDismiss uses it to choose
     * the highlighted or grey button style.
     */
    var name:String=""

    /**
     * Text of the committed year bean, e.g. "2015" or "全部", empty when none; it is sent as the
     * year filter and drives the year button style.
     */
    var mYear = ""

    companion object {
        const val KEY_POINT_ID = "KEY_POINT_ID"
        const val KEY_POINT_NAME = "KEY_POINT_NAME"

        /**
         * The point name is read back in initView for the title, and the point id in initData for
         * the requests.
         */
        fun newInstance(pointId: Int, pointName: String): CategoryTestSLAndZYListDelegate {
            val categoryTestSLAndZYListDelegate = CategoryTestSLAndZYListDelegate()
            val args = Bundle()
            args.putInt(KEY_POINT_ID, pointId)
            args.putString(KEY_POINT_NAME, pointName)
            categoryTestSLAndZYListDelegate.arguments = args

            return categoryTestSLAndZYListDelegate
        }
    }

    /**
     * Any broadcast with the action registered in registerRefreshReceiver reloads page 1 with the
     * current area and year, passing true like the filter commits, whereas paging and
     * pull-to-refresh pass false.
     */
    private val mExamRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mCurrentPage=1
            mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true,mArea, mYear)
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_test_sl_and_zy_list
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        mPointName = arguments?.getString(KEY_POINT_NAME)?:""

        contentView.findViewById<TextView>(R.id.tv_title).text = mPointName
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Without a previous fragment in the stack, the back arrow finishes the host activity
            // instead of popping.
            if (preFragment == null) {
                activity?.finish()
            } else {
                pop()
            }
        }

        contentView.findViewById<PullToRefreshRv>(R.id.rv_test_list).setCommonState()
        // The page is advanced before the request; if it fails, onGetTestListFail steps it back so
        // the next scroll asks for the same page again.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_test_list).setPagingableListener {
            mCurrentPage += 1
            mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, false,mArea, mYear)
        }
        // Resetting to page 1 makes onGetTestListSuccess replace the rows instead of appending.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_test_list).setOnRefreshListener {
            mCurrentPage=1
            mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, false,mArea, mYear)
        }
        // Closes the year popup first so only one drop-down is open, then toggles the area popup
        // under the divider line.
        contentView.findViewById<LinearLayout>(R.id.lin_area).setOnClickListener {
            if (mRealAreaPop!=null) {
                if(mRealYearPop!=null){
                    if (mRealYearPop!!.isShowing) mRealYearPop?.dismiss()
                }
                if (mRealAreaPop!!.isShowing) mRealAreaPop?.dismiss()
                else mRealAreaPop?.showAsDropDown(contentView.findViewById(R.id.iv_divide_line))
            }
        }
        // Created after the click listener above, which reads the field only at click time.
        mRealAreaPop = RealExamAreaPop(context)
        mRealAreaPop?.setOnShowOrDismissListener(object : RealExamAreaPop.OnShowOrDismissListener{
            override fun onShow() {
                contentView.findViewById<LinearLayout>(R.id.lin_area).setBackgroundResource(R.drawable.parser_test_btn)
                contentView.findViewById<TextView>(R.id.tv_area).setTextColor(resources.getColor(RepositoryR.color.ColorMain))
                contentView.findViewById<ImageView>(R.id.img_down_up_area).setImageResource(R.mipmap.area_blue_down)
            }

            // Once an area is committed (name not empty), the button keeps the highlighted style
            // with the up arrow; otherwise it returns to the grey style.
            override fun onDismiss() {
                if (!TextUtils.isEmpty(name)){
                    contentView.findViewById<LinearLayout>(R.id.lin_area).setBackgroundResource(R.drawable.parser_test_btn)
                    contentView.findViewById<TextView>(R.id.tv_area).setTextColor(resources.getColor(RepositoryR.color.ColorMain))
                    contentView.findViewById<ImageView>(R.id.img_down_up_area).setImageResource(R.mipmap.area_blue_up)
                }else{
                    contentView.findViewById<LinearLayout>(R.id.lin_area).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    contentView.findViewById<TextView>(R.id.tv_area).setTextColor(resources.getColor(CoreR.color.BlueGrayPlus))
                    contentView.findViewById<ImageView>(R.id.img_down_up_area).setImageResource(R.mipmap.down)
                }
            }
        } )
        mRealAreaPop?.setOnItemClickListener(object : RealExamAreaPop.OnItemClickedListener{
            // Each bean whose id equals the clicked one is checked and all others are cleared, so
            // with distinct ids exactly one area is checked.
            override fun itemClicked(itemBean: RealTestAreaBean) {
                for (itemx in mAreas) {
                    itemx.isChecked = itemx.id == itemBean.id
                }
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
            }

            // Commits the checked area to mArea, name and the label, then reloads page 1 and
            // dismisses, which lets onDismiss style the button from the new name. Checking "全部"
            // sends mArea -1 and keeps the button highlighted because name becomes "全部".
            override fun sureClicked() {
                var num = 0
                // Only one area is checked at a time, so the loop leaves mArea set to the checked
                // id. With none checked, mArea and name are reset below.
                itemx@ for (itemBean in mAreas) {
                    if (itemBean.isChecked) {
                        num += 1
                        mCurrentPage=1
                        mArea = itemBean.id
                        name=itemBean.areaName
                        contentView.findViewById<TextView>(R.id.tv_area).text = itemBean.areaName
                    }

                }
                if(num==0) {
                    name = ""
                    mArea = 0
                }
                mCurrentPage=1

                mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true,mArea, mYear)
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
                mRealAreaPop?.dismiss()
            }

            // Only clears the checks and resets the label; mArea, name and the list stay as they
            // were until sureClicked or dismissClicked commits.
            override fun retryClicked() {
                for (it in mAreas) {
                    it.isChecked = false
                }
                contentView.findViewById<TextView>(R.id.tv_area).text = "地区"
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
            }

            // Commits and reloads like sureClicked, but leaves the tv_area text unchanged, so
            // after a reset the label can read "地区" while a different filter is applied.
            override fun dismissClicked() {
                var num = 0
                itemx@ for (itemBean in mAreas) {
                    if (itemBean.isChecked) {
                        num += 1
                        mCurrentPage=1
                        mArea = itemBean.id
                        name = itemBean.areaName
                    }

                }
                if(num==0) {
                    name = ""
                    mArea = 0
                }
                mCurrentPage=1
                mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true,mArea, mYear)
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
                mRealAreaPop?.dismiss()
            }
        })

        // Points the year adapter at mYears on every click, since mYears is only filled in
        // initData; then closes the area popup and toggles the year popup.
        contentView.findViewById<LinearLayout>(R.id.lin_year).setOnClickListener {
            val adapter = mRealYearPop?.itemAdapter
            adapter?.dataSource = mYears
            if (mRealYearPop!=null) {
                if(mRealAreaPop!=null){
                    if (mRealAreaPop!!.isShowing) mRealAreaPop?.dismiss()
                }
                if (mRealYearPop!!.isShowing) mRealYearPop?.dismiss()
                else  mRealYearPop?.showAsDropDown(contentView.findViewById(R.id.iv_divide_line))
            }
        }
        mRealYearPop = RealExamYearPop(context)
        mRealYearPop?.setOnShowOrDismissListener(object : RealExamYearPop.OnShowOrDismissListener{
            override fun onShow() {
                contentView.findViewById<LinearLayout>(R.id.lin_year).setBackgroundResource(R.drawable.parser_test_btn)
                contentView.findViewById<TextView>(R.id.tv_year).setTextColor(resources.getColor(RepositoryR.color.ColorMain))
                contentView.findViewById<ImageView>(R.id.img_down_up_year).setImageResource(R.mipmap.area_blue_down)

            }

            // A non-empty mYear keeps the highlighted style with the up arrow; an empty one
            // restores the grey style.
            override fun onDismiss() {
                if (!TextUtils.isEmpty(mYear)){
                    contentView.findViewById<LinearLayout>(R.id.lin_year).setBackgroundResource(R.drawable.parser_test_btn)
                    contentView.findViewById<TextView>(R.id.tv_year).setTextColor(resources.getColor(RepositoryR.color.ColorMain))
                    contentView.findViewById<ImageView>(R.id.img_down_up_year).setImageResource(R.mipmap.area_blue_up)
                }else{
                    contentView.findViewById<LinearLayout>(R.id.lin_year).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    contentView.findViewById<TextView>(R.id.tv_year).setTextColor(resources.getColor(CoreR.color.BlueGrayPlus))
                    contentView.findViewById<ImageView>(R.id.img_down_up_year).setImageResource(R.mipmap.down)
                }
            }
        } )
        mRealYearPop?.setOnItemClickListener(object : RealExamYearPop.OnItemClickedListener{
            // Single selection by id, in the same way as the area popup.
            override fun itemClicked(itemBean: RealTestYearBean) {
                for (itemx in mYears) {
                    itemx.isChecked = itemx.id == itemBean.id
                }
                mRealYearPop?.itemAdapter?.notifyDataSetChanged()
            }

            override fun sureClicked() {
                mCheckedYears.joinToString { it.id.toString() }.trim()
                var num = 0
                // mYear takes the areaName of the checked bean: checking id 5 sends "2015", and
                // checking id 0 sends "全部". With none checked, mYear becomes empty.
                itemx@ for (itemBean in mYears) {
                    if (itemBean.isChecked) {
                        num += 1
                        mCurrentPage=1
                        mYear = itemBean.areaName
                        contentView.findViewById<TextView>(R.id.tv_year).text =itemBean.areaName
                    }
                }
                if(num==0) mYear=""
                mCurrentPage=1

                mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true,mArea, mYear)
                mRealYearPop?.itemAdapter?.notifyDataSetChanged()
                mRealYearPop?.dismiss()
            }

            // Clears the checks and the label only; mYear keeps its value until a commit.
            override fun retryClicked() {
                for (it in mYears) {
                    it.isChecked = false
                }
                contentView.findViewById<TextView>(R.id.tv_year).text = "年份"
                mRealYearPop?.itemAdapter?.notifyDataSetChanged()
            }

            // Commits mYear and reloads like sureClicked, without updating the tv_year label.
            override fun dismissClicked() {
                var num = 0
                itemx@ for (itemBean in mYears) {
                    if (itemBean.isChecked) {
                        num += 1
                        mCurrentPage=1
                        mYear = itemBean.areaName
                    }

                }
                if(num==0) mYear = ""
                mCurrentPage=1
                mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true,mArea, mYear)
                mRealYearPop?.itemAdapter?.notifyDataSetChanged()
                mRealYearPop?.dismiss()
            }
        })
    }

    /**
     * The point id is read before the first request, and the presenter is created before it is
     * used. The year list is built after the requests; the year popup only reads it when the year
     * button is clicked.
     */
    override fun initData() {
        mPointId = arguments?.getInt(KEY_POINT_ID) ?: 0
        mPresenter = CategoryTestSLAndZYListPresenter(this)
        mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true,mArea, mYear)
        mPresenter.getTestPaperArea()
        registerRefreshReceiver()

        // Fixed list: id 0 is "全部", and ids 1 to 14 hold the years "2011" to "2024", so id k
        // carries year 2010 + k.
        mYears.clear()
        val bean0 = RealTestYearBean()
        bean0.areaName = "全部"
        bean0.id=0
        val bean1 = RealTestYearBean()
        bean1.areaName = "2011"
        bean1.id=1
        val bean2 = RealTestYearBean()
        bean2.areaName = "2012"
        bean2.id=2
        val bean3 = RealTestYearBean()
        bean3.areaName = "2013"
        bean3.id=3
        val bean4 = RealTestYearBean()
        bean4.areaName = "2014"
        bean4.id=4
        val bean5 = RealTestYearBean()
        bean5.areaName = "2015"
        bean5.id=5
        val bean6 = RealTestYearBean()
        bean6.areaName = "2016"
        bean6.id=6
        val bean7 = RealTestYearBean()
        bean7.areaName = "2017"
        bean7.id=7
        val bean8 = RealTestYearBean()
        bean8.areaName = "2018"
        bean8.id=8
        val bean9 = RealTestYearBean()
        bean9.areaName = "2019"
        bean9.id=9
        val bean10 = RealTestYearBean()
        bean10.areaName = "2020"
        bean10.id=10
        val bean11 = RealTestYearBean()
        bean11.areaName = "2021"
        bean11.id=11
        val bean12 = RealTestYearBean()
        bean12.areaName = "2022"
        bean12.id=12
        val bean13 = RealTestYearBean()
        bean13.areaName = "2023"
        bean13.id=13
        val bean14 = RealTestYearBean()
        bean14.areaName = "2024"
        bean14.id=14
        mYears.add(bean0)
        mYears.add(bean1)
        mYears.add(bean2)
        mYears.add(bean3)
        mYears.add(bean4)
        mYears.add(bean5)
        mYears.add(bean6)
        mYears.add(bean7)
        mYears.add(bean8)
        mYears.add(bean9)
        mYears.add(bean10)
        mYears.add(bean11)
        mYears.add(bean12)
        mYears.add(bean13)
        mYears.add(bean14)
    }

    /**
     * Does nothing until the view exists (mIsViewCreated); otherwise reloads page 1 and keeps the
     * current filters.
     */
    fun refreshData() {
        if (mIsViewCreated) {
            mCurrentPage=1
            mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true,mArea, mYear)
        }
    }

    /**
     * 获取地区成功
     */
    fun initAreaData(result: MutableList<RealTestAreaBean>){
        // Builds mAreas as a "全部" entry with id -1, then the server list. It mutates the caller's
        // list: result [A, 浙江省, 中国] gives mAreas [全部, 浙江省, A, 全国].
        mAreas.clear()
        val bean = RealTestAreaBean()
        bean.id = -1
        bean.areaName = "全部"

        mAreas.add(bean)

        // Only the first match is moved to the front of the server list, so it lands second
        // overall after "全部".
        val item = result.firstOrNull {
            it.areaName == "浙江省"
        }

        if(item!=null) {
            result.remove(item)
            result.add(0,item)
        }

        // 修改中国为全国展示
        val itemChina = result.firstOrNull{
            it.areaName=="中国"
        }
        // Renames the bean in place, so the popup shows "全国".
        if (itemChina != null) itemChina.areaName="全国"

        for (it in result) {
            mAreas.add(it)
        }
        mRealAreaPop?.itemAdapter?.dataSource = mAreas

        // Resets the area filter id, but leaves name, the checked flags and the label as they
        // were.
        mArea=0
    }

    /**
     * 成功获取题目列表
     */
    fun onGetTestListSuccess(data: List<InterviewTestListBean.ListBeanX.ListBean>) {
        // The adapter is created on the first successful load. Tapping a row asks the presenter
        // for the item's numbers, which come back through onGetNumSuccess.
        if (contentView.findViewById<PullToRefreshRv>(R.id.rv_test_list).adapter == null) {
            val testListAdapter = CategoryTestSLAdapter(context)
            testListAdapter.setOnItemClickListener { position ->
                val listBean = testListAdapter.getData(position)

                mPresenter.getNum(listBean)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_test_list).adapter = testListAdapter
        }

        // An empty first page clears the rows, while an empty later page keeps them. mCurrentPage
        // is not stepped back here, so further paging asks for still higher pages.
        if(data.isEmpty()){
            if (mCurrentPage==1) {
                (contentView.findViewById<PullToRefreshRv>(R.id.rv_test_list).adapter as CategoryTestSLAdapter?)?.clearData()
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_test_list).onFinishLoading(false, false)
        }else{
            // Page 1 replaces the rows, and later pages append.
            if (mCurrentPage==1) {
                (contentView.findViewById<PullToRefreshRv>(R.id.rv_test_list).adapter as CategoryTestSLAdapter?)?.setData(data)
            }else{
                (contentView.findViewById<PullToRefreshRv>(R.id.rv_test_list).adapter as CategoryTestSLAdapter?)?.appendData(data)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_test_list).onFinishLoading(true, false)
        }

        // Ends the refresh indicator on both the empty and the non-empty path.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_test_list).setOnRefreshComplete()
    }

    /**
     * 获取题目列表失败
     */
    fun onGetTestListFail(msg: String) {
        // Undoes the paging increment; page 1 is never lowered below 1.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.findViewById<PullToRefreshRv>(R.id.rv_test_list).setOnRefreshComplete()
        contentView.findViewById<PullToRefreshRv>(R.id.rv_test_list).onFinishLoading(true, false)
        ToastUtils.showToast(msg)
    }

    /**
     * Registers with the action that mExamRefreshReceiver reacts to; onDestroyView unregisters it.
     */
    private fun registerRefreshReceiver() {
        LGUtil.v("registerRefreshReceiver")
        val myIntentFilter = IntentFilter()
        myIntentFilter.addAction("FILTER_INTERVIEW_TEST_REFRESH")
        NewAPiUtils.registerReceiverTool(context,mExamRefreshReceiver,myIntentFilter)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the exception is caught and its stack trace printed.
        try {
            context?.unregisterReceiver(mExamRefreshReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Offers the ways to take the item's test. The AI and self choices store the choice with
     * SpUtils.putIsAi and start StartTestDelegate with Subject.TEST_CATEGORY, the item id,
     * mPointName, Subject.PAPER_SL and the same flag.
     */
    fun onGetNumSuccess(result: SLCorrectNumBean, item: InterviewTestListBean.ListBeanX.ListBean) {
        val testWayDialog = TestWayDialog(requireContext(),item.isSupportPeopleCorrect,false,result,item.smallMainType)
        testWayDialog.show()
        testWayDialog.setOnClickListener(object : TestWayDialog.OnClickListener {

            override fun aiClicked() {
                SpUtils.putIsAi(true)
                start(
                    StartTestDelegate.newInstance(
                        Subject.TEST_CATEGORY,
                        item.id,
                        mPointName,
                        Subject.PAPER_SL,
                        true
                    )
                )
            }

            override fun selfClicked() {
                SpUtils.putIsAi(false)
                start(
                    StartTestDelegate.newInstance(
                        Subject.TEST_CATEGORY,
                        item.id,
                        mPointName,
                        Subject.PAPER_SL,
                        false
                    )
                )
            }

            // Left empty, so this choice has no effect.
            override fun downClicked() {
            }

            // Opens TestNumDialog: buying starts SLNumBuyDelegate, and confirming starts the self
            // test with isAi false. Both paths dismiss the dialog after starting the next screen.
            override fun buyClick(question: String, questionsCorrectionNum: String) {
                val dialog = TestNumDialog(requireContext(),question,questionsCorrectionNum)
                dialog.setOnClickListener(object : TestNumDialog.OnClickListener{
                    override fun buyClicked() {
                        start(SLNumBuyDelegate.newInstance())
                        dialog.dismiss()
                    }

                    override fun sureClicked() {
                        SpUtils.putIsAi(false)
                        start(
                            StartTestDelegate.newInstance(
                                Subject.TEST_CATEGORY,
                                item.id,
                                mPointName,
                                Subject.PAPER_SL,
                                false
                            )
                        )
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
        })
    }
}
