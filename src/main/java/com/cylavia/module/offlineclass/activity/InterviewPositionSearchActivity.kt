/*
 * Lets the user search interview positions for one class, keeps a search history and returns the
 * tapped position to the caller. initView wires the buttons and the paging list, and initData
 * reads the intent extras, loads history from the "positionSearch" cache entry and attaches the
 * adapters and the input watcher. A search or a refresh calls searchPosition with the shared
 * mCurrentKey and mCurrentPage, and initPositionData either replaces or appends rows depending on
 * that page. onDestroy writes the history back to the cache.
 */
package com.cylavia.module.offlineclass.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.InterviewPositionAdapter
import com.cylavia.adapter.SearchHistoryAdapter
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.InterviewPositionBean
import com.cylavia.model.PublicBean
import com.cylavia.model.SearchHistoryBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

import kotlinx.android.synthetic.main.activity_interview_position_search.*

/**
 * @desc: 面试岗位搜索界面
 */
class InterviewPositionSearchActivity : BaseActivity() {
    // Its getAllData list is reordered in place on each search and copied to the cache in
    // onDestroy.
    private var mHistoryAdapter: SearchHistoryAdapter? = null
    private var mPositionListAdapter: InterviewPositionAdapter? = null
    private val ITEM_SIZE_OFFSET = 10
    private var mClassId: Int = 0
    // One-based page number: 1 makes initPositionData replace the list, and any higher value makes
    // it append.
    private var mCurrentPage = 1
    // Set only when Search is tapped, not on every keystroke, so refresh and paging reuse the last
    // submitted key.
    private var mCurrentKey: String = ""
    // Comes from the "preSelectedId" extra (-1 when absent) and is passed to the adapter to mark
    // the current choice.
    private  var mPreSelectedId=-1//默认选中的的id

    // setContentView must run before initView and initData because the synthetic view properties
    // resolve against this layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interview_position_search)
        initView()
        initData()
    }

    /**
     * 初始化基本视图设置
     */
    private fun initView() {
        // This cancel handler lasts only until the first text change; the input watcher rebinds
        // it.
        tv_cancel.setOnClickListener {
            finish()
        }
        iv_back.setOnClickListener {
            finish()
        }
        rv_search_history.layoutManager = LinearLayoutManager(this)
        rv_search_result.setSwipeEnable(true)
        val footer = DefaultLoadMoreView(this, rv_search_result.recyclerView)
        footer.setLoadmoreString("正在加载")
        rv_search_result.setLoadMoreFooter(footer)
        rv_search_result.setPagingableListener {
            // The page is advanced before the request; a failed load steps mCurrentPage back, so
            // the next pull asks for that page again.
            mCurrentPage++
            searchPosition()

        }
        // A pull-to-refresh resets to page 1 but keeps mCurrentKey, so it reruns the last
        // submitted search.
        rv_search_result.setOnRefreshListener {
            mCurrentPage = 1
            searchPosition()
        }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_search_result?.setLayoutManager(linearLayoutManager)
        rv_search_result.setEmptyView(
            LayoutInflater.from(this).inflate(R.layout.view_empty, rv_search_result, false)
        )
        iv_clear_input.setOnClickListener {
            et_search_input.setText("")
            ll_search_history_container.visibility = View.VISIBLE
            rv_search_result.visibility = View.GONE
        }
        // This clears only the adapter; the cache copy is overwritten with the emptied list in
        // onDestroy.
        iv_clear_history.setOnClickListener {
            val list = mHistoryAdapter?.getAllData()
            //布置打开Dialog，直接一键清除
            if (list.isNullOrEmpty()) {
                CommonUtils.showErrorTip("没有记录")
            } else {
                mHistoryAdapter?.clearData()
                CommonUtils.showSuccessTip("已经清除")
            }
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
         mPreSelectedId = intent.getIntExtra("preSelectedId",-1)
        mClassId = intent.getIntExtra("classId", 0)
        mHistoryAdapter = SearchHistoryAdapter(this)
        // When nothing is cached yet, an empty bean is stored so a later read finds an entry.
        val bean = CacheUtils.get().getAsEntity("positionSearch", SearchHistoryBean::class.java)
        if (bean != null) {
            mHistoryAdapter?.setData(bean.mHistory)
        } else {
            CacheUtils.get().put("positionSearch", SearchHistoryBean())
        }
        // A tapped history entry only fills the input and puts the cursor at its end. The watcher
        // then shows "搜索", and the search runs only when that is tapped.
        mHistoryAdapter?.setOnItemClickListener { position ->
            val text = mHistoryAdapter?.getData(position)
            if (text != null) {
                et_search_input.setText(text)
                et_search_input.setSelection(text.length)
            }
        }
        rv_search_history.adapter = mHistoryAdapter
        mPositionListAdapter = InterviewPositionAdapter(this,mPreSelectedId,true)
        mPositionListAdapter?.setOnItemClickListener(object :
            InterviewPositionAdapter.OnItemClickListener {
            // Returns the item under "choosePosition" with RESULT_OK and closes the screen.
            override fun onItemClick(preId: Int, position: Int) {
                val data = mPositionListAdapter?.getData(position)
                if (data != null) {
                    mPositionListAdapter?.setPreSelectedId(data.id)
                    mPreSelectedId=data.id
                    val intent = Intent()
                    intent.putExtra("choosePosition", data)
                    setResult(Activity.RESULT_OK, intent)
                    mPositionListAdapter?.notifyDataSetChanged()
                    finish()
                }
            }
        })
        rv_search_result.setAdapter(mPositionListAdapter)
        et_search_input.addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // The button's label and its click handler are replaced on every text change, so
                // the button either searches or closes the screen.
                if (s != null && s.isNotEmpty()) {
                    tv_cancel?.text = "搜索"
                    iv_clear_input.visibility = View.VISIBLE
                    tv_cancel.setOnClickListener {
                        // Whitespace-only input passes the isNotEmpty check and trims to an empty
                        // key, which is searched and stored in history like any other key.
                        mCurrentKey = et_search_input.text.toString().trim()
                        mCurrentPage = 1
                        searchPosition()
                        ll_search_history_container.visibility = View.GONE
                        rv_search_result.visibility = View.VISIBLE
                        if (null != mHistoryAdapter) {
                            val list = mHistoryAdapter!!.getAllData()
                            // Moves the key to the front without duplicating it: history [a, b, c]
                            // plus a search for b gives [b, a, c].
                            if (list.contains(mCurrentKey)) {
                                list.remove(mCurrentKey)
                            }
                            list.add(0, mCurrentKey)
                            mHistoryAdapter?.notifyDataSetChanged()
                        }
                        hideInput()
                    }
                } else {
                    tv_cancel.text = "取消"
                    iv_clear_input.visibility = View.GONE
                    tv_cancel.setOnClickListener {
                        finish()
                    }

                }

            }

        })

    }

    /**
     * 搜索
     */
    private fun searchPosition() {
        // The key, the class and the page go in the request, with a fixed page size of 100.
        getSimplePostRequest(
            Address.QUERY_INTERVIEW_POSITION_LIST,
            "userId", SpUtils.getUserId(), "classId", mClassId, "appSearchPost", mCurrentKey,
            "pageSize", 100, "currentPage", mCurrentPage
        ).execute(object :
            SimpleJsonCallback<PublicBean<InterviewPositionBean>, InterviewPositionSearchActivity>(
                this, false
            ) {
            override fun onResult(result: PublicBean<InterviewPositionBean>) {
                initPositionData(result)
            }

            // Only a failed later page is rolled back. A failed first page keeps page 1 and leaves
            // the list unchanged.
            override fun afterError() {
                if (mCurrentPage > 1) {
                    mCurrentPage--
                    rv_search_result.onFinishLoading(true, false)
                }
            }

            // Runs after both success and error, so the refresh indicator always stops.
            override fun afterAll() {
                rv_search_result.setOnRefreshComplete()
            }
        })


    }

    private fun initPositionData(bean: PublicBean<InterviewPositionBean>?) {
        // The key is stored for every response, including empty ones.
        SpUtils.putSearchKeyWord(mCurrentKey)
        val post = bean?.entity?.classPostList
        // An empty first page clears stale rows from an earlier key. Either way, loading ends with
        // false as the first flag, unlike the true passed after a non-empty page.
        if (post.isNullOrEmpty()) {
            if (mCurrentPage == 1) {
                mPositionListAdapter?.clearData()
            }
            rv_search_result.onFinishLoading(false, false)
            return
        }
        if (mCurrentPage == 1) {
            mPositionListAdapter?.setData(post)
        } else {
            mPositionListAdapter?.appendData(post)
        }
        rv_search_result.onFinishLoading(true, false)
    }

    // Saves a copy of the adapter's current list, so clears and reorders made on this screen
    // persist.
    override fun onDestroy() {
        super.onDestroy()
        if (null != mHistoryAdapter) {
            val bean = SearchHistoryBean()
            bean.mHistory.addAll(mHistoryAdapter!!.getAllData())
            CacheUtils.get().put("positionSearch", bean)
        }
    }


}
