/*
 * Drives one test-library home screen in two forms chosen by the "testLibType" argument: 4 uses
 * the PAPER_SL subject with a category list, and 5 uses PAPER_ZY with a recent-paper list, both in
 * the same rv_key_point recycler. initView reads that argument, sets titles and the collection
 * entry's visibility, and wires navigation clicks that read mPaperSubject when tapped.
 * initLazyData builds the presenter and the matching adapter and requests data. initPaperList and
 * initTestCategoryData receive the loaded lists. onSupportVisible redraws the exam-date card from
 * the cache every time the screen is shown.
 */
package com.cylavia.testlib.ui.test_sl_and_zy

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.umeng.analytics.MobclickAgent
import com.cylavia.core.bean.TestDateBean
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.bean.RealTestPaperBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.mock_list.MockListDelegate
import com.cylavia.testlib.ui.my_test.MyTestDelegate
import com.cylavia.testlib.ui.my_test.TestSLAndZYCollectionDelegate
import com.cylavia.testlib.ui.question_search.QuestionSearchDelegate
import com.cylavia.testlib.ui.real_test_paper_list.RealTestListDelegate
import com.cylavia.testlib.ui.set_test_date.SetTestDateDelegate
import com.cylavia.testlib.ui.special_test.SpecialTestDelegate
import com.cylavia.testlib.ui.start_test.StartTestDelegate
import com.cylavia.testlib.ui.test_sl_and_zy.adapter.TestRecentPaperAdapter
import com.cylavia.testlib.ui.test_xc_and_zc_and_gj.adapter.TestPointsCategoryAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.NoScrollRecyclerView
import com.cylavia.testlib.view.RoundAngleImageView

/**
 * 申论&综应
 */
class TestSLAndZYDelegate : BaseDelegate() {
    override fun setContentView(): Any {
        return R.layout.delegate_test_sl_and_zy
    }

    /**
     * Created only when mTestLibType is 4, so it stays null for type 5 and refreshCategory then
     * does nothing.
     */
    private var mTestPointsAdapter: TestPointsCategoryAdapter? = null
    /**
     * Created only when mTestLibType is 5, so initPaperList does nothing for type 4.
     */
    private var mTestRecentPaperAdapter: TestRecentPaperAdapter? = null
    private lateinit var mPresenter: TestSLAndZYPresenter
    /**
     * Set again in initLazyData, and the click handlers read it at tap time, so they use that
     * value rather than this default.
     */
    private var mPaperSubject: Subject = Subject.PAPER_SL
    /**
     * Only 4 and 5 are handled; any other value leaves the layout's default titles and attaches no
     * adapter or data request.
     */
    private var mTestLibType: Int = 4

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Falls back to 4 when there are no arguments or the key is absent.
        mTestLibType = arguments?.getInt("testLibType", 4) ?: 4
        when (mTestLibType) {
            4 -> {
                contentView.findViewById<TextView>(R.id.tv_test_lib_title).text = "申论"
                contentView.findViewById<TextView>(R.id.tv_key_point_title).text = "知识点练习"
                contentView.findViewById<LinearLayout>(R.id.ll_my_collection).visibility = View.VISIBLE
            }
            5 -> {
                contentView.findViewById<TextView>(R.id.tv_test_lib_title).text = "综应"
                contentView.findViewById<TextView>(R.id.tv_key_point_title).text = "最近更新"
                contentView.findViewById<LinearLayout>(R.id.ll_my_collection).visibility = View.GONE
            }
        }
        // Sends a broadcast with action "testLibType" and extra 1; whatever receives it is
        // registered outside this class.
        contentView.findViewById<LinearLayout>(R.id.ll_practise_intent).setOnClickListener {
            val broadCastIntent = Intent()
            broadCastIntent.action = "testLibType"
            broadCastIntent.putExtra("testLibType", 1)
            context?.sendBroadcast(broadCastIntent)
        }
        contentView.findViewById<TextView>(R.id.tv_type_practise).setOnClickListener {
            parentSupportFragment?.start(SpecialTestDelegate.newInstance())
        }
        contentView.findViewById<FrameLayout>(R.id.fl_search).setOnClickListener {
            parentSupportFragment?.start(QuestionSearchDelegate.newInstance(mPaperSubject.value))
        }
        contentView.findViewById<LinearLayout>(R.id.ll_real_test).setOnClickListener {
            // A net state of 0 blocks navigation with an error toast; the same check guards every
            // entry below that needs data from the network.
            if (SpUtils.getNetState() == 0) {
                ToastUtils.showToast("网络错误")
                return@setOnClickListener
            }
            // Reports an analytics event under this id before navigating; each entry uses its own
            // id.
            MobclickAgent.onEvent(context, "2D")
            parentSupportFragment?.start(RealTestListDelegate.newInstance(mPaperSubject))
        }
        contentView.findViewById<LinearLayout>(R.id.ll_emu_test).setOnClickListener {
            if (SpUtils.getNetState() == 0) {
                ToastUtils.showToast("网络错误")
                return@setOnClickListener
            }
            MobclickAgent.onEvent(context, "2E")
            parentSupportFragment?.start(MockListDelegate.newInstance(false))
        }
        contentView.findViewById<LinearLayout>(R.id.ll_my_test).setOnClickListener {
            if (SpUtils.getNetState() == 0) {
                ToastUtils.showToast("网络错误")
                return@setOnClickListener
            }
            MobclickAgent.onEvent(context, "2F")
            parentSupportFragment?.start(MyTestDelegate.newInstance(mPaperSubject))
        }
        contentView.findViewById<LinearLayout>(R.id.ll_my_collection).setOnClickListener {
            if (SpUtils.getNetState() == 0) {
                ToastUtils.showToast("网络错误")
                return@setOnClickListener
            }
            MobclickAgent.onEvent(context, "6C")
            // TestUtils.paperToType converts the current subject to the value the collection
            // screen takes.
            parentSupportFragment?.start(TestSLAndZYCollectionDelegate.newInstance(TestUtils.paperToType(mPaperSubject)))
        }
        (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // Change animations are turned off above, so the notifyItemChanged calls in
        // refreshCategory update rows in place without a cross-fade; the cast there throws if the
        // recycler's item animator is not a SimpleItemAnimator.
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).isNestedScrollingEnabled = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).isFocusableInTouchMode = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).requestFocus()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Runs on every return to this screen, so an exam date changed in SetTestDateDelegate
        // shows up without a reload.
        refreshTestDate()
    }

    private fun refreshTestDate() {
        // onSupportVisible can fire before the view exists, and every step below looks up views in
        // contentView.
        if (!mIsViewCreated) {
            return
        }
        // A user id of 0 hides the whole exam-date card.
        if (SpUtils.getUserId() == 0) {
            //未登录状态
            contentView.findViewById<FrameLayout>(R.id.fl_test_date_container).visibility = View.GONE
        } else {
            //已登录状态
            val testDateBean = CacheUtils.get().getAsEntity(TestDateBean.getTestDateKey(), TestDateBean::class.java)
            // No cached entry means no date has been saved, so only the set-date button is shown,
            // on the "not set" background.
            if (testDateBean == null) {
                //没有设置过考试日期
                contentView.findViewById<FrameLayout>(R.id.fl_test_date_container).visibility = View.VISIBLE
                contentView.findViewById<RoundAngleImageView>(R.id.iv_test_date_bg)
                    .setBackgroundResource(R.mipmap.test_date_bg_not_set)
                contentView.findViewById<LinearLayout>(R.id.ll_test_date_container).visibility = View.GONE
                contentView.findViewById<FrameLayout>(R.id.fl_set_test_date).visibility = View.VISIBLE
                // Each refresh sets this listener again and replaces the previous one, so repeated
                // visibility does not stack handlers.
                contentView.findViewById<FrameLayout>(R.id.fl_set_test_date).setOnClickListener {
                    parentSupportFragment?.start(SetTestDateDelegate.newInstance())
                }
            } else {
                //设置过考试日期
                if (testDateBean.examIsDisplay == 1) {
                    //开启显示
                    contentView.findViewById<FrameLayout>(R.id.fl_test_date_container).visibility = View.VISIBLE
                    contentView.findViewById<RoundAngleImageView>(R.id.iv_test_date_bg)
                        .setBackgroundResource(R.mipmap.test_date_bg_has_set)
                    contentView.findViewById<LinearLayout>(R.id.ll_test_date_container).visibility = View.VISIBLE
                    contentView.findViewById<LinearLayout>(R.id.ll_test_date_container).setOnClickListener {
                        parentSupportFragment?.start(SetTestDateDelegate.newInstance())
                    }
                    contentView.findViewById<TextView>(R.id.tv_test_name).text = testDateBean.examName
                    // The remaining days are split into three one-digit boxes. For example, 7
                    // gives 0,0,7; 45 gives 0,4,5; 123 gives 1,2,3; and any string of four or more
                    // characters shows 9,9,9.
                    val dayCount = NumberUtils.calcDayRemain(testDateBean.examTime).toString()
                    if (dayCount.isEmpty()) {
                        contentView.findViewById<TextView>(R.id.tv_day_count_0).text = "0"
                        contentView.findViewById<TextView>(R.id.tv_day_count_1).text = "0"
                        contentView.findViewById<TextView>(R.id.tv_day_count_2).text = "0"
                    } else if (dayCount.length == 1) {
                        contentView.findViewById<TextView>(R.id.tv_day_count_0).text = "0"
                        contentView.findViewById<TextView>(R.id.tv_day_count_1).text = "0"
                        contentView.findViewById<TextView>(R.id.tv_day_count_2).text = dayCount
                    } else if (dayCount.length == 2) {
                        contentView.findViewById<TextView>(R.id.tv_day_count_0).text = "0"
                        contentView.findViewById<TextView>(R.id.tv_day_count_1).text = dayCount.first().toString()
                        contentView.findViewById<TextView>(R.id.tv_day_count_2).text = dayCount.last().toString()
                    } else if (dayCount.length == 3) {
                        contentView.findViewById<TextView>(R.id.tv_day_count_0).text = dayCount.first().toString()
                        contentView.findViewById<TextView>(R.id.tv_day_count_1).text = dayCount[1].toString()
                        contentView.findViewById<TextView>(R.id.tv_day_count_2).text = dayCount.last().toString()
                    } else {
                        contentView.findViewById<TextView>(R.id.tv_day_count_0).text = "9"
                        contentView.findViewById<TextView>(R.id.tv_day_count_1).text = "9"
                        contentView.findViewById<TextView>(R.id.tv_day_count_2).text = "9"
                    }
                    // A date exists at this point, so the set-date button is hidden and tapping
                    // the date box opens the date screen instead.
                    contentView.findViewById<FrameLayout>(R.id.fl_set_test_date).visibility = View.GONE
                } else {
                    //未开启显示
                    contentView.findViewById<FrameLayout>(R.id.fl_test_date_container).visibility = View.GONE
                }
            }
        }
    }

    override fun initLazyData() {
        // mPresenter is lateinit and first assigned here, so nothing may use it before
        // initLazyData runs.
        mPresenter = TestSLAndZYPresenter(this)
        when (mTestLibType) {
            4 -> {
                mPaperSubject = Subject.PAPER_SL
                mTestPointsAdapter = TestPointsCategoryAdapter(context)
                // Tapping a category opens its question list with the id and name passed by the
                // adapter.
                mTestPointsAdapter!!.mOnItemClickedListener =
                    object : TestPointsCategoryAdapter.OnItemClickedListener {
                        override fun onItemClicked(pointId: Int, pointName: String) {
                            parentSupportFragment?.start(
                                CategoryTestSLAndZYListDelegate.newInstance(
                                    pointId,
                                    pointName
                                )
                            )
                        }
                    }
                contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).adapter = mTestPointsAdapter
                // Requests the category tree for the current user id; the result is expected
                // through initTestCategoryData.
                mPresenter.getSlTestCategory(SpUtils.getUserId())
            }
            5 -> {
                mPaperSubject = Subject.PAPER_ZY
                mTestRecentPaperAdapter = TestRecentPaperAdapter(context)
                mTestRecentPaperAdapter!!.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        // The network is checked again on each tap, because the list may have
                        // loaded while the device was online.
                        if (SpUtils.getNetState() == 0) {
                            ToastUtils.showToast("网络错误")
                            return
                        }
                        // getData can yield null for the position, and then the tap is ignored.
                        val paper = mTestRecentPaperAdapter?.getData(position)
                        if (paper != null) {
                            parentSupportFragment?.start(
                                StartTestDelegate.newInstance(
                                    Subject.TEST_PAPER,
                                    paper.id,
                                    mPaperSubject
                                )
                            )
                        }
                    }
                })
                contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).adapter = mTestRecentPaperAdapter
                // Requests recent papers for PAPER_ZY; the result is expected through
                // initPaperList.
                mPresenter.getTestPaperList(mPaperSubject)
            }
        }
    }

    /**
     * Replaces the recent-paper rows; for type 4 the adapter is null and this is a no-op.
     */
    fun initPaperList(paperList: List<RealTestPaperBean.PageInfoBean.ListBean>) {
        mTestRecentPaperAdapter?.setData(paperList)
    }

    /**
     * parentCategoryList fills the list on first load, and allCategory supplies fresh counts on
     * later loads; typeSubject is not read here.
     */
    fun initTestCategoryData(
        parentCategoryList: MutableList<ExamV2ExaminationPointListBean>,
        allCategory: MutableList<ExamV2ExaminationPointListBean>,
        typeSubject: Subject
    ) {
        refreshCategory(allCategory, parentCategoryList)
    }

    /**
     * 刷新列表
     */
    private fun refreshCategory(
        allCategory: MutableList<ExamV2ExaminationPointListBean>,
        parentCategoryList: MutableList<ExamV2ExaminationPointListBean>
    ) {
        // When the adapter is empty, the parent list is shown as is. Otherwise each existing row
        // is matched by id in allCategory, and only rows whose counts or content differ are copied
        // and redrawn. For example, a row with id 3 showing 10 done becomes 12 when allCategory
        // has id 3 with 12 done, and only that index is notified.
        mTestPointsAdapter?.let { adapter ->
            val myParentCategoryList = adapter.allData
            if (myParentCategoryList.isNotEmpty()) {
                // Rows with no match in allCategory stay unchanged. Parents that appear in
                // parentCategoryList after the first load are not added, because this branch never
                // calls setData.
                for ((index, item1) in myParentCategoryList.withIndex()) {
                    val item2 = allCategory.firstOrNull { it.id == item1.id }
                    if (item2 != null) {
                        if (item2.doneQstNum != item1.doneQstNum
                            || item2.totalQstNum != item1.totalQstNum
                            || item2.examinationPointContent != item1.examinationPointContent
                        ) {
                            item1.doneQstNum = item2.doneQstNum
                            item1.totalQstNum = item2.totalQstNum
                            item1.examinationPointContent = item2.examinationPointContent
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
            } else {
                // Only the top-level list is handed to the adapter; allCategory is used just for
                // matching on later refreshes.
                adapter.setData(parentCategoryList)
            }
        }
    }

    /**
     * Tells the base delegate to use lazy loading, which is where initLazyData gets its name.
     */
    override fun isLazy(): Boolean {
        return true
    }

}
