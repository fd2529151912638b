/*
 * Binds each course assessment entry from the base adapter's data into a row inflated by
 * onCreateViewHolder, filling avatar, name, date, rating, text and course title. Rows are
 * recycled, so each bind sets every view's visibility in both branches rather than relying on the
 * layout default. Views are looked up through the row's itemView on every bind instead of being
 * cached in the holder. Whether the divider shows depends on the row's position compared with
 * itemCount.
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

class TeacherCommentAdapter(context: Context?) : BaseRecyclerViewAdapter<CourseCommentBean.CourseAssessListBean, TeacherCommentAdapter.ViewHolder>(context) {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)

        // A recycled row may come back with this view hidden, so it is made visible again before
        // the avatar loads.
        holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head).visibility = View.VISIBLE

        // Relative avatar paths are resolved against the static resource host
        val url = if (bean.avatar?.startsWith("http") == true) {
            bean.avatar
        } else {
            "https://static.academy.example" + bean.avatar
        }

        // Glide shows the placeholder until the image arrives and skips the fade, so a recycled
        // row does not briefly flash the previous user's avatar.
        Glide.with(context)
            .load(url)
            .dontAnimate()
            .placeholder(R.mipmap.user_head)
            .into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))

        // An empty or null nickname falls back to a fixed label; otherwise surrounding whitespace
        // is trimmed.
        if (TextUtils.isEmpty(bean.nickname)) {
            holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = "32学员"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = bean.nickname.trim()
        }

        if (TextUtils.isEmpty(bean.createTime)) {
            holder.itemView.findViewById<TextView>(R.id.tv_comment_time).visibility = View.INVISIBLE
        } else {
            val createTime = bean.createTime
            // Splitting on whitespace keeps only the first part when there are exactly two, so "a
            // b" shows "a". A value with no whitespace, or with three or more parts, hides the
            // view. A leading space gives an empty first part.
            val result = Regex("\\s+").split(createTime)
            if (result.size == 2) {
                holder.itemView.findViewById<TextView>(R.id.tv_comment_time).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_comment_time).text = result[0]
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_comment_time).visibility = View.INVISIBLE
            }
        }

        // The score is halved to fit the bar, so a score of 8 gives a rating of 4.
        holder.itemView.findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating = (bean.ratingScore / 2 * 1.0).toFloat()
        holder.itemView.findViewById<TextView>(R.id.tv_user_comment_content).text = bean.content ?: bean.content
        // The live name is appended after a space only when it is non-empty; otherwise just the
        // course name shows.
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text = if (TextUtils.isEmpty(bean.courseLiveName)) bean.courseName else bean.courseName + " " + bean.courseLiveName


        // The last row hides its divider with INVISIBLE, which keeps its space so row heights stay
        // equal.
        if (position == itemCount - 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_course_comment, parent, false)
        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
