/*
 * Binds one discussion comment per row and reports taps on its controls back through a single
 * listener that the host sets. convert gives every view a state on each branch, because holders
 * are recycled and a value left from the last bind would stay on screen. Text whose cut-off state
 * is only known after layout gets a one-shot global layout listener, which calls refreshViewAllTip
 * to show or hide the expand tip. The expand and collapse state lives in a local inside each bind,
 * so a row comes back collapsed at four lines whenever it is bound again.
 */
package com.cylavia.module.discuss.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.pritanex.utils.NoHtmls
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.view.CircleImageView2 as CustomCircleImageView
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.module.discuss.model.DiscussQuestionListCommentListBean
import com.cylavia.module.discuss.utils.Check32TeacherUtils
import com.cylavia.module.discuss.utils.ImageUtils
import com.cylavia.module.discuss.utils.NumberUtils

class DiscussDetailCommentAdapter : BaseQuickAdapter<DiscussQuestionListCommentListBean, BaseViewHolder>(R.layout.item_discuss_question_detail_comment) {

    /**
     * Read once when the adapter is built, then compared with each comment's author id to decide
     * whether the delete button is shown.
     */
    private val mSelfUserId = SpUtils.readUserId()

    /**
     * Stays null until setOnDiscussDetailCommentItemClickListener is called. Every tap handler
     * uses a safe call, so taps before then do nothing.
     */
    private var mOnDiscussDetailCommentClickListener: OnDiscussDetailCommentItemClickListener? = null

    /**
     * Besides the fields below, the row shows a floor label of adapter position plus one, so
     * position 0 shows "1#".
     */
    override fun convert(holder: BaseViewHolder, data: DiscussQuestionListCommentListBean) {
        // 头像设置
        // 设置管理员教师
        if (data.discussCommentUserId == 32) {
            // Author id 32 gets a yellow badge, a fixed name text in yellow, a bundled head image
            // with 2 px padding and a circle background, in place of the loaded avatar.
            holder.getView<ImageView>(R.id.iv_vip_tip).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_vip_tip).setImageResource(R.mipmap.yellow_v_tip)
            holder.getView<TextView>(R.id.tv_from_name).setTextColor(Core.getColor(com.cylavia.core.R.color.YellowPlus))
            holder.getView<TextView>(R.id.tv_from_name).text = "明远教师"
            holder.getView<CustomCircleImageView>(R.id.civ_head).setImageResource(R.mipmap.discuss_manager_head)
            holder.getView<CustomCircleImageView>(R.id.civ_head).setPadding(2, 2, 2, 2)
            holder.getView<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(R.drawable.shape_main_color_circle)
        } else {
            // 其他人头像
            if (Check32TeacherUtils.isTeacher(data.discussCommentUserId)) {
                // For any other author, Check32TeacherUtils.isTeacher picks the blue badge.
                // Otherwise the badge is hidden, so a recycled row cannot keep an earlier badge.
                holder.getView<ImageView>(R.id.iv_vip_tip).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.iv_vip_tip).setImageResource(R.mipmap.blue_v_tip)
            } else holder.getView<ImageView>(R.id.iv_vip_tip).visibility = View.GONE
            if (Check32TeacherUtils.isTeacher(data.discussCommentUserId)) holder.getView<TextView>(R.id.tv_from_name).setTextColor(Core.getColor(R.color.TextPlus)) else holder.getView<TextView>(R.id.tv_from_name).setTextColor(Core.getColor(R.color.TextPlus))
            holder.getView<TextView>(R.id.tv_from_name).text = data.discussCommentUserName
            ImageUtils.loadHeadImage(context, data.senderAvatar, holder.getView(R.id.civ_head))
            // Padding and background are reset here to undo the id 32 styling if this holder last
            // showed such a row.
            holder.getView<CustomCircleImageView>(R.id.civ_head).setPadding(0, 0, 0, 0)
            holder.getView<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(android.R.color.transparent)
        }
        // 设置管理员教师
        if (data.receiveUserId == 32){
            // A receiver id of 32 shows the arrow and a fixed name in yellow, whatever the
            // receiver text is.
            holder.getView<TextView>(R.id.tv_to_name).setTextColor(Core.getColor(com.cylavia.core.R.color.YellowPlus))
            holder.getView<ImageView>(R.id.iv_to).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_to_name).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_to_name).text = "明远教师"
        }else{
            // 其他人姓名
            if (Check32TeacherUtils.isTeacher(data.discussCommentUserId)) holder.getView<TextView>(R.id.tv_to_name).setTextColor(Core.getColor(R.color.TextPlus)) else holder.getView<TextView>(R.id.tv_to_name).setTextColor(Core.getColor(R.color.TextPlus))
            // A null or blank receiver hides both the arrow and the name, so the row reads as a
            // plain comment rather than a reply.
            if (data.receiver.isNullOrBlank()) {
                holder.getView<ImageView>(R.id.iv_to).visibility = View.GONE
                holder.getView<TextView>(R.id.tv_to_name).visibility = View.GONE
            }else {
                holder.getView<ImageView>(R.id.iv_to).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_to_name).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_to_name).text = data.receiver
            }
        }
        // 第几楼
        holder.getView<TextView>(R.id.tv_level).text = "${(holder.adapterPosition + 1)}#"
        // discussCommentStatus 为 0 时显示内容和操作，否则显示已删除
        if (data.discussCommentStatus == 0) {
            // A discussCommentStatus of 0 is a live comment. "<br/>" tags are removed before
            // NoHtmls strips the remaining markup, and -1 is passed through as given.
            holder.getView<TextView>(R.id.tv_content).text = NoHtmls.getNoHtmlStringWithMark(data.discussCommentContent.replace("<br/>", ""), -1)
            holder.getView<TextView>(R.id.tv_content).setTextColor(Core.getColor(com.cylavia.core.R.color.TextNormal))
            // 设置图片
            if (data.discussCommentPhotoUrl.isNullOrBlank()) {
                holder.getView<CustomAddPicView>(R.id.apv_images).visibility = View.GONE
            } else {
                holder.getView<CustomAddPicView>(R.id.apv_images).visibility = View.VISIBLE
                // The photo field is a comma-separated list. For example, "a.jpg,b.jpg" gives two
                // entries, which go through ImageUtils.formatImageUrls before display.
                holder.getView<CustomAddPicView>(R.id.apv_images).setSelImageUrls(ImageUtils.formatImageUrls(data.discussCommentPhotoUrl.split(",")), false)
                // A tapped image opens a preview of all of this row's image URLs, starting at the
                // tapped index.
                holder.getView<CustomAddPicView>(R.id.apv_images).setOnImageClickListener { publishPosition, addPosition, selectedPaths, imageUrls ->
                    ImagePreviewDelActivity.startActionWithoutResult(context, imageUrls, publishPosition, false, false)
                }
            }
            // Only the author's own comments get a delete button. Other rows clear the listener so
            // a recycled holder cannot fire a delete for the wrong comment.
            if (mSelfUserId == data.discussCommentUserId) {
                holder.getView<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.iv_delete).setOnClickListener {
                    // adapterPosition is read at tap time, not at bind time, so the position is
                    // still current after rows above it are inserted or removed.
                    mOnDiscussDetailCommentClickListener?.onDelClick(data, holder.adapterPosition)
                }
            } else {
                holder.getView<ImageView>(R.id.iv_delete).visibility = View.GONE
                holder.getView<ImageView>(R.id.iv_delete).setOnClickListener(null)
            }
            holder.getView<TextView>(R.id.tv_fav_count).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_fav_count).text = data.discussCommentLikeAmount.toString()
            holder.getView<ImageView>(R.id.iv_fav).visibility = View.VISIBLE
            // Only 0 counts as not liked. Any other value shows the checked icon.
            if (data.ifLikeByComment == 0) {
                holder.getView<ImageView>(R.id.iv_fav).setImageResource(R.mipmap.discuss_fav_unchecked)
            } else {
                holder.getView<ImageView>(R.id.iv_fav).setImageResource(R.mipmap.discuss_fav_checked)
            }
            holder.getView<ImageView>(R.id.iv_fav).setOnClickListener {
                mOnDiscussDetailCommentClickListener?.onFavClick(data, holder.adapterPosition)
            }
            holder.getView<ImageView>(R.id.iv_comment).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_comment).setOnClickListener {
                mOnDiscussDetailCommentClickListener?.onCommentClick(data, holder.adapterPosition)
            }
        } else {
            // A deleted comment shows a fixed notice in a light colour, and all images, likes,
            // replies and delete actions are hidden with their listeners cleared.
            holder.getView<TextView>(R.id.tv_content).text = "该条评论已删除"
            holder.getView<TextView>(R.id.tv_content).setTextColor(Core.getColor(R.color.TextLite))
            holder.getView<CustomAddPicView>(R.id.apv_images).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_delete).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_delete).setOnClickListener(null)
            holder.getView<TextView>(R.id.tv_fav_count).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_fav).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_fav).setOnClickListener(null)
            holder.getView<ImageView>(R.id.iv_comment).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_comment).setOnClickListener(null)
        }
        // 布局完成后检查是否需要显示全文
        holder.getView<TextView>(R.id.tv_content).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Before the first layout, TextView.layout is null, so the check waits for a layout
            // pass. The listener then removes itself, so each bind checks the text once.
            override fun onGlobalLayout() {
                refreshViewAllTip(holder)
                holder.getView<TextView>(R.id.tv_content).viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        })
        // 时间
        holder.getView<TextView>(R.id.tv_update_time).text = NumberUtils.getShortTimeWithHourAndMinuteTimeStr(NumberUtils.getLongTime(data.discussCommentAddtime))
        // Taps on the author head or name pass the author id on. Id 32 is skipped, so that account
        // opens nothing.
        holder.getView<CustomCircleImageView>(R.id.civ_head).setOnClickListener {
            if (data.discussCommentUserId != 32){
                mOnDiscussDetailCommentClickListener?.onUserHeadClick(data.discussCommentUserId, data, holder.adapterPosition)
            }
        }
        holder.getView<TextView>(R.id.tv_from_name).setOnClickListener {
            if (data.discussCommentUserId != 32){
                mOnDiscussDetailCommentClickListener?.onUserHeadClick(data.discussCommentUserId, data, holder.adapterPosition)
            }
        }
        // The receiver name passes the receiver id instead, and skips id 32 in the same way.
        holder.getView<TextView>(R.id.tv_to_name).setOnClickListener {
            if (data.receiveUserId != 32){
                mOnDiscussDetailCommentClickListener?.onUserHeadClick(data.receiveUserId, data, holder.adapterPosition)
            }
        }
        // 设置各种状态
        when (data.discussCommentRreviewStatus) {
            "0" -> {
                // Review status is compared as a string. "0" shows an under-review label and "2"
                // shows a red rejected label, each with a toast on tap saying that only the author
                // can see the comment. "1" and any other value hide the label.
                holder.getView<TextView>(R.id.tv_status).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_status).text = "（审核中）"
                holder.getView<TextView>(R.id.tv_status).setTextColor(Core.getColor(R.color.TextLite))
                holder.getView<TextView>(R.id.tv_status).setOnClickListener {
                    ToastUtils.showToast("审核中，仅自己可见")
                }
            }
            "1" -> holder.getView<TextView>(R.id.tv_status).visibility = View.GONE
            "2" -> {
                holder.getView<TextView>(R.id.tv_status).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_status).text = "（审核不通过）"
                holder.getView<TextView>(R.id.tv_status).setTextColor(Core.getColor(com.cylavia.core.R.color.RedLite))
                holder.getView<TextView>(R.id.tv_status).setOnClickListener {
                    ToastUtils.showToast("审核不通过，仅自己可见")
                }
            }
            else -> holder.getView<TextView>(R.id.tv_status).visibility = View.GONE
        }
        // The row at the last adapter position hides its divider. INVISIBLE keeps the divider's
        // space, so row heights stay the same.
        if (holder.adapterPosition == itemCount - 1) {
            //最后一个条目
            holder.getView<ImageView>(R.id.iv_divider).visibility = View.INVISIBLE
        } else {
            holder.getView<ImageView>(R.id.iv_divider).visibility = View.VISIBLE
        }
        // 设置展开收起
        var itemShow = true
        // itemShow is local to this bind and captured by the click lambda, where true means
        // collapsed at four lines. Rebinding always starts collapsed, and the layout check that
        // follows measures the text at four lines.
        holder.getView<TextView>(R.id.tv_content).maxLines = 4
        holder.getView<TextView>(R.id.tv_view_all).text = "展开"
        holder.getView<LinearLayout>(R.id.ll_view_all_bg).setOnClickListener {
            if (!itemShow) {
                holder.getView<TextView>(R.id.tv_content).maxLines = 4
                holder.getView<TextView>(R.id.tv_view_all).text = "展开"
                itemShow = true
            } else {
                // Expanding raises the limit to 100 lines, so text longer than that is still cut.
                holder.getView<TextView>(R.id.tv_content).maxLines = 100
                holder.getView<TextView>(R.id.tv_view_all).text = "收起"
                itemShow = false
            }
            // After each toggle, the tap area's height is set to match the tip text's height.
            holder.getView<LinearLayout>(R.id.ll_view_all_bg).layoutParams.height = holder.getView<TextView>(R.id.tv_view_all).height
        }
    }

    /**
     * Only one listener is kept. A later call replaces the earlier one.
     */
    fun setOnDiscussDetailCommentItemClickListener(onDiscussDetailCommentItemClickListener: OnDiscussDetailCommentItemClickListener) {
        mOnDiscussDetailCommentClickListener = onDiscussDetailCommentItemClickListener
    }

    /**
     * 是否有全文
     */
    private fun refreshViewAllTip(holder: BaseViewHolder) {
        // If the TextView has not been laid out, the method returns and leaves the tip as it was.
        val textLayout = holder.getView<TextView>(R.id.tv_content).layout ?: return
        val lines = textLayout.lineCount
        // The tip is shown only when the layout reports ellipsized characters on its last shown
        // line. For example, six lines of text at maxLines 4 give four lines with a cut on index
        // 3, so the tip shows. Three lines of text give no cut, so the tip is hidden, and
        // INVISIBLE keeps its space.
        if (textLayout.getEllipsisCount(lines - 1) > 0) {
            holder.getView<FrameLayout>(R.id.fl_view_all).visibility = View.VISIBLE
            holder.getView<LinearLayout>(R.id.ll_view_all_bg).layoutParams.height = holder.getView<TextView>(R.id.tv_view_all).height
        } else {
            holder.getView<FrameLayout>(R.id.fl_view_all).visibility = View.INVISIBLE
        }
    }

    /**
     * Each callback gets the bound comment and its adapter position read at tap time.
     * onUserHeadClick also gets the author or receiver id, depending on which name was tapped.
     */
    interface OnDiscussDetailCommentItemClickListener {
        fun onCommentClick(data: DiscussQuestionListCommentListBean, adapterPosition: Int)
        fun onFavClick(data: DiscussQuestionListCommentListBean, adapterPosition: Int)
        fun onDelClick(data: DiscussQuestionListCommentListBean, adapterPosition: Int)
        fun onUserHeadClick(attentionUserId: Int, data: DiscussQuestionListCommentListBean, adapterPosition: Int)
    }
}
