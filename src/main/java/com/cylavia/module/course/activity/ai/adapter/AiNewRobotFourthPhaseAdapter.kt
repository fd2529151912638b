/*
 * Shows a list of course stages, each a collapsible header with a finished/total lesson count
 * above a nested list of live lessons. Each bind of a stage row builds a new inner
 * CourseAiRobotChapterAdapter and hands it that stage's lessons and the current listener, so
 * callbacks from both levels go to the one object passed to setOnOnlineCourseItemClickListener.
 * The inner adapter draws the lessons as a vertical timeline. Each lesson's studyStatus ("2", "0"
 * or anything else) picks its marker, colours and upper connector, while its lower connector
 * follows the status of the next lesson.
 */
package com.cylavia.module.course.activity.ai.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.pritanex.view.CircleProgress1
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.AiRobotCourseDetails.AiCourseLiveList
import com.cylavia.model.AiRobotCourseDetails.AiRobotFourthBean
import com.cylavia.utils.ConstValue

class AiNewRobotFourthPhaseAdapter(context: Context?, private val mHadBought: Boolean) : BaseRecyclerViewAdapter<AiCourseLiveList, AiNewRobotFourthPhaseAdapter.ViewHolder>(context) {

    /**
     * Header clicks read this field when the click happens, but each inner adapter keeps the value
     * it had when its row was last bound.
     */
    private var mOnOnlineItemClickListener: OnOnlineCourseItemClickListener? = null

    /**
     * The cast needs the parent to supply MarginLayoutParams. Assigning layoutParams back to the
     * view makes the new top margin take effect on the next layout.
     */
    private fun setTopMargin(holder: ViewHolder, margin: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = margin
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * Works the same way as setTopMargin, but sets the bottom margin.
     */
    private fun setBottomMargin(holder: ViewHolder, margin: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = margin
        holder.itemView.layoutParams = layoutParams
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // The divider is hidden only on the last stage. The else branch restores it, because a
        // recycled view keeps whatever visibility it was last given.
        if (holder.adapterPosition == allData.size - 1) {
            holder.itemView.findViewById<View>(R.id.ai_two_view).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.ai_two_view).visibility = View.VISIBLE
        }
        // Counts lessons whose studyStatus is "2", the state the inner list labels 已完成. For
        // statuses ["2","0","1","2"] the row shows "2" and "/4". A null status never matches, and
        // a null or empty list gives 0.
        var num = 0
        if (data?.aiCourseLiveList != null && data.aiCourseLiveList!!.size > 0) {
            val it = data.aiCourseLiveList!!.iterator()
            while (it.hasNext()) {
                val element = it.next()
                if (element?.studyStatus.equals("2"))
                    num++
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tv_finish_num).text = num.toString()
        // A null lesson list shows "/0".
        holder.itemView.findViewById<TextView>(R.id.tv_total_num).text ="/"+ (data.aiCourseLiveList?.size ?: 0)
        holder.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = context.resources.getDrawable(R.mipmap.ai_stage_two_unshow)
        // Numbering starts at 1, so position 0 with name "A" gives "1.A".
        holder.itemView.findViewById<TextView>(R.id.tv_at_task_two).text = (holder.position + 1).toString() + "." + data.name
        // Each bind creates a new layout manager. Nested scrolling is turned off so scroll
        // gestures go to the outer list rather than this embedded one.
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).layoutManager = LinearLayoutManager(context)
        (holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).isNestedScrollingEnabled = false
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).isFocusableInTouchMode = false
        // A fresh adapter is made per bind, and the listener reference is copied now, not looked
        // up later.
        val adapter = CourseAiRobotChapterAdapter(context)
        adapter.setData(data.aiCourseLiveList ?: emptyList())
        adapter.mOnOnlineItemClickListener = mOnOnlineItemClickListener
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).adapter = adapter
        val viewList: NoScrollRecyclerView = holder.itemView.findViewById(R.id.ai_stage_task_two_item)
        // The initial expanded state comes from data.isExpand. The click handler below never
        // writes isExpand; it only toggles the views and reports the new state, so a later rebind
        // shows whatever isExpand holds at that time.
        if (data.isExpand) {
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = context.resources.getDrawable(R.mipmap.ai_aixnag)
        } else {
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = context.resources.getDrawable(R.mipmap.ai_stage_two_unshow)
        }
        holder.itemView.findViewById<RelativeLayout>(R.id.rela_at_task_two).setOnClickListener {
            // The toggle decides from the inner list's current visibility, not from isExpand. The
            // listener is told the new state before the views change.
            if (viewList.visibility == View.VISIBLE) {
                mOnOnlineItemClickListener?.run {
                    onExpangStatus(false, data)
                }
                holder.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = context.resources.getDrawable(R.mipmap.ai_stage_two_unshow)
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).visibility = View.GONE
            } else {
                mOnOnlineItemClickListener?.run {
                    onExpangStatus(true, data)
                }
                holder.itemView.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = context.resources.getDrawable(R.mipmap.ai_aixnag)
                holder.itemView.findViewById<NoScrollRecyclerView>(R.id.ai_stage_task_two_item).visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_at_task_two, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Lists one stage's lessons as timeline rows, with a status button whose label and click
     * action depend on liveStatus.
     */
    class CourseAiRobotChapterAdapter(context: Context?) : BaseRecyclerViewAdapter<AiRobotFourthBean, CourseAiRobotChapterAdapter.ViewHolder?>(context) {
        var mOnOnlineItemClickListener: OnOnlineCourseItemClickListener? = null

        @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables", "ResourceAsColor")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val data = getData(position)
            // Only the first row hides its upper connector, and this branch never sets it visible
            // again.
            if (holder.adapterPosition == 0) {
                if (holder.iv_logistics_top_line != null) {
                    holder.iv_logistics_top_line.visibility = View.INVISIBLE
                }
            }
            // The last row hides its lower connector. Every other row colours that connector from
            // the next lesson's status: "2" gives the loading shape, "0" the unfinished shape, and
            // anything else the finished shape.
            if (holder.adapterPosition == itemCount - 1) {
                if (holder.iv_logistics_bottom_line != null) {
                    holder.iv_logistics_bottom_line.visibility = View.INVISIBLE
                }
            } else {
                if (holder.adapterPosition + 1 <= itemCount - 1) {
                    val bean: AiRobotFourthBean = getData((holder.adapterPosition + 1))
                    if (bean.studyStatus.equals("2")) {
                        holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line).background = context.resources.getDrawable(R.drawable.ai_task_loading_top_shape)
                    } else {
                        if (bean.studyStatus.equals("0")) {
                            holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line).background = context.resources.getDrawable(R.drawable.ai_task_unfinish_shape)
                        } else {
                            holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line).background = context.resources.getDrawable(R.drawable.ai_task_finish_top_shape)
                        }
                    }
                }
            }
            holder.tv_content_name.text = data.liveName
            holder.tv_teacher_name.text = data.liveTeacherName


            // Status "2" gets a white card, the 已完成 label in finish colours, and the check image,
            // with the dot and progress ring hidden.
            if (data.studyStatus.equals("2")) {
                holder.itemView.findViewById<View>(R.id.view_task).setBackgroundColor(context.resources.getColor(R.color.white))
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setTextColor(context.resources.getColor(R.color.aiFinishBtn))
                holder.itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two).background = context.resources.getDrawable(R.drawable.ai_btn_finish_bg)
                holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE
                holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img).background = context.resources.getDrawable(R.mipmap.ai_finish_dui)
                holder.itemView.findViewById<View>(R.id.iv_logistics_top_line).background = context.resources.getDrawable(R.drawable.ai_task_loading_bottom_shape)
            } else {
                // Status "0" gets a grey card and a hollow dot, with the ring, the check and
                // lin_ai_lianxi_bg hidden.
                if (data.studyStatus.equals("0")) {
                    holder.itemView.findViewById<View>(R.id.view_task).setBackgroundColor(context.resources.getColor(R.color.ai_f4))
                    holder.itemView.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                    holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark).background = context.resources.getDrawable(R.drawable.ai_task_unfinish_yuan_shape)
                    holder.itemView.findViewById<View>(R.id.iv_logistics_top_line).background = context.resources.getDrawable(R.drawable.ai_task_unfinish_bottom_shape)
                } else {
                    // Any other status is treated as in progress and shows the progress ring.
                    holder.itemView.findViewById<View>(R.id.view_task).setBackgroundColor(context.resources.getColor(R.color.ai_f4))
                    holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE
                    holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar1).max = 100
                    if (data.studySchedule != null) {
                        val finishPro: Double = data.studySchedule.split("%")[0].toDouble()
                        holder.itemView.findViewById<CircleProgress1>(R.id.circleProgressBar1).setProgressWithAnimation(finishPro.toInt())
                    }
                    holder.itemView.findViewById<View>(R.id.iv_logistics_top_line).background = context.resources.getDrawable(R.drawable.ai_task_finish_bottom_shape)
                }
            }

            // Times are read by fixed offsets from the form "YYYY-MM-DD hh:mm…". substring(5, 10)
            // gives "MM-DD", and any string shorter than 10 characters throws here.
            var start = data.liveStartTime
            var end = data.liveEndTime
            start = start.substring(5, 10)
            end = end.substring(5, 10)
            var statMonth = ""
            var endMonth = ""
            // When both lessons fall on the same month-day, the end date is cleared so it is not
            // printed twice.
            if (start.equals(end)) {
                end = ""
            }

            // start is five characters with no spaces, so this split always yields one part.
            // Splitting it on "-" turns "MM-DD" into "MM.DD", despite the name statMonth.
            if (start.split("\\s+".toRegex()).toTypedArray().size == 1) {
                val mItems: Array<String> = start.split("\\s+".toRegex()).toTypedArray()
                val result = mItems[0]
                val mItems1: Array<String> = result.split("-".toRegex()).toTypedArray()
                if (mItems1.size == 2) {
                    statMonth = mItems1[0] + "." + mItems1[1]
                }
            }

            // Applies the same "MM-DD" to "MM.DD" conversion to the end date when it was kept.
            if (!TextUtils.isEmpty(end)) {
                if (end.split("\\s+".toRegex()).toTypedArray().size == 1) {
                    val mItems: Array<String> = end.split("\\s+".toRegex()).toTypedArray()
                    val result = mItems[0]
                    val mItems1: Array<String> = result.split("-".toRegex()).toTypedArray()
                    if (mItems1.size == 2) {
                        endMonth = mItems1[0] + "." + mItems1[1]
                    }
                }
            }

            // substring(10, 16) takes the leading space plus "hh:mm", so a two-day lesson reads
            // "MM.DD  hh:mm ~ MM.DD  hh:mm" and a same-day one reads "MM.DD  hh:mm ~  hh:mm".
            if (!TextUtils.isEmpty(end))
                holder.tv_time_content.text = "${statMonth} ${data.liveStartTime.substring(10, 16)} ~ ${endMonth} ${data.liveEndTime.substring(10, 16)}"
            else
                holder.tv_time_content.text = "${statMonth} ${data.liveStartTime.substring(10, 16)} ~ ${data.liveEndTime.substring(10, 16)}"
            // Only unfinished lessons get a liveStatus label: 1 gives 看回放, 2 gives 看直播 and 3 gives
            // 直播中. Any other value leaves the text from the view's previous bind.
            if (!data.studyStatus.equals("2")) {
                when (data.liveStatus) {
                    1 -> holder.ai_robot_status_btn_two.text = "看回放";
                    2 -> holder.ai_robot_status_btn_two.text = "看直播";
                    3 -> holder.ai_robot_status_btn_two.text = "直播中";
                }
            }
            // The click is routed by liveStatus alone, whatever the studyStatus. Status 2 reports
            // no lesson, and unknown values do nothing. The listener is read from this inner
            // adapter's field when the click happens.
            holder.ai_robot_status_btn_two.setOnClickListener {
                when (data.liveStatus) {
                    1 -> mOnOnlineItemClickListener?.run { mOnOnlineItemClickListener!!.onPlayBackItemClick(data) }
                    2 -> mOnOnlineItemClickListener?.run { mOnOnlineItemClickListener!!.onPlayNoStartItemClick() }
                    3 -> mOnOnlineItemClickListener?.run { mOnOnlineItemClickListener!!.onPlayingItemClick(data) }

                    else ->{ }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_item_at_task_two, parent, false)
            return ViewHolder(view)
        }

        /**
         * Looks up these views once, when the holder is created. Bind code still calls
         * findViewById for some of the same ids.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_logistics_top_line = itemView.findViewById<View>(R.id.iv_logistics_top_line)
            val iv_logistics_bottom_line = itemView.findViewById<View>(R.id.iv_logistics_bottom_line)
            val view_task = itemView.findViewById<View>(R.id.view_task)
            val tv_content_name = itemView.findViewById<TextView>(R.id.tv_content_name)
            val ai_robot_status_btn_two = itemView.findViewById<TextView>(R.id.ai_robot_status_btn_two)
            val tv_teacher_name = itemView.findViewById<TextView>(R.id.tv_teacher_name)
            val tv_time_content = itemView.findViewById<TextView>(R.id.tv_time_content)
        }
    }

    /**
     * onExpangStatus comes from stage header clicks. The three play callbacks come from the lesson
     * status button, and are chosen by liveStatus values 3, 2 and 1.
     */
    interface OnOnlineCourseItemClickListener {
        fun onExpangStatus(isExpang: Boolean, bean: AiCourseLiveList)
        fun onPlayingItemClick(item: AiRobotFourthBean)
        fun onPlayNoStartItemClick()
        fun onPlayBackItemClick(item: AiRobotFourthBean)
        fun onScroolPosition(position: Int)
    }

    /**
     * Header clicks use the new listener at once, but inner lesson lists pick it up only when
     * their stage row is next bound.
     */
    fun setOnOnlineCourseItemClickListener(item: OnOnlineCourseItemClickListener) {
        mOnOnlineItemClickListener = item
    }

}
