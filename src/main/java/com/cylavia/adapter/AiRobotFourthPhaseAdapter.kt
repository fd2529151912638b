/*
 * Renders a course's live sessions as a two-level expandable list: each outer row is a chapter
 * holding a nested, non-scrolling list of its sessions, shown or hidden by the chapter's
 * isSelected flag. Tapping a chapter header flips that flag on the data item and rebinds the row,
 * so expansion state lives in the model and not in the view. Every bind builds a fresh
 * CourseAiRobotChapterAdapter and copies the current click listener into it, so
 * setOnOnlineCourseItemClickListener must be called before rows bind. Session rows format their
 * start and end times and map liveStatus to a button label and to one of three listener callbacks.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cylavia.academy.R
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.utils.ConstValue
import com.cylavia.view.NoScrollRecyclerView

class AiRobotFourthPhaseAdapter(context: Context, private val mHadBought: Boolean) :
    BaseRecyclerViewAdapter<AiRobotCourseDetails.AiCourseLiveList, AiRobotFourthPhaseAdapter.ViewHolder>(context) {

    /**
     * Copied into each nested session adapter at bind time, so a later change reaches only rows
     * bound afterwards.
     */
    private var mOnOnlineItemClickListener: OnOnlineCourseItemClickListener? = null
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Edits the item view's margin params in place and assigns them back so the view requests a
     * new layout; the cast holds because RecyclerView item params extend MarginLayoutParams.
     */
    private fun setTopMargin(holder: ViewHolder, margin: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val layoutParams = holder.itemView.layoutParams
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = margin
        holder.itemView.layoutParams = lp
    }

    /**
     * Same as setTopMargin but for the bottom margin, with the same shared divider default.
     */
    private fun setBottomMargin(holder: ViewHolder, margin: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val layoutParams = holder.itemView.layoutParams
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        lp.bottomMargin = margin
        holder.itemView.layoutParams = lp
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ai_robot_fourth_phase, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var data = getData(position)
        // The chapter label is numbered from the adapter position, so the first row reads chapter
        // 1 whatever the item holds.
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_parent_name_number).setText("第${position + 1}章")
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_parent_name).setText(data.name)

        (holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // With change animations off, the rebind after a header tap swaps content without a
        // cross-fade; the nested list also takes no touch focus and no nested scrolling, so the
        // outer list does all scrolling.
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).setFocusableInTouchMode(false);
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).setNestedScrollingEnabled(false)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).setLayoutManager(
            LinearLayoutManager(context)
        );
        // Expanded chapters show their sessions with an up arrow; collapsed ones use GONE so the
        // row shrinks to its header.
        if (data.isSelected) {
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker_1).setImageResource(R.mipmap.arrow_gray_up)

        } else {
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker_1).setImageResource(R.mipmap.arrow_gray_down)
        }

        // The toggle mutates the item itself, then rebinding re-runs the branch above; position is
        // the one captured at this bind.
        holder.itemView.findViewById<LinearLayout>(R.id.ai_robot_top_view).setOnClickListener {
            data.isSelected = !data.isSelected
            notifyItemChanged(position)
        }

        // A new child adapter on every bind, holding the listener as it is right now.
        val pa = CourseAiRobotChapterAdapter(context)
        pa.mOnOnlineItemClickListener = mOnOnlineItemClickListener


        // Without a session list the child adapter stays empty, so expanding shows nothing.
        if (data != null && data.aiCourseLiveList != null) {
            pa.setData(data.aiCourseLiveList);
        }

        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_chapter_pa).setAdapter(pa)

    }

    /**
     * Lists one chapter's sessions, each with timeline connectors, a numbered title, a time range
     * and a status button.
     */
    class CourseAiRobotChapterAdapter(context: Context) :
        BaseRecyclerViewAdapter<AiRobotCourseDetails.AiRobotFourthBean, CourseAiRobotChapterAdapter.ViewHolder>(context) {

        var mOnOnlineItemClickListener: OnOnlineCourseItemClickListener? = null

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val mIvTopLine = itemView.findViewById<View>(R.id.iv_top_line)
            val mIvBottomLine = itemView.findViewById<View>(R.id.iv_bottom_line)
            val mTvLiveName = itemView.findViewById<TextView>(R.id.tv_name_1)
            val mTvTeacherName = itemView.findViewById<TextView>(R.id.tv_tea_name)
            val mTvIndex = itemView.findViewById<TextView>(R.id.tv_serial_number)
            val mTvTime = itemView.findViewById<TextView>(R.id.tv_time)
            val mPlayBtn = itemView.findViewById<TextView>(R.id.ai_robot_status_btn)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_course_airobot_chapter, parent, false)

            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            var data = getData(position)

            // The first row's upper connector and the last row's lower connector use INVISIBLE,
            // not GONE, so they keep their space and every row lays out the same.
            if (position == 0) {
                holder.mIvTopLine.visibility = View.INVISIBLE
            } else {
                holder.mIvTopLine.visibility = View.VISIBLE
            }

            if (position == itemCount - 1) {
                holder.mIvBottomLine.visibility = View.INVISIBLE
            }else{
                holder.mIvBottomLine.visibility = View.VISIBLE

            }

            holder.mTvLiveName.text = data?.liveName

            holder.mTvTeacherName.text = data?.liveTeacherName

            holder.mTvIndex.text = "第${position + 1}节"

            // Times are read by fixed character positions from text shaped like yyyy-MM-dd HH:mm,
            // so characters 5 to 10 give MM-dd; same-day sessions then blank endTime.
            var startTime = data.liveStartTime.substring(5, 10)
            var endTime = data.liveEndTime.substring(5, 10)

            // same start and end day: show the date only once
            if (startTime.equals(endTime)) {
                startTime = "$startTime"
                endTime = ""
            }

            var startDay: String? = ""

            var endDay: String? = ""
            // A five-character MM-dd slice has no whitespace, so it is one token; splitting it on
            // the dash gives two parts joined as MM.dd, and any other shape leaves startDay empty.
            if (startTime!!.split(Regex("\\s+")).size == 1) {

                if (startTime.split(Regex("\\s+"))[0].split(Regex("-")).size == 2) {
                    startDay =
                        startTime.split(Regex("\\s+"))[0].split(Regex("-"))[0] + "." + startTime.split(
                            Regex("\\s+")
                        )[0].split(Regex("-"))[1]
                } else {
                    startDay = ""
                }
            }

            if (!TextUtils.isEmpty(endTime)) {
                if (endTime!!.split(Regex("\\s+")).size == 1) {

                    if (endTime.split(Regex("\\s+"))[0].split(Regex("-")).size == 2) {
                        endDay =
                            endTime.split(Regex("\\s+"))[0].split(Regex("-"))[0] + "." + endTime.split(
                                Regex("\\s+")
                            )[0].split(Regex("-"))[1]
                    } else {
                        endDay = ""
                    }
                }


            }


            // Characters 10 to 16 are a space plus HH:mm, so different days print as "MM.dd  HH:mm
            // ~ MM.dd  HH:mm" and same-day sessions as "MM.dd  HH:mm ~  HH:mm".
            if (!TextUtils.isEmpty(endTime)) {
                holder.mTvTime.setText("${startDay} ${data.liveStartTime.substring(10, 16)} ~ ${endDay} ${data.liveEndTime.substring(10, 16)}")
            }else{
                holder.mTvTime.setText("${startDay} ${data.liveStartTime.substring(10, 16)} ~ ${data.liveEndTime.substring(10, 16)}")
            }

            // Status 1 labels the button for replay, 2 for watching live, 3 for live in progress;
            // other values leave whatever label the recycled view had.
            when (data?.liveStatus) {
                1 -> holder.mPlayBtn.text = "看回放"
                2 -> holder.mPlayBtn.text = "看直播"
                3 -> holder.mPlayBtn.text = "直播中"
            }

            // Status 1 passes the session to onPlayBackItemClick, 2 calls onPlayNoStartItemClick
            // with no argument, 3 passes it to onPlayingItemClick; other statuses or a missing
            // listener do nothing.
            holder.mPlayBtn.setOnClickListener {
                when (data.liveStatus) {
                    1 -> data?.let { mOnOnlineItemClickListener?.onPlayBackItemClick(it) }
                    2 -> {
                        mOnOnlineItemClickListener?.onPlayNoStartItemClick()
                    }
                    3 -> {
                        data?.let { mOnOnlineItemClickListener?.onPlayingItemClick(it) }
                    }
                }
            }
        }


    }

    /**
     * Child adapters already created keep their own copy of the old listener.
     */
    fun setOnOnlineCourseItemClickListener(l: OnOnlineCourseItemClickListener) {
        mOnOnlineItemClickListener = l
    }

    interface OnOnlineCourseItemClickListener {
        fun onPlayBackItemClick(item: AiRobotCourseDetails.AiRobotFourthBean)
        fun onPlayingItemClick(item: AiRobotCourseDetails.AiRobotFourthBean)
        fun onPlayNoStartItemClick()
    }
}
