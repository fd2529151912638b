/*
 * Binds rows of the discussion topic list through BaseQuickAdapter with load-more support. convert
 * picks either the compact pinned layout or the full layout, then fills the avatar, name, images,
 * body, time, like/share/comment counts and an optional teacher review block. Taps are forwarded
 * to the single mOnDiscussInfoClickListener along with the bound item and the position captured at
 * bind time. After the text views are measured, one-shot global-layout listeners call
 * refreshViewAllTip and refreshViewAllTipByCjDP to decide whether a "view all" tip shows. The
 * isMyDis field is rewritten on each normal bind before that same bind reads it for image
 * blurring.
 */
package com.cylavia.module.discuss.adapter

import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.pritanex.utils.NoHtmls
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.view.CircleImageView2 as CustomCircleImageView
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.module.discuss.model.DiscussQuestionListContentBean
import com.cylavia.module.discuss.utils.Check32TeacherUtils
import com.cylavia.module.discuss.utils.ImageUtils
import com.cylavia.module.discuss.utils.NumberUtils
import com.cylavia.module.discuss.view.MyImageSpan

// 话题列表item
class DiscussQuestionSubAdapter(
    private val isTeacherUI: Boolean = false, // 是否是老师的话题圈
    private var isMyDis: Boolean = false  // 是否是我的话题
) : BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder>(R.layout.item_discuss_question_sub),
    LoadMoreModule {

    // 用户点击头像或者名称事件
    var mOnDiscussInfoClickListener: OnDiscussUserInfoClickListener? = null

    /**
     * Pinned rows (istop == 1) fill only the top strip and return early, so images, counts and the
     * review block are left untouched; they stay out of sight because lin_dis_item is set to GONE.
     */
    override fun convert(holder: BaseViewHolder, data: DiscussQuestionListContentBean) {
        // Captured once per bind: every click lambda below reports this value rather than the
        // holder's position at the moment of the tap.
        val pos = holder.adapterPosition

        // 置顶话题
        if (data.istop == 1) {
            holder.itemView.findViewById<LinearLayout>(R.id.lin_dis_item_top).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.lin_dis_item).visibility = View.GONE
            // 置顶话题文件
            var content = data.discussArticleContent
            // 去掉多余的换行
            content = content.replace("\r", "").replace("\n", "")
            // With \r and \n stripped, "A\r\nB" shows as "AB"; unlike tv_content, the pinned text
            // is not passed through NoHtmls.
            holder.itemView.findViewById<TextView>(R.id.tv_dis_item_top).text = content
            // 教师批改
            holder.itemView.findViewById<ImageView>(R.id.img_ispg).visibility = View.GONE
            return

            // 普通话题
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.lin_dis_item_top).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.lin_dis_item).visibility = View.VISIBLE

            // 是否是我的话题：老师创建的示范话题，后台是以0处理的
            if (data.discussUserId == 0) {
                isMyDis = false
            } else {
                // Demo topics made by a teacher come with user id 0 and are never counted as the
                // user's own. Because isMyDis is a field, it is set on every bind, which affects
                // blurring below.
                isMyDis = data.discussUserId == SpUtils.getUserId()
            }

            // 加载头像
            ImageUtils.loadHeadImage(
                context,
                data.avatar,
                holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head)
            )

            // The 2px padding over a gray circle background draws a ring around the avatar; it is
            // reapplied on every bind.
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setPadding(2, 2, 2, 2)
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(R.drawable.shape_gray_color_circle)

            // 加载名称
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text =
                if (data.discussUserName.isNullOrBlank()) "展鸿学员" else data.discussUserName
            // 老师vip标志
            if (Check32TeacherUtils.isTeacher(data.discussUserId)) {
                // The badge shows only when isTeacher accepts the poster's id; otherwise it is set
                // to GONE so a recycled row does not keep a previous row's badge.
                holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).setImageResource(R.mipmap.blue_v_tip)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).visibility = View.GONE
            }

            // 头像名称点击事件
            if (!data.discussUserName.isNullOrBlank()) {
                // Head and name react to taps only when the topic has a non-blank user name.
                holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setOnClickListener {
                    // 查看用户信息
                    if (mOnDiscussInfoClickListener != null) {
                        mOnDiscussInfoClickListener?.onDiscussUserInfoClick(data, pos)
                    }
                }
                // 因为会截断 设置整个文本点击事件
                holder.itemView.findViewById<TextView>(R.id.tv_real_name).setOnClickListener {
                    if (mOnDiscussInfoClickListener != null) {
                        mOnDiscussInfoClickListener?.onDiscussUserInfoClick(data, pos)
                    }
                }
            } else {
                // Clearing both listeners stops a recycled view from reporting the previous row's
                // data and position.
                holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setOnClickListener(null)
                holder.itemView.findViewById<TextView>(R.id.tv_real_name).setOnClickListener(null)
            }

            // 有图片
            val img = data.discussPhotoUrl

            // The whole field must start with "http"; a value such as "/a.jpg" or a blank string
            // hides the image strip.
            if (!img.isNullOrBlank() && img.startsWith("http")) {
                var mohuFlag = false

                // Blurred only when all three hold: discussImageFuzzy == 1, not the teacher view,
                // and not the user's own topic. For example, fuzzy = 1 on the user's own topic in
                // the normal view gives false.
                mohuFlag =
                    if (data.discussImageFuzzy == 1 && !isTeacherUI && !isMyDis) {
                        true
                    } else {
                        false
                    }

                holder.itemView.findViewById<CustomAddPicView>(R.id.apv_images).visibility = View.VISIBLE
                val ivBitmapList = data.discussPhotoUrl.split(",")
                holder.itemView.findViewById<CustomAddPicView>(R.id.apv_images).setSelImageUrls(ivBitmapList, mohuFlag)

                // 预览图片
                holder.itemView.findViewById<CustomAddPicView>(R.id.apv_images).setOnImageClickListener { imagePosition, addPath, path, imgList ->
                    run {
                        // The preview receives the list and the tapped index from
                        // CustomAddPicView, plus the same mohuFlag computed for the thumbnails.
                        ImagePreviewDelActivity.startActionWithoutResult(context, imgList, imagePosition, false, mohuFlag)
                    }
                }
            } else {
                holder.itemView.findViewById<CustomAddPicView>(R.id.apv_images).visibility = View.GONE
            }

            // 内容
            var content = data.discussArticleContent
            // 去掉多余的换行
            content = content.replace("\r", "").replace("\n", "")
            // 话题正文
            holder.itemView.findViewById<TextView>(R.id.tv_content).text =
                if (content.isNullOrBlank()) "作者偷懒没写内容~" else NoHtmls.getNoHTMLString(content, -1)

            // 监听查看全文变化
            holder.itemView.findViewById<TextView>(R.id.tv_content).viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                // Fires once layout has run, so tv_content.layout is available; each bind
                // registers a fresh listener, and it removes itself below so it runs once.
                override fun onGlobalLayout() {
                    // 检测全部文字
                    refreshViewAllTip(holder)
                    // The listener is removed only after refreshViewAllTip returns.
                    holder.itemView.findViewById<TextView>(R.id.tv_content).viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            })

            // discussAddtime is first turned into a long by NumberUtils, then formatted for
            // display.
            holder.itemView.findViewById<TextView>(R.id.tv_update_time).text =
                NumberUtils.getShortTimeWithHourAndMinuteTimeStr(
                    NumberUtils.getLongTime(data.discussAddtime)
                )

            // The teacher circle hides the whole action bar and shows a spacer view instead, so no
            // like or share listeners are attached in that mode.
            if (isTeacherUI) {
                holder.itemView.findViewById<LinearLayout>(R.id.item_lin_bom).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.apv_images_bom_view).visibility = View.VISIBLE
            } else {
                // 点赞
                if (data.ifLikeByQA == 0) {
                    // ifLikeByQA == 0 means not liked; any other value shows the checked icon.
                    holder.itemView.findViewById<ImageView>(R.id.iv_fav).setImageResource(R.mipmap.discuss_fav_unchecked)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.iv_fav).setImageResource(R.mipmap.discuss_fav_checked)
                }
                // 点赞数量
                holder.itemView.findViewById<TextView>(R.id.tv_fav_count).text =
                    (if (data.discussLikeAmount < 0) 0 else data.discussLikeAmount).toString()
                // 一、点击事件
                holder.itemView.findViewById<TextView>(R.id.tv_fav_count).setOnClickListener {
                    // Taps on the count and on the icon both go to onDiscussFavClick; the adapter
                    // does not change the icon or the count itself.
                    if (mOnDiscussInfoClickListener != null) {
                        mOnDiscussInfoClickListener?.onDiscussFavClick(data, pos)
                    }
                }
                holder.itemView.findViewById<ImageView>(R.id.iv_fav).setOnClickListener {
                    if (mOnDiscussInfoClickListener != null) {
                        mOnDiscussInfoClickListener?.onDiscussFavClick(data, pos)
                    }
                }

                // 分享数量，这里分享实在分享按钮监听实现
                holder.itemView.findViewById<TextView>(R.id.tv_share_count).setOnClickListener {
                    // Share taps on either the count or the icon reach onDiscussShareClick with
                    // the same data and position.
                    if (mOnDiscussInfoClickListener != null) {
                        mOnDiscussInfoClickListener?.onDiscussShareClick(data, pos)
                    }
                }
                holder.itemView.findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                    if (mOnDiscussInfoClickListener != null) {
                        mOnDiscussInfoClickListener?.onDiscussShareClick(data, pos)
                    }
                }
                // 评论
                holder.itemView.findViewById<TextView>(R.id.tv_comment_count).text = (if (data.commentNum < 0) 0 else data.commentNum).toString()

                // The share count is shown as is, while the like and comment counts clamp negative
                // values, so -3 shows "0".
                holder.itemView.findViewById<TextView>(R.id.tv_share_count).text = (data.discussShareAmount).toString()
            }


            // 教师批改点评
            holder.itemView.findViewById<ImageView>(R.id.img_ispg).visibility = View.GONE
            // img_ispg was hidden just above so recycled rows reset. The review shows only when
            // discussCommentStatus is the string "1" and both reviserName and
            // discussCommentContent are non-null.
            if (data.discussCommentStatus == "1" && data.reviserName != null && data.discussCommentContent != null) {
                LGUtil.v("position${pos}")
                holder.itemView.findViewById<FrameLayout>(R.id.item_lin_dis_jcdis).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.img_ispg).visibility = View.VISIBLE
                // There are two leading spaces: the span covering index 0..1 puts the badge over
                // the first, and the second separates it from the name, so "  Li : ok" renders as
                // badge + " Li : ok".
                var content = "  ${data.reviserName} : ${data.discussCommentContent}"
                val span = SpannableStringBuilder(content)
                val drawable = Core.getResources().getDrawable(R.mipmap.blue_v_tip)
                // A square badge, both sides using the x28 dimension.
                val width = Core.getResources().getDimension(com.nzh.common.R.dimen.x28).toInt()
                val height = width
                drawable.setBounds(0, 0, width, height)
                // The third argument is 1 here; once layout has run, refreshViewAllTipByCjDP
                // rebuilds the span with the measured line count.
                val mMyImgSpan = MyImageSpan(context, drawable, 1)
                span.setSpan(mMyImgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.itemView.findViewById<TextView>(R.id.item_tv_dis_jcdis).text = span

                // 监听查看全文变化
                holder.itemView.findViewById<TextView>(R.id.item_tv_dis_jcdis).viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    // The plain content string is captured so the span can be rebuilt from scratch
                    // after measuring.
                    override fun onGlobalLayout() {
                        // 检测全部文字
                        refreshViewAllTipByCjDP(holder, content)
                        // Removing the listener right after the refresh means the relayout caused
                        // by setting the new text does not run this callback again.
                        holder.itemView.findViewById<TextView>(R.id.item_tv_dis_jcdis).viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }
                })
            } else {
                holder.itemView.findViewById<FrameLayout>(R.id.item_lin_dis_jcdis).visibility = View.GONE
            }
        }
    }


    /**
     * 查看全文提示（批改点评）
     */
    private fun refreshViewAllTipByCjDP(holder: BaseViewHolder, content: String) {
        // Before the view is measured, layout is null and the method returns with the tip left
        // unchanged.
        val layout: Layout = holder.itemView.findViewById<TextView>(R.id.item_tv_dis_jcdis).layout ?: return

        val lines = layout.lineCount

        val drawable = Core.getResources().getDrawable(R.mipmap.blue_v_tip)
        val width = Core.getResources().getDimension(com.nzh.common.R.dimen.x28).toInt()
        val height = width
        drawable.setBounds(0, 0, width, height)
        // Unlike convert, the badge span here gets the measured line count as its third argument.
        val mMyImgSpan = MyImageSpan(context, drawable, lines)
        val span = SpannableString(content)
        span.setSpan(mMyImgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.itemView.findViewById<TextView>(R.id.item_tv_dis_jcdis).text = span

        // 有省略显示查看全文提示
        if (layout.getEllipsisCount(lines - 1) > 0) {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_view_all_cj).visibility = View.VISIBLE
            val viewAllBg = holder.itemView.findViewById<LinearLayout>(R.id.ll_view_all_bg_cj)
            // The background is sized to the measured height of the "view all" text so the two
            // line up.
            viewAllBg.layoutParams.height = holder.itemView.findViewById<TextView>(R.id.tv_view_all_cj).height
        }
        // 否则不显示
        else {
            // INVISIBLE, not GONE, keeps the tip's space in the layout.
            holder.itemView.findViewById<FrameLayout>(R.id.fl_view_all_cj).visibility = View.INVISIBLE
        }
    }


    /**
     * 查看全文提示
     */
    private fun refreshViewAllTip(holder: BaseViewHolder) {
        // Same check as the review version, but the text is left as set in convert, with no span
        // rebuild.
        val layout: Layout = holder.itemView.findViewById<TextView>(R.id.tv_content).layout ?: return

        val lines = layout.lineCount

        // 有省略显示查看全文提示
        if (layout.getEllipsisCount(lines - 1) > 0) {
            // When the last visible line is ellipsized, the tip shows and its background is sized
            // to tv_view_all's height.
            holder.itemView.findViewById<FrameLayout>(R.id.fl_view_all).visibility = View.VISIBLE
            val viewAllBg = holder.itemView.findViewById<LinearLayout>(R.id.ll_view_all_bg)
            viewAllBg.layoutParams.height = holder.itemView.findViewById<TextView>(R.id.tv_view_all).height
        }
        // 否则不显示
        else {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_view_all).visibility = View.INVISIBLE
        }
    }


    /**
     * Every callback receives the bound item and the adapter position captured when the row was
     * bound.
     */
    interface OnDiscussUserInfoClickListener {
        // 话题的用户信息事件
        fun onDiscussUserInfoClick(data: DiscussQuestionListContentBean, position: Int)

        // 话题点赞
        fun onDiscussFavClick(data: DiscussQuestionListContentBean, position: Int)

        // 分享
        fun onDiscussShareClick(data: DiscussQuestionListContentBean, position: Int)
    }

}
