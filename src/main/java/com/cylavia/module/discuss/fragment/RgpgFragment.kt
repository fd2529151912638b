/*
 * Shows the paged essay post list with likes, shares and a free-correction banner. initView wires
 * the pull-to-refresh list and the adapter callbacks to the presenter, and initData starts the
 * first load and the banner request. The public onGet, onChange and upDisTimes methods take the
 * results and update the adapter and views. mCurrentPage is the only paging state: a refresh sets
 * it back to 1, and every non-empty page moves it on by one. onBack is open so a subclass can pop
 * instead of finishing.
 */
package com.cylavia.module.discuss.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.MVPBaseDelegate_New
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.module.discuss.adapter.DiscussQuestionSubAdapter
import com.cylavia.module.discuss.model.DiscussQuestionListContentBean
import com.cylavia.module.discuss.presenter.DiscussQuestionSubPresenter
import com.cylavia.module.discuss.utils.DisUtil

/**
 * 人工批改作文列表（讨论区题目页面）：分页加载作文帖子、点赞、今日剩余免费批改次数提示。
 */
open class RgpgFragment : MVPBaseDelegate_New<DiscussQuestionSubPresenter>() {

    private lateinit var mAdapter: DiscussQuestionSubAdapter
    private var mCurrentPage = 1

    override fun setContentView(): Any {
        return R.layout.fragment_pg_rg1
    }

    override fun setPresenter(): DiscussQuestionSubPresenter {
        return DiscussQuestionSubPresenter(this)
    }

    /**
     * The list is looked up again on each call instead of being cached, so it needs contentView to
     * exist.
     */
    private fun recycler(): PullToRefreshRecyclerView =
        contentView.findViewById(R.id.discuss_mainrecycler)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBack() }
        contentView.findViewById<ImageView>(R.id.iv_discuss_msg).setOnClickListener {
            start(DiscussUserMessageDelegate())
        }
        val rv = contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
        rv.setSwipeEnable(true)
        val loadMore = DefaultLoadMoreView(context, rv.recyclerView)
        loadMore.setLoadmoreString("正在加载")
        rv.setLoadMoreFooter(loadMore)
        rv.setLayoutManager(LinearLayoutManager(context))
        // Load-more keeps mCurrentPage, so it asks for the page after the last non-empty one.
        rv.setPagingableListener { load(false) }
        rv.setOnRefreshListener {
            // A refresh restarts from page 1 before loading, and onGetDataSuccess then replaces
            // the adapter data.
            mCurrentPage = 1
            load(true)
        }
        mAdapter = DiscussQuestionSubAdapter()
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as DiscussQuestionListContentBean
            start(DiscussDetailDelegate.newInstance(bean.id, DiscussDetailDelegate.TYPE_QUESTION, DiscussDetailDelegate.UPVIEW_MAINLIST, false))
        }
        mAdapter.mOnDiscussInfoClickListener = (object : DiscussQuestionSubAdapter.OnDiscussUserInfoClickListener {
            override fun onDiscussUserInfoClick(data: DiscussQuestionListContentBean, position: Int) {
                start(DiscussUserInfoDelegate.newInstance(data.discussUserId, false))
            }

            override fun onDiscussFavClick(data: DiscussQuestionListContentBean, position: Int) {
                // position goes along with the request, and onChangeDiscussCommentFavSuccess takes
                // a position to find the row it updates.
                presenter.changeDiscussFav(data.id, SpUtils.getUserId(), data.discussUserId, 0, position)
            }

            override fun onDiscussShareClick(data: DiscussQuestionListContentBean, position: Int) {
                // Line breaks are stripped from the shared text, e.g. a\r\nb becomes ab.
                DisUtil.showDisShareDialog(
                    context, data.id,
                    data.discussArticleContent.replace("\r", "").replace("\n", "")
                )
            }
        })
        rv.setAdapter(mAdapter)
    }

    /** 返回：本页是所在Activity的根页面，关闭Activity。 */
    open fun onBack() {
        activity?.finish()
    }

    override fun initData(presenter: DiscussQuestionSubPresenter) {
        load(true)
        presenter.getUserDisTimes()
    }

    private fun load(isRefresh: Boolean) {
        // The spinner is turned on only for a refresh; a load-more passes false and shows only the
        // footer.
        recycler().setRefreshing(isRefresh)
        presenter.getDiscussQuestionSubData(SpUtils.getUserId(), mCurrentPage, isRefresh)
    }

    fun onGetDataSuccess(list: List<DiscussQuestionListContentBean>?, isRefresh: Boolean) {
        val rv = recycler()
        rv.setOnRefreshComplete()
        // The empty view shows only after a refresh that returns nothing; an empty load-more page
        // keeps the list visible.
        val empty = isRefresh && list.isNullOrEmpty()
        contentView.findViewById<FrameLayout>(R.id.fl_empty_container).visibility =
            if (empty) View.VISIBLE else View.GONE
        rv.visibility = if (empty) View.GONE else View.VISIBLE
        // For example, a refresh with 20 rows sets them, moves mCurrentPage from 1 to 2 and
        // reports a full page. A later load-more with 7 rows appends them, moves it to 3 and
        // reports a short page.
        if (isRefresh) mAdapter.setNewData(list?.toMutableList() ?: mutableListOf())
        else if (list != null) mAdapter.addData(list)
        // A page is only moved past once it arrived; a full page (20) may have a next one.
        if (!list.isNullOrEmpty()) mCurrentPage++
        rv.onFinishLoading((list?.size ?: 0) >= 20, false)
    }

    fun onGetDataFail(isRefresh: Boolean) {
        ToastUtils.showToast("网络错误")
        recycler().setOnRefreshComplete()
        // mCurrentPage has not moved, so after a failed load-more the footer is reset the same way
        // a full page resets it, and the next pull asks for that page again.
        if (!isRefresh) recycler().onFinishLoading(true, false)
    }

    fun onChangeDiscussCommentFavSuccess(msg: String?, position: Int) {
        ToastUtils.showToast(msg)
        // Returns after the toast if the row is gone, e.g. after a refresh replaced the list.
        val bean = mAdapter.getItem(position) ?: return
        // Toggles locally instead of refetching: 0 becomes 1 with the count up by one, e.g. 5 to
        // 6, and any other value becomes 0 with the count down by one.
        if (bean.ifLikeByQA == 0) {
            bean.ifLikeByQA = 1
            bean.discussLikeAmount += 1
        } else {
            bean.ifLikeByQA = 0
            bean.discussLikeAmount -= 1
        }
        mAdapter.notifyItemChanged(position)
    }

    fun onChangeDiscussCommentFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /** 今日剩余免费批改次数提示，次数为0时隐藏。 */
    fun upDisTimes(times: Int) {
        val banner = contentView.findViewById<FrameLayout>(R.id.fr_dismain_view)
        banner.visibility = if (times > 0) View.VISIBLE else View.GONE
        // The text is set even when times is 0, while the banner stays hidden.
        contentView.findViewById<TextView>(R.id.tv_dismain_nums).text = "活动：今天剩余免费批改还有${times}次,抓紧答题哦~"
        // Closing hides the banner only until the next upDisTimes call with times above 0.
        contentView.findViewById<ImageView>(R.id.img_dismain_close).setOnClickListener {
            banner.visibility = View.GONE
        }
    }
}
