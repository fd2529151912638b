package com.cylavia.module.course.activity.ai

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.example.screenpixellibrary.ScreenSpUtils
import com.pritanex.view.CircleProgress1
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.model.PublicBean
import java.util.regex.Matcher
import java.util.regex.Pattern


class CourseDetailsAiStageActivity1 : BaseActivity()
{
    var childAt: View? = null
    /**
     * Rows in lin_add_view are built from this list in order, so a row's position, its tag and its
     * index here all match.
     */
    private var specializedCourseList = ArrayList<MyAiRobotSecondClassStrengBean.MyAiRobotItemBean>()


    /**
     * Rebuilds every row of lin_add_view from specializedCourseList. mustStudy picks whether a
     * row's expanded state comes from isMustExpand (true) or isXuanXueExpand (false).
     */
    private fun addSecondView(
        result: PublicBean<MyAiRobotSecondClassStrengBean>,
        mustStudy: Boolean
    ) {
        // Clears the old rows first so that calling this again does not add the rows twice.
        findViewById<LinearLayout>(R.id.lin_add_view).removeAllViews()
        for ((index, item) in specializedCourseList.withIndex())
        {
            val view = LayoutInflater.from(this)
                .inflate(R.layout.item_ai_task_two_lin, findViewById<LinearLayout>(R.id.lin_add_view), false)
            view.findViewById<TextView>(R.id.tv_at_task_two1).text = (index + 1).toString() + "." + item.specializedName
            // The row's index is stored as a string tag. The click handler reads a tag back with
            // toInt() to find its entry in specializedCourseList.
            view.tag = index.toString()
            // The connector under a row is hidden only for the last row.
            if (index == specializedCourseList.size - 1) {
                view.findViewById<View>(R.id.ai_two_view)?.visibility = View.GONE
            } else {
                view.findViewById<View>(R.id.ai_two_view)?.visibility = View.VISIBLE
            }
            // Every row starts collapsed. A checked child or the expand flags further down may
            // switch it to the expanded icon.
            view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background =
                resources.getDrawable(R.mipmap.ai_stage_two_unshow)

            // examStudySchedule is read as "done/total". For example, "3/10" shows "3" and "/10".
            // A null or empty value, or one with no "/", shows "0" and "/0".
            if (item.examStudySchedule != null && item.examStudySchedule != "") {
                if (item.examStudySchedule.contains("/")) {
                    val arr = item.examStudySchedule.split("/")
                    view.findViewById<TextView>(R.id.tv_finish_num).text = arr[0]
                    view.findViewById<TextView>(R.id.tv_total_num).text = "/" + arr[1]
                } else {
                    view.findViewById<TextView>(R.id.tv_finish_num).text = "0"
                    view.findViewById<TextView>(R.id.tv_total_num).text = "/0"
                }
            } else {
                view.findViewById<TextView>(R.id.tv_finish_num).text = "0"
                view.findViewById<TextView>(R.id.tv_total_num).text = "/0"
            }
            item.childrenList.forEachIndexed { indexB, zhuanXiangiemB ->
                val viewB = LayoutInflater.from(this)
                    .inflate(R.layout.item_item_at_task_two, view.findViewById<LinearLayout>(R.id.lin_two_add_view), false)
                // toString() is applied to the name fields, so a null value shows as the text
                // "null".
                viewB.findViewById<TextView>(R.id.tv_content_name).text = zhuanXiangiemB.specializedName.toString()
                viewB.findViewById<TextView>(R.id.tv_teacher_name_1).text = zhuanXiangiemB.specializedTeacherName.toString()
                viewB.findViewById<TextView>(R.id.tv_teacher_name_1).visibility = View.GONE
                // Duration is shown as minutes and seconds. For example, minute 12 and second 5
                // give "12分5秒".
                viewB.findViewById<TextView>(R.id.tv_time_content).text = "${zhuanXiangiemB.specializedLiveMinute}分${zhuanXiangiemB.specializedLiveSecond}秒"
                // This container tag is overwritten for each child, so after the loop it holds the
                // last child's index.
                view.findViewById<LinearLayout>(R.id.lin_two_add_view).tag = indexB.toString()
                // specializedSubjectLevel is split on "+" into up to three tips. "A+B+C" fills
                // tips 1 to 3. "A+B" fills tips 1 and 2 and leaves tip 3's visibility as inflated.
                // A value with no "+" shows tip 1 only.
                if (zhuanXiangiemB.specializedSubjectLevel != "" && zhuanXiangiemB.specializedSubjectLevel != null) {
                    if (zhuanXiangiemB.specializedSubjectLevel.contains("+")) {
                        val arr1 = zhuanXiangiemB.specializedSubjectLevel.split("+")
                        if (arr1.size > 2) {
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.VISIBLE
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.VISIBLE
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_3).visibility = View.VISIBLE
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_1).text = arr1[0]
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_2).text = arr1[1]
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_3).text = arr1[2]
                        } else {
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.VISIBLE
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.VISIBLE
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_1).text = arr1[0]
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_2).text = arr1[1]
                        }
                    } else {
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.VISIBLE
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.GONE
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3).visibility = View.GONE
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).text = zhuanXiangiemB.specializedSubjectLevel
                    }
                } else {
                    // For a null or empty level, only tips 1 and 2 are hidden. Tip 3 keeps its
                    // inflated visibility.
                    viewB.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.GONE
                    viewB.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.GONE
                }

                //判断第一条和最后一条 设置连线
                if (indexB == 0) {
                    viewB.findViewById<View>(R.id.iv_logistics_top_line)?.visibility = View.INVISIBLE
                }

                // The bottom line's colour follows the next child's status, so each segment
                // matches the node it leads into.
                if (indexB == item.childrenList.size - 1) {
                    viewB.findViewById<View>(R.id.iv_logistics_bottom_line)?.visibility = View.INVISIBLE
                } else {

                    if (indexB + 1 > item.childrenList.size - 1) {

                    } else {
                        val nextItem = item.childrenList[indexB + 1]
                        //专项
                        if (nextItem.specializedCategory != null && nextItem.specializedCategory != "") {
                            // For category "2" or "3", the next child counts as finished only when
                            // both studyStatus and examStudyStatus are "2". Other categories need
                            // only studyStatus "2".
                            if (nextItem.specializedCategory == "2" || nextItem.specializedCategory == "3") {
                                if (nextItem.studyStatus == "2" && nextItem.examStudyStatus == "2") {
                                    viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                        resources.getDrawable(R.drawable.ai_task_loading_top_shape)
                                }
                                //未完成
                                else if (nextItem.studyStatus == "0") {
                                    viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                        resources.getDrawable(R.drawable.ai_task_unfinish_shape)
                                } else {
                                    viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                        resources.getDrawable(R.drawable.ai_task_finish_top_shape)
                                }
                            } else {
                                if (nextItem.studyStatus == "2") {
                                    viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                        resources.getDrawable(R.drawable.ai_task_loading_top_shape)
                                }
                                //未完成
                                else if (nextItem.studyStatus == "0") {
                                    viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                        resources.getDrawable(R.drawable.ai_task_unfinish_shape)
                                } else {
                                    viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                        resources.getDrawable(R.drawable.ai_task_finish_top_shape)
                                }
                            }
                        } else {
                            if (nextItem.studyStatus == "2") {
                                viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                    resources.getDrawable(R.drawable.ai_task_loading_top_shape)
                            }
                            //未完成
                            else if (nextItem.studyStatus == "0") {
                                viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                    resources.getDrawable(R.drawable.ai_task_unfinish_shape)
                            } else {
                                viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                    resources.getDrawable(R.drawable.ai_task_finish_top_shape)
                            }
                        }
                    }
                }
                //专项
                if (zhuanXiangiemB.specializedCategory != null && zhuanXiangiemB.specializedCategory != "" &&
                    (zhuanXiangiemB.specializedCategory == "2" || zhuanXiangiemB.specializedCategory == "3")
                ) {

                    //已完成
                    if (zhuanXiangiemB.studyStatus == "2" && zhuanXiangiemB.examStudyStatus == "2") {
                        // A child that is checked but not yet marked isChangeColor gets the locate
                        // highlight. Otherwise it gets the background for its state.
                        if (zhuanXiangiemB.isCheck && !zhuanXiangiemB.isChangeColor) {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(
                                    R.drawable.ai_dingwei_yinying
                                )
                        } else {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(R.drawable.ai_finish_yinying)
                        }
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).background =
                            resources.getDrawable(R.drawable.ai_stage_shape_center)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1)
                            .setTextColor(resources.getColor(R.color.ai_84))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2).background =
                            resources.getDrawable(R.drawable.ai_stage_shape_center)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2)
                            .setTextColor(resources.getColor(R.color.ai_84))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3).background =
                            resources.getDrawable(R.drawable.ai_stage_shape_center)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3)
                            .setTextColor(resources.getColor(R.color.ai_84))
                        viewB.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.white))
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two)
                            .setTextColor(resources.getColor(R.color.aiFinishBtn))
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).background =
                            resources.getDrawable(R.drawable.ai_btn_finish_bg)
                        // The finished category "2"/"3" child shows the practice-report entry. The
                        // finished child of other categories hides the same panel.
                        viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.VISIBLE
                        viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background =
                            resources.getDrawable(R.drawable.shape_ai_lianxibaogao)
                        viewB.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background =
                            resources.getDrawable(R.mipmap.ai_lianxibaogao)
                        viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text = "练习报告"
                        viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg)
                            .setTextColor(resources.getColor(R.color.aiFinishBtnBtn))

                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.VISIBLE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE
                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).background =
                            resources.getDrawable(R.mipmap.ai_finish_dui)

                        // The top line is set from this child's own state. The bottom line was set
                        // above from the next child, so the two line colours meet at this node.
                        viewB.findViewById<View>(R.id.iv_logistics_top_line).background =
                            resources.getDrawable(R.drawable.ai_task_loading_bottom_shape)
                    }
                    //未开始
                    else if (zhuanXiangiemB.studyStatus == "0") {
                        if (zhuanXiangiemB.isCheck && !zhuanXiangiemB.isChangeColor) {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(
                                    R.drawable.ai_dingwei_yinying
                                )
                        } else {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(R.drawable.ai_unfinish_yinying)
                        }
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))
                        viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "开始学习"
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two)
                            .setTextColor(resources.getColor(R.color.white))
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).background =
                            resources.getDrawable(R.drawable.common_btn_round_bg)
                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.VISIBLE

                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).background =
                            resources.getDrawable(R.drawable.ai_task_unfinish_yuan_shape)

                        viewB.findViewById<View>(R.id.iv_logistics_top_line).background =
                            resources.getDrawable(R.drawable.ai_task_unfinish_bottom_shape)
                    } else
                    {
                        // Of the in-progress states, only "继续学习" sets the button text colour to
                        // white. The two "已完成" branches leave the inflated colour.
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).background =
                            resources.getDrawable(R.drawable.common_btn_round_bg)
                        //判断是否是已完成

                        if ((zhuanXiangiemB.studyStatus == "2" && zhuanXiangiemB.examStudyStatus == "0") ||
                            (zhuanXiangiemB.studyStatus == "2" && zhuanXiangiemB.examStudyStatus == "1")
                        ) {
                            viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.VISIBLE
                            viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text = "课后练习"
                            viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background =
                                resources.getDrawable(R.drawable.shape_ai_kehoulianxi)
                            viewB.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background =
                                resources.getDrawable(R.mipmap.ai_kehoulianxi)
                            viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg)
                                .setTextColor(resources.getColor(R.color.aijixuBtnBtn))
                            viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                        } else if (zhuanXiangiemB.studyStatus == "2" && zhuanXiangiemB.examStudyStatus == "3") {
                            viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.VISIBLE
                            viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text = "重新练习"
                            viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background =
                                resources.getDrawable(R.drawable.shape_ai_kehoulianxi)
                            viewB.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background =
                                resources.getDrawable(R.mipmap.ai_kehoulianxi)
                            viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg)
                                .setTextColor(resources.getColor(R.color.aijixuBtnBtn))
                            viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                        } else {
                            viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "继续学习"
                            viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two)
                                .setTextColor(resources.getColor(R.color.white))
                            viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                        }

                        if (zhuanXiangiemB.isCheck && !zhuanXiangiemB.isChangeColor) {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(
                                    R.drawable.ai_dingwei_yinying
                                )
                        } else {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(R.drawable.ai_unfinish_yinying)
                        }
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))
                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.VISIBLE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE

                        // The progress ring runs 0–100. studySchedule is read as a percentage. For
                        // example, "45.5%" splits to "45.5", which gives 45 after toInt().
                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).setMax(100)
                        if (zhuanXiangiemB.studySchedule != null && zhuanXiangiemB.studySchedule != "") {
                            val arr = zhuanXiangiemB.studySchedule.split("%")
                            //判断数字是否有字母
                            val p = Pattern.compile("[a-zA-Z]")
                            val m: Matcher = p.matcher(arr[0])
                            var progateValue = if (m.find()) {
                                0.0
                            } else {
                                arr[0].toDouble()
                            }
                            viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1)
                                .setProgressWithAnimation(progateValue.toInt())
                        }

                        viewB.findViewById<View>(R.id.iv_logistics_top_line).background =
                            resources.getDrawable(R.drawable.ai_task_finish_bottom_shape)
                    }
                } else {
                    //已完成
                    if (zhuanXiangiemB.studyStatus == "2") {
                        if (zhuanXiangiemB.isCheck && !zhuanXiangiemB.isChangeColor) {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(
                                    R.drawable.ai_dingwei_yinying
                                )
                        } else {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(R.drawable.ai_finish_yinying)
                        }
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).background =
                            resources.getDrawable(R.drawable.ai_stage_shape_center)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1)
                            .setTextColor(resources.getColor(R.color.ai_84))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2).background =
                            resources.getDrawable(R.drawable.ai_stage_shape_center)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2)
                            .setTextColor(resources.getColor(R.color.ai_84))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3).background =
                            resources.getDrawable(R.drawable.ai_stage_shape_center)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3)
                            .setTextColor(resources.getColor(R.color.ai_84))
                        viewB.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.white))
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two)
                            .setTextColor(resources.getColor(R.color.aiFinishBtn))
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).background =
                            resources.getDrawable(R.drawable.ai_btn_finish_bg)
                        // The practice panel is hidden for this finished state. The drawables and
                        // text below are still set on it.
                        viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                        viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background =
                            resources.getDrawable(R.drawable.shape_ai_lianxibaogao)
                        viewB.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background =
                            resources.getDrawable(R.mipmap.ai_lianxibaogao)
                        viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text = "练习报告"
                        viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg)
                            .setTextColor(resources.getColor(R.color.aiFinishBtnBtn))

                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.VISIBLE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE
                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).background =
                            resources.getDrawable(R.mipmap.ai_finish_dui)

                        viewB.findViewById<View>(R.id.iv_logistics_top_line).background =
                            resources.getDrawable(R.drawable.ai_task_loading_bottom_shape)
                    }
                    //未开始
                    else if (zhuanXiangiemB.studyStatus == "0") {
                        if (zhuanXiangiemB.isCheck && !zhuanXiangiemB.isChangeColor) {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(
                                    R.drawable.ai_dingwei_yinying
                                )
                        } else {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(R.drawable.ai_unfinish_yinying)
                        }
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))
                        viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "开始学习"
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two)
                            .setTextColor(resources.getColor(R.color.white))
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).background =
                            resources.getDrawable(R.drawable.common_btn_round_bg)
                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.VISIBLE

                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).background =
                            resources.getDrawable(R.drawable.ai_task_unfinish_yuan_shape)

                        viewB.findViewById<View>(R.id.iv_logistics_top_line).background =
                            resources.getDrawable(R.drawable.ai_task_unfinish_bottom_shape)
                    } else
                    {
                        // Outside category "2"/"3", every state other than "0" and "2" shows
                        // continue-learning with the progress ring and no practice panel.
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).background =
                            resources.getDrawable(R.drawable.common_btn_round_bg)
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "继续学习"
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two)
                            .setTextColor(resources.getColor(R.color.white))
                        viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                        if (zhuanXiangiemB.isCheck && !zhuanXiangiemB.isChangeColor) {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(
                                    R.drawable.ai_dingwei_yinying
                                )
                        } else {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(R.drawable.ai_unfinish_yinying)
                        }
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))
                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.VISIBLE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE

                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).setMax(100)
                        if (zhuanXiangiemB.studySchedule != null && zhuanXiangiemB.studySchedule != "") {
                            val arr = zhuanXiangiemB.studySchedule.split("%")
                            //判断数字是否有字母
                            val p = Pattern.compile("[a-zA-Z]")
                            val m: Matcher = p.matcher(arr[0])
                            var progateValue = if (m.find()) {
                                0.0
                            } else {
                                arr[0].toDouble()
                            }
                            viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1)
                                .setProgressWithAnimation(progateValue.toInt())
                        }
                        viewB.findViewById<View>(R.id.iv_logistics_top_line).background =
                            resources.getDrawable(R.drawable.ai_task_finish_bottom_shape)
                    }
                }

                // Both click targets pass the child bean captured for this iteration, not an
                // index.
                viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two)
                    .setOnClickListener {
                        onItemClicked(zhuanXiangiemB)
                    }

                viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg)
                    .setOnClickListener {
                        onDoTest(zhuanXiangiemB)
                    }

                view.findViewById<LinearLayout>(R.id.lin_two_add_view).addView(viewB)

            }
            // The row is attached before its children are located, so getLocationInWindow runs on
            // views already in the hierarchy.
            findViewById<LinearLayout>(R.id.lin_add_view).addView(view)

            // A checked child expands the row and scrolls the page to it. The target is the
            // child's window y plus three status-bar heights. Every unchecked child collapses the
            // container again, and the mustStudy block below sets visibility a second time.
            if(!(item.childrenList==null))
            {
                if(item.childrenList.size>0)
                {
                    item.childrenList.forEachIndexed { index, xuanXiangBean ->
                        if (xuanXiangBean.isCheck) {
                            view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_aixnag)
                            view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.VISIBLE
                            // getChildAt uses the child's index in childrenList, which matches its
                            // position because children are added in list order.
                            var  child  = view.findViewById<LinearLayout>(R.id.lin_two_add_view).getChildAt(index)
                            val location =IntArray(2)
                            child.getLocationInWindow(location)//获取在当前窗口内的绝对坐标
                            Log.e("下班","${location[0]}   ${location[1]}")
                            findViewById<NestedScrollView>(R.id.nestedScrollView).smoothScrollTo(0,
                                location[1]+ ScreenSpUtils.getStatusBarHeight()*3)
                        } else
                        {
                            view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.GONE
                        }
                    }
                }
            }

            /**判断是否是必备*/
            if (mustStudy) {
                if (item.isMustExpand) {
                    /**展开*/
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background =
                        resources.getDrawable(R.mipmap.ai_aixnag)
                } else {
                    /**收缩*/
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background =
                        resources.getDrawable(R.mipmap.ai_stage_two_unshow)
                }
            } else {
                if (item.isXuanXueExpand) {
                    /**展开*/
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background =
                        resources.getDrawable(R.mipmap.ai_aixnag)
                } else {
                    /**收缩*/
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background =
                        resources.getDrawable(R.mipmap.ai_stage_two_unshow)
                }
            }

            // A click on the row header only expands when the child container is GONE. An already
            // expanded row just collapses.
            view.findViewById<RelativeLayout>(R.id.rela_at_task_two).setOnClickListener {
                if (view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility == View.GONE) {
                    if (it.tag != null && it.tag != "") {
                        // The tag must be a decimal index string. Other text makes toInt() throw.
                        var data = it.tag.toString().toInt()
                        // For must-study rows, the clicked row's flag is forced to true. For the
                        // other branch, it is toggled.
                        if (mustStudy) {
                            it.findViewById<ImageView>(R.id.ai_stage_two_unshow)
                                .setBackground(resources.getDrawable(R.mipmap.ai_aixnag))
                            it.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.VISIBLE
                            if (it.tag == (it.parent as ViewGroup).getChildAt(data).tag) {

                                it.findViewById<ImageView>(R.id.ai_stage_two_unshow)
                                    .setBackground(resources.getDrawable(R.mipmap.ai_aixnag))
                                it.findViewById<LinearLayout>(R.id.lin_two_add_view)
                                    .visibility = View.VISIBLE

                                // Marks that this row was entered by a click before the model
                                // flags are reset.
                                specializedCourseList[data].isCircleEnter = true

                                specializedCourseList.forEachIndexed { index, myAiRobotItemBean ->
                                    if (result.data.taskType == "2") {
                                        if (index == data) {
                                            specializedCourseList[index].isXuanXueExpand = true
                                            specializedCourseList[index].isCheck = true
                                        } else {
                                            specializedCourseList[index].isXuanXueExpand = false
                                            specializedCourseList[index].isCheck = false
                                        }

                                        specializedCourseList[index].isBiBeiExpand = false

                                    } else {
                                        if (index == data) {
                                            specializedCourseList[index].isBiBeiExpand = true
                                            specializedCourseList[index].isCheck = true
                                        } else {
                                            specializedCourseList[index].isBiBeiExpand = false
                                            specializedCourseList[index].isCheck = false
                                        }
                                        specializedCourseList[index].isXuanXueExpand = false
                                    }

                                    // A checked child is unchecked, and its specialized category
                                    // list is returned to entry 0. This reset is skipped for the
                                    // child at index 0.
                                    myAiRobotItemBean.childrenList.forEachIndexed { index, xuanXiangBean ->
                                        if (xuanXiangBean.isCheck) {
                                            xuanXiangBean.isChangeColor = true
                                            xuanXiangBean.isCheck = false

                                            if (xuanXiangBean.specializedCategory != null && xuanXiangBean.specializedCategory != "") {
                                                //专项
                                                if (xuanXiangBean.specializedCategory == "2" || xuanXiangBean.specializedCategory == "3") {
                                                    if (!(index == 0)) {
                                                        // specializedCategoryListIndex - 1 must be a valid
                                                        // position. An index of 0 here gives -1 and throws.
                                                        xuanXiangBean.specializedCategoryList[xuanXiangBean.specializedCategoryListIndex - 1].specializedCategoryIsEnter =
                                                            false
                                                        xuanXiangBean.specializedCategoryList[0].specializedCategoryIsEnter =
                                                            true
                                                        xuanXiangBean.specializedCategoryListIndex = 0
                                                    }
                                                }
                                            }
                                        }
                                        // isChangeColor was set just above and is cleared in the
                                        // same pass, so after this loop it is always false.
                                        if (xuanXiangBean.isChangeColor) {

                                            xuanXiangBean.isChangeColor = false
                                        }
                                        // Children get the same taskType rule as rows: the flag
                                        // for the other mode is cleared.
                                        if (result.data.taskType == "2") {
                                            xuanXiangBean.isBiBeiExpand = false
                                        } else {
                                            xuanXiangBean.isXuanXueExpand = false
                                        }
                                    }
                                }
                                // Called after the model flags are changed, so the flags must be
                                // updated before it runs.
                                upData()

                                // Message 1 goes to handler6 unless the clicked index is exactly
                                // 1. The !! throws if handler6 is null.
                                when {
                                    1 - data == 0 -> {
                                    }
                                    else -> {
                                        handler6!!.sendEmptyMessage(1)
                                    }
                                }
                            } else {
                                it.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.GONE
                                it.findViewById<ImageView>(R.id.ai_stage_two_unshow)
                                    .setBackground(resources.getDrawable(R.mipmap.ai_stage_two_unshow))
                            }


                        } else {
                            it.findViewById<ImageView>(R.id.ai_stage_two_unshow)
                                .setBackground(resources.getDrawable(R.mipmap.ai_aixnag))
                            it.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.VISIBLE
                            if (it.tag == (it.parent as ViewGroup).getChildAt(data).tag) {

                                it.findViewById<ImageView>(R.id.ai_stage_two_unshow)
                                    .setBackground(resources.getDrawable(R.mipmap.ai_aixnag))
                                it.findViewById<LinearLayout>(R.id.lin_two_add_view)
                                    .visibility = View.VISIBLE

                                specializedCourseList[data].isCircleEnter = true

                                specializedCourseList.forEachIndexed { index, myAiRobotItemBean ->
                                    if (result.data.taskType == "2") {
                                        if (index == data) {
                                            // Unlike the must-study branch, the clicked row's
                                            // expand flag is flipped here.
                                            specializedCourseList[index].isXuanXueExpand = !myAiRobotItemBean.isXuanXueExpand
                                            specializedCourseList[index].isCheck = true
                                        } else {
                                            specializedCourseList[index].isXuanXueExpand = false
                                            specializedCourseList[index].isCheck = false
                                        }

                                        specializedCourseList[index].isBiBeiExpand = false

                                    } else {
                                        if (index == data) {
                                            specializedCourseList[index].isBiBeiExpand = !myAiRobotItemBean.isBiBeiExpand
                                            specializedCourseList[index].isCheck = true
                                        } else {
                                            specializedCourseList[index].isBiBeiExpand = false
                                            specializedCourseList[index].isCheck = false
                                        }
                                        specializedCourseList[index].isXuanXueExpand = false
                                    }

                                    myAiRobotItemBean.childrenList.forEachIndexed { index, xuanXiangBean ->
                                        if (xuanXiangBean.isCheck) {
                                            xuanXiangBean.isChangeColor = true
                                            xuanXiangBean.isCheck = false

                                            if (xuanXiangBean.specializedCategory != null && xuanXiangBean.specializedCategory != "") {
                                                //专项
                                                if (xuanXiangBean.specializedCategory == "2" || xuanXiangBean.specializedCategory == "3") {
                                                    if (!(index == 0)) {
                                                        xuanXiangBean.specializedCategoryList[xuanXiangBean.specializedCategoryListIndex - 1].specializedCategoryIsEnter =
                                                            false
                                                        xuanXiangBean.specializedCategoryList[0].specializedCategoryIsEnter =
                                                            true
                                                        xuanXiangBean.specializedCategoryListIndex = 0
                                                    }
                                                }
                                            }
                                        }
                                        if (xuanXiangBean.isChangeColor) {

                                            xuanXiangBean.isChangeColor = false
                                        }
                                        if (result.data.taskType == "2") {
                                            xuanXiangBean.isBiBeiExpand = false
                                        } else {
                                            xuanXiangBean.isXuanXueExpand = false
                                        }
                                    }
                                }
                                upData()

                                when {
                                    1 - data == 0 -> {
                                    }
                                    else -> {
                                        handler6!!.sendEmptyMessage(1)
                                    }
                                }
                            } else {
                                it.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.GONE
                                it.findViewById<ImageView>(R.id.ai_stage_two_unshow)
                                    .setBackground(resources.getDrawable(R.mipmap.ai_stage_two_unshow))
                            }

                        }
                    }

                } else {
                    // The row was already expanded, so the click only collapses it and changes no
                    // model flags.
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow)
                        .setBackground(resources.getDrawable(R.mipmap.ai_stage_two_unshow))
                }

            }
        }
    }


}
