/*
 * Renders course chapters as expandable rows, each with a nested list of child points shown by
 * CourseChapterAdapterTwo. convert builds the numbered chapter title, attaches a new child adapter
 * when there are children, and shows or hides the nested list according to the bean's isOpen flag.
 * Tapping the title does not expand or collapse the row here; it reports the chapter id and
 * position through mOnItemClickedListener, so the owner must change isOpen and refresh the row.
 * Child clicks and permission requests are passed on through the same listener.
 */
package com.cylavia.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.CourseDetailsBean

class CourseChapterAdapterOne : BaseQuickAdapter<CourseDetailsBean.FKpointsBean, BaseViewHolder>(R.layout.item_course_chapter_one) {

    override fun convert(holder: BaseViewHolder, bean: CourseDetailsBean.FKpointsBean) {
        // The chapter number is the 1-based position, so position 0 with name "X" gives "第1章 X".
        val string = SpannableString("第${holder.adapterPosition + 1}章 ${bean.name}")
        // The span colors only the "第N章" prefix. Its length is 3 for "第1章" and 4 for "第10章".
        string.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.plan_font_navi)), 0, ("第" + (holder.adapterPosition + 1) + "章").length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.setText(R.id.tv_chapter_parent_name, string)

        if (bean.childKpoints != null && bean.childKpoints.size > 0) {
            // The cast requires the nested list to use a SimpleItemAnimator. Turning off change
            // animations means item changes in the child list are not animated.
            val animator = holder.getView<RecyclerView>(R.id.item_course_chapter_two).itemAnimator
            (animator as SimpleItemAnimator).supportsChangeAnimations = false
            holder.getView<RecyclerView>(R.id.item_course_chapter_two).setFocusableInTouchMode(false)
            // With nested scrolling off, the inner list does not scroll on its own and scrolling
            // is left to the outer list.
            holder.getView<RecyclerView>(R.id.item_course_chapter_two).isNestedScrollingEnabled = false

            holder.getView<RecyclerView>(R.id.item_course_chapter_two).layoutManager = LinearLayoutManager(context)
            // A new child adapter is created on every bind, so its listener always refers to the
            // holder currently bound.
            val courseChapterAdapterTwo = CourseChapterAdapterTwo()

            courseChapterAdapterTwo.setNewData(bean.childKpoints)
            courseChapterAdapterTwo.mOnItemClickedListener = object : CourseChapterAdapterTwo.OnItemClickedListener {
                override fun requestPermission() {
                    mOnItemClickedListener?.requestPermission()
                }

                override fun onItemClicked(isLive: Boolean,pointId: CourseDetailsBean.FKpointsBean.ChildKpointsBean, adapterPosition:Int) {
                    // The 1-based chapter number, matching the title, is added as
                    // BigAdapterPosition.
                    mOnItemClickedListener?.onItemClicked(isLive,pointId, adapterPosition, holder.adapterPosition + 1)
                }
            }
            holder.getView<RecyclerView>(R.id.item_course_chapter_two).adapter = courseChapterAdapterTwo
        } else {
            // Clearing the adapter keeps a recycled row without children from showing the previous
            // chapter's points.
            holder.getView<RecyclerView>(R.id.item_course_chapter_two).adapter = null
        }
        // isOpen controls the marker arrow, the top mask and the visibility of the nested list
        // together.
        if (bean.isOpen) {
            holder.getView<ImageView>(R.id.iv_chapter_parent_marker).setImageResource(R.mipmap.arrow02)
            holder.getView<ImageView>(R.id.iv_top_mask).visibility = View.VISIBLE
            holder.getView<RecyclerView>(R.id.item_course_chapter_two).visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.iv_chapter_parent_marker).setImageResource(R.mipmap.arrow_01)
            holder.getView<ImageView>(R.id.iv_top_mask).visibility = View.GONE
            holder.getView<RecyclerView>(R.id.item_course_chapter_two).visibility = View.GONE
        }
        holder.getView<RelativeLayout>(R.id.fl_parent_title_container).setOnClickListener {
            val item_course_chapter_two = holder.getView<RecyclerView>(R.id.item_course_chapter_two)
            if (item_course_chapter_two.visibility == View.VISIBLE) {
                // Both branches report the same call, so the listener alone decides whether to
                // open or close the chapter.
                mOnItemClickedListener?.onItemChangeClicked(bean.id, holder.adapterPosition)
            } else {
                mOnItemClickedListener?.onItemChangeClicked(bean.id, holder.adapterPosition)
            }
        }
    }

    /**
     * Set by the owner. While it is null, title taps, child clicks and permission requests are
     * ignored.
     */
    var mOnItemClickedListener: OnItemClickedListener? = null

    interface OnItemClickedListener {

        fun onItemChangeClicked(id:Int, adapterPosition: Int)
        fun onItemClicked(isLive: Boolean,pointId: CourseDetailsBean.FKpointsBean.ChildKpointsBean, adapterPosition: Int, BigAdapterPosition: Int)
        fun requestPermission()

    }
}
