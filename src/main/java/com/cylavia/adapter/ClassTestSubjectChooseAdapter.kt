/*
 * Shows a list of ClassTestSubjectBean entries, each with its name and icon, and passes the tapped
 * entry's bean to one listener. The caller assigns mDataSource and the listener through
 * setMOnItemClicked. A null data source gives an empty list.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.model.ClassTestSubjectBean

import java.util.ArrayList

class ClassTestSubjectChooseAdapter(private val context: Context) :
    RecyclerView.Adapter<ClassTestSubjectChooseAdapter.ChooseInterviewCorrectTypeHolder>() {
    /**
     * Read on every count and bind, so after replacing or changing it the caller must notify the
     * adapter itself.
     */
    var mDataSource: ArrayList<ClassTestSubjectBean>? = null
    private var mOnItemClicked: OnItemClicked? = null

    fun setMOnItemClicked(listener: OnItemClicked?) {
        mOnItemClicked = listener
    }
    override fun onBindViewHolder(itemHolder: ChooseInterviewCorrectTypeHolder, position: Int) {
        // The item is null only when mDataSource is null, and then getItemCount returns 0, so no
        // row is bound in that case.
        val item = if (null != mDataSource) {
            mDataSource!![position]
        } else {
            null
        }
        item?.let {
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).text = item.itemName
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_type_icon).setImageResource(item.picId)
            // The listener is read at tap time, so one set after binding still gets taps, and the
            // captured bean is the one bound to this row.
            itemHolder.itemView.setOnClickListener {
                if (mOnItemClicked != null) {
                    mOnItemClicked!!.onItemClicked(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseInterviewCorrectTypeHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_class_test_subject, parent, false)
        return ChooseInterviewCorrectTypeHolder(view)
    }

    override fun getItemCount(): Int {
        return mDataSource?.size ?: 0
    }

    inner class ChooseInterviewCorrectTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClicked {
        fun onItemClicked(itemBean: ClassTestSubjectBean)
    }

}
