/*
 * Shows a list of plain strings, one per row, with a separator view under every entry except the
 * last. Taps are reported by position to the base adapter's item click listener.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R

class HotWordAdapter(context: Context) : BaseRecyclerViewAdapter<String, HotWordAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_hot_word, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getData(position)?.let {
            holder.mTvContent.text = it
        }
        // The separator is hidden only at position itemCount - 1, so with 5 items only position 4
        // lacks it. The else branch shows it again on recycled rows.
        if (position == itemCount - 1) {
            holder.mIvLine.visibility = View.INVISIBLE
        } else {
            holder.mIvLine.visibility = View.VISIBLE
        }
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvContent: TextView = itemView.findViewById(R.id.tv_hot_word)
        val mIvLine: View = itemView.findViewById(R.id.iv_line)
    }
}
