/*
 * Uses the same row layout and behaviour as the subject chooser, but each row shows the bean's
 * projectName and mDataSource is a read-only List. The selection colour follows isCheck, and
 * clicks hand the bean to mOnItemClicked. Neither setter refreshes the list, so callers must
 * notify after changes.
 */
package com.pritanex.ui.special_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.OmoPmBean
import com.cylavia.academy.R

/**
 * 专项测试项目选择适配器
 */
class SpecialTestYearChooseAdapter(private val context: Context?) :
    RecyclerView.Adapter<SpecialTestYearChooseAdapter.ChooseInterviewCorrectTypeHolder>() {

    //相关数据源
    var mDataSource: List<OmoPmBean>? = null
    //点击事件接口
    var mOnItemClicked: OnItemClicked? = null

    override fun onBindViewHolder(itemHolder: ChooseInterviewCorrectTypeHolder, position: Int) {
        // A null mDataSource binds nothing, and getItemCount reports 0 in that case.
        mDataSource?.get(position)?.let {
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).text = it.projectName
            // Checked rows take ColorMain from the com.nzh.repository resources, and all other
            // rows take TextPlus from this app's R.
            if (it.isCheck) {
                itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setTextColor(context?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
            } else {
                itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setTextColor(context?.resources?.getColor(R.color.TextPlus)!!)
            }

            // The click reports the bean captured at bind time.
            itemHolder.itemView.setOnClickListener { _ -> mOnItemClicked?.onItemClicked(it) }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChooseInterviewCorrectTypeHolder {
        return ChooseInterviewCorrectTypeHolder(
                LayoutInflater.from(context).inflate(R.layout.item_special_test_subject, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mDataSource?.size ?: 0
    }

    interface OnItemClicked {
        fun onItemClicked(bean: OmoPmBean)
    }
    inner class ChooseInterviewCorrectTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
