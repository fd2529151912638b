/*
 * Shows a list of correction-type choices, each a name and an icon, and hands the tapped row's
 * bean to a listener. The caller sets mDataSource and mOnItemClicked directly, and there is no
 * other entry point for data or clicks. With no data source the list has no rows. A row is bound
 * only when the bean at its position is non-null.
 */
package com.pritanex.ui.my_interview_correct_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.ChooseInterviewCorrectTypeBean
import com.cylavia.academy.R
import java.util.ArrayList

class ChooseInterviewCorrectTypeAdapter(private val context: Context) : RecyclerView.Adapter<ChooseInterviewCorrectTypeAdapter.ChooseInterviewCorrectTypeHolder>() {

    /**
     * This is a plain property, so assigning a new list does not refresh the view by itself, and
     * the caller must notify the adapter.
     */
    var mDataSource: ArrayList<ChooseInterviewCorrectTypeBean>? = null
    var mOnItemClicked: OnItemClicked? = null

    interface OnItemClicked {
        fun onItemClicked(itemBean: ChooseInterviewCorrectTypeBean)
    }

    inner class ChooseInterviewCorrectTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(itemHolder: ChooseInterviewCorrectTypeHolder, position: Int) {
        /**
         * If the bean here is null, all binding is skipped, so the row keeps whatever its view
         * last showed.
         */
        val itemBean: ChooseInterviewCorrectTypeBean? = mDataSource?.get(position)

        if (itemBean != null) {
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).text = itemBean.itemName
            // picId is used directly as a drawable resource id.
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_type_icon).setImageResource(itemBean.picId)

            itemHolder.itemView.setOnClickListener {
                // The listener is read at tap time, not at bind time, so a listener set after
                // binding still gets clicks.
                if (mOnItemClicked != null) {
                    mOnItemClicked!!.onItemClicked(itemBean)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseInterviewCorrectTypeHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_choose_interview_correct_type, parent, false)
        return ChooseInterviewCorrectTypeHolder(itemView)
    }

    override fun getItemCount(): Int {
        // While mDataSource is null the count is 0, so onBindViewHolder is not asked for any
        // position.
        return if (mDataSource != null) {
            mDataSource!!.size
        } else {
            0
        }
    }
}
