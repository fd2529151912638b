/*
 * Shows subject rows whose child items open and close in a nested list drawn by
 * AiPointCourseChapterAdapter. Each bind gives the row a fresh child adapter over its childrenList
 * and wires a header tap that shows or hides that list. A child click sets the isCheck flags on
 * that row's child beans, redraws the nested list and forwards the child to the listener set
 * through setMOnItemClickListener. The flags live on the beans, so they persist across rebinds,
 * and only children of the clicked row are changed.
 */
package com.cylavia.module.course.activity.ai.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.MyAiRobotSecondClassStrengBean.MyAiRobotItemBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean

class AiACourseChapterAdapter(context: Context?) : BaseRecyclerViewAdapter<MyAiRobotItemBean, AiACourseChapterAdapter.ViewHolder>(
        context){
    /**
     * Gets the clicked child bean; when it is null the click is only shown as a check mark in the
     * nested list.
     */
    var mOnOnlineItemClickListener: OnOnlineCourseItemClickListener? = null

    /** The adapter keeps its own listener type; the base class field is another one. */
    fun setMOnItemClickListener(listener: OnOnlineCourseItemClickListener?) {
        mOnOnlineItemClickListener = listener
    }

    interface OnOnlineCourseItemClickListener {
        fun onOnlineCourseItemClick(currentData : MyAiRobotChildrenListBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view is inflated against the parent for layout params, but with attach false,
        // because RecyclerView attaches holder views itself.
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.item_ai_dialog_chapter, parent, false
        )
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val bean = getData(position)
        // Each bind resets the arrow to the collapsed icon and hides the list, so a recycled
        // holder does not keep the open or closed state the previous row left.
        holder!!.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = context.resources.getDrawable(R.mipmap.ai_stage_two_unshow)
        holder!!.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).visibility = View.GONE
        holder!!.itemView.findViewById<TextView>(R.id.tv_name_ai).text = bean.specializedSubjectName.toString()

        // A new layout manager and child adapter are set on every bind, so a recycled holder never
        // shows the previous row's children.
        holder!!.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).layoutManager=LinearLayoutManager(context)
        (holder!!.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The outer list does the scrolling; the nested list only lays out its rows.
        holder!!.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).isNestedScrollingEnabled = false
        holder!!.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).isFocusableInTouchMode = false

        val adapter = AiPointCourseChapterAdapter(context)
        // The bean list itself is handed over, so the isCheck changes made below are what the
        // child adapter draws.
        adapter.setData(bean.childrenList)
        holder!!.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).adapter = adapter

        // Toggles the child list open or closed and swaps the arrow icon
        holder!!.itemView.findViewById<RelativeLayout>(R.id.rela_unshow). setOnClickListener{
            // The open state is read from the view, not stored, so a row scrolled off and bound
            // again comes back closed.
            if(holder!!.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).visibility== View.VISIBLE){
                holder!!.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = context.resources.getDrawable(R.mipmap.ai_stage_two_unshow)
                holder!!.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).visibility= View.GONE

            }else{
                holder!!.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = context.resources.getDrawable(R.mipmap.ai_aixnag)
                holder!!.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).visibility= View.VISIBLE
            }
        }

        // Marks only the clicked child as checked and passes it on
        adapter.setMOnItemClickListener(object :AiPointCourseChapterAdapter.OnOnlinePointCourseItemClick{
            override fun onOnlinePointCourseItemClick(child: MyAiRobotChildrenListBean) {
                // Example: with child ids 5, 7 and 9, clicking 7 leaves only 7 checked; children
                // of other rows keep their flags.
                for (children in bean.childrenList) {
                    if(children.id==child.id){
                        children.isCheck=true
                    }else{
                        children.isCheck=false
                    }
                    children.isCheck =children.id==child.id
                }

                // The whole nested list is redrawn, so the child that was checked before loses its
                // mark.
                adapter.notifyDataSetChanged()
                // The listener is called after the flags are set, so the child it receives already
                // has isCheck set to true.
                mOnOnlineItemClickListener?.onOnlineCourseItemClick(child)
            }
        })


    }


    /**
     * The holder caches no views, so each access in onBindViewHolder goes through findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}


}
