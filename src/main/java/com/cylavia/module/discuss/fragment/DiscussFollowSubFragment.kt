/*
 * Shows one pull-to-refresh list of users: either those a user follows or that user's fans, chosen
 * by the type stored in the arguments. getData passes the logged-in user id, the viewed user id
 * and the refresh flag to the presenter. Tapping a row's follow button asks the presenter to
 * change that follow state. onChangeFollowSuccess then flips the item's status in place and
 * redraws only that row, while onChangeFollowFail shows the message.
 */
package com.cylavia.module.discuss.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import com.lhh.ptrrv.library.MySwipeRefresh.MySwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.module.discuss.adapter.DiscussFollowAdapter
import com.cylavia.module.discuss.model.DiscussFollowBean
import com.cylavia.module.discuss.presenter.DiscussFollowSubPresenter

class DiscussFollowSubFragment
    : PullToRefreshFragment<DiscussFollowBean.UserAttentionListBean, DiscussFollowSubPresenter>(false) {

    companion object {
        const val KEY_TYPE = "KEY_FOLLOW_TYPE"
        const val KEY_ATTENTION_USER_ID = "KEY_ATTENTION_USER_ID"
        const val TYPE_FOLLOW = 0
        const val TYPE_FANS = 1

        fun newInstance(type: Int,attentionUserId:Int): DiscussFollowSubFragment {
            val fragment = DiscussFollowSubFragment()
            val args = Bundle()
            args.putInt(KEY_TYPE, type)
            args.putInt(KEY_ATTENTION_USER_ID,attentionUserId)
            fragment.arguments = args
            return fragment
        }
    }

    private var mType = 0
    private var mAttentionUserId = 0

    // Assigned only in setAdapter, so calling onChangeFollowSuccess before the adapter is built
    // throws UninitializedPropertyAccessException.
    private lateinit var mAdapter: DiscussFollowAdapter

    override fun setAdapter(): BaseQuickAdapter<DiscussFollowBean.UserAttentionListBean, BaseViewHolder> {
        mAdapter = DiscussFollowAdapter()
        mAdapter.mOnDiscussFollowClickListener = object : DiscussFollowAdapter.OnDiscussFollowClickListener {
            override fun onDiscussFollowClick(hasFollow: Boolean, data: DiscussFollowBean.UserAttentionListBean, position: Int) {
                // hasFollow is not used; the position is passed along so that the success callback
                // can find and update the same row.
                presenter.changeFollow(SpUtils.readUserId(), data.attentionUserId, position)
            }
        }
        return mAdapter
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): MySwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    override fun getIntentOrArgumentsData() {
        // Missing arguments give type 0, which is the follow list.
        mType = arguments?.getInt(KEY_TYPE) ?: 0
        mAttentionUserId = arguments?.getInt(KEY_ATTENTION_USER_ID) ?: 0
    }

    // currentPage is not passed on, only isRefresh. A type other than the two constants loads
    // nothing.
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        when (mType) {
            TYPE_FOLLOW -> {
                presenter.getUserFollowList(SpUtils.readUserId(), mAttentionUserId, isRefresh)
            }
            TYPE_FANS -> {
                presenter.getUserFansList(SpUtils.readUserId(), mAttentionUserId, isRefresh)
            }
        }
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<DiscussFollowBean.UserAttentionListBean, BaseViewHolder>, view: View, position: Int) {
        // A null item ends the click with no action. The profile is started through the parent
        // fragment, so nothing opens if there is no parent.
        adapter.getItem(position)?.let { item ->
            parentSupportFragment?.start(DiscussUserInfoDelegate.newInstance(item.attentionUserId, true))
        }
    }

    override fun setContentView(): Any {
        return R.layout.item_discuss_follow_view_pager
    }

    override fun setPresenter(): DiscussFollowSubPresenter {
        return DiscussFollowSubPresenter(this)
    }

    // Status 0 becomes 1, and any other value becomes 0; for example, both 1 and 2 become 0.
    fun onChangeFollowSuccess(position: Int) {
        mAdapter.getItem(position)?.let { item ->
            if (item.status == 0) {
                //未关注 此时关注
                item.status = 1
            } else {
                //已关注 此时取消
                item.status = 0
            }
            mAdapter.notifyItemChanged(position)
        }
    }

    fun onChangeFollowFail(msg: String) {
        ToastUtils.showToast(msg)
    }
}
