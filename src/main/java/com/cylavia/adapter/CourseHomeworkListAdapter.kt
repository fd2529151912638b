/*
 * Lists the sections of a course with their homework status, fetching each ChildKpointsBean
 * through the base adapter's getData. onBindViewHolder builds the chapter title, then shows either
 * a finished-homework summary with its answer time or an undone marker, and forwards row taps to
 * onItemClickListener. generateDoneCountStr turns the homework counters into that summary,
 * choosing the wording by which question kinds the homework contains.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseHomeworkListBean

class CourseHomeworkListAdapter(context: Context) : BaseRecyclerViewAdapter<CourseDetailsBean.FKpointsBean.ChildKpointsBean, CourseHomeworkListAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(container: ViewGroup, type: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_course_homework_list, container, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        // Example: parentIndex 2, childIndex 3 and name Intro give 第2章 第3节 Intro.
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text =
            "第" + item.parentIndex + "章" + " " + "第" + item.childIndex + "节" + " " + item.name
        // Only isDone equal to 3 selects the finished layout; any other value shows tv_undo and
        // hides the summary block and the date. The else branch must reset these views because a
        // recycled row may still carry the finished state.
        if (item.appCourseHomeWorkVo.isDone == 3) {
            holder.itemView.findViewById<TextView>(R.id.tv_undo).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_done).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_done_count).text =
                generateDoneCountStr(item.appCourseHomeWorkVo)
            holder.itemView.findViewById<TextView>(R.id.tv_date).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_date).text =
                item.appCourseHomeWorkVo.answerRecordTime
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_undo).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_done).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_date).visibility = View.GONE
        }
        // The listener reports the position captured when this row was bound.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(position) }
    }

    /**
     * 生成作业完成后所显示的文字
     */
    private fun generateDoneCountStr(homework: CourseHomeworkListBean.AppCourseHomeWorkVoBean): String {
        // 全为客观题
        if (homework.subjectAllNum == 0) {
            // This branch is checked first, so homework with zero questions of both kinds also
            // lands here. Example: 10 objective questions with 8 right give 共10题，答对8题，正确率 followed
            // by objectiveAccuracy as stored.
            return "共" + homework.objectiveAllNum + "题" + "，" + "答对" + homework.objectiveRightNum +
                    "题" + "，" + "正确率" + homework.objectiveAccuracy
            // 全为主观题
        } else if (homework.objectiveAllNum == 0) {
            // A subjectCorrectionStatus of 1 is the only value that shows subjectSocre; any other
            // status reports the questions as not yet graded.
            return if (homework.subjectCorrectionStatus == 1) {
                "共" + homework.subjectAllNum + "题" + "，" + "主观题已批改，得分" + homework.subjectSocre
            } else {
                "共" + homework.subjectAllNum + "题" + "，" + "主观题未批改"
            }
            // 客观题+主观题
        } else {
            // Mixed homework joins the objective summary and the subjective summary with a
            // full-width semicolon.
            return if (homework.subjectCorrectionStatus == 1) {

                "客观题共" + homework.objectiveAllNum + "题" + "，" + "答对" + homework.objectiveRightNum +
                        "题" + "，" + "正确率" + homework.objectiveAccuracy + "；" + "主观题共" +
                        homework.subjectAllNum + "题" + "，" + "已批改，得分" + homework.subjectSocre
            } else {
                "客观题共" + homework.objectiveAllNum + "题" + "，" + "答对" + homework.objectiveRightNum +
                        "题" + "，" + "正确率" + homework.objectiveAccuracy + "；" + "主观题共" +
                        homework.subjectAllNum + "题" + "，" + "未批改"
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
