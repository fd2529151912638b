/*
 * Inflates item_course_item_chapter rows for a list of strings, but the bind step is empty. As a
 * result every row shows the layout exactly as inflated, and the strings never reach the screen.
 */
package com.cylavia.module.plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class CoursePlanItemChapterAdapter(context: Context): BaseRecyclerViewAdapter<String, CoursePlanItemChapterAdapter.ViewHolder>(context) {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_course_item_chapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

}
