package com.cylavia.module.course.activity.ai

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.screenpixellibrary.ScreenPixelTool
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AiRobotCourseDetails

class CourseDetailsAiStageActivity1 : BaseActivity() {

    private var paperMainList = ArrayList<AiRobotCourseDetails.PaperMainListBean>()
    private var timeSaver: String = "0"
    private var mAiRobotFourthBeandata: ArrayList<AiRobotCourseDetails.AiRobotFourthBean> = ArrayList()
    private var mStudyType = 1

    // Updates the stage views, texts and backgrounds for the chosen stage (1 to 5).
    @SuppressLint("ResourceAsColor")
    private fun updataStage(mStageChoose: Int) {
        // Views keep their state between calls, so each branch sets every stage label, marker and
        // panel it cares about, not just the ones for the new stage. Any value outside 1 to 5
        // matches no branch and leaves the screen as it was.
        when (mStageChoose) {
            1 -> {
                //阶段一
                refreshFirstData()
                // Indices 13 to 16 cover exactly "阶段1": "Hello~" is 6 chars, "同学，欢迎进入" is 7 more,
                // so "阶段" starts at 13 and the digit sits at 15. Stages 2 to 5 reuse the same
                // offsets, which only holds while the prefix text and a single-digit stage number
                // stay unchanged.
                val string = SpannableString("Hello~同学，欢迎进入阶段1 ，如果有问题可以点击上方我的头像和我沟通哦~")
                string.setSpan(StyleSpan(Typeface.BOLD), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(ForegroundColorSpan(resources.getColor(R.color.TextColorAnswer)), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_text).text = string
                findViewById<TextView>(R.id.tv_text_stage).text = "阶段1"
                findViewById<TextView>(R.id.tv_test_content).text = "入学测评"
                findViewById<TextView>(R.id.tv_stage_tip).text = "在阶段1我们将了解您的掌握情况、定位您的学习起点，在阶段2基础学程中为您定制专属的学习方案。"

                // The current stage's header has its background cleared, while earlier stages get
                // shape_ai_test_4 in the later branches. This keeps the active and finished stages
                // apart.
                findViewById<RelativeLayout>(R.id.lin_stage_one_bg).background = null
                // Only the active stage label is bold and color_333333. The other four are reset
                // to TextLite and the default typeface, so a stage left earlier does not stay
                // highlighted.
                findViewById<TextView>(R.id.tv_stage_one_bg).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tv_stage_one_bg).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<TextView>(R.id.tv_stage_two_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_two_bg).setTypeface(Typeface.DEFAULT)


                findViewById<TextView>(R.id.tv_stage_three_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_three_bg).setTypeface(Typeface.DEFAULT)

                findViewById<TextView>(R.id.tv_stage_four_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_four_bg).setTypeface(Typeface.DEFAULT)

                findViewById<TextView>(R.id.tv_stage_five_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_five_bg).setTypeface(Typeface.DEFAULT)


                findViewById<LinearLayout>(R.id.lin_stage_other).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.view_stage_one_bg).visibility = View.VISIBLE
                // These lookups use `?.`, so a view missing from the layout is skipped here. The
                // unguarded calls elsewhere in this method throw if their view is absent.
                findViewById<LinearLayout>(R.id.lin_stage_two_bg)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_three_bg)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_four_bg)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_five_bg)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_bixue)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_mock)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_test)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_siren)?.visibility = View.GONE

                var card_view_ai = findViewById<CardView>(R.id.card_view_ai)
                card_view_ai?.visibility = View.VISIBLE
                val ai_stage_task = findViewById<RecyclerView>(R.id.ai_stage_task)
                ai_stage_task?.visibility = View.VISIBLE
                var lin_stage_two = findViewById<LinearLayout>(R.id.lin_stage_two)
                lin_stage_two?.visibility = View.GONE
                var ai_task_stage_zongjie = findViewById<RelativeLayout>(R.id.ai_task_stage_zongjie)
                ai_task_stage_zongjie?.visibility = View.GONE
                var rela_ai_xuanzhong_xuanxue = findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_xuanxue)
                rela_ai_xuanzhong_xuanxue?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_four_bottom)?.visibility = View.GONE

                // The animated arrow is loaded into the marker of the current stage only. The
                // markers of earlier stages are set to GONE in the later branches.
                Glide.with(this).asGif().load(R.drawable.ai_jiantou_1).into(findViewById<ImageView>(R.id.view_stage_one_bg))
                findViewById<LinearLayout>(R.id.lin_add_view)?.visibility = View.GONE
                // Phones get the shape_jiantou connector and tablets get pas_jiantou1. All four
                // connectors are set in every branch except stage 5, so they keep whatever the
                // last other stage chose.
                if (!ScreenPixelTool.isPad(this)) {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.shape_jiantou)
                } else {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                }
                findViewById<LinearLayout>(R.id.lin_two).visibility = View.GONE
            }
            2 -> {

                //阶段二
                findViewById<LinearLayout>(R.id.lin_two).visibility = View.VISIBLE
                // Stage 2 content is rebuilt from mStudyType on every entry, before the texts
                // below are set.
                getTwoStage(mStudyType)
                val string = SpannableString("Hello~同学，欢迎进入阶段2 ，如果有问题可以点击上方我的头像和我沟通哦~")
                string.setSpan(StyleSpan(Typeface.BOLD), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(ForegroundColorSpan(resources.getColor(R.color.TextColorAnswer)), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_text).text = string
                // timeSaver is inserted as-is, so a value of "0" reads as "0分钟".
                val stringTime = timeSaver + "分钟"
                val string2 = SpannableString("选学课程系统认定已掌握知识点，总计将为您节省${stringTime}，提升学习效率节省备考时间。")
                // Offset 22 is the length of the fixed prefix "选学课程系统认定已掌握知识点，总计将为您节省". The span
                // then runs over the inserted time. With timeSaver "0", stringTime is "0分钟" (3
                // chars), so the bold, size and orange spans cover 22 to 25. Editing the prefix
                // means recounting this offset.
                string2.setSpan(StyleSpan(Typeface.BOLD), 22, 22 + stringTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The size comes from a dimension resource in pixels, which is why it is converted
                // to Int for AbsoluteSizeSpan.
                string2.setSpan(AbsoluteSizeSpan(resources.getDimension(com.nzh.common.R.dimen.x28).toInt()), 22, 22 + stringTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                string2.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_color_orange)), 22, 22 + stringTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_text_stage).text = "阶段2"
                findViewById<TextView>(R.id.tv_test_content).text = "基础学程"
                // mStudyType 1 shows the bixue marker; any other value shows xuanxue. Exactly one
                // of the two is visible in stage 2.
                if (mStudyType == 1) {
                    findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_xuanxue).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_bixue).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_xuanxue).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_bixue).visibility = View.GONE
                }

                // lin_add_view is shown in stages 2 and 4 and hidden in 1, 3 and 5.
                findViewById<LinearLayout>(R.id.lin_add_view)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_stage_tip).text = string2
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).visibility = View.VISIBLE
                // From stage 2 onward, every finished stage header gets shape_ai_test_4, and the
                // current one is cleared.
                findViewById<RelativeLayout>(R.id.lin_stage_one_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).background = null
                findViewById<ImageView>(R.id.view_stage_one_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_two_bg).visibility = View.VISIBLE
                Glide.with(this).asGif().load(R.drawable.ai_jiantou_1).into(findViewById<ImageView>(R.id.view_stage_two_bg))
                findViewById<TextView>(R.id.tv_stage_two_bg).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tv_stage_two_bg).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<TextView>(R.id.tv_stage_one_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_one_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_three_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_three_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_four_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_four_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_five_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_five_bg).setTypeface(Typeface.DEFAULT)

                findViewById<LinearLayout>(R.id.lin_stage_other)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_three_bg).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_four_bg).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_five_bg).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_mock)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_test)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_siren)?.visibility = View.GONE
                var card_view_ai = findViewById<CardView>(R.id.card_view_ai)
                card_view_ai?.visibility = View.VISIBLE
                val ai_stage_task = findViewById<RecyclerView>(R.id.ai_stage_task)
                // Stage 2 shows lin_stage_two in place of the task list. Stages 1, 3 and 5 do the
                // reverse.
                ai_stage_task?.visibility = View.GONE
                var lin_stage_two = findViewById<LinearLayout>(R.id.lin_stage_two)
                lin_stage_two?.visibility = View.VISIBLE
                var ai_task_stage_zongjie = findViewById<RelativeLayout>(R.id.ai_task_stage_zongjie)
                ai_task_stage_zongjie?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_four_bottom)?.visibility = View.GONE
                if (!ScreenPixelTool.isPad(this)) {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.shape_jiantou)
                } else {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                }
            }
            3 -> {
                //阶段三
                findViewById<LinearLayout>(R.id.lin_two).visibility = View.GONE
                val string = SpannableString("Hello~同学，欢迎进入阶段3 ，如果有问题可以点击上方我的头像和我沟通哦~")
                string.setSpan(StyleSpan(Typeface.BOLD), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(ForegroundColorSpan(resources.getColor(R.color.TextColorAnswer)), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_text).text = string
                findViewById<TextView>(R.id.tv_text_stage).text = "阶段3"
                findViewById<TextView>(R.id.tv_test_content).text = "全真模考"
                findViewById<TextView>(R.id.tv_stage_tip).text = "阶段3为您安排全真模考实战演练，根据多次模考成绩生成终极模考报告，全面查漏补缺。"
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_stage_three_bg).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lin_stage_one_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_three_bg).background = null
                findViewById<LinearLayout>(R.id.lin_stage_other).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.view_stage_one_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_two_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_three_bg).visibility = View.VISIBLE
                Glide.with(this).asGif().load(R.drawable.ai_jiantou_1).into(findViewById<ImageView>(R.id.view_stage_three_bg))
                findViewById<TextView>(R.id.tv_stage_three_bg).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tv_stage_three_bg).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<TextView>(R.id.tv_stage_one_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_one_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_two_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_two_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_four_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_four_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_five_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_five_bg).setTypeface(Typeface.DEFAULT)

                findViewById<LinearLayout>(R.id.lin_stage_four_bg).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_five_bg).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_bixue)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_test)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_siren).visibility = View.GONE
                var card_view_ai = findViewById<CardView>(R.id.card_view_ai)
                card_view_ai.visibility = View.VISIBLE
                val ai_stage_task = findViewById<RecyclerView>(R.id.ai_stage_task)
                ai_stage_task.visibility = View.VISIBLE
                var lin_stage_two = findViewById<LinearLayout>(R.id.lin_stage_two)
                lin_stage_two.visibility = View.GONE
                var ai_task_stage_zongjie = findViewById<RelativeLayout>(R.id.ai_task_stage_zongjie)
                ai_task_stage_zongjie.visibility = View.GONE
                var rela_ai_xuanzhong_xuanxue = findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_xuanxue)
                rela_ai_xuanzhong_xuanxue?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_four_bottom)?.visibility = View.GONE
                // Stage 3 refills its papers from the cached paperMainList rather than loading
                // them here. If that list has not been filled yet, the stage shows whatever it
                // currently holds, possibly nothing.
                refreshPaperData(paperMainList)
                findViewById<LinearLayout>(R.id.lin_add_view)?.visibility = View.GONE
                if (!ScreenPixelTool.isPad(this)) {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.shape_jiantou)
                } else {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                }
            }
            4 -> {
                //阶段四
                findViewById<LinearLayout>(R.id.lin_two).visibility = View.GONE
                var lin_add_view = findViewById<LinearLayout>(R.id.lin_add_view)
                lin_add_view?.visibility = View.VISIBLE
                val string = SpannableString("Hello~同学，欢迎进入阶段4 ，如果有问题可以点击上方我的头像和我沟通哦~")
                string.setSpan(StyleSpan(Typeface.BOLD), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(ForegroundColorSpan(resources.getColor(R.color.TextColorAnswer)), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_text).text = string
                findViewById<TextView>(R.id.tv_text_stage).text = "阶段4"
                findViewById<TextView>(R.id.tv_test_content).text = "直播赋能"
                findViewById<TextView>(R.id.tv_stage_tip).text = "在阶段4中为您提供全程直播提升课程，跟着老师学习全面提升应试能力。"
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_stage_three_bg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_stage_four_bg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_stage_other).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_one_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_three_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_four_bg).background = null
                findViewById<ImageView>(R.id.view_stage_one_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_two_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_three_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_four_bg).visibility = View.VISIBLE
                Glide.with(this).asGif().load(R.drawable.ai_jiantou_1).into(findViewById<ImageView>(R.id.view_stage_four_bg))
                findViewById<TextView>(R.id.tv_stage_four_bg).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tv_stage_four_bg).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<TextView>(R.id.tv_stage_one_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_one_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_two_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_two_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_three_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_three_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_five_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_five_bg).setTypeface(Typeface.DEFAULT)
                var rela_ai_xuanzhong_bixue = findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_bixue)
                rela_ai_xuanzhong_bixue?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_five_bg).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_mock)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_test)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_siren).visibility = View.GONE
                var card_view_ai = findViewById<CardView>(R.id.card_view_ai)
                card_view_ai.visibility = View.VISIBLE
                var ai_task_stage_zongjie = findViewById<RelativeLayout>(R.id.ai_task_stage_zongjie)
                ai_task_stage_zongjie.visibility = View.GONE
                var lin_stage_two = findViewById<LinearLayout>(R.id.lin_stage_two)
                lin_stage_two.visibility = View.GONE
                // lin_stage_four_bottom is visible only in stage 4. Every other branch hides it.
                findViewById<LinearLayout>(R.id.lin_stage_four_bottom)?.visibility = View.VISIBLE
                var rela_ai_xuanzhong_xuanxue = findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_xuanxue)
                rela_ai_xuanzhong_xuanxue?.visibility = View.GONE
                // Stage 4 content comes from the cached mAiRobotFourthBeandata, like the paper
                // list in stage 3.
                refreshFourthData(mAiRobotFourthBeandata)
                if (!ScreenPixelTool.isPad(this)) {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.shape_jiantou)
                } else {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                }
            }
            5 -> {
                //阶段5
                findViewById<LinearLayout>(R.id.lin_two).visibility = View.GONE
                var lin_add_view = findViewById<LinearLayout>(R.id.lin_add_view)
                lin_add_view?.visibility = View.GONE
                // The siren panel is shown only in stage 5, and every other branch hides it.
                findViewById<RelativeLayout>(R.id.lin_stage_siren)?.visibility = View.VISIBLE
                val string = SpannableString("Hello~同学，欢迎进入阶段5 ，如果有问题可以点击上方我的头像和我沟通哦~")
                string.setSpan(StyleSpan(Typeface.BOLD), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(ForegroundColorSpan(resources.getColor(R.color.TextColorAnswer)), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_text).text = string
                findViewById<TextView>(R.id.tv_text_stage).text = "阶段5"
                findViewById<TextView>(R.id.tv_test_content).text = "私教提升"
                findViewById<TextView>(R.id.tv_stage_tip).text = "阶段5为您安排了专属私教，根据您前面阶段的学习数据定制1对1服务，找出学习问题。"
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_stage_three_bg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_stage_four_bg).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lin_stage_five_bg).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lin_stage_one_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_three_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_four_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<ImageView>(R.id.view_stage_one_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_two_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_three_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_four_bg).visibility = View.GONE
                Glide.with(this).asGif().load(R.drawable.ai_jiantou_1).into(findViewById<ImageView>(R.id.view_stage_five_bg))
                findViewById<TextView>(R.id.tv_stage_five_bg).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tv_stage_five_bg).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<TextView>(R.id.tv_stage_one_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_one_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_two_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_two_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_three_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_three_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_four_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_four_bg).setTypeface(Typeface.DEFAULT)

                findViewById<RelativeLayout>(R.id.lin_stage_mock)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_test)?.visibility = View.GONE
                var rela_zhengzaixuexi = findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi)
                rela_zhengzaixuexi?.visibility = View.GONE
                var card_view_ai = findViewById<CardView>(R.id.card_view_ai)
                // Stage 5 hides the AI card, which all other stages show.
                card_view_ai?.visibility = View.GONE
                val ai_stage_task = findViewById<RecyclerView>(R.id.ai_stage_task)
                ai_stage_task?.visibility = View.VISIBLE
                var lin_stage_two = findViewById<LinearLayout>(R.id.lin_stage_two)
                lin_stage_two?.visibility = View.GONE
                var ai_task_stage_zongjie = findViewById<RelativeLayout>(R.id.ai_task_stage_zongjie)
                ai_task_stage_zongjie?.visibility = View.GONE
                var rela_ai_xuanzhong_xuanxue = findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_xuanxue)
                rela_ai_xuanzhong_xuanxue?.visibility = View.GONE
                var rela_ai_xuanzhong_bixue = findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_bixue)
                rela_ai_xuanzhong_bixue?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_four_bottom).visibility = View.GONE
            }
        }
    }


}
