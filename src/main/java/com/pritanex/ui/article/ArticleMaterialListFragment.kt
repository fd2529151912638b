/*
 * Shows a paged, pull-to-refresh list of writing materials for one category name given at
 * creation, narrowed further by sub-category tabs built from a server list. initView sets up the
 * list widget and then calls initData, which reads the category name, requests the tabs and loads
 * page 1. Refresh, tab selection and a successful view-count update all reset mCurrentPage to 1
 * and reload, while load-more raises it by one. getListDate turns mChooseName and mCurrentSubType
 * into request parameters and hands the reply to initVodData on success or onListFail on failure,
 * so page 1 replaces the adapter's items and later pages append to them.
 */
package com.pritanex.ui.article

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.model.ChooseCourseItemBean
import com.pritanex.bean.WriteMateriaBean
import com.pritanex.bean.WriteMaterialCateListBean
import com.pritanex.bean.WriteMaterialListBean
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.article.adapter.ArticleMaterialListAdapter
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate_New
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils

class ArticleMaterialListFragment : BaseDelegate_New() {
    /**
     * Created in initData, so it is null until then and every use goes through ?.
     */
    private var mArticleMaterialListAdapter: ArticleMaterialListAdapter? = null

    private var mIsAdapterAttachToRv: Boolean = false

    /**
     * Filled from the "chooseName" argument; the value "全部主题" makes getListDate send no
     * category-name filter.
     */
    var mChooseName: String = ""
    /**
     * Id of the selected sub-category tab: 0, the first tab, sends no sub-category filter, and a
     * tab whose item id is null sets -1, which is sent.
     */
    internal var mCurrentSubType = 0
    internal var mCurrentSubTypeName: String = ""
    /**
     * Tab models in the same order as the tabs. Index 0 is always the catch-all entry with id 0,
     * and the list is rebuilt on each successful category reply.
     */
    internal var mWriteMaterialCenterCate = ArrayList<ChooseCourseItemBean>()

    /**
     * Load-more raises it before the request and onListFail lowers it again, e.g. a failed page 3
     * returns it to 2.
     */
    internal var mCurrentPage = 1 // 当前第几页

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }


    override fun setContentView(): Any {

        return R.layout.fragment_am_list
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setSwipeEnable(true)
        // The footer is built on the inner RecyclerView and shows "正在加载" while the next page is
        // loading.
        val defaultLoadMoreView = DefaultLoadMoreView(context, contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).recyclerView)
        defaultLoadMoreView.setLoadmoreString("正在加载")

        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setLoadMoreFooter(defaultLoadMoreView)
        // The page is raised before the request, and isRefresh false keeps the refresh indicator
        // off so that initVodData appends rather than replaces.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setPagingableListener(PullToRefreshRecyclerView.PagingableListener {
            mCurrentPage++
            getListDate(false)
        })
        // Resetting to page 1 makes initVodData replace the whole list with the reply.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setOnRefreshListener {
            mCurrentPage = 1
            getListDate(true)

        }
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).addOnScrollListener(
                object : PullToRefreshRecyclerView.OnScrollListener {
                    // Any scroll while the refresh indicator shows hides it, whether or not the
                    // request has finished.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                        if (contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).isRefreshing) {
                            contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setOnRefreshComplete()
                        }
                    }

                    override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                    }
                })

        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setLayoutManager(LinearLayoutManager(context))
        // The list is passed as parent only for layout params; false keeps the empty view from
        // being attached here.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setEmptyView(LayoutInflater.from(context)
                .inflate(R.layout.view_empty, contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler) as ViewGroup, false))

        // Runs last because initData uses the list widget configured above.
        initData()



    }

    fun getCateDate() {

        OkGo.post<WriteMaterialCateListBean>(Address.URL_WRITE_MATERIAL_CATE_LIST)
                .execute(object : LoaderNetCallBacks<WriteMaterialCateListBean>(this@ArticleMaterialListFragment, false) {
                    override fun onResult(result: WriteMaterialCateListBean) {
                        if (result!!.success) {
                            mWriteMaterialCenterCate.clear()


                            // The catch-all tab is always first and checked; its id 0 makes
                            // getListDate leave out the sub-category parameter.
                            val bean = ChooseCourseItemBean()
                            bean.itemName = ("不限")
                            bean.itemId = 0
                            bean.isChecked = (true)
                            mWriteMaterialCenterCate.add(bean)

                            if (result.entity != null) {

                                for (item in result.entity!!) {
                                    // Only entries whose writeMaterialType is "2" become tabs; if
                                    // none match or entity is null, only the catch-all tab
                                    // remains.
                                    if (item.writeMaterialType == "2") {
                                        val bean1 = ChooseCourseItemBean()
                                        bean1.itemName = (item.writeMaterialName)
                                        bean1.itemId = item.id
                                        bean1.isChecked = false
                                        mWriteMaterialCenterCate.add(bean1)
                                    }
                                }
                            }

                            // Tabs are added in list order. The Material TabLayout selects the
                            // first tab added to an empty layout, and because the listener is
                            // attached afterwards, that selection loads nothing; the first page
                            // comes from initData.
                            for (courseBean in mWriteMaterialCenterCate) {
                                if (requireView().findViewById<TabLayout>(R.id.tl_sub_course_type) != null) {
                                    val tab = requireView().findViewById<TabLayout>(R.id.tl_sub_course_type).newTab()
                                    tab.setText(courseBean.itemName)
                                    requireView().findViewById<TabLayout>(R.id.tl_sub_course_type).addTab(tab)
                                }

                            }
                            if (requireView().findViewById<TabLayout>(R.id.tl_sub_course_type) != null) {
                                requireView().findViewById<TabLayout>(R.id.tl_sub_course_type).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                                    override fun onTabSelected(tab: TabLayout.Tab) {

                                        for (item in mWriteMaterialCenterCate) {
                                            // Tabs are matched by text, not position, so two
                                            // categories with the same name are both checked and
                                            // each sends its own page-1 request with its own id.
                                            if (TextUtils.equals(item.itemName, tab.getText())) {
                                                item.isChecked = true

                                                // E.g. selecting a tab whose item id is 7 sends
                                                // fkWriteMaterialCategoryFitPara=7 and requests page
                                                // 1 again.
                                                mCurrentSubType = item.itemId ?: -1
                                                mCurrentSubTypeName = item.itemName ?: "全部"
                                                mCurrentPage = 1
                                                getListDate(true)
                                            } else {
                                                item.isChecked = false
                                            }
                                        }
                                    }

                                    override fun onTabUnselected(tab: TabLayout.Tab) {

                                    }

                                    // Tapping the tab that is already selected does nothing, so it
                                    // does not reload.
                                    override fun onTabReselected(tab: TabLayout.Tab) {

                                    }
                                })
                            }
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }

                    // Errors are ignored here, and the tabs keep whatever they already held.
                    override fun onError(response: Response<WriteMaterialCateListBean>?) {}
                })

    }

    fun initData() {

        mChooseName = arguments?.getString("chooseName") ?: ""

        getCateDate()
        mArticleMaterialListAdapter = ArticleMaterialListAdapter(context)
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setAdapter(mArticleMaterialListAdapter)
        // A click reports the view count and opens the detail page; the two run independently.
        mArticleMaterialListAdapter?.setOnItemClickListener { adapter, view, position ->
            val material = adapter.getItem(position) as WriteMaterialListBean.WriteMaterialBean
            // The count sent is the client's copy plus one, e.g. 41 sends 42; success then reloads
            // page 1.
            updateCollectionData(material.id,
                    material.writeMaterialViewNum + 1)
            // The detail page opens only when content is present, through the parent fragment, and
            // gets the material id as well.
            if (material.writeMaterialContent != null) {
                parentSupportFragment?.start(ArticleMaterialDetailFragment.newInstance(material.writeMaterialContent, material.id))

            }
        }
        // Runs alongside the category request, and either reply may arrive first.
        getListDate(true)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }


    fun getListDate(isRefresh: Boolean) {
        // The indicator follows the request kind: shown for refreshes, cleared for load-more.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).isRefreshing = isRefresh
        val params = HashMap<String, String>()

        // E.g. page 2 of category X with tab 7 sends page=2, limit=10, writeMaterialType=1,
        // fkWriteMaterialCategoryTypeName=X and fkWriteMaterialCategoryFitPara=7.
        if (mChooseName != "全部主题") {
            params["fkWriteMaterialCategoryTypeName"] = mChooseName
        }
        if (mCurrentSubType != 0) {
            params["fkWriteMaterialCategoryFitPara"] = mCurrentSubType.toString()
        }

        // Page size is fixed at 10 and writeMaterialType is always 1.
        OkGo.post<WriteMaterialListBean>(Address.URL_WRITE_MATERIAL_LIST)
                .params("page", mCurrentPage).params("limit", 10)
                .params("writeMaterialType", 1)
                .params(params)
                .execute(object : LoaderNetCallBacks<WriteMaterialListBean>(this@ArticleMaterialListFragment, false) {
                    override fun onResult(result: WriteMaterialListBean) {
                        if (result!!.success) {
                            contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setOnRefreshComplete()
                            // A null entity is treated as an empty page.
                            initVodData(result.entity ?: emptyList())
                        } else {
                            ToastUtils.showToast(result.message)
                            onListFail()
                        }
                    }

                    // Network and parse errors go to the base callback first and then roll the
                    // page back like a failed reply.
                    override fun onError(response: Response<WriteMaterialListBean>?) {
                        super.onError(response)
                        onListFail()
                    }
                })
    }

    /**
     * A failed page ends the refresh indicator and the load-more, and is asked for again on the
     * next scroll.
     */
    private fun onListFail() {
        // The guard keeps the page at 1 or above, so a failed refresh stays on page 1.
        if (mCurrentPage > 1) {
            mCurrentPage--
        }
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setOnRefreshComplete()
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).onFinishLoading(true, false)
    }

    /**
     * Page 1 replaces the adapter's items and later pages append; an empty page leaves the adapter
     * unchanged and passes false instead of true to onFinishLoading.
     */
    private fun initVodData(cateList: List<WriteMaterialListBean.WriteMaterialBean>) {
        if (cateList.isNotEmpty()) {


            if (mCurrentPage == 1) {
                mArticleMaterialListAdapter?.setNewInstance(cateList.toMutableList())
            } else {
                mArticleMaterialListAdapter?.addData(cateList)
            }
            if (requireView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler) != null) {
                requireView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).onFinishLoading(true, false)
            }

        } else {
            if (requireView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler) != null) {
                requireView().findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).onFinishLoading(false, false)
            }
        }
    }

    companion object {


        /**
         * Stores the name under "chooseName", the key initData reads back.
         */
        fun newInstance(chooseName: String): ArticleMaterialListFragment {
            val args = Bundle()
            val fragment = ArticleMaterialListFragment()
            args.putString("chooseName", chooseName)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 提交素材浏览次数
     */
    fun updateCollectionData(id: Int, viewNum: Int) {
        // Posts the id and new count; on success the list reloads from page 1 to show the new
        // count, a failed reply shows its message, and errors only reach the base callback.
        OkGo.post<WriteMateriaBean>(Address.GET_UPDATE_WRITE_MATERIAL)
                .params("id", id)
                .params("writeMaterialViewNum", viewNum)
                .execute(object : LoaderNetCallBacks<WriteMateriaBean>(this@ArticleMaterialListFragment, false) {
                    override fun onResult(result: WriteMateriaBean) {
                        if (result!!.success) {
                            mCurrentPage = 1
                            getListDate(true)

                        } else {
                            ToastUtils.showToast(result.message)
                        }

                    }

                    override fun onError(response: Response<WriteMateriaBean>?) {
                        super.onError(response)

                    }
                })
    }


}
