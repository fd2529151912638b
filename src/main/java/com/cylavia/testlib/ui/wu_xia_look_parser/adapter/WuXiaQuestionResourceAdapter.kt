/*
 * Fills a RecyclerView with plain strings, one row per string, each inflated from
 * item_wu_xia_test_source, while BaseRecyclerViewAdapter supplies the list through getData.
 */
package com.cylavia.testlib.ui.wu_xia_look_parser.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import kotlinx.android.synthetic.main.item_wu_xia_test_source.view.*

class WuXiaQuestionResourceAdapter(context: Context) : BaseRecyclerViewAdapter<String, WuXiaQuestionResourceAdapter.ViewHolder>(context) {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        /**
         * The string at this position is shown unchanged as the row's text.
         */
        holder.itemView.tv_question_resource.text=data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false keeps its layout params but leaves attaching
        // the row to the RecyclerView.
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_wu_xia_test_source,
                parent,
                false
            )
        )
    }

}
