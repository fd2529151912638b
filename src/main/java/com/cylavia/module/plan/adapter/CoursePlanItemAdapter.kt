/*
 * Renders each study-package entry as a collapsible card with a type icon chosen by svcType, the
 * short title, a divider, and two nested lists, of which at most one is visible. Entries with
 * isSelected true are expanded. Type "0" entries hand their ListData to CoursePlanItemFilAdapter
 * in rv_chapter_pa. Every other type hands it to CoursePlanItemOtherAdapter in rv_chapter_other,
 * together with the divider. The adapter never changes isSelected itself, so a card only opens or
 * closes when the entry is changed elsewhere and the row is bound again. A tap on the header row
 * reports its position to onItemClickListener.
 */
package com.cylavia.module.plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CoursePlanDetailsBean
import com.cylavia.view.NoScrollRecyclerView

/**
 * Rows come from the base adapter's list through getData(position). Each bind builds new child
 * adapters and layout managers instead of reusing the ones from an earlier bind of the same
 * holder.
 */
class CoursePlanItemAdapter(context: Context , private val fKpoints : List<CourseDetailsBean.FKpointsBean>): BaseRecyclerViewAdapter<CoursePlanDetailsBean.StudyPackageIPageBean, CoursePlanItemAdapter.ViewHolder>(context) {
    var isOpen = false
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_course_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // These checks are independent and cover only "0" to "4". For any other svcType the image
        // view keeps whatever icon the recycled view last showed, or the layout's default.
        if (data.svcType == "0"){
            holder.itemView.findViewById<ImageView>(R.id.img_plan_type).setImageResource(R.mipmap.zxzb_item)
        }
        if (data.svcType == "1"){
            holder.itemView.findViewById<ImageView>(R.id.img_plan_type).setImageResource(R.mipmap.shenlunpigai_ittem)
        }
        if (data.svcType == "2"){
            holder.itemView.findViewById<ImageView>(R.id.img_plan_type).setImageResource(R.mipmap.kehouzuoye_item)
        }
        if (data.svcType == "3"){
            holder.itemView.findViewById<ImageView>(R.id.img_plan_type).setImageResource(R.mipmap.mokaodasai_item)
        }
        if (data.svcType == "4"){
            holder.itemView.findViewById<ImageView>(R.id.img_plan_type).setImageResource(R.mipmap.dianzitushu_item)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_parent_name).setText(data.svcShortTitle)
        (holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).setFocusableInTouchMode(false)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).setNestedScrollingEnabled(false)
        // A new LinearLayoutManager is set on every bind and replaces the previous one. The same
        // setup is repeated below for rv_chapter_other.
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).setLayoutManager(LinearLayoutManager(context))
        // Both child adapters are built on every bind, even when the card is collapsed. At most
        // one of them gets attached.
        val adapter = CoursePlanItemFilAdapter(context,data.svcType)
        (holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_other).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_other).setFocusableInTouchMode(false)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_other).setNestedScrollingEnabled(false)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_other).setLayoutManager(LinearLayoutManager(context))
        val adapter_other = CoursePlanItemOtherAdapter(context,data.svcType)
        // type "0" shows numbered chapters, every other type uses the plain folder list
        if (data.isSelected){
            // Each branch shows exactly one list and sets the divider to match. The other list
            // stays GONE, so a recycled card that switched type never shows the wrong list.
            if (data.svcType != "0"){
                holder.itemView.findViewById<View>(R.id.view_other).visibility = View.VISIBLE
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_other).visibility = View.VISIBLE
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).visibility = View.GONE
                // ListData is passed as is. Its records render as folder rows without chapter
                // numbers.
                adapter_other.setData(data.ListData)
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_other).adapter = adapter_other
            }else{
                holder.itemView.findViewById<View>(R.id.view_other).visibility = View.GONE
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_other).visibility = View.GONE
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).visibility = View.VISIBLE
                adapter.setData(data.ListData)
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).adapter = adapter
            }

            // The up arrow marks an expanded card and the down arrow a collapsed one. This mirrors
            // isSelected on every bind.
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker_1).setImageResource(R.mipmap.arrow_gray_up)
        }else{
            // When collapsed, both lists keep any adapter attached by an earlier bind, but they
            // are GONE so nothing from them is shown.
            holder.itemView.findViewById<View>(R.id.view_other).visibility = View.GONE
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_other).visibility = View.GONE
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker_1).setImageResource(R.mipmap.arrow_gray_down)
        }

        // The listener gets the position captured in this bind. If onItemClickListener is null,
        // the tap does nothing.
        holder.itemView.findViewById<LinearLayout>(R.id.lin_show).setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
    }

}
