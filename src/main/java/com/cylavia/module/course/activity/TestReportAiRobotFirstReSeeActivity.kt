/*
 * Hosts the AI robot test report screen. It sets the orientation, inflates a layout with one
 * container, and loads TestReportAiRobotDelegate as the root fragment, using values read from the
 * launching intent. startAction writes the extras and initData reads them back with the same keys,
 * so the two must be changed together.
 */
package com.cylavia.module.course.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.pritanex.ui.test_report.TestReportAiRobotDelegate
import com.cylavia.core.R
import com.cylavia.model.MyAiCourseBean
import me.yokeyword.fragmentation.SupportActivity

class TestReportAiRobotFirstReSeeActivity : SupportActivity() {

    private var fkAiUserInfo:Int = -1
    private var subjectId:Int = -1
    private var paperName: String = ""

    companion object {
        const val KEY_PAPER_ID = "KEY_PAPER_ID"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_IS_FIRST = "KEY_IS_FIRST"
        const val KEY_AI_ROBOT_DATA = "KEY_AI_ROBOT_DATA"


        /**
         * Four extras use the KEY_ constants and three use literal names, and initData reads each
         * one with the matching key; a null context starts nothing.
         */
        fun startAction(context: Context?, paperId: Int, recordId: Int, data: MyAiCourseBean.MyAiLiveListBean, fkAiUserInfo:Int,
                        paperName:String, subjectId:Int, isFirst:Boolean){
            val intent = Intent(context, TestReportAiRobotFirstReSeeActivity::class.java)
            intent.putExtra(KEY_PAPER_ID, paperId)
            intent.putExtra(KEY_RECORD_ID, recordId)
            intent.putExtra(KEY_AI_ROBOT_DATA, data)
            intent.putExtra("paperName", paperName)
            intent.putExtra("fkAiUserInfo", fkAiUserInfo)
            intent.putExtra("subjectId", subjectId)
            intent.putExtra(KEY_IS_FIRST, isFirst)
            context?.startActivity(intent)
        }
    }

    private var mPaperId = 0
    private var mRecordId = 0
    private var mIsFirst = false
    private lateinit var mData:MyAiCourseBean.MyAiLiveListBean


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isTablet resource decides the orientation: tablets leave it to the system, and
        // phones are locked to portrait.
        if(resources.getBoolean(R.bool.isTablet)){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }else{
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(com.cylavia.academy.R.layout.activity_airobot_first_resee_report)

        initView()
    }

    /**
     * Must run after setContentView, because loadRootFragment places the fragment into the
     * framelayout container from that layout.
     */
    fun initView(){
        initData()
    }

    fun initData(){
        // Missing int extras fall back to -1, and a missing isFirst falls back to false; a missing
        // paperName becomes the text "null" through toString, and a missing robot data extra makes
        // the cast throw.
        mIsFirst = intent?.getBooleanExtra(KEY_IS_FIRST,false)?: false
        mPaperId = intent.getIntExtra(KEY_PAPER_ID, -1)
        fkAiUserInfo = intent.getIntExtra("fkAiUserInfo", -1)
        subjectId = intent.getIntExtra("subjectId", -1)
        mRecordId = intent.getIntExtra(KEY_RECORD_ID, -1)
        paperName = intent?.getStringExtra("paperName").toString()
        // The delegate takes these values by position, with the literals 0, false, null and false
        // filling the remaining slots.
        mData = intent.getSerializableExtra(KEY_AI_ROBOT_DATA) as MyAiCourseBean.MyAiLiveListBean
        //加载报告页
        loadRootFragment(com.cylavia.academy.R.id.framelayout, TestReportAiRobotDelegate.newInstance(subjectId, paperName, 0, mPaperId, mRecordId, false, mIsFirst, null, mData, fkAiUserInfo, false))
    }
}
