/*
 * Lists the stage tests of one AI course and checks a test's outcome when the user comes back from
 * it. The launch extras carry the course bean and a study type, and the type picks either the
 * required or the elective list query; a successful query fills a new recycler adapter. Tapping a
 * row copies the course and user ids onto the row bean, stores its id in subjectId and opens
 * DaiLiTwoActivity. On the next onResume, a nonzero subjectId together with daTiIsFinish triggers
 * an assessment request that shows a pass or fail dialog. Confirming the pass dialog runs the list
 * query again, so the rows are rebuilt.
 */
package com.cylavia.module.course.activity.ai

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.utils.SpUtils
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AiSubjectAssessInfoBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.activity.AiPracticeRecordActivity
import com.cylavia.module.course.activity.ai.adapter.AiSllTestAdapter
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.DaiLiTwoActivity

import java.io.Serializable

class AiAllTestActivity : BaseActivity() {
    /**
     * Works with subjectId to gate the assessment check in onResume. It starts true and changes
     * only when a result arrives with request code 1000, RESULT_OK and a non-null Intent.
     */
    var daTiIsFinish =true
    var mAiSllTestAdapter: AiSllTestAdapter? = null
    /**
     * Course bean read from the launch intent. Its fkAiCourseId and fkAiUserInfo go out with each
     * list query and are copied onto every tapped row.
     */
    var aiCourseFilePointVo: MyAiRobotSecondClassStrengBean? = null
    /**
     * Zero means no pending check; it is set when a test row is opened and reset after a result
     * so the pass or fail dialog is not shown again.
     */
    var subjectId = 0 //答题需要的id
    /**
     * A value of 1 selects the required-course query and any other value selects the elective one.
     * initData reads it with a default of 0, so a missing extra means elective.
     */
    var mStudyType = 1

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_all_test)
        // initView sets the recycler's layout manager before initData's requests can attach an
        // adapter to it.
        initView()
        initData()
    }

    private fun initView() {
        setTopMargin()
        findViewById<View>(R.id.iv_back).setOnClickListener { v: View? -> finish() }
        findViewById<View>(R.id.ai_practice_record).setOnClickListener {
            AiPracticeRecordActivity.startAction(this@AiAllTestActivity,
                    aiCourseFilePointVo!!.fkAiCourseId)
        }
        findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).setLayoutManager(LinearLayoutManager(this))
        (findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).setNestedScrollingEnabled(false)
        findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).setFocusableInTouchMode(false)
    }

    private fun setTopMargin() {
        // The status bar becomes transparent with dark icons, so the layout draws beneath it; the
        // margin set below moves the title clear of it.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .navigationBarColor(com.nzh.repository.R.color.White)
                .statusBarDarkFont(true)
                .init()
        val linearLayout: RelativeLayout = findViewById(R.id.tl_title)
        val linearParams = linearLayout.getLayoutParams() as RelativeLayout.LayoutParams
        // The title bar moves down by 1.2 status bar heights, for example a 24 px bar gives
        // int(28.8) = 28 px. The params are edited in place, and the change takes effect at the
        // first layout pass.
        linearParams.topMargin = (ScreenSpUtils.getStatusBarHeight() * 1.2).toInt()
    }

    private fun initData() {
        // The cast to a non-null type throws if the extra is missing, so the activity has to be
        // started through startAction or with the same key.
        aiCourseFilePointVo = intent.getSerializableExtra("aiCourseFilePointVo") as MyAiRobotSecondClassStrengBean
        mStudyType = intent.getIntExtra(KEY_ONLINE_COURSE_ID, 0)
        if (mStudyType == 1) {
            getMustStudyCourse()
        } else {
            getElectiveStudyCourse()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one. subjectId stays zero until a row is
        // tapped, so the request fires only after returning from a test screen with daTiIsFinish
        // still true.
        if (subjectId != 0 && daTiIsFinish) {
            getUserSubjectAssessInfo()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the extra is missing, daTiIsFinish becomes false, which turns off later assessment
        // checks until another matching result sets it back.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            daTiIsFinish = data.getBooleanExtra("daTiIsFinish", false)
        }
    }

    private fun getUserSubjectAssessInfo() {
        // Posts the user id and the current subjectId; the state in the response decides which
        // dialog appears.
        OkGo.post<AiSubjectAssessInfoBean>(Address.GET_SUBJECT_ASSESS)
                .params("userId", SpUtils.getUserId())
                .params("subjectId", subjectId)
                .execute(object : SimpleJsonCallback<AiSubjectAssessInfoBean, AiAllTestActivity>(this) {
                    override fun onResult(result: AiSubjectAssessInfoBean) {
                        if (result.success) {
                            // A state of "1" or a null state counts as not passed and opens the
                            // fail dialog. Any other state counts as passed.
                            if (result.entity.state == "1" || result.entity.state == null) {
                                AiUnPassDialog(this@AiAllTestActivity).show()
                                // A result clears subjectId so later resumes do not ask again.
                                subjectId = 0
                            } else {
                                subjectId = 0
                                var dialog: AiPassDialog = AiPassDialog(this@AiAllTestActivity, "恭喜您通过该知识点阶段测评，请继续学习其他内容解锁测评！")
                                dialog.setCancelable(true)
                                // The confirm button reloads the list with the same study type
                                // that initData used and then closes the dialog.
                                dialog.setItemClickListener(object : AiPassDialog.ItemClickListener {
                                    override fun onItemBuy() {
                                        if (mStudyType == 1) {
                                            getMustStudyCourse()
                                            dialog.dismiss()
                                        } else {
                                            getElectiveStudyCourse()
                                            dialog.dismiss()
                                        }
                                    }

                                })
                                dialog.show()
                            }
                        } else {
                            // An unsuccessful response only shows the server message. subjectId
                            // stays set, so the check runs again on the next resume.
                            ToastUtils.showToast(result.message)
                        }
                    }

                    override fun onError(response: Response<AiSubjectAssessInfoBean>?) {
                        super.onError(response)
                    }

                })
    }

    /**
     * Loads the required-course test rows. The subjectId parameter sent here is a fixed literal,
     * not the subjectId field.
     */
    internal fun getMustStudyCourse() {
        getSimpleGetRequest(
                Address.QUERY_MY_AI_ROBOT_CLASS_MUST,
                "userId", SpUtils.getUserId(),
                "aiCourseId", aiCourseFilePointVo?.fkAiCourseId,
                "subjectId", 15681,
                "fkAiUserInfo", aiCourseFilePointVo!!.fkAiUserInfo)
                .execute(object : SimpleJsonCallback<PublicBean<MyAiRobotSecondClassStrengBean>, AiAllTestActivity>(this, false, "正在加载", null, null) {
                    override fun onResult(result: PublicBean<MyAiRobotSecondClassStrengBean>) {
                        // Only a successful response with a non-empty list replaces the adapter. A
                        // failure or an empty list leaves any earlier rows on screen.
                        if (result.success && result.entity.aiCourseFilePointVo != null && result.entity.aiCourseFilePointVo?.size ?: 0 > 0) {
                            // Each load builds a new adapter, so a reload after passing rebinds
                            // the whole list and its click listener.
                            mAiSllTestAdapter = AiSllTestAdapter()
                            mAiSllTestAdapter?.setNewData(result.entity.aiCourseFilePointVo)
                            mAiSllTestAdapter?.setOnItemClickListener { adapter, view, position ->
                                val aiCourseFilePointVoBean: MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean = adapter.getItem(position) as MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean
                                // The row bean is changed in place so that the object passed to
                                // DaiLiTwoActivity carries the parent course and user ids next to
                                // its own id.
                                aiCourseFilePointVoBean.fkAiCourseId = aiCourseFilePointVo?.fkAiCourseId
                                aiCourseFilePointVoBean.fkAiUserInfo = aiCourseFilePointVo!!.fkAiUserInfo
                                // Storing the row id here arms the assessment check in the next
                                // onResume.
                                subjectId = aiCourseFilePointVoBean.id
                                DaiLiTwoActivity.newInstance(this@AiAllTestActivity, DaiLiTwoActivity.MODE_TEST_ZNZJ, aiCourseFilePointVoBean.id, aiCourseFilePointVoBean)
                            }
                            findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).setAdapter(mAiSllTestAdapter)
                        }
                    }

                    override fun onError(response: Response<PublicBean<MyAiRobotSecondClassStrengBean>>?) {
                        super.onError(response)
                    }

                    override fun afterError() {
                        // Network failures reach the user only through this generic toast;
                        // afterAll does nothing.
                        ToastUtils.showToast("网络错误")
                    }

                    override fun afterAll() {}
                })
    }

    /**
     * Follows the same flow as getMustStudyCourse against the elective endpoint. Here fkAiUserInfo
     * is read with a safe call for the request, but row clicks still assert that the bean is
     * non-null.
     */
    internal fun getElectiveStudyCourse() {
        getSimpleGetRequest(
                Address.QUERY_MY_AI_ROBOT_CLASS_ELECTIVE,
                "userId", SpUtils.getUserId(),
                "aiCourseId", aiCourseFilePointVo?.fkAiCourseId,
                "subjectId", 15681,
                "fkAiUserInfo", aiCourseFilePointVo?.fkAiUserInfo)
                .execute(object : SimpleJsonCallback<PublicBean<MyAiRobotSecondClassStrengBean>, AiAllTestActivity>(this, false, "正在加载", null, null) {
                    override fun onResult(result: PublicBean<MyAiRobotSecondClassStrengBean>) {
                        if (result.success && result.entity.aiCourseFilePointVo != null && result.entity.aiCourseFilePointVo?.size ?: 0 > 0) {
                            mAiSllTestAdapter = AiSllTestAdapter()
                            mAiSllTestAdapter?.setNewData(result.entity.aiCourseFilePointVo)
                            mAiSllTestAdapter?.setOnItemClickListener { adapter, view, position ->
                                val aiCourseFilePointVoBean: MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean = adapter.getItem(position) as MyAiRobotSecondClassStrengBean.AiCourseFilePointVoBean
                                aiCourseFilePointVoBean.fkAiCourseId = aiCourseFilePointVo?.fkAiCourseId
                                aiCourseFilePointVoBean.fkAiUserInfo = aiCourseFilePointVo!!.fkAiUserInfo
                                subjectId = aiCourseFilePointVoBean.id
                                DaiLiTwoActivity.newInstance(this@AiAllTestActivity, DaiLiTwoActivity.MODE_TEST_ZNZJ, aiCourseFilePointVoBean.id, aiCourseFilePointVoBean)
                            }
                            findViewById<NoScrollRecyclerView>(R.id.ai_stage_task).setAdapter(mAiSllTestAdapter)
                        }
                    }

                    override fun onError(response: Response<PublicBean<MyAiRobotSecondClassStrengBean>>?) {
                        super.onError(response)
                    }

                    override fun afterError() {
                        ToastUtils.showToast("网络错误")
                    }

                    override fun afterAll() {}
                })
    }

    companion object {
        /**
         * Carries the study type, not a course id, from startAction to initData.
         */
        const val KEY_ONLINE_COURSE_ID = "KEY_ONLINE_COURSE_ID"

        /**
         * 启动Action
         *
         * @param context               context
         * @param aiCourseFilePointVo   对象
         */
        fun startAction(context: Context?, aiCourseFilePointVo: MyAiRobotSecondClassStrengBean?, mStudyType: Int) {
            val intent = Intent(context, AiAllTestActivity::class.java)
            // The bean is stored as a Serializable so that initData can read it back with
            // getSerializableExtra under the same key.
            intent.putExtra("aiCourseFilePointVo", aiCourseFilePointVo as Serializable?)
            intent.putExtra(KEY_ONLINE_COURSE_ID, mStudyType)
            context?.startActivity(intent)
        }
    }
}
