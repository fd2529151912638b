/*
 * Shows a fixed list of book names, passed in at construction, as rows with a one-based index. The
 * count comes from the list, and each row is filled by its holder.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R

class ClassBookAdapter(private val context: Context?, private val data: ArrayList<String>?)
    : RecyclerView.Adapter<ClassBookAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_class_book, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder is passed to its own bindView, which ignores it and uses its own itemView.
        holder.bindView(holder, position)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(holder: ViewHolder, position: Int) {
            // The inner holder reads the adapter's data list directly, and a null list gives null
            // text.
            val text = data?.get(position)
            // Position 0 shows "1". The Int is turned into a String because setText(Int) would
            // treat the number as a string resource id.
            itemView.findViewById<TextView>(R.id.tv_index).setText((position + 1).toString())
            itemView.findViewById<TextView>(R.id.tv_book_name).setText(text)
        }
    }
}
