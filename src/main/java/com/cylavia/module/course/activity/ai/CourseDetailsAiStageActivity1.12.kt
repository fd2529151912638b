package com.cylavia.module.course.activity.ai

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.utils.SpUtils
import com.pritanex.view.CircleProgress1
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.AiSubjectAssessInfoBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback

class CourseDetailsAiStageActivity1: BaseActivity() {


    var aiPassDialog: AiPassDialog? = null

    private var dataResultFourth: List<AiRobotCourseDetails.AiCourseLiveList>? = null


    private var subjectId: Int = 0


    private var dataResult: List<AiRobotCourseDetails.AiCourseLiveList>? = null


    private fun addFouthView(result1: List<AiRobotCourseDetails.AiCourseLiveList>){

        // The container is cleared once before the loop runs, so every call rebuilds the whole
        // list rather than adding to earlier rows; an empty list leaves the container empty.
        for ( (index, value) in  findViewById<LinearLayout>(R.id.lin_add_view).removeAllViews().let { result1.withIndex() }){


            val addFourthView = LayoutInflater.from(this).inflate(R.layout.item_ai_task_two_lin, findViewById<LinearLayout>(R.id.lin_add_view)
                , false)

            addFourthView.findViewById<TextView>(R.id.tv_at_task_two1).setText("${index+1}." + "${value.name}")


            // The divider below a stage is hidden only for the last stage.
            if(index == result1.size - 1){
                addFourthView.findViewById<View>(R.id.ai_two_view)?.visibility = View.GONE

            }else{
                addFourthView.findViewById<View>(R.id.ai_two_view)?.visibility = View.VISIBLE
            }

            var finiNum = 0
            // Only items with studyStatus "2" count as finished; the total below is the full list
            // size, e.g. 3 finished of 5 shows "3" and "/5".
            if(value.aiCourseLiveList != null && value.aiCourseLiveList.size >0){

                for (item9 in value.aiCourseLiveList){

                    if(item9.studyStatus == "2"){
                        finiNum++
                    }
                }
            }

            addFourthView.findViewById<TextView>(R.id.tv_finish_num).setText("${finiNum}")

            // value.aiCourseLiveList is dereferenced here without the null check used above, so a
            // null list throws.
            addFourthView.findViewById<TextView>(R.id.tv_total_num).setText("/" + "${value.aiCourseLiveList.size}")


            for (item in value.aiCourseLiveList.withIndex()){

                val addFiveView = LayoutInflater.from(this).inflate(R.layout.item_item_at_task_two, addFourthView.findViewById<LinearLayout>(R.id.lin_two_add_view)
                    , false)

                addFiveView.findViewById<TextView>(R.id.tv_content_name).setText("${item.value.liveName}")

                addFiveView.findViewById<TextView>(R.id.tv_teacher_name_1).setText("${item.value.liveTeacherName}")



                // The first row hides its top connector, since nothing sits above it.
                if(item.index == 0){

                    addFiveView.findViewById<View>(R.id.iv_logistics_top_line)?.visibility = View.INVISIBLE

                }

                if(item.index == value.aiCourseLiveList.size - 1){

                    addFiveView.findViewById<View>(R.id.iv_logistics_bottom_line)?.visibility = View.INVISIBLE

                }else{


                    // The bottom connector of this row takes its look from the next row's
                    // studyStatus, so the line between two nodes reflects the later one. The last
                    // row has no next item and hides its bottom line instead.
                    if(value.aiCourseLiveList[item.index + 1].studyStatus == "2"){

                        addFiveView.findViewById<View>(R.id.iv_logistics_bottom_line).setBackground(resources.getDrawable(R.drawable.ai_task_loading_top_shape))
                    }else{
                        if(value.aiCourseLiveList[item.index + 1].studyStatus == "0"){
                            addFiveView.findViewById<View>(R.id.iv_logistics_bottom_line).setBackground(resources.getDrawable(R.drawable.ai_task_unfinish_shape))

                        }else{

                            addFiveView.findViewById<View>(R.id.iv_logistics_bottom_line).setBackground(resources.getDrawable(R.drawable.ai_task_finish_top_shape))

                        }
                    }
                }


                // studyStatus "0" marks an unstarted item and "2" a finished one. Any other value
                // is treated as in progress and shows the progress ring.
                if(item.value.studyStatus == "0"){
                    //未完成

                    when (item.value.liveStatus) {
                        2 -> {
                            //未开始
                            addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setText("看直播")

                        }
                        1 -> {
                            //已结束
                            addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setText("看回放")

                        }
                        3 -> {
                            //进行中
                            addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setText("直播中")

                        }

                    }

                    //未完成
                    addFiveView.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).setBackground(resources.getDrawable(R.drawable.ai_unfinish_yinying))
                    addFiveView.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))
                    addFiveView.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                    addFiveView.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                    addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                    addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.VISIBLE

                    addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark).setBackground(resources.getDrawable(R.drawable.ai_task_unfinish_yuan_shape))
                    addFiveView.findViewById<View>(R.id.iv_logistics_top_line).setBackground(resources.getDrawable(R.drawable.ai_task_unfinish_bottom_shape))


                }else{
                    if(item.value.studyStatus == "2"){
                        // 学习进度已完成了
                        addFiveView.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).setBackground(resources.getDrawable(R.drawable.ai_finish_yinying))
                        addFiveView.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.white))
                        addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setText("已完成")
                        addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setTextColor(resources.getColor(R.color.aiFinishBtn))
                        addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setBackground(resources.getDrawable(R.drawable.ai_btn_finish_bg))

                        addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.VISIBLE

                        addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE
                        addFiveView.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                        addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark_img).setBackground(resources.getDrawable(R.mipmap.ai_finish_dui))

                        addFiveView.findViewById<View>(R.id.iv_logistics_top_line).setBackground(resources.getDrawable(R.drawable.ai_task_loading_bottom_shape))

                    }else{



                        addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setText("继续学习")
                        addFiveView.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))

                        addFiveView.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).setBackground(resources.getDrawable(R.drawable.ai_unfinish_yinying))

                        addFiveView.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.VISIBLE
                        addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE

                        addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE

                        // The max must be set before the progress so the value is read against
                        // 100.
                        addFiveView.findViewById<CircleProgress1>(R.id.circleProgressBar1).setMax(100)

                        // studySchedule is a percent string such as "42.5%". The text before "%"
                        // is parsed as a Double and truncated, so "42.5%" gives progress 42 on a
                        // max of 100. Values containing "nan" leave the progress unset, but other
                        // non-numeric text would throw NumberFormatException.
                        if(item.value.studySchedule != null && !item.value.studySchedule.contains("nan")){


                            val num2 = item.value.studySchedule.split("%")


                            addFiveView.findViewById<CircleProgress1>(R.id.circleProgressBar1).setProgressWithAnimation(num2[0].toDouble().toInt())

                        }


                        addFiveView.findViewById<View>(R.id.iv_logistics_top_line).setBackground(resources.getDrawable(R.drawable.ai_task_finish_bottom_shape))

                    }
                }




                // liveStartTime and liveEndTime are expected to be at least 16 characters;
                // substring(5, 10) takes characters 5 to 9, so for "2020-03-15 19:30:00" it yields
                // "03-15". A shorter string throws StringIndexOutOfBoundsException.
                val time1 = item.value.liveStartTime.substring(5, 10)
                var time2 = item.value.liveEndTime.substring(5, 10)
                var timeFinal1:String = ""
                var timeFinal2:String = ""
                // On a single-day live only the start date is shown
                if(time1 == time2){
                    time2 = ""
                }

                // A date slice holding whitespace is not reformatted, and timeFinal1 stays empty.
                // "03-15" splits on "-" into two parts and becomes "03.15".
                if(time1.split("\\s+".toRegex()).size == 1){
                    val finalTime = time1.split("-".toRegex())
                    if(finalTime.size == 2){

                        timeFinal1 = "${finalTime[0]}.${finalTime[1]}"
                    }

                }

                // time2 is blank when the live starts and ends on the same day, so no end date is
                // formatted.
                if(!TextUtils.isEmpty(time2) && time2.split("\\s+".toRegex()).size == 1){
                    val finalTime2 = time2.split("-".toRegex())
                    if(finalTime2.size == 2){

                        timeFinal2 = "${finalTime2[0]}.${finalTime2[1]}"
                    }

                }


                if(!TextUtils.isEmpty(time2)){
                    // Characters 10 to 15 give the clock part with its leading separator, e.g. "
                    // 19:30", so the output reads "03.15  19:30 ~ 03.16  21:00" with two spaces.
                    addFiveView.findViewById<TextView>(R.id.tv_time_content).setText("${timeFinal1}" + " " + "${item.value.liveStartTime.substring(10, 16)}" + " ~ " + "${timeFinal2}" + " " + "${item.value.liveEndTime.substring(10, 16)}")

                }else{

                    // Same-day form: the end date is dropped and only the end time follows the
                    // tilde, e.g. "03.15  19:30 ~  21:00".
                    addFiveView.findViewById<TextView>(R.id.tv_time_content).setText("${timeFinal1}" + " " + "${item.value.liveStartTime.substring(10, 16)}" + " ~ " + "${item.value.liveEndTime.substring(10, 16)}")

                }


                // The click dispatches on liveStatus with the same codes as the label above; any
                // other value does nothing.
                addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setOnClickListener {

                    when (item.value.liveStatus) {
                        2 -> {
                            //未开始
                            onPlayNoStartItemClick()

                        }
                        1 -> {
                            //已结束
                            onPlayBackItemClick(item.value)

                        }
                        3 -> {
                            //进行中
                            onPlayingItemClick(item.value)

                        }

                    }
                }

                addFourthView.findViewById<LinearLayout>(R.id.lin_two_add_view).addView(addFiveView)

            }
            // The stage row is attached before its expand state is applied; it starts open or
            // closed from value.isExpand.
            findViewById<LinearLayout>(R.id.lin_add_view).addView(addFourthView)
            if(value.isExpand){
                addFourthView.findViewById<LinearLayout>(R.id.lin_two_add_view).setVisibility(View.VISIBLE)
                addFourthView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(resources.getDrawable(R.mipmap.ai_aixnag))
            }else{
                addFourthView.findViewById<LinearLayout>(R.id.lin_two_add_view).setVisibility(View.GONE)
                addFourthView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(resources.getDrawable(R.mipmap.ai_stage_two_unshow))

            }

            addFourthView.findViewById<RelativeLayout>(R.id.rela_at_task_two).setOnClickListener {
                // The current visibility of the child container, not isExpand, decides which way
                // the toggle goes.
                if(addFourthView.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility == View.VISIBLE){

                    // The new state is also recorded on the data item, so the next rebuild reopens
                    // the row the same way.
                    onExpangStatus(value, false)

                    addFourthView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(resources.getDrawable(R.mipmap.ai_stage_two_unshow))

                    addFourthView.findViewById<LinearLayout>(R.id.lin_two_add_view).setVisibility(View.GONE)
                }else {
                    onExpangStatus(value, true)

                    addFourthView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(resources.getDrawable(R.mipmap.ai_aixnag))
                    addFourthView.findViewById<LinearLayout>(R.id.lin_two_add_view).setVisibility(View.VISIBLE)
                }
            }

        }




    }


    /**
     * Records the expand state on the item passed in, then points dataResultFourth at the same
     * list object as dataResult. If dataResult is null the loop body never runs and isExpand is
     * left unchanged.
     */
    fun onExpangStatus(data: AiRobotCourseDetails.AiCourseLiveList, expandStatus: Boolean) {

        dataResult?.forEach {


            if (it.id == data.id) {
                data.isExpand = expandStatus
            } else {
                data.isExpand = data.isExpand
            }

        }

        dataResultFourth = dataResult


    }


    private fun getUserSubjectAssessInfo() {

        OkGo.post<AiSubjectAssessInfoBean>(Address.GET_SUBJECT_ASSESS)
            .params("userId", SpUtils.getUserId())
            .params("subjectId", subjectId)
            .execute(object : SimpleJsonCallback<AiSubjectAssessInfoBean, CourseDetailsAiStageActivity1>(this) {

                // The error path only defers to the base callback.
                override fun onError(response: Response<AiSubjectAssessInfoBean>?) {
                    super.onError(response)


                }

                override fun onResult(result: AiSubjectAssessInfoBean) {

                    if (result.success) {
                        // A null state is handled the same as "1": the not-passed dialog is shown
                        // and the subject id is reset to 0.
                        if (result.entity.state == "1" || result.entity.state == null) {
                            val aiUnPassDialog = AiUnPassDialog(this@CourseDetailsAiStageActivity1)
                            aiUnPassDialog.show()

                            setSubjectId(0)

                        } else {

                            // Any earlier pass dialog is dismissed and dropped first, so only one
                            // is ever open.
                            if (aiPassDialog != null){
                                aiPassDialog!!.dismiss();
                                aiPassDialog = null;
                            }

                            aiPassDialog = AiPassDialog(this@CourseDetailsAiStageActivity1, "恭喜您通过该知识点阶段测评，请继续学习其他内容解锁测评！")

                            aiPassDialog?.setCancelable(true)
                            aiPassDialog?.setItemClickListener(AssessPassClickListener(this@CourseDetailsAiStageActivity1))
                            aiPassDialog?.show()

                        }

                    } else {
                        // An unsuccessful result only shows the server message; no dialog opens.
                        ToastUtils.showToast(result.message)
                    }
                }

            })

    }


    companion object {
        /**
         * Flips the child container of this stage view and records the new state through
         * onChangeExpandStatus, passing result and mustStudy along. finLin is not used here.
         */
        private fun addXuanSecondViewClick(view: View, activity: CourseDetailsAiStageActivity1 ,data: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean, result: PublicBean<MyAiRobotSecondClassStrengBean>, mustStudy:Boolean, finLin: View) {

            val addView2 = view.findViewById<LinearLayout>(R.id.lin_two_add_view)
            // As with the instance toggle, the current visibility decides whether the row
            // collapses or expands.
            if(addView2.visibility == View.VISIBLE){

                activity?.onChangeExpandStatus(data, false,result,mustStudy)
                view.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(activity.resources.getDrawable(R.mipmap.ai_stage_two_unshow))

                view.findViewById<LinearLayout>(R.id.lin_two_add_view).setVisibility(View.GONE)
            }else{

                activity?.onChangeExpandStatus(data, true,result,mustStudy)
                view.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(activity.resources.getDrawable(R.mipmap.ai_aixnag))

                view.findViewById<LinearLayout>(R.id.lin_two_add_view).setVisibility(View.VISIBLE)
            }
        }
    }


}
