/*
 * Binds discussion message records into list rows and shows one of two headers: a fixed one for
 * sender id 32, or the sender's own name and avatar, with a badge when Check32TeacherUtils marks
 * the sender. It then shows or hides the reply, own-comment and question blocks, each with an
 * optional image grid, based on which fields are blank. Row, avatar and name clicks go to the
 * listener held in mOnMessageClickListener, and image taps open a preview. Each row's height is
 * measured once by a pre-draw listener on the RecyclerView and cached per message in
 * mItemHeightMap. Later binds of the same message reuse that height, and mPreDrawListeners keeps
 * at most one pending listener per holder.
 */
package com.cylavia.module.discuss.adapter

import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.view.CircleImageView2 as CustomCircleImageView
import com.cylavia.module.discuss.model.DiscussUserMessageBean
import com.cylavia.module.discuss.utils.Check32TeacherUtils
import com.cylavia.module.discuss.utils.ImageUtils
import com.cylavia.module.discuss.utils.NumberUtils

/**
 * 个人中心--消息记录
 */
class DiscussUserMessageAdapter : BaseQuickAdapter<DiscussUserMessageBean.MyMsgListBean, BaseViewHolder>(
    R.layout.item_discuss_user_message
), LoadMoreModule {

    //--- 接口 ---//
    private var mOnMessageClickListener: OnOnMessageClickListener? = null


    /**
     * onMessageClick receives the bound position, the message and whether its discussType is 1.
     * onUserInfoClick receives the sender id discussMsagManageUserId.
     */
    interface OnOnMessageClickListener {
        fun onMessageClick(position: Int, data: DiscussUserMessageBean.MyMsgListBean, isOfficial: Boolean)
        fun onUserInfoClick(position: Int, attentionUserId: Int)
    }

    fun getMOnMessageClickListener(): OnOnMessageClickListener? {
        return mOnMessageClickListener
    }

    /**
     * The click lambdas read this field only when clicked, so a listener set after rows are bound
     * still receives their clicks. Passing null turns every click into a no-op.
     */
    fun setMOnMessageClickListener(mOnMessageClickListener: OnOnMessageClickListener?) {
        this.mOnMessageClickListener = mOnMessageClickListener
    }

    /**
     * 按消息缓存的条目高度
     */
    val mItemHeightMap = ArrayMap<DiscussUserMessageBean.MyMsgListBean, Int>()

    /**
     * 各行视图上尚未测得高度的监听
     */
    private val mPreDrawListeners = ArrayMap<BaseViewHolder, ViewTreeObserver.OnPreDrawListener>()


    /**
     * Rows are recycled, so every branch below sets each view's visibility, text and listener
     * again rather than relying on layout defaults. The position is captured once here and passed
     * to the click callbacks.
     */
    override fun convert(holder: BaseViewHolder, data: DiscussUserMessageBean.MyMsgListBean) {
        val position = holder.adapterPosition

        // These flags record which image grids this bind made visible. The height listener waits
        // until every flagged grid has a non-zero measured height.
        var showCommentImages = false
        var showUserCommentImages = false
        var showQuestionImages = false
        // Every grid is filled with this same false value, so the images can be viewed but not
        // edited.
        val isEditable = false

        // Sender 32 gets the yellow tip, a fixed name and colour, a local head image and the
        // main-colour circle background instead of the loaded avatar.
        if (data.discussMsagManageUserId == 32) {
            holder.itemView.findViewById<ImageView>(R.id.iv_vip_tip).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_vip_tip).setImageResource(R.mipmap.yellow_v_tip)

            holder.itemView.findViewById<TextView>(R.id.tv_real_name).setTextColor(Core.getColor(com.cylavia.core.R.color.YellowPlus))
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = "明远教师"
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setImageResource(R.mipmap.discuss_manager_head)
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setPadding(2, 2, 2, 2)
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(R.drawable.shape_main_color_circle)
            // Empty listeners overwrite any avatar or name listener left by an earlier bind of
            // another message, so taps here do nothing.
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setOnClickListener { }
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).setOnClickListener { }

        } else {
            // All other senders show the blue tip only when isTeacher accepts their id. Otherwise
            // the tip is set to GONE so a recycled row does not keep it.
            if (Check32TeacherUtils.isTeacher(data.discussMsagManageUserId)) {
                holder.itemView.findViewById<ImageView>(R.id.iv_vip_tip).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_vip_tip).setImageResource(R.mipmap.blue_v_tip)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_vip_tip).visibility = View.GONE
            }

            holder.itemView.findViewById<TextView>(R.id.tv_real_name).setTextColor(Core.getColor(R.color.TextPlus))
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = data.nickname
            // The avatar comes from the message's avatar field through ImageUtils. Padding and the
            // gray circle background are then reset because a row used for sender 32 changes both.
            ImageUtils.loadHeadImage(context, data.avatar, holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head))
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setPadding(2, 2, 2, 2)
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(R.drawable.shape_gray_color_circle)
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setOnClickListener {
                mOnMessageClickListener?.onUserInfoClick(position, data.discussMsagManageUserId)
            }
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).setOnClickListener {
                mOnMessageClickListener?.onUserInfoClick(position, data.discussMsagManageUserId)
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tv_type).text = data.discussMsagManageContent
        // The stored add-time is first turned into a long by NumberUtils.getLongTime and then
        // formatted as a short hour-and-minute string.
        holder.itemView.findViewById<TextView>(R.id.tv_update_time).text =
            NumberUtils.getShortTimeWithHourAndMinuteTimeStr(NumberUtils.getLongTime(data.discussMsagManageAddtime))

        // Type 5 hides all comment and content views and empties the user comment line, so a
        // reused row keeps nothing of an earlier message; its row click is set to an empty
        // listener so no message click fires for it.
        if (data.discussMsagManageType == 5) {
            holder.itemView.findViewById<TextView>(R.id.tv_comment).visibility = View.GONE
            holder.itemView.findViewById<CustomAddPicView>(R.id.apv_comment_images).visibility = View.GONE
            holder.itemView.findViewById<CardView>(R.id.cv_content_container).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_user_comment).text = ""
            holder.itemView.findViewById<CustomAddPicView>(R.id.apv_user_comment_images).visibility = View.GONE
            holder.itemView.findViewById<CardView>(R.id.cv_user_question_container).visibility = View.GONE
            holder.itemView.setOnClickListener { }
        } else {
            // The content card is shown again here because a row earlier bound to a type-5 message
            // leaves it hidden.
            holder.itemView.findViewById<CardView>(R.id.cv_content_container).visibility = View.VISIBLE
            //回复 || //回复是否有图片
            if (data.discussCommentContent.isNullOrBlank()) {
                // With no reply text, the reply images are hidden too, even if
                // discussCommentPhotoUrl is set.
                holder.itemView.findViewById<TextView>(R.id.tv_comment).visibility = View.GONE
                holder.itemView.findViewById<CustomAddPicView>(R.id.apv_comment_images).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_comment).text = data.discussCommentContent
                if (data.discussCommentPhotoUrl.isNullOrBlank()) {
                    holder.itemView.findViewById<CustomAddPicView>(R.id.apv_comment_images).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<CustomAddPicView>(R.id.apv_comment_images).visibility = View.VISIBLE
                    showCommentImages = true

                    // The lambda's position is the index of the tapped image inside the grid, not
                    // the row position. It goes to the preview together with the grid's image
                    // list.
                    holder.itemView.findViewById<CustomAddPicView>(R.id.apv_comment_images).setOnImageClickListener { position, _, itemData, selImages ->
                        onDiscussUserMessageImageClick(position, selImages)
                    }

                    // Photo URLs are stored comma-separated, so "a.jpg,b.jpg" becomes two entries.
                    // They pass through ImageUtils.formatImageUrls before reaching the grid.
                    val filesList = data.discussCommentPhotoUrl.split(",")
                    val formatImagesList = ImageUtils.formatImageUrls(filesList)

                    holder.itemView.findViewById<CustomAddPicView>(R.id.apv_comment_images).setSelImageUrls(formatImagesList, isEditable)
                }
            }

            //留言 || //留言是否有图片
            if (data.myComments.isNullOrBlank()) {
                // When the user wrote no comment, the article text and its discussPhotoUrl images
                // go into the user-comment line and grid. The separate question card stays hidden.
                holder.itemView.findViewById<CardView>(R.id.cv_user_question_container).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_user_comment).text = data.discussArticleContent
                if (data.discussPhotoUrl.isNullOrBlank()) {
                    holder.itemView.findViewById<CustomAddPicView>(R.id.apv_user_comment_images).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<CustomAddPicView>(R.id.apv_user_comment_images).visibility = View.VISIBLE
                    showUserCommentImages = true

                    holder.itemView.findViewById<CustomAddPicView>(R.id.apv_user_comment_images).setOnImageClickListener { position, _, itemData, selImages ->
                        onDiscussUserMessageImageClick(position, selImages)
                    }

                    val filesList = data.discussPhotoUrl.split(",")
                    val formatImagesList = ImageUtils.formatImageUrls(filesList)

                    holder.itemView.findViewById<CustomAddPicView>(R.id.apv_user_comment_images).setSelImageUrls(formatImagesList, isEditable)
                }
            } else {
                // When the user did comment, that line shows the comment after a fixed label, with
                // images from receiverCommentPhotoUrl. The article moves to the question card
                // below.
                holder.itemView.findViewById<TextView>(R.id.tv_user_comment).text = "我：" + data.myComments

                if (data.receiverCommentPhotoUrl.isNullOrBlank()) {
                    holder.itemView.findViewById<CustomAddPicView>(R.id.apv_user_comment_images).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<CustomAddPicView>(R.id.apv_user_comment_images).visibility = View.VISIBLE
                    showUserCommentImages = true

                    holder.itemView.findViewById<CustomAddPicView>(R.id.apv_user_comment_images).setOnImageClickListener { position, _, itemData, selImages ->
                        onDiscussUserMessageImageClick(position, selImages)
                    }

                    val filesList = data.receiverCommentPhotoUrl.split(",")
                    val formatImagesList = ImageUtils.formatImageUrls(filesList)

                    holder.itemView.findViewById<CustomAddPicView>(R.id.apv_user_comment_images).setSelImageUrls(formatImagesList, isEditable)
                }

                // The question card, with its own grid fed from discussPhotoUrl, appears only when
                // the article text is non-blank.
                if (data.discussArticleContent.isNullOrBlank()) {
                    holder.itemView.findViewById<CardView>(R.id.cv_user_question_container).visibility = View.GONE
                    holder.itemView.findViewById<CustomAddPicView>(R.id.apv_question_images).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<CardView>(R.id.cv_user_question_container).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_user_question).text = data.discussArticleContent
                    if (data.discussPhotoUrl.isNullOrBlank()) {
                        holder.itemView.findViewById<CustomAddPicView>(R.id.apv_question_images).visibility = View.GONE
                    } else {
                        holder.itemView.findViewById<CustomAddPicView>(R.id.apv_question_images).visibility = View.VISIBLE
                        showQuestionImages = true

                        holder.itemView.findViewById<CustomAddPicView>(R.id.apv_question_images).setOnImageClickListener { position, _, itemData, selImages ->
                            onDiscussUserMessageImageClick(position, selImages)
                        }

                        val filesList = data.discussPhotoUrl.split(",")
                        val formatImagesList = ImageUtils.formatImageUrls(filesList)

                        holder.itemView.findViewById<CustomAddPicView>(R.id.apv_question_images).setSelImageUrls(formatImagesList, isEditable)
                    }
                }
            }

            // The third argument is true only when discussType equals 1.
            holder.itemView.setOnClickListener {
                //1为官方留言
                mOnMessageClickListener?.onMessageClick(position, data, data.discussType == 1)
            }
        }

        // The cast fails with ClassCastException unless the row layout's parent supplies margin
        // layout params.
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams

        // Only the first row gets the divider-sized top margin. Other rows are reset to 0 because
        // a recycled view may have been first before.
        if (position == 0) {
            params.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            params.topMargin = 0
        }

        // A listener an earlier bind left on this row view is dropped, so it cannot store this
        // message's height for the message shown before. Listeners sit on the list's observer,
        // which stays the same while the row view is detached and attached again.
        mPreDrawListeners.remove(holder)?.let { recyclerView.viewTreeObserver.removeOnPreDrawListener(it) }
        // A cached height is used only when it is non-zero. The lookup goes by the message
        // object's equality, so an equal message bound later also reuses the height.
        if (mItemHeightMap.containsKey(data) && mItemHeightMap[data] != 0) {
            params.height = mItemHeightMap[data] ?: ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            // Without a cached height, the row wraps its content so it can be measured, and a
            // listener is registered to capture the result.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The listener is registered on the RecyclerView's observer, not the row's. It runs
            // before every frame until its condition holds.
            recyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val height = holder.itemView.measuredHeight
                    // Example: a row with a visible reply grid that is still 0 tall while images
                    // load fails this test, so nothing is stored. The next pre-draw checks again.
                    if (height > 0 &&
                        (showCommentImages && holder.itemView.findViewById<CustomAddPicView>(R.id.apv_comment_images).measuredHeight > 0 || !showCommentImages) &&
                        (showUserCommentImages && holder.itemView.findViewById<CustomAddPicView>(R.id.apv_user_comment_images).measuredHeight > 0 || !showUserCommentImages) &&
                        (showQuestionImages && holder.itemView.findViewById<CustomAddPicView>(R.id.apv_question_images).measuredHeight > 0 || !showQuestionImages)
                    ) {
                        // Once a height is captured, the listener removes itself and its holder
                        // entry, so it stores at most one height per bind.
                        recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                        mPreDrawListeners.remove(holder)
                        // The cache is keyed by the message, not by its position, so a refresh or
                        // inserted or removed items never give a row another message's height.
                        mItemHeightMap[data] = holder.itemView.measuredHeight
                    }
                    // Returning true lets every frame draw, whether or not a height was stored.
                    return true
                }
            }.also { mPreDrawListeners[holder] = it })
        }
    }

    /**
     * 点击图片
     */
    private fun onDiscussUserMessageImageClick(position: Int, selImages: ArrayList<ImageItem>) {
        // Opens the preview on the tapped image's index within the list. No result is expected
        // back.
        ImagePreviewDelActivity.startActionWithoutResult(context, selImages, position, false, false)
    }

}
