/*
 * Binds one child row of the nested list: the trimmed creation time, question count, name and a
 * button label chosen by questionsState. The parent adapter stores a finish flag here before data
 * is set, and a row tap forwards that flag with the item to the hosting StudyPlanZnttActivity.
 * When the context is another type, no click listener is attached.
 */
package com.cylavia.module.plan.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.PlanZnttListItemModel
import com.cylavia.module.plan.activity.StudyPlanZnttActivity

/**
 * 描述：学习计划列表详细列表适配器
 */
class StudyPlanZnttListItemAdapter : BaseQuickAdapter<PlanZnttListItemModel.PlanZnttListItemModelItem, BaseViewHolder>(R.layout.plan_sl_list_item, null) {

    /**
     * One value for all rows of this adapter, i.e. per group, set by the parent.
     */
    var mIsZntuiMatchPaperFinish = false

    fun setIsZntuiMatchPaperFinish(isZntuiMatchPaperFinish:Boolean) {
        this.mIsZntuiMatchPaperFinish = isZntuiMatchPaperFinish
    }

    override fun convert(helper: BaseViewHolder, item: PlanZnttListItemModel.PlanZnttListItemModelItem) {
        // The layout has two time fields; this row uses tv_study_time1, so the first is hidden on
        // every bind.
        helper.itemView.findViewById<TextView>(R.id.tv_study_time).visibility = View.GONE

        // TextUtils.isEmpty covers null and empty; otherwise only characters 0 to 9 are kept, so a
        // 19-character value loses its last nine.
        val creatTime = if (!TextUtils.isEmpty(item.creatTime)) {
            item.creatTime.substring(0,10)
        } else {
            "未知"
        }
        // Only state 1 gets the report label; 0 or any other value gets the practice label.
        if (item.questionsState == 1) {
            helper.itemView.findViewById<TextView>(R.id.tv_btn).text ="看报告"
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_btn).text = "练习"
        }
        helper.itemView.findViewById<TextView>(R.id.tv_study_time1).visibility = View.VISIBLE
        helper.itemView.findViewById<TextView>(R.id.tv_study_time1).text = "学习时间：${creatTime}"

        helper.itemView.findViewById<TextView>(R.id.tv_tishu).visibility = View.VISIBLE
        helper.itemView.findViewById<TextView>(R.id.tv_tishu).text = "题数：${item.questionsCount}"

        helper.itemView.findViewById<TextView>(R.id.tv_item_name).text = item.questionsName
        if(context is StudyPlanZnttActivity) {
            helper.itemView.setOnClickListener { //点击每条试卷列表
                if (context is StudyPlanZnttActivity) {
                    (context as StudyPlanZnttActivity).setOnItemClick(mIsZntuiMatchPaperFinish, item)
                }
            }
        }
    }
}
