/*
 * Shows a list of correction-type choices, with one row per ChooseInterviewCorrectTypeBean showing
 * its name and icon, and hands the tapped row's bean to the OnItemClicked callback. The caller
 * sets mDataSource and mOnItemClicked, and getItemCount and onBindViewHolder both read
 * mDataSource, so a null list gives an empty list.
 */
package com.cylavia.testlib.ui.my_interview_correct_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.testlib.R
import com.cylavia.testlib.bean.ChooseInterviewCorrectTypeBean
import kotlinx.android.synthetic.main.item_choose_interview_correct_type.view.*

class ChooseInterviewCorrectTypeAdapter(private val context: Context) : RecyclerView.Adapter<ChooseInterviewCorrectTypeAdapter.ChooseInterviewCorrectTypeHolder>() {

    var mDataSource: ArrayList<ChooseInterviewCorrectTypeBean>? = null
    var mOnItemClicked: OnItemClicked? = null

    override fun onBindViewHolder(itemHolder: ChooseInterviewCorrectTypeHolder, position: Int) {
        val itemBean = mDataSource?.get(position)
        itemBean?.let { bean ->
            itemHolder.itemView.apply {
                tv_item_name.text = bean.itemName
                iv_type_icon.setImageResource(bean.picId)
                // The listener reads mOnItemClicked only when the row is tapped, so a callback set
                // after binding still gets the click. With no callback set, taps do nothing.
                setOnClickListener { mOnItemClicked?.onItemClicked(bean) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseInterviewCorrectTypeHolder {
        return ChooseInterviewCorrectTypeHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_interview_correct_type, parent, false))
    }

    override fun getItemCount(): Int {
        return mDataSource?.size ?: 0
    }

    inner class ChooseInterviewCorrectTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClicked {
        fun onItemClicked(itemBean: ChooseInterviewCorrectTypeBean)
    }
}
