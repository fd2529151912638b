/*
 * Binds each entry of a user-message list into one row layout that holds two alternative panels.
 * Entries with a non-empty msgJson show the plan panel: the JSON is parsed into a study-plan item,
 * a date range is cut from its start and end strings, and svcType picks the icon, counters,
 * teacher block and progress bar. Other entries show the plain panel, either split on a separator
 * or with one phrase tinted blue. Because rows are recycled, each bind sets the visibility of both
 * panels, and only the last row shows an extra bottom margin view.
 */
package com.cylavia.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pritanex.utils.NoHtmls
import com.cylavia.academy.R
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.model.UserMessageBean
import com.cylavia.view.CircleImageView2 as CircleImageView
import java.math.BigDecimal
import java.util.regex.Pattern
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * Items and the click listener come from BaseRecyclerViewAdapter through getData and
 * onItemClickListener; every row inflates the same layout, so viewType is not used.
 */
class UserMessageAdapter(context: Context) : BaseRecyclerViewAdapter<UserMessageBean.LetterListBean, UserMessageAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_message, parent, false))
    }

    /**
     * The plan branch looks most child views up by id on every bind, while the ViewHolder caches
     * only the views that both branches share.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        holder.mTvTime.text = bean.addTime
        // A non-empty msgJson selects the plan panel and hides the plain one; an empty or null
        // value falls through to the plain panel below.
        if (!TextUtils.isEmpty(bean.msgJson)) {
            holder.mLinMessagePlan.visibility = View.VISIBLE
            holder.mLinUserMessage.visibility = View.GONE
            val tvConentPlan: TextView = holder.itemView.findViewById(R.id.tv_content_plan)
            // The plan text goes through NoHtmls with -1 as its second argument, the same call the
            // plain panel makes for messages whose msgNoticeType is not 1.
            tvConentPlan.text = NoHtmls.getNoHTMLString(bean.content, -1)
            val msgJon = bean.msgJson
            // msgJson is parsed on every bind; malformed JSON throws from Gson and a literal
            // "null" yields a null listBean, which leaves the type-specific rows unfilled.
            val listBean = Gson().fromJson<StudyPlanDetailsBean.ListBean>(msgJon, object : TypeToken<StudyPlanDetailsBean.ListBean>() {}.type)
            val tvStudyTime: TextView = holder.itemView.findViewById(R.id.tv_study_time)
            // The time line and lin_item_te are shown before the type switch, so a recycled row on
            // which type 4 hid lin_item_te gets it back.
            tvStudyTime.visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.lin_item_te).visibility = View.VISIBLE
            // time stays empty when either end of the task range is missing, so each label that
            // uses it then shows only its prefix.
            var time = ""
            if (!TextUtils.isEmpty(listBean?.taskStartTime) && !TextUtils.isEmpty(listBean?.taskEndTime)) {
                // Both strings need at least ten characters here and sixteen in the 0 and 3
                // branch; for a value laid out as yyyy-MM-dd HH:mm, indices 5 to 10 give MM-dd and
                // 10 to 16 give a space followed by HH:mm.
                val SHi = listBean.taskStartTime.substring(5, 10)
                val EHi = listBean.taskEndTime.substring(5, 10)

                // Types 0 and 3 keep the clock time: a same-day range becomes MM-dd HH:mm ~ HH:mm,
                // and a range across days keeps month, day and clock on both sides. Every other
                // type keeps only MM-dd, or MM-dd ~ MM-dd when the days differ.
                if (listBean?.svcType == "0" || listBean?.svcType == "3") {
                    time = if (SHi == EHi) {
                        "$SHi " + listBean.taskStartTime.substring(10, 16) + " ~ " + listBean.taskEndTime.substring(10, 16)
                    } else {
                        listBean.taskStartTime.substring(5, 16) + " ~ " + listBean.taskEndTime.substring(5, 16)
                    }

                } else {
                    time = if (SHi == EHi) {
                        SHi
                    } else {
                        "$SHi ~ $EHi"
                    }
                }
            }
            // The button label is the same for every svcType.
            val tvBtn: TextView = holder.itemView.findViewById(R.id.tv_btn)
            tvBtn.text = "去学习"
            // svcType selects one of five layouts; any other value, or a null listBean, skips the
            // switch and sets none of the type-specific views.
            when (listBean?.svcType) {
                "0" -> {

                    // For subTaskType 0 the progress row depends only on recRemark: an empty value
                    // hides it, and any non-empty value shows it, whatever recStatus is.
                    if (listBean.subTaskType == "0") {
                        if (TextUtils.isEmpty(listBean.recRemark)) {
                            val linProgress: LinearLayout = holder.itemView.findViewById(R.id.lin_progress)
                            linProgress.visibility = View.GONE
                        } else if (!TextUtils.isEmpty(listBean.recRemark) && listBean.recStatus == "0") {
                            val linProgress: LinearLayout = holder.itemView.findViewById(R.id.lin_progress)
                            linProgress.visibility = View.VISIBLE
                            val tvProgressTime: TextView = holder.itemView.findViewById(R.id.tv_see_progress_zi)
                            tvProgressTime.text = "已看" + listBean.recRemark + "%"
                            // recRemark must parse as a decimal number or the BigDecimal
                            // constructor throws; for 37.456, rounding half up to two places gives
                            // 37.46, and toInt sets the bar to 37.
                            val b = BigDecimal(listBean.recRemark)
                            val percent = b.setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
                            val pbStudyPlan: ProgressBar = holder.itemView.findViewById(R.id.pb_study_progress_plan_plan)
                            pbStudyPlan.progress = percent.toInt()

                        } else {
                            val linProgress: LinearLayout = holder.itemView.findViewById(R.id.lin_progress)
                            linProgress.visibility = View.VISIBLE
                            val tvProgressTime: TextView = holder.itemView.findViewById(R.id.tv_see_progress_zi)
                            tvProgressTime.text = "已看" + listBean.recRemark + "%"
                            val b = BigDecimal(listBean.recRemark)
                            val percent = b.setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
                            val pbStudyPlan: ProgressBar = holder.itemView.findViewById(R.id.pb_study_progress_plan_plan)
                            pbStudyPlan.progress = percent.toInt()
                        }

                    } else if (listBean.taskUniversal3 == "3") {
                        val linProgress: LinearLayout = holder.itemView.findViewById(R.id.lin_progress)
                        linProgress.visibility = View.GONE
                    } else if (listBean.taskUniversal3 == "2") {
                        val linProgress: LinearLayout = holder.itemView.findViewById(R.id.lin_progress)
                        linProgress.visibility = View.GONE
                    } else if (TextUtils.isEmpty(listBean.recRemark)) {
                        val linProgress: LinearLayout = holder.itemView.findViewById(R.id.lin_progress)
                        linProgress.visibility = View.GONE
                    } else if (!TextUtils.isEmpty(listBean.recRemark) && listBean.recStatus == "0") {
                        val linProgress: LinearLayout = holder.itemView.findViewById(R.id.lin_progress)
                        linProgress.visibility = View.VISIBLE
                        val b = BigDecimal(listBean.recRemark)
                        val percent = b.setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
                        val pbStudyPlan: ProgressBar = holder.itemView.findViewById(R.id.pb_study_progress_plan_plan)
                        pbStudyPlan.progress = percent.toInt()
                        val tvProgressTime: TextView = holder.itemView.findViewById(R.id.tv_see_progress_zi)
                        tvProgressTime.text = "已看" + listBean.recRemark + "%"

                    } else {
                        val linProgress: LinearLayout = holder.itemView.findViewById(R.id.lin_progress)
                        linProgress.visibility = View.VISIBLE
                        val b = BigDecimal(listBean.recRemark)
                        val percent = b.setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
                        val pbStudyPlan: ProgressBar = holder.itemView.findViewById(R.id.pb_study_progress_plan_plan)
                        pbStudyPlan.progress = percent.toInt()
                        val tvProgressTime: TextView = holder.itemView.findViewById(R.id.tv_see_progress_zi)
                        tvProgressTime.text = "已看" + listBean.recRemark + "%"
                    }

                    // Type 0 shows the teacher block and hides both the second time line and the
                    // question count.
                    val imgTypeMessage: ImageView = holder.itemView.findViewById(R.id.img_type_message)
                    imgTypeMessage.setImageResource(R.mipmap.zxzb_item)
                    holder.itemView.findViewById<TextView>(R.id.tv_study_time1).visibility = View.GONE
                    val linTeacher: LinearLayout = holder.itemView.findViewById(R.id.lin_teacher)
                    linTeacher.visibility = View.VISIBLE

                    val tvTishu: TextView = holder.itemView.findViewById(R.id.tv_tishu)
                    tvTishu.visibility = View.GONE
                    val tvTeacherName: TextView = holder.itemView.findViewById(R.id.tv_teacher_name_1)
                    // taskUniversal1 fills the teacher name, and taskUniversal2 supplies the head
                    // image path used below.
                    tvTeacherName.text = listBean.taskUniversal1
                    val tvStudyTime: TextView = holder.itemView.findViewById(R.id.tv_study_time)
                    tvStudyTime.text = "学习时间：$time"
                    var teacherHead = listBean.taskUniversal2

                    // A head path that does not start with http is appended to a fixed host
                    // prefix, while a full URL is used as it is; Glide shows user_head while the
                    // image loads.
                    teacherHead = if (teacherHead == null || !teacherHead.startsWith("http")) "https://static.lesson-images.example" + teacherHead else teacherHead
                    val civTeacherHead: CircleImageView = holder.itemView.findViewById(R.id.civ_teacher_head)
                    Glide.with(context).load(teacherHead).dontAnimate().placeholder(R.mipmap.user_head).into(civTeacherHead)
                }
                "1" -> {
                    // Type 1 hides the teacher block and shows the second time line, which subtype
                    // 247 then hides again.
                    val imgTypeMessage: ImageView = holder.itemView.findViewById(R.id.img_type_message)
                    imgTypeMessage.setImageResource(R.mipmap.shenlunpigai_ittem)
                    val linTeacher: LinearLayout = holder.itemView.findViewById(R.id.lin_teacher)
                    linTeacher.visibility = View.GONE
                    val tvStudyTime11: TextView = holder.itemView.findViewById(R.id.tv_study_time1)
                    tvStudyTime11.visibility = View.VISIBLE
                    // Subtype 247 puts the date range in tv_study_time; other subtypes put a
                    // duration there and move the range to tv_study_time1.
                    if (listBean.subTaskType == "247") {
                        val tvStudyTime1: TextView = holder.itemView.findViewById(R.id.tv_study_time)
                        tvStudyTime1.text = "学习时间：$time"

                        val tvStudyTime11: TextView = holder.itemView.findViewById(R.id.tv_study_time1)
                        tvStudyTime11.visibility = View.GONE
                    } else {
                        val tvStudyTime11: TextView = holder.itemView.findViewById(R.id.tv_study_time1)
                        tvStudyTime11.visibility = View.VISIBLE
                        // The duration uses taskUniversal9 with a minutes suffix when it is
                        // non-empty, and otherwise attr1 with a seconds suffix, falling back to 0
                        // when attr1 is null.
                        if (listBean.taskUniversal9 == "" || listBean.taskUniversal9 == null) {
                            val tvStudyTime: TextView = holder.itemView.findViewById(R.id.tv_study_time)
                            tvStudyTime.text = "答题时长：${listBean.attr1 ?: "0"}秒"
                        } else {
                            val tvStudyTime: TextView = holder.itemView.findViewById(R.id.tv_study_time)
                            tvStudyTime.text = "答题时长：${listBean.taskUniversal9 ?: "0"}分钟"
                        }
                        tvStudyTime11.text = "学习时间：$time"
                    }
                    val tvTishu: TextView = holder.itemView.findViewById(R.id.tv_tishu)
                    tvTishu.visibility = View.VISIBLE
                    // The question count comes from taskUniversal8 when it is non-empty and from
                    // taskUniversal2 otherwise, showing 0 when that is null.
                    if (listBean.taskUniversal8 == "" || listBean.taskUniversal8 == null) {
                        val tvTishu: TextView = holder.itemView.findViewById(R.id.tv_tishu)
                        tvTishu.text = "题数：${listBean.taskUniversal2 ?: "0"}"
                    } else {
                        val tvTishu: TextView = holder.itemView.findViewById(R.id.tv_tishu)
                        tvTishu.text = "题数：${listBean.taskUniversal8 ?: "0"}"
                    }
                }
                "2" -> {
                    // Type 2 uses the same count and duration rules as type 1 but has no subtype
                    // exception, so tv_study_time1 always carries the range.
                    val imgTypeMessage: ImageView = holder.itemView.findViewById(R.id.img_type_message)
                    imgTypeMessage.setImageResource(R.mipmap.kehouzuoye_item)
                    val linTeacher: LinearLayout = holder.itemView.findViewById(R.id.lin_teacher)
                    linTeacher.visibility = View.GONE
                    val tvTishu: TextView = holder.itemView.findViewById(R.id.tv_tishu)
                    tvTishu.visibility = View.VISIBLE
                    if (listBean.taskUniversal8 == "" || listBean.taskUniversal8 == null) {
                        val tvTishu: TextView = holder.itemView.findViewById(R.id.tv_tishu)
                        tvTishu.text = "题数：${listBean.taskUniversal2 ?: "0"}"
                    } else {
                        val tvTishu: TextView = holder.itemView.findViewById(R.id.tv_tishu)
                        tvTishu.text = "题数：${listBean.taskUniversal8 ?: "0"}"
                    }

                    val tvStudyTime11: TextView = holder.itemView.findViewById(R.id.tv_study_time1)
                    tvStudyTime11.visibility = View.VISIBLE
                    if (listBean.taskUniversal9 == "" || listBean.taskUniversal9 == null) {
                        val tvStudyTime: TextView = holder.itemView.findViewById(R.id.tv_study_time)
                        tvStudyTime.text = "答题时长：${listBean.attr1 ?: "0"}秒"
                    } else {
                        val tvStudyTime: TextView = holder.itemView.findViewById(R.id.tv_study_time)
                        tvStudyTime.text = "答题时长：${listBean.taskUniversal9 ?: "0"}分钟"
                    }
                    val tvStudyTime1: TextView = holder.itemView.findViewById(R.id.tv_study_time1)
                    tvStudyTime1.text = "学习时间：$time"
                }
                "3" -> {
                    val imgTypeMessage: ImageView = holder.itemView.findViewById(R.id.img_type_message)
                    imgTypeMessage.setImageResource(R.mipmap.mokaodasai_item)
                    // Type 3 hides the second time line and the teacher block and puts the range
                    // in tv_study_time with its own prefix.
                    holder.itemView.findViewById<TextView>(R.id.tv_study_time1).visibility = View.GONE
                    val linTeacher: LinearLayout = holder.itemView.findViewById(R.id.lin_teacher)
                    linTeacher.visibility = View.GONE
                    val tvTishu: TextView = holder.itemView.findViewById(R.id.tv_tishu)
                    tvTishu.visibility = View.VISIBLE
                    // A taskUniversal2 holding the text null shows a count of 0, just as a real
                    // null does through the elvis fallback below.
                    if (listBean.taskUniversal2 == "null") {
                        val tvTishu: TextView = holder.itemView.findViewById(R.id.tv_tishu)
                        tvTishu.text = "题数：0"
                    } else {
                        val tvTishu: TextView = holder.itemView.findViewById(R.id.tv_tishu)
                        tvTishu.text = "题数：${listBean.taskUniversal2 ?: "0"}"
                    }


                    val tvStudyTime: TextView = holder.itemView.findViewById(R.id.tv_study_time)
                    tvStudyTime.text = "考试时间：$time"
                }
                "4" -> {
                    // Type 4 shows the range in tv_study_time1 and sets no counter or duration
                    // text.
                    val imgTypeMessage: ImageView = holder.itemView.findViewById(R.id.img_type_message)
                    imgTypeMessage.setImageResource(R.mipmap.dianzitushu_item)
                    val linItemTe: LinearLayout = holder.itemView.findViewById(R.id.lin_item_te)
                    // Only this type hides lin_item_te; each plan bind shows it again first.
                    linItemTe.visibility = View.GONE
                    val tvStudyTime11: TextView = holder.itemView.findViewById(R.id.tv_study_time1)
                    tvStudyTime11.visibility = View.VISIBLE
                    val tvStudyTime1: TextView = holder.itemView.findViewById(R.id.tv_study_time1)
                    tvStudyTime1.text = "学习时间：$time"
                }
            }
            // Both title views take svcName, and both get null when msgJson parsed to no item.
            val tvTitle: TextView = holder.itemView.findViewById(R.id.tv_name_message)
            tvTitle.text = listBean?.svcName
            val tvTitleTime: TextView = holder.itemView.findViewById(R.id.tv_item_name)
            tvTitleTime.text = listBean?.svcName
        } else {
            // Plain messages hide the plan panel; every view this branch touches is cached in the
            // ViewHolder.
            holder.mLinMessagePlan.visibility = View.GONE
            holder.mLinUserMessage.visibility = View.VISIBLE
            // content must be non-null here. With the separator, the part before it fills the main
            // line and the part after it fills tv_oldcon; any later parts are ignored, so
            // a_#_b_#_c shows a and b.
            if (bean.content.contains("_#_")) {
                val split = bean.content.split("_#_")
                holder.mTvContent.text = split[0]
                // mOldContent is shown here and hidden for messages without the separator.
                holder.mOldContent.visibility = View.VISIBLE
                holder.mOldContent.text = split[1]
            } else {
                holder.mOldContent.visibility = View.GONE
                // Only msgNoticeType 1 skips NoHtmls, so that content is shown as raw text with
                // spans added on top.
                if (bean.msgNoticeType != "1") {
                    holder.mTvContent.text = NoHtmls.getNoHTMLString(bean.content, -1)
                } else {

                    val nc = SpannableStringBuilder(bean.content)
                    //得到匹配器，设置要匹配的String
                    val p = Pattern.compile("查看详情")
                    val m = p.matcher(nc)
                    while (m.find()) {//查找符合pattern的字符串
                        val start = m.start()
                        val end = m.end()
                        //把该范围的字用ForegroundColorSpan置为蓝色
                        val fcs = ForegroundColorSpan(Color.BLUE)
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match
                        // out of the span, and each match gets its own span object because one
                        // span instance can cover only one range.
                        nc.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    //最终结果
                    holder.mTvContent.text = nc
                }
            }
        }
        // The listener passes the position captured at this bind and does nothing when no
        // onItemClickListener is set.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
        // Only the row at itemCount - 1 shows the extra bottom margin view; the else branch hides
        // it again when a former last row is recycled.
        if (position == itemCount - 1) {
            holder.mViewBottomMargin.visibility = View.VISIBLE
        } else {
            holder.mViewBottomMargin.visibility = View.GONE
        }
    }

    /**
     * Looks up the views that both branches share once for each inflated row. tv_content resolves
     * through the core module's R class, so the row layout must contain that id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvTime: TextView = itemView.findViewById(R.id.tv_time)
        val mTvContent: TextView = itemView.findViewById(com.cylavia.core.R.id.tv_content)
        val mOldContent: TextView = itemView.findViewById(R.id.tv_oldcon)
        val mViewBottomMargin: View = itemView.findViewById(R.id.view_extra_bottom_margin)
        val mLinMessagePlan: LinearLayout = itemView.findViewById(R.id.lin_message_plan)
        val mLinUserMessage: LinearLayout = itemView.findViewById(R.id.lin_user_message)
    }
}
