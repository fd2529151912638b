package com.cylavia.module.discuss.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lhh.ptrrv.library.MySwipeRefresh.MySwipeRefreshLayout
import com.cylavia.academy.R
import com.cylavia.core.delegate.SwipeBackPullToRefreshFragment
import com.cylavia.core.ui.CustomPageTitleLayout_New
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.module.discuss.adapter.DiscussUserMessageAdapter
import com.cylavia.module.discuss.events.ReadMsgEvent
import com.cylavia.module.discuss.model.DiscussUserMessageBean
import com.cylavia.module.discuss.presenter.DiscussUserMessagePresenter

import org.greenrobot.eventbus.EventBus

class DiscussUserMessageDelegate :
    SwipeBackPullToRefreshFragment<DiscussUserMessageBean.MyMsgListBean, DiscussUserMessagePresenter>() {


    override fun setContentView(): Any {
        return R.layout.delegate_discuss_user_message
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): MySwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    override fun setAdapter(): BaseQuickAdapter<DiscussUserMessageBean.MyMsgListBean, BaseViewHolder> {
        val adapter = DiscussUserMessageAdapter()
        adapter.setMOnMessageClickListener(object : DiscussUserMessageAdapter.OnOnMessageClickListener{
            override fun onMessageClick(
                position: Int,
                data: DiscussUserMessageBean.MyMsgListBean,
                isOfficial: Boolean
            ) {
                // Official messages open the detail with type 0, and all others with type 2. The
                // discussion id comes from the message's fkTeaRecruitDiscuss.
                start(DiscussDetailDelegate.newInstance(data.fkTeaRecruitDiscuss, if (isOfficial) DiscussDetailDelegate.TYPE_OFFICIAL else DiscussDetailDelegate.TYPE_QUESTION, DiscussDetailDelegate.UPVIEW_ALL))
            }

            override fun onUserInfoClick(position: Int, attentionUserId: Int) {
                start(UserInfoFragment.newInstance(attentionUserId))
            }

        })
        return adapter
    }


    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout_New>(R.id.tl_title)
                .setOnBackClickListener(View.OnClickListener {
                    pop()
                })
    }

    override fun setPresenter(): DiscussUserMessagePresenter {
        return DiscussUserMessagePresenter(this)
    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // Messages are always loaded for the logged-in user id read from storage. No argument is
        // involved.
        presenter.getDiscussUserMessageData(SpUtils.readUserId(), currentPage, isRefresh)
    }


    /**
     * Item clicks are left empty on purpose. Navigation happens through the adapter's message and
     * user callbacks instead.
     */
    override fun onRvItemClick(
        adapter: BaseQuickAdapter<DiscussUserMessageBean.MyMsgListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
    }

    /**
     * This clears the stored unread message ids and count, then posts ReadMsgEvent so any
     * subscribed views can hide their new-message dot. Both stored values are reset before the
     * event is sent, so subscribers that read storage see them cleared.
     */
    fun disDotRead(){
        SpUtils.save(SpType.SHOW_NEW_MESSAGE_IDS, "")
        SpUtils.save(SpType.SHOW_NEW_MESSAGE_COUNT, 0)
        EventBus.getDefault().post(ReadMsgEvent("OK"))
    }

    override fun isLazy(): Boolean {
        return false
    }
}
