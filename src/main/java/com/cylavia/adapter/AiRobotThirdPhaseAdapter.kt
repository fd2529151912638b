/*
 * Shows one row per AiRobotCourseDetails.AiRobotThirdBean with its mock name. When the item has a
 * first entry in examV2MockList, the row also gets a view-mock button and a time window for that
 * mock. getExamTimeStr builds the window by adding the mock's length in minutes to its start time,
 * then cutting both to month.day and hours:minutes. Items without a mock get the button's layout
 * defaults back, as recorded by ViewHolder at inflation. Button taps go to
 * mOnConfirmSignClickListener and row taps to the base onItemClickListener.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.utils.NumberUtils
import com.cylavia.academy.R
import com.cylavia.model.AiRobotCourseDetails

class AiRobotThirdPhaseAdapter(context: Context?) :
    BaseRecyclerViewAdapter<AiRobotCourseDetails.AiRobotThirdBean, AiRobotThirdPhaseAdapter.ViewHolder>(context) {
    var mOnConfirmSignClickListener: OnConfirmSignClickListener?=null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_ai_robot_course_name).text = getData(position).mockName.toString()

        // Null start and end times are replaced with empty strings on the data object itself, so
        // the change stays in the list after this bind.
        if(getData(position).startTime==null){
            getData(position).startTime = ""
        }
        if(getData(position).endTime==null){
            getData(position).endTime = ""
        }

        // Only the first mock in examV2MockList is used. An empty list or a null first entry takes
        // the default branch.
        if (getData(position).examV2MockList.size>0 && getData(position).examV2MockList[0]!=null) {

            holder.itemView.findViewById<TextView>(R.id.ai_robot_btn).text="查看模考"
            holder.itemView.findViewById<TextView>(R.id.ai_robot_btn).setBackgroundResource(com.nzh.common.R.drawable.bg_gradient_radius_blue)
            val data = getData(position)
            holder.itemView.findViewById<TextView>(R.id.ai_robot_btn).setOnClickListener {
                // The listener gets data.id in the parameter named position, together with
                // mockName.
                mOnConfirmSignClickListener?.onStartClick(data.id, data.mockName)
            }

            var view=holder.itemView.findViewById<TextView>(R.id.ai_robot_finish_txt)

            view.text = getExamTimeStr(getData(position).examV2MockList[0])
        }else{
            // Restores the text, background and clickability captured in ViewHolder, undoing
            // whatever the mock branch set on this recycled button.
            holder.itemView.findViewById<TextView>(R.id.ai_robot_btn).text = holder.defaultBtnText
            holder.itemView.findViewById<TextView>(R.id.ai_robot_btn).background = holder.defaultBtnBackground
            holder.itemView.findViewById<TextView>(R.id.ai_robot_btn).setOnClickListener(null)
            // setOnClickListener makes the button clickable even for null, so taps on it would no
            // longer reach the row.
            holder.itemView.findViewById<TextView>(R.id.ai_robot_btn).isClickable = holder.defaultBtnClickable
            holder.itemView.findViewById<TextView>(R.id.ai_robot_finish_txt).text =  ""
        }

        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(position)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ai_robot_third_phase, parent, false)
        return ViewHolder(view)

    }

    private fun getMkTime(string: String): Int {
        // Accepts a bare number or one followed by 分钟, so "90分钟" gives 90. Anything else makes
        // toInt throw, which getExamTimeStr catches.
        return if (string.contains("分钟")) string.replace("分钟","").toInt() else string.toInt()
    }

    private fun getExamTimeStr(data: AiRobotCourseDetails.AiRobotMockShell): String {
        try {
            NumberUtils.getWeekOfDateStr(data.mockStartTime)
            var timeLong=NumberUtils.getLongTime(data.mockStartTime)
            // The start time is treated as milliseconds, so a 90-minute mock adds 90*60*1000 =
            // 5,400,000.
            val timeLongEnd=timeLong+ getMkTime(data.mockAllTime)*60*1000L
            val timeEnd=NumberUtils.getLongTimeStr(timeLongEnd)
            var timeStrs=data.mockStartTime.split("\\s+".toRegex())
            var timeEnds=timeEnd.split("\\s+".toRegex())
            // Both strings must split into exactly a date part and a time part. Cutting at the
            // last colon drops the seconds, turning hh:mm:ss into hh:mm. A date with three
            // dash-separated fields then gives "MM.DD   hh:mm-hh:mm".
            if (timeStrs.size == 2 && timeEnds.size == 2) {
                var dayStr=timeStrs[0].split("-".toRegex())
                var startTimeStr=timeStrs[1].substring(0, timeStrs[1].lastIndexOf(":"))
                var endTimeStr=timeEnds[1].substring(0, timeEnds[1].lastIndexOf(":"))
                if(dayStr.size==3){
                    return  dayStr[1]+"."+dayStr[2]+"   "+startTimeStr+"-"+endTimeStr
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        // Any parse failure or unexpected shape ends here, including a time with no colon, where
        // substring(0, -1) throws.
        return  "无"
    }



    /**
     * Reads the button's text, background and clickable flag before any bind changes them, giving
     * the default branch values to restore.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val defaultBtnText = itemView.findViewById<TextView>(R.id.ai_robot_btn).text
        val defaultBtnBackground = itemView.findViewById<TextView>(R.id.ai_robot_btn).background
        val defaultBtnClickable = itemView.findViewById<TextView>(R.id.ai_robot_btn).isClickable
    }

    interface OnConfirmSignClickListener {
        fun onStartClick(position: Int,mockName: String)
    }



}
