/*
 * Binds each interview-correction entry from the base adapter's data to a row showing the
 * student's avatar, contact label, correction status, several optional text fields and an optional
 * star rating. Each optional text field is shown only when non-null, and otherwise it is hidden
 * with its text cleared, so a recycled row does not keep an earlier entry's values. The rating
 * block and the submit-time margin are switched together. A row tap reports its position through
 * the base class's click listener.
 */
package com.pritanex.ui.my_interview_correct_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pritanex.bean.InterviewTestCorrectBean
import com.pritanex.view.CircleImageViewForRecycleView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import cpm.nzh.core.views.ratingbar.ScaleRatingBar

class MyInterviewCorrectListAdapter(context: Context) : BaseRecyclerViewAdapter<InterviewTestCorrectBean.ListBean, MyInterviewCorrectListAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_my_interview_correct_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * The holder keeps no view references, so every bind finds each view again with findViewById
     * on itemView.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getData comes from BaseRecyclerViewAdapter and returns the entry at this adapter
        // position.
        val item = getData(position)
        //头像
        var headImg = item.avatar
        // A null or relative avatar path gets the fixed static host prefix, for example "/a/b.png"
        // becomes the prefix followed by "/a/b.png". A path that starts with "http", which also
        // covers "https", is loaded unchanged.
        if (headImg == null || !headImg.startsWith("http")) {
            headImg = "https://static.media.example" + item.avatar
        }
        // The user_head placeholder shows until the image loads, and dontAnimate turns off Glide's
        // transition between them.
        Glide.with(mContext)
                .load(headImg)
                .dontAnimate()
                .placeholder(R.mipmap.user_head)
                .into(holder.itemView.findViewById<CircleImageViewForRecycleView>(R.id.civ_student_head))

        //学生手机号
        holder.itemView.findViewById<TextView>(R.id.tv_student_phone).text = when {
            // The label takes the first of mobile, real name and nickname that is non-null and
            // non-empty, and it is blank if none of them qualifies.
            item.mobile != null && item.mobile.isNotEmpty() -> item.mobile
            item.realName != null && item.realName.isNotEmpty() -> item.realName
            item.nickname != null && item.nickname.isNotEmpty() -> item.nickname
            else -> ""
        }

        //状态
        if (item.status == 1) {
            //待批改
            holder.itemView.findViewById<TextView>(R.id.tv_state).text = "待批改"
            holder.itemView.findViewById<TextView>(R.id.tv_state).setTextColor(mContext.resources.getColor(com.cylavia.core.R.color.RedLite))
        } else {
            //已批改
            holder.itemView.findViewById<TextView>(R.id.tv_state).text = "已批改"
            // Any status other than 1, including 0 or unknown codes, is shown as corrected in
            // green.
            holder.itemView.findViewById<TextView>(R.id.tv_state).setTextColor(mContext.resources.getColor(com.cylavia.core.R.color.GreenLite))
        }

        //试卷名称
        if (item.moduleName != null) {
            // Only null hides this field. An empty string keeps the view visible with no text, and
            // the same holds for the fields below.
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = item.moduleName
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = ""
        }

        //课包名
        if (item.classPackage != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_class_package_name).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_class_package_name).text = item.classPackage
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_class_package_name).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_class_package_name).text = ""
        }

        //小班名称
        if (item.className != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_sub_class_name).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_sub_class_name).text = item.className
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_sub_class_name).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_sub_class_name).text = ""
        }

        //提交时间
        if (item.createDate != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_submit_time).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_submit_time).text = item.createDate
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_submit_time).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_submit_time).text = ""
        }

        //批改意见
        if (item.opinion != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_opinion).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_opinion).text = item.opinion
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_opinion).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_opinion).text = ""
        }

        //评分
        val params = holder.itemView.findViewById<TextView>(R.id.tv_submit_time).layoutParams as ViewGroup.MarginLayoutParams
        val avgScore = item.avgScore
        // Any score above 0 shows the rating container and removes the gap under the submit time.
        // A score of 0 or less hides the container and puts the x40 dimension there as a bottom
        // margin instead.
        if (avgScore.toFloat() > 0) {
            params.bottomMargin = 0
            holder.itemView.findViewById<RelativeLayout>(R.id.rl_student_comment_container).visibility = View.VISIBLE
            // The score is halved for the bar, so an avgScore of 7 shows 3.5 stars and 10 shows 5.
            holder.itemView.findViewById<ScaleRatingBar>(R.id.srb_comment_rating).setRating(avgScore.toFloat() / 2)
        } else {
            // getDimension returns a float in pixels, and it is truncated to an int here.
            params.bottomMargin = mContext.resources.getDimension(com.nzh.common.R.dimen.x40).toInt()
            holder.itemView.findViewById<RelativeLayout>(R.id.rl_student_comment_container).visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // The position captured when the row was bound is the one reported. If no listener is
            // set, a tap does nothing.
            mOnItemClickListener?.onItemClick(position)
        }
    }
}
