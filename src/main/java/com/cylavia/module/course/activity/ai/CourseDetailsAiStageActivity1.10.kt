package com.cylavia.module.course.activity.ai

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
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

/**
 * Screen for one AI course stage. It loads the elective course list, shows the latest stage test
 * and the course being studied, and keeps each group's expanded state across reloads.
 */
class CourseDetailsAiStageActivity1 : BaseActivity() {

    companion object {
        /**
         * The course bean goes into the intent as a Serializable under "KEY_ONLINE_COURSE_ID". If
         * context is null, the intent is built but no activity is started.
         */
        fun startAction(context: Context?, mCourseInfo: MyAiCourseBean.MyAiLiveListBean) {
            val intent = Intent(context, CourseDetailsAiStageActivity1::class.java)
            intent.putExtra("KEY_ONLINE_COURSE_ID", mCourseInfo as Serializable)
            context?.startActivity(intent)
        }
    }

    private var specializedCourseList = ArrayList<MyAiRobotSecondClassStrengBean.MyAiRobotItemBean>()


    private var aiXuanXueResult: MyAiRobotSecondClassStrengBean? = null

    private var mCourseInfo: MyAiCourseBean.MyAiLiveListBean? = null

    private var newId = 0

    private var timeCountZhengStudy = 0

    /**
     * Requests the elective list for the current user and course. "subjectId" is always sent as
     * the fixed value 15681, whatever the course is.
     */
    internal fun getElectiveStudyCourse() {
        getSimpleGetRequest(Address.QUERY_MY_AI_ROBOT_CLASS_ELECTIVE, "userId", SpUtils.getUserId(), "aiCourseId", mCourseInfo?.fkAiCourseId, "subjectId", 15681, "fkAiUserInfo", mCourseInfo?.fkAiUserInfo)
                .execute(object : SimpleJsonCallback<PublicBean<MyAiRobotSecondClassStrengBean>, CourseDetailsAiStageActivity1>(this,
                        false, "正在加载", null, null) {
                    override fun onResult(result: PublicBean<MyAiRobotSecondClassStrengBean>) {
                        if (result.success) {
                            specializedXuanXueCourseList = result.entity.specializedCourseList

                            // Only the last entry of aiCourseFilePointVo is shown and used for the
                            // test. A null or empty list hides the stage-test block instead.
                            if (result.entity.aiCourseFilePointVo != null && result.entity.aiCourseFilePointVo.size > 0) {
                                findViewById<RelativeLayout>(R.id.lin_stage_test).visibility = View.VISIBLE
                                aiCourseFilePointVo = result.entity
                                findViewById<TextView>(R.id.examinationPointContent).text = result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size - 1].examinationPointContent
                                aiCourseFilePointVo?.fkAiCourseId = mCourseInfo?.fkAiCourseId
                                // The non-null assertion on mCourseInfo throws if the screen was
                                // opened without a course bean.
                                aiCourseFilePointVo?.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
                                // The click handler reads the last entry again when it runs, and
                                // copies the course and user ids onto that bean before passing it
                                // on.
                                findViewById<LinearLayout>(R.id.lin_startTest).setOnClickListener {
                                    val bean = result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size - 1]
                                    setSubjectId(bean.id)
                                    bean.fkAiCourseId = mCourseInfo?.fkAiCourseId
                                    bean.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
                                    DaiLiTwoActivity.newInstance(this@CourseDetailsAiStageActivity1, 6, bean!!.id!!, bean)
                                }
                            } else {
                                findViewById<RelativeLayout>(R.id.lin_stage_test).visibility = View.GONE
                            }
                            if (result.entity.aiCourseListNewest != null) {
                                // The "currently studying" block is only made visible when aiStage
                                // is 2. When aiCourseListNewest is null, the block is hidden no
                                // matter what aiStage is.
                                if (aiStage == 2) {
                                    findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi).visibility = View.VISIBLE

                                    findViewById<TextView>(R.id.tv_ai_robot_course_name_live).text = result.entity.aiCourseListNewest?.specializedName
                                    findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi).setOnClickListener {
                                        // Walks every group and child while counting positions, so
                                        // the matched row can be located by group index and child
                                        // index.
                                        timeCountZhengStudy  = 2
                                        var index = 0
                                        for (bean in specializedXuanXueCourseList) {
                                            var secondClassIndex = 0

                                            for (secondClassStrengthenBean in bean.childrenList) {
                                                if (it.id == newId) {
                                                    onChangeExpandStatus(bean, true, result, false)
                                                    findViewWithTag = findViewById<LinearLayout>(R.id.lin_xuanxue).getChildAt(index)
                                                            .findViewById(R.id.lin_two_add_view)
                                                    findViewWithTag?.visibility = View.VISIBLE
                                                    findViewWithTagindex = secondClassIndex
                                                    // Scroll to the matching item and highlight it
                                                    mHandler.postDelayed({
                                                        childAt = findViewWithTag?.getChildAt(findViewWithTagindex)
                                                        val y = IntArray(2)
                                                        childAt?.getLocationInWindow(y)
                                                        // The scroll target is the row's top in window
                                                        // coordinates minus one row height. For example, a
                                                        // row at y=1200 with height 150 scrolls to 1050.
                                                        i = y[1] - childAt?.height!!
                                                        childAt?.findViewById<RelativeLayout>(R.id.rela_ai_two_bg)?.background = resources.getDrawable(R.drawable.ai_dingwei_yinying)
                                                        findViewById<NestedScrollView>(R.id.nestedScrollView).smoothScrollTo(0, i)

                                                    }, 500);
                                                }
                                                secondClassIndex++
                                            }
                                            index++
                                        }
                                        // Posts message 200 one second after the click, which is
                                        // after the 500 ms scroll above has run.
                                        mHandler.sendEmptyMessageDelayed(200, 1000)

                                    }
                                }
                            } else {
                                findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi).visibility = View.GONE
                            }
                            // Copies isXuanXueExpand from the previous result onto the matching
                            // new items by id. This keeps the user's expanded groups open after a
                            // reload. It runs before addXuanSecondView, so the rebuilt views see
                            // the restored state.
                            if (aiXuanXueResult != null) {
                                if (aiXuanXueResult?.specializedCourseList != null) {
                                    for (bean in aiXuanXueResult!!.specializedCourseList) {
                                        for (newBean in specializedXuanXueCourseList) {
                                            if (bean.id == newBean.id) {
                                                newBean.isXuanXueExpand = bean.isXuanXueExpand
                                            }
                                        }
                                    }
                                }
                            }
                            addXuanSecondView(result, false)
                            findViewById<TextView>(R.id.tv_bixue_time).text = "${result.entity.totalTime}分钟"
                        }
                        // This line sits outside the success check, so it also runs when success
                        // is false and reads entity then too.
                        findViewById<TextView>(R.id.xuanxue_time).text = "${result.entity.totalTime}分钟"
                    }

                    override fun onError(response: Response<PublicBean<MyAiRobotSecondClassStrengBean>>?) {
                        super.onError(response)
                    }

                    // The toast is shown here, while onError only defers to the base callback.
                    override fun afterError() {
                        ToastUtils.showToast("网络错误")
                    }

                    override fun afterAll() {
                    }
                })
    }

    /**
     * Toggles one group row. Visibility of lin_two_add_view is the source of truth, and the expand
     * state passed to onChangeExpandStatus is set to match before the view changes.
     */
    private fun onSecondViewClick(childAt: View, activity: CourseDetailsAiStageActivity1, bean: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean, result: PublicBean<MyAiRobotSecondClassStrengBean>, mustStudy: Boolean, clickedView: View) {
        if (childAt.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility == View.VISIBLE) {
            activity.onChangeExpandStatus(bean, false, result, mustStudy)
            childAt.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_stage_two_unshow)
            childAt.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.GONE
        } else {
            activity.onChangeExpandStatus(bean, true, result, mustStudy)
            childAt.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_aixnag)

            childAt.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.VISIBLE
        }
    }
}
