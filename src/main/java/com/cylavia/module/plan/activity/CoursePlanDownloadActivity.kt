/*
 * Shows a course's lessons as a checklist for downloading videos, then queues download tasks for
 * the checked ones. Each time the screen resumes, initData reads the course passed in the intent
 * and builds one row per child lesson. It matches each row against the downloader's finished and
 * running tasks by path, and refreshChapterState gives each row its state code. The select-all,
 * per-row and confirm handlers read and change that same list through the adapter, while
 * mIsAllCheck keeps the select-all icon in step with the rows.
 */
package com.cylavia.module.plan.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.RotateAnimation

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.woblog.android.downloader.domain.DownloadInfo

import com.cylavia.academy.R
import com.cylavia.adapter.CourseDownloadChapterAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.course.activity.CourseDownloadResultActivity
import com.cylavia.utils.CommonUtils

import cpm.nzh.core.utils.LGUtil
import cpm.nzh.core.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_course_download.*


class CoursePlanDownloadActivity : BaseActivity() {

    private var mChapterAdapter: CourseDownloadChapterAdapter? = null
    // Mirrors the select-all icon; it is set by the select-all button and recomputed on each row
    // click.
    private var mIsAllCheck: Boolean = false
    // Holds the downloader's finished and running tasks, and is rebuilt on every initData so each
    // row can be linked to its task by path.
    private val mAllDownloadInfo: ArrayList<DownloadInfo> = ArrayList()

    companion object {
        // The course goes into the "courseInfo" extra that initData reads back; with a null
        // context nothing is started.
        fun startAction(context: Context?, courseInfo: CourseDetailsBean?) {
            val intent = Intent(context, CoursePlanDownloadActivity::class.java)
            intent.putExtra("courseInfo", courseInfo)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_download)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding here rather than in onCreate lets task progress made elsewhere, such as on
        // the download result screen, show up when the user comes back.
        initData()
    }

    private fun initView() {
        iv_back.setOnClickListener {
            finish()
        }

        // Turning off change animations stops rows from cross-fading on every data refresh; the
        // cast needs the default SimpleItemAnimator subclass.
        val itemAnimator: RecyclerView.ItemAnimator? = rv_course_chapter.itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_course_chapter.isFocusableInTouchMode = false
        rv_course_chapter.layoutManager = LinearLayoutManager(this)

        // Rows in state 0 or 1 all flip to the opposite of the current flag, and every other row
        // is unchecked whatever the flag is.
        ll_choose_all.setOnClickListener {
            //可下载的视频（state 为 0 或 1）全选或全不选，其余取消勾选
            var allChapter = mChapterAdapter?.getAllData()
            LGUtil.v("???")
            var hasFinishVideo = false
            allChapter?.forEachIndexed { _, it ->
                if (it.state == 0 || it.state == 1) {
                    it.isCheck = !mIsAllCheck
                    hasFinishVideo = true
                } else {
                    it.isCheck = false
                }

            }
            mChapterAdapter?.notifyDataSetChanged()

            // With no selectable rows, the flag and icon stay as they were and only the toast
            // appears.
            if (hasFinishVideo) {
                mIsAllCheck = !mIsAllCheck
                setAllCheckIcon()
            } else {
                CommonUtils.showToast("暂无可下载视频")
            }
        }

        //确认下载
        tv_confirm_download.setOnClickListener {
            // Only checked rows without a running task (state 4) get a task. The first row with no
            // usable source stops the loop, and tasks already made for earlier rows are kept.
            var allChapter = mChapterAdapter?.getAllData()
            var hasCheck = false
            allChapter?.forEachIndexed { index, it ->
                if (it.isCheck && it.state != 4) {
                    //直播视频
                    if (it.courseVideoType == 1) {
                            // A live lesson needs a replay record id that is neither empty nor
                            // "0"; a plain on-demand lesson needs the same of its video url.
                            if (null == it.recordId || TextUtils.isEmpty(it.recordId) || TextUtils.equals("0", it.recordId)) {
                                ToastUtils.showShort("${it.name}，暂无法下载")
                                return@setOnClickListener
                            }
                            mChapterAdapter?.createVideoDownloadTask(it, index)
                    } else {
                        //普通点播视频
                        if (null == it.videourl || TextUtils.isEmpty(it.videourl) || TextUtils.equals("0", it.videourl)) {
                            ToastUtils.showShort("${it.name}，暂无法下载")
                            return@setOnClickListener
                        }
                        mChapterAdapter?.createVideoDownloadTask(it, index)
                    }
                    hasCheck = true
                }
            }
            // When at least one task was queued, the entry to the download manager gets a dot and
            // a shaking animation until it is tapped.
            if (hasCheck) {
                iv_manage_dot.visibility = View.VISIBLE
                var shake = shakeAnimation()
                tv_addition_button.setAnimation(shake)
                shake.start()
            } else {
                CommonUtils.showToast("请勾选需要下载的视频")
            }
        }

        // Opening the result screen also clears the dot and stops the shake, so both show only for
        // downloads queued since the last visit.
        tv_addition_button.setOnClickListener {
            CourseDownloadResultActivity.startAction(this, 0, true)
            iv_manage_dot.visibility = View.GONE
            if (tv_addition_button.animation != null) {
                tv_addition_button.animation.cancel()
                tv_addition_button.setAnimation(null)
            }
        }
    }

    private fun shakeAnimation(): Animation {
        // The view turns about its own centre up to 10 degrees. CycleInterpolator(5) swings it
        // back and forth five times in each 3000 ms cycle (600 ms per swing), and the cycle
        // repeats forever.
        val animation = RotateAnimation(0.0f, 10.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.interpolator = CycleInterpolator(5.0f)
        animation.repeatCount = Animation.INFINITE
        animation.duration = 3000
        return animation
    }


    private fun setAllCheckIcon() {
        if (mIsAllCheck) {
            iv_choose_all.setBackgroundResource(R.mipmap.choose_mark)
        } else {
            iv_choose_all.setBackgroundResource(R.drawable.unchoose_mark)
        }
    }

    private fun initData() {
        // Clearing first stops tasks from being added twice when onResume runs again.
        this.mAllDownloadInfo.clear()

        var singleCourse = (intent.getSerializableExtra("courseInfo")) as CourseDetailsBean?

        //查询全部下载任务
        if (null != singleCourse) {
            // Finished tasks and running tasks both go into the list, so a row can match a task in
            // either stage.
            var downloader = AcademyApplication.downloader
            if (null != downloader) {
                this.mAllDownloadInfo.addAll(downloader.findAllDownloaded())
                this.mAllDownloadInfo.addAll(downloader.findAllDownloading())
            }

            var courseList = ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean>()
            singleCourse.fKpoints?.let {
                if (!it.isEmpty()) {
                    //先把章节数据放进去

                    it.forEachIndexed { parentIndex, item ->
                        item.childKpoints?.forEachIndexed { childIndex, childItem ->
                            childItem.parentIndex = parentIndex + 1
                            // Both indices are 1-based: the first child of the second chapter gets
                            // parentIndex 2 and childIndex 1.
                            childItem.childIndex = childIndex + 1

                            childItem.parentName = item.name
                            childItem.courseName = singleCourse?.courseInfo!!.name
                            // The course logo is used when it is not empty, and the package logo
                            // otherwise. A value that starts with "http" is kept as it is;
                            // anything else gets the fixed host prefix, so "/img/a.png" becomes
                            // that prefix plus "/img/a.png".
                            childItem.courseLogo =
                                if (TextUtils.isEmpty(singleCourse?.courseInfo!!.logo)) {
                                    if (null != singleCourse?.courseInfo!!.packageLogo && singleCourse?.courseInfo!!.packageLogo!!.startsWith("http")) {
                                        singleCourse?.courseInfo!!.packageLogo
                                    } else {
                                        "https://static.course-cdn.example" + singleCourse?.courseInfo!!.packageLogo
                                    }
                                } else {
                                    if (null != singleCourse?.courseInfo!!.logo && singleCourse?.courseInfo!!.logo!!.startsWith("http")) {
                                        singleCourse?.courseInfo!!.logo
                                    } else {
                                        "https://static.course-cdn.example" + singleCourse?.courseInfo!!.logo
                                    }
                                }

                            childItem.isok = singleCourse?.courseInfo!!.isok
                            childItem.isOpen = false

                            courseList.add(childItem)
                            var videoPath = ""
                            //如果是直播视频
                            var isLiveVideo = childItem.courseVideoType == 1

                            //下载路径中的名称，去掉斜杠
                            var videoName = "${childItem.courseId}￥${childItem.courseName}￥${childItem.parentName}￥${childItem.name}"
                            // Slashes are stripped so the name does not add folder levels to the
                            // path, e.g. courseId 12 and names "A", "B/C" and "D" give
                            // "12￥A￥BC￥D".
                            if (videoName.contains("/")) {
                                videoName = videoName.replace("/", "")
                                com.cylavia.core.utils.log.LGUtil.v("有/")
                            }
                            if (videoName.contains("\\")) {
                                videoName = videoName.replace("\\", "")
                                com.cylavia.core.utils.log.LGUtil.v("有\\")
                            }

                            // Only live lessons can clear this flag, and only while they are live
                            // or not yet started; on-demand lessons keep it true.
                            var shouldDownload = true
                            if (isLiveVideo) {
                                var liveTimeBuffer = StringBuffer()
                                var whitespace = Regex("\\s+")
                                // The label is built only when each time splits on whitespace into
                                // exactly two parts and the date into three dash parts; otherwise
                                // it holds just the status tag.
                                if (!TextUtils.isEmpty(childItem.liveStartTime) && !TextUtils.isEmpty(childItem.liveEndTime)) {
                                    var splitStartTime = whitespace.split(childItem.liveStartTime)
                                    var splitEndTime = whitespace.split(childItem.liveEndTime)
                                    //直播时间格式：x月x日 xx:xx ~ xx:xx
                                    if (splitStartTime.size == 2 && splitEndTime.size == 2) {
                                        var splitStartDate = splitStartTime[0].split("-")
                                        if (splitStartDate.size == 3) {
                                            liveTimeBuffer.apply {
                                                append(splitStartDate[1])
                                                append("月")
                                                append(splitStartDate[2])
                                                append("日")
                                                append(" ")
                                                // Cutting the last three characters turns an
                                                // HH:mm:ss time into HH:mm, giving a label such as
                                                // "MM月dd日 HH:mm ~ HH:mm [看回放]".
                                                append(splitStartTime[1].substring(0, splitStartTime[1].length - 3))
                                                append(" ")
                                                append("~")
                                                append(" ")
                                                append(splitEndTime[1].substring(0, splitEndTime[1].length - 3))
                                                append(" ")
                                            }
                                        }
                                    }
                                }
                                //按直播状态追加标签，只有回放可以下载
                                when (childItem.livePlayStatu) {
                                    // Status 1 (live) and 2 (not started) cannot be downloaded;
                                    // any other value counts as a replay.
                                    1 -> {
                                        liveTimeBuffer.append("[直播中]")
                                        shouldDownload = false
                                    }
                                    2 -> {
                                        liveTimeBuffer.append("[未开始]")
                                        shouldDownload = false
                                    }
                                    else -> {
                                        liveTimeBuffer.append("[看回放]")
                                    }
                                }

                                childItem.liveTime = liveTimeBuffer.toString()
                                // Live paths start with "Live" and end with the lesson id and live
                                // mode, and on-demand paths start with "Vod". For id 7 with the
                                // name above, the on-demand path is "Vod12￥A￥B￥C￥vodVideo￥7".
                                videoPath = "Live${videoName}￥liveVideo￥${childItem.id}&liveModel=${childItem.liveMode}&"
                            } else {
                                videoPath = "Vod${videoName}￥vodVideo￥${childItem.id}"
                            }
                                // Every colon becomes a dot after the prefix and suffix are added,
                                // so task paths are compared in this same form.
                                videoPath = videoPath.replace(":", ".")

                            // This repeats the source checks used on confirm and adds the live
                            // status, so a row that cannot be downloaded is never linked to a
                            // task.
                            var canDownload=if (isLiveVideo){
                                !TextUtils.isEmpty(childItem.recordId)&&!TextUtils.equals("0",childItem.recordId)&&shouldDownload
                            }else{
                                !TextUtils.isEmpty(childItem.videourl)&&!TextUtils.equals("0",childItem.videourl)&&shouldDownload
                            }

                            childItem.videoDownloadPath=videoPath
                            childItem.downloadInfo=null
                            // A task is linked only when its path equals this string exactly; if
                            // several match, the last one in the list wins.
                            if (canDownload) {
                                mAllDownloadInfo.forEachIndexed { _, infoItem ->
                                    if (TextUtils.equals(infoItem.path, videoPath)) {
                                        childItem.downloadInfo = infoItem
                                    }
                                }
                            }
                            // This must run after downloadInfo is set, because the state comes
                            // from that task or, when there is none, from the lesson's own fields.
                            refreshChapterState(childItem)
                        }
                    }
                }
            }

            // The adapter and its click listener are created once; later resumes only hand it the
            // rebuilt list.
            if (null == mChapterAdapter) {
                mChapterAdapter = CourseDownloadChapterAdapter(this, null)
                mChapterAdapter?.setOnItemClickListener { position ->
                    var allChapter = mChapterAdapter?.getAllData()
                    var hasUnCheck = false
                    allChapter?.forEachIndexed { _, it ->
                        if (it.state == 0 || it.state == 1) {
                            if (!it.isCheck) {
                                hasUnCheck = true
                            }
                        }
                    }
                    // The flag is true only when no row in state 0 or 1 is unchecked, so it is
                    // also true when no row is selectable.
                    mIsAllCheck = !hasUnCheck
                    setAllCheckIcon()
                }
                rv_course_chapter.adapter = mChapterAdapter
            }
            // The list is handed over even when the course has no chapters, which leaves it empty.
            mChapterAdapter?.setData(courseList)
        }
    }

    // State codes: 0 selectable and unchecked, 1 selectable and checked, 2 live lesson that is
    // live or not yet started, 3 download finished, 4 task created but not finished.
    private fun refreshChapterState(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
        if (null != data.downloadInfo) {
            //按下载任务状态更新：5 记为 3，7 及未知状态按未下载处理，其余记为 4
            var status = data.downloadInfo!!.status
            // Every task status except completed, removed or unknown gives 4, which the confirm
            // handler skips so no second task is made.
            when (status) {
                DownloadInfo.STATUS_NONE -> {
                    data.state = 4
                }
                DownloadInfo.STATUS_PREPARE_DOWNLOAD, DownloadInfo.STATUS_WAIT -> {
                    data.state = 4
                }
                DownloadInfo.STATUS_DOWNLOADING -> {
                    data.state = 4
                }
                DownloadInfo.STATUS_PAUSED -> {
                    data.state = 4
                }
                DownloadInfo.STATUS_COMPLETED -> {
                    data.state = 3
                }
                DownloadInfo.STATUS_ERROR -> {
                    data.state = 4
                }
                // A removed task counts as no task at all, so the row becomes selectable again.
                DownloadInfo.STATUS_REMOVED -> {
                    refreshNoneDownloadState(data)
                }
                else -> {
                    refreshNoneDownloadState(data)
                }
            }
        } else {
            refreshNoneDownloadState(data)
        }
    }

    // Keeping isCheck here means that on a rebuild a checked row stays at 1 instead of dropping
    // back to 0.
    private fun refreshNoneDownloadState(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
        //还没有下载
        if (data.courseVideoType == 1) {
            // Both live and not-yet-started lessons get state 2, which the select-all button never
            // checks.
            when (data.livePlayStatu) {
            //1：直播中  2：未开始
                1 -> {
                    data.state = 2
                }
                2 -> {
                    data.state = 2
                }
                else -> {
                    data.state = if (data.isCheck) 1 else 0
                }
            }
        } else {
            //点播视频按勾选状态
            data.state = if (data.isCheck) 1 else 0
        }
    }
}
