/*
 * Lists projects with one row per OmoPmBean and labels each row with the bean's projectName. A tap
 * on a row goes to an optional listener. It reuses the subject chooser's row layout and takes any
 * read-only List. Callers assign both fields directly, and a null source gives zero rows.
 */
package com.cylavia.testlib.ui.special_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.testlib.R
import com.cylavia.testlib.bean.OmoPmBean

class SpecialTestYearChooseAdapter(
    private val context: Context?
) : RecyclerView.Adapter<SpecialTestYearChooseAdapter.ChooseInterviewCorrectTypeHolder>() {
    var mDataSource: List<OmoPmBean>? = null
    var mOnItemClicked: OnItemClicked? = null

    override fun getItemCount(): Int {
        return this.mDataSource?.size ?: 0
    }

    override fun onBindViewHolder(itemHolder: ChooseInterviewCorrectTypeHolder, position: Int) {
        // The bean is only null when the source is null. Otherwise, position must be within the
        // size that getItemCount returned.
        val bean = if (mDataSource != null) mDataSource!![position] else null
        if (bean != null) {
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).text = bean.projectName
            // Each bind attaches a new click listener that replaces the recycled row's old one, so
            // a tap always reports the bean now shown. mOnItemClicked is checked when the tap
            // happens.
            itemHolder.itemView.setOnClickListener {
                if (mOnItemClicked != null) {
                    mOnItemClicked!!.onItemClicked(bean)
                }
            }
        }
    }

    /**
     * The viewType argument is named position here and is ignored.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        position: Int
    ): ChooseInterviewCorrectTypeHolder {
        return ChooseInterviewCorrectTypeHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_special_test_subject, parent, false
            )
        )
    }

    inner class ChooseInterviewCorrectTypeHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    interface OnItemClicked {
        fun onItemClicked(bean: OmoPmBean)
    }
}
