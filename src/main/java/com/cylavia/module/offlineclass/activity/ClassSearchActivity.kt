/*
 * Searches class packages by keyword. Search history is loaded from the "classSearch" cache entry
 * and shown until a search runs. Results then fill a paged pull-to-refresh list. Typing rewires
 * the right-hand button: with text it becomes the search action, and when empty it cancels and
 * closes the screen. mCurrentKey and mCurrentPage are shared by the search button, refresh,
 * load-more and initClassBean, which uses the page to decide between replacing and appending rows.
 * History edits live only in the adapter until onDestroy writes them back to the cache.
 */
package com.cylavia.module.offlineclass.activity

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.ClassPackageListAdapter
import com.cylavia.adapter.SearchHistoryAdapter
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ClassPackageListBean
import com.cylavia.model.PublicBean
import com.cylavia.model.SearchHistoryBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

class ClassSearchActivity : BaseActivity() {

    /**
     * Sent as pageSize with every request.
     */
    private val ITEM_SIZE_OFFSET = 10
    /**
     * Set to 1 by a new search or a refresh and incremented by load-more. initClassBean reads it
     * when the reply arrives.
     */
    private var mCurrentPage = 1// 结果页的页码
    /**
     * Set only when the search button is pressed. Refresh and load-more reuse it, even if the
     * input text has changed since.
     */
    private var mCurrentKey = ""

    private var mHistoryAdapter: SearchHistoryAdapter? = null // 搜索历史adapter
    private var mClassAdapter: ClassPackageListAdapter? = null // 搜索结果的adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_course_search)
        initView()
        initData()
    }

    private fun initView() {
        // 取消操作
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            hideInput()
            finish()
        }
        findViewById<RecyclerView>(R.id.rv_search_history).layoutManager = LinearLayoutManager(this)

        findViewById<PullToRefreshRv>(R.id.rv_search_result).setSwipeEnable(true)
        val loadMoreView = DefaultLoadMoreView(this, findViewById<PullToRefreshRv>(R.id.rv_search_result).recyclerView)
        loadMoreView.setLoadmoreString("正在加载")
        findViewById<PullToRefreshRv>(R.id.rv_search_result).setLoadMoreFooter(loadMoreView)

        //加载更多的监听
        findViewById<PullToRefreshRv>(R.id.rv_search_result).setPagingableListener {
            // Incremented before the request, so after page 1 a load-more sends currentPage 2.
            mCurrentPage++
            searchClass()
        }

        //刷新的监听
        findViewById<PullToRefreshRv>(R.id.rv_search_result).setOnRefreshListener {
            mCurrentPage = 1
            searchClass()
        }

        findViewById<PullToRefreshRv>(R.id.rv_search_result).addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // If the list is scrolled while the refresh indicator is still showing, the
                // indicator is ended.
                if (findViewById<PullToRefreshRv>(R.id.rv_search_result).isRefreshing) {
                    findViewById<PullToRefreshRv>(R.id.rv_search_result).setOnRefreshComplete()
                }
            }

            override fun onScroll(recyclerView: RecyclerView, first: Int,
                                  visible: Int, total: Int) {}

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
        })

        findViewById<PullToRefreshRv>(R.id.rv_search_result).setLayoutManager(LinearLayoutManager(this))
        findViewById<PullToRefreshRv>(R.id.rv_search_result).setEmptyView(LayoutInflater.from(this)
                .inflate(R.layout.view_empty, findViewById<PullToRefreshRv>(R.id.rv_search_result), false))

        findViewById<ImageView>(R.id.iv_clear_input).setOnClickListener {
            // Emptying the text also fires the watcher, which turns the button back into cancel.
            // History is shown again and the results and count are hidden.
            findViewById<EditText>(R.id.et_search_input).setText("")
            findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.VISIBLE
            findViewById<PullToRefreshRv>(R.id.rv_search_result).visibility = View.GONE
            findViewById<TextView>(R.id.tv_search_count).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_clear_history).setOnClickListener {
            // Only the adapter is cleared here. The cached history follows at onDestroy, which
            // saves whatever the adapter holds at that point.
            val items = mHistoryAdapter?.allData
            if (items != null && items.isNotEmpty()) {
                mHistoryAdapter?.clearData()
                CommonUtils.showSuccessTip("已经清除")
            } else {
                CommonUtils.showErrorTip("没有记录")
            }
        }

        showSoftInput(findViewById<EditText>(R.id.et_search_input))
    }

    private fun initData() {
        mHistoryAdapter = SearchHistoryAdapter(this)
        // 从缓存读取搜索历史
        val item = CacheUtils.get().getAsEntity("classSearch", SearchHistoryBean::class.java)
        if (item != null) {
            mHistoryAdapter?.setData(item.mHistory)
        } else {
            CacheUtils.get().put("classSearch", SearchHistoryBean())
        }

        // 设置单击事件
        mHistoryAdapter?.setOnItemClickListener { position ->
            val text = mHistoryAdapter?.getData(position)
            // Selecting a history entry fills the input and puts the caret at its end. It does not
            // search; it only triggers the watcher, so the user still presses search.
            if (text != null) {
                findViewById<EditText>(R.id.et_search_input).setText(text)
                findViewById<EditText>(R.id.et_search_input).setSelection(text.length)
            }
        }
        findViewById<RecyclerView>(R.id.rv_search_history).adapter = mHistoryAdapter

        // 搜索结果
        mClassAdapter = ClassPackageListAdapter(this, true)
        // Every result click sends an analytics event carrying the item's id and name. Type 3
        // items open the package set screen, and all other types open the package details screen.
        mClassAdapter?.setOnItemClickListener { position ->
            val data = mClassAdapter?.getData(position)
            data?.let {
                val map = HashMap<String, String>()
                map["id"] = it.id.toString()
                map["name"] = it.name
                MobclickAgent.onEvent(this, "11F", map)
                if (it.type == 3) {
                    ClassPackageSetActivity.startAction(this, it.id)
                } else {
                    ClassPackageDetailsActivity.startAction(this, it.id)
                }
            }
        }

        findViewById<PullToRefreshRv>(R.id.rv_search_result).setAdapter(mClassAdapter)

        // The button's click listener is replaced on each text change, so its action always
        // matches whether the input currently has text.
        findViewById<EditText>(R.id.et_search_input).addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_cancel).text = "搜索"
                    findViewById<ImageView>(R.id.iv_clear_input).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        // Whitespace-only input trims to an empty key, which is still searched and
                        // still added to history.
                        mCurrentKey = findViewById<EditText>(R.id.et_search_input).text.toString().trim()
                        SpUtils.putSearchKeyWord(mCurrentKey)
                        mCurrentPage = 1
                        val map = HashMap<String, String>()
                        map["keyWord"] = mCurrentKey
                        MobclickAgent.onEvent(this@ClassSearchActivity, "7F", map)
                        searchClass()
                        findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.GONE
                        findViewById<PullToRefreshRv>(R.id.rv_search_result).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_search_count).visibility = View.VISIBLE
                        // 添加搜索历史
                        val items = mHistoryAdapter?.allData
                        items?.let {
                            // Moves a repeated key to the front instead of duplicating it: history
                            // [b, a] becomes [a, b] after searching a, and [c, a, b] after
                            // searching c.
                            val isContains = it.contains(mCurrentKey)
                            if (isContains) {
                                it.remove(mCurrentKey)
                            }
                            it.add(0, mCurrentKey)

                            mHistoryAdapter?.notifyDataSetChanged()
                        }
                        hideInput()
                    }
                } else {
                    findViewById<TextView>(R.id.tv_cancel).text = "取消"
                    findViewById<ImageView>(R.id.iv_clear_input).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        hideInput()
                        finish()
                    }
                }
            }
        })

    }

    private fun searchClass() {
        // Sends the current key and page with page size 10, while type, kcType, provinceId and
        // cityId are always 0.
        getSimplePostRequest(Address.GET_CLASS_PACKAGE_LIST,
                "name", mCurrentKey,
                "type", 0,
                "kcType", 0,
                "provinceId", 0,
                "cityId", 0,
                "pageSize", ITEM_SIZE_OFFSET,
                "currentPage", mCurrentPage)
                .execute(object : SimpleJsonCallback<PublicBean<ClassPackageListBean>, ClassSearchActivity>(
                        this, false, null, null, null) {
                    override fun onResult(result: PublicBean<ClassPackageListBean>) {
                        initClassBean(result)
                    }

                    override fun afterError() {
                        // An error ends loading with the same arguments as an empty page.
                        findViewById<PullToRefreshRv>(R.id.rv_search_result).onFinishLoading(false, false)
                    }

                    override fun afterAll() {
                        // The refresh indicator is cleared here, in the afterAll hook.
                        findViewById<PullToRefreshRv>(R.id.rv_search_result).setOnRefreshComplete()
                    }

                })
    }

    /**
     * Page 1 replaces the rows and later pages append. An empty page 1 clears the list, while an
     * empty later page keeps the existing rows. The first onFinishLoading argument is true only
     * when rows arrived. The count uses totalResultSize, or 0 when the entity or page is null, so
     * 25 shows "共25门课".
     */
    private fun initClassBean(result: PublicBean<ClassPackageListBean>) {
        val list = result.entity?.classPackagePageList
        if (list != null && list.isNotEmpty()) {
            if (mCurrentPage == 1) {
                mClassAdapter?.setData(list)
            } else {
                mClassAdapter?.appendData(list)
            }
            findViewById<PullToRefreshRv>(R.id.rv_search_result).onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) {
                mClassAdapter?.clearData()
            }
            findViewById<PullToRefreshRv>(R.id.rv_search_result).onFinishLoading(false, false)
        }
        findViewById<TextView>(R.id.tv_search_count).text = "共" + (result.entity?.page?.totalResultSize ?: 0) + "门课"
    }

    override fun onResume() {
        super.onResume()

        // Sends an analytics event on every resume, not only the first.
        MobclickAgent.onEvent(this, "11G")

    }

    override fun onDestroy() {
        super.onDestroy()
        // 保存搜索历史到缓存
        val historyAdapter = mHistoryAdapter
        if (historyAdapter != null) {
            // A fresh bean receives every entry from the adapter, in the adapter's order. It then
            // overwrites the "classSearch" entry, so a cleared history is saved as empty.
            val bean = SearchHistoryBean()
            // 保存数据
            val history = bean.mHistory
            val allData = historyAdapter.allData
            history.addAll(allData)

            // 保存到缓存
            CacheUtils.get().put("classSearch", bean)
        }
    }

}
