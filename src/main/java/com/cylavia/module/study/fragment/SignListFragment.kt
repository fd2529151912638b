/*
 * Shows a paged, pull-to-refresh list of entries fetched from the server and lets the user like an
 * entry. initView wires the refresh gesture to reset mCurrentPage and the load-more gesture to
 * advance it, and both then call getSignData; initData triggers the first load. getSignData posts
 * the user id, the list type and the page, builds the adapter on the first reply and hands the
 * entity to initSignList, which replaces rows on page 1 and appends them on later pages. The
 * adapter must exist before initSignList runs, because initSignList casts the list's adapter to
 * SignListAdapter.
 */
package com.cylavia.module.study.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.adapter.SignListAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.PublicBean
import com.cylavia.model.SignListBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.SpUtils

class SignListFragment : BaseFragment() {

    /**
     * Page sent with each request; initSignList compares it with 1 to decide between replacing and
     * appending rows.
     */
    private var mCurrentPage = 1

    /**
     * Overwritten from the "type" argument on every request; TYPE_MONTH makes a row click only
     * show the like count, while any other value allows liking.
     */
    var mType = TYPE_DAY

    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_sign_list, container, false)
    }

    override fun initView(view: View) {

        requireView().findViewById<PullToRefreshRecyclerView>(R.id.rv_sign_list).apply {
            this.setSwipeEnable(true)
            val loadMoreView = DefaultLoadMoreView(this@SignListFragment.context, recyclerView)
            loadMoreView.setLoadmoreString("正在加载")
            setLoadMoreFooter(loadMoreView)

            // Fires when the footer is reached; the page is raised before the request so the next
            // page is fetched.
            setPagingableListener {
                mCurrentPage++
                getSignData()
            }

            // Refresh starts again from page 1, so the reply replaces every row.
            setOnRefreshListener {
                mCurrentPage = 1
                getSignData()
            }

            addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                }

                // Any scroll while the refresh indicator shows dismisses it, even before the reply
                // arrives.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (this@apply.isRefreshing) {
                        this@apply.setOnRefreshComplete()
                    }
                }

                override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

                }

            })

            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            layoutManager = LinearLayoutManager(this@SignListFragment.context)

            setEmptyView(LayoutInflater.from(this@SignListFragment.context).inflate(R.layout.view_empty, this, false))
        }

    }

    override fun initData() {
        getSignData()
    }

    private fun getSignData() {
        // Reread on every call: with no arguments bundle it falls back to TYPE_DAY, but a bundle
        // without "type" gives getInt's default of 0.
        mType = arguments?.getInt("type") ?: TYPE_DAY
        getSimplePostRequest(
                Address.SIGN_LIST,
                "userId", SpUtils.getUserId(),
                "listType", mType,
                "currentPage", mCurrentPage
        )
                .execute(object : SimpleJsonCallback<PublicBean<SignListBean>, SignListFragment>(this, isForceTip = false) {
                    override fun onResult(model: PublicBean<SignListBean>) {

                        val rv = this@SignListFragment.requireView().findViewById<PullToRefreshRecyclerView>(R.id.rv_sign_list)

                        // The adapter is built once, on the first reply, with the mType of that
                        // moment; later replies reuse it.
                        if (rv.adapter == null) {
                            val adapter = SignListAdapter(this@SignListFragment.context, mType)
                            adapter.onItemClickListener = object : BaseRecyclerViewAdapter.OnItemClickListener {
                                override fun onItemClick(position: Int) {
                                    val data = adapter.getData(position)
                                    if (mType == TYPE_MONTH) {
                                        CommonUtils.showToast("共被点赞" + data.niceNum + "次")
                                    } else {
                                        // The flag and count change on screen before giveNice
                                        // posts the like, so the row updates at once.
                                        if (data.ifGiveNice == 0) {
                                            data.ifGiveNice = 1
                                            data.niceNum++
                                            adapter.notifyItemChanged(position)
                                            giveNice(data)
                                        } else {
                                            CommonUtils.showToast("您已经点过赞")
                                        }
                                    }
                                }

                            }

                            rv.adapter = adapter
                        }

                        // A reply with no entity, e.g. a failure, ends the load-more as an error does.
                        initSignList(model.entity ?: return rv.onFinishLoading(false, false))

                    }

                    // Runs after both success and error and stops the refresh spinner.
                    override fun afterAll() {
                        this@SignListFragment.requireView().findViewById<PullToRefreshRecyclerView>(R.id.rv_sign_list).setOnRefreshComplete()
                    }

                    // An error reports that no more data is coming, so load-more stops until the
                    // next refresh.
                    override fun afterError() {
                        this@SignListFragment.requireView().findViewById<PullToRefreshRecyclerView>(R.id.rv_sign_list).onFinishLoading(false, false)
                    }
                })
    }

    /**
     * Posts a like for the entry's id on behalf of the stored user; the reply body is not read.
     */
    internal fun giveNice(data: SignListBean.ClockSquareListBean) {

        this@SignListFragment.getSimplePostRequest(
                Address.SIGN_GIVE_NICE,
                "userId", SpUtils.getUserId(),
                "signId", data.id)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {

                    }
                })

    }

    internal fun initSignList(result: SignListBean) {
        // A null list is treated as empty.
        var list = result.clockSquareList ?: mutableListOf()


        val adapter = this@SignListFragment.requireView().findViewById<PullToRefreshRecyclerView>(R.id.rv_sign_list).adapter as SignListAdapter
        // Example: if page 3 returns no rows, the existing rows stay and the footer is told there
        // is no more data; if page 1 returns no rows, the list is cleared and the empty view
        // shows.
        if (list.size > 0) {
            if (mCurrentPage == 1) {
                adapter.setData(list)
            } else {
                adapter.appendData(list)
            }
            // Passing true keeps load-more enabled after a page that had rows.
            this@SignListFragment.requireView().findViewById<PullToRefreshRecyclerView>(R.id.rv_sign_list).onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) {
                adapter.clearData()
            }
            this@SignListFragment.requireView().findViewById<PullToRefreshRecyclerView>(R.id.rv_sign_list).onFinishLoading(false, false)
        }
    }

    companion object {

        const val TYPE_DAY = 1
        const val TYPE_MONTH = 2

        const val ITEM_SIZE_OFFSET = 10

    }

}
