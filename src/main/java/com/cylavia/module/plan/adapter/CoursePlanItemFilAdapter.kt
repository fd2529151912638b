/*
 * Renders correction records as folder rows, each with an optional numbered header and a nested
 * list of the record's courserRecords drawn by CoursePlanChapterAdapter. A record whose fkFolder
 * is "-1" hides the header, and only its nested records are shown. Numbered headers are built from
 * the row position, not from any field of the record.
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

class CoursePlanItemFilAdapter(context: Context,svcType:String): BaseRecyclerViewAdapter<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean, CoursePlanItemFilAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_course_item_file, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // Numbering uses the adapter position, so rows with "-1" still count. For example, if the
        // first record has fkFolder "-1", the next record's header reads "第2章", not "第1章".
        if (data.fkFolder == "-1"){
            holder.itemView.findViewById<LinearLayout>(R.id.lin_23).visibility = View.GONE
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.lin_23).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_parent_name_index).setText("第"+(position+1)+"章")
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_parent_name_file).setText(data.folderName)
        }
        (holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa_file).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa_file).setFocusableInTouchMode(false)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa_file).setNestedScrollingEnabled(false)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa_file).setLayoutManager(LinearLayoutManager(context))
        // A fresh CoursePlanChapterAdapter is created on every bind and replaces the one from the
        // holder's earlier use, so no child state survives recycling.
        val adapter = CoursePlanChapterAdapter(context)
        adapter.setData(data.courserRecords)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa_file).adapter = adapter
    }
}
