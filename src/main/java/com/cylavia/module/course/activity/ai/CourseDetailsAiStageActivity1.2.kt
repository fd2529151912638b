package com.cylavia.module.course.activity.ai

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.example.screenpixellibrary.ScreenPixelTool
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.model.Response
import com.pritanex.utils.CourseListUtils
import com.pritanex.utils.SpUtils
import com.elvilio.WssRobotActivity
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.MyAiCourseBean.MyAiLiveListBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean.MyAiRobotItemBean
import com.cylavia.model.PublicMsgBean
import com.cylavia.module.course.activity.CourseDetailsAiHelpActivity
import com.cylavia.net.SimpleJsonCallback
import cpm.nzh.core.utils.wechat.WxUtil
import kotlinx.android.synthetic.main.activity_course_detail_ai_stage.*

/**
 * des：第二阶段智能课观看
 */
class CourseDetailsAiStageActivity1 : BaseActivity() {
    
    companion object {
        fun startAction(context: Context?, mCourseInfo: MyAiLiveListBean) {
            val intent = Intent(context, CourseDetailsAiStageActivity1::class.java)
            // The extra key holds the whole MyAiLiveListBean object, not just an id.
            intent.putExtra("KEY_ONLINE_COURSE_ID", mCourseInfo)
            context?.startActivity(intent)
        }
    }

    private var aiCourseFilePointVo: MyAiRobotSecondClassStrengBean? = null
    private var mCourseInfo: MyAiLiveListBean? = null
    private var linearLayoutManager: LinearLayoutManager? = null

    var mTwoStatus: String = ""
    var mTwoSeeId: Int = 0
    var findViewWithTag: LinearLayout? = null
    var findViewWithTagindex = 0
    var i = 0

    //滑动位置
    private var scrollPosition = 0
    private var specializedCourseList: ArrayList<MyAiRobotItemBean> = ArrayList()
    //章节总结知识点
    private var aiSubtitleCourseList: ArrayList<MyAiRobotItemBean> = ArrayList()

    private val KEY_SCROLL_POSITION = "scroll_position"

    //1必修   2.选学
    private var mStudyType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail_ai_stage)
        // 恢复滑动位置
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt(KEY_SCROLL_POSITION, 0)
            // The scroll is posted because the content is not laid out yet in onCreate. Scrolling
            // right away would have no height to move into and would do nothing.
            nestedScrollView.post {
                nestedScrollView.smoothScrollTo(0, scrollPosition)
            }
        }
        initView()
        initData()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        //修改状态栏margin
        setTopMargin()
        // The second-stage course cache and the "did AI" flag are reset on every entry. This runs
        // before any request is sent.
        CourseListUtils.clearAiSecondCourse("第二阶段智能课观看")
        SpUtils.putAiSecondIsDoAi(false)

        val mContext = this@CourseDetailsAiStageActivity1
        //---------------------------------适配所有屏幕  start
        if (!ScreenPixelTool.isPad(mContext)) {
            ai_pad.background = resources.getDrawable(R.mipmap.ai_top_top)
            img_tp.background = resources.getDrawable(R.mipmap.ai_top)
        } else {
            //品形世界 平板
            if (!ScreenPixelTool.isPinxingshijie(mContext)) {
                ai_pad.background = resources.getDrawable(R.mipmap.pad_ai_top)
                img_tp.background = resources.getDrawable(R.mipmap.ai_pad_top)
            } else {
                ai_pad.background = resources.getDrawable(R.mipmap.pxsj)
                img_tp.background = resources.getDrawable(R.mipmap.pxsj_1)
            }
        }
        //---------------------------------适配所有屏幕  end

        iv_back.setOnClickListener { finish() }//返回
        iv_ai_help.setOnClickListener {
            CourseDetailsAiHelpActivity.startAction(this)
        }
        top_img.setOnClickListener { WssRobotActivity.startAction(this, true) }
        // All four tab areas set mStudyType and mTwoSeeId and request again. The left and right
        // halves of each tab act the same.
        lin_ai_bixue_left.setOnClickListener {
            mStudyType = 1
            // mTwoSeeId is always reset to 0 when the study type changes.
            if (mTwoSeeId != 0) {
                mTwoSeeId = 0
            }
            getTwoStage(1)
            rela_ai_xuanzhong_bixue.visibility = View.VISIBLE
            rela_ai_xuanzhong_xuanxue.visibility = View.GONE
        }
        lin_ai_bixue_right.setOnClickListener {
            mStudyType = 1
            if (mTwoSeeId != 0) {
                mTwoSeeId = 0
            }
            getTwoStage(1)
            rela_ai_xuanzhong_bixue.visibility = View.VISIBLE
            rela_ai_xuanzhong_xuanxue.visibility = View.GONE
        }
        lin_ai_xuanxue_right.setOnClickListener {
            mStudyType = 2
            if (mTwoSeeId != 0) {
                mTwoSeeId = 0
            }
            getTwoStage(2)
            rela_ai_xuanzhong_xuanxue.visibility = View.VISIBLE
            rela_ai_xuanzhong_bixue.visibility = View.GONE
        }
        lin_ai_xuanxue_left.setOnClickListener {
            mStudyType = 2
            if (mTwoSeeId != 0) {
                mTwoSeeId = 0
            }
            getTwoStage(2)
            rela_ai_xuanzhong_xuanxue.visibility = View.VISIBLE
            rela_ai_xuanzhong_bixue.visibility = View.GONE
        }
        // mStudyType is passed along so the all-test screen matches the tab being shown.
        // aiCourseFilePointVo may still be null at this point.
        rela_all_test.setOnClickListener {
            AiAllTestActivity.startAction(this, aiCourseFilePointVo, mStudyType)
        }
        // The rotate animation runs only on opening. fillAfter keeps the arrow at 180 degrees
        // after it ends, and closing does not rotate it back.
        rela_choose_stage_btn.setOnClickListener {
            if (rela_stage.visibility == View.VISIBLE) {
                rela_stage.visibility = View.GONE
            } else {
                rela_stage.visibility = View.VISIBLE
                val animation = RotateAnimation(
                    0F, 180F, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f
                )
                animation.duration = 500
                animation.fillAfter = true
                img_animal.startAnimation(animation)
            }
        }
        ai_robot_status_btn_zongjie.setOnClickListener {
            // An empty summary list shows a toast instead of the dialog.
            if (aiSubtitleCourseList != null && aiSubtitleCourseList!!.size > 0) {
                val chapterDialog = AiChapterDialog(this, aiSubtitleCourseList!!)
                chapterDialog.setOnBtnClickListener(ChapterBtnClickListener(this))
                chapterDialog.show()
            } else {
                ToastUtils.showToast("暂无总结课程")
            }
        }
        lin_add_people.setOnClickListener {
            WxUtil.goToMiNiAPP(
                this@CourseDetailsAiStageActivity1,
                "pages/showQrCodeAiCourse/showQrCodeAiCourse?id=" + this.mCourseInfo!!.fkAiCourseId,
                "YOUR_MINI_PROGRAM_ID"
            )
        }
        //------------------ recyclerView
        recy_stage_choose.layoutManager = LinearLayoutManager(mContext)
        (recy_stage_choose.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Nested scrolling is off so the lists do not scroll on their own, and nestedScrollView
        // scrolls the whole page.
        recy_stage_choose.isNestedScrollingEnabled = false
        recy_stage_choose.isFocusableInTouchMode = false
        ai_stage_task.layoutManager = LinearLayoutManager(mContext)
        (ai_stage_task.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        ai_stage_task.isNestedScrollingEnabled = false
        ai_stage_task.isFocusableInTouchMode = false
        // Only this manager is kept in a field, for ai_stage_task_two. The other lists build their
        // own managers inline.
        linearLayoutManager = LinearLayoutManager(mContext)
        ai_stage_task_two.layoutManager = linearLayoutManager
        (ai_stage_task_two.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        ai_stage_task_two.isNestedScrollingEnabled = false
        ai_stage_task_two.isFocusableInTouchMode = false
        ai_stage_task_four.layoutManager = LinearLayoutManager(mContext)
        (ai_stage_task_four.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        ai_stage_task_four.isNestedScrollingEnabled = false
        ai_stage_task_four.isFocusableInTouchMode = false
        //------------------ recyclerView
    }

    // 1 means required courses. Any other value loads the elective courses.
    private fun getTwoStage(mStudyType: Int) {
        if (mStudyType == 1) {
            getMustStudyCourse()
        } else {
            getElectiveStudyCourse()
        }
    }

    fun setAiSubtitleCourseList(aiSubtitleCourseList: ArrayList<MyAiRobotItemBean>) {
        // Nothing happens if aiTopicSimilarAdapterTwo has not been created yet.
        if (aiTopicSimilarAdapterTwo != null) {
            aiTopicSimilarAdapterTwo!!.setNewInstance(aiSubtitleCourseList)
        }
    }

    @SuppressLint("SetTextI18n")
    fun getElectiveStudyCourse() {
        getSimpleGetRequest(
            Address.AI_SECOND_SELECT_STAGE_ELECTIVE_STUDY,
            "aiCourseId", mCourseInfo?.fkAiCourseId
        )
            .execute(object :
                SimpleJsonCallback<PublicMsgBean<MyAiRobotSecondClassStrengBean>, CourseDetailsAiStageActivity1>(
                    this,
                    false, "正在加载", null, null
                ) {
                override fun onResult(result: PublicMsgBean<MyAiRobotSecondClassStrengBean>) {
                    if (result.code == 200) {
                        // The elective view shows only ai_stage_task_two and hides the other task
                        // lists and the robot status button.
                        ai_stage_task.visibility = View.GONE
                        ai_stage_task_two.visibility = View.VISIBLE
                        ai_stage_task_four.visibility = View.GONE
                        ai_robot_status_btn.visibility = View.GONE
                        // The stored point is cleared before the check. An answer without
                        // aiCourseFilePointVo then leaves null, not the previous stage, for the
                        // all-test screen.
                        aiCourseFilePointVo = null
                        if (result.data.aiCourseFilePointVo != null) {
                            //阶段选择
                            aiCourseFilePointVo = result.data.aiCourseFilePointVo
                            title.text = result.data.aiCourseFilePointVo.name
                            mTitle.text = result.data.aiCourseFilePointVo.name
                            tv_stage_mark.text = result.data.aiCourseFilePointVo.name
                            // The step badge is only ever made visible here and never hidden
                            // again. A later empty step keeps the old badge and text on screen.
                            if (!TextUtils.isEmpty(result.data.aiCourseFilePointVo.step)) {
                                img_point.visibility = View.VISIBLE
                                img_point.text = result.data.aiCourseFilePointVo.step
                            }
                        }
                        //章节切换
                        if (specializedCourseList != null && specializedCourseList!!.isNotEmpty()) {
                            // This uses the double-bang operator, so it throws if the list is
                            // non-empty while aiChapterAdapter is still null.
                            aiChapterAdapter!!.setNewInstance(specializedCourseList)
                        }
                        //放假第二阶段知识点
                        aiTopicSimilarAdapterTwo?.runCatching {
                            if (result.data != null && result.data.studyCourseList != null) {
                                setNewInstance(result.data.studyCourseList)
                            } else {
                                // A missing studyCourseList empties the list instead of keeping
                                // the previous results.
                                setNewInstance(ArrayList())
                            }
                        }
                    } else {
                        ToastUtils.showToast(result.msg.toString())
                    }
                }

                override fun onError(response: Response<PublicMsgBean<MyAiRobotSecondClassStrengBean>>?) {
                    super.onError(response)
                }

                override fun afterError() {
                    ToastUtils.showToast("网络错误")
                }

                override fun afterAll() {
                }
            })
    }

    private fun getSubtitleCourseList() {
        getSimpleGetRequest(Address.GET_SUB, "aiCourseId", mCourseInfo?.fkAiCourseId)
            .execute(object :
                SimpleJsonCallback<PublicMsgBean<MyAiRobotSecondClassStrengBean>, CourseDetailsAiStageActivity1>(
                    this,
                    false, "正在加载", null, null
                ) {
                override fun onResult(result: PublicMsgBean<MyAiRobotSecondClassStrengBean>) {
                    if (result.code == 200) {
                        // A null or empty specializedCourseList leaves the current summary list
                        // unchanged.
                        if (result.data.specializedCourseList != null && result.data.specializedCourseList.isNotEmpty()) {
                            setAiSubtitleCourseList(result.data.specializedCourseList)
                        }
                    } else {
                        ToastUtils.showToast(result.msg.toString())
                    }
                }

                override fun onError(response: Response<PublicMsgBean<MyAiRobotSecondClassStrengBean>>?) {
                    super.onError(response)
                }

                override fun afterError() {
                    ToastUtils.showToast("网络错误")
                }

                override fun afterAll() {
                }
            })
    }

    // 在onSaveInstanceState方法中保存当前滑动位置
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the vertical offset of nestedScrollView is saved. The RecyclerViews have nested
        // scrolling turned off, so this one value covers the whole page.
        outState.putInt(KEY_SCROLL_POSITION, nestedScrollView.scrollY)
    }

    //根据刘海实现top 的view的margin适配
    private fun setTopMargin() {
        // The status bar is made transparent so content draws under it, which is why tl_title
        // needs the extra top margin below.
        ImmersionBar.with(this).transparentStatusBar()
            .navigationBarColor(com.nzh.repository.R.color.White).statusBarDarkFont(true).init()
        // The cast assumes tl_title sits directly inside a RelativeLayout. Any other parent makes
        // this line throw ClassCastException.
        val layoutParams = tl_title.layoutParams as RelativeLayout.LayoutParams
        val dimension = ScreenSpUtils.getStatusBarHeight()
        // The top margin is 1.2 times the status bar height, so a 60 px status bar gives a 72 px
        // margin. The title clears the status bar, which is transparent here.
        layoutParams.topMargin = (1.2 * dimension).toInt()
    }
}
