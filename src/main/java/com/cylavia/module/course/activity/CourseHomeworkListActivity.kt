/*
 * Shows one course's homework as a pull-to-refresh list without paging. The course id and name
 * come from intent extras, and CourseHomeworkListPresenter loads the list, then calls back
 * onGetCourseHomeworkListSuccess or onGetCourseHomeworkListFail. A local broadcast with
 * INTENT_FILTER_FINISH_HOMEWORK starts the same reload. Tapping an item opens
 * CourseHomeworkContainerActivity in one of two modes.
 */
package com.cylavia.module.course.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.CourseHomeworkListAdapter
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseDetailsBean
import kotlinx.android.synthetic.main.activity_course_homework_list.*

class CourseHomeworkListActivity : BaseActivity() {

    companion object {

        /**
         * These extras are read back in initData, where a missing id falls back to 0 and a missing
         * name to an empty string.
         */
        const val KEY_COURSE_ID = "KEY_COURSE_ID"
        const val KEY_COURSE_NAME = "KEY_COURSE_NAME"

        /**
         * Any local broadcast with this action reloads the list while the screen is registered.
         */
        const val INTENT_FILTER_FINISH_HOMEWORK = "INTENT_FILTER_FINISH_HOMEWORK"

        /**
         * When context is null, no activity is started.
         */
        fun startAction(context: Context?, courseId: Int, courseName: String) {
            val intent = Intent(context, CourseHomeworkListActivity::class.java)
            intent.putExtra(KEY_COURSE_ID, courseId)
            intent.putExtra(KEY_COURSE_NAME, courseName)
            context?.startActivity(intent)
        }
    }

    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var refreshReceiver: BroadcastReceiver

    private var mCourseId: Int = 0
    private var mCourseName: String = ""

    private lateinit var mPresenter: CourseHomeworkListPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_homework_list)
        initView()
        // initData must run before registerRefreshReceiver, because the receiver calls mPresenter,
        // which initData creates.
        initData()
        registerRefreshReceiver()
    }

    private fun registerRefreshReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        refreshReceiver = object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                // The intent's content is ignored, so each matching broadcast just repeats the
                // request.
                mPresenter.getCourseHomeworkList(SpUtils.getUserId(), mCourseId)
            }
        }
        val filter = IntentFilter()
        filter.addAction(INTENT_FILTER_FINISH_HOMEWORK)
        localBroadcastManager.registerReceiver(refreshReceiver, filter)
    }

    private fun initView() {
        tl_title.setOnBackClickListener { finish() }
        tl_title.setOnConfirmClickListener { HomeworkQRCodeActivity.newAction(this) }
        rv_homework.setRefreshAndNoPagingState()
        // The lambda reads mPresenter only when a refresh fires, so setting it later in initData
        // is enough.
        rv_homework.setOnRefreshListener { mPresenter.getCourseHomeworkList(SpUtils.getUserId(), mCourseId) }
    }

    private fun initData() {
        mCourseId = intent.getIntExtra(KEY_COURSE_ID, 0)
        mCourseName = intent.getStringExtra(KEY_COURSE_NAME) ?: ""

        mPresenter = CourseHomeworkListPresenter(this)
        mPresenter.getCourseHomeworkList(SpUtils.getUserId(), mCourseId)
    }

    fun onGetCourseHomeworkListSuccess(courseHomework: ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean>) {
        rv_homework.setRefreshing(false)
        // The adapter and its click listener are built on the first success only; later results
        // just replace its data, keeping only items whose appCourseHomeWorkVo is not null.
        if (rv_homework.adapter == null) {
            val adapter = CourseHomeworkListAdapter(this)
            adapter.setOnItemClickListener { p ->
                val bean = adapter.getData(p)
                val homework = bean.appCourseHomeWorkVo
                val intent = Intent(this, CourseHomeworkContainerActivity::class.java)
                // If isDone is 3, the intent carries TYPE_LOOK_PARSER with the record id and
                // category; any other value uses TYPE_START_TEST with the paper, course, chapter
                // and teacher details.
                if (homework.isDone == 3) { // 已完成
                    intent.putExtra("KEY_TYPE", CourseHomeworkContainerActivity.TYPE_LOOK_PARSER)
                    intent.putExtra("KEY_RECORD_ID", homework.recordId)
                    intent.putExtra("KEY_CATEGORY", homework.fkExamV2PaperCategroy)
                } else {
                    intent.putExtra("KEY_TYPE", CourseHomeworkContainerActivity.TYPE_START_TEST)
                    intent.putExtra("KEY_PAPER_ID", homework.fkExamV2PaperMain)
                    intent.putExtra("KEY_COURSE_ID", mCourseId)
                    intent.putExtra("KEY_COURSE_NAME", mCourseName)
                    intent.putExtra("KEY_CHAPTER_ID", bean.id)
                    // The label uses the one-based indices from the presenter, so parentIndex 2
                    // and childIndex 3 put 2 and 3 before the section name.
                    intent.putExtra("KEY_CHAPTER_NAME", "第" + bean.parentIndex + "章第" + bean.childIndex + "节" + bean.name)
                    intent.putExtra("KEY_TEACHER_ID", bean.teacherId)
                    intent.putExtra("KEY_TEACHER_NAME", bean.teacherName)
                }
                startActivity(intent)
            }
            rv_homework.adapter = adapter
        }
        (rv_homework.adapter as CourseHomeworkListAdapter).setData(courseHomework.filter { it.appCourseHomeWorkVo != null })
    }

    fun onGetCourseHomeworkListFail(msg: String) {
        // The spinner also stops here, so a failed refresh doesn't leave it running.
        rv_homework.setRefreshing(false)
        ToastUtils.showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreate, so the receiver is unregistered once the
        // screen is gone.
        localBroadcastManager.unregisterReceiver(refreshReceiver)
    }

}
