/*
 * Renders correction records as folder rows with a nested list of each record's courserRecords,
 * like the numbered variant but with the chapter index hidden. The nested list uses
 * CoursePlanItemOtherChapterAdapter, which receives this adapter's svcType. A record whose
 * fkFolder is "-1" hides the whole header and shows only its nested records.
 */
package com.cylavia.module.plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.view.NoScrollRecyclerView

/**
 * svcType is a var that is read at each bind. Changing it affects only rows bound afterwards, not
 * child adapters already attached.
 */
class CoursePlanItemOtherAdapter(context: Context,var svcType:String): BaseRecyclerViewAdapter<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean, CoursePlanItemOtherAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_course_item_file, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        if (data.fkFolder == "-1"){
            holder.itemView.findViewById<LinearLayout>(R.id.lin_23).visibility = View.GONE
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.lin_23).visibility = View.VISIBLE
            // The index view is hidden but its text is never set, so rows here show only the
            // folder name. This adapter never sets it back to VISIBLE, which holds for every row
            // it binds.
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_parent_name_index).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_parent_name_file).setText(data.folderName)
        }
        (holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa_file).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa_file).setFocusableInTouchMode(false)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa_file).setNestedScrollingEnabled(false)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa_file).setLayoutManager(LinearLayoutManager(context))
        // The nested adapter is rebuilt on every bind with the current svcType, and courserRecords
        // is handed over unchanged.
        val adapter = CoursePlanItemOtherChapterAdapter(context,svcType)
        adapter.setData(data.courserRecords)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa_file).adapter = adapter
    }
}
