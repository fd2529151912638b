/*
 * Lists stage choices by name and highlights the ones whose isCheck is set, using a background
 * that depends on the row's position. The adapter only renders this flag and never changes it.
 */
package com.cylavia.module.course.activity.ai.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.AiStageChooseBean

class AiStageChooseAdapter() : BaseQuickAdapter<AiStageChooseBean, BaseViewHolder>(R.layout.item_ai_stage_choose,null) {

    /**
     * Views are looked up by id on every bind, and the name goes through toString, so a null name
     * is shown as null.
     */
    override fun convert(holder: BaseViewHolder, bean: AiStageChooseBean) {


        holder.itemView.findViewById<TextView>(R.id.tv_paper_question_content).text = bean.name.toString()
        if (bean.isCheck){
            // Position 0 uses ai_stage_choose_1, positions 1 to 3 use ai_stage_choose_3, and any
            // later position, such as 4, uses ai_stage_choose_2.
            when (holder.adapterPosition) {
                0 -> {
                    holder.itemView.findViewById<LinearLayout>(R.id.lin_item_choose_stage)
                        .setBackgroundResource(R.drawable.ai_stage_choose_1)
                }
                in 1..3 -> {
                    holder.itemView.findViewById<LinearLayout>(R.id.lin_item_choose_stage)
                        .setBackgroundResource(R.drawable.ai_stage_choose_3)
                }
                else -> {
                    holder.itemView.findViewById<LinearLayout>(R.id.lin_item_choose_stage)
                        .setBackgroundResource(R.drawable.ai_stage_choose_2)
                }
            }
            holder.itemView.findViewById<ImageView>(R.id.img_stage_choose).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_paper_question_content)
                .setTextColor(context.resources.getColor(R.color.TextColorAnswer))
        }else{
            // Clearing the background, hiding the check icon and resetting the text colour undo
            // whatever a recycled, previously selected row had set.
            holder.itemView.findViewById<LinearLayout>(R.id.lin_item_choose_stage).background=null
            holder.itemView.findViewById<ImageView>(R.id.img_stage_choose).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_paper_question_content)
                .setTextColor(context.resources.getColor(R.color.TextLite))
        }
    }


}
