package com.cylavia.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.model.ClassPackageCommentBean
import com.cylavia.view.CircleImageView2 as CircleImageView

import cpm.nzh.core.views.ratingbar.ScaleRatingBar
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * Shows course comments from BaseRecyclerViewAdapter, each with avatar, nickname, a short
 * month-day label, star rating, text and package/course name. Holders look up their views once at
 * creation and reuse them on every bind. Missing fields fall back to a default name, a hidden time
 * label or empty text.
 */
class ClassPackageCommentAdapter(context: Context) : BaseRecyclerViewAdapter<ClassPackageCommentBean.CourseAssessListBean, ClassPackageCommentAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        // Avatars that already start with "http" are used as given; any other value is treated as
        // a path and prefixed with the static image host.
        val avatar = if (item.avatar != null && item.avatar.startsWith("http")) {
            item.avatar
        } else {
            "https://static.images.example" + item.avatar
        }

        // 加载头像
        Glide.with(context)
                .load(avatar)
                .dontAnimate()
                .placeholder(R.mipmap.user_head)
                .into(holder.mCivUserHead)

        // 加载昵称
        if (!TextUtils.isEmpty(item.nickname)) {
            // The trimmed nickname is only used to test for blankness, and the untrimmed original
            // is displayed. A name of only spaces gets the "32学员" fallback.
            val nickName = item.nickname.trim()
            if (!TextUtils.isEmpty(nickName)) {
                holder.mTvUserName.text = item.nickname
            } else {
                holder.mTvUserName.text = "32学员"
            }
        } else {
            holder.mTvUserName.text = "32学员"
        }

        // 加载评论时间
        if (!TextUtils.isEmpty(item.createTime)) {
            val lineTime = item.createTime
            // Expects a value shaped like "yyyy-MM-dd HH:mm", and characters 5 to 9 give "MM-dd".
            // A shorter string makes substring throw.
            val month = lineTime.substring(5, 10)
            val monthSplit = month.split("-")
            // Drops one leading zero, so "03" becomes "3" and "10" stays "10", giving labels like
            // "3月7日".
            val monthString =
                    if (monthSplit[0].startsWith("0")) monthSplit[0].substring(1, 2) else monthSplit[0]
            val dayString =
                    if (monthSplit[1].startsWith("0")) monthSplit[1].substring(1, 2) else monthSplit[1]
            holder.mTvCommentTime.text = "$monthString" + "月" + "$dayString" + "日"
            val timeRegex = "\\s+"
            // The label stays visible only when the time splits on whitespace into exactly two
            // parts, date and clock. Otherwise it is INVISIBLE, which keeps its space in the
            // layout, even though its text was already set.
            val split = lineTime.split(Regex(timeRegex))
            if (split.size == 2) {
                holder.mTvCommentTime.visibility = View.VISIBLE
            } else {
                holder.mTvCommentTime.visibility = View.INVISIBLE
            }
        } else {
            holder.mTvCommentTime.visibility = View.INVISIBLE
        }

        // 加载星星
        holder.mSrbStars.rating = item.ratingScore / 2 * 1.0f

        // 加载评论
        holder.mTvUserComment.text = item.content ?: item.content

        // 加载章具体章节名称
        val chapterName = StringBuilder()
        // A null part appends nothing, so the name is just whichever of the package and course
        // names is present.
        if (item.packageName == null) {
            chapterName.append("")
        } else {
            chapterName.append(item.packageName.trim())
        }
        if (item.courseName == null) {
            chapterName.append("")
        } else {
            chapterName.append(item.courseName.trim())
        }
        // This removes every literal "null" substring, so "nullIntro" would show as "Intro".
        holder.mTvChapterName.text = chapterName.toString().replace("null", "")

        // 加载分割线
        if (position == itemCount - 1) {
            holder.mDivideLine.visibility = View.INVISIBLE
        } else {
            holder.mDivideLine.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_course_comment, parent, false)
        return ViewHolder(view)
    }

    /**
     * The fields are resolved once per holder, so binds avoid repeated findViewById calls.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
            itemView) {
        /**
         * CircleImageView is the alias this file imports for CircleImageView2.
         */
        val mCivUserHead: CircleImageView = itemView.findViewById(R.id.item_course_comment_civ1)
        val mTvUserName: TextView = itemView.findViewById(R.id.item_course_comment_tv1)
        val mTvCommentTime: TextView = itemView.findViewById(R.id.item_course_comment_tv2)
        val mSrbStars: ScaleRatingBar = itemView.findViewById(R.id.item_course_comment_srb)
        val mTvUserComment: TextView = itemView.findViewById(R.id.item_course_comment_tv3)
        val mTvChapterName: TextView = itemView.findViewById(R.id.item_course_comment_tv4)
        val mDivideLine: ImageView = itemView.findViewById(R.id.item_course_comment_iv)
    }
}
