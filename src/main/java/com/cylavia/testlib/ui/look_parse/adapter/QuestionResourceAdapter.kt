/*
 * Shows a list of strings in a RecyclerView as one item_test_source row per entry, with the data
 * held and read through the base adapter's getData.
 */
package com.cylavia.testlib.ui.look_parse.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R

class QuestionResourceAdapter(context: Context) : BaseRecyclerViewAdapter<String, QuestionResourceAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_test_source, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The TextView is looked up again on every bind, so a recycled holder just has its text
        // replaced with the string at this position.
        holder.itemView.findViewById<TextView>(R.id.tv_question_resource).text = getData(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
