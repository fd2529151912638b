/*
 * Shows one row per exam point, with its content and a label 目标正确率 (target accuracy rate) followed
 * by targetAccuracyRate, and hides the divider under the final row.
 */
package com.cylavia.module.course.activity.ai.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.MyAiRobotSecondClassStrengBean

class AiSllTestAdapter() :
    BaseQuickAdapter<MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean, BaseViewHolder>(R.layout.item_all_ai_test,null) {


    override fun convert(holder: BaseViewHolder, bean: MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_paper_question_content).text=bean.examinationPointContent.toString()
        holder.itemView.findViewById<TextView>(R.id.dtv_mubiao_t).text="目标正确率：${bean.targetAccuracyRate}"

        // With three items, only the row at position 2 hides view_view; INVISIBLE keeps the
        // divider's space so rows keep the same height, and other rows set VISIBLE again because
        // views are recycled.
        if(holder.adapterPosition==data.size-1){
            holder.itemView.findViewById<View>(R.id.view_view).visibility= View.INVISIBLE
        }else{
            holder.itemView.findViewById<View>(R.id.view_view).visibility= View.VISIBLE
        }
    }


}
