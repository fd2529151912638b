package com.cylavia.module.course.activity.ai

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.lzy.okgo.model.Response
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.DaiLiTwoActivity
import java.io.Serializable

class CourseDetailsAiStageActivity1 : BaseActivity() {

    companion object {
        fun startAction(context: Context?, mCourseInfo: MyAiCourseBean.MyAiLiveListBean) {
            val intent = Intent(context, CourseDetailsAiStageActivity1::class.java)
            // The bean is sent as Serializable under this key. The receiver must read it back with
            // the same key.
            intent.putExtra("KEY_ONLINE_COURSE_ID", mCourseInfo as Serializable)
            context?.startActivity(intent)
        }
    }

    var aiCourseFilePointVo: MyAiRobotSecondClassStrengBean? = null

    private var aiResult: MyAiRobotSecondClassStrengBean? = null

    var childAt: View? = null

    var findViewWithTag: LinearLayout? = null

    var i: Int = 0

    private var mCourseInfo: MyAiCourseBean.MyAiLiveListBean? = null

    private var newId: Int = 0

    var specializedCourseList = ArrayList<MyAiRobotSecondClassStrengBean.MyAiRobotItemBean>()

    private var timeCountZhengStudy = 0

    private lateinit var mHandler: Handler


    fun getMustStudyCourse() {
        getSimpleGetRequest(
            Address.QUERY_MY_AI_ROBOT_CLASS_MUST,
            arrayOf("userId", SpUtils.getUserId(),"aiCourseId",mCourseInfo?.fkAiCourseId,"subjectId",15681,"fkAiUserInfo",mCourseInfo?.fkAiUserInfo)

        ).execute(object :
            SimpleJsonCallback<PublicBean<MyAiRobotSecondClassStrengBean>, CourseDetailsAiStageActivity1>(
                this,
                false,
                "正在加载",
                null,
                null
            ) {
            override fun onResult(result: PublicBean<MyAiRobotSecondClassStrengBean>) {
                if (result.success){
                    specializedCourseList = result.entity.specializedCourseList
                    // Every index below uses size-1, and the size>0 check keeps that index in
                    // range. Only the last test point is shown and opened.
                    if (result.entity.aiCourseFilePointVo != null && result.entity.aiCourseFilePointVo.size>0){
                        findViewById<RelativeLayout?>(R.id.lin_stage_test)?.visibility=View.VISIBLE
                        aiCourseFilePointVo = result.entity
                        findViewById<TextView>(R.id.examinationPointContent).text=result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size-1].examinationPointContent

                        findViewById<TextView>(R.id.dtv_mubiao).text =
                            "目标正确率："+result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size-1].targetAccuracyRate

                        aiCourseFilePointVo?.fkAiCourseId = mCourseInfo?.fkAiCourseId
                        // The !! throws if mCourseInfo was never set, even though the line above
                        // tolerates null.
                        aiCourseFilePointVo?.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
                        findViewById<LinearLayout>(R.id.lin_startTest).setOnClickListener {
                            // The entry is read again on each click, so later changes to
                            // result.entity are picked up.
                            subjectId = result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size-1].id
                            result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size-1].fkAiCourseId = mCourseInfo?.fkAiCourseId
                            result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size-1].fkAiUserInfo = mCourseInfo!!.fkAiUserInfo

                            DaiLiTwoActivity.newInstance(
                                this@CourseDetailsAiStageActivity1,
                                6,
                                result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size - 1]?.id!!,
                                result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size - 1]
                            )

                        }
                    }else{
                        findViewById<RelativeLayout?>(R.id.lin_stage_test)?.visibility=View.GONE
                    }

                    if (result.entity.aiCourseListNewest!=null){
                        // When aiStage is not 2, the panel keeps its current visibility. It is
                        // hidden only when aiCourseListNewest is null.
                        if (aiStage == 2){
                            findViewById<RelativeLayout?>(R.id.rela_zhengzaixuexi)?.visibility =
                                View.VISIBLE
                            newId = result.entity.aiCourseListNewest.id
                            findViewById<TextView>(R.id.tv_ai_robot_course_name_live).text =
                                result.entity.aiCourseListNewest.specializedName
                            findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi).setOnClickListener {

                                // This flag is set before message 200 is posted one second later.
                                // The flag is read when that message arrives, not during the loop.
                                timeCountZhengStudy = 2
                                var i = 0
                                var index: Int
                                for(bean2 in specializedCourseList){
                                    i++
                                    index = 0
                                    for (bean3 in bean2.childrenList){
                                        index++
                                        if (bean3.id == newId){
                                            //这个地方需要进入后滚动到当页面
                                            onChangeExpandStatus(bean2,true,result,true)
                                            // The counter i is incremented before the match, so
                                            // i-1 is the zero-based position of this group. This
                                            // assumes lin_must holds its child views in the same
                                            // order as specializedCourseList.
                                            findViewWithTag = findViewById<LinearLayout>(R.id.lin_must).getChildAt(i-1).findViewById<LinearLayout>(R.id.lin_must_second)
                                            findViewWithTag?.visibility=View.VISIBLE
                                            // index also counts from 1, so index-1 is the
                                            // zero-based row inside lin_must_second. Only the last
                                            // matching row is kept in findViewWithTagindex.
                                            findViewWithTagindex = index-1
                                            // The 500 ms delay gives the newly expanded rows time
                                            // to be laid out before their position and height are
                                            // read. Read any earlier, they may still report zero.
                                            mHandler.postDelayed({
                                                childAt = findViewWithTag?.getChildAt(findViewWithTagindex)
                                                val location = IntArray(2)
                                                childAt?.getLocationInWindow(location)
                                                // The scroll target is the row's top in window
                                                // coordinates minus its own height. For example, a
                                                // row at y=1200 with height 150 scrolls to 1050. The
                                                // !! throws if no row was found at that index.
                                                this@CourseDetailsAiStageActivity1.i = location[1]-childAt?.height!!
                                                childAt?.findViewById<RelativeLayout?>(R.id.rela_ai_two_bg)?.background = resources.getDrawable(R.drawable.ai_dingwei_yinying)
                                                findViewById<NestedScrollView>(R.id.nestedScrollView).smoothScrollTo(0, this@CourseDetailsAiStageActivity1.i)},500)
                                        }else{
                                            // Every row other than newId is unchecked and marked
                                            // for recolouring. Rows in groups scanned after a
                                            // match are reset as well.
                                            bean3.isCheck=false
                                            bean3.isChangeColor=true
                                        }
                                    }
                                }
                                mHandler.sendEmptyMessageDelayed(200,1000)


                            }
                        }
                    }else{
                        findViewById<RelativeLayout?>(R.id.rela_zhengzaixuexi)?.visibility=View.GONE
                    }

                    // Each group's isMustExpand is copied from the earlier aiResult by matching
                    // id. This keeps the expanded groups open after a reload. Groups with no
                    // matching id keep the value from the server.
                    if (aiResult!=null){
                        aiResult?.specializedCourseList?.let {
                            for (bean1 in it) {
                                for (bean2 in specializedCourseList) {
                                    if (bean1.id == bean2.id){
                                        bean2.isMustExpand=bean1.isMustExpand
                                    }
                                }
                            }
                        }
                    }
                    //统计总时间
                    findViewById<TextView>(R.id.tv_bixue_time).text = result.entity.totalTime.toString()+"分钟"
                    // This runs after the expand flags are merged, so the rebuilt views reflect
                    // the restored expansion state.
                    addSecondView(result,true)
                }else {
                    ToastUtils.showToast(result.message.toString())
                }


            }

            override fun onError(response: Response<PublicBean<MyAiRobotSecondClassStrengBean>>?) {
                super.onError(response)
            }

            // Network failures surface only through this toast. onError adds nothing beyond the
            // base handling.
            override fun afterError() {
                ToastUtils.showToast("网络错误")
            }


            override fun afterAll() {
            }

        })


    }



}
