/*
 * Binds each lesson bean to one row of a vertical timeline: the lesson name, the duration, up to
 * two level tags, the connector lines above and below the marker, and a status-dependent set of
 * backgrounds, button text, practice panel and marker. The row state comes from two string codes:
 * studyStatus "2" with examStudyStatus "2" is the finished branch, studyStatus "0" is the
 * not-started branch, and every other combination falls into the in-progress branch, which has its
 * own sub-cases by exam status. The connector below a row is styled from the next item's status,
 * so it matches the top line that the row below draws for itself. Button and practice-panel
 * clicks, and scroll requests for a checked row, go out through mOnItemClickedListener.
 * RecyclerView reuses row views, so a property a branch does not set keeps whatever an earlier
 * binding left on that view.
 */
package com.cylavia.module.course.activity.ai.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.view.CircleProgress1
import com.cylavia.academy.R
import com.cylavia.model.MyAiRobotSecondClassStrengBean

/**
 * 第二阶段第二个界面
 */
class AiStageTwoTwoTaskAdapter : BaseQuickAdapter<MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean, BaseViewHolder>(R.layout.item_item_at_task_two,null) {
    /**
     * Receives clicks and scroll requests; while it is null, those events are dropped.
     */
    var mOnItemClickedListener:OnItemClickedListener?=null
    /**
     * Called on every bind, including rebinds of a recycled view. Views are looked up with
     * findViewById each time, and the teacher-name field is filled and then always hidden.
     */
    override fun convert(holder: BaseViewHolder, bean: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_content_name).text = "${bean.specializedName}"
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name_1).text = "${bean.specializedTeacherName}"
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name_1).visibility=View.GONE
        // For example, minute 3 and second 5 produce "3分5秒".
        holder.itemView.findViewById<TextView>(R.id.tv_time_content).text = "${bean.specializedLiveMinute}分${bean.specializedLiveSecond}秒"
        // Level tags are hidden when the level is null or empty; otherwise one or two tags are
        // shown.
        if (bean.specializedSubjectLevel!=""&&bean.specializedSubjectLevel!=null){
            // A "+" splits the level into two tags. For example, "A+B" shows "A" and "B", "A+B+C"
            // shows only "A" and "B", and "A+" shows "A" next to a visible empty second tag.
            if (bean.specializedSubjectLevel.contains("+")){
                val list = bean.specializedSubjectLevel.split("+")
                holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_1).visibility=View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_2).visibility=View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_1).text=list[0]
                holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_2).text=list[1]
            }else{
                holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_1).visibility=View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_2).visibility=View.GONE
                holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_1).text=bean.specializedSubjectLevel
            }
        }else{
            holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_1).visibility=View.GONE
            holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_2).visibility=View.GONE
        }
        // The first row has no line above its marker. INVISIBLE keeps the line's space so markers
        // stay aligned across rows.
        if (holder.adapterPosition==0){
            holder.itemView.findViewById<View>(R.id.iv_logistics_top_line)?.visibility=View.INVISIBLE
        }else{
            holder.itemView.findViewById<View>(R.id.iv_logistics_top_line)?.visibility=View.VISIBLE
        }
        // The last row hides its bottom line. Any other row has a next item, and its bottom line
        // is coloured by that next item's status.
        if (holder.adapterPosition==itemCount-1){
            holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line)?.visibility=View.INVISIBLE
        }else if (holder.adapterPosition+1<=itemCount-1){
            holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line)?.visibility=View.VISIBLE
            val item = getItem(holder.adapterPosition+1)
            // Uses the same status split as the row branches below: finished, not started ("0"),
            // else in progress.
            if (item.studyStatus=="2"&&item.examStudyStatus=="2"){
                holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line).background=context.resources.getDrawable(R.drawable.ai_task_loading_top_shape)
            }else if (item.studyStatus=="0"){
                holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line).background=context.resources.getDrawable(R.drawable.ai_task_unfinish_shape)
            }else{
                holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line).background=context.resources.getDrawable(R.drawable.ai_task_finish_top_shape)
            }
        }
        // Finished row: the tags are recoloured, the button reads "已完成", the practice panel
        // becomes the report entry, and a check-mark image replaces the dot and the progress ring.
        if (bean.studyStatus=="2"&&bean.examStudyStatus=="2"){//已完成
            //在这里是设置选中之后的下表移动到当前位置
            if (bean.isCheck&&bean.isChangeColor==false){
                // Passes the holder's position, so the listener scrolls to where this row
                // currently sits.
                mOnItemClickedListener?.onScroolPosition(holder.position)
                holder.itemView.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background=context.resources.getDrawable(R.drawable.ai_dingwei_yinying)
            }else{
                holder.itemView.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background=context.resources.getDrawable(R.drawable.ai_finish_yinying)
            }
            holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_1).background=context.resources.getDrawable(R.drawable.ai_stage_shape_center)
            holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_1).setTextColor(context.resources.getColor(R.color.ai_84))
            holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_2).background=context.resources.getDrawable(R.drawable.ai_stage_shape_center)
            holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_2).setTextColor(context.resources.getColor(R.color.ai_84))
            holder.itemView.findViewById<View>(R.id.view_task).setBackgroundColor(context.resources.getColor(R.color.white))
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).text="已完成"
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setTextColor(context.resources.getColor(R.color.aiFinishBtn))
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).background=context.resources.getDrawable(R.drawable.ai_btn_finish_bg)
            // The panel is made visible again here because the not-started branch may have hidden
            // it on this recycled view.
            holder.itemView.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background=context.resources.getDrawable(R.drawable.shape_ai_lianxibaogao)
            holder.itemView.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background=context.resources.getDrawable(R.mipmap.ai_lianxibaogao)
            holder.itemView.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text="练习报告"
            holder.itemView.findViewById<TextView>(R.id.tv_ai_lianxi_bg).setTextColor(context.resources.getColor(R.color.aiFinishBtnBtn))
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility=View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility=View.GONE
            holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility=View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img).background=context.resources.getDrawable(R.mipmap.ai_finish_dui)
            // This row's top line uses the finished style, matching the bottom line the previous
            // row chose from this item's status.
            holder.itemView.findViewById<View>(R.id.iv_logistics_top_line).background=context.resources.getDrawable(R.drawable.ai_task_loading_bottom_shape)
        }else if (bean.studyStatus=="0"){//未完成  开始学习
            //在这里是设置选中之后的下表移动到当前位置
            if (bean.isCheck&&bean.isChangeColor==false){
                mOnItemClickedListener?.onScroolPosition(holder.position)
                holder.itemView.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background=context.resources.getDrawable(R.drawable.ai_dingwei_yinying)
            }else{
                holder.itemView.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background=context.resources.getDrawable(R.drawable.ai_unfinish_yinying)
            }
            // Not-started row: grey tags, a tinted task background, a "开始学习" button, no practice
            // panel, and a hollow dot as the marker.
            holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_1).background=context.resources.getDrawable(R.drawable.ai_stage_tip_1)
            holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_1).setTextColor(context.resources.getColor(R.color.color_666666))
            holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_2).background=context.resources.getDrawable(R.drawable.ai_stage_tip_1)
            holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_2).setTextColor(context.resources.getColor(R.color.color_666666))
            holder.itemView.findViewById<View>(R.id.view_task).setBackgroundColor(context.resources.getColor(R.color.ai_f4))
            holder.itemView.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility=View.GONE
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).text="开始学习"
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setTextColor(context.resources.getColor(R.color.white))
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).background=context.resources.getDrawable(R.drawable.common_btn_round_bg)
            holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility=View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility=View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility=View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark).background=context.resources.getDrawable(R.drawable.ai_task_unfinish_yuan_shape)
            holder.itemView.findViewById<View>(R.id.iv_logistics_top_line).background=context.resources.getDrawable(R.drawable.ai_task_unfinish_bottom_shape)
        }else{//学习中  继续学习
            // Reached for any studyStatus other than "0" that is not the finished pair, for
            // example "1", or "2" with exam status "0", "1" or "3".
            holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).background=context.resources.getDrawable(R.drawable.common_btn_round_bg)
            // The lesson is done but practice remains: the button reads "已完成" and the panel offers
            // "课后练习". Exam status "3" shows the same panel with "重新练习" instead.
            if ((bean.studyStatus=="2"&&bean.examStudyStatus=="0")||(bean.studyStatus=="2"&&bean.examStudyStatus=="1")){//课后练习  已完成
                holder.itemView.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility=View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text="课后练习"
                holder.itemView.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background=context.resources.getDrawable(R.drawable.shape_ai_kehoulianxi)
                holder.itemView.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background=context.resources.getDrawable(R.mipmap.ai_kehoulianxi)
                holder.itemView.findViewById<TextView>(R.id.tv_ai_lianxi_bg).setTextColor(context.resources.getColor(R.color.aijixuBtnBtn))
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).text="已完成"
            }else if (bean.studyStatus=="2"&&bean.examStudyStatus=="3"){//重新练习  已完成
                holder.itemView.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility=View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text="重新练习"
                holder.itemView.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background=context.resources.getDrawable(R.drawable.shape_ai_kehoulianxi)
                holder.itemView.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background=context.resources.getDrawable(R.mipmap.ai_kehoulianxi)
                holder.itemView.findViewById<TextView>(R.id.tv_ai_lianxi_bg).setTextColor(context.resources.getColor(R.color.aijixuBtnBtn))
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).text="已完成"
            }else{
                // Any other in-progress state is still studying: the button reads "继续学习" and the
                // practice panel is hidden.
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).text="继续学习"
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setTextColor(context.resources.getColor(R.color.white))
                holder.itemView.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility=View.GONE
            }
            //在这里是设置选中之后的下表移动到当前位置
            if (bean.isCheck&&bean.isChangeColor==false){
                // The highlight check runs after the panel setup here, but it has the same effect
                // as in the other two branches.
                mOnItemClickedListener?.onScroolPosition(holder.position)
                holder.itemView.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background=context.resources.getDrawable(R.drawable.ai_dingwei_yinying)
            }else{
                holder.itemView.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background=context.resources.getDrawable(R.drawable.ai_unfinish_yinying)
            }
            holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_1).background=context.resources.getDrawable(R.drawable.ai_stage_tip_1)
            holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_1).setTextColor(context.resources.getColor(R.color.color_666666))
            holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_2).background=context.resources.getDrawable(R.drawable.ai_stage_tip_1)
            holder.itemView.findViewById<TextView>(R.id.ai_stage_tip_2).setTextColor(context.resources.getColor(R.color.color_666666))
            holder.itemView.findViewById<View>(R.id.view_task).setBackgroundColor(context.resources.getColor(R.color.ai_f4))
            // In-progress rows show a progress ring instead of the dot or the check mark.
            holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility=View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility=View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility=View.GONE
            // The ring's scale is 0–100, so the schedule is treated as a percentage.
            holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar1).setMax(100)
            if (bean.studySchedule!=null){
                // A studySchedule such as "45.5%" is split at "%", parsed as 45.5 and truncated to
                // 45. Text that is not a number throws NumberFormatException. When the schedule is
                // null, no progress is set on the ring.
                holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar1).setProgressWithAnimation(bean.studySchedule.split("%")[0].toDouble().toInt())
            }
            // This row's top line uses the in-progress style, which the previous row's bottom line
            // also picks for this item.
            holder.itemView.findViewById<View>(R.id.iv_logistics_top_line).background=context.resources.getDrawable(R.drawable.ai_task_finish_bottom_shape)
        }
        // The listener is set again on each bind, replacing the earlier one, so a click carries
        // the bean currently bound to this row.
        holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setOnClickListener{
            if (mOnItemClickedListener!=null){
                mOnItemClickedListener?.onItemClicked(bean)
            }
        }
        // A GONE panel receives no clicks, so onLianXi only fires in the branches that show the
        // panel.
        holder.itemView.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).setOnClickListener {
            if (mOnItemClickedListener!=null){
                mOnItemClickedListener?.onLianXi(bean)
            }
        }
    }
    /**
     * onItemClicked handles the status button, onLianXi the practice panel, and onScroolPosition
     * the scroll request for a checked row.
     */
    interface OnItemClickedListener{
        fun onItemClicked(child:MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean)
        fun onLianXi(bean:MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean)
        fun onScroolPosition(position:Int)
    }
}
