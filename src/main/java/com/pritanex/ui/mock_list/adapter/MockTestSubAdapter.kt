/*
 * Binds a list of mock-exam entries into rows that show the exam's date and time window, a
 * paper-category tag and, when an analysis course exists, its price and purchase state.
 * onBindViewHolder reads each ExamV2MockListBean and fills the row. getExamTimeStr uses getMkTime
 * to turn the start time and duration into one display string. Taps on the buy area are not
 * handled here: they go out as a broadcast carrying the course id and purchase flag. Taps on the
 * download area open CustomDownloadTestPaperDialog with the entry's publicityPage.
 */
package com.pritanex.ui.mock_list.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.CourseInfoBean
import com.pritanex.bean.MockTestListBean
import com.pritanex.constant.Subject
import com.pritanex.ui.dialog.CustomDownloadTestPaperDialog
import com.pritanex.utils.NumberUtils
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.core.utils.NewAPiUtils

/**
 * Row views are looked up with findViewById on every bind. The holder keeps no view references.
 */
class MockTestSubAdapter(context: Context) : BaseRecyclerViewAdapter<MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean,
        MockTestSubAdapter.ViewHolder>(context) {
    /**
     * Every branch below sets both visibility and content, so a recycled row does not show the
     * previous entry's price, tag or download area.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_time).text = getExamTimeStr(data)
        // An empty or null fkMockAnalysisCourse hides both the price block and the buy block, and
        // none of the purchase logic below runs.
        if (TextUtils.isEmpty(data.fkMockAnalysisCourse)) {
            //无分析课程, 不显示价格和购买
            holder.itemView.findViewById<LinearLayout>(R.id.lin_price).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.lin_buy).visibility = View.GONE
        } else {
            //真题讲解课程是否已购买，已购买显示，价格，未购买显示去购买字样
            holder.itemView.findViewById<LinearLayout>(R.id.lin_price).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.lin_buy).visibility = View.VISIBLE
            val courses = data.courses
            val hasCourses = courses != null && courses.isNotEmpty()
            // Only the first course is used. When courses is null or empty, bean stays null, so
            // the price shows 无 and the row can never count as bought.
            val bean: CourseInfoBean? = if (hasCourses) courses!![0] else null
            // A null bean gives a null currentprice, which isNullOrBlank treats as blank, so
            // formatPrice is only reached with a non-blank value.
            holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_price).text = if (bean?.currentprice.isNullOrBlank())
                "无" else NumberUtils.formatPrice(bean?.currentprice)
            var hasBuy = false
            var buyStatusStr = "去购买"
            val orderDetails = data.orderDetails//判断是否购买
            if (bean != null && orderDetails != null) {
                if (orderDetails.isNotEmpty()) {
                    // Only the last entry of orderDetails decides the state. For example, orders
                    // with pay states FAIL then SUCCESS count as bought, while SUCCESS then FAIL
                    // do not. An empty list keeps the default 去购买.
                    if ("SUCCESS" == orderDetails[orderDetails.size - 1].payState) {//已购买
                        hasBuy = true
                        buyStatusStr = "已购买"
                    } else {
                        hasBuy = false
                    }
                }
            }
            holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_buy).text = buyStatusStr
            if (hasBuy) {
                holder.itemView.findViewById<ImageView>(R.id.iv_emu_exam_buy).setImageResource(R.mipmap.choose_mark)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_emu_exam_buy).setImageResource(R.mipmap.mart_car)
            }
            // The listener is cleared when there are no courses, so a recycled row cannot send a
            // broadcast for another entry's course.
            if (hasCourses) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_buy_container).setOnClickListener {
                    // The receiver tells courses apart by the action mockCourse. The extras carry
                    // the course id, which is nullable through bean, and the hasBuy value captured
                    // at bind time.
                    val intent = Intent()
                    intent.action = "mockCourse"
                    intent.putExtra("mockCourse", bean?.id)
                    intent.putExtra("mockCourseHasBuy", hasBuy)
                    NewAPiUtils.sendBroadcastHandler(mContext, intent)
                }
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_buy_container).setOnClickListener(null)
            }
            holder.itemView.setOnClickListener { mOnItemClickListener?.onItemClick(position) }
        }
        // The category decides the tag colour and whether the download area can appear. XC, ZC and
        // any unknown value get a green tag with no download. ZY, GJ and SL get a red tag, and the
        // download area is shown only when publicityPage is not blank.
        val fkExamV2PaperCategroy = data.fkExamV2PaperCategroy
        if (fkExamV2PaperCategroy == Subject.PAPER_XC.value) {//行测
            //设置类型标签
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).text = "行测"
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_green_bg)
            //设置申论试卷下载显示隐藏和点击

            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener(null)
        } else if (fkExamV2PaperCategroy == Subject.PAPER_ZY.value) {//综应
            //设置类型标签
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).text = "综应"
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_red_bg)
            //设置申论试卷下载显示隐藏和点击
            val publicityPage = data.publicityPage
            // A blank or null publicityPage hides the download area, because the dialog needs that
            // value to work.
            if (publicityPage.isNullOrBlank()) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener {
                    // The dialog is built on each tap from data.publicityPage, not from the local
                    // copy made at bind time.
                    val downloadTestPaperDialog = CustomDownloadTestPaperDialog(mContext, data.publicityPage)
                    downloadTestPaperDialog.show()
                }
            }
        } else if (fkExamV2PaperCategroy == Subject.PAPER_GJ.value) {//公基
            //设置类型标签
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).text = "公基"
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_red_bg)
            //设置申论试卷下载显示隐藏和点击
            val publicityPage = data.publicityPage
            if (publicityPage.isNullOrBlank()) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener {
                    val downloadTestPaperDialog = CustomDownloadTestPaperDialog(mContext, data.publicityPage)
                    downloadTestPaperDialog.show()
                }
            }
        } else if (fkExamV2PaperCategroy == Subject.PAPER_ZC.value) {//职测
            //设置类型标签
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).text = "职测"
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_green_bg)
            //设置申论试卷下载显示隐藏和点击

            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener(null)
        } else if (fkExamV2PaperCategroy == Subject.PAPER_SL.value) {//申论
            //设置类型标签
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).text = "申论"
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_red_bg)
            //设置申论试卷下载显示隐藏和点击
            val publicityPage = data.publicityPage
            if (publicityPage.isNullOrBlank()) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener {
                    val downloadTestPaperDialog = CustomDownloadTestPaperDialog(mContext, data.publicityPage)
                    downloadTestPaperDialog.show()
                }
            }
        } else {
            //设置类型标签
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).text = "行测"
            holder.itemView.findViewById<TextView>(R.id.tv_emu_type).setBackgroundResource(R.drawable.mock_test_type_green_bg)
            //设置申论试卷下载显示隐藏和点击

            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated with attachToRoot false, because RecyclerView attaches the view
        // itself.
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_mock_test_sub, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Accepts either a bare number of minutes or a number followed by 分钟. For example, "120分钟"
     * becomes 120. Text that is not numeric throws NumberFormatException, which getExamTimeStr
     * catches.
     */
    private fun getMkTime(mockAllTime: String): Int { //虚拟考试时间解析
        return if (mockAllTime.contains("分钟"))
            mockAllTime.replace("分钟", "").toInt()
        else
            mockAllTime.toInt()
    }

    /**
     * Any failure, such as a null mockAllTime hitting the !! or a parse error, is caught, and the
     * method returns 无 instead of a partial string.
     */
    private fun getExamTimeStr(data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean): String {
        try {
            val abbreviateName = NumberUtils.getWeekOfDateStr(data.mockStartTime)//周几
            val startTime = NumberUtils.getLongTime(data.mockStartTime)//开始时间
            // The duration is converted to milliseconds and added to the start. A duration of 120
            // minutes adds 120 × 60 × 1000 = 7,200,000 ms.
            val stopTime = NumberUtils.getLongTimeStr(startTime + getMkTime(data.mockAllTime!!) * 60 * 1000L) //结束时间
            // The start time is expected as "date time", split on whitespace. The end string from
            // getLongTimeStr is expected in the same two-part form. If either split does not give
            // exactly two parts, the method falls through to 无.
            val stArr = data.mockStartTime.split(Regex("\\s+"))//根据空格分割
            val etArr = stopTime.split(Regex("\\s+"))//根据空格分割
            if (stArr.size == 2 && etArr.size == 2) {
                val dateParts = stArr[0].split(Regex("-"))//根据横线分割
                // The text after the last colon is dropped, so seconds are removed. For example,
                // 09:30:00 becomes 09:30. With a 120-minute duration, the end shows 11:30.
                val startHourMinute = stArr[1].substring(0, stArr[1].lastIndexOf(":"))//截取到分钟
                val endHourMinute = etArr[1].substring(0, etArr[1].lastIndexOf(":"))//截取到分钟
                // The date must split into exactly three dash-separated parts. These become the
                // year, month and day around the 年, 月 and 日 markers, followed by the weekday in
                // full-width brackets and the start~end range.
                if (dateParts.size == 3) {
                    return dateParts[0] + "年" + dateParts[1] + "月" + dateParts[2] + "日" +
                            "（" + abbreviateName + "）" + startHourMinute + "~" + endHourMinute
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "无"
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
