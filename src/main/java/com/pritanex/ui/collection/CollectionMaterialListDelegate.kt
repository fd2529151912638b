/*
 * Shows a paged list of the user's collected writing materials, with a horizontal category strip
 * above it that filters the list. initView wires the pull-to-refresh list so that pull-down resets
 * mCurrentPage to 1 and load-more increments it, and both then call getListDate. initData builds
 * both adapters and starts the category request and the first page request. getListDate posts the
 * page, user id and optional category, then hands the answer to initVodData, which replaces or
 * appends rows, or to onListFail, which rolls the page counter back. mCurrentPage, mChooseName and
 * mCurrentSubType are shared state that every list request reads.
 */
package com.pritanex.ui.collection

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.model.ChooseCourseItemBean
import com.pritanex.bean.CollectionMaterialListBean
import com.pritanex.bean.Model
import com.pritanex.bean.WriteMaterialCateListBean
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.article.ArticleMaterialDetailFragment
import com.pritanex.ui.article.adapter.StringYearAdapter
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils

/**
 * description ：素材收藏列表界面
 */
class CollectionMaterialListDelegate : BaseDelegate() {
    private var mCollectionMaterialListAdapter: CollectionMaterialListAdapter? = null
    private var mStringYearAdapter: StringYearAdapter? = null
    /**
     * 1-based page number sent with each list request; page 1 replaces the adapter data, higher
     * pages append, and onListFail steps it back after a failed load-more.
     */
    var mCurrentPage = 1
    /**
     * Backs the category strip; after a successful getCateDate, entry 0 is the synthetic "不限"
     * entry and the rest are server categories of type "2".
     */
    private var mWriteMaterialCenterCate = ArrayList<ChooseCourseItemBean>()
    /**
     * Name of the tapped category; getListDate leaves out the category parameter only when this
     * equals "不限".
     */
    var mChooseName: String = ""
    private var mCurrentSubType: String = ""

    override fun setContentView(): Any {
        return R.layout.delegate_collection_material_list
    }

    companion object {
        fun newInstance(): CollectionMaterialListDelegate {
            return CollectionMaterialListDelegate()
        }
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Pops back to the previous fragment when there is one on the stack, otherwise closes the
        // hosting activity.
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        }

        // The category strip scrolls sideways; its adapter is attached later, in getCateDate's
        // success callback.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        contentView.findViewById<RecyclerView>(R.id.hot_mock_recy).layoutManager =
            layoutManager

        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list)
            .setSwipeEnable(true)

        val defaultLoadMoreView = DefaultLoadMoreView(
            context,
            contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list).recyclerView
        )
        defaultLoadMoreView.setLoadmoreString("正在加载")
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list)
            .setLoadMoreFooter(defaultLoadMoreView)
        // Load-more advances the page before requesting, so the request asks for the next page;
        // onListFail undoes the step if that request fails.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list)
            .setPagingableListener(
                PullToRefreshRecyclerView.PagingableListener {
                    //加载更多
                    mCurrentPage += 1
                    getListDate(false)
                }
            )
        // Pull-down restarts at page 1 so initVodData replaces the rows rather than appending to
        // them.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list)
            .setOnRefreshListener {
                //刷新数据
                mCurrentPage = 1
                getListDate(true)
            }
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list)
            .addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
                // Any scroll while the refresh indicator is showing ends it, so the indicator set
                // by getListDate is cleared by scrolling as well as by a response.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list).isRefreshing) {
                        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list)
                            .setOnRefreshComplete()
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
                override fun onScroll(
                    recyclerView: RecyclerView,
                    firstVisibleItem: Int,
                    visibleItemCount: Int,
                    totalItemCount: Int
                ) {
                }
            })

        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list).layoutManager =
            LinearLayoutManager(context)
        // The empty view is inflated against the list only for its layout params and is not
        // attached to it (third argument false).
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list)
            .setEmptyView(
                LayoutInflater.from(context).inflate(
                    R.layout.view_empty,
                    view!!.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list),
                    false
                )
            )
    }

    override fun initData() {
        // Answered asynchronously; the list request at the end of this method is sent alongside it
        // without waiting.
        getCateDate()
        mCollectionMaterialListAdapter = CollectionMaterialListAdapter(context)
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list).adapter =
            mCollectionMaterialListAdapter
        mCollectionMaterialListAdapter?.setOnItemClickListener { adapter, view, position ->
            val item =
                adapter.getItem(position) as CollectionMaterialListBean.CollectionMaterialFavListBean.CollectionMaterialFavBeanList
            // Only rows with non-empty content open the detail fragment, which receives that
            // content and fkWriteMaterialMain; other rows just show a toast.
            if (item.writeMaterialContent != null && !TextUtils.isEmpty(item.writeMaterialContent)) {
                start(
                    ArticleMaterialDetailFragment.newInstance(
                        item.writeMaterialContent, item.fkWriteMaterialMain
                    )
                )

            } else {
                ToastUtils.showToast("素材收藏内容为空")
            }
        }
        mStringYearAdapter = StringYearAdapter(requireContext())
        mStringYearAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ChooseCourseItemBean
            // Matches by name, not id: every entry whose name equals the tapped one is checked and
            // triggers its own reload from page 1, and all others are unchecked. Example: tapping
            // the second entry checks it, unchecks "不限", sets mCurrentSubType to its itemId as a
            // string and reloads page 1.
            for (datum in mWriteMaterialCenterCate) {
                if (item?.itemName == datum.itemName) {
                    datum?.setChecked(true)
                    mChooseName = datum?.itemName!!
                    mCurrentSubType = datum?.itemId.toString()
                    mCurrentPage = 1
                    getListDate(true)
                } else {
                    datum.setChecked(false)
                }
            }
            // Re-submitting the same list and notifying the adapter redraws the changed checked
            // states.
            mStringYearAdapter?.setNewInstance(mWriteMaterialCenterCate)
            mStringYearAdapter?.notifyDataSetChanged()
        }
        // Initial load of page 1 with the refresh indicator shown.
        getListDate(true)
    }


    /**
     * （素材中心）素材分类
     */
    fun getCateDate() {
        OkGo.post<WriteMaterialCateListBean>(Address.URL_WRITE_MATERIAL_CATE_LIST)
            .execute(object :
                LoaderNetCallBacks<WriteMaterialCateListBean>(delegate = this, needLoader = false) {
                override fun onResult(result: WriteMaterialCateListBean) {
                    if (result.success) {
                        mWriteMaterialCenterCate.clear()
                        // Synthetic first entry with itemId 0, checked by default; choosing it
                        // makes getListDate omit the category parameter.
                        val writeMaterialCenterBean = ChooseCourseItemBean()
                        writeMaterialCenterBean.itemName = "不限"
                        writeMaterialCenterBean.itemId = 0
                        writeMaterialCenterBean?.setChecked(true)
                        mWriteMaterialCenterCate.add(writeMaterialCenterBean)
                        result.entity?.forEach {
                            // Only categories whose writeMaterialType is "2" are offered; all
                            // others are skipped.
                            if (it.writeMaterialType == "2") {
                                val writeMaterialCenterBean = ChooseCourseItemBean()
                                writeMaterialCenterBean.itemName = it.writeMaterialName
                                writeMaterialCenterBean.itemId = it.id
                                writeMaterialCenterBean.setChecked(false)
                                mWriteMaterialCenterCate.add(writeMaterialCenterBean)
                            }
                        }
                        // The strip's adapter is attached only here, so if this request fails or
                        // errors the strip has no adapter and stays empty.
                        mStringYearAdapter?.setNewInstance(mWriteMaterialCenterCate)
                        contentView.findViewById<RecyclerView>(R.id.hot_mock_recy).adapter =
                            mStringYearAdapter
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<WriteMaterialCateListBean>?) {
                }
            })
    }

    /**
     * 素材列表获取
     */
    fun getListDate(isRefresh: Boolean) {
        // Shows the refresh indicator for a refresh and hides it for load-more; the success path
        // and onListFail both clear it again.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list).isRefreshing =
            isRefresh
        val map = HashMap<String, String>()
        // The category filter is sent only while a specific category, not "不限", is chosen.
        if (mChooseName != "不限") {
            map.put("fkWriteMaterialCategoryFitPara", mCurrentSubType)
        }
        // Pages are fixed at 10 rows and limited to the stored user id.
        OkGo.post<Model<CollectionMaterialListBean>>(Address.URL_SL_CP)
            .params("page", mCurrentPage)
            .params("limit", 10)
            .params("fkUserUser", SpUtils.getUserId())
            .params(map)
            .execute(object :
                LoaderNetCallBacks<Model<CollectionMaterialListBean>>(
                    delegate = this,
                    needLoader = false
                ) {
                override fun onResult(result: Model<CollectionMaterialListBean>) {
                    if (result.success) {
                        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list)
                            .setOnRefreshComplete()
                        // A null entity or list is treated as an empty page.
                        initVodData(result.entity?.writeMaterialFavList?.list as? MutableList<CollectionMaterialListBean.CollectionMaterialFavListBean.CollectionMaterialFavBeanList> ?: mutableListOf())
                    } else {
                        ToastUtils.showToast(result.message)
                        onListFail()
                    }
                }

                override fun onError(response: Response<Model<CollectionMaterialListBean>>?) {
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
        // Never goes below 1, so a failed page-1 refresh retries page 1. Example: load-more moves
        // the counter from 2 to 3, the request fails, the counter returns to 2, and the next
        // load-more asks for page 3 again.
        if (mCurrentPage > 1) {
            mCurrentPage -= 1
        }
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list).setOnRefreshComplete()
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list).onFinishLoading(true, false)
    }

    private fun initVodData(cateList: MutableList<CollectionMaterialListBean.CollectionMaterialFavListBean.CollectionMaterialFavBeanList>) {
        // Example: page 1 with 10 rows replaces the list and keeps load-more on; page 3 with 4
        // rows appends them.
        if (cateList.isNotEmpty()) {
            if (mCurrentPage == 1) {
                mCollectionMaterialListAdapter?.setNewInstance(cateList)
            } else {
                mCollectionMaterialListAdapter?.addData(cateList)
            }
            view!!.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list)
                .onFinishLoading(true, false)
        } else {
            // 第一页为空时清空旧列表
            if (mCurrentPage == 1) {
                mCollectionMaterialListAdapter?.setNewInstance(cateList)
            }
            // An empty page turns load-more off; on a later page the rows already shown stay, and
            // mCurrentPage keeps the empty page's number until a refresh resets it.
            view!!.findViewById<PullToRefreshRecyclerView>(R.id.rv_test_list)
                .onFinishLoading(false, false)
        }
    }

}
