/*
 * Binds each mock exam item to a row in a RecyclerView. onBindViewHolder gets the item from the
 * base class's getData. It fills in the schedule text from getExamTimeStr, the price from the
 * first course, and the bought state from the last order record. It also sets the subject badge
 * and a download button shown only for some categories. Tapping the buy area sends an app
 * broadcast with the course id. Tapping the row goes to the base class's mOnItemClickListener.
 * Rows are recycled, so each bind resets every listener and visibility it may have set before.
 */
package com.cylavia.testlib.ui.mock_list.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.CourseInfoBean
import com.cylavia.testlib.bean.MockTestListBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.dialog.CustomDownloadTestPaperDialog
import com.cylavia.testlib.utils.NumberUtils

import java.io.Serializable

/**
 * Relies on the base adapter for mContext, getData and mOnItemClickListener.
 */
class MockTestSubAdapter(
    context: Context,
) : BaseRecyclerViewAdapter<MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean, MockTestSubAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with attachToRoot false leaves attaching the view to the RecyclerView.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_mock_test_sub, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val examBean = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_time).text = getExamTimeStr(examBean)
        val courseList = examBean.courses
        // hasCourse decides whether the buy area is clickable; course is only the first entry and
        // can still be null.
        val hasCourse = courseList != null && courseList.isNotEmpty()
        val course: CourseInfoBean? = courseList?.getOrNull(0)
        // A null or blank currentprice shows "无"; otherwise NumberUtils formats it.
        holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_price).text = if (course?.currentprice.isNullOrBlank())
            "无" else NumberUtils.formatPrice(course?.currentprice)
        // Bought means there is a first course and the last order record's payState equals
        // "SUCCESS"; earlier orders are ignored.
        val isBuy = course != null && examBean.orderDetails != null && examBean.orderDetails!!.isNotEmpty() && "SUCCESS" == examBean.orderDetails!![examBean.orderDetails!!.size - 1].payState
        holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_buy).text = if (isBuy) "已购买" else "去购买"
        if (isBuy) {
            holder.itemView.findViewById<ImageView>(R.id.iv_emu_exam_buy).setImageResource(R.mipmap.choose_mark)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_emu_exam_buy).setImageResource(R.mipmap.mart_car)
        }
        // The listener is cleared in the else branch so a recycled row does not keep a previous
        // item's broadcast.
        if (hasCourse) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_buy_container).setOnClickListener {
                val broadcast = Intent()
                // Receivers must filter on the action "mockCourse" and read the extra of the same
                // name, which may be null.
                broadcast.action = "mockCourse"
                broadcast.putExtra("mockCourse", course?.id as Serializable?)
                mContext.sendBroadcast(broadcast)
            }
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_buy_container).setOnClickListener(null)
        }
        // Compared against Subject values to choose the badge text and colour. Only the ZY, GJ and
        // SL branches can show the download button, and only when publicityPage is not blank.
        var fkExamV2PaperCategroy = examBean.fkExamV2PaperCategroy
        if (fkExamV2PaperCategroy == Subject.PAPER_XC.value) {
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).text = "行测"
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_green_bg)
            // Hidden and with its listener cleared, so a recycled row cannot open a previous
            // item's dialog.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener(null)
        } else if (fkExamV2PaperCategroy == Subject.PAPER_ZY.value) {
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).text = "综应"
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_red_bg)
            // A blank page hides the container but keeps any old listener; it cannot be tapped
            // while gone.
            if (examBean.publicityPage.isNullOrBlank()) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.VISIBLE
                // The dialog is built on each tap from this item's publicityPage.
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener {
                    val customDownloadTestPaperDialog = CustomDownloadTestPaperDialog(
                        mContext,
                        examBean.publicityPage
                    )
                    customDownloadTestPaperDialog.show()
                }
            }
        } else if(fkExamV2PaperCategroy == Subject.PAPER_GJ.value){
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).text = "公基"
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_red_bg)
            if (examBean.publicityPage.isNullOrBlank()) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener {
                    val customDownloadTestPaperDialog = CustomDownloadTestPaperDialog(
                        mContext,
                        examBean.publicityPage
                    )
                    customDownloadTestPaperDialog.show()
                }
            }
        } else if (fkExamV2PaperCategroy == Subject.PAPER_ZC.value) {
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).text = "职测"
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_green_bg)
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener(null)
        } else if (fkExamV2PaperCategroy == Subject.PAPER_SL.value) {
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).text = "申论"
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_red_bg)
            if (examBean.publicityPage.isNullOrBlank()) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener {
                    val customDownloadTestPaperDialog = CustomDownloadTestPaperDialog(
                        mContext,
                        examBean.publicityPage
                    )
                    customDownloadTestPaperDialog.show()
                }
            }
        } else {
            // Any unmatched category is shown like PAPER_XC.
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).text = "行测"
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_green_bg)
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener(null)

        }
        // The click reports the position captured at bind time.
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    /**
     * 获取考试时间描述
     * @param examBean MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean
     * @return String
     */
    private fun getExamTimeStr(examBean: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean): String {
        // Any failure, such as a null mockStartTime or bad format, is caught below and gives "无".
        try {
            //根据考试开始时间计算星期几
            var week = NumberUtils.getWeekOfDateStr(examBean.mockStartTime!!)
            //根据考试开始时间计算结束时间
            var endTime = NumberUtils.getLongTimeStr(NumberUtils.getLongTime(examBean.mockStartTime!!) + examBean.mockAllTime * 60 * 1000L)
            // Both strings must split on whitespace into exactly a date part and a time part, or
            // "无" is returned.
            val startSplit = examBean.mockStartTime!!.split("\\s+".toRegex())
            val endSplit = endTime.split("\\s+".toRegex())
            if (startSplit.size != 2 || endSplit.size != 2)
                return "无"
            val startYMD = startSplit[0].split("-".toRegex())
            var startTime = startSplit[1]
            // Cuts at the last colon to drop seconds, so 09:00:00 becomes 09:00. A time with no
            // colon makes subSequence throw and ends in the catch.
            startTime = startTime.subSequence(0, startTime.lastIndexOf(":")).toString()
            val endTimeStr = endSplit[1]
            val endTimeHour = endTimeStr.subSequence(0, endTimeStr.lastIndexOf(":")).toString()
            if (startYMD.size != 3)
                return "无"
            // Gives year年month月day日, the weekday in full-width brackets, then start~end. For
            // example, a 09:00 start and 11:00 end end with "09:00~11:00".
            return "" + startYMD[0] + "年" + startYMD[1] + "月" + startYMD[2] + "日（" + week + "）" + startTime + "~" + endTimeHour
        } catch (exception: Exception) {
            exception.printStackTrace()
            return "无"
        }
    }


    /**
     * Holds no cached views, so each bind looks its views up with findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
