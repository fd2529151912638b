/*
 * Renders each live-class chat message as one list row, styling the sender's role and name and
 * showing either rich text or an image. onBindViewHolder builds a role-specific prefix and colour,
 * then takes one of two paths: image messages show a short sender label plus an image loaded with
 * Glide, while text messages go through getMixText. getMixText re-applies the role styling and
 * swaps bracketed emoji tokens for images. It finds those images through the expressions map,
 * which setExpressionsAda must inject before binding or tokens stay as plain text. Rows use a
 * full-screen or normal layout and background, chosen once by isFullScreen at construction.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.ClipboardManager
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.utils.URLImageParser
import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.model.ChatEntity
import com.cylavia.module.discuss.view.MyImageSpan
import com.cylavia.utils.ChatImageUtils
import com.cylavia.utils.CommonUtils

import java.util.HashMap
import java.util.regex.Pattern

/**
 *直播聊天历史记录适配器
 *
 *
 */
class LiveChatHistoryAdapter(context: Context, private val isFullScreen: Boolean) :
    BaseRecyclerViewAdapter<ChatEntity, LiveChatHistoryAdapter.ViewHolder>(context) {
    /**
     * Matches emoji tokens: a pair of square brackets around one or more ASCII letters, digits or
     * CJK ideographs, such as "[smile]"; empty brackets "[]" do not match.
     */
    val pattern = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+]")

    /**
     * Maps an emoji token (brackets included) to the image URL used in its place; stays null until
     * setExpressionsAda is called, and while null getMixText leaves every token as text.
     */
    var expressions: HashMap<String, String>? = null

    /**
     * The layout is fixed per adapter instance by isFullScreen, so all rows share one view type
     * and the same view ids are expected in both layouts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (isFullScreen) {
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_chat_history_full_screen, parent, false))
        } else {
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_chat_history, parent, false))
        }
    }


    /**
     * Builds two texts per row: chatContent, the full prefixed message for the text path, and
     * chatContent1, a sender label alone for the image path; the later visibility toggles must set
     * every view each time, because holders are recycled between text and image rows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val chatEntity = getData(position)
        var chatContent: SpannableString
        var chatContent1: SpannableString
        // Rich-text marks are stripped and whitespace trimmed first, so both the image check and
        // the clipboard copy see the bare message.
        val chatMsg = CommonUtils.delChatRichMark(chatEntity.mMsg)!!.trim()
        when (chatEntity.mUserRole) {
            // Role values are compared as the string form of the LPUserType constants, so an
            // mUserRole in any other spelling falls through to the generic branch.
            LPConstants.LPUserType.Visitor.toString() -> {
                chatContent = SpannableString("星河学堂君：$chatMsg")
                chatContent1 = SpannableString("星河学堂君：")
                // The orange span covers indices 0 to 6, exactly the six characters of the fixed
                // prefix including its full-width colon.
                chatContent.setSpan(
                    ForegroundColorSpan(CommonUtils.getColor(R.color.ORANGE)),
                    0,
                    6,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.mTvChatContent.setTextColor(CommonUtils.getColor(R.color.black_38))

                holder.mTvChatContent1.setTextColor(CommonUtils.getColor(R.color.black_38))
            }

            LPConstants.LPUserType.Teacher.toString() -> {
                // Layout is two spaces, a two-character role word, the name, a full-width colon,
                // then the message; index 0 is later covered by the role badge image.
                chatContent = SpannableString("  老师${chatEntity.mUserName}：$chatMsg")

                val drawable =
                    Core.getResources().getDrawable(R.mipmap.laoshi)
                // The badge drawable needs explicit bounds or the image span would draw it with
                // zero size.
                drawable.setBounds(
                    0,
                    0,
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x56).toInt(),
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x35).toInt()
                )
                // The badge replaces only the first space; the second space remains as a gap
                // before the role word.
                chatContent.setSpan(MyImageSpan(context, drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                chatContent1 = SpannableString("老师：")
                // The orange range runs from the role word through the colon: for a name "Li"
                // (length 2) it spans indices 2 to 7, covering role word, "Li" and the colon.
                chatContent.setSpan(
                    ForegroundColorSpan(CommonUtils.getColor(R.color.ORANGE)),
                    2,
                    5 + chatEntity.mUserName.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Everything after the colon is the message body, drawn in the darker body colour.
                chatContent.setSpan(
                    ForegroundColorSpan(CommonUtils.getColor(R.color.black_38)),
                    5 + chatEntity.mUserName.length, chatContent.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            LPConstants.LPUserType.Assistant.toString() -> {
                // Same layout and span offsets as the teacher branch, with a different badge image
                // and role word.
                chatContent = SpannableString("  助教${chatEntity.mUserName}：$chatMsg")
                val drawable =
                    Core.getResources().getDrawable(R.mipmap.zhujiao)
                drawable.setBounds(
                    0,
                    0,
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x56).toInt(),
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x35).toInt()
                )
                chatContent.setSpan(MyImageSpan(context, drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                chatContent1 = SpannableString("助教：")

                chatContent.setSpan(
                    ForegroundColorSpan(CommonUtils.getColor(R.color.ORANGE)),
                    2,
                    5 + chatEntity.mUserName.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                chatContent.setSpan(
                    ForegroundColorSpan(CommonUtils.getColor(R.color.black_38)),
                    5 + chatEntity.mUserName.length,
                    chatContent.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            else -> {
                var mUserName: String? = chatEntity.mUserName
                // A null or empty name is replaced by a fixed guest label, so the blue span below
                // always has a non-empty range.
                mUserName = if (TextUtils.isEmpty(mUserName)) {
                    "游客："
                } else {
                    "$mUserName："
                }
                chatContent1 = SpannableString(mUserName)
                chatContent = SpannableString(mUserName + chatMsg)
                // The name including its colon is blue, and the message after it uses the body
                // colour.
                chatContent.setSpan(
                    ForegroundColorSpan(CommonUtils.getColor(R.color.text_blue)),
                    0,
                    mUserName!!.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                chatContent.setSpan(
                    ForegroundColorSpan(CommonUtils.getColor(R.color.black_38)),
                    mUserName!!.length,
                    chatContent.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        //下面是处理直播聊天内容为图片的渲染
        if (ChatImageUtils.isImgChatMessage(chatMsg)) {
            // Image path: the text view is hidden and only the sender label plus the image are
            // shown.
            holder.imgLinearLayout!!.visibility = View.VISIBLE
            holder.mTvChatContent1.text = chatContent1
            holder.mTvChatContent.visibility = View.GONE
            holder.mChatImg!!.visibility = View.VISIBLE
            if (ChatImageUtils.isGifImgUrl(ChatImageUtils.getImgUrlFromChatMessage(chatMsg))) {
                // The image URL is pulled out of the message text by ChatImageUtils before Glide
                // loads it into the row's image view.
                Glide.with(context).load(ChatImageUtils.getImgUrlFromChatMessage(chatMsg)).into(holder.mChatImg!!)
            } else {
                Glide.with(context).load(ChatImageUtils.getImgUrlFromChatMessage(chatMsg)).into(
                    holder.mChatImg!!)
            }
            //点击图片时回调条目点击事件
            holder.mChatImg!!.setOnClickListener {
                // position is captured when the row is bound, so the callback reports the index
                // this row had at bind time.
                onItemClickListener?.onItemClick(position)

            }
        } else {
            // Text path: the image container is hidden so a recycled image row does not keep
            // showing its old picture.
            holder.imgLinearLayout!!.visibility = View.GONE
            holder.mChatImg!!.visibility = View.GONE
            holder.mTvChatContent.visibility = View.VISIBLE
            //聊天内容为空时不设置文本
            if (chatContent.toString() != null && chatContent.toString() != "" && chatEntity != null) {
                // Only the plain string of chatContent is passed, so its spans are dropped and
                // getMixText rebuilds the role styling from scratch.
                holder.mTvChatContent.text = getMixText(
                    chatContent!!.toString(),
                    holder.mTvChatContent,
                    chatEntity
                )
            }
        }

        // Full-screen rows get a transparent background and normal rows a rounded white one,
        // matching the layout chosen in onCreateViewHolder.
        if(isFullScreen){
            holder.mMsgContainer.setBackgroundResource(android.R.color.transparent)
        }else{
            holder.mMsgContainer.setBackgroundResource(R.drawable.live_half_circle_bg_white)
        }

        //点击复制内容到剪切板
        holder.mTvChatContent.setOnClickListener {
            // Any failure while getting the clipboard service or copying is caught and only
            // printed, so a click never crashes the list.
            try {
                val cmb: ClipboardManager =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Only the cleaned message is copied, without the sender prefix shown in the row.
                cmb.setText(chatMsg)
                CommonUtils.showToast("聊天内容已复制到剪切板")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 注入表情映射列表
     */
    fun setExpressionsAda(expressions: HashMap<String, String>) {
        // Existing rows are not redrawn here; tokens in already-bound rows change only when those
        // rows are bound again.
        this.expressions = expressions
    }

    /**
     * 处理聊天信息，发送者与内容各显示不同的颜色，内容中的表情标记替换为表情图片
     *
     * @param msgContent   聊天信息
     * @param msgTv        输出TextView
     * @param entityParams 聊天消息实体
     * @return SpannableStringBuilder 渲染后的聊天内容
     */
    fun getMixText(
        msgContent: String?,
        msgTv: TextView,
        entityParams: ChatEntity
    ): SpannableStringBuilder {
        // The builder starts from plain text, so all styling below depends on msgContent having
        // exactly the prefix layout built in onBindViewHolder.
        val result = SpannableStringBuilder(msgContent)
        val senderType = entityParams.mUserRole
        // Visitor messages colour the first six characters, the length of the fixed visitor
        // prefix.
        if (senderType == LPConstants.LPUserType.Visitor.toString()) {
            result.setSpan(
                ForegroundColorSpan(CommonUtils.getColor(R.color.ORANGE)),
                0,
                6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            msgTv.setTextColor(CommonUtils.getColor(R.color.black_38))
            msgTv.setTextColor(CommonUtils.getColor(R.color.black_38))
        } else if (senderType == LPConstants.LPUserType.Teacher.toString()) {
            val drawable =
                Core.getResources().getDrawable(R.mipmap.laoshi)
            // Badge height here uses the x31 dimension, so badges in text rows are drawn at this
            // height rather than the x35 used in onBindViewHolder.
            drawable.setBounds(
                0,
                0,
                Core.getResources().getDimension(com.nzh.common.R.dimen.x56).toInt(),
                Core.getResources().getDimension(com.nzh.common.R.dimen.x31).toInt()
            )
            result.setSpan(
                MyImageSpan(
                    context,
                    drawable,
                    ImageSpan.ALIGN_BASELINE
                ), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Offsets 2 and 5 + name length follow the two-space, role-word, name and colon
            // layout; a name of length 3 gives an orange range from 2 to 8.
            result.setSpan(
                ForegroundColorSpan(CommonUtils.getColor(R.color.ORANGE)),
                2,
                5 + entityParams.mUserName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            result.setSpan(
                ForegroundColorSpan(CommonUtils.getColor(R.color.black_38)),
                5 + entityParams.mUserName.length, result.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (senderType == LPConstants.LPUserType.Assistant.toString()) {
            val drawable =
                Core.getResources().getDrawable(R.mipmap.zhujiao)
            drawable.setBounds(
                0,
                0,
                Core.getResources().getDimension(com.nzh.common.R.dimen.x56).toInt(),
                Core.getResources().getDimension(com.nzh.common.R.dimen.x31).toInt()
            )
            result.setSpan(
                MyImageSpan(
                    context,
                    drawable,
                    ImageSpan.ALIGN_BASELINE
                ), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            result.setSpan(
                ForegroundColorSpan(CommonUtils.getColor(R.color.ORANGE)),
                2,
                5 + entityParams.mUserName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            result.setSpan(
                ForegroundColorSpan(CommonUtils.getColor(R.color.black_38)),
                5 + entityParams.mUserName.length, result.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            val nickName: String? = entityParams.mUserName
            // The guest label is recomputed here only to know how long the prefix is; the text
            // itself already contains it.
            val userName = if (TextUtils.isEmpty(nickName)) {
                "游客："
            } else {
                "$nickName："
            }
            result.setSpan(
                ForegroundColorSpan(CommonUtils.getColor(R.color.text_blue)),
                0,
                userName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            result.setSpan(
                ForegroundColorSpan(CommonUtils.getColor(R.color.black_38)),
                userName.length, result.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Matching runs on the original string, so match offsets line up with the builder, whose
        // length never changes because each span only covers characters.
        val matcher = pattern.matcher(msgContent)
        while (matcher.find()) {
            val key = matcher.group()
            if (expressions != null) {
                // Tokens missing from the map are left as plain bracketed text.
                if (expressions!!.containsKey(key)) {
                    val url = expressions!![key].toString()
                    // An empty placeholder drawable is attached at once and filled in when Glide
                    // delivers the bitmap.
                    val urlDrawable = URLImageParser.URLDrawable()
                    // The load is asynchronous, so the callback may run after this method returns,
                    // or after the view was rebound to another row.
                    Glide.with(context).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            bitmap: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val emojiSize =
                                Core.getResources().getDimension(com.nzh.common.R.dimen.x34).toInt()
                                    .toFloat()
                            // Scaling is per axis to a square of emojiSize: a 68x68 bitmap with
                            // emojiSize 34 gives 0.5 on both axes and a 34x34 result.
                            val scaleWidth = emojiSize / bitmap.width
                            val scaleHeight = emojiSize / bitmap.height
                            val matrix = Matrix()
                            matrix.postScale(scaleWidth, scaleHeight)
                            val newbm = Bitmap.createBitmap(
                                bitmap, 0, 0, bitmap.width,
                                bitmap.height, matrix, false
                            )
                            urlDrawable.bitmap = newbm
                            // The bounds start at y = 10, which shifts the emoji image down within
                            // its line.
                            urlDrawable.setBounds(0, 10, newbm.width, newbm.height)
                            // Reassigning the text makes the TextView lay out and draw again, so
                            // the now-filled drawable appears.
                            msgTv.text = msgTv.text
                        }
                    })
                    // The span replaces the whole token, brackets included; the inclusive end lets
                    // text inserted right after the token join the span.
                    val imgSpan = ImageSpan(urlDrawable, ImageSpan.ALIGN_BASELINE)
                    result.setSpan(
                        imgSpan,
                        matcher.start(),
                        matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    result.removeSpan(key)
                }
            }
        }
        // The builder holds image spans whose drawables may still be empty when it is returned.
        return result
    }

    /**
     * All views but the image are looked up with non-null assertions, so a layout missing any of
     * those ids fails when the holder is created.
     */
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val mTvChatContent = itemView.findViewById<TextView>(com.cylavia.core.R.id.tv_content)!!
        val mMsgContainer = itemView.findViewById<LinearLayout>(R.id.ll_msg_container)!!
        val mTvChatContent1 = itemView.findViewById<TextView>(R.id.tv_content1)!!
        val imgLinearLayout = itemView.findViewById<LinearLayout>(R.id.img_lin)!!
        /**
         * The image view is nullable here and asserted non-null at each use in onBindViewHolder.
         */
        val mChatImg = itemView.findViewById<ImageView>(R.id.pc_chat_img)
    }


}
