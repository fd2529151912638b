/*
 * Shows a list of plain strings, one per row, by inflating the item_wu_xia_test_source layout for
 * each row and setting that row's text to the string at its position.
 */
package com.pritanex.ui.wu_xia_look_parser.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import kotlinx.android.synthetic.main.item_wu_xia_test_source.view.*

class WuXiaQuestionResourceAdapter(context: Context?) : BaseRecyclerViewAdapter<String, WuXiaQuestionResourceAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are recycled, so the text is set again on every bind and always comes from getData
        // for the current position.
        holder.itemView.tv_question_resource.text = getData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_wu_xia_test_source, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
