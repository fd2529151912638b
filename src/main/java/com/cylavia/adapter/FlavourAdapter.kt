/*
 * Shows a list of selectable FlavourBean options whose look follows each item's mIsChecked flag.
 * The type passed at construction picks one layout for every row: TYPE_ITEM uses the item layout,
 * any other value uses the area layout, and the viewType argument is not consulted.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.model.FlavourBean
import com.cylavia.utils.CommonUtils
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class FlavourAdapter(context: Context, private val type: Int) :
    BaseRecyclerViewAdapter<FlavourBean, FlavourAdapter.ViewHolder>(context) {
    companion object {
        val TYPE_ITEM = 0
        val TYPE_AREA = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(
                    if (type == TYPE_ITEM) R.layout.item_flavour_item else R.layout.item_flavour_area,
                    parent,
                    false
                )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        if (item != null) {
            // Checked items get the selected state and white text, and unchecked ones get the
            // TextLite color. Both are set on every bind, so recycled rows stay correct.
            holder.itemView.findViewById<TextView>(R.id.tv_content).isSelected = item.mIsChecked
            holder.itemView.findViewById<TextView>(R.id.tv_content).text = item.mName
            holder.itemView.findViewById<TextView>(R.id.tv_content).setTextColor(
                CommonUtils.getColor(
                    if (item.mIsChecked) com.nzh.repository.R.color.White else R.color.TextLite
                )
            )
            // A tap only reports the position to onItemClickListener; this adapter never changes
            // mIsChecked itself.
            holder.itemView.setOnClickListener {
                onItemClickListener?.onItemClick(position)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
