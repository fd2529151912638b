/*
 * Lists sign-up positions, each showing the entry's department name and post joined with no
 * separator. Only the view-order text, not the whole row, reports a tap, passing the bound
 * position to the inherited item-click listener.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.model.SignPositionListBean
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class SignPositionListAdapter(context: Context) : BaseRecyclerViewAdapter<SignPositionListBean, SignPositionListAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sign_position_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each bean must carry a classPost, because its fields are read directly.
        val classPost = getData(position).classPost
        holder.itemView.findViewById<TextView>(R.id.tv_position_name).text = "${classPost.depaName}${classPost.depaPost}"
        holder.itemView.findViewById<TextView>(R.id.tv_view_order).setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
    }
}
