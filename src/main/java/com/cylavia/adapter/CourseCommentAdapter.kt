/*
 * Binds course reviews into rows in one of two styles, chosen by isMine. With isMine, the user's
 * own reviews show the course name with no avatar; otherwise each row shows the reviewer's avatar
 * and nickname. Each bind formats the creation date as month and day and shows half of ratingScore
 * on the rating bar. It also falls back to default text for an empty comment or name and picks a
 * chapter label from the live, course or package name. Every optional view's visibility is set on
 * both branches, so recycled rows carry no earlier state.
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

/**
 * isMine is fixed when the adapter is built and applies to every row in the list.
 */
class CourseCommentAdapter(context: Context, private val isMine: Boolean) :
    BaseRecyclerViewAdapter<CourseCommentBean.CourseAssessListBean, CourseCommentAdapter.ViewHolder>(
        context
    ) {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        if (isMine) {
            holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head).visibility = View.GONE
            if (TextUtils.isEmpty(item.courseName)) {
                holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = "星辰课程"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_user_name).text =
                    item.courseName.trim()
            }
        } else {
            // A relative avatar path gets the fixed static host prepended, while an http URL
            // passes through unchanged.
            val userHead = if (item.avatar?.startsWith("http") == true) {
                item.avatar!!
            } else {
                "https://static.xingchen.example" + item.avatar
            }
            holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head).visibility =
                View.VISIBLE
            Glide.with(context).load(userHead).dontAnimate()
                .placeholder(R.mipmap.user_head).into(
                    holder.itemView.findViewById<CircleImageView>(
                        R.id.civ_user_head
                    )
                )
            if (TextUtils.isEmpty(item.nickname)) {
                holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = "星辰学员"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_user_name).text =
                    item.nickname.trim()
            }
        }

        if (!TextUtils.isEmpty(item.createTime)) {
            // Expects a date and a time separated by whitespace; the month loses its leading zero
            // and the day keeps it, so month 05 and day 08 show as 5月08日.
            val array =
                item.createTime.split("\\s+".toRegex()).toTypedArray()
            if (array.size == 2) {
                holder.itemView.findViewById<TextView>(R.id.tv_comment_time).visibility =
                    View.VISIBLE
                val dayTime = array[0].split("-").toTypedArray()
                // drop the month's leading zero
                holder.itemView.findViewById<TextView>(R.id.tv_comment_time).text =
                    dayTime[1].removePrefix("0") + "月" + dayTime[2] + "日"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_comment_time).visibility =
                    View.INVISIBLE
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_comment_time).visibility = View.INVISIBLE
        }
        // The bar shows half of ratingScore, so a score of 8 fills 4 stars.
        holder.itemView.findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating =
            item.ratingScore / 2 * 1.0f
        holder.itemView.findViewById<TextView>(R.id.tv_user_comment_content).text =
            if (item.content.isNullOrBlank()) "好评" else item.content
        //章节名称
        var partName = if (item.courseLiveName.isNullOrBlank()) {
            if (item.courseName.isNullOrBlank()) {
                item.packageName
            } else {
                item.courseName.replace("null", "")
            }
        } else {
            item.courseLiveName
        }
        // partName prefers courseLiveName, then courseName, then packageName; stripping the
        // literal text null turns a courseName of "null" into an empty string, which hides the
        // chapter view.
        partName = partName?.replace("null", "")
        if (partName.isNullOrBlank()) {
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text = ""
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text = partName
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).visibility = View.VISIBLE
        }

        //分割线
        if (position == itemCount - 1) {
            // Only the last row drops its divider, and INVISIBLE keeps its space so that row is
            // the same height as the others.
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE

        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Inflates with attachToRoot false so the RecyclerView attaches the row itself, while the
     * parent's layout params still apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(
                context
            ).inflate(R.layout.item_course_comment, parent, false)
        )

    }


}
