/*
 * Binds each followed-user row with its avatar and nickname. The follow button is styled by
 * whether status is 1, the follow control is hidden when the row's id is the stored user id, and a
 * badge marks teacher ids. Clicks on the button are not handled here; they are forwarded to
 * mOnDiscussFollowClickListener.
 */
package com.cylavia.module.discuss.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.view.CircleImageView2 as CustomCircleImageView
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.module.discuss.model.DiscussFollowBean
import com.cylavia.module.discuss.utils.Check32TeacherUtils
import com.cylavia.module.discuss.utils.ImageUtils

class DiscussFollowAdapter :
    BaseQuickAdapter<DiscussFollowBean.UserAttentionListBean, BaseViewHolder>(R.layout.item_discuss_follow) {
    override fun convert(holder: BaseViewHolder, data: DiscussFollowBean.UserAttentionListBean) {
        ImageUtils.loadHeadImage(context, data.attentionUserAvatar, holder.getView<CustomCircleImageView>(R.id.civ_head))   //User头像
        holder.setText(R.id.tv_user_name, data.attentionUserNickname)   //User昵称
        // Only status 1 counts as followed; any other value gets the unfollowed style.
        val isFollow = data.status == 1
        if (isFollow) {
            holder.getView<SuperTextView>(R.id.tv_follow).setSolid(Core.getColor(com.cylavia.core.R.color.GreenLitePlus))    //是否关注
            holder.getView<SuperTextView>(R.id.tv_follow).setText("已关注")
            holder.getView<ImageView>(R.id.iv_follow).setBackgroundResource(R.mipmap.follow_checked)
            holder.getView<SuperTextView>(R.id.tv_follow).setTextColor(Core.getColor(R.color.ColorMain))
        } else {
            holder.getView<SuperTextView>(R.id.tv_follow).setSolid(Core.getColor(R.color.ColorMain))
            holder.getView<SuperTextView>(R.id.tv_follow).setText("关注")
            holder.getView<ImageView>(R.id.iv_follow).setBackgroundResource(R.mipmap.follow_uncheck)
            holder.getView<SuperTextView>(R.id.tv_follow).setTextColor(Core.getColor(com.cylavia.core.R.color.White))
        }
        if (data.attentionUserId == SpUtils.readUserId()) //User id是否为自己
            // INVISIBLE keeps the control's space in the layout, unlike the badge below, which
            // uses GONE.
            holder.getView<FrameLayout>(R.id.fl_follow).setVisibility(View.INVISIBLE)
        else holder.getView<FrameLayout>(R.id.fl_follow).setVisibility(View.VISIBLE)

        if (Check32TeacherUtils.isTeacher(data.attentionUserId))       //User是不是老师
            holder.getView<ImageView>(R.id.iv_vip_tip).setVisibility(View.VISIBLE)
        else holder.getView<ImageView>(R.id.iv_vip_tip).setVisibility(View.GONE)

        // isFollow is fixed when the row is bound, but the position is read when the click
        // happens. After a status change, the row must be rebound for the style and the flag
        // passed to the listener to match.
        holder.getView<SuperTextView>(R.id.tv_follow)
            .setOnClickListener { mOnDiscussFollowClickListener?.onDiscussFollowClick(isFollow, data, holder.adapterPosition) }
    }

    /**
     * While this is null, follow clicks do nothing. It is read at click time, so it can be set
     * before or after rows are bound.
     */
    var mOnDiscussFollowClickListener: OnDiscussFollowClickListener? = null

    interface OnDiscussFollowClickListener {
        fun onDiscussFollowClick(hasFollow: Boolean, data: DiscussFollowBean.UserAttentionListBean, position: Int)
    }
}
