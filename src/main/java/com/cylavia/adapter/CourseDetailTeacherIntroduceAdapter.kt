/*
 * Fills a teacher introduction card with avatar, name, specialized-direction text, career, a star
 * rating and a numeric score. A tap reports both the bean and its position through this adapter's
 * own OnOnlineCourseItemClickListener, not through the base class listener. The listener has to be
 * set, either directly or with setMOnItemClickListener, before taps can reach the caller.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseViewHolder
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.model.TeacherDetailsBean.TeacherBean
import kotlinx.android.synthetic.main.item_online_course_detail_teacher_introduce.view.*

/**
 * 课程详情老师介绍Adapter
 */
class CourseDetailTeacherIntroduceAdapter(context: Context)
    : BaseRecyclerViewAdapter<TeacherBean, CourseDetailTeacherIntroduceAdapter.ViewHolder>(context) {

    // Calls go through a safe call, so while this is null, taps on rows do nothing.
    var mOnOnlineItemClickListener:OnOnlineCourseItemClickListener? = null

    /** The adapter keeps its own listener type; the base class field is another one. */
    fun setMOnItemClickListener(listener: OnOnlineCourseItemClickListener?) {
        mOnOnlineItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_online_course_detail_teacher_introduce, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        //老师头像
        var path = data.picPath
        var url = ImageUtils.formatImageUrl(path)
        Glide.with(context).load(url).dontAnimate().placeholder(R.mipmap.user_head).into(holder.itemView.iv_teacher_head)
        //名称
        holder.itemView.tv_teacher_name.text = data.name
        //主攻方向
        holder.itemView.tv_teacher_specialized_direction.text = "主攻方向：" + data.specializedDirection
        //经验
        holder.itemView.tv_teacher_career.text = data.career.toString()
        //评分
        val score = if (data.score == 0f){
            // Zero is handled on its own because the formula would otherwise give 0.5 stars for a
            // score of 0.
            0.0f
        }else{
            // The score is truncated, halved and raised by 0.5. For example, a score of 7.6
            // truncates to 7, and 7/2f+0.5f gives 4.0 before formatDecimal rounds it.
            com.cylavia.utils.CommonUtils.formatDecimal((data.score.toInt()/2f+0.5f),1)
        }
        holder.itemView.srb_comment_rating.rating = score
        // The text shows the raw score to one decimal place, so the label and the stars use
        // different scales.
        holder.itemView.tv_teacher_score.text = com.cylavia.utils.CommonUtils.formatDecimal(data.score,1).toString() + "分"
        //点击事件
        holder.itemView.setOnClickListener { mOnOnlineItemClickListener?.onOnlineCourseItemClick(data, position) }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)

    //回调接口
    interface OnOnlineCourseItemClickListener {
        /**
         * The caller receives the bean and the position it had when it was bound.
         */
        fun onOnlineCourseItemClick(data: TeacherBean, index: Int)
    }
}
