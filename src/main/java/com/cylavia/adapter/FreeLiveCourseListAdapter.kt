/*
 * Binds free live-lesson entries to list rows, showing a subject label, a course title, the
 * teacher photo and a state that depends on whether the current time falls between the entry's
 * start and end times. Each bind parses liveStartTime and liveEndTime with sdf. A live row shows a
 * watch button. Any other row shows the start time formatted by mothDayFormat and a booking label
 * taken from orderStatus. Taps on the buy area and on the order button go to the listener set
 * through setMOnItemClickListener. The order button checks the time window again when tapped, so a
 * row bound before its lesson began still reaches onLiveClick once the lesson has started.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pritanex.view.CircleImageViewForRecycleView
import com.cylavia.academy.R
import com.cylavia.model.CourseDetailsBean.FKpointsBean.ChildKpointsBean
import com.cylavia.utils.CommonUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rows come from the base adapter's getData; the context passed to the base is used for inflation
 * and for Glide.
 */
class FreeLiveCourseListAdapter(context: Context?) : BaseRecyclerViewAdapter<ChildKpointsBean, FreeLiveCourseListAdapter.ViewHolder>(context) {
    /**
     * Stays null until setMOnItemClickListener is called; while it is null, taps on the buy area
     * and the order button do nothing, except for the already-booked toast.
     */
    private var mOnFreeLiveItemClickListener: OnFreeLiveCourseItemClickListener? = null

    fun setMOnItemClickListener(listener: OnFreeLiveCourseItemClickListener?) {
        mOnFreeLiveItemClickListener = listener
    }
    /**
     * Shared by every row and overwritten on each bind and each order tap, so it only holds the
     * result of the latest time check.
     */
    private var isLive: Boolean = false//是否直播
    private var isAiRobot: Boolean = false//是否人工智能训练课
    /**
     * Both liveStartTime and liveEndTime are parsed with this two-digit-year, 24-hour pattern, so
     * the server values must match it.
     */
    var sdf: SimpleDateFormat = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA)
    /**
     * Output pattern for rows that are not live: month, unpadded day and 24-hour time, followed by
     * the suffix added in onBindViewHolder.
     */
    var mothDayFormat: SimpleDateFormat = SimpleDateFormat("MM月d日 HH:mm", Locale.CHINA)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_free_live, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the first row shows img_view_white; the explicit GONE branch is needed because
        // recycled holders keep their earlier visibility.
        if (position == 0) {
            holder.itemView.findViewById<ImageView>(R.id.img_view_white).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.img_view_white).visibility = View.GONE
        }

        val item = getData(position)

        // Each listed subjectId maps to a fixed label, and any id not listed falls back to the
        // same label as 165.
        when (item.subjectId) {
            219 -> holder.itemView.findViewById<TextView>(R.id.free_live_course_name).text = "社区国企"
            208 -> holder.itemView.findViewById<TextView>(R.id.free_live_course_name).text = "教师系统"
            165 -> holder.itemView.findViewById<TextView>(R.id.free_live_course_name).text = "公务员"
            243 -> holder.itemView.findViewById<TextView>(R.id.free_live_course_name).text = "事业单位"
            244 -> holder.itemView.findViewById<TextView>(R.id.free_live_course_name).text = "金融银行"
            251 -> holder.itemView.findViewById<TextView>(R.id.free_live_course_name).text = "医疗系统"
            265 -> holder.itemView.findViewById<TextView>(R.id.free_live_course_name).text = "其他考试"
            327 -> holder.itemView.findViewById<TextView>(R.id.free_live_course_name).text = "学历提升"
            else -> holder.itemView.findViewById<TextView>(R.id.free_live_course_name).text = "公务员"
        }

        // A null or empty courseName shows a fixed default title instead.
        holder.itemView.findViewById<TextView>(R.id.free_live_chapter_name).text = if (TextUtils.isEmpty(item.courseName)) "星航课程" else item.courseName

        // A teacherPic that contains "http" anywhere is used as a full URL. Any other value is
        // treated as a path and prefixed with the static image host, so "/a.png" becomes the host
        // followed by "/a.png". A null or empty value becomes an empty string.
        val img = if (TextUtils.isEmpty(item.teacherPic)) {
            ""
        } else {
            //以http开始的是全路径，没有http开头的，是用图片域名拼接的
            val isTeacherUrlAllPath = item.teacherPic?.contains("http") ?: false
            (if (isTeacherUrlAllPath) "" else "https://static.academy.example") + (item.teacherPic ?: "")
        }

        (Glide.with(context).load(img)).dontAnimate().placeholder(R.mipmap.user_head).into(holder.itemView.findViewById<CircleImageViewForRecycleView>(R.id.free_live_teacher_img))

        // Both bounds are strict. With a start of 19:00:00 and an end of 20:00:00, a current time
        // of 19:30 counts as live, but exactly 19:00:00 or 20:00:00 does not.
        val date = Date(System.currentTimeMillis())
        val startTime: Date = sdf.parse(item.liveStartTime)
        isLive = date.before(sdf.parse(item.liveEndTime)) && date.after(startTime)
        if (isLive) {
            holder.itemView.findViewById<ImageView>(R.id.img_live).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.img_book).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.img_book2).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.free_live_stime_tx).text = "今日正在直播"
            holder.itemView.findViewById<TextView>(R.id.free_live_order).text = "观看"
        } else {
            holder.itemView.findViewById<ImageView>(R.id.img_live).visibility = View.GONE
            // Subject 243 uses img_book2 with its own background, and every other subject uses
            // img_book. Both views are set on each bind so a recycled row never keeps the other
            // icon.
            if (item.subjectId == 243) {
                holder.itemView.findViewById<ImageView>(R.id.img_book).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.img_book2).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.img_book2).setBackgroundResource(R.mipmap.zhibo3)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.img_book).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.img_book2).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.img_book).setBackgroundResource(R.mipmap.zhibo2)
            }
            holder.itemView.findViewById<TextView>(R.id.free_live_stime_tx).text = mothDayFormat.format(startTime) + "直播"

            // An orderStatus of 0 means not yet booked; any other value shows the booked label.
            if (item.orderStatus == 0)
                holder.itemView.findViewById<TextView>(R.id.free_live_order).text = "预约"
            else
                holder.itemView.findViewById<TextView>(R.id.free_live_order).text = "已预约"
        }
        // The lambda captures the item from this bind, so a tap reports that entry even if the
        // list changes later.
        holder.itemView.findViewById<RelativeLayout>(R.id.rela_go_buy).setOnClickListener {
            if (null != mOnFreeLiveItemClickListener) {
                mOnFreeLiveItemClickListener!!.onGoCourseDetailClick(item)
            }
        }
        holder.itemView.findViewById<TextView>(R.id.free_live_order).setOnClickListener {
            // The window is checked again at tap time because the clock may have passed the start
            // or end time while the row stayed on screen since binding.
            val now = Date(System.currentTimeMillis())
            val startTime = sdf.parse(item.liveStartTime)
            isLive = now.before(sdf.parse(item.liveEndTime)) && now.after(startTime)
            if (isLive) {
                if (null != mOnFreeLiveItemClickListener) {
                    mOnFreeLiveItemClickListener!!.onLiveClick(item)
                }
            } else {
                // The item's orderStatus is not changed here, so the label and this branch stay
                // the same until the data is refreshed and bound again. The toast appears even
                // when no listener is set.
                val canBook = item.orderStatus == 0
                if (canBook) {
                    if (null != mOnFreeLiveItemClickListener) {
                        mOnFreeLiveItemClickListener!!.onBookClick(item)
                    }
                } else {
                    CommonUtils.showToast("您已经预约该课程")
                }
            }
        }
    }


    /**
     * Holds no view references, so every bind looks up its views with findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * onLiveClick and onBookClick come from the order button, depending on the live state and
     * orderStatus; onGoCourseDetailClick comes from rela_go_buy.
     */
    interface OnFreeLiveCourseItemClickListener {
        fun onBookClick(data: ChildKpointsBean)
        fun onLiveClick(data: ChildKpointsBean)
        fun onGoCourseDetailClick(data: ChildKpointsBean)
    }
}
