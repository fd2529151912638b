/*
 * Runs a portrait QR scanner that takes a code either from the live camera preview or from a
 * picture the user picks, and sends the decoded text to a matching screen. Camera frames are
 * decoded through CaptureActivityHandler, which calls back into handleDecode. Album pictures come
 * back through ModifyHeadModelImpl into upLoadFile, where CodeUtils decodes the file. Both paths
 * end in parseTxt, which tests the text against URL patterns in a fixed order and either opens a
 * screen directly or first asks the server, through chained OkGo posts, about homework, interview
 * or practice-plan state. The camera opens only once the activity is resumed and its surface
 * exists, which hasSurface tracks, and it is closed again in onPause.
 */
package com.zxing.camera.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.king.zxing.util.CodeUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PracticePlanAnswerSheetModelPapers
import com.pritanex.bean.PracticePlanAnswerSheetModelPapers.PaperMianListBean
import com.pritanex.bean.PracticePlanStateBean
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.dialog.CustomWuXiaTipDialog
import com.pritanex.ui.special_test_choose.SpecialTestChooseDelegate
import com.pritanex.utils.SpUtils
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.comm.OldClassJump
import com.cylavia.core.url.Address
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.string.TextUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.InterviewTestStateBean
import com.cylavia.model.PublicBean
import com.cylavia.model.QRScanHomeworkBean
import com.cylavia.modifyheadicon.ModifyHeadModelImpl
import com.cylavia.modifyheadicon.ModifyHeadView
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseHomeworkContainerActivity
import com.cylavia.module.mine.activity.ClassManagerActivity
import com.cylavia.module.mine.activity.EasyWebActivity
import com.cylavia.module.mine.activity.MyOrderActivity
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.utils.CommonUtils
import com.zxing.camera.CameraManager
import com.zxing.decoding.CaptureActivityHandler
import com.zxing.decoding.InactivityTimer
import com.zxing.view.ViewfinderView

import cpm.nzh.core.views.dialog.BaseTipDialog

import java.io.File
import java.io.IOException
import java.util.Vector

/**
 * This activity opens the camera and scans QR codes, or reads one from an album
 * picture, and opens the page the scanned code points to.
 */
class MipcaActivityCapture : Activity(), SurfaceHolder.Callback, ModifyHeadView {
    /**
     * Gates onScanResultCallback: when false, decoded camera results are not parsed, and the same
     * value is returned to the caller.
     */
    var isContinuousScan = true
    /**
     * Non-null only while the camera is open and decoding; initCamera creates it, and onPause
     * quits and clears it, so each resume builds a fresh one.
     */
    private var handler: CaptureActivityHandler? = null
    /**
     * Tells onResume whether the preview surface already exists, so it can open the camera at once
     * or wait for surfaceCreated.
     */
    private var hasSurface = false
    private var inactivityTimer: InactivityTimer? = null
    /**
     * Both this and characterSet are set only to null in this class, so CaptureActivityHandler
     * always receives null for them.
     */
    private var decodeFormats: Vector<BarcodeFormat?>? = null
    private var characterSet: String? = null
    /**
     * Readable from outside but assigned only in onCreate; drawViewfinder depends on it being set.
     */
    var viewfinderView: ViewfinderView? = null
        private set

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_capture)
        Log.d("MipcaActivityCapture", "onCreate")
        // Must run before the CameraManager.get() calls made later in onResume, initCamera and
        // onPause.
        CameraManager.init(application)
        viewfinderView = findViewById<View>(R.id.viewfinder_view) as ViewfinderView
        val ivBack = findViewById<View>(R.id.iv_back) as ImageView
        ivBack.setOnClickListener { finish() }
        val tvChooseFromAlbum = findViewById<View>(R.id.tv_choose_from_album) as TextView
        // The picture model is created on the first tap and then kept, because onActivityResult
        // and onRequestPermissionsResult forward to that same instance; passing this twice gives
        // it both a context and the ModifyHeadView callback.
        tvChooseFromAlbum.setOnClickListener {
            if (null == mModifyPicModel) {
                mModifyPicModel = ModifyHeadModelImpl(this@MipcaActivityCapture, this@MipcaActivityCapture, false)
            }
            mModifyPicModel?.modifyHeadFromPicture()
        }
        hasSurface = false
        // The timer is notified on each decode in handleDecode and shut down in onDestroy.
        inactivityTimer = InactivityTimer(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("MipcaActivityCapture", "onConfigurationChanged")
    }

    /**
     * 处理扫描结果
     *
     * @param resultString
     */
    private fun onResultHandler(resultString: String, bitmap: Bitmap) {
        // Empty text only shows a toast; otherwise the text and bitmap are packed into a bundle on
        // an intent that starts this same activity class.
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(this@MipcaActivityCapture, "Scan failed!", Toast.LENGTH_SHORT).show()
            return
        }
        val resultIntent = Intent(this@MipcaActivityCapture, MipcaActivityCapture::class.java)
        val bundle = Bundle()
        bundle.putString("result", resultString)
        bundle.putParcelable("bitmap", bitmap)
        resultIntent.putExtras(bundle)
        this@MipcaActivityCapture.startActivity(resultIntent)
    }

    /**
     * Routes scanned text by testing patterns in a fixed order where the first match wins:
     * practiceAfterClass, paper with ?id=, smallQuestion, /live/info/, /myClassEvaluate/,
     * /class/info/, then any http or https URL, else a toast. A URL that matches an earlier
     * pattern may also start with http, so keeping the generic web branch last matters. An
     * exception in any branch, such as a non-numeric id, reaches the outer catch.
     */
    private fun parseTxt(purl: String) {
        try {
            var purl = purl
            // Trimming removes surrounding whitespace, so the startsWith checks and the trailing
            // numeric segments parse cleanly.
            purl = purl.trim()
            Log.e("二维码", purl)

            if (purl.contains("practiceAfterClass")) {
                // The last two path segments are read as kpoint and course id, so
                // .../practiceAfterClass/12/345 gives courseId 12 and kpointId 345. A trailing
                // slash leaves an empty last segment, whose toInt throws into the outer catch.
                val urlarray = purl.split("/")
                val kpointId = urlarray[urlarray.size - 1].toInt()
                val courseId = urlarray[urlarray.size - 2].toInt()
                checkHomeworkState(courseId, kpointId)
            } else if (purl.contains("paper") && purl.contains("?id=")) {
                val queryParams = java.util.LinkedHashMap<String, String>()
                try {
                    // Splits everything after the first '?' on '&' and then on '='. For
                    // ?id=7&finishAll=1&category=null the map holds id=7 and finishAll=1, because
                    // pairs with the value text null, or without exactly one '=', are skipped; a
                    // repeated key keeps its last value.
                    val arr = purl.substring(purl.indexOf("?") + 1).split("&")
                    for (value in arr) {
                        val newArr = value.split("=")
                        if (newArr.size == 2 && newArr[1] != "null") {
                            queryParams[newArr[0]] = newArr[1]
                        }
                    }
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
                // A missing id becomes 0, which the branches below treat as a misconfigured code.
                val id = if (queryParams.containsKey("id")) {
                    queryParams["id"]?.toInt() ?: 0
                } else 0
                var isShowReport = false
                // finishAll counts as true for either 1 or true; any other value, or no value,
                // gives false.
                isShowReport = if (queryParams.containsKey("finishAll")) {
                    queryParams["finishAll"] == "1" || queryParams["finishAll"] == "true"
                } else {
                    false
                }
                val category = if (queryParams.containsKey("category")) {
                    queryParams["category"]?.toInt() ?: 0
                } else 0
                var isWuxia = false
                // isWuXia is true only for the exact text true.
                isWuxia = if (queryParams.containsKey("isWuXia")) {
                    queryParams["isWuXia"] == "true"
                } else {
                    false
                }
                // The isWuXia route runs the practice-plan calls and does not finish here; those
                // callbacks decide when to leave.
                if (isWuxia && id != 0) {
                    getPracticePlanState(SpUtils.getUserId(), id)
                } else if (id != 0) {
                    SpecialTestChooseDelegate.startAction(this, id, isShowReport, category)
                    finish()
                } else {
                    ToastUtils.showToast("试卷二维码配置错误")
                    finish()
                }
            } else if (purl.contains("smallQuestion")) {
                // The id is everything after the last '=', so ...smallQuestion?type=247&id=9
                // yields 9; Integer.valueOf throws on a non-number, which the outer catch reports.
                val strId = purl.substring(purl.lastIndexOf("=") + 1, purl.length)
                val moduleId = Integer.valueOf(strId)
                // Codes containing type=247 check interview status with the server; every other
                // smallQuestion code is passed on as a previewQuestion broadcast and the scanner
                // finishes.
                if (purl.contains("type=247")) {
                    checkInterviewTestStatus(moduleId)
                } else {
                    //跳转内部原生页面
                    val intent = Intent()
                    intent.putExtra("questionId", moduleId)
                    intent.action = "previewQuestion"
                    NewAPiUtils.sendBroadcastHandler(baseContext, intent)
                    finish()
                }
            } else if (purl.contains("/live/info/")) {
                // Takes the text after the last '/', so .../live/info/58 opens course 58.
                val calssId = purl.substring(purl.lastIndexOf("/") + 1, purl.length)
                LGUtil.v(calssId)
                CourseDetailsActivity.startAction(this, calssId.toInt())
                finish()
            } else if (purl.contains("/myClassEvaluate/")) {
                // /1/0/ in the path chooses the order list and any other evaluate URL chooses the
                // class list; in both cases a logged-out user goes to login instead.
                if (purl.contains("/1/0/")) {

                    //跳转我的订单
                    val intent = Intent()
                    if (CommonUtils.isLogout()) {
                        intent.setClass(this@MipcaActivityCapture, LoginActivity::class.java)
                    } else {
                        intent.setClass(this@MipcaActivityCapture, MyOrderActivity::class.java)
                    }
                    startActivity(intent)
                } else {

                    //跳转我的班级
                    val intent = Intent()
                    if (CommonUtils.isLogout()) {
                        intent.setClass(this@MipcaActivityCapture, LoginActivity::class.java)
                    } else {
                        intent.setClass(this@MipcaActivityCapture, ClassManagerActivity::class.java)
                    }
                    startActivity(intent)
                }
                finish()
            } else if (purl.contains("/class/info/")) {
                // 班级ID
                val classId = getClassId(purl)
                // 班级类型
                val classType = getClassType(purl)
                // A null id means the URL had no ?id= in it.
                if (classId == null || classId.isBlank()) {
                    ToastUtils.showLongToast("班级ID不能为空！")
                } else {
                    // Only types 1 to 3 lead anywhere; the -1 from getClassType matches no branch,
                    // so nothing opens and the scanner stays. Types 1 and 2 go through
                    // OldClassJump without finishing here, while type 3 finishes after opening.
                    when (classType) {
                        1, 2 -> {
                            // 去往老班级详情页
                            OldClassJump.getClassInfoAndJump(this, classType, classId.toInt(), true)
                        }
                        3 -> {
                            // 去往打包班详情页
                            ClassPackageDetailsActivity.startAction(this, classId.toInt())
                            finish()
                        }
                    }
                }
            } else if (purl.startsWith("http://") || purl.startsWith("https://")) {
                //这里是跳转外部网页了
                EasyWebActivity.startAction(this, purl, "", true)
                finish()
            } else {
                // Text that matches no pattern, including a non-web string, ends the scanner after
                // the toast.
                ToastUtils.showLongToast("扫描的不是星川支持的二维码！")
                finish()
            }
        } catch (e: Exception) {
            // An exception from any branch ends here with a toast, and finish is not called.
            e.printStackTrace()
            ToastUtils.showToast("扫码内容异常")
        }
    }

    /**
     * Returns isContinuousScan whatever happened while parsing; a null result or empty text is
     * ignored without a message.
     */
    private fun onScanResultCallback(result: Result?): Boolean {
        LGUtil.v("onScanResultCallback" + result?.text)
        if (isContinuousScan) {
            try {
                if (result != null) {
                    val url = result.text
                    if (TextUtil.isNotEmpty(url)) {
                        parseTxt(url)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CommonUtils.showErrorTip("扫码失败")
            }
        }
        return isContinuousScan
    }

    /**
     * 扫课程上二维码，去做作业
     */
    private fun checkHomeworkState(courseId: Int, chapterId: Int) {
        // First of two chained posts: asks whether the user has bought the course. If so,
        // checkTestPaperDoneStatus continues the chain; if not, a two-button dialog offers the
        // course page; an unsuccessful reply or a missing entity shows the server message.
        OkGo.post<Model<QRScanHomeworkBean>>(Address.QUERY_HOMEWORK_CHAPTER_STATE)
            .tag(this)
            .params("courseId", courseId)
            .params("kpointId", chapterId)
            .params("userId", SpUtils.getUserId())
            .execute(object : LoaderNetCallBacks<Model<QRScanHomeworkBean>>(this, true) {
                override fun onResult(result: Model<QRScanHomeworkBean>) {
                    val chapter = result.entity
                    if (result.success && null != chapter) {
                        //已经购买该课程
                        if (chapter.isShop) {
                            checkTestPaperDoneStatus(SpUtils.getUserId(), chapter, courseId, chapterId)
                            return
                        }
                        // The dialog is shown before its texts are set; because it cannot be
                        // cancelled, only its two buttons close it, and neither finishes the
                        // activity.
                        val dialog = BaseTipDialog(this@MipcaActivityCapture, BaseTipDialog.DOUBLE)
                        dialog.setCancelable(false)
                        dialog.show()
                        dialog.setTitle("提示")
                        dialog.setCon("尚未购买该课程，是否查看该课程？")
                        dialog.setGoTxt("确定")
                        dialog.setCancelTxt("取消")
                        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                            override fun go() {
                                dialog.dismiss()
                                //出去课程详情
                                CourseDetailsActivity.startAction(this@MipcaActivityCapture, courseId)
                            }

                            override fun cancel() {
                                dialog.dismiss()
                            }
                        })
                        return
                    }
                    ToastUtils.showToast(result.message)
                }

                override fun onError(response: Response<Model<QRScanHomeworkBean>>?) {
                    CommonUtils.showErrorTip("网络错误")
                }
            })
    }

    /**
     * Looks up the user's answer record for the chapter's paper. When the record's state equals 3,
     * a dialog offers the previous report, opened by record id and category; any other state, or
     * no record, starts the paper through gotoHomework. Both dialog buttons finish the activity,
     * while the gotoHomework path leaves it open.
     */
    fun checkTestPaperDoneStatus(userId: Int, chapter: QRScanHomeworkBean, courseId: Int, chapterId: Int) {
        OkGo.post<Model<TestRecordBean>>(TestAddress.CHECK_PAPER_DONE_STATUS)
            .tag(this)
            .params("userId", userId)
            .params("paperId", chapter.paperId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(this, true) {
                override fun onResult(result: Model<TestRecordBean>) {
                    val data = result.entity
                    // The record stays null when the entity is null, which sends a successful
                    // reply on to gotoHomework.
                    var record: PaperAnswerRecordBean? = null
                    if (null != data) {
                        record = data.examV2UserAnswerRecord
                    }
                    if (result.success) {
                        if (null != record && record.answerRecordState == 3) {
                            val dialog = BaseTipDialog(this@MipcaActivityCapture, BaseTipDialog.DOUBLE)
                            dialog.setCancelable(false)
                            dialog.show()
                            dialog.setTitle("提示")
                            dialog.setCon("这份试卷只能做一次，是否查看上次的练习报告？")
                            dialog.setGoTxt("确定")
                            dialog.setCancelTxt("取消")
                            dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                                override fun go() {
                                    dialog.dismiss()
                                    //直接去报告页
                                    val intent = Intent(this@MipcaActivityCapture, CourseHomeworkContainerActivity::class.java)
                                    intent.putExtra("KEY_TYPE", CourseHomeworkContainerActivity.TYPE_LOOK_PARSER)
                                    intent.putExtra("KEY_RECORD_ID", record.id)
                                    intent.putExtra("KEY_CATEGORY", record.fkExamV2PaperCategroy)
                                    startActivity(intent)
                                    finish()
                                }

                                override fun cancel() {
                                    dialog.dismiss()
                                    finish()
                                }
                            })
                        } else {
                            //去做试卷
                            gotoHomework(chapter, courseId, chapterId)
                        }
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }

    /**
     * Packs the chapter into extras for CourseHomeworkContainerActivity in start-test mode; a null
     * or empty course or teacher name becomes an empty string. The chapter name joins the indexes
     * and the kpoint name, so chaptersIndex 2, sectionsIndex 3 and kpointName X give 第2章第3节X. The
     * activity is not finished afterwards.
     */
    private fun gotoHomework(chapter: QRScanHomeworkBean, courseId: Int, chapterId: Int) {
        val intent = Intent(this@MipcaActivityCapture, CourseHomeworkContainerActivity::class.java)
        intent.putExtra("KEY_TYPE", CourseHomeworkContainerActivity.TYPE_START_TEST)
        intent.putExtra("KEY_PAPER_ID", chapter.paperId)
        intent.putExtra("KEY_COURSE_ID", courseId)
        val courseName = if (TextUtils.isEmpty(chapter.courseName)) "" else chapter.courseName
        intent.putExtra("KEY_COURSE_NAME", courseName)
        intent.putExtra("KEY_CHAPTER_ID", chapterId)
        intent.putExtra("KEY_CHAPTER_NAME", "第" + chapter.chaptersIndex + "章第" + chapter.sectionsIndex + "节" + chapter.kpointName)
        intent.putExtra("KEY_TEACHER_ID", chapter.teacherId)
        val teacherName = if (TextUtils.isEmpty(chapter.teacherName)) "" else chapter.teacherName
        intent.putExtra("KEY_TEACHER_NAME", teacherName)
        startActivity(intent)
    }

    /**
     * 面试训练，扫二维码，去做作业
     */
    private fun checkInterviewTestStatus(questionId: Int) {
        // Asks the server about the interview question. A non-null entity is passed on as an
        // interviewTest broadcast, with viewReport true only when doneQst is 1, and the activity
        // finishes; a null entity shows the server message and leaves the scanner open.
        OkGo.post<PublicBean<InterviewTestStateBean>>(TestAddress.QUERY_INTERVIEW_TEST_DONE_STATUS)
            .tag(this)
            .params("userId", SpUtils.getUserId())
            .params("id", questionId)
            .execute(object : LoaderNetCallBacks<PublicBean<InterviewTestStateBean>>(this, true) {
                override fun onError(response: Response<PublicBean<InterviewTestStateBean>>?) {
                    CommonUtils.showErrorTip("网络错误")
                }

                override fun onResult(result: PublicBean<InterviewTestStateBean>) {
                    val interviewTestStateBean = result.entity
                    if (null != interviewTestStateBean) {
                        //跳转老的原生
                        val intent = Intent()
                        intent.action = "interviewTest"
                        intent.putExtra("viewReport", interviewTestStateBean.doneQst == 1)
                        intent.putExtra("moduleId", questionId)
                        intent.putExtra("paperId", interviewTestStateBean.paperId)
                        intent.putExtra("isQRScan", true)
                        NewAPiUtils.sendBroadcastHandler(baseContext, intent)
                        finish()
                        return
                    }
                    ToastUtils.showToast(result.message)
                }
            })
    }

    /**
     * Returns the text between the last ?id= and the last &type=, so .../class/info?id=42&type=3
     * gives 42, and returns null when ?id= is absent. The id must come before &type= for this
     * substring range to hold.
     */
    private fun getClassId(url: String): String? {
        var id: String? = null
        id = if (url.contains("?id=")) {
            url.substring(url.lastIndexOf("?id=") + 4, url.lastIndexOf("&type="))
        } else {
            null
        }
        return id
    }

    /**
     * Checks &type=1, then 2, then 3 by substring, so &type=12 also yields 1; returns -1 when none
     * is present.
     */
    private fun getClassType(url: String): Int {
        var type = -1
        if (url.contains("&type=1")) {
            type = 1
        } else if (url.contains("&type=2")) {
            type = 2
        } else if (url.contains("&type=3")) {
            type = 3
        }
        return type
    }

    /**
     * 获取练习计划状态
     */
    private fun getPracticePlanState(userId: Int, paperId: Int) {
        // Reads the user's practice-plan stage; paperId is not sent, only carried to the next
        // step. Stage 0 shows a dialog whose button joins the plan, and joining calls back here,
        // so the dialog shows again if the stage is still 0. Any other stage moves on to
        // getPapersStage1, and a null entity ends the chain with no message.
        OkGo.post<Model<PracticePlanStateBean>>(TestAddress.PRACTICE_PLAN_STATE)
            .tag(this@MipcaActivityCapture)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanStateBean>>(this@MipcaActivityCapture, true) {
                override fun onResult(result: Model<PracticePlanStateBean>) {
                    val entity = result.entity ?: return
                    val planState = entity.studyPlanPracticeTask.practiceTaskStage
                    if (planState == 0) {
                        val dialog = CustomWuXiaTipDialog(this@MipcaActivityCapture, "提示", "你已加入【决战光明顶】。请选择【行测】意向，在【练习】-【决战光明顶】中查询做题记录")
                        dialog.setOnBtnClickListener({
                            dialog.dismiss()
                            joinPracticePlan(SpUtils.getUserId(), 1, paperId)
                        })
                        dialog.show()
                    } else {
                        getPapersStage1(SpUtils.getUserId(), paperId)
                    }
                }
            })
    }

    /**
     * 加入练习计划，然后重新获取练习计划状态
     */
    fun joinPracticePlan(userId: Int, type: Int, paperId: Int) {
        // Joins with answerModel set to type, which is 1 from the dialog; the reply is not
        // inspected, and the plan state is fetched again either way.
        OkGo.post<Model<PracticePlanStateBean?>>(TestAddress.JOIN_PRACTICE_PLAN)
            .tag(this@MipcaActivityCapture)
            .params("userId", userId)
            .params("answerModel", type)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanStateBean?>>(this@MipcaActivityCapture, true) {
                override fun onResult(result: Model<PracticePlanStateBean?>) {
                    getPracticePlanState(SpUtils.getUserId(), paperId)
                }
            })
    }

    /**
     * 检查决战光明顶状态，获取第一阶段考卷信息
     */
    fun getPapersStage1(userId: Int, paperId: Int) {
        // Fetches the stage-one papers and looks for the entry whose fkExamV2PaperMain equals the
        // scanned id. A failed reply or a null or empty list shows a network-error toast. With no
        // match a configuration-error dialog appears and the scanner stays; a match opens the test
        // chooser with the report flag on, the PAPER_XC subject value and the entry's own id, then
        // finishes.
        OkGo.post<Model<PracticePlanAnswerSheetModelPapers?>>(TestAddress.GET_PRACTICE_PAPERS_STATE_1)
            .tag(this@MipcaActivityCapture)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanAnswerSheetModelPapers?>>(this@MipcaActivityCapture, true) {
                override fun onResult(result: Model<PracticePlanAnswerSheetModelPapers?>) {
                    val entity = result.entity
                    var paperMianList: List<PaperMianListBean?>? = null
                    if (entity != null) {
                        paperMianList = entity.paperMianList
                    }
                    if (!result.success || paperMianList == null || paperMianList.isEmpty()) {
                        ToastUtils.showToast("网络错误")
                        return
                    }
                    var paperBean: PaperMianListBean? = null
                    //查找该ID试卷
                    for (paper in paperMianList) {
                        // The !! requires that the list holds no null entries.
                        if (paper!!.fkExamV2PaperMain == paperId) {
                            paperBean = paper
                            break
                        }
                    }
                    if (paperBean == null) {
                        val dialog = CustomWuXiaTipDialog(this@MipcaActivityCapture, "提示", "决战光明顶试卷配置错误，请重试")
                        dialog.setOnBtnClickListener({
                            dialog.dismiss()
                        })
                        dialog.show()
                        return
                    }
                    SpecialTestChooseDelegate.startAction(this@MipcaActivityCapture, paperId, true, Subject.PAPER_XC.value, true, paperBean.id)
                    finish()
                }
            })
    }

    /**
     * Stays null until the first album tap, so the forwards in onActivityResult and
     * onRequestPermissionsResult do nothing before then.
     */
    private var mModifyPicModel: ModifyHeadModelImpl? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mModifyPicModel?.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Lets the picture model start the picker from this activity, so its result comes back to
     * onActivityResult here.
     */
    override fun startActivityForResultInv(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    /**
     * Receives the picked picture from the model and decodes it by file path. Decoded text goes
     * through parseTxt like a camera result, and an empty decode shows a toast asking for a QR
     * picture.
     */
    override fun upLoadFile(file: File?, uri: Uri?) {
        LGUtil.v("扫码相册图片" + file?.absolutePath)
        val url = CodeUtils.parseQRCode(file?.absolutePath)
        if (TextUtil.isNotEmpty(url)) {
            parseTxt(url)
        } else {
            ToastUtils.showLongToast("请选择二维码图片进行扫描")
        }
    }

    override fun onResume() {
        super.onResume()
        val surfaceView = findViewById<View>(R.id.preview_view) as SurfaceView
        val surfaceHolder = surfaceView.holder
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder)
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this)
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
        // These are cleared after any initCamera call above; since nothing else assigns them, the
        // handler receives null either way.
        decodeFormats = null
        characterSet = null
    }

    /**
     * Stops decoding before closing the camera: quitSynchronously runs and the handler is dropped,
     * so initCamera builds a new one on the next resume, and then the driver is closed.
     */
    override fun onPause() {
        super.onPause()
        if (handler != null) {
            handler!!.quitSynchronously()
            handler = null
        }
        CameraManager.get().closeDriver()
    }

    override fun onDestroy() {
        // The timer is shut down before the superclass teardown.
        inactivityTimer!!.shutdown()
        super.onDestroy()
    }

    /**
     * Called for each decoded frame: records activity on the timer and hands the result to
     * onScanResultCallback, using neither that method's return value nor the bitmap.
     */
    fun handleDecode(result: Result, barcode: Bitmap?) {
        inactivityTimer!!.onActivity()
        onScanResultCallback(result)
    }

    /**
     * If opening the camera throws an IOException or RuntimeException, the method returns with no
     * handler, so decoding does not start until a later resume or surface creation. The null check
     * keeps an existing handler instead of building a second one.
     */
    private fun initCamera(surfaceHolder: SurfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder)
        } catch (ioe: IOException) {
            return
        } catch (e: RuntimeException) {
            return
        }
        if (handler == null) {
            handler = CaptureActivityHandler(this, decodeFormats, characterSet)
        }
    }

    /**
     * Sets hasSurface before opening the camera; the guard keeps a repeated callback from opening
     * it twice.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        if (!hasSurface) {
            hasSurface = true
            initCamera(holder)
        }
    }

    /**
     * Only clears the flag; the camera itself is closed in onPause.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    /**
     * Returns null while the camera is closed, for example after onPause.
     */
    fun getHandler(): Handler? {
        return handler
    }

    /**
     * Needs onCreate to have assigned the view first.
     */
    fun drawViewfinder() {
        viewfinderView!!.drawViewfinder()
    }

    /**
     * Forwards permission results to the picture model, if one exists, so it can continue the
     * album pick.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mModifyPicModel?.onRequestPermissionsResult()
    }
}
