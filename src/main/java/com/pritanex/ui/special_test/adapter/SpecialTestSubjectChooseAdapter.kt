/*
 * Lists subjects from mDataSource as text rows, coloured by each bean's isCheck flag, and hands
 * the clicked bean to mOnItemClicked. The adapter only reads isCheck. Whoever changes that flag or
 * replaces mDataSource must call the notify methods, because neither property setter triggers a
 * redraw.
 */
package com.pritanex.ui.special_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.OmoPmBean
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R

/**
 * 专项测试科目选择适配器
 */
class SpecialTestSubjectChooseAdapter(private val context: Context?) :
    RecyclerView.Adapter<SpecialTestSubjectChooseAdapter.ChooseInterviewCorrectTypeHolder>() {

    //相关数据源
    var mDataSource: ArrayList<OmoPmBean>? = null
    //点击事件接口
    var mOnItemClicked: OnItemClicked? = null

    override fun onBindViewHolder(itemHolder: ChooseInterviewCorrectTypeHolder, position: Int) {
        // With no data source nothing is bound, which matches getItemCount returning 0.
        mDataSource?.get(position)?.let {
            // The row shows the name that TestUtils derives from subjectId, not a field stored on
            // the bean.
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).text = TestUtils.getPaperSubjectNameByCode(it.subjectId)
            if (it.isCheck) {
                itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setTextColor(context?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
            } else {
                itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).setTextColor(context?.resources?.getColor(R.color.TextPlus)!!)
            }

            // The listener captures the bean, so a click reports that object rather than its
            // position.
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
        fun onItemClicked(itemBean: OmoPmBean)
    }
    inner class ChooseInterviewCorrectTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
