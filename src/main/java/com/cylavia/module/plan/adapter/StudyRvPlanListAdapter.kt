/*
 * Lists study package entries with a name, a finished/total count and an icon chosen by svcType.
 * getDefItemCount caps the rows shown at nine unless isAll is set, while data always keeps every
 * entry. setIsAll changes the flag and refreshes the whole list, so the cap can be lifted or
 * restored at any time.
 */
package com.cylavia.module.plan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.StudyPlanDetailsBean

class StudyRvPlanListAdapter:BaseQuickAdapter<StudyPlanDetailsBean.StudyPackageIPageBean,BaseViewHolder>(R.layout.item_plan,null) {
    /**
     * When false, only the first nine entries are shown; change it through setIsAll so the list is
     * refreshed.
     */
    var isAll=false
    /**
     * Overrides the data-row count the adapter reports: with 12 entries and isAll false it returns
     * 9 and entries 9 to 11 are never bound, while with 5 entries it returns 5.
     */
    override fun getDefItemCount(): Int {
        return if (isAll){
            data.size
        }else{
            if (data.size<=9){
                data.size
            }else{
                9
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: StudyPlanDetailsBean.StudyPackageIPageBean) {
        helper.itemView.findViewById<TextView>(R.id.tv_plan_name).text=item.svcShortTitle
        // E.g. totalFinishNum 2 and subTaskNum 5 give "已完成2/5".
        helper.itemView.findViewById<TextView>(R.id.tv_plan_finish).text="已完成${item.totalFinishNum}/${item.subTaskNum}"
        // Reset on every bind because several types below hide it, and a recycled holder would
        // otherwise stay hidden.
        helper.itemView.findViewById<TextView>(R.id.tv_plan_finish).visibility = View.VISIBLE
        // Types are compared as strings in separate checks, so at most one matches; an unlisted
        // type leaves iv_share with whatever image the view last had.
        if (item.svcType == "0") {
            helper.itemView.findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.mskc)
        }
        if (item.svcType == "1") {//申论批改

            helper.itemView.findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.shenlunpigai_de)

        }
        if (item.svcType == "2") {//课后作业
            helper.itemView.findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.kehouzuoye_de)

        }
        if (item.svcType == "3") {//模拟考试
            helper.itemView.findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.monikaoshi_de)

        }
        if (item.svcType == "4") {//电子图书
            helper.itemView.findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.dianzitushu_de)

        }
        if (item.svcType == "5") {//智能推题
            helper.itemView.findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.zhinengtuiti_de)
            helper.itemView.findViewById<TextView>(R.id.tv_plan_finish).visibility = View.GONE

        }
        if (item.svcType == "6") {//错题本
            helper.itemView.findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.errorbook_de)
            helper.itemView.findViewById<TextView>(R.id.tv_plan_finish).visibility = View.GONE

        }
        // For -1 and -2 the name is overwritten with a fixed label instead of svcShortTitle.
        if (item.svcType == "-1") {//学习周报
            helper.itemView.findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.xuexizhoubao_de)
            helper.itemView.findViewById<TextView>(R.id.tv_plan_name).text="学习周报"
            helper.itemView.findViewById<TextView>(R.id.tv_plan_finish).visibility = View.GONE

        }
        if (item.svcType == "-2") {//学员档案
            helper.itemView.findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.xueyuandangan_de)
            helper.itemView.findViewById<TextView>(R.id.tv_plan_name).text="学员档案"
            helper.itemView.findViewById<TextView>(R.id.tv_plan_finish).visibility = View.GONE

        }
    }
    /**
     * notifyDataSetChanged is needed because the reported count changes and RecyclerView must ask
     * for it again.
     */
    fun setIsAll(showAll: Boolean) {

        isAll = showAll
        notifyDataSetChanged()
    }

}
