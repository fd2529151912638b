/*
 * Shows a paged list of tests for one point, with area and year dropdown filters above it, and
 * opens a test or its parse view when a row is tapped. The point id and name arrive through the
 * arguments bundle built by newInstance. initData creates the presenter and asks for page 1, and
 * results come back through onGetTestListSuccess or onGetTestListFail. mCurrentPage is shared
 * state: pull-to-refresh, filter confirmation and the refresh broadcast reset it to 1, load-more
 * raises it, and the success handler uses it to choose between replacing and appending rows. The
 * receiver registered in initData is unregistered in onDestroyView.
 */
package com.pritanex.ui.hot_mock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.pritanex.bean.InterviewTestListBean
import com.pritanex.bean.RealTestAreaBean
import com.pritanex.bean.RealTestYearBean
import com.pritanex.constant.Subject
import com.pritanex.ui.look_parse.LookParseDelegate
import com.pritanex.ui.real_test_paper_list.RealExamAreaPop
import com.pritanex.ui.real_test_paper_list.RealExamYearPop
import com.pritanex.ui.start_test.StartTestDelegate
import com.pritanex.ui.test_xc_and_zc_and_gj.adapter.InterviewTestListAdapter
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils

import kotlinx.android.synthetic.main.delegate_hot_mock_list.view.*

class HotMockListDelegate : BaseDelegate() {
    companion object {
        const val KEY_POINT_ID = "KEY_POINT_ID"
        const val KEY_POINT_NAME = "KEY_POINT_NAME"
        /**
         * Packs both values into the arguments bundle. initView reads the name and initData reads
         * the id, falling back to an empty string and 0 when a key is missing.
         */
        fun newInstance(pointId: Int, pointName: String): HotMockListDelegate {
            val fragment = HotMockListDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_POINT_ID, pointId)
            bundle.putString(KEY_POINT_NAME, pointName)
            fragment.arguments = bundle
            return fragment
        }
    }


    // Point id sent with every list request; it stays 0 until initData reads it from the
    // arguments.
    private var mPointId = 0
    private lateinit var mPresenter: HotMockListPresenter
    private var mRealAreaPop: RealExamAreaPop? = null
    private var mRealYearPop: RealExamYearPop? = null
    private var mPointName = ""

    override fun setContentView(): Any = R.layout.delegate_hot_mock_list

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        mPointName = arguments?.getString(KEY_POINT_NAME) ?: ""
        contentView.tv_title.text = mPointName
        contentView.iv_back.setOnClickListener {
            // Pops back when a previous screen is on the stack; otherwise the hosting activity is
            // closed instead.
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        }

        // 下拉刷新上拉加载
        contentView.rv_test_list.setCommonState()
        // Load-more asks for the next page. The last argument is false here and in
        // pull-to-refresh, while the first load, filter confirmations and broadcast refreshes pass
        // true.
        contentView.rv_test_list.setPagingableListener {
            mCurrentPage += 1
            mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, false)
        }
        contentView.rv_test_list.setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, false)
        }

        contentView.lin_area.setOnClickListener {
            // Any open year dropdown is closed first, so only one dropdown shows at a time; then
            // the area dropdown toggles below the divider line.
            if (mRealAreaPop != null) {
                if (mRealYearPop != null) {
                    if (mRealYearPop!!.isShowing) {
                        mRealYearPop!!.dismiss()
                    }
                }
                if (mRealAreaPop!!.isShowing) {
                    mRealAreaPop!!.dismiss()
                } else {
                    mRealAreaPop!!.showAsDropDown(contentView.iv_divide_line)
                }
            }
        }
        // The popup is built after its click listener is set, and the listener checks for null, so
        // a tap before this point does nothing.
        mRealAreaPop = RealExamAreaPop(context)
        mRealAreaPop?.setOnShowOrDismissListener(object : RealExamAreaPop.OnShowOrDismissListener {
            override fun onShow() {
                contentView.lin_area.setBackgroundResource(R.drawable.parser_test_btn)
                contentView.tv_area.setTextColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
                contentView.img_down_up_area.setImageResource(R.mipmap.area_blue_down)
            }

            override fun onDismiss() {
                // Both dropdowns read the same name field here. While it is non-empty the button
                // keeps its highlighted style and up arrow; when it is empty the button returns to
                // the gray style and plain down icon.
                if (!TextUtils.isEmpty(name)) {
                    contentView.lin_area.setBackgroundResource(R.drawable.parser_test_btn)
                    contentView.tv_area.setTextColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
                    contentView.img_down_up_area.setImageResource(R.mipmap.area_blue_up)
                } else {
                    contentView.lin_area.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    contentView.tv_area.setTextColor(resources.getColor(com.cylavia.core.R.color.BlueGrayPlus))
                    contentView.img_down_up_area.setImageResource(R.mipmap.down)
                }
            }
        })
        mRealAreaPop?.setOnItemClickListener(object : RealExamAreaPop.OnItemClickedListener {
            override fun itemClicked(itemBean: RealTestAreaBean) {
                // Single choice: every area is unchecked except those whose id matches the tapped
                // one.
                for (bean in mAreas) {
                    bean.isChecked = bean.id == itemBean.id
                }
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
            }

            override fun sureClicked() {
                // After the loop, mArea, name and the label hold the last checked area, which with
                // single choice is the one picked. With none checked, name is cleared so onDismiss
                // shows the gray style, and the list is still reloaded from page 1.
                var count = 0
                for (bean in mAreas) {
                    if (bean.isChecked) {
                        count += 1
                        mCurrentPage = 1
                        mArea = bean.id
                        name = bean.areaName
                        contentView.tv_area.text = bean.areaName
                    }
                }
                if (count == 0) {
                    mCurrentPage = 1
                    name = ""
                }
                mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true)
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
                mRealAreaPop?.dismiss()
            }

            // Only clears the checks and resets the label. The list is not reloaded, and the
            // dropdown stays open until confirm or dismiss.
            override fun retryClicked() {
                for (bean in mAreas) {
                    bean.isChecked = false
                }
                contentView.tv_area.text = "地区"
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
            }

            override fun dismissClicked() {
                // Same selection handling as sureClicked, except the label text is not changed
                // here.
                var count = 0
                for (bean in mAreas) {
                    if (bean.isChecked) {
                        count += 1
                        mCurrentPage = 1
                        mArea = bean.id
                        name = bean.areaName
                    }
                }
                if (count == 0) {
                    mCurrentPage = 1
                    name = ""
                }
                mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true)
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
                mRealAreaPop?.dismiss()
            }
        })


        contentView.lin_year.setOnClickListener {
            val itemAdapter = mRealYearPop?.itemAdapter
            // The adapter is pointed at mYears before each toggle, so the popup lists the current
            // contents of that list.
            itemAdapter?.dataSource = mYears
            if (mRealYearPop != null) {
                if (mRealAreaPop != null) {
                    if (mRealAreaPop!!.isShowing) {
                        mRealAreaPop!!.dismiss()
                    }
                }
                if (mRealYearPop!!.isShowing) {
                    mRealYearPop!!.dismiss()
                } else {
                    mRealYearPop!!.showAsDropDown(contentView.iv_divide_line)
                }
            }
        }
        mRealYearPop = RealExamYearPop(context)
        mRealYearPop?.setOnShowOrDismissListener(object : RealExamYearPop.OnShowOrDismissListener {
            override fun onShow() {
                contentView.lin_year.setBackgroundResource(R.drawable.parser_test_btn)
                contentView.tv_year.setTextColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
                contentView.img_down_up_year.setImageResource(R.mipmap.area_blue_down)
            }

            override fun onDismiss() {
                if (!TextUtils.isEmpty(name)) {
                    contentView.lin_year.setBackgroundResource(R.drawable.parser_test_btn)
                    contentView.tv_year.setTextColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
                    contentView.img_down_up_year.setImageResource(R.mipmap.area_blue_up)
                } else {
                    contentView.lin_year.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    contentView.tv_year.setTextColor(resources.getColor(com.cylavia.core.R.color.BlueGrayPlus))
                    contentView.img_down_up_year.setImageResource(R.mipmap.down)
                }
            }
        })

        mRealYearPop?.setOnItemClickListener(object : RealExamYearPop.OnItemClickedListener {
            override fun itemClicked(itemBean: RealTestYearBean) {
                // Multi choice: a tap flips the bean's check and adds it to or removes it from
                // mCheckedYears, keeping that list in the order years were picked.
                if (itemBean.isChecked) {
                    itemBean.isChecked = false
                    mCheckedYears.remove(itemBean)
                } else {
                    itemBean.isChecked = true
                    mCheckedYears.add(itemBean)
                }
                mRealYearPop?.itemAdapter?.notifyDataSetChanged()
            }

            override fun sureClicked() {
                var count = 0
                // Beans are read in pick order, so the last checked one wins. For example, picking
                // year A and then year B leaves the label and name on B.
                for (bean in mCheckedYears) {
                    if (bean.isChecked) {
                        count += 1
                        mCurrentPage = 1
                        mArea = bean.id
                        name = bean.areaName
                        contentView.tv_year.text = bean.areaName
                    }
                }
                if (count == 0) {
                    mCurrentPage = 1
                    name = ""
                }
                mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true)
                mRealYearPop?.itemAdapter?.notifyDataSetChanged()
                mRealYearPop?.dismiss()
            }

            override fun retryClicked() {
                // The beans are unchecked but left in mCheckedYears, so sureClicked and
                // dismissClicked skip them through their isChecked test.
                for (bean in mCheckedYears) {
                    bean.isChecked = false
                }
                contentView.tv_year.text = "年份"
                mRealYearPop?.itemAdapter?.notifyDataSetChanged()
            }

            override fun dismissClicked() {
                var count = 0
                for (bean in mCheckedYears) {
                    if (bean.isChecked) {
                        count += 1
                        mCurrentPage = 1
                        mArea = bean.id
                        name = bean.areaName
                    }
                }
                if (count == 0) {
                    mCurrentPage = 1
                    name = ""
                }
                mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true)
                mRealYearPop?.itemAdapter?.notifyDataSetChanged()
                mRealYearPop?.dismiss()
            }
        })
    }

    // One-based index of the last requested page.
    private var mCurrentPage = 1
    private val mAreas = ArrayList<RealTestAreaBean>()
    private val mYears = ArrayList<RealTestYearBean>()
    // Years the user has ticked, in tap order; read by the year popup's confirm and dismiss
    // handlers.
    private val mCheckedYears = ArrayList<RealTestYearBean>()
    private var mArea = 0
    // Name of the confirmed filter, empty when there is none; the onDismiss styling of both popups
    // depends on it.
    var name: String = ""

    override fun initData() {
        // The listeners set in initView call mPresenter, which is lateinit and only assigned here.
        // They therefore rely on initData having run before any of them fires.
        mPointId = arguments?.getInt(KEY_POINT_ID) ?: 0
        mPresenter = HotMockListPresenter(this)
        mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true)
        registerRefreshReceiver()

    }

    private fun registerRefreshReceiver() {
        LGUtil.v("registerRefreshReceiver")
        val intentFilter = IntentFilter()
        // Any broadcast with this action restarts the list from page 1 through
        // mExamRefreshReceiver.
        intentFilter.addAction("FILTER_INTERVIEW_TEST_REFRESH")
        (NewAPiUtils.registerReceiverTool(context, mExamRefreshReceiver, intentFilter))
    }

    fun refreshData() {
        // A call before the view is created is ignored; otherwise the list restarts from page 1.
        if (mIsViewCreated) {
            mCurrentPage = 1
            mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true)
        }
    }

    private val mExamRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //刷新调用该方法
            mCurrentPage = 1
            mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true)
        }

    }

    fun onGetTestListSuccess(data: List<InterviewTestListBean.ListBeanX.ListBean>) {
        // The adapter and its click listener are created on the first result only, and are reused
        // for later pages.
        if (contentView.rv_test_list.adapter == null) {
            val adapter = InterviewTestListAdapter(context)
            adapter.setOnItemClickListener {
                val itemData = adapter.getData(it)
                // A recordId of 0 is taken as no earlier attempt, so a new test is started for
                // this paper. Any other value opens the parse view for that record.
                if (itemData.recordId == 0) {
                    // 开始测试
                    start(
                        StartTestDelegate.newInstance(
                            Subject.TEST_CATEGORY,
                            itemData.id,
                            mPointName,
                            Subject.PAPER_SL
                        )
                    )
                } else {
                    // 查看解析
                    start(LookParseDelegate.newInstance(itemData.recordId, false, true))
                }
            }
            contentView.rv_test_list.adapter = adapter
        }
        // On page 1, an empty result clears the old rows, so a filter that matches nothing shows
        // an empty list. On later pages the rows stay and only loading stops.
        if (data.isEmpty()) {
            if (mCurrentPage == 1) {
                (contentView.rv_test_list.adapter as InterviewTestListAdapter?)?.clearData()
            }
            contentView.rv_test_list.onFinishLoading(false, false)
        } else {
            // Page 1 replaces the rows and later pages append. For example, after a refresh, page
            // 1 sets the first batch and page 2 adds the next batch behind it.
            if (mCurrentPage == 1) {
                (contentView.rv_test_list.adapter as InterviewTestListAdapter?)?.setData(data)
            } else {
                (contentView.rv_test_list.adapter as InterviewTestListAdapter?)?.appendData(data)
            }
            contentView.rv_test_list.onFinishLoading(true, false)
        }
        contentView.rv_test_list.setOnRefreshComplete()
    }

    // The refresh spinner and the load-more are stopped on failure as well, so the list never
    // stays stuck in the loading state; a failed page is asked for again on the next scroll.
    fun onGetTestListFail(msg: String) {
        // Rolls the counter back by one: if page 3 fails, the counter drops to 2 and the next
        // scroll raises it to 3 again. A failure on page 1 leaves it at 1.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.rv_test_list.setOnRefreshComplete()
        contentView.rv_test_list.onFinishLoading(true, false)
        ToastUtils.showToast(msg)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registration made in initData through NewAPiUtils.registerReceiverTool.
        context?.unregisterReceiver(mExamRefreshReceiver)
    }

}
