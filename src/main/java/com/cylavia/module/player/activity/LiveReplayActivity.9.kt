package com.cylavia.module.player.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import com.baijiayun.download.DownloadModel
import com.baijiayun.livebase.context.LPError
import com.baijiayun.playback.PBRoom
import com.baijiayun.playback.mocklive.LPLaunchListener
import com.cylavia.application.AcademyApplication
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.AiRobotCourseDetails.AiRobotFirstBean
import com.cylavia.model.AiRobotCourseDetails.AiRobotFourthBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseDetailsBean.FKpointsBean.ChildKpointsBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.StudyPlanDetailsBean.ListBean
import com.cylavia.model.clock.ClockDetailCouseBean.ClockTaskListBean

/**
 * Replay screen for a live course. Every launcher below builds an explicit intent for this class
 * and passes its data as extras, so the keys used here must match the ones the screen reads back.
 */
class LiveReplayActivity : LiveVideoActivity(), LPLaunchListener {

    private var isSeeFree = false
    private var downloadModel: DownloadModel? = null
    private var isCourseJump = false
    private var isCourseJumpSeeFree = false
    private var mChildPointBean: ChildKpointsBean? = null
    private var position = 0

    override fun startPlay() {}
    override fun loginPlayer() {}

    private var taOnly=false
    private var mRoom: PBRoom?=null

    /**
     * Leaving the screen pauses any download of the current knowledge point that is still in
     * progress, so it does not keep running in the background. Nothing happens when
     * mChildPointBean or its downloadInfo is null.
     */
    protected override fun onStop() {
        super.onStop()
        val downloadInfo = mChildPointBean?.downloadInfo
        val downloader = AcademyApplication.downloader
        // Statuses 1, 2 and 3 get paused when leaving; 4, 6 and others are left alone
        when (downloadInfo?.status) {
            4, 6 -> {
            }
            2, 3, 1 -> downloader?.pause(
                downloadInfo
            )
            else -> {
            }
        }
    }
    fun jumpToLast() {}
    override fun onLaunchSteps(step: Int, totalSteps: Int) {}
    override fun onLaunchError(lpError: LPError?) {
        Log.e("粗错了",lpError?.code.toString())
        // Only error code 5102 shows a message and closes the screen; every other launch error is
        // just logged and the activity stays open.
        if (lpError?.code==5102){
            ToastUtils.showToast("进入房间时发生错误")
            finish()
        }

    }

    override fun onLaunchSuccess(room: PBRoom?) {
        // Only the field mRoom is dereferenced here, not the room passed in, so this throws if
        // mRoom has not been assigned before the launch callback arrives.
        mRoom!!.setMessageModeTAOnly(taOnly)
    }

    companion object {
        /**
         * Opens a replay from a course chapter. The same keys are used by the isBook overload,
         * which may be given a null courseLiveDateBean.
         */
        fun startAction(context: Context?,chapterName:String, courseBean: CourseDetailsBean?, coursePointBean: ChildKpointsBean, index :Int,courseLiveDateBean: CourseLiveDateBean) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("chapterName",chapterName)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("index",index)
            intent.putExtra("courseLiveDateBean",courseLiveDateBean)
            context?.startActivity(intent)
        }

        fun startAction(context: Context?,chapterName:String, courseBean: CourseDetailsBean?, coursePointBean: ChildKpointsBean, index :Int,isBook:Boolean,courseLiveDateBean: CourseLiveDateBean?) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("chapterName",chapterName)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("index",index)
            intent.putExtra("isBook",isBook)
            intent.putExtra("courseLiveDateBean",courseLiveDateBean)
            context?.startActivity(intent)
        }

        /**
         * Same extras as the chapter launcher, plus isPlayNext set to true to mark that playback
         * was entered as the next item.
         */
        fun startActionForNext(context: Context?,chapterName:String, courseBean: CourseDetailsBean?, coursePointBean: ChildKpointsBean, index :Int,courseLiveDateBean: CourseLiveDateBean) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("chapterName",chapterName)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("index",index)
            intent.putExtra("courseLiveDateBean",courseLiveDateBean)
            intent.putExtra("isPlayNext",true)
            context?.startActivity(intent)
        }
        /**
         * AI robot entry. The first and fourth beans go under different keys, mAiLiveData and
         * mAiLiveDataFourth, so the screen can tell which of the two was passed.
         */
        fun startAction(context: Context?, aiLiveData: AiRobotFirstBean, coursePointBean: ChildKpointsBean, courseBean: CourseDetailsBean) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("mAiLiveData", aiLiveData)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("course",courseBean)
            context?.startActivity(intent)

        }

        fun startAction(context: Context?, aiLiveData: AiRobotFourthBean, coursePointBean: ChildKpointsBean, courseBean: CourseDetailsBean) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("mAiLiveDataFourth", aiLiveData)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("course",courseBean)
            context?.startActivity(intent)

        }
        /**
         * Plays a local file for a course chapter. isLocalPlay is set to true next to localPath,
         * and the course and point beans are still sent.
         */
        fun startAction(context: Context?,chapterName:String, courseBean: CourseDetailsBean?,coursePointBean: ChildKpointsBean,localPath:String,index :Int,courseLiveDateBean: CourseLiveDateBean) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("chapterName",chapterName)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean",coursePointBean)
            intent.putExtra("index",index)
            intent.putExtra("localPath",localPath)
            intent.putExtra("courseLiveDateBean",courseLiveDateBean)
            intent.putExtra("isLocalPlay",true)
            context?.startActivity(intent)
        }

        /**
         * Plays a cached local file with only a chapter name and path. No course or point bean is
         * sent, so the screen gets neither extra.
         */
        fun startAction(context: Context,chapterName:String, localPath :String) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("chapterName",chapterName)
            intent.putExtra("localPath",localPath)
            intent.putExtra("isCacheLocalPlay",true)
            context.startActivity(intent)
        }


        /**
         * 从打卡页的任务进入直播间
         * isComplete标识是从知识点多任务打卡页面进还是从单个任务打卡页面进
         * isTask标识任务是看视频还是添加学习计划
         */
        fun startAction(context: Context,clockTaskListBean: ClockTaskListBean,isTask:Boolean,isComplete:Boolean,mComeRecord: Boolean, courseBean: CourseDetailsBean?, coursePointBean: ChildKpointsBean) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("clockTaskListBean",clockTaskListBean)
            intent.putExtra("isTask",isTask)
            intent.putExtra("isComplete",isComplete)
            intent.putExtra("mComeRecord",mComeRecord)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean", coursePointBean)
            context.startActivity(intent)
        }

        /**
         * 从计划进入直播间
         * 使用isSeeFree判断用户是否有查看主体课程的权限
         */
        fun startAction(context: Context?,data: ListBean,iPlan: Boolean,position: Int,isSeeFree: Boolean, courseBean: CourseDetailsBean?, coursePointBean: ChildKpointsBean, ) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("listBean",data)
            intent.putExtra("position",position)
            intent.putExtra("iPlan",iPlan)
            intent.putExtra("isSeeFree",isSeeFree)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean", coursePointBean)
            context?.startActivity(intent)
        }

        /**
         * 从计划进入直播间
         */
        fun startAction(context: Context?,data: ListBean,iPlan: Boolean,position: Int,isSeeFree: Boolean) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("listBean",data)
            intent.putExtra("position",position)
            intent.putExtra("iPlan",iPlan)
            intent.putExtra("isSeeFree",isSeeFree)
            context?.startActivity(intent)
        }

        /**
         * 跳转到指定老师所在的直播课
         */
        fun startAction(context: Context?,mTeacherName: String,mTeacherId: String,
                        isCourseJump: Boolean,courseBean: CourseDetailsBean?,coursePointBean: ChildKpointsBean) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("mTeacherName",mTeacherName)
            intent.putExtra("mTeacherId",mTeacherId)
            intent.putExtra("isCourseJump",isCourseJump)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean", coursePointBean)
            context?.startActivity(intent)
        }
        /**
         * 跳转到指定老师所在的直播课 免费查看主体课程
         */
        fun startAction(context: Context?,mTeacherName: String,mTeacherId: String,
                        isCourseJump: Boolean,isCourseJumpSeeFree: Boolean,courseBean: CourseDetailsBean?,coursePointBean: ChildKpointsBean) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("mTeacherName",mTeacherName)
            intent.putExtra("mTeacherId",mTeacherId)
            intent.putExtra("isCourseJump",isCourseJump)
            intent.putExtra("isCourseJumpSeeFree",isCourseJumpSeeFree)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean", coursePointBean)
            context?.startActivity(intent)
        }

        /**
         * Local playback from a downloaded model. It uses the same isLocalPlay flag as the
         * localPath launcher, but sends downloadModel instead of a path.
         */
        fun startAction(context: Context?, chapterName: String, courseBean: CourseDetailsBean, coursePointBean: ChildKpointsBean, downloadModel: DownloadModel, index: Int, courseLiveDateBean: CourseLiveDateBean) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("chapterName", chapterName)
            intent.putExtra("course", courseBean)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("index", index)
            intent.putExtra("downloadModel", downloadModel)
            intent.putExtra("courseLiveDateBean", courseLiveDateBean)
            intent.putExtra("isLocalPlay", true)
            context?.startActivity(intent)
        }

        /**
         * Cached playback built from the video and signal download models. Both may be null and
         * are put into the intent as they are, along with downLoadMode and isCacheLocalPlay set to
         * true.
         */
        fun startAction(context: Context?, chapterName: String, videoDownloadInfo: DownloadModel?, signalDownloadInfo: DownloadModel?, downLoadMode: Int) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("chapterName", chapterName)
            intent.putExtra("downloadModel", videoDownloadInfo)
            intent.putExtra("signalDownloadInfo", signalDownloadInfo)
            intent.putExtra("downLoadMode", downLoadMode)
            intent.putExtra("isCacheLocalPlay", true)
            context?.startActivity(intent)
        }
    }
}
