/*
 * Shows a class's practice area in three tabs: a paged list of pending practices, a paged list of
 * finished practices, and an ability view made of a category tree list plus a web page graph. Tab
 * clicks only switch which page container is visible. The two lists are filled by POST requests
 * whose results replace the list on page one and append on later pages. The chosen exam subject is
 * kept in SpUtils and in mTypeSubject, and changing it through the drop-down popup reloads the
 * ability tree and the web graph. The popup must be created in initView before refreshTopTab runs,
 * because every tab switch and both lifecycle hooks read it.
 */
package com.cylavia.module.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.lzy.okgo.OkGo
import com.pritanex.bean.ClassPracticeBean
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.Model
import com.pritanex.bean.TestCategoryBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.ui.special_test_choose.SpecialTestChooseDelegate
import com.pritanex.ui.test_report.TestReportDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import com.cylavia.adapter.AbilityPointsCategoryAdapter
import com.cylavia.adapter.ClassPracticeDoneRecordAdapter
import com.cylavia.adapter.ClassPracticeRecordAdapter
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.ClassTestSubjectBean
import com.cylavia.module.mine.activity.ClassPracticeAbilityFullActivity
import com.cylavia.module.mine.activity.MyClazzDetailDelegate
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.view.ClassTestSubjectPop

import kotlinx.android.synthetic.main.fragment_class_practice.*

import me.yokeyword.fragmentation.SupportActivity

class ClassPracticeFragment : BaseFragment() {

    companion object {

        const val KEY_CLASS_ID = "KEY_CLASS_ID"

        /**
         * Builds the fragment with the class id in its arguments; initData reads it back under
         * KEY_CLASS_ID.
         */
        fun newInstance(classId: Int): ClassPracticeFragment {
            val fragment = ClassPracticeFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_CLASS_ID, classId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mToDoListAdapter: ClassPracticeRecordAdapter? = null
    /**
     * Page index for the pending list. Pull-to-refresh resets it to 1, and each further page
     * request raises it by one first. initToData compares it to 1 to choose between replacing and
     * appending.
     */
    private var mToDoCurrentPage = 1

    private var mDoneListAdapter: ClassPracticeDoneRecordAdapter? = null
    /**
     * Page index for the finished list, handled the same way by its own refresh and paging
     * listeners and by initDoneData.
     */
    private var mDoneCurrentPage = 1

    private var mAbilityPointsAdapter: AbilityPointsCategoryAdapter? = null

    private var mClassId = 0

    /**
     * Created in initClassTestSubjectPop, which initView calls. Reading it before that throws, so
     * anything that touches it must run after that call.
     */
    private lateinit var mClassTestSubjectPop: ClassTestSubjectPop

    /**
     * Its value is sent as subjectId for the ability tree and as the graph page's point id. It is
     * also the parentId that marks top-level ability points. initView and the popup overwrite this
     * default from the stored paper code.
     */
    private var mTypeSubject = Subject.TYPE_XC

    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_class_practice, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Closes the drop-down when the fragment is hidden, so it does not stay on top of another
        // screen.
        if (mClassTestSubjectPop.isShowing) mClassTestSubjectPop.dismiss()
    }

    /**
     *  选中顶部tab
     */
    private fun refreshTopTab(index: Int) {
        tv_top_tab_0.isSelected = false
        tv_top_tab_1.isSelected = false
        tv_top_tab_2.isSelected = false

        // Every tab switch closes the subject drop-down first.
        if (mClassTestSubjectPop.isShowing) mClassTestSubjectPop.dismiss()

        when (index) {
            0 -> {
                tv_top_tab_0.isSelected = true
                fl_page_0.visibility = View.VISIBLE
                fl_page_1.visibility = View.GONE
                fl_page_2.visibility = View.GONE
            }
            1 -> {
                tv_top_tab_1.isSelected = true
                fl_page_0.visibility = View.GONE
                fl_page_1.visibility = View.VISIBLE
                fl_page_2.visibility = View.GONE
            }
            else -> {
                tv_top_tab_2.isSelected = true
                fl_page_0.visibility = View.GONE
                fl_page_1.visibility = View.GONE
                fl_page_2.visibility = View.VISIBLE

                // Only the third tab reloads the graph page, using the current user id and
                // subject, so its content follows the latest subject choice.
                loadWeb("https://www.academy.example/H5/treeGraph.html?userId=${SpUtils.getUserId()}&fkPointId=${mTypeSubject.value}")
            }
        }
    }


    override fun initView(view: View?) {
        tv_top_tab_0.setOnClickListener { refreshTopTab(0) }
        tv_top_tab_1.setOnClickListener { refreshTopTab(1) }
        tv_top_tab_2.setOnClickListener { refreshTopTab(2) }

        rv_todo_list.setCommonState()
        rv_todo_list.setPagingableListener {
            // The counter rises before the request, so getToDoData sends the next page number.
            mToDoCurrentPage++
            getToDoData()
        }
        rv_todo_list.setOnRefreshListener {
            mToDoCurrentPage = 1
            getToDoData()
        }

        rv_done_list.setCommonState()
        rv_done_list.setPagingableListener {
            mDoneCurrentPage++
            getDoneData()
        }
        rv_done_list.setOnRefreshListener {
            mDoneCurrentPage = 1
            getDoneData()
        }

        (rv_ability_points.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_ability_points.isNestedScrollingEnabled = false
        rv_ability_points.layoutManager = LinearLayoutManager(context)
        rv_ability_points.isFocusableInTouchMode = false
        rv_ability_points.requestFocus()

        var classTestSubject = SpUtils.getClassTestSubject()
        tv_test_subject_title.text = TestUtils.getPaperSubjectNameByCode(classTestSubject)
        ll_test_subject_container.setOnClickListener { showPopUpWindow(!mClassTestSubjectPop.isShowing) }
        // Must run before the refreshTopTab call below, which reads the popup's showing state.
        initClassTestSubjectPop()

        /**
         *  全屏查看能力图谱
         */
        iv_full_screen.setOnClickListener {
            ClassPracticeAbilityFullActivity.startAction(context, mTypeSubject.value)
        }

        //  默认选中第一个tab
        refreshTopTab(0)
        // The title and mTypeSubject come from the stored paper code, so a subject picked earlier
        // is restored. The graph page is loaded now even though the first tab is showing, so the
        // third page already holds content.
        tv_test_subject_title.text = TestUtils.getPaperSubjectNameByCode(SpUtils.getClassTestSubject())
        //  获取科目
        mTypeSubject = TestUtils.getTypeSubjectByPaperCode(SpUtils.getClassTestSubject())
        loadWeb("https://www.academy.example/H5/treeGraph.html?userId=${SpUtils.getUserId()}&fkPointId=${mTypeSubject.value}")
    }

    private fun initClassTestSubjectPop() {
        mClassTestSubjectPop = ClassTestSubjectPop(context)
        // The arrow next to the subject title points up while the popup is open and down after it
        // closes.
        mClassTestSubjectPop.setOnShowOrDismissListener(object : ClassTestSubjectPop.OnShowOrDismissListener {
            override fun onShow() {
                iv_pop_arrow.setImageResource(R.mipmap.arrow_gray_up)
            }

            override fun onDismiss() {
                iv_pop_arrow.setImageResource(R.mipmap.arrow_gray_down)
            }
        })
        // Offers exactly three paper subjects, none preselected.
        val list = arrayListOf<ClassTestSubjectBean>()
        list.add(ClassTestSubjectBean(TestUtils.getPaperSubjectNameByCode(Subject.PAPER_XC.value), Subject.PAPER_XC.value, false, 0))
        list.add(ClassTestSubjectBean(TestUtils.getPaperSubjectNameByCode(Subject.PAPER_ZC.value), Subject.PAPER_ZC.value, false, 0))
        list.add(ClassTestSubjectBean(TestUtils.getPaperSubjectNameByCode(Subject.PAPER_GJ.value), Subject.PAPER_GJ.value, false, 0))
        mClassTestSubjectPop.getItemAdapter()?.mDataSource = list
        mClassTestSubjectPop.setOnItemClickListener(object : ClassTestSubjectPop.OnItemClickedListener {
            override fun itemClicked(itemBean: ClassTestSubjectBean) {
                mClassTestSubjectPop.dismiss()
                // A missing item id becomes paper code 0. Saving the choice lets the next initView
                // restore it. The pending and finished lists are not reloaded, because their
                // requests carry no subject.
                val paperSubject = itemBean.itemId ?: 0
                SpUtils.putClassTestSubject(paperSubject)
                tv_test_subject_title.text = TestUtils.getPaperSubjectNameByCode(paperSubject)
                mTypeSubject = TestUtils.getTypeSubjectByPaperCode(paperSubject)
                getAbilityData()
                loadWeb("https://www.academy.example/H5/treeGraph.html?userId=${SpUtils.getUserId()}&fkPointId=${mTypeSubject.value}")
            }
        })
    }

    /**
     * Called with the inverse of the current showing state, so each click on the subject row
     * toggles the popup.
     */
    private fun showPopUpWindow(isShow: Boolean) {
        if (isShow) {
            mClassTestSubjectPop.showAsDropDown(iv_pop_target)
        } else {
            mClassTestSubjectPop.dismiss()
        }
    }

    /**
     *  已做
     */
    private fun getDoneData() {
        // Requests ten finished records per page for this class and user.
        getSimplePostRequest(TestAddress.CLASS_DONE_PRACTICE,
                "page", mDoneCurrentPage,
                "limit", 10,
                "classId", mClassId,
                "userId", SpUtils.getUserId())
            .execute(object : SimpleJsonCallback<Model<ClassPracticeBean>, ClassPracticeFragment>(this, false, null, null, null) {
                override fun onResult(result: Model<ClassPracticeBean>) {
                    initDoneData(result)
                }

                override fun afterError() {
                    // Stops the loading indicator with false as the first argument, the same as
                    // the empty-result case.
                    rv_done_list.onFinishLoading(false, false)
                }

                override fun afterAll() {
                    // Ends the pull-to-refresh spinner whatever the outcome.
                    rv_done_list.setOnRefreshComplete()
                }
            })
    }

    /**
     * With mDoneCurrentPage at 1, a non-empty list replaces the adapter contents and attaches the
     * adapter on first use; on page 3, items are appended. An empty or null list on page 1 clears
     * old rows, while on a later page it leaves them unchanged. onFinishLoading gets true as its
     * first argument only when items arrived; it gets false for an empty list and for an
     * unsuccessful result.
     */
    private fun initDoneData(result: Model<ClassPracticeBean>) {
        if (result.success && result.entity != null) {
            if (result.entity?.list?.isNullOrEmpty() == false) {
                if (mDoneCurrentPage == 1) {
                    mDoneListAdapter?.setData(result.entity?.list)
                    if (rv_done_list.adapter == null) {
                        rv_done_list.adapter = mDoneListAdapter
                    }
                } else {
                    mDoneListAdapter?.appendData(result.entity?.list)
                }
                rv_done_list.onFinishLoading(true, false)
            } else {
                if (mDoneCurrentPage == 1) {
                    mDoneListAdapter?.clearData()
                    if (rv_done_list.adapter == null) {
                        rv_done_list.adapter = mDoneListAdapter
                    }
                }
                rv_done_list.onFinishLoading(false, false)
            }
        } else {
            rv_done_list.onFinishLoading(false, false)
        }
    }

    /**
     *  待做
     */
    private fun getToDoData() {
        // Asks for up to 100 pending records per page, ten times the finished list's page size.
        getSimplePostRequest(TestAddress.CLASS_TODO_PRACTICE,
                "page", mToDoCurrentPage,
                "limit", 100,
                "classId", mClassId,
                "userId", SpUtils.getUserId())
            .execute(object : SimpleJsonCallback<Model<ClassPracticeBean>, ClassPracticeFragment>(this, false, null, null, null) {
                override fun onResult(result: Model<ClassPracticeBean>) {
                    initToData(result)
                }

                override fun afterError() {
                    rv_todo_list.onFinishLoading(false, false)
                }

                override fun afterAll() {
                    rv_todo_list.setOnRefreshComplete()
                }
            })
    }

    /**
     * Applies the same replace-on-page-one, append-later rules as initDoneData to the pending list
     * and its counter.
     */
    private fun initToData(result: Model<ClassPracticeBean>) {
        if (result.success && result.entity != null) {
            if (result.entity?.list?.isNullOrEmpty() == false) {
                if (mToDoCurrentPage == 1) {
                    mToDoListAdapter?.setData(result.entity?.list)
                    if (rv_todo_list.adapter == null) {
                        rv_todo_list.adapter = mToDoListAdapter
                    }
                } else {
                    mToDoListAdapter?.appendData(result.entity?.list)
                }
                rv_todo_list.onFinishLoading(true, false)
            } else {
                if (mToDoCurrentPage == 1) {
                    mToDoListAdapter?.clearData()
                    if (rv_todo_list.adapter == null) {
                        rv_todo_list.adapter = mToDoListAdapter
                    }
                }
                rv_todo_list.onFinishLoading(false, false)
            }
        } else {
            rv_todo_list.onFinishLoading(false, false)
        }
    }

    /**
     * Posts the user, class and current subject id, then turns the flat point list into a tree for
     * AbilityPointsCategoryAdapter. It also runs after a subject change and from refreshData.
     */
    fun getAbilityData() {
        OkGo.post<Model<TestCategoryBean>>(TestAddress.CLASS_ABILITY_TREE)
            .params("userId", SpUtils.getUserId())
            .params("classId", mClassId)
            .params("subjectId", mTypeSubject.value)
            .execute(object : SimpleJsonCallback<Model<TestCategoryBean>, ClassPracticeFragment>(this, false, null, null, null) {
                override fun onResult(result: Model<TestCategoryBean>) {
                    // Nothing updates if the entity is missing. The counters below are also
                    // skipped when the point list is null.
                    if (result.entity == null) return

                    result.entity?.examV2ExaminationPointList?.let {

                        // Only the first point with parentId 0 is removed. This happens before
                        // grouping, so that point never appears as a child or a top item.
                        if (it.isNotEmpty()) {
                            //  移除根节点
                            it.remove(it.find { item: ExamV2ExaminationPointListBean -> item.parentId == 0 })
                            //  按parentId分组
                            val map: LinkedHashMap<Int, ArrayList<ExamV2ExaminationPointListBean>> = linkedMapOf()
                            // The LinkedHashMap keeps server order, so first and last below are
                            // the first and last siblings as received. Example: points A, B and C
                            // with parentId 7 give map[7] = [A, B, C], marking A as start and C as
                            // end.
                            it.forEach { point: ExamV2ExaminationPointListBean ->
                                val parentId = point.parentId
                                if (map[parentId] == null) map[parentId] = arrayListOf()
                                map[parentId]?.add(point)
                            }

                            //  分组后 给每组设置开头和结尾
                            map.forEach { entry ->
                                if (entry.value.isNotEmpty()) {
                                    // In a one-item group, the same point gets both flags.
                                    entry.value.first().isStart = true
                                    entry.value.last().isEnd = true
                                }
                            }

                            //  筛选第一层级项
                            val topItems = arrayListOf<ExamV2ExaminationPointListBean>()
                            // A point is top level when its parentId equals the current subject
                            // value. Top-level points always get hasChild true; other points get
                            // it only when some point names them as parent. childCategory stays
                            // null for a top-level point that has no group. Level is the number of
                            // comma-separated path parts minus 3, so a five-part path gives level
                            // 2.
                            it.forEach { point ->
                                point.hasParent = point.parentId != mTypeSubject.value
                                point.hasChild = !point.hasParent || map.keys.contains(point.id)
                                val split = point.path.split(",")
                                point.level = split.size - 3
                                if (point.hasChild) {
                                    point.childCategory = map[point.id]
                                }
                                if (!point.hasParent) {
                                    topItems.add(point)
                                }
                            }
                            // The adapter is created and attached once; later calls only replace
                            // its data with the new top items.
                            if (mAbilityPointsAdapter == null) {
                                mAbilityPointsAdapter = AbilityPointsCategoryAdapter(context)
                                rv_ability_points.adapter = mAbilityPointsAdapter
                            }
                            mAbilityPointsAdapter?.setData(topItems)
                        }

                        // These counters are set even when the point list is empty.
                        tv_done_count.text = result.entity?.allQuestionSum.toString()
                        tv_practice_count.text = result.entity?.userAnswerRecorSum.toString()
                        // The rate is multiplied by 100 and truncated by toInt, so 0.876 shows as
                        // 87.
                        tv_practice_correct_rate.text = (result.entity?.pjdtzql?.times(100))?.toInt().toString()
                    }
                }
            })
    }

    override fun initData() {
        // Missing arguments give class id 0.
        mClassId = arguments?.getInt(KEY_CLASS_ID) ?: 0
        // Both adapters are created here but attached to their lists only when the first page
        // result reaches initToData or initDoneData.
        mToDoListAdapter = ClassPracticeRecordAdapter(context!!)
        // Opens the practice chooser for the clicked record's paper and category.
        mToDoListAdapter?.setOnItemClickListener {
            mToDoListAdapter?.getData(it)?.let { data ->
                val mPaperId = data.paperId
                SpecialTestChooseDelegate.startAction(
                        context,
                        mPaperId,
                        false,
                        data.category
                )
            }
        }

        mDoneListAdapter = ClassPracticeDoneRecordAdapter(context!!)
        mDoneListAdapter?.setOnItemClickListener {
            // The report is started from the MyClazzDetailDelegate found in the host activity. If
            // the host is not a SupportActivity or that fragment is absent, the click does
            // nothing.
            mDoneListAdapter?.getData(it)?.let { data ->
                (activity as? SupportActivity)?.findFragment(MyClazzDetailDelegate::class.java)?.start(
                        TestReportDelegate.newInstance(
                                false,
                                0,
                                0,
                                data.examV2UserAnswerRecord,
                                Subject.PAPER_XC,
                                Subject.TEST_SPECIAL,
                                false,
                                false
                        )
                )
            }
        }

        // The three loads are sent one after another without waiting, so their results can arrive
        // in any order.
        getToDoData()
        getDoneData()
        getAbilityData()
    }

    //  对外做数据刷新的方法
    fun refreshData() {
        // The page counters are left unchanged here, so each list reloads its current page.
        getToDoData()
        getDoneData()
        getAbilityData()
    }

    private fun loadWeb(url: String) {
        // Reapplies all settings on every call before loading. JavaScript and DOM storage are
        // enabled for the graph page, and mixed content uses compatibility mode.
        val settings: WebSettings = wv_ability.settings
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.domStorageEnabled = true
        wv_ability.isFocusableInTouchMode = true
        // Setting a WebViewClient, even an empty one, keeps link navigation inside this WebView
        // instead of handing it to another app.
        wv_ability.webViewClient = object : WebViewClient() {}
        wv_ability.webChromeClient = object : WebChromeClient() {}
        wv_ability.loadUrl(url)
    }

    override fun onDestroy() {
        // Closes the popup before the fragment is destroyed, so its window is not left showing.
        if (mClassTestSubjectPop.isShowing) mClassTestSubjectPop.dismiss()
        super.onDestroy()
    }
}
