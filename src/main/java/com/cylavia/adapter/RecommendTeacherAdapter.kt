/*
 * Binds teacher entries into rows with a circular avatar, a name, an education line, a star rating
 * and a numeric score. A tap reports the bound position to the inherited item-click listener. When
 * the list is not shown from search, the first row gets an extra top margin.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstValue
import com.cylavia.view.CircleImageView2 as CircleImageView
import cpm.nzh.core.views.ratingbar.ScaleRatingBar

class RecommendTeacherAdapter(context: Context, private val mIsFromSearch: Boolean) :
    BaseRecyclerViewAdapter<TeacherDetailsBean.TeacherBean, RecommendTeacherAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_teacher, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val teacherBean = getData(position)
        val civHead = holder.itemView.findViewById<CircleImageView>(R.id.civ_teacher_head)
        civHead.visibility = View.VISIBLE
        // A path starting with "http" loads as is, and any other path is put after the static
        // host. Glide shows the user_head placeholder while the image loads, and dontAnimate skips
        // the fade-in.
        var url = if(teacherBean.picPath != null  && teacherBean.picPath.startsWith("http"))
                teacherBean.picPath else "https://static.school.example" + teacherBean.picPath
        Glide.with(context).load(url).dontAnimate()
            .placeholder(R.mipmap.user_head).into(civHead)
        // A blank name falls back to a fixed default name, and any other name is trimmed.
        if(TextUtils.isEmpty(teacherBean.name)) {
            holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).text = "启航名师"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).text = teacherBean.name.trim()
        }
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_type).text = teacherBean.education
        holder.itemView.findViewById<ScaleRatingBar>(R.id.srb_teacher_rating).setRating(teacherBean.score)
        // The same score drives both the rating bar and the score text, which is formatted with
        // the price formatter.
        var score = CommonUtils.formatPrice(teacherBean.score)
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_score).text = score
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
        // Rows from search keep the layout's own margins. Otherwise position 0 gets
        // COMMON_ITEM_DIVIDER on top and every other row is reset to 0, because a recycled holder
        // may still carry the first row's margin.
        if (!mIsFromSearch) {

            val marLayPar = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            if (position == 0) {
                marLayPar.topMargin = ConstValue.COMMON_ITEM_DIVIDER
            } else {
                marLayPar.topMargin = 0
            }
        }
    }

}
