/*
 * Builds a two-level list in which each outer row is a numbered group with a progress count and a
 * collapsible nested list whose rows are bound by AiStageTwoTwoTaskAdapter. Every bind gives the
 * row a fresh child adapter and layout manager. The expanded state then comes from one of two
 * flags on the bean, chosen by mustStudy, and any checked child forces the group open. Nested
 * clicks and header toggles go out through mOnItemClickedListener. The adapter never writes the
 * expand flags itself, so a toggle survives a rebind only if the listener stores it on the bean.
 */
package com.cylavia.module.course.activity.ai.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.model.MyAiRobotSecondClassStrengBean.MyAiRobotItemBean

/**
 * The constructor value is only copied into the mutable field; since that field can be reassigned
 * later, a change takes effect on the next bind.
 */
class AiStageTwoTaskAdapter(
    mustStudy:Boolean
) :
    BaseQuickAdapter<MyAiRobotItemBean, BaseViewHolder>(R.layout.item_at_task_two) {

    var mustStudy=true

    init {
        this.mustStudy=mustStudy
    }


    override fun convert(holder: BaseViewHolder, bean: MyAiRobotItemBean) {
        // Hides the divider under the last group; with 3 groups, row 2 shows no divider.
        if (holder.adapterPosition == data.size - 1) {
            holder.itemView.findViewById<View>(R.id.ai_two_view).visibility=View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.ai_two_view).visibility=View.VISIBLE
        }
        // Resets the arrow to its collapsed image so a recycled row starts from a known state; the
        // expansion logic below may replace it.
        holder.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow)
            .setBackground(context.resources.getDrawable(R.mipmap.ai_stage_two_unshow))
        // Groups are numbered from 1, so position 0 with name X shows "1.X".
        holder.itemView.findViewById<TextView>(R.id.tv_at_task_two).text =
            (holder.adapterPosition + 1).toString() + "." + bean.specializedName
        // A schedule such as "3/10" shows "3" done and "/10" total. Null, empty or slash-less text
        // shows 0/0. Only the first two parts are read, so "3/10/2" also shows 3/10.
        if (bean.examStudySchedule!=null&&bean.examStudySchedule!=""){
            if (bean.examStudySchedule!!.contains("/")){
                var list=bean.examStudySchedule!!.split("/")
                holder.itemView.findViewById<TextView>(R.id.tv_finish_num).text=list[0].toString()
                holder.itemView.findViewById<TextView>(R.id.tv_total_num).text="/"+list[1]
            }else{
                holder.itemView.findViewById<TextView>(R.id.tv_finish_num).text="0"
                holder.itemView.findViewById<TextView>(R.id.tv_total_num).text="/0"
            }
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_finish_num).text="0"
            holder.itemView.findViewById<TextView>(R.id.tv_total_num).text="/0"
        }

        var mainLayoutManager = LinearLayoutManager(context)
        // The nested list gets a new layout manager on every bind, and its change animations are
        // turned off next.
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).setLayoutManager(mainLayoutManager)
        (holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        // Nested scrolling and touch focus are turned off, so the inner list scrolls only as part
        // of the outer one and does not take focus in touch mode.
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).isNestedScrollingEnabled =
            false
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).isFocusableInTouchMode =
            false

        // A new child adapter per bind drops any state held by the previous one; the group's
        // childrenList becomes its data.
        var childAdapter = AiStageTwoTwoTaskAdapter()
        childAdapter.setNewData(bean.childrenList)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).setAdapter(childAdapter)
        // mustStudy decides which expand flag is read, so the same bean can be open in one section
        // and closed in the other.
        if (mustStudy){//核心训练营
            if (bean.isMustExpand) { //展开
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(context.resources.getDrawable(R.mipmap.ai_aixnag))
            } else { //不展开
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(context.resources.getDrawable(R.mipmap.ai_stage_two_unshow))
            }
        }else{//选学专区

            if (bean.isXuanXueExpand) { //展开
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(context.resources.getDrawable(R.mipmap.ai_aixnag))
            } else { //不展开
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(context.resources.getDrawable(R.mipmap.ai_stage_two_unshow))
            }
        }
        // A checked child overrides the stored flag and opens the group, and the outer listener
        // gets this row's position through onScroolPosition once per checked child. Each unchecked
        // child calls notifyDataSetChanged on the child adapter, so n unchecked children refresh
        // it n times.
        var listBean=bean?.childrenList
        if (listBean!=null&&listBean.size>0){
            for (bean in listBean){
                if (bean.isCheck){
                    mOnItemClickedListener?.onScroolPosition(holder.position)
                    holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(context.resources.getDrawable(R.mipmap.ai_aixnag))
                }else{
                    childAdapter.notifyDataSetChanged()
                }
            }
        }




        // Forwards child events outward: onLianXi becomes onDoTest, and item clicks pass straight
        // through with the same child bean.
        childAdapter.mOnItemClickedListener = object : AiStageTwoTwoTaskAdapter.OnItemClickedListener {
            override fun onLianXi(bean: MyAiRobotItemBean.MyAiRobotChildrenListBean) {
                mOnItemClickedListener?.onDoTest(bean)
            }

            override fun onItemClicked(child: MyAiRobotItemBean.MyAiRobotChildrenListBean) {
                mOnItemClickedListener?.onItemClicked(child)
            }

            // Looks up the inner row at that position and logs it and its top offset; nothing is
            // scrolled here.
            override fun onScroolPosition(position: Int) {


                //根据适配器的位置获取到指定Item
                Log.e("内部下标", position.toString())
                var childHolder =
                    holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).findViewHolderForAdapterPosition(position)
                Log.e("内部高度", childHolder.toString())
                if (childHolder != null) {
                    Log.e("内部高度", childHolder.itemView.top.toString())
                    childHolder.itemView.top
                }
            }
        }


        // The toggle reads the nested list's current visibility, not the bean flags. It reports
        // the new state to the listener and then flips the arrow image and the visibility itself.
        holder.itemView.findViewById<RelativeLayout>(R.id.rela_at_task_two).setOnClickListener {
            //更改展开状态
            if (holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).visibility==View.VISIBLE){//可见的时候
                mOnItemClickedListener?.onChangeExpandStatus(bean, false)
                holder.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(context.resources.getDrawable(R.mipmap.ai_stage_two_unshow))
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).visibility = View.GONE
            }else{//不可见的时候
                mOnItemClickedListener?.onChangeExpandStatus(bean, true)
                holder.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(context.resources.getDrawable(R.mipmap.ai_aixnag))
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).visibility = View.VISIBLE
            }
        }
    }

    /**
     * onScroolPosition has an empty default body, so an implementer may leave it out; the other
     * three methods must be implemented.
     */
    interface OnItemClickedListener {
        fun onItemClicked(child: MyAiRobotItemBean.MyAiRobotChildrenListBean)
        fun onChangeExpandStatus(bean: MyAiRobotItemBean, isExpand: Boolean)
        fun onDoTest(bean: MyAiRobotItemBean.MyAiRobotChildrenListBean)
        fun onScroolPosition(position:Int) {}

    }

    /**
     * Every call goes through ?., so with no listener set, clicks and toggles still change the
     * views but nothing is reported.
     */
    var mOnItemClickedListener: OnItemClickedListener? = null



}
