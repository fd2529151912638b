/*
 * Binds lecturer rows, loading the avatar with Glide, showing the name with a fixed fallback, the
 * average rating, and the career text. The divider is hidden on the last row.
 */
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
import com.cylavia.model.ClassScheduleBean
import com.cylavia.view.CircleImageView2 as CircleImageView
import cpm.nzh.core.views.ratingbar.ScaleRatingBar
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class ClassTeacherAdapter(context: Context) : BaseRecyclerViewAdapter<ClassScheduleBean.DataBean.LecturerListBean, ClassTeacherAdapter.ViewHolder>(context) {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_class_teacher, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)

        // A picPath starting with "http" is used as is. Anything else, a null value included, is
        // appended to a fixed host prefix, so relative paths must start with the separator
        // themselves.
        var tempUrl = if (data.picPath != null && data.picPath.startsWith("http")) {
            data.picPath
        } else {
            "https://static.courses.example${data.picPath}"
        }

        //加载头像
        Glide.with(context)
                .load(tempUrl)
                .dontAnimate() //去除显示动画
                .placeholder(R.mipmap.user_head)
                .into(holder.itemView.findViewById<CircleImageView>(R.id.civ_user_head))
        // A null or empty name shows fixed fallback text. Otherwise the name is shown with
        // surrounding whitespace trimmed.
        if (TextUtils.isEmpty(data.name)) {
            holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = "星航名师"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = data.name.trim()
        }
        // avgScore is converted to Float because that is what the rating bar takes.
        holder.itemView.findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating = data.avgScore.toFloat()
        holder.itemView.findViewById<TextView>(R.id.tv_user_comment_content).text = data.career

        // The divider is hidden only on the row at itemCount - 1, so the list ends without a
        // trailing line.
        if (position == itemCount - 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }

        // Reports the bound position to the base adapter's listener, and does nothing when none is
        // set.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
    }
}
