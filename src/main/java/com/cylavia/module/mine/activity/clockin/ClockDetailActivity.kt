/*
 * Shows the detail screen of a clock-in course. It reads a course id and a type string from its
 * launch intent, then fetches the course detail by posting the user id, the course id and the
 * selected tab (mCheckType) to Address.URL_CLOCK_DETAIL. The type string decides which tabs are
 * offered and whether the first fragment is TodayTaskDelegate or LockTaskDelegate. Each tab click
 * sets mCheckType, toggles the underline views and fetches again, and each response swaps the
 * fragment, toggles the fourth shortcut and refills a two-column task grid. Tapping a task opens
 * PunchInTaskActivity, and onResume refetches when a stored preference flag is set.
 */
package com.cylavia.module.mine.activity.clockin

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.lzy.okgo.OkGo
import com.pritanex.utils.SpUtils
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.adapter.clocktask.ClockTaskDetailAdapter
import com.cylavia.academy.R
import com.cylavia.core.R as CoreR
import com.cylavia.core.url.Address
import com.cylavia.model.PublicBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.model.clock.ClockDetailCouseBean.ClockCourseBean.ClockTaskListListBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.DaiLiTwoActivity
import com.nzh.common.R as CommonR

import me.yokeyword.fragmentation.SupportActivity

class ClockDetailActivity : SupportActivity() {

    /**
     * Course part of the latest response. The fourth shortcut passes it to DaiLiTwoActivity, and
     * its courseName goes to PunchInTaskActivity, so both receive null until the first response
     * arrives.
     */
    var clockCourse: ClockDetailCouseBean.ClockCourseBean? = null

    /**
     * Read from the "courseId" extra (0 when absent), possibly replaced in onResume, and sent as
     * the "id" request parameter.
     */
    private var mCourseId: Int = 0
    /**
     * Checked only with contains, so a value such as "13" shows today's tab and also offers the
     * unlock tab.
     */
    private var mType: String = ""

    /**
     * 1、今日待做 2、解锁任务
     */
    private var mCheckType: Int = 0
    /**
     * Whole entity of the latest response, handed to whichever delegate is created.
     */
    private var clockDetail: ClockDetailCouseBean? = null

    /**
     * 解锁任务
     */
    private var mLockTaskDelegate: LockTaskDelegate? = null

    /**
     * 今日待做
     */
    private var mTodayTaskDelegate: TodayTaskDelegate? = null
    /**
     * Stays true until the first response, so setDefaultFragment runs exactly once.
     */
    private var isFirst = true
    /**
     * Reused buffer holding only the tasks whose attribute name matched an icon. It is cleared on
     * each response, so repeated fetches do not pile up duplicates.
     */
    var mClockTaskListList: MutableList<ClockTaskListListBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.getBoolean(CoreR.bool.isTablet)) {
            //平板不限制方向
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            //竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_clock_detail)
        // initData must follow initView because it relabels the views and issues the first request
        // with the mCheckType it chooses.
        initView()
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view: View? -> finish() }
        findViewById<View>(R.id.img_me_lm1).setOnClickListener { view: View? ->
            TaskRecordActivity.startAction(
                this@ClockDetailActivity,
                mCourseId,
                SpUtils.getUserId(),
                ""
            )
        }
        findViewById<View>(R.id.img_me_lm2).setOnClickListener { view: View? ->
            ClassmateActivity.startAction(
                this@ClockDetailActivity,
                mCourseId
            )
        }
        findViewById<View>(R.id.img_me_lm3).setOnClickListener { view: View? ->
            MyClockRankingActivity.startAction(
                this@ClockDetailActivity,
                mCourseId
            )
        }
        findViewById<View>(R.id.img_me_lm4).setOnClickListener { view: View? ->
            DaiLiTwoActivity.newInstance(
                this@ClockDetailActivity,
                DaiLiTwoActivity.MODE_MY_TASK_ERROR,
                clockCourse
            )
        }
        // tv_type1 can carry either label, so mCheckType comes from its current text: "今日待做" gives
        // 1 and anything else gives 2. real_sl is its underline and real_sl2 belongs to tv_type2.
        findViewById<TextView>(R.id.tv_type1).setOnClickListener { view: View? ->
            findViewById<View>(R.id.real_sl).visibility = View.VISIBLE
            findViewById<View>(R.id.real_sl2).visibility = View.GONE
            if ((findViewById<View>(R.id.tv_type1) as TextView).text.toString() == "今日待做") {
                mCheckType = 1
            } else {
                mCheckType = 2
            }
            (findViewById<View>(R.id.tv_type1) as TextView).setTextColor(
                resources.getColor(
                    R.color.c_font
                )
            )
            getData()
        }
        // tv_type2 always selects the unlock tab, whatever tv_type1 shows.
        findViewById<View>(R.id.tv_type2).setOnClickListener { view: View? ->
            mCheckType = 2
            findViewById<View>(R.id.real_sl).visibility = View.GONE
            findViewById<View>(R.id.real_sl2).visibility = View.VISIBLE
            getData()
        }
        // tv_type3 always selects today's tasks and reuses tv_type1's underline.
        findViewById<TextView>(R.id.tv_type3).setOnClickListener { view: View? ->
            mCheckType = 1
            findViewById<View>(R.id.real_sl).visibility = View.VISIBLE
            findViewById<View>(R.id.real_sl2).visibility = View.GONE
            getData()
        }
        (findViewById<View>(R.id.recy_task_list) as NoScrollRecyclerView).itemAnimator.apply {
            (this as SimpleItemAnimator).supportsChangeAnimations = false
        }
        (findViewById<View>(R.id.recy_task_list) as NoScrollRecyclerView).isNestedScrollingEnabled =
            false
        findViewById<NoScrollRecyclerView>(R.id.recy_task_list).layoutManager =
            GridLayoutManager(this@ClockDetailActivity, 2)
        findViewById<View>(R.id.recy_task_list).isFocusableInTouchMode = false
    }

    private fun initData() {
        mCourseId = intent.getIntExtra("courseId", 0)
        // A missing extra becomes the text "null", because toString on a null String? yields that.
        // It contains no digit, so it falls into the unlock branch.
        mType = intent.getStringExtra("type").toString()
        //1、今日待做 2、解锁任务
        //只有1跟2显示今日待做，否则都是解锁任务
        if (mType.contains("1") || mType.contains("2")) {
            mCheckType = 1
            findViewById<TextView>(R.id.tv_type1).text = "今日待做"
            findViewById<TextView>(R.id.tv_type1).setTextColor(
                resources.getColor(
                    R.color.c_font
                )
            )
            // Hidden first; it is shown again below only when the type also contains "3".
            findViewById<View>(R.id.tv_type2).visibility = View.GONE
            if (mType.contains("3")) {
                findViewById<TextView>(R.id.sl_real_test).text = "解锁任务"
                findViewById<TextView>(R.id.sl_real_test).setTextColor(
                    resources.getColor(
                        CommonR.color.c_font_1
                    )
                )
                findViewById<View>(R.id.tv_type2).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.tv_type2).visibility = View.GONE
            }
        } else {
            mCheckType = 2
            findViewById<TextView>(R.id.tv_type1).text = "解锁任务"
            findViewById<TextView>(R.id.tv_type1).setTextColor(
                resources.getColor(
                    R.color.c_font
                )
            )
            findViewById<View>(R.id.tv_type2).visibility = View.GONE
            findViewById<View>(R.id.lin_jingpin).visibility = View.GONE
        }
        getData()
    }

    /**
     * Runs only from the first response, after clockDetail is set. It picks the delegate by the
     * same mType test that initData used to set mCheckType, so on that first pass initResult
     * replaces it with the same kind of delegate.
     */
    private fun setDefaultFragment() {
        val transaction = this.supportFragmentManager.beginTransaction()
        if (mType.contains("1") || mType.contains("2")) {
            mTodayTaskDelegate = TodayTaskDelegate.newInstance(clockDetail!!)
            // commitAllowingStateLoss lets the commit go through even when the response lands
            // after the activity state was saved. The cost is that the change is not restored
            // later.
            transaction.add(R.id.framelayout, mTodayTaskDelegate!!).commitAllowingStateLoss()
        } else {
            mLockTaskDelegate = LockTaskDelegate.newInstance(clockDetail!!)
            transaction.add(R.id.framelayout, mLockTaskDelegate!!).commitAllowingStateLoss()
        }
    }

    //打卡详情
    private fun getData() {
        // Tagged with the activity so the request can be found by tag. The overridden before,
        // after and error hooks are empty, so only onResult changes the screen.
        OkGo.post<PublicBean<ClockDetailCouseBean>>(Address.URL_CLOCK_DETAIL).tag(this)
            .params("fkClockUserId", SpUtils.getUserId())
            .params("id", mCourseId)
            .params("type", mCheckType)
            .execute(object : SimpleJsonCallback<PublicBean<ClockDetailCouseBean>, ClockDetailActivity>(this, false, null, null, null) {
                override fun onResult(response: PublicBean<ClockDetailCouseBean>) {
                    initResult(response)
                }

                override fun afterBefore() {
                }

                override fun afterAll() {
                }

                override fun afterError() {
                }
            })
    }

    /**
     * Fills the screen from one response in this order: store the course and entity, create the
     * first fragment once, swap in the fragment for mCheckType, then set the shortcut visibility,
     * the title and the task grid.
     */
    private fun initResult(response: PublicBean<ClockDetailCouseBean>) {
        clockCourse = response.entity.clockCourse
        clockDetail = response.entity
        if (isFirst) {
            setDefaultFragment()
            isFirst = false
        }
        val transaction = supportFragmentManager.beginTransaction()
        // replace drops whatever sits in framelayout, so each tab switch or refetch gets a new
        // delegate built from the fresh entity. The commit runs even when nothing was queued.
        if (mCheckType == 1) {
            if (clockDetail != null) {
                mTodayTaskDelegate = TodayTaskDelegate.newInstance(clockDetail!!)
                transaction.replace(R.id.framelayout, mTodayTaskDelegate!!)
            }
            transaction.commitAllowingStateLoss()
        } else {
            if (clockDetail != null) {
                mLockTaskDelegate = LockTaskDelegate.newInstance(clockDetail!!)
                transaction.replace(R.id.framelayout, mLockTaskDelegate!!)
            }
            transaction.commitAllowingStateLoss()
        }
        // Only the exact string "0" hides the shortcut; a null course or any other value shows it.
        if (clockCourse?.courseHomeModule == "0") {
            findViewById<View>(R.id.img_me_lm4).visibility = View.GONE
        } else {
            findViewById<View>(R.id.img_me_lm4).visibility = View.VISIBLE
        }
        val tv = findViewById<View>(R.id.tv_detail_name) as TextView
        tv.text = clockCourse?.courseName
        val list = clockCourse?.clockTaskListList
        // An empty or missing list hides lin_jingpin. Otherwise a new adapter is built and
        // attached on every response.
        if (list != null && list.size > 0) {
            findViewById<View>(R.id.lin_jingpin).visibility = View.VISIBLE
            val clockTaskDetailAdapter = ClockTaskDetailAdapter(this)
            mClockTaskListList.clear()
            for (task in list) {
                // Each of the eleven known attribute names gets its icon written into the task
                // itself before the task is added. Any other name matches no branch, so that task
                // is left out of the grid.
                when (task.taskAttributeName) {
                    "专项测评" -> {
                        task.imgPic = R.mipmap.rank_zhuanxiangceping
                        mClockTaskListList.add(task)
                    }
                    "名师直播" -> {
                        task.imgPic = R.mipmap.rank_mingshizhibo
                        mClockTaskListList.add(task)
                    }
                    "学习笔记" -> {
                        task.imgPic = R.mipmap.rank_xuexibiji
                        mClockTaskListList.add(task)
                    }
                    "字帖训练" -> {
                        task.imgPic = R.mipmap.rank_zitiexunlian
                        mClockTaskListList.add(task)
                    }
                    "日常累计" -> {
                        task.imgPic = R.mipmap.rank_richangjilei
                        mClockTaskListList.add(task)
                    }
                    "每周申论" -> {
                        task.imgPic = R.mipmap.rank_meizhoushenlun
                        mClockTaskListList.add(task)
                    }
                    "范文借鉴" -> {
                        task.imgPic = R.mipmap.rank_fanwenjiejian
                        mClockTaskListList.add(task)
                    }
                    "课前点播" -> {
                        task.imgPic = R.mipmap.rank_keqiandianbo
                        mClockTaskListList.add(task)
                    }
                    "课后作业" -> {
                        task.imgPic = R.mipmap.rank_kehouzuoye
                        mClockTaskListList.add(task)
                    }
                    "阶段模考" -> {
                        task.imgPic = R.mipmap.rank_jieduanmokao
                        mClockTaskListList.add(task)
                    }
                    "错题合集" -> {
                        task.imgPic = R.mipmap.rank_cuotiheji
                        mClockTaskListList.add(task)
                    }
                }
            }
            clockTaskDetailAdapter.setData(mClockTaskListList)
            findViewById<NoScrollRecyclerView>(R.id.recy_task_list).adapter = clockTaskDetailAdapter
            // Positions refer to the filtered list given to setData, so the tapped task is read
            // back through the adapter rather than from list.
            clockTaskDetailAdapter.setOnItemClickListener { position: Int ->
                val taskListListBean = clockTaskDetailAdapter.getData(position)
                PunchInTaskActivity.startAction(
                    this@ClockDetailActivity,
                    mCourseId,
                    taskListListBean.id,
                    taskListListBean.taskType,
                    clockCourse?.courseName
                )
            }
        } else {
            findViewById<View>(R.id.lin_jingpin).visibility = View.GONE
        }
    }

    /**
     * The flag is not set in this class. It is cleared before the fetch so the refresh happens
     * once per set, and the course id is switched to the stored one before the request.
     */
    override fun onResume() {
        super.onResume()
        if (SpUtils.getIsClockTask()) {
            SpUtils.putIsClockTask(false)
            mCourseId = SpUtils.getFkClockCourseId().toInt()
            getData()
        }
    }

    companion object {
        /**
         * Builds the intent that initData reads: an int "courseId" and a String "type". A null
         * context starts nothing.
         */
        fun startAction(context: Context?, courseId: Int, type: String) {
            val intent = Intent(context, ClockDetailActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }
    }
}
