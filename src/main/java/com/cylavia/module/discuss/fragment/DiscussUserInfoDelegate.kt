package com.cylavia.module.discuss.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lhh.ptrrv.library.MySwipeRefresh.MySwipeRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.delegate.SwipeBackPullToRefreshFragment
import com.cylavia.core.ui.CustomPageTitleLayout_New
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.module.discuss.adapter.DiscussQuestionSubAdapter
import com.cylavia.module.discuss.enums.DisUpType
import com.cylavia.module.discuss.events.DiscussUpdateEvent
import com.cylavia.module.discuss.model.DiscussQuestionListContentBean
import com.cylavia.module.discuss.presenter.DiscussUserInfoPresenter
import com.cylavia.module.discuss.utils.DisUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiscussUserInfoDelegate : SwipeBackPullToRefreshFragment<DiscussQuestionListContentBean, DiscussUserInfoPresenter>() {

    companion object {
        const val KEY_ATTENTION_USER_ID = "KEY_ATTENTION_USER_ID"
        const val KEY_IS_TEACHER_UI = "KEY_IS_TEACHER_UI"

        /**
         *
         * @param attentionUserId 关注用户的id
         */
        fun newInstance(attentionUserId: Int, isTeacherUI: Boolean = false): DiscussUserInfoDelegate {
            val fragment = DiscussUserInfoDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_ATTENTION_USER_ID, attentionUserId)
            bundle.putBoolean(KEY_IS_TEACHER_UI, isTeacherUI)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mAttentionUserId = 0
    private var isTeacherUI = false   //老师界面

    private lateinit var mAdapter: DiscussQuestionSubAdapter


    override fun setContentView(): Any {
        return R.layout.delegate_discuss_user_info
    }

    override fun setPresenter(): DiscussUserInfoPresenter {
        return DiscussUserInfoPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        mAttentionUserId = arguments?.getInt(KEY_ATTENTION_USER_ID) ?: 0
        // The non-null assertion throws when the fragment was created without arguments. Use
        // newInstance, which always sets both keys.
        isTeacherUI = arguments?.getBoolean(KEY_IS_TEACHER_UI, false)!!
        // The page is the current user's own when the stored user id equals the viewed id. This
        // same test is passed to the adapter in setAdapter.
        if (SpUtils.readUserId() == mAttentionUserId) {
            contentView.findViewById<CustomPageTitleLayout_New>(R.id.tl_title).setTitle("个人主页")
        } else {
            contentView.findViewById<CustomPageTitleLayout_New>(R.id.tl_title).setTitle("Ta的主页")
        }
        contentView.findViewById<CustomPageTitleLayout_New>(R.id.tl_title)
                .setOnBackClickListener(View.OnClickListener {
                    pop()
                })
        MobclickAgent.onEvent(context, "ZW-3")
    }

    /**
     * 刷新标题显示
     */
    fun upDisTimes(times: Int) {
        val length: Int = times.toString().length
        val desc = "剩余批改$times"
        val builder = SpannableStringBuilder()
        builder.append(desc)
        // The colored range starts at index 4, just past the four-character prefix, and spans the
        // digits of times. For times = 12 the text is "剩余批改12" and indices 4 to 6 are colored. A
        // negative times also colors its minus sign, because length counts it.
        builder.setSpan(
            ForegroundColorSpan(resources.getColor(com.nzh.repository.R.color.ColorMain)),
            4,
            length + 4,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        contentView.findViewById<CustomPageTitleLayout_New>(R.id.tl_title).showConfirmByStyle(builder)
    }


    override fun setAdapter(): BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder> {
        // setAdapter reads isTeacherUI and mAttentionUserId, so it only sees the argument values
        // if initView has already run.
        mAdapter = DiscussQuestionSubAdapter(isTeacherUI, SpUtils.readUserId() == mAttentionUserId)
        mAdapter.mOnDiscussInfoClickListener = object : DiscussQuestionSubAdapter.OnDiscussUserInfoClickListener {
            override fun onDiscussUserInfoClick(data: DiscussQuestionListContentBean, position: Int) {
            }

            override fun onDiscussFavClick(data: DiscussQuestionListContentBean, position: Int) {
                // Both ids are sent along with the row position. The success callback uses that
                // position to find the item to flip.
                presenter.changeDiscussFav(data.id, SpUtils.readUserId(), mAttentionUserId, position = position)
            }

            override fun onDiscussShareClick(data: DiscussQuestionListContentBean, position: Int) {
                // Carriage returns and line feeds are removed before the text goes to the share
                // dialog.
                val shareText = data.discussArticleContent.replace("\r","").replace("\n","")
                DisUtil.showDisShareDialog(context, data.id, shareText)
            }

        }
        return mAdapter
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_user_discuss)
    }

    override fun setSwipeRefreshView(): MySwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        presenter.getUserDiscussData(SpUtils.readUserId(), mAttentionUserId, currentPage, isRefresh)
    }


    override fun onRvItemClick(
            adapter: BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder>,
            view: View,
            position: Int
    ) {
        val itemData = adapter.getItem(position) ?: return
        // Detail screens opened from here always pass type 2 and carry the teacher-UI flag
        // through.
        start(DiscussDetailDelegate.newInstance(itemData.id, DiscussDetailDelegate.TYPE_QUESTION, DiscussDetailDelegate.UPVIEW_ALL, isTeacherUI))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment registers in onCreate and unregisters in onDestroy, so it keeps receiving
        // update events while another fragment is started on top of it.
        EventBus.getDefault().register(this)
    }

    /**
     * Loading is not lazy, so data is requested as soon as the fragment is set up.
     */
    override fun isLazy(): Boolean {
        return false
    }

    override fun initData(presenter: DiscussUserInfoPresenter) {
        super.initData(presenter)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 点赞成功
     */
    fun onChangeDiscussCommentFavSuccess(msg: String, position: Int) {
        ToastUtils.showToast(msg)
        val event = DiscussUpdateEvent()
        val itemData = mAdapter.getItem(position)
        if (itemData == null) return
        // The like state is flipped from the local item rather than taken from the server reply,
        // so the count changes by exactly one either way. The new state and count are posted so
        // other screens can match this row.
        if (itemData.ifLikeByQA == 0) {
            itemData.ifLikeByQA = 1
            itemData.discussLikeAmount = itemData.discussLikeAmount + 1
            event.ifLikeByQA = 1
        } else {
            itemData.ifLikeByQA = 0
            itemData.discussLikeAmount = itemData.discussLikeAmount - 1
            event.ifLikeByQA = 0
        }
        mAdapter.notifyItemChanged(position)
        event.discussId = itemData.id
        event.upType = DisUpType.ZAN
        event.discussLikeAmount = itemData.discussLikeAmount
        // This fragment is registered on the bus too, but its own handler just writes the same id,
        // state and count onto the row already changed above.
        EventBus.getDefault().post(event)
        LGUtil.v("刷新点赞")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DiscussUpdateEvent){
        // Events with upViewType 1 or 2 are ignored here, and so are ALL updates. Only ZAN, PLNUMS
        // and SHARENUMS change a row.
        if (event.upViewType == DiscussDetailDelegate.UPVIEW_MAINLIST || event.upViewType == DiscussDetailDelegate.UPVIEW_DISDETAIL){
            return
        }
        if (event.upType == DisUpType.ALL) return
        if (mAdapter.data != null && mAdapter.data.size > 0){
            var position = 0
            // position counts the items skipped before a match. If no id matches, the loop ends
            // with position equal to data.size, and that index is then passed to
            // notifyItemChanged.
            for (disData in mAdapter.data) {
                if (disData.id != event.discussId) {
                    position++
                    continue
                }
                //更新数据
                if (event.upType == DisUpType.ZAN){
                    mAdapter.data[position].ifLikeByQA = event.ifLikeByQA
                    // A like amount of -1 means the sender gave no absolute count. The local count
                    // then moves by one in the direction of the new like state.
                    if (event.discussLikeAmount == -1){
                        val disLikeNums = mAdapter.data[position].discussLikeAmount
                        mAdapter.data[position].discussLikeAmount = if (event.ifLikeByQA == 0) disLikeNums -1 else disLikeNums +1
                    }else{
                        mAdapter.data[position].discussLikeAmount = event.discussLikeAmount
                    }
                }else if (event.upType == DisUpType.PLNUMS){
                    mAdapter.data[position].commentNum = event.commentNum
                }else if (event.upType == DisUpType.SHARENUMS) {
                    // A share event carries no count, so each SHARENUMS event adds exactly one to
                    // the local share total.
                    mAdapter.data[position].discussShareAmount = mAdapter.data[position].discussShareAmount + 1
                }
                break
            }
            mAdapter.notifyItemChanged(position)
        }

    }


    /**
     * 点赞失败
     */
    fun onChangeDiscussCommentFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

}
