/*
 * A list adapter that shows one string per row. Each row inflates item_test_source, and
 * tv_question_resource gets the string at that position. The ViewHolder keeps no view references,
 * so the TextView is looked up on every bind.
 */
package com.pritanex.ui.look_parse.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class QuestionResourceAdapter(context: Context) : BaseRecyclerViewAdapter<String, QuestionResourceAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_test_source, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_question_resource).text = getData(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
