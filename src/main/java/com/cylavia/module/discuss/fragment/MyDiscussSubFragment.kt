/*
 * Lists the current user's essays with one review status, loaded page by page through
 * PullToRefreshFragment. The status comes in through arguments, is read once into mStatus, and
 * goes to the presenter with the stored user id and page number on every load. Item taps open the
 * essay detail, and upPgNums hands a total up to the enclosing MyDiscussDelegate so the tab title
 * shows it.
 */
package com.cylavia.module.discuss.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lhh.ptrrv.library.MySwipeRefresh.MySwipeRefreshLayout
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.module.discuss.adapter.DiscussQuestionSubAdapter
import com.cylavia.module.discuss.model.DiscussQuestionListContentBean
import com.cylavia.module.discuss.presenter.MyDiscussSubPresenter

/**
 * 我的作文批改的一页：当前用户按批改状态（KEY_STATUS）筛选的作文列表。
 */
class MyDiscussSubFragment
    : PullToRefreshFragment<DiscussQuestionListContentBean, MyDiscussSubPresenter>(true, true) {

    companion object {
        const val KEY_STATUS = "KEY_STATUS"

        fun newInstance(status: Int): MyDiscussSubFragment {
            val fragment = MyDiscussSubFragment()
            val args = Bundle()
            args.putInt(KEY_STATUS, status)
            fragment.arguments = args
            return fragment
        }
    }

    private var mStatus = 0

    override fun getIntentOrArgumentsData() {
        // A missing arguments bundle falls back to status 0.
        mStatus = arguments?.getInt(KEY_STATUS) ?: 0
    }

    override fun setAdapter(): BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder> {
        return DiscussQuestionSubAdapter()
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): MySwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    // currentPage and isRefresh come from the base class; only the status and the user id are
    // added here.
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        presenter.getDiscussQuestionSubData(SpUtils.getUserId(), mStatus, currentPage, isRefresh)
    }

    override fun onRvItemClick(
        adapter: BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // A null item for the position does nothing. The detail is started from the parent
        // MyDiscussDelegate when there is one, so it opens over the whole tabbed screen, and from
        // this fragment otherwise.
        adapter.getItem(position)?.let { item ->
            (parentFragment as? MyDiscussDelegate ?: this)
                .start(DiscussDetailDelegate.newInstance(item.id, DiscussDetailDelegate.TYPE_QUESTION, DiscussDetailDelegate.UPVIEW_MAINLIST, false))
        }
    }

    /** 总条数写到所属页签的标题上。 */
    fun upPgNums(total: Int) {
        (parentFragment as? MyDiscussDelegate)?.upPageCount(this, total)
    }

    override fun setContentView(): Any {
        return R.layout.item_discuss_follow_view_pager
    }

    override fun setPresenter(): MyDiscussSubPresenter {
        return MyDiscussSubPresenter(this)
    }
}
