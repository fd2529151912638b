/*
 * Runs a keyword search screen with two tabs whose meaning depends on the jumpType extra. When
 * jumpType equals "shouye", the tabs search courses and classes; otherwise they search questions
 * and papers filtered by the mPaperSubject extra. A keyword from the keyboard, the cancel/search
 * button or a history row goes through doSearch, which sets mCurrentKey and page 1. getNetData
 * then routes it by mCurrentType and jumpType to one of four request methods, and each fills its
 * own list view through an init…Data or init…Bean method. mCurrentKey, mCurrentPage and
 * mCurrentType are shared by every request, so paging, refresh and tab switching all reuse the
 * same key and page counter. Search history lives in mHistoryAdapter and is written to the cache
 * per tab position on a tab change, on clearing and on destroy.
 */
package com.cylavia.module.recommend.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.RealTestPaperBean
import com.pritanex.bean.SearchQuestionBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.ZhLoadingCallBack
import com.pritanex.ui.question_search.adapter.SearchPaperAdapter
import com.pritanex.ui.question_search.adapter.SearchQuestionAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.adapter.ClassPackageListAdapter
import com.cylavia.adapter.CourseListAdapter
import com.cylavia.adapter.SearchHistoryAdapter
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ClassPackageListBean
import com.cylavia.model.CourseListBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.PublicBean
import com.cylavia.model.SearchHistoryBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeAiRobotActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.module.offlineclass.activity.ClassPackageSetActivity
import com.cylavia.module.plan.activity.CoursePlanDetailsActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_recommend_search.*

class RecommendSearchActivity: BaseActivity() {
    // Page size sent with every search, under limit, pageSize, or page for courses.
    private val ITEM_SIZE_OFFSET = 10
    // Position of the selected tab, 0 or 1 from the two tabs added in initView. It picks both the
    // request in getNetData and the history cache key.
    private var mCurrentType = 0
    // 1-based page shared by all four lists. Load-more increments it before the request, refresh
    // and new searches reset it to 1, and onSearchFail rolls it back when a later page fails.
    private var mCurrentPage = 1
    // Trimmed keyword of the last search. While it is empty getNetData sends nothing, so paging
    // and refresh do nothing after the input is cleared.
    private var mCurrentKey = ""
    // Assigned in initHistoryAdapter from initData, which runs after initView, so the listeners
    // registered in initView must not fire before onCreate ends.
    private lateinit var mHistoryAdapter: SearchHistoryAdapter
    // The four result adapters are created lazily on their first result and then reused; each is
    // bound to one of rv_search_result_1 to 4.
    private var mClassAdapter: ClassPackageListAdapter? = null
    private var mTwoAdapter: SearchPaperAdapter? = null
    private var mOneAdapter: SearchQuestionAdapter? = null
    private var mCourseAdapter: CourseListAdapter? = null
    // Sent as fkExamV2PaperCategroy in question and paper searches; 0 when the extra is absent.
    private var mPaperSubject: Int = 0
    var jumpType =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_search)
        mPaperSubject = intent.getIntExtra("mPaperSubject",0)
        // A missing extra makes getStringExtra return null, and toString turns that into the text
        // "null", so the screen falls into the question and paper mode.
        jumpType = intent.getStringExtra("jumpType").toString()
        // initView must come first because it adds the tabs and listeners. initData then creates
        // the history adapter and runs changeType to show the cached history of tab 0.
        initView()
        initData()
    }

    private fun initView() {
        iv_back.setOnClickListener {
            onBackPressed()
            hideInput()
        }
        tv_cancel.setOnClickListener {
            finish()
            hideInput()
        }
        tl_search_type.tabMode = TabLayout.MODE_FIXED

        // Tabs are added before the selection listener is attached, so the automatic selection of
        // the first added tab does not trigger a search.
        if(jumpType.equals("shouye")) {
            //添加tab选项卡
            val tab1 = tl_search_type.newTab()
            tab1.setText("网课")
            tl_search_type.addTab(tab1)
            val tab2 = tl_search_type.newTab()
            tab2.setText("班级")
            tl_search_type.addTab(tab2)
        } else {
            //添加tab选项卡
            val tab1 = tl_search_type.newTab()
            tab1.setText("题目")
            tl_search_type.addTab(tab1)
            val tab2 = tl_search_type.newTab()
            tab2.setText("试卷")
            tl_search_type.addTab(tab2)
        }


        CommonUtils.setIndicator(tl_search_type,resources.getDimension(com.nzh.common.R.dimen.x45).toInt(),resources.getDimension(com.nzh.common.R.dimen.x60).toInt())
        tl_search_type.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Order matters here. The history is saved under the old mCurrentType before it
            // changes, then changeType loads the new tab's history and writes mCurrentKey back
            // into the input, so doSearch repeats the same keyword in the new tab.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) return
                putSearchHistory()
                mCurrentType = tab.position
                changeType()
                changeInputHint()
                doSearch()
            }
        })
        rv_search_history.layoutManager = LinearLayoutManager(this)
        // Lists 1 to 4 hold questions, papers, courses and classes. Each load-more raises the
        // shared page and fetches without a loading dialog; each pull-to-refresh goes back to page
        // 1 with the same key.
        rv_search_result_1.setCommonStateWithNoDivider(200)
        rv_search_result_1.setPagingableListener {
            mCurrentPage++
            getNetData(false)
        }
        rv_search_result_1.setOnRefreshListener {
            mCurrentPage = 1
            getNetData(false)
        }
        rv_search_result_2.setCommonState(200)
        rv_search_result_2.setPagingableListener {
            mCurrentPage++
            getNetData(false)
        }
        rv_search_result_2.setOnRefreshListener {
            mCurrentPage = 1
            getNetData(false)
        }

        rv_search_result_3.setCommonState(200)
        rv_search_result_3.setPagingableListener {
            mCurrentPage++
            getNetData(false)
        }
        rv_search_result_3.setOnRefreshListener {
            mCurrentPage = 1
            getNetData(false)
        }
        rv_search_result_4.setCommonStateWithNoDivider(200)
        rv_search_result_4.setPagingableListener {
            mCurrentPage++
            getNetData(false)
        }
        rv_search_result_4.setOnRefreshListener {
            mCurrentPage = 1
            getNetData(false)
        }
        // Clearing the input empties mCurrentKey, so later scroll or refresh callbacks are ignored
        // by getNetData until the next search.
        iv_clear_input.setOnClickListener {
            et_search_input.setText("")
            mCurrentKey = et_search_input.text.trim().toString()
            ll_search_history_container.visibility = View.VISIBLE
            rv_search_result_1.visibility = View.GONE
            rv_search_result_2.visibility = View.GONE
            rv_search_result_3.visibility = View.GONE
            rv_search_result_4.visibility = View.GONE
            tv_search_count.visibility = View.GONE
        }
        // Clearing writes the now empty list to the current tab's cache entry at once, instead of
        // waiting for a tab change or onDestroy.
        iv_clear_history.setOnClickListener {
            val allData = mHistoryAdapter.getAllData()
            if (allData == null || allData.isEmpty()) {
                CommonUtils.showErrorTip("没有记录")
            } else {
                mHistoryAdapter.clearData()
                ll_search_history_container.visibility = View.GONE
                putSearchHistory()
                CommonUtils.showSuccessTip("已经清除")
            }
        }
        // Only the keyboard search action is consumed; any other action returns false and keeps
        // its default handling.
        et_search_input.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        changeInputHint()
        showSoftInput(et_search_input)
    }

    // A type other than 0 or 1 leaves the hint unchanged.
    private fun changeInputHint() {
        when (mCurrentType) {
            0 -> {
                if(jumpType.equals("shouye")){
                    et_search_input.hint = "请输入想要搜索的网课"
                } else {
                    et_search_input.hint = "请输入想要搜索的题目"
                }
            }
            1 -> {
                if(jumpType.equals("shouye")){
                    et_search_input.hint = "请输入想要搜索的班级"
                } else {
                    et_search_input.hint = "请输入想要搜索的试卷"
                }
            }
        }
    }

    // Dispatch table: type 0 goes to searchCourse with "shouye" and to searchOne otherwise; type 1
    // goes to searchClass or searchTwo.
    private fun getNetData(needLoading: Boolean) {
        if (TextUtils.isEmpty(mCurrentKey)) return
        et_search_input.clearFocus()
        when (mCurrentType) {
            0 ->  if(jumpType.equals("shouye")) searchCourse(needLoading) else searchOne(needLoading)
            1 -> if(jumpType.equals("shouye")) searchClass(needLoading) else searchTwo(needLoading)
        }
    }

    // Returns the cached history for the tab position, or null when nothing was stored; the key
    // depends on mCurrentType only.
    private fun getSearchHistory(): SearchHistoryBean? {
        return when (mCurrentType) {
            0 -> CacheUtils.get().getAsEntity("questionSearch", SearchHistoryBean::class.java)
            1 -> CacheUtils.get().getAsEntity("paperSearch", SearchHistoryBean::class.java)
            2 -> CacheUtils.get().getAsEntity("courseSearch", SearchHistoryBean::class.java)
            3 -> CacheUtils.get().getAsEntity("classSearch", SearchHistoryBean::class.java)
            else -> null
        }
    }

    // Builds a fresh bean from the adapter's current items and stores it under the current tab's
    // key; the !! throws if allData is null. Because it reads mCurrentType, a tab switch must call
    // it before changing the type.
    private fun putSearchHistory() {
        val bean = SearchHistoryBean()
        bean.mHistory.addAll(mHistoryAdapter.allData!!)
        when (mCurrentType) {
            0 -> CacheUtils.get().put("questionSearch", bean)
            1 -> CacheUtils.get().put("paperSearch", bean)
            2 -> CacheUtils.get().put("courseSearch", bean)
            3 -> CacheUtils.get().put("classSearch", bean)
        }
    }

    private fun initData() {
        initHistoryAdapter()
        // The watcher swaps tv_cancel between a search button and a close button. On empty text it
        // shows the history block only if the adapter holds entries.
        et_search_input.addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    tv_cancel.text = "搜索"
                    iv_clear_input.visibility = View.VISIBLE
                    // The click listener is replaced on every text change, overriding the one set
                    // in initView.
                    tv_cancel.setOnClickListener { doSearch() }
                    ll_search_history_container.visibility = View.GONE
                } else {
                    tv_result.visibility = View.GONE
                    tv_cancel.text = "取消"
                    iv_clear_input.visibility = View.GONE
                    tv_cancel.setOnClickListener {
                        hideInput()
                        finish()
                    }
                    // 先判断是否有缓存
                    if (mHistoryAdapter.allData.isEmpty()) {
                        ll_search_history_container.visibility = View.GONE
                    } else {
                        ll_search_history_container.visibility = View.VISIBLE
                    }
                }
            }
        })
        // Runs with mCurrentKey empty, so setText("") fires the watcher's empty branch, which
        // shows the history only when tab 0 has cached entries.
        changeType()
    }

    // Resets the page, loads the tab's history and hides every result list and the count. setText
    // comes last and fires the text watcher, whose visibility choice wins: with mCurrentKey "abc"
    // the history block ends up hidden even if the cache holds entries.
    private fun changeType() {
        mCurrentPage = 1
        val history = getSearchHistory()
        if (history != null && history.mHistory.size > 0) {
            // 缓存
            mHistoryAdapter.setData(history.mHistory)
            // 搜索历史
            ll_search_history_container.visibility = View.VISIBLE
        } else {
            mHistoryAdapter.clearData()
            ll_search_history_container.visibility = View.GONE
        }
        tv_search_count.visibility = View.GONE
        tv_search_count.text = ""
        et_search_input.setText(mCurrentKey)
        rv_search_result_1.visibility = View.GONE
        rv_search_result_2.visibility = View.GONE
        rv_search_result_3.visibility = View.GONE
        rv_search_result_4.visibility = View.GONE
    }

    /**
     * 初始化网课适配器
     */
    private fun initCourseAdapter() {
        if (null == mCourseAdapter) {
            mCourseAdapter = CourseListAdapter(this, true, false)
            // A sellType of "PACKAGE" opens the package page. Otherwise upgType 6 either fetches
            // AI course details when isok is true or opens the AI try-see page. A positive
            // ifPlanService opens the plan page, and the rest open details or try-see depending on
            // isok.
            mCourseAdapter!!.setOnItemClickListener { position ->
                val bean = mCourseAdapter?.getData(position) ?: return@setOnItemClickListener
                if (TextUtils.equals("PACKAGE", bean.sellType)) {
                    CoursePackageDetailsActivity.startAction(this, bean.id)
                } else {
                    if (bean.upgType == 6) {
                        if(bean.isok == true){
                            getAiCourseDetailById(bean.id,bean.fkAiCourseId);
                        }else{
                            CourseDetailsTrySeeAiRobotActivity.startAction(this, bean.id, true);
                        }
                    } else if (bean.ifPlanService > 0) {
                        CoursePlanDetailsActivity.startAction(this, bean.id)
                    } else {
                        // Comparing with true means any value other than true takes the try-see
                        // path.
                        if (bean.isok == true) // 如果支付过了
                        {
                            CourseDetailsActivity.startAction(this, bean.id)
                        } else {
                            CourseDetailsTrySeeActivity.startAction(this, bean.id)
                        }
                    }
                }
            }
            rv_search_result_3.adapter = mCourseAdapter
        }
    }
    /**
     * 初始化班级适配器
     */
    private fun initClassAdapter() {
        if (null == mClassAdapter) {
            mClassAdapter = ClassPackageListAdapter(this, true)
            // Classes with type 3 open ClassPackageSetActivity; every other type opens
            // ClassPackageDetailsActivity.
            mClassAdapter!!.setOnItemClickListener { position ->
                val bean = mClassAdapter?.getData(position) ?: return@setOnItemClickListener
                if (bean.type == 3) {
                    ClassPackageSetActivity.startAction(this, bean.id)
                } else {
                    ClassPackageDetailsActivity.startAction(this, bean.id)
                }
            }
            rv_search_result_4.adapter = mClassAdapter
        }
    }

    /**
     * 初始化一级适配器
     */
    private fun initOneAdapter() {
        if (null == mOneAdapter) {
            // The adapter is built only once, so it receives the keyword current at the first
            // question result; later searches pass no new key to it.
            mOneAdapter = SearchQuestionAdapter(this,mCurrentKey)
            mOneAdapter!!.setOnItemClickListener { position ->
                val bean = mOneAdapter?.getData(position) ?: return@setOnItemClickListener
                DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.MODE_TEST_LOOK_PARSE, bean.id)
            }
            rv_search_result_1.adapter = mOneAdapter
        }
    }

    /**
     * 初始化二级适配器
     */
    private fun initTwoAdapter() {
        if (null == mTwoAdapter) {
            mTwoAdapter = SearchPaperAdapter(this, true)
            // Opens the paper in DaiLiTwoActivity with MODE_TEST_ZY, passing the paper's category
            // and id.
            mTwoAdapter!!.setOnItemClickListener { position ->
                val bean = mTwoAdapter?.getData(position) ?: return@setOnItemClickListener
                DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.MODE_TEST_ZY,bean.fkExamV2PaperCategroy, bean.id)
            }
            rv_search_result_2.adapter = mTwoAdapter
        }
    }

    private fun initHistoryAdapter() {
        mHistoryAdapter = SearchHistoryAdapter(this)
        // A history entry fills the input, puts the cursor at its end and searches. setText also
        // fires the text watcher, which hides the history block.
        mHistoryAdapter.setOnItemClickListener { position ->
            val data: String = mHistoryAdapter.getData(position)
            mCurrentKey = data
            et_search_input.setText(data)
            et_search_input.setSelection(data.length)
            doSearch()
        }
        rv_search_history.adapter = mHistoryAdapter
    }

    /**
     * 搜索试卷
     *
     * @param needLoading
     */
    private fun searchTwo(needLoading: Boolean) {
        // Paper search sends the key, page, page size and mPaperSubject; results go to list 2.
        getSimplePostRequest(TestAddress.SEARCH_PAPERS,
            "headSearchByPaperMain", mCurrentKey,
            "page", mCurrentPage,
            "limit", ITEM_SIZE_OFFSET,
            "fkExamV2PaperCategroy", mPaperSubject)
            .execute(object : ZhLoadingCallBack<PublicBean<RealTestPaperBean>>(this@RecommendSearchActivity, needLoading) {
                override fun onResult(bean: PublicBean<RealTestPaperBean>) {
                    // Throws if the callback gives a null bean. The refresh spinner is stopped
                    // on a result here and in onSearchFail on an error.
                    initTwoData(bean!!.entity)
                    rv_search_result_2.setOnRefreshComplete()
                }

                override fun onError(response: Response<PublicBean<RealTestPaperBean>>?) {
                    super.onError(response)
                    onSearchFail(rv_search_result_2)
                }
            })
    }


    // Sends the user id, AI course id and course id as strings with GET. On success with an
    // entity, a non-zero fkAnswerRecordId resets the stored AI stage to 0 and opens the stage
    // page, while zero opens the first page. A missing entity and a non-success response both show
    // the same error toast.
    fun getAiCourseDetailById(courseId: Int, aiCourseId: Int) {
        val params = HashMap<String, String>()
        params.put("userId", SpUtils.getUserId().toString());
        params.put("aiCourseId", aiCourseId.toString());
        params.put("courseId", courseId.toString());
        OkGo.get<PublicBean<MyAiCourseBean.MyAiLiveListBean>>(Address.AI_DETAIL_BY_ID)
            .params(params)
            .execute(object :
                SimpleJsonCallback<PublicBean<MyAiCourseBean.MyAiLiveListBean>, RecommendSearchActivity>(
                    this@RecommendSearchActivity,
                    false,
                    null,
                    null,
                    null
                ) {
                override fun onResult(bean: PublicBean<MyAiCourseBean.MyAiLiveListBean>) {


                    if (bean?.success == true) {
                        var details = bean.entity
                        if (null != details) {
                            if (details!!.fkAnswerRecordId != 0) {
                                SpUtils.putAiStage(0);
                                CourseDetailsAiStageActivity1.startAction(
                                    this@RecommendSearchActivity,
                                    details
                                );
                            } else {
                                CourseDetailsAiFirstActivity.startAction(
                                    this@RecommendSearchActivity,
                                    details
                                );
                            }
                        } else {
                            ToastUtils.showToast("网课配置错误")
                        }
                    } else {
                        ToastUtils.showToast("网课配置错误")
                    }
                }
            })

    }
    // All four fill methods share this pattern. Page 1 replaces the list, or clears it when empty,
    // and later pages append. An empty page keeps earlier items and passes false as the first
    // argument of onFinishLoading, otherwise true. Example: page 1 with 10 papers sets 10, page 2
    // with 4 appends to 14, and an empty page 3 keeps 14.
    internal fun initTwoData(bean: RealTestPaperBean?) {
        initTwoAdapter()
        ll_search_history_container.visibility = View.GONE
        tv_search_count.visibility = View.VISIBLE
        val list = bean?.pageInfo?.list
        if (null == list || list.isEmpty()) {
            if (mCurrentPage == 1) {
                mTwoAdapter!!.clearData()
            }
            rv_search_result_2.onFinishLoading(false, false)
        } else {
            if (mCurrentPage == 1) {
                mTwoAdapter!!.setData(list)
            } else {
                mTwoAdapter!!.appendData(list)
            }
            rv_search_result_2.onFinishLoading(true, false)
        }
        tv_search_count.text =  "共" + bean?.pageInfo?.total + "份试卷"
        rv_search_result_2.visibility = View.VISIBLE
    }

    /**
     * 搜索题目
     *
     * @param needLoading
     */
    private fun searchOne(needLoading: Boolean) {
        // Question search sends the key, page, mPaperSubject and page size; results go to list 1.
        getSimplePostRequest(TestAddress.SEARCH_QUESTIONS,
            "headSearchByQuestionContent", mCurrentKey,
            "page", mCurrentPage,
            "fkExamV2PaperCategroy",mPaperSubject,
            "limit", ITEM_SIZE_OFFSET)
            .execute(object : ZhLoadingCallBack<PublicBean<SearchQuestionBean>>(this@RecommendSearchActivity, needLoading) {
                override fun onResult(bean: PublicBean<SearchQuestionBean>) {
                    initOneData(bean!!.entity)
                }

                // Here the refresh spinner stops in onFinish, which OkGo runs after both a result
                // and an error.
                override fun onFinish() {
                    super.onFinish()
                    rv_search_result_1.setOnRefreshComplete()
                }

                override fun onError(response: Response<PublicBean<SearchQuestionBean>>?) {
                    super.onError(response)
                    onSearchFail(rv_search_result_1)
                }
            })
    }

    // Same paging rules as initTwoData, for questions in list 1; the count line uses
    // pageInfo.total.
    internal fun initOneData(data: SearchQuestionBean?) {
        initOneAdapter()
        ll_search_history_container.visibility = View.GONE
        tv_search_count.visibility = View.VISIBLE
        val list = data?.pageInfo?.list
        if (null == list || list.isEmpty()) {
            if (mCurrentPage == 1) {
                mOneAdapter!!.clearData()
            }
            rv_search_result_1.onFinishLoading(false, false)
        } else {
            if (mCurrentPage == 1) {
                mOneAdapter!!.setData(list)
            } else {
                mOneAdapter!!.appendData(list)
            }
            rv_search_result_1.onFinishLoading(true, false)
        }
        tv_search_count.text ="共" + data?.pageInfo?.total + "个题目"
        rv_search_result_1.visibility = View.VISIBLE
    }
    /**
     * 搜索班级
     *
     * @param needLoading
     */
    private fun searchClass(needLoading: Boolean) {
        // Removes seven single characters anywhere in the key before sending it as name, so "A市B区"
        // becomes "AB". A key made only of those characters is still sent, as an empty name.
        var kw = mCurrentKey
                .replace("年", "")
                .replace("月", "")
                .replace("省", "")
                .replace("市", "")
                .replace("县", "")
                .replace("镇", "")
                .replace("区", "")
        // Class search sends type, kcType, provinceId and cityId as 0, the page size as pageSize
        // and the page as currentPage; results go to list 4.
        getSimplePostRequest(Address.GET_CLASS_PACKAGE_LIST,
            "name", kw,
            "type", 0,
            "kcType", 0,
            "provinceId", 0,
            "cityId", 0,
            "pageSize", ITEM_SIZE_OFFSET,
            "currentPage", mCurrentPage
        )
            .execute(object : ZhLoadingCallBack<PublicBean<ClassPackageListBean>>(this@RecommendSearchActivity, needLoading) {
                override fun onResult(bean: PublicBean<ClassPackageListBean>) {
                    // The !! throws if the callback passes null; the refresh spinner stops only
                    // after the list is filled.
                    initClassBean(bean!!)
                    rv_search_result_4.setOnRefreshComplete()
                }

                override fun onError(response: Response<PublicBean<ClassPackageListBean>>?) {
                    super.onError(response)
                    onSearchFail(rv_search_result_4)
                }
            })
    }
    // Same paging rules as initTwoData, for classes in list 4.
    internal fun initClassBean(bean: PublicBean<ClassPackageListBean>) {
        initClassAdapter()
        ll_search_history_container.visibility = View.GONE
        tv_search_count.visibility = View.VISIBLE
        // entity is read with a null check, so a response with no entity gives an empty list and a
        // count of 0; the course path checks entity for both the list and the total.
        val list = bean.entity?.classPackagePageList
        if (null == list || list.isEmpty()) {
            if (mCurrentPage == 1) {
                mClassAdapter!!.clearData()
            }
            rv_search_result_4.onFinishLoading(false, false)
        } else {
            if (mCurrentPage == 1) {
                mClassAdapter!!.setData(list)
            } else {
                mClassAdapter!!.appendData(list)
            }
            rv_search_result_4.onFinishLoading(true, false)
        }
        tv_search_count.text = "共" + (bean.entity?.page?.totalResultSize ?: 0) + "个班级"
        rv_search_result_4.visibility = View.VISIBLE
    }
    /**
     * 搜索网课
     *
     * @param needLoading
     */
    private fun searchCourse( needLoading: Boolean) {
        // Course search sends the page size under the name page and the page number under
        // currentPage, with upgType "-1" as a string and the stored user id; results go to list 3.
        getSimplePostRequest(Address.QUERY_COURSE_LIST,
            "name", mCurrentKey,
            "page", ITEM_SIZE_OFFSET,
            "currentPage", mCurrentPage,
            "upgType", "-1",
            "userId", SpUtils.getUserId().toString())
            .execute(object : ZhLoadingCallBack<PublicBean<CourseListBean>>(this@RecommendSearchActivity, needLoading) {
                override fun onResult(bean: PublicBean<CourseListBean>) {
                    initCourseBean(bean!!)
                    rv_search_result_3.setOnRefreshComplete()
                }

                override fun onError(response: Response<PublicBean<CourseListBean>>?) {
                    super.onError(response)
                    onSearchFail(rv_search_result_3)
                }
            })
    }

    /**
     * A failed search page ends the refresh and the load-more of its list, and is asked for again
     * on the next scroll.
     */
    private fun onSearchFail(rv: PullToRefreshRv) {
        // Example: a failed page 3 sets the page back to 2, so the next scroll asks for 3 again. A
        // failed page 1 keeps the page at 1 and only ends the refresh.
        if (mCurrentPage > 1) {
            mCurrentPage--
            rv.onFinishLoading(true, false)
        }
        rv.setOnRefreshComplete()
    }

    // Same paging rules as initTwoData, for courses in list 3.
    internal fun initCourseBean(bean: PublicBean<CourseListBean>) {
        initCourseAdapter()
        ll_search_history_container.visibility = View.GONE
        tv_search_count.visibility = View.VISIBLE
        val list = bean.entity?.CourseMergeList
        if (null == list || list.isEmpty()) {
            if (mCurrentPage == 1) {
                mCourseAdapter!!.clearData()
            }
            rv_search_result_3.onFinishLoading(false, false)
        } else {
            if (mCurrentPage == 1) {
                mCourseAdapter!!.setData(list)
            } else {
                mCourseAdapter!!.appendData(list)
            }
            rv_search_result_3.onFinishLoading(true, false)
        }
        tv_search_count.text = "共" + (bean.entity?.page?.totalResultSize ?: 0) + "个课程"
        rv_search_result_3.visibility = View.VISIBLE
    }



    /**
     * 执行搜索
     */
    private fun doSearch() {
        // A blank or spaces-only input does nothing: no request is sent and the history is
        // unchanged.
        mCurrentKey = et_search_input!!.text.toString().trim()
        if (mCurrentKey.isNotEmpty()) {
            // The keyword is stored through SpUtils as well as in the history list below.
            SpUtils.putSearchKeyWord(mCurrentKey)
            mCurrentPage = 1
            tv_result.visibility = View.VISIBLE
            // Only new searches pass true here, so only they show the loading dialog; paging and
            // refresh pass false.
            getNetData(true)
            ll_search_history_container.visibility = View.GONE
            val allData = mHistoryAdapter.allData
            // The key moves to the front without duplicates: history [a, b, c] and a search for b
            // give [b, a, c]. The list returned by allData is edited in place and then the adapter
            // is notified. The cache is written later, by putSearchHistory.
            if (allData.contains(mCurrentKey)) {
                allData.remove(mCurrentKey)
            }
            // 添加到第一位
            allData.add(0, mCurrentKey)
            mHistoryAdapter.notifyDataSetChanged()
        }
    }

    // Saves only the history of the tab selected at exit; the other tab's entries were saved when
    // that tab was left.
    override fun onDestroy() {
        super.onDestroy()
        // 退出时存储搜索历史
        putSearchHistory()
    }
}
