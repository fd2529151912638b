/*
 * Lists subjects with one row per OmoPmBean. Each row shows the display name that TestUtils maps
 * from the bean's subjectId, and a tap on the row goes to an optional listener. Callers set
 * mDataSource and mOnItemClicked directly. A null source gives zero rows, and the caller has to
 * notify the adapter after it replaces the list.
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
import com.cylavia.testlib.utils.TestUtils

class SpecialTestSubjectChooseAdapter(
    private val context: Context?
) : RecyclerView.Adapter<SpecialTestSubjectChooseAdapter.ChooseInterviewCorrectTypeHolder>() {
    var mDataSource: ArrayList<OmoPmBean>? = null
    var mOnItemClicked: OnItemClicked? = null

    override fun getItemCount(): Int {
        return this.mDataSource?.size ?: 0
    }

    override fun onBindViewHolder(itemHolder: ChooseInterviewCorrectTypeHolder, position: Int) {
        // If the source is non-null, position is expected to fall within the size that
        // getItemCount reported. If the source is null, nothing is bound.
        val bean = if (mDataSource != null) mDataSource!![position] else null
        if (bean != null) {
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).text =
                TestUtils.getPaperSubjectNameByCode(bean.subjectId)
            // The listener field is read when the row is clicked, so a listener set after binding
            // still gets taps. A null listener makes the tap do nothing.
            itemHolder.itemView.setOnClickListener {
                mOnItemClicked?.onItemClicked(bean)
            }
        }
    }

    /**
     * The second parameter is the view type, not a position. It is ignored because every row uses
     * the same layout.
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
        fun onItemClicked(itemBean: OmoPmBean)
    }
}
