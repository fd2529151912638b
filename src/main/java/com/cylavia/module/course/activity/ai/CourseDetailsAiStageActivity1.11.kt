package com.cylavia.module.course.activity.ai

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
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
import java.util.regex.Pattern

class CourseDetailsAiStageActivity1 : BaseActivity() {

    var childAt: View? = null

    private var specializedXuanXueCourseList = ArrayList<MyAiRobotSecondClassStrengBean.MyAiRobotItemBean>()

    /**
     * Rebuilds the whole stage list from specializedXuanXueCourseList. The result parameter is not
     * read here; only the list and mustStudy shape the output.
     */
    private fun addXuanSecondView(result: PublicBean<MyAiRobotSecondClassStrengBean>, mustStudy: Boolean){
        // Clearing first lets repeated calls replace the rows instead of appending duplicates.
        findViewById<LinearLayout>(R.id.lin_add_view).removeAllViews()
        for ((index, item) in specializedXuanXueCourseList.withIndex()){
            // Inflating with attachToRoot false means the row is attached only by the explicit
            // addView further down.
            val view = LayoutInflater.from(this).inflate(R.layout.item_ai_task_two_lin, findViewById(R.id.lin_add_view), false)
            view.findViewById<TextView>(R.id.tv_at_task_two1).text = "${index+1}.${item.specializedName}"
            // The tag holds the row's position as a string, for example "0" for the first row.
            view.tag = index.toString()
            // The last row hides its divider, so the dividers only separate rows.
            if(index == specializedXuanXueCourseList.size - 1){
                view.findViewById<View>(R.id.ai_two_view)?.visibility = View.GONE
            }else{
                view.findViewById<View>(R.id.ai_two_view)?.visibility = View.VISIBLE
            }
            view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_stage_two_unshow)
            // The schedule is expected as "done/total". For example "3/10" shows "3" and "/10". A
            // value without "/" shows "0" and "/0". Only the first two parts are used, so "3/10/x"
            // still shows 3 and /10.
            if(!TextUtils.isEmpty(item.examStudySchedule) && item.examStudySchedule!!.contains("/")){
                val values = item.examStudySchedule!!.split("/")
                view.findViewById<TextView>(R.id.tv_finish_num).text = values[0]
                view.findViewById<TextView>(R.id.tv_total_num).text = "/${values[1]}"
            }else{
                view.findViewById<TextView>(R.id.tv_finish_num).text = "0"
                view.findViewById<TextView>(R.id.tv_total_num).text = "/0"
            }
            for((j,itemChildren) in item.childrenList.withIndex()){
                val viewChildren = LayoutInflater.from(this).inflate(R.layout.item_item_at_task_two, view.findViewById<LinearLayout>(R.id.lin_two_add_view), false)
                viewChildren.findViewById<TextView>(R.id.tv_content_name).text = "${itemChildren.specializedName}"
                viewChildren.findViewById<TextView>(R.id.tv_teacher_name_1).text = "${itemChildren.specializedTeacherName}"
                viewChildren.findViewById<TextView>(R.id.tv_teacher_name_1).visibility= View.GONE
                viewChildren.findViewById<TextView>(R.id.tv_time_content).text = "${itemChildren.specializedLiveMinute}分${itemChildren.specializedLiveSecond}秒"
                // The same container tag is overwritten on every child, so it ends up holding the
                // index of the last child.
                view.findViewById<LinearLayout>(R.id.lin_two_add_view).tag = j.toString()
                // The level text is split on "+" into up to three tags. For example "A+B" shows
                // two tags and "A+B+C" shows three. Parts beyond the third are dropped.
                if(!TextUtils.isEmpty(itemChildren.specializedSubjectLevel)  && itemChildren.specializedSubjectLevel!= null){
                    if(itemChildren.specializedSubjectLevel.contains("+")){
                        val specializedSubjectLevel = itemChildren.specializedSubjectLevel.split("+")
                        if(specializedSubjectLevel.size > 2){
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.VISIBLE
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.VISIBLE
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).visibility = View.VISIBLE

                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).text = specializedSubjectLevel[0]
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).text = specializedSubjectLevel[1]
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).text = specializedSubjectLevel[2]
                        }else{
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.VISIBLE
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.VISIBLE
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).visibility = View.GONE

                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).text = specializedSubjectLevel[0]
                            // With exactly two parts, tip 3 is hidden. A value like "A+" splits
                            // into "A" and an empty second tag.
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).text = specializedSubjectLevel[1]
                        }
                    }else{
                        viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.VISIBLE
                        viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.GONE
                        viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).visibility = View.GONE

                        viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).text = itemChildren.specializedSubjectLevel
                    }
                }else{
                    // Tip 3 is not hidden here; it keeps whatever visibility the layout gives it.
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.GONE
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.GONE
                }
                // The timeline line above the first child and the line below the last child are
                // hidden, so the connector only runs between children.
                if(j == 0){
                    viewChildren.findViewById<View>(R.id.iv_logistics_top_line)?.visibility = View.INVISIBLE
                }
                if(j == item.childrenList.size-1){
                    viewChildren.findViewById<View>(R.id.iv_logistics_bottom_line)?.visibility = View.INVISIBLE
                }else{
                    //后一个的上下竖线
                    if(j+1<=item.childrenList.size-1){
                        val itemNext = item.childrenList[j+1]
                        // Status "2" for both study and exam counts as fully done. Study status
                        // "0" means not started, and any other combination is treated as in
                        // progress.
                        if(itemNext.studyStatus == "2" && itemNext.examStudyStatus=="2"){
                            viewChildren.findViewById<View>(R.id.iv_logistics_bottom_line).background = resources.getDrawable(R.drawable.ai_task_loading_top_shape)
                        }else{
                            if(itemNext.studyStatus == "0"){
                                viewChildren.findViewById<View>(R.id.iv_logistics_bottom_line).background = resources.getDrawable(R.drawable.ai_task_unfinish_shape)
                            }else{
                                viewChildren.findViewById<View>(R.id.iv_logistics_bottom_line).background = resources.getDrawable(R.drawable.ai_task_finish_top_shape)
                            }
                        }
                    }
                }
                // The three branches match the connector rules above: fully done, not started, and
                // everything else.
                if(itemChildren.studyStatus == "2" && itemChildren.examStudyStatus=="2"){
                    // A checked row that is not flagged isChangeColor gets the highlighted
                    // background in every branch.
                    if(itemChildren.isCheck  && !itemChildren.isChangeColor){
                        viewChildren.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background = resources.getDrawable(R.drawable.ai_dingwei_yinying)
                    }else{
                        viewChildren.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background = resources.getDrawable(R.drawable.ai_finish_yinying)
                    }

                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).background = resources.getDrawable(R.drawable.ai_stage_shape_center)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).setTextColor(resources.getColor(R.color.ai_84))
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).background = resources.getDrawable(R.drawable.ai_stage_shape_center)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).setTextColor(resources.getColor(R.color.ai_84))
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).background = resources.getDrawable(R.drawable.ai_stage_shape_center)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).setTextColor(resources.getColor(R.color.ai_84))

                    viewChildren.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.white))
                    viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                    viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).setTextColor(resources.getColor(R.color.aiFinishBtn))
                    viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).background = resources.getDrawable(R.drawable.ai_btn_finish_bg)
                    viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.VISIBLE
                    viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background = resources.getDrawable(R.drawable.shape_ai_lianxibaogao)
                    viewChildren.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background = resources.getDrawable(R.mipmap.ai_lianxibaogao)
                    viewChildren.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text = "练习报告"
                    viewChildren.findViewById<TextView>(R.id.tv_ai_lianxi_bg).setTextColor(resources.getColor(R.color.aiFinishBtnBtn))

                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.VISIBLE
                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE
                    viewChildren.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark_img).background = resources.getDrawable(R.mipmap.ai_finish_dui)
                    viewChildren.findViewById<View>(R.id.iv_logistics_top_line).background = resources.getDrawable(R.drawable.ai_task_loading_bottom_shape)
                }else if(itemChildren.studyStatus == "0"){
                    if(itemChildren.isCheck && !itemChildren.isChangeColor){
                        viewChildren.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background = resources.getDrawable(R.drawable.ai_dingwei_yinying)
                    }else{
                        viewChildren.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background = resources.getDrawable(R.drawable.ai_unfinish_yinying)
                    }

                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).background = resources.getDrawable(R.drawable.ai_stage_tip_1)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).setTextColor(resources.getColor(R.color.color_666666))
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).background = resources.getDrawable(R.drawable.ai_stage_tip_1)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).setTextColor(resources.getColor(R.color.color_666666))
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).background = resources.getDrawable(R.drawable.ai_stage_tip_1)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).setTextColor(resources.getColor(R.color.color_666666))

                    viewChildren.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))
                    viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                    viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "开始学习"
                    viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).setTextColor(resources.getColor(R.color.white))
                    viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).background = resources.getDrawable(R.drawable.common_btn_round_bg)

                    viewChildren.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.VISIBLE
                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark).background = resources.getDrawable(R.drawable.ai_task_unfinish_yuan_shape)
                    viewChildren.findViewById<View>(R.id.iv_logistics_top_line).background = resources.getDrawable(R.drawable.ai_task_unfinish_bottom_shape)
                }else{
                    // This branch covers every remaining combination: study "2" with exam "0", "1"
                    // or "3", and any study status other than "0" or "2".
                    viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).background = resources.getDrawable(R.drawable.common_btn_round_bg)
                    //完成了
                    if((itemChildren.studyStatus == "2" && itemChildren.examStudyStatus == "0") ||
                        (itemChildren.studyStatus == "2" && itemChildren.examStudyStatus == "1")){
                        viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.VISIBLE
                        viewChildren.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text = "课后练习"

                        viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background = resources.getDrawable(R.drawable.shape_ai_kehoulianxi)
                        viewChildren.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background = resources.getDrawable(R.mipmap.ai_kehoulianxi)
                        viewChildren.findViewById<TextView>(R.id.tv_ai_lianxi_bg).setTextColor(resources.getColor(R.color.aijixuBtnBtn))
                        viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                    }else if(itemChildren.studyStatus == "2" && itemChildren.examStudyStatus == "3"){
                        viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.VISIBLE
                        viewChildren.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text = "重新练习"

                        viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background = resources.getDrawable(R.drawable.shape_ai_kehoulianxi)
                        viewChildren.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background = resources.getDrawable(R.mipmap.ai_kehoulianxi)
                        viewChildren.findViewById<TextView>(R.id.tv_ai_lianxi_bg).setTextColor(resources.getColor(R.color.aijixuBtnBtn))
                        viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                    }else{
                        // The continue button sets only its text colour here; its background was
                        // already set above.
                        viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "继续学习"
                        viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).setTextColor(resources.getColor(R.color.white))
                        viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                    }

                    if(itemChildren.isCheck && !itemChildren.isChangeColor){
                        viewChildren.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background = resources.getDrawable(R.drawable.ai_dingwei_yinying)
                    }else{
                        viewChildren.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background = resources.getDrawable(R.drawable.ai_unfinish_yinying)
                    }

                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).background = resources.getDrawable(R.drawable.ai_stage_tip_1)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).setTextColor(resources.getColor(R.color.color_666666))
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).background = resources.getDrawable(R.drawable.ai_stage_tip_1)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).setTextColor(resources.getColor(R.color.color_666666))
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).background = resources.getDrawable(R.drawable.ai_stage_tip_1)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).setTextColor(resources.getColor(R.color.color_666666))
                    viewChildren.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))

                    viewChildren.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.VISIBLE
                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE
                    // The max is set before setProgressWithAnimation, so the value is read as a
                    // percentage out of 100.
                    viewChildren.findViewById<CircleProgress1>(R.id.circleProgressBar1).max = 100

                    if(!TextUtils.isEmpty(itemChildren.studySchedule)){
                        val studySchedules = itemChildren.studySchedule.split("%")
                        val pattern = Pattern.compile("[a-zA-Z]")
                        val matcher = pattern.matcher(studySchedules[0])
                        val result = if (matcher.find()) 0.0 else studySchedules[0].toDouble()
                        viewChildren.findViewById<CircleProgress1>(R.id.circleProgressBar1).setProgressWithAnimation(result.toInt())
                    }
                    viewChildren.findViewById<View>(R.id.iv_logistics_top_line).background = resources.getDrawable(R.drawable.ai_task_finish_bottom_shape)
                }
                //点击课详情
                viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).setOnClickListener {
                    onItemClicked(itemChildren)
                }
                //点击练习报告
                viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).setOnClickListener {
                    onDoTest(itemChildren)
                }
                view.findViewById<LinearLayout>(R.id.lin_two_add_view).addView(viewChildren)
            }
            findViewById<LinearLayout>(R.id.lin_add_view).addView(view)

            // This pass can only show the child list; the mustStudy block below then sets
            // visibility and arrow again from the expand flags, overriding what this loop chose.
            if(item.childrenList != null && item.childrenList.size>0){
                for((i, children) in  item.childrenList.withIndex()){
                    // Visibility is reset on every iteration, so the list stays visible only if
                    // the last child is checked. A checked child earlier in the list is undone by
                    // any unchecked one after it.
                    if(children.isCheck){
                        view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_aixnag)
                        view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.VISIBLE
                        // Child index i matches the view index because the children were added to
                        // lin_two_add_view in the same order by the loop above.
                        val childAt = view.findViewById<LinearLayout>(R.id.lin_two_add_view).getChildAt(i)
                        // 获取子View在屏幕上的坐标
                        // 创建一个数组来保存坐标
                        val location = IntArray(2)
                        // The view was only just added and has not been laid out yet, so the
                        // reported location may not yet reflect its final position.
                        childAt.getLocationInWindow(location)
                        Log.e("下班", "${location[0]}   ${location[1]}")

                        // Each checked child scrolls the page again, so when several children are
                        // checked the last one in list order decides where the page ends up. The
                        // offset adds three status-bar heights to the child's window y.
                        findViewById<NestedScrollView>(R.id.nestedScrollView).smoothScrollTo(0, location[1]+ScreenSpUtils.getStatusBarHeight()*3)
                    }else{
                        view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.GONE
                    }
                }
            }
            // mustStudy chooses which flag drives the initial expansion: isMustExpand for the
            // must-study list, isXuanXueExpand otherwise. Tapping the header later writes
            // isYouSheExpand, which neither branch reads.
            if(mustStudy){
                if(item.isMustExpand){
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.VISIBLE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_aixnag)
                }else{
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.GONE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_stage_two_unshow)
                }
            }else{
                if(item.isXuanXueExpand){
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.VISIBLE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_aixnag)
                }else{
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.GONE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_stage_two_unshow)
                }
            }
            // Tapping the header toggles the child list based on its current visibility rather
            // than on any stored flag, and then records the new state in isYouSheExpand.
            view.findViewById<RelativeLayout>(R.id.rela_at_task_two).setOnClickListener {
                if(view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility==View.VISIBLE){
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.GONE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_stage_two_unshow)

                    item.isYouSheExpand = false
                }else{
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.VISIBLE
                    // The childCount check skips the scroll search when the item has no children,
                    // so getChildAt cannot return null in that case.
                    if(view.findViewById<LinearLayout>(R.id.lin_two_add_view).childCount>0){
                        for((i, children) in  item.childrenList.withIndex()){
                            if(children.isCheck){
                                // This assigns the activity's childAt property, not a local
                                // variable, so after the tap it keeps a reference to the last
                                // checked child view.
                                childAt = view.findViewById<LinearLayout>(R.id.lin_two_add_view).getChildAt(i)
                                // 获取子View在屏幕上的坐标
                                // 创建一个数组来保存坐标
                                val location = IntArray(2)
                                childAt!!.getLocationInWindow(location)
                                Log.e("下班", "${location[0]}   ${location[1]}")
                                findViewById<NestedScrollView>(R.id.nestedScrollView).smoothScrollTo(0, location[1]+ScreenSpUtils.getStatusBarHeight()*3)

                            }
                        }
                    }
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_aixnag)

                    item.isYouSheExpand = true
                }
            }
        }
    }
}
