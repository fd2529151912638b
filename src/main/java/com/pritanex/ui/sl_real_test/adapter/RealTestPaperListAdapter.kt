/*
 * Lists real-exam papers by name, reading each row through the base adapter's getData. A row also
 * shows the intelligent-marking label, but only when the paper's category matches Subject.PAPER_SL
 * and isSupportIntellCorrect is the string "1". Every other combination hides the label with GONE,
 * so recycled rows do not keep a stale label. Taps reach the base adapter's mOnItemClickListener
 * as a position.
 */
package com.pritanex.ui.sl_real_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.RealTestPaperBean
import com.pritanex.constant.Subject
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * 卷子名称列表
 */
class RealTestPaperListAdapter(context: Context?) :
    BaseRecyclerViewAdapter<RealTestPaperBean.PageInfoBean.ListBean, RealTestPaperListAdapter.ViewHolder>(context) {

    // <editor-fold defaultstate="collapsed" desc="Override">
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_real_test_paper_list, parent, false))


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)

        holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = data.paperMainName

        // 只有分类204且支持智能批改的卷子才显示此标签
        if (data.fkExamV2PaperCategroy == Subject.PAPER_SL.value && data.isSupportIntellCorrect=="1"){
            holder.itemView.findViewById<TextView>(R.id.tv_paper_ai).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_paper_ai).visibility = View.GONE
        }


        // The position passed on is the one captured at this bind, not one read from the holder
        // when the tap happens.
        holder.itemView.setOnClickListener { // 监听点击事件
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(position)
            }
        }
    }
    // </editor-fold>

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
