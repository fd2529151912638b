/*
 * Renders course-plan evaluations as comment rows with author, date, star rating, text and task
 * name. The isMine flag, fixed at construction, switches between the user's own list, which hides
 * the avatar, and the public list, which loads each author's avatar with Glide. onBindViewHolder
 * reads every field from the base adapter's getData and sets each view in both branches, so
 * recycled rows carry nothing over. The last row drops its divider.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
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
import com.cylavia.model.CourseCommentBean
import com.cylavia.view.CircleImageView2 as CircleImageView
import cpm.nzh.core.views.ratingbar.ScaleRatingBar

class CoursePlanCommentAdapter(context: Context, private val isMine: Boolean) :
    BaseRecyclerViewAdapter<CourseCommentBean.PlanEvaluationBean.CourseRecordsListBean, CoursePlanCommentAdapter.ViewHolder>(
        context
    ) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // Own comments fall back to one fixed name when nickName is empty, while the else branch
        // falls back to a different default name.
        if (isMine) {
            holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head).visibility = View.GONE
            if (TextUtils.isEmpty(data.nickName)) {
                holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = "示例学堂"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_user_name).text =
                    data.nickName.trim()
            }
        } else {
            var userLogoUrl = data.avatar
            // Avatars that already start with http are loaded unchanged. Any other value gets a
            // fixed host prefix prepended, so a relative path becomes a full URL.
            if (userLogoUrl != null && userLogoUrl.startsWith("http")) {
                userLogoUrl = data.avatar
            } else {
                userLogoUrl = "https://static.example" + data.avatar
            }

            holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head).visibility = View.VISIBLE
            // dontAnimate turns off Glide's transition, and user_head is shown until the image
            // arrives.
            Glide.with(context)
                .load(userLogoUrl)
                .dontAnimate()
                .placeholder(R.mipmap.user_head)
                .into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))
            if (TextUtils.isEmpty(data.nickName)) {
                holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = "示例学员"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_user_name).text =
                    data.nickName.trim()
            }
        }
        if (!TextUtils.isEmpty(data.evalTime)) {
            // The time is split on runs of whitespace. Only a value with exactly two tokens shows
            // its first token; anything else hides the view with INVISIBLE, so the row keeps its
            // layout space.
            val split = data.evalTime.split("\\s+".toRegex()).toTypedArray()
            if (split.size == 2) {
                holder.itemView.findViewById<TextView>(R.id.tv_comment_time).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_comment_time).text = split[0]
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_comment_time).visibility =
                    View.INVISIBLE
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_comment_time).visibility = View.INVISIBLE
        }
        // The stored evalLevel is halved before display; for example, 10 becomes a rating of 5.0.
        holder.itemView.findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating =
            (data.evalLevel / 2).toFloat() * 1.0f
        // A null or blank evalContent shows the fixed praise text 好评 instead.
        holder.itemView.findViewById<TextView>(R.id.tv_user_comment_content).text =
            if (data.evalContent == null || data.evalContent.isBlank()) "好评" else data.evalContent
        if (data.courseTaskName == null || data.courseTaskName.isBlank()) {
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text = ""
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text = data.courseTaskName
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).visibility = View.VISIBLE
        }
        // INVISIBLE rather than GONE hides the last row's divider while keeping the space it
        // takes.
        if (position == itemCount - 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.item_course_comment, parent, false)
        return ViewHolder(inflate)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
