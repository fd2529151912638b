/*
 * Runs a search screen for papers and questions with tabs, a text box, a saved history list and
 * two paged result lists. The tab position sets mCurrentType (0 for papers, 1 for questions), and
 * that value picks the cache key for the history, the request that QuestionSearchPresenter makes,
 * and the result list that is shown. The text watcher turns the right-hand button into a search
 * button while there is input. Pressing it sets mCurrentKey and mCurrentPage and asks the
 * presenter for data, and initSearchPapersData, initSearchQuestionData, onSearchFail and
 * onSearchFinish update the lists. History is kept in the history adapter and written to the cache
 * only on tab switch, on clearing the history and in onDestroy.
 */
package com.cylavia.testlib.ui.question_search

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.RealTestPaperBean
import com.cylavia.testlib.bean.SearchHistoryBean
import com.cylavia.testlib.bean.SearchQuestionBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.look_parse.LookParseDelegate
import com.cylavia.testlib.ui.question_search.adapter.SearchHistoryAdapter
import com.cylavia.testlib.ui.question_search.adapter.SearchPaperAdapter
import com.cylavia.testlib.ui.question_search.adapter.SearchQuestionAdapter
import com.cylavia.testlib.ui.question_search.adapter.TextAdapter
import com.cylavia.testlib.ui.start_test.StartTestDelegate
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.utils.ViewUtils
import com.cylavia.testlib.view.PullToRefreshRv
import kotlinx.android.synthetic.main.delegate_question_search.view.*
import me.yokeyword.fragmentation.SupportHelper

/**
 * Description: 习题搜索
 */
class QuestionSearchDelegate : BaseDelegate() {


    companion object {
        const val KEY_CATEGORY = "KEY_CATEGORY"
        /**
         * Stores the category in the arguments. initData reads it back, falling back to
         * Subject.PAPER_XC.value only when there are no arguments at all.
         */
        fun newInstance(category: Int): QuestionSearchDelegate {
            val result = QuestionSearchDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_CATEGORY, category)
            result.arguments = bundle
            return result
        }
    }

    /**
     * Same value as the selected tab position: 0 searches papers, 1 searches questions.
     */
    private var mCurrentType = 0
    /**
     * One-based page of the active search. A value of 1 makes the result handlers replace the
     * list, and any higher value makes them append to it.
     */
    var mCurrentPage = 1
    private lateinit var mHistoryAdapter: SearchHistoryAdapter
    /**
     * Last submitted search text. While it is empty, getNetData sends no request.
     */
    var mCurrentKey = ""
    private var mCategory = Subject.PAPER_XC.value

    /**
     * Both result adapters are built lazily on the first result of their type and then reused.
     */
    private var mPaperAdapter: SearchPaperAdapter? = null
    private var mQuestionAdapter: SearchQuestionAdapter? = null
    private lateinit var mPresenter: QuestionSearchPresenter


    override fun setContentView(): Any = R.layout.delegate_question_search

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            this.pop()
        }

        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            this.pop()
        }
        contentView.findViewById<TabLayout>(R.id.tl_search_type).tabMode = TabLayout.MODE_FIXED
        contentView.findViewById<TabLayout>(R.id.tl_search_type).addTab(contentView.findViewById<TabLayout>(R.id.tl_search_type).newTab().setText("试卷"))
        contentView.findViewById<TabLayout>(R.id.tl_search_type).addTab(contentView.findViewById<TabLayout>(R.id.tl_search_type).newTab().setText("试题"))
        // Both indicator sizes come from the same dimension resource.
        ViewUtils.setIndicator(contentView.findViewById<TabLayout>(R.id.tl_search_type), resources.getDimension(R.dimen.x120).toInt(), resources.getDimension(R.dimen.x120).toInt())
        contentView.findViewById<TabLayout>(R.id.tl_search_type).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0?.let {
                    // The history must be saved before mCurrentType changes, because
                    // putSearchHistory picks its cache key from the current type. It uses
                    // mHistoryAdapter, which is created in initData.
                    putSearchHistory()
                    mCurrentType = it.position
                    // changeType then loads the new type's history and clears the key and the
                    // results.
                    changeType()
                    changeInputHint()
                }
            }

        })
        contentView.findViewById<RecyclerView>(R.id.rv_search_history).layoutManager = LinearLayoutManager(this.context)

        // Both result lists share mCurrentPage and the same load-more and refresh logic.
        // getNetData searches only the active type, so only one list is in use at a time.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_search_result_1).setCommonState(200)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_search_result_1).setPagingableListener(object : PullToRefreshRecyclerView.PagingableListener {
            override fun onLoadMoreItems() {
                // The page is advanced before the request. onSearchFail steps it back if the
                // request fails.
                mCurrentPage++
                getNetData(needLoader = false)
            }
        })
        contentView.findViewById<PullToRefreshRv>(R.id.rv_search_result_1).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mCurrentPage = 1
                getNetData(needLoader = false)
            }
        })

        contentView.findViewById<PullToRefreshRv>(R.id.rv_search_result_2).setCommonState(200)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_search_result_2).setPagingableListener(object : PullToRefreshRecyclerView.PagingableListener {
            override fun onLoadMoreItems() {
                mCurrentPage++
                getNetData(needLoader = false)
            }
        })
        contentView.findViewById<PullToRefreshRv>(R.id.rv_search_result_2).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mCurrentPage = 1
                getNetData(needLoader = false)
            }
        })

        contentView.iv_clear_input.setOnClickListener {
            // Clearing the text also fires the watcher in initData, which restores the cancel
            // button.
            contentView.et_search_input.setText("")
            contentView.ll_search_history_container.visibility = View.VISIBLE
            contentView.rv_search_result_1.visibility = View.GONE
            contentView.rv_search_result_2.visibility = View.GONE
            contentView.tv_search_count.visibility = View.GONE
        }

        contentView.findViewById<ImageView>(R.id.iv_clear_history).setOnClickListener {
            val data = mHistoryAdapter.getAllData()
            // Clearing removes the current type's history from the adapter and from the cache,
            // because putSearchHistory then saves an empty list under that type's key.
            if (data != null && !data.isEmpty()) {
                mHistoryAdapter.clearData()
                contentView.ll_search_history_container.visibility = View.GONE
                putSearchHistory()
                ToastUtils.showToast("已经清除")
            } else {
                ToastUtils.showToast("没有记录")
            }
        }


        changeInputHint()
    }

    override fun initData() {
        mCategory = arguments?.getInt(KEY_CATEGORY) ?: Subject.PAPER_XC.value
        initHistoryAdapter()
        val contentView = getContentView()
        // The button's label and click action are reassigned on every text change, so it searches
        // while the box has text and closes the screen while it is empty.
        contentView.et_search_input.addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    getContentView().tv_cancel.text = "搜索"
                    getContentView().iv_clear_input.visibility = View.VISIBLE
                    getContentView().tv_cancel.setOnClickListener {
                        // The input is trimmed. If it holds only spaces the key becomes empty, and
                        // getNetData then sends no request.
                        mCurrentKey = getContentView().et_search_input.text.toString().trim()
                        mCurrentPage = 1
                        getNetData(needLoader = true)
                        getContentView().ll_search_history_container.visibility = View.GONE
                        val data = mHistoryAdapter.getAllData()
                        // The key is moved to the front of the history without a duplicate. For
                        // example, history [a, b] becomes [b, a] after searching b.
                        if (data.contains(mCurrentKey)) {
                            data.remove(mCurrentKey)
                        }
                        data.add(0, mCurrentKey)
                        mHistoryAdapter.notifyDataSetChanged()
                        // The history change stays in memory until the next putSearchHistory call.
                        SupportHelper.hideSoftInput(getContentView())
                    }
                    getContentView().ll_search_history_container.visibility = View.GONE
                } else {
                    getContentView().tv_cancel.text = "取消"
                    getContentView().iv_clear_input.visibility = View.GONE
                    getContentView().tv_cancel.setOnClickListener {
                        pop()
                    }
                    // With empty input, the history panel is shown only if the current type has
                    // any entries.
                    if (mHistoryAdapter.getAllData().isEmpty()) {
                        getContentView().ll_search_history_container.visibility = View.GONE
                    } else {
                        getContentView().ll_search_history_container.visibility = View.VISIBLE
                    }
                }
            }
        })

        mPresenter = QuestionSearchPresenter(this)

        // This is called after the watcher is attached, so its setText("") runs the empty-input
        // branch once and sets the button and the history panel.
        changeType()

    }

    private fun changeInputHint() {
        when (mCurrentType) {
            0 -> getContentView().et_search_input.hint = "请输入想要搜索的试卷名称"
            1 -> getContentView().et_search_input.hint = "请输入想要搜索的试题"
        }
    }

    /**
     * Called by the search button and by both load-more and refresh. It routes to the paper or
     * question request by mCurrentType with the current key and page.
     */
    fun getNetData(needLoader: Boolean) {
        if (TextUtils.isEmpty(mCurrentKey)) {
            return
        }
        when (mCurrentType) {
            0 -> searchPapers(needLoader)
            1 -> searchQuestions(needLoader)
        }
    }

    private fun searchPapers(needLoader: Boolean) {
        mPresenter.searchPapers(mCurrentKey, mCurrentPage, mCategory, needLoader)
    }

    private fun searchQuestions(needLoader: Boolean) {
        mPresenter.searchQuestions(mCurrentKey, mCurrentPage, mCategory, needLoader)
    }


    /**
     * 单独处理历史记录
     */
    private fun getSearchHistory(): SearchHistoryBean? {
        // Each type reads its own cache entry, so paper and question histories never mix. Any
        // other type gives null.
        return when (mCurrentType) {
            0 -> {
                CacheUtils.get().getAsEntity("paperSearch", SearchHistoryBean::class.java)
            }
            1 -> {
                CacheUtils.get().getAsEntity("questionSearch", SearchHistoryBean::class.java)
            }
            else -> null
        }

    }

    private fun putSearchHistory() {
        // Builds a fresh bean from the adapter's current list and overwrites the current type's
        // cache entry.
        val bean = SearchHistoryBean()
        val mHistory = bean.mHistory
        mHistory.addAll(mHistoryAdapter.getAllData())
        when (mCurrentType) {
            0 -> {
                CacheUtils.get().put("paperSearch", bean)
            }
            1 -> {
                CacheUtils.get().put("questionSearch", bean)
            }
        }
    }

    /**
     * 切换类型
     */
    private fun changeType() {
        // Resets the page, key, count text and result lists so that the new tab starts with no
        // search.
        mCurrentPage = 1
        val searchHistory = getSearchHistory()
        if (searchHistory != null && searchHistory.mHistory.size > 0) {
            mHistoryAdapter.setData(searchHistory.mHistory)
            getContentView().ll_search_history_container.visibility = View.VISIBLE
        } else {
            mHistoryAdapter.clearData()
            getContentView().ll_search_history_container.visibility = View.GONE
        }
        getContentView().tv_search_count.visibility = View.GONE
        getContentView().tv_search_count.text = ""
        mCurrentKey = ""
        // Setting empty text fires the watcher's empty branch, which sets the button back to
        // cancel.
        getContentView().et_search_input.setText(mCurrentKey)
        getContentView().rv_search_result_1.visibility = View.GONE
        getContentView().rv_search_result_2.visibility = View.GONE
    }

    /**
     * 初始话试卷适配器
     */
    private fun initPaperAdapter() {
        // The click listener and list binding are set only once, when the adapter is first
        // created.
        if (mPaperAdapter == null) {
            mPaperAdapter = SearchPaperAdapter(context)
            mPaperAdapter?.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    mPaperAdapter?.getData(position)?.let {
                        // Opens a paper test for the tapped paper. The subject is derived from the
                        // paper's category code through TestUtils.
                        start(StartTestDelegate.newInstance(Subject.TEST_PAPER, it.id, TestUtils.getPaperSubjectByCode(it.fkExamV2PaperCategroy)))
                    }
                }
            })
            getContentView().rv_search_result_1.setAdapter(mPaperAdapter)
        }
    }

    /**
     * 初始话试题适配器
     */
    private fun initQuestionAdapter() {
        if (mQuestionAdapter == null) {
            mQuestionAdapter = SearchQuestionAdapter(context)
            mQuestionAdapter?.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    mQuestionAdapter?.getData(position)?.let {
                        // Opens the answer view for the tapped question by its id.
                        start(LookParseDelegate.newInstance(it.id))
                    }
                }
            })
            getContentView().rv_search_result_2.setAdapter(mQuestionAdapter)
        }
    }

    /**
     * 初始化历史记录适配器
     */
    private fun initHistoryAdapter() {
        mHistoryAdapter = SearchHistoryAdapter(context)
        mHistoryAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Picking an entry only fills the box with the cursor at the end. The watcher
                // switches the button to search, and the user still has to press it to send the
                // request.
                mHistoryAdapter.getData(position)?.let {
                    mCurrentKey = it
                    getContentView().et_search_input.setText(it)
                    getContentView().et_search_input.setSelection(mCurrentKey.length)
                }
            }
        })
        getContentView().rv_search_history.setAdapter(mHistoryAdapter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Saves the current type's history when the screen is destroyed. The other type was
        // already saved when its tab was left.
        putSearchHistory()
    }

    /**
     * Handles a page of paper results. The first page replaces the list and later pages append to
     * it. An empty or missing list clears the adapter only on page 1.
     */
    fun initSearchPapersData(searchPapers: RealTestPaperBean?) {
        initPaperAdapter()
        searchPapers?.pageInfo?.list?.let {
            if (!it.isEmpty()) {
                if (mCurrentPage == 1) {
                    mPaperAdapter?.setData(it)
                } else {
                    mPaperAdapter?.appendData(it)
                }
                // The first argument is true only when this page returned items. Every empty or
                // missing page passes false.
                getContentView().rv_search_result_1.onFinishLoading(true, false)
            } else {
                if (mCurrentPage == 1) {
                    mPaperAdapter?.clearData()
                }
                getContentView().rv_search_result_1.onFinishLoading(false, false)
            }
        } ?: kotlin.run {
            if (mCurrentPage == 1) {
                mPaperAdapter?.clearData()
            }
            getContentView().rv_search_result_1.onFinishLoading(false, false)
        }
        // The count comes from the response's total, not from the number of items loaded so far.
        getContentView().tv_search_count.text = "共${searchPapers?.pageInfo?.total}份试卷"
        getContentView().tv_search_count.visibility = View.VISIBLE
        getContentView().rv_search_result_1.visibility = View.VISIBLE
    }

    /**
     * Same flow as initSearchPapersData, using the question adapter and the second result list.
     */
    fun initSearchQuestionData(searchQuestions: SearchQuestionBean?) {
        initQuestionAdapter()
        searchQuestions?.pageInfo?.list?.let {
            if (!it.isEmpty()) {
                if (mCurrentPage == 1) {
                    mQuestionAdapter?.setData(it)
                } else {
                    mQuestionAdapter?.appendData(it)
                }
                getContentView().rv_search_result_2.onFinishLoading(true, false)
            } else {
                if (mCurrentPage == 1) {
                    mQuestionAdapter?.clearData()
                }
                getContentView().rv_search_result_2.onFinishLoading(false, false)
            }
        } ?: kotlin.run {
            if (mCurrentPage == 1) {
                mQuestionAdapter?.clearData()
            }
            getContentView().rv_search_result_2.onFinishLoading(false, false)
        }
        getContentView().tv_search_count.text = "共${searchQuestions?.pageInfo?.total}道试题"
        getContentView().tv_search_count.visibility = View.VISIBLE
        getContentView().rv_search_result_2.visibility = View.VISIBLE
    }

    /**
     * Undoes the page advance from load-more, so the next load asks for the same page again. For
     * example, a failed page 3 leaves mCurrentPage at 2. A failed first page stays at 1.
     */
    fun onSearchFail() {
        if (mCurrentPage > 1) mCurrentPage--
        (if (mCurrentType == 0) getContentView().rv_search_result_1 else getContentView().rv_search_result_2).onFinishLoading(true, false)
    }

    /**
     * Stops the refresh spinner on both lists, since either one may have started the request.
     */
    fun onSearchFinish() {
        getContentView().rv_search_result_1.isRefreshing = false
        getContentView().rv_search_result_2.isRefreshing = false
    }
}
