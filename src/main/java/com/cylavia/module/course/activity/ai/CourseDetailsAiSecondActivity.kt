/*
 * Runs a scripted chat that leads the user through setting up a study plan for one course, then
 * saves their answers and opens the first test. The course bean arrives in the intent. The
 * adapter's click callbacks append the user's reply to mSpeakList and post a numbered message to
 * mHandler. Each handler step refreshes the list, may add the next scripted item and schedule the
 * following step, then scrolls to the end. Identity, experience and answer type are kept in fields
 * and sent together by putUserInformation once the dialog is confirmed.
 */
package com.cylavia.module.course.activity.ai

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.elvilio.adapter.MsgBean
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.activity.ai.adapter.AiSpeakAdapter
import com.cylavia.ui.DaiLiTwoActivity
import cpm.nzh.core.manager.ActivityStack
import java.io.Serializable

class CourseDetailsAiSecondActivity : BaseActivity() {
    companion object {
        const val KEY_ONLINE_COURSE_ID = "KEY_ONLINE_COURSE_ID"
        /**
         * Puts the bean in the intent as a Serializable under KEY_ONLINE_COURSE_ID. With a null
         * context nothing is started. initData casts this extra to a non-null bean, so callers
         * must pass a non-null fkAiUserInfo.
         */
        public fun startAction(context: Context?, fkAiUserInfo: MyAiCourseBean.MyAiLiveListBean?) {
            val intent = Intent(context, CourseDetailsAiSecondActivity::class.java)
            intent.putExtra(KEY_ONLINE_COURSE_ID, fkAiUserInfo as Serializable?)
            context?.startActivity(intent)
        }
    }

    /**
     * The same list object is handed to AiSpeakAdapter. Every step appends here and then calls
     * notifyDataSetChanged, so the two must stay the same instance.
     */
    private var mSpeakList: ArrayList<MsgBean> = ArrayList()
    var aiSpeakAdapter: AiSpeakAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail_ai_speak)
        initView()
        initData()
    }

    //初始化布局样式
    private fun initView() {
        setTopMargin()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Repeated findViewById calls resolve the same RecyclerView; only the layout manager,
        // change animations, nested scrolling and focus settings are configured here.
        findViewById<RecyclerView>(R.id.rv_speak).layoutManager = LinearLayoutManager(this)
        (findViewById<RecyclerView>(R.id.rv_speak).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.rv_speak).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_speak).isFocusableInTouchMode = false
        MobclickAgent.onEvent(this,"AIWK-1")
    }

    private fun setTopMargin() {
        ImmersionBar.with(this).transparentStatusBar()
                .navigationBarColor(com.nzh.repository.R.color.White)
                .statusBarDarkFont(true)
                .init()
        val params = findViewById<RelativeLayout>(R.id.tl_title).layoutParams as RelativeLayout.LayoutParams
        // The title bar sits below the transparent status bar with 20 percent extra room. For
        // example, a 60 px status bar gives a 72 px top margin.
        params.topMargin = (ScreenSpUtils.getStatusBarHeight() * 1.20).toInt()
    }

    var mCourseInfo: MyAiCourseBean.MyAiLiveListBean? = null
    private fun initData() {
        // Cleared at the start of the flow and set back to true only after the save succeeds in
        // putUserInformation.
        SpUtils.putIsFirstSpeak(false)
        // The cast throws if the extra is missing or null.
        mCourseInfo = intent.getSerializableExtra(KEY_ONLINE_COURSE_ID) as MyAiCourseBean.MyAiLiveListBean
        val view = TextView(this)
        // An empty TextView with the x10 dimension as its height is passed to the adapter as its
        // third argument.
        view.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(com.nzh.common.R.dimen.x10).toInt()))
        view.text=("")
        // The chat starts with one scripted line; the adapter's start button then calls
        // onStartPlan.
        mSpeakList.add(MsgBean(1, true, "为了能让你更有效的提升学习效率，让我们一起来制定专属的学习计划吧!", true))

        aiSpeakAdapter = AiSpeakAdapter(this, mSpeakList, view)
        findViewById<RecyclerView>(R.id.rv_speak).adapter = aiSpeakAdapter

        aiSpeakAdapter?.setOnItemClickListener(object : AiSpeakAdapter.OnItemClickListener {
            override fun onStartPlan() {//点击开始计划
                aiSpeakAdapter?.setStartPlan(true)
                val msgBean = MsgBean(1, false, "好啊，那就开始吧！", true)
                // The list add below still happens before step 1 runs, because the step is delayed
                // by 500 ms on the main looper.
                mHandler.sendEmptyMessageDelayed(1, 500)
                mSpeakList.add(msgBean)
            }

            override fun onStartTestClick(doAiTest: Int) {
                // answerType 1 matches the full-assessment reply; any other value gets the
                // simple-assessment reply. It is later compared with each paper's paperType.
                answerType = doAiTest
                val s = if (doAiTest == 1) {
                    "我选择完整版测评。"
                } else {
                    "我选择简易版测评。"
                }
                aiSpeakAdapter?.setStageType(true)
                val msgBean = MsgBean(1, false, s, true)
                mHandler.sendEmptyMessageDelayed(7, 500)
                mSpeakList.add(msgBean)
            }

            override fun onStartSubjectTestClick(doAiTest:String) {
                aiSpeakAdapter?.setTestChoose(true)
                aiSpeakAdapter?.notifyDataSetChanged()
                val dialog =AiXuZhiDialog(this@CourseDetailsAiSecondActivity)
                dialog.setOnBtnClickListener(object :AiXuZhiDialog.OnBtnClickListener{
                    override fun sure() {
                        // For every paper whose paperType equals answerType and whose subjectName
                        // equals the chosen subject, the answers are saved. With no match, the
                        // dialog just closes and nothing is sent.
                        mCourseInfo?.aiCoursePaperList?.let {
                            for (beam in it) {
                                if (answerType == beam.paperType && doAiTest == beam.subjectName){
                                    putUserInformation(answerType,doAiTest)
                                }
                            }
                        }
                        dialog.dismiss()
                    }})
                dialog.show()
            }

            override fun onSureChoose(aiExperience:String,aiIdentity:String,aiExperienceType:Int,aiIdentityType:Int) {
                aiSpeakAdapter?.setSureChoose(true)
                // These values are read later: the int types by step 5, and the texts by
                // putUserInformation.
                mAiExperienceType=aiExperienceType
                mAiIdentityType=aiIdentityType
                mAiTvIdentityType=aiIdentity
                mAiTvExperienceType=aiExperience
                // For example, identity "A" and experience "B" give the reply 我目前是A，B。
                val s="我目前是" + aiIdentity + "，" +aiExperience+"。"
                val msgBean = MsgBean(1, false, s, true)
                mSpeakList.add(msgBean)
                mHandler.sendEmptyMessageDelayed(4, 500)
            }

            override fun onChooseExperienceBtnBg(b: Boolean, aiIdentityType: Int, aiExperienceType: Int
            ) {
                aiSpeakAdapter?.setChooseExperienceBtnBg(true,aiIdentityType,aiExperienceType)
                aiSpeakAdapter?.notifyDataSetChanged()

            }

            override fun onChangeSubjectTestBg(b:Boolean,doAiTest:String) {
                aiSpeakAdapter?.setChooseSubjectBtnBg(true,doAiTest)
                aiSpeakAdapter?.notifyDataSetChanged()
            }
        })
    }

    //按步骤推进对话：每步刷新列表、按需安排下一步，并滚动到最后一条
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Chains: 1 → 2 → 3 after onStartPlan, 4 → 5 → 6 after onSureChoose, and 7 → 8 after
            // onStartTestClick. Steps 1, 4 and 7 only show the reply already added and wait 1000
            // ms before the next scripted line.
            when (msg.what) {
                1 -> {
                    aiSpeakAdapter?.notifyDataSetChanged()
                    sendEmptyMessageDelayed(2, 1000)
                    findViewById<RecyclerView>(R.id.rv_speak)?.postDelayed({
                        // The scroll is deferred 160 ms so it follows the refresh just requested.
                        // It targets the last position, for example position 4 when there are 5
                        // items.
                        findViewById<RecyclerView>(R.id.rv_speak)!!.scrollToPosition(aiSpeakAdapter!!.itemCount - 1)
                    }, 160)
                }
                2 -> {
                    mSpeakList.add(MsgBean(1, true, "看起来你很有动力啊！首先AI智学君想要了解下你个人基本情况：", true))
                    aiSpeakAdapter?.notifyDataSetChanged()
                    sendEmptyMessageDelayed(3, 1000)
                    findViewById<RecyclerView>(R.id.rv_speak)?.postDelayed({
                        findViewById<RecyclerView>(R.id.rv_speak)!!.scrollToPosition(aiSpeakAdapter!!.itemCount - 1)
                    }, 160)
                }
                3 -> {
                    // Adds an item of kind 2 with empty text. The adapter draws this item from its
                    // kind rather than its text, and onSureChoose continues the flow from it.
                    mSpeakList.add(MsgBean(2, true, "", true))
                    aiSpeakAdapter?.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.rv_speak)?.postDelayed({
                        findViewById<RecyclerView>(R.id.rv_speak)!!.scrollToPosition(aiSpeakAdapter!!.itemCount - 1)
                    }, 160)
                }
                4 -> {

                    aiSpeakAdapter?.notifyDataSetChanged()
                    sendEmptyMessageDelayed(5, 1000)
                    findViewById<RecyclerView>(R.id.rv_speak)?.postDelayed({
                        findViewById<RecyclerView>(R.id.rv_speak)!!.scrollToPosition(aiSpeakAdapter!!.itemCount - 1)
                    }, 160)
                }
                5 -> {
                    // Identity type 1, 2 or 3 picks the opening clause; any other value, including
                    // the initial 0, gives an empty string.
                    var s2 = when (mAiIdentityType) {
                        1 -> "原来你是在校学生状态呀，那可拥有了充足的备考时间呢，"
                        2 -> "原来你是在职备考状态呀，兼顾工作和学习真的很辛苦呢，"
                        3 -> "原来你是全职备考状态呀，真佩服你破斧沉舟的勇气呢，"
                        else -> ""
                    }

                    var s1 = when (mAiExperienceType) {
                        1 -> "初次备考不用担心跟不上学习进度，我们一起配合定能上岸可期！"
                        2 -> "有相关备考经验想必是想重新系统学习知识点，我们一起配合定能上岸可期！"
                        3 -> "备考经验丰富看来想要在知识点能力上再次提升，我们一起配合定能上岸可期！"
                        else -> ""
                    }
                    // For example, identity 2 and experience 1 join the in-service clause, the
                    // first-time clause, a newline and the assessment prompt. If both types are
                    // unmatched, only the newline and the prompt remain.
                    mSpeakList.add(MsgBean(1, true, s2 + s1+"\n首先你需要完成一次初始测评，让智学君先了解你的基础情况。", true))
                    aiSpeakAdapter?.notifyDataSetChanged()
                    sendEmptyMessageDelayed(6, 1000)
                    findViewById<RecyclerView>(R.id.rv_speak)?.postDelayed({
                        findViewById<RecyclerView>(R.id.rv_speak)!!.scrollToPosition(aiSpeakAdapter!!.itemCount - 1)
                    }, 160)
                }
                6 -> {
                    // Kind 3 item, from which onStartTestClick continues the flow.
                    mSpeakList.add(MsgBean(3, true, "", true))
                    aiSpeakAdapter?.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.rv_speak)?.postDelayed({
                        findViewById<RecyclerView>(R.id.rv_speak)!!.scrollToPosition(aiSpeakAdapter!!.itemCount - 1)
                    }, 160)
                }
                7 -> {
                    aiSpeakAdapter?.notifyDataSetChanged()
                    sendEmptyMessageDelayed(8, 1000)
                    findViewById<RecyclerView>(R.id.rv_speak)?.postDelayed({
                        findViewById<RecyclerView>(R.id.rv_speak)!!.scrollToPosition(aiSpeakAdapter!!.itemCount - 1)
                    }, 160)
                }
                8 -> {
                    // Kind 4 item, from which onStartSubjectTestClick continues the flow.
                    mSpeakList.add(MsgBean(4, true, "", true))
                    aiSpeakAdapter?.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.rv_speak)?.postDelayed({
                        findViewById<RecyclerView>(R.id.rv_speak)!!.scrollToPosition(aiSpeakAdapter!!.itemCount - 1)
                    }, 160)
                }
            }
        }
    }
    /**
     * These fields stay at their defaults until onSureChoose and onStartTestClick set them. Step 5
     * and putUserInformation read whatever values they hold at that time.
     */
    var mAiIdentityType=0
    var mAiExperienceType=0
    var mAiTvIdentityType=""
    var mAiTvExperienceType=""
    var answerType = 0
    /**
     * doAiTest receives answerType from the dialog callback. The server gets the course's
     * fkAiUserInfo as id, the two choice texts joined by a comma (for example "A,B"), and the
     * answer type as a string such as "1".
     */
    fun putUserInformation(doAiTest: Int, subjectName:String) {


        // Tagged with delegate and handled through LoaderNetCallBacks with delegate and true.
        OkGo.post<PublicBean<CourseDetailsBean>>(Address.URI_AI_COURSE_SAVE_USER)
                .params("id", mCourseInfo!!.fkAiUserInfo)
                .params("userInformation", mAiTvIdentityType+","+ mAiTvExperienceType)
                .params("answerType", doAiTest.toString())
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<PublicBean<CourseDetailsBean>>(delegate, true) {
                    override fun onResult(result: PublicBean<CourseDetailsBean>) {
                        if (result.success) {
                            // AI_ROBOT_FIRST_TEST is passed straight through to DaiLiTwoActivity; answerType here
                            // is the same value as doAiTest.
                            DaiLiTwoActivity.newInstance(this@CourseDetailsAiSecondActivity, DaiLiTwoActivity.AI_ROBOT_FIRST_TEST, mCourseInfo!!,subjectName,answerType)
                            // Marks the first chat as done, closes CourseDetailsAiFirstActivity
                            // through ActivityStack and then this screen, so going back does not
                            // return to the chat.
                            SpUtils.putIsFirstSpeak(true)
                            ActivityStack.getInstance().finishActivity(CourseDetailsAiFirstActivity::class.java)
                            finish()
                        } else {
                            // A failed result and a network error show the same toast and leave
                            // the screen open, so the user can confirm the dialog again.
                            ToastUtils.showToast("信息保存失败，请稍后重试")
                        }
                    }

                    override fun onError(response: Response<PublicBean<CourseDetailsBean>>?) {
                        ToastUtils.showToast("信息保存失败，请稍后重试")
                    }
                })
    }

}
