/*
 * Scans QR codes from the camera or from an album image and sends each decoded text to the
 * matching screen of the app. Camera decoding is set up in initCameraScan, and each result arrives
 * in onScanResultCallback. Album images come back through the ModifyHeadModelImpl picker into
 * upLoadFile. Both entry points pass the text to parseTxt and show a scan-failed tip if it throws.
 * parseTxt chooses a branch by substrings of the text. It then opens a screen directly, sends a
 * broadcast, or starts a chain of OkGo POST requests (homework, interview, practice plan) whose
 * callbacks decide the next step.
 */
package com.cylavia.module.offlineclass.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.Result
import com.king.zxing.CameraConfig
import com.king.zxing.CaptureActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.king.zxing.util.CodeUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.PracticePlanAnswerSheetModelPapers
import com.pritanex.bean.PracticePlanStateBean
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.dialog.CustomWuXiaTipDialog
import com.pritanex.ui.special_test_choose.SpecialTestChooseDelegate
import com.pritanex.utils.SpUtils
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
import com.cylavia.module.mine.activity.EasyWebActivity
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.utils.CommonUtils
import cpm.nzh.core.views.dialog.BaseTipDialog
import java.io.File

/**
 * Extends the library CaptureActivity, which supplies cameraScan, ivFlashlight and the layout
 * hooks overridden at the end of the class. It implements ModifyHeadView so the picture model can
 * call back into this screen with the chosen image.
 */
class QRScanActivity : CaptureActivity(), ModifyHeadView {



    /**
     * Gates parsing in onScanResultCallback and is also that callback's return value; nothing in
     * this class reassigns it.
     */
    var isContinuousScan: Boolean = true
    /**
     * Runs the base setup first so cameraScan exists, then configures decoding and camera
     * behaviour and starts the camera.
     */
    override fun initCameraScan() {
        super.initCameraScan()
        // Decodes only QR codes, skips the rotated-code pass and also tries inverted luminance so
        // light-on-dark codes can be read. Only the central 80% area ratio is analysed, because
        // full-area scanning is off.
        val decodeConfig = DecodeConfig()
        decodeConfig.setHints(DecodeFormatManager.QR_CODE_HINTS)
                .setSupportVerticalCode(false)
                .setSupportLuminanceInvert(true)
                .setAreaRectRatio(0.8f)
                .setFullAreaScan(false)

        // Below 45 lux the bound flashlight view is offered and above 100 lux it is hidden. The
        // results go to this activity's onScanResultCallback, and the analyzer uses the QR-only
        // decodeConfig built above.
        cameraScan.setPlayBeep(true)
                .setVibrate(true)
                .setCameraConfig(CameraConfig())
                .setNeedAutoZoom(false)
                .setNeedTouchZoom(true)
                .setDarkLightLux(45f)
                .setBrightLightLux(100f)
                .bindFlashlightView(ivFlashlight)
                .setOnScanResultCallback(this)
                .setAnalyzer(MultiFormatAnalyzer(decodeConfig))
                .setAnalyzeImage(true)
                .startCamera()
        // Turns the torch on right after the camera starts, whatever the ambient light is.
        cameraScan.enableTorch(true)
    }

    companion object{
        /**
         * With a null context the Intent is still built, but the safe call skips startActivity, so
         * nothing opens.
         */
        fun startAction(context: Context?){
            val intent =  Intent(context,QRScanActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The back arrow only finishes this screen; any request tagged with this activity is not
        // cancelled here.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener({finish()})
        // The picker model is created lazily on the first album tap, with this activity serving as
        // both its context and its ModifyHeadView, and is reused on later taps.
        findViewById<TextView>(R.id.tv_choose_from_album).setOnClickListener {
            if (mModifyPicModel == null) {
                mModifyPicModel = ModifyHeadModelImpl(this@QRScanActivity, this@QRScanActivity, false)
            }
            mModifyPicModel?.modifyHeadFromPicture()
        }
    }

    /**
     * Stays null until the album button is tapped, so the result and permission forwarding below
     * does nothing before then.
     */
    private var mModifyPicModel: ModifyHeadModelImpl? = null

    /**
     * Branches are tested in order, and the first substring match wins. Keep the specific app
     * paths above the generic http/https branch, or they would open as plain web pages. Any toInt
     * failure here throws out to the caller, which shows the scan-failed tip.
     */
    private fun parseTxt(purl:String){
            val url = purl.trim()
            when{
                //作业二维码
                url.contains("practiceAfterClass")-> {
                        // Takes the last two path segments. For ".../practiceAfterClass/12/345",
                        // courseId is 12 and the chapter id is 345. A non-numeric segment throws
                        // NumberFormatException to the caller.
                        var split = url.split("/")
                        var parseInt = split.last().toInt()
                        var courseId = split[(split.size - 2)].toInt()
                        checkHomeworkState(courseId,parseInt)
                }
                //试卷
                url.contains("paper")&&url.contains("?id=") -> {
                    // Collects the query into a map, keeping only pairs that split into exactly
                    // two parts and whose value is not the text "null". For
                    // "paper?id=88&finishAll=1&category=2" the map is {id=88, finishAll=1,
                    // category=2}.
                    var map = mutableMapOf<String,String>()
                    try {
                        var substring = url.substring(url.indexOf("?") + 1);
                        var split = substring.split("&")
                        for (mutableEntry in split) {
                            var splitchild = mutableEntry.split("=")
                            if (splitchild.size == 2 && splitchild[1]!="null")
                                map[splitchild[0]] = splitchild[1]
                        }
                    }catch (e:java.lang.Exception){
                        e.printStackTrace()
                    }
                    // The conversions run outside the try, so a non-numeric id or category throws
                    // out of parseTxt. With the example above: id 88, finishAll true, category 2,
                    // isWuXia false, so SpecialTestChooseDelegate opens directly.
                    var id = if (map.containsKey("id")) map["id"]?.toInt()?:0 else 0
                    var finishAll =        if (map.containsKey("finishAll"))     map["finishAll"] == "1"||map["finishAll"]=="true" else false
                    var category =         if (map.containsKey("category"))      map["category"]?.toInt()?:0  else 0
                    var isWuXia =         if (map.containsKey("isWuXia"))      map["isWuXia"]=="true"   else false
                    // When isWuXia is set, the paper must first pass the practice-plan checks
                    // before it opens; a missing or zero id only shows an error toast and closes
                    // the scanner.
                    if (isWuXia && id != 0) {
                        getPracticePlanState(SpUtils.getUserId(), id)
                    }else if (id != 0) {
                        SpecialTestChooseDelegate.startAction(this, id, finishAll,category)
                        finish()
                    }else{
                        ToastUtils.showToast("试卷二维码配置错误")
                        finish()
                    }
                    }
                //面试练习
                url.contains("smallQuestion")->            {
                    // Reads everything after the last "=", so the question id must be the final
                    // parameter. For "...smallQuestion?type=247&id=9" the id is 9, and the
                    // type=247 match sends it through the server status check.
                    val substring = url.substring(url.lastIndexOf("=") + 1, url.length)
                    val questionId = substring.toInt()
                    if (url.contains("type=247")) {
                        checkInterviewTestStatus(questionId)
                    } else {
                        // Other question types are not opened here; a "previewQuestion" broadcast
                        // carrying the id is sent and the scanner closes.
                        val br = Intent()
                        br.putExtra("questionId",questionId)
                        br.action = "previewQuestion"
                        NewAPiUtils.sendBroadcastHandler(baseContext, br)
                        finish()
                    }
                }
                //直播
                url.contains("/live/info/")->{
                    // Uses the last path segment as the id, so ".../live/info/57" opens course
                    // details for 57.
                    val substring = url.substring(url.lastIndexOf("/") + 1, url.length)
                    LGUtil.v(substring)
                    CourseDetailsActivity.startAction(this, substring.toInt())
                    finish()
                }
                //评教
                url.contains("/myClassEvaluate/")->{
                    DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.MODE_MINE_MYOFFLINECLASS);
                    finish()
                }
                url.contains("/class/info/")->{
                    // For ".../class/info?id=42&type=3", the id is "42" and the type is 3, which
                    // opens the class package screen. Types 1 and 2 go through OldClassJump
                    // without finishing this activity, and any other type does nothing.
                    val classId = getClassId(url)
                    val classType = getClassType(url)
                    if (classId.isNullOrBlank()) {
                        ToastUtils.showLongToast("班级ID不能为空！")
                    } else {
                        when(classType) {
                            1, 2 -> OldClassJump.getClassInfoAndJump(this, classType, classId.toInt(), true)
                            3-> {
                                ClassPackageDetailsActivity.startAction(this, classId.toInt())
                                finish()
                            }
                        }
                    }
                }
                // Placed after every app-specific check, so only web links that matched none of
                // them open in the in-app browser.
                url.startsWith("http://")||url.startsWith("https://")->{
                    EasyWebActivity.startAction(this,url, "", true)
                    finish()
                }else->{
                    ToastUtils.showLongToast("扫描的不是示例学堂支持的二维码！")
                    finish()
                }
            }
    }


    /**
     * Logs the raw text, then parses it when isContinuousScan is set. Any exception from parseTxt,
     * such as a bad number or substring index, becomes a scan-failed tip instead of a crash.
     */
    override fun onScanResultCallback(result: Result?): Boolean {
        LGUtil.v("onScanResultCallback${result?.text}")
        if (isContinuousScan) {
            try {
                val txt = result?.text
                if (TextUtil.isNotEmpty(txt)) {
                    txt?.let {
                        parseTxt(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CommonUtils.showErrorTip("扫码失败")
            }
        }

        // Stops frame analysis after the first result, so later frames are not decoded again while
        // the follow-up requests or dialogs are in progress.
        cameraScan.setAnalyzeImage(false)
        return isContinuousScan
    }

    /**
     * Sends the chapter id to the server as kpointId together with the current user id. Tagging
     * the request with this activity groups it under OkGo's tag.
     */
    private fun checkHomeworkState(courseId:Int,chapterId: Int) {
        OkGo.post<Model<QRScanHomeworkBean>>(Address.QUERY_HOMEWORK_CHAPTER_STATE)
                .tag(this)
                .params("courseId",courseId)
                .params("kpointId",chapterId)
                .params("userId",SpUtils.getUserId())
                .execute(object : LoaderNetCallBacks<Model<QRScanHomeworkBean>>(this@QRScanActivity, true) {
                    override fun onResult(result: Model<QRScanHomeworkBean>) {
                        val chapter = result.entity
                        // A purchased course goes on to the paper check. An unpurchased one gets a
                        // dialog whose confirm button opens course details and leaves the scanner
                        // open. A failed response only shows the server message.
                        if (result.success && chapter != null) {
                            if (chapter.isShop) {
                                checkTestPaperDoneStatus(SpUtils.getUserId(), chapter, courseId,chapterId)
                            } else {
                                val tipDialog = BaseTipDialog(this@QRScanActivity, BaseTipDialog.DOUBLE)
                                tipDialog.setCancelable(false)
                                tipDialog.show()
                                tipDialog.setTitle("提示")
                                tipDialog.setCon("尚未购买该课程，是否查看该课程？")
                                tipDialog.setGoTxt("确定")
                                tipDialog.setCancelTxt("取消")
                                tipDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                                    override fun go() {
                                        tipDialog.dismiss()
                                        CourseDetailsActivity.startAction(this@QRScanActivity, courseId)
                                    }

                                    override fun cancel() {
                                        tipDialog.dismiss()
                                    }
                                })
                            }
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<QRScanHomeworkBean>>?) {
                        CommonUtils.showErrorTip("网络错误")
                    }
                })
    }


    /**
     * Looks up the user's record for the chapter's paper. State 3 on that record means the paper
     * is not retaken; the user is offered the previous report instead.
     */
    fun checkTestPaperDoneStatus(userId: Int, chapter: QRScanHomeworkBean, courseId:Int,chapterId: Int) {
        OkGo.post<Model<TestRecordBean>>(TestAddress.CHECK_PAPER_DONE_STATUS).tag(this).params("userId", userId).params("paperId", chapter.paperId)
                .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(this@QRScanActivity, true) {
                    override fun onResult(result: Model<TestRecordBean>) {
                        val model = result.entity
                        val examV2UserAnswerRecord = model?.examV2UserAnswerRecord
                        if (result.success) {
                            // Both dialog buttons finish the scanner. Confirm opens the homework
                            // container in report mode (KEY_TYPE 1) with the record id and its
                            // paper category.
                            if (examV2UserAnswerRecord != null && examV2UserAnswerRecord.answerRecordState == 3) {
                                val tipDialog = BaseTipDialog(this@QRScanActivity, BaseTipDialog.DOUBLE)
                                tipDialog.setCancelable(false)
                                tipDialog.show()
                                tipDialog.setTitle("提示")
                                tipDialog.setCon("这份试卷只能做一次，是否查看上次的练习报告？")
                                tipDialog.setGoTxt("确定")
                                tipDialog.setCancelTxt("取消")
                                tipDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                                    override fun go() {
                                        tipDialog.dismiss()
                                        val intent = Intent(this@QRScanActivity, CourseHomeworkContainerActivity::class.java)
                                        intent.putExtra("KEY_TYPE", 1)
                                        intent.putExtra("KEY_RECORD_ID", examV2UserAnswerRecord.id)
                                        intent.putExtra("KEY_CATEGORY", examV2UserAnswerRecord.fkExamV2PaperCategroy)
                                        startActivity(intent)
                                        finish()
                                    }

                                    override fun cancel() {
                                        tipDialog.dismiss()
                                        finish()
                                    }
                                })
                            } else {
                                // With no record, or a record in any other state, the paper opens
                                // fresh through gotoHomework.
                                gotoHomework(chapter,courseId,chapterId)
                            }
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }

    /**
     * Opens the homework container in answering mode (KEY_TYPE 0). Unlike the other routes it does
     * not finish the scanner, so back returns to this screen.
     */
    private fun gotoHomework(chapter:QRScanHomeworkBean,courseId:Int,chapterId: Int) {
        val intent = Intent(this, CourseHomeworkContainerActivity::class.java)
        intent.putExtra("KEY_TYPE", 0)
        intent.putExtra("KEY_PAPER_ID", chapter.paperId)
        intent.putExtra("KEY_COURSE_ID", courseId)
        // Null course and teacher names become empty strings, so the receiving screen always gets
        // non-null text.
        intent.putExtra("KEY_COURSE_NAME", chapter.courseName?:"")
        intent.putExtra("KEY_CHAPTER_ID", chapterId)
        // Builds the chapter label from the indexes and point name; chaptersIndex 2 and
        // sectionsIndex 3 give "第2章第3节" followed by kpointName.
        intent.putExtra("KEY_CHAPTER_NAME", "第" + chapter.chaptersIndex + "章第" + chapter.sectionsIndex + "节" + chapter.kpointName)
        intent.putExtra("KEY_TEACHER_ID", chapter.teacherId)
        intent.putExtra("KEY_TEACHER_NAME", chapter.teacherName?:"")
        startActivity(intent)
    }
    /**
     * Asks the server whether the user has already done this interview question. The answer is
     * forwarded as an "interviewTest" broadcast instead of opening a screen from here.
     */
    private fun checkInterviewTestStatus(questionId:Int) {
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
                        if (interviewTestStateBean != null) {
                            val br = Intent()
                            br.action="interviewTest"
                            // doneQst equal to 1 makes the receiver show the report; any other
                            // value means the test is taken. The question id travels as moduleId,
                            // and isQRScan marks where the request came from.
                            br.putExtra("viewReport", interviewTestStateBean.doneQst == 1)
                            br.putExtra("moduleId", questionId)
                            br.putExtra("paperId", interviewTestStateBean.paperId)
                            br.putExtra("isQRScan", true)
                            NewAPiUtils.sendBroadcastHandler(baseContext, br)
                            finish()
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }

    /**
     * Returns the text between the last "?id=" and the last "&type=", for example "42" from
     * "?id=42&type=3". Without "?id=" it returns null, which parseTxt reports as a missing class
     * id.
     */
    private fun getClassId(url: String): String? {
        return if (url.contains("?id=")) url.substring(url.lastIndexOf("?id=") + 4, url.lastIndexOf("&type=")) else null
    }

    /**
     * Checks types 1, 2 and 3 in that order and returns -1 when none is present, which makes the
     * class branch in parseTxt do nothing.
     */
    private fun getClassType(url: String): Int {
        var classType = -1
        when {
            url.contains("&type=1") -> classType = 1
            url.contains("&type=2") -> classType = 2
            url.contains("&type=3") -> classType = 3
        }
        return classType
    }

    /**
     * Only the user id is sent; paperId is carried along for the later steps. A null entity ends
     * the flow silently with the scanner still open.
     */
    private fun getPracticePlanState(userId: Int,paperId:Int) {
        OkGo.post<Model<PracticePlanStateBean>>(TestAddress.PRACTICE_PLAN_STATE)
                .tag(this)
                .params("userId", userId)
                .execute(object : LoaderNetCallBacks<Model<PracticePlanStateBean>>(this, true) {
                    override fun onResult(result: Model<PracticePlanStateBean>) {
                        val bean = result.entity ?: return

                        // On a stage of 0 the dialog's button joins the plan, and joinPracticePlan
                        // then calls this method again. The loop repeats until the server reports
                        // a nonzero stage.
                        if (bean.studyPlanPracticeTask.practiceTaskStage == 0) { //还没加入练习计划
                            CustomWuXiaTipDialog(this@QRScanActivity, "提示", "你已加入【决战光明顶】。请选择【行测】意向，在【练习】-【决战光明顶】中查询做题记录").run {
                                setOnBtnClickListener {
                                    dismiss();
                                    joinPracticePlan(SpUtils.getUserId(), 1,paperId)
                                }
                                show()
                            }
                        } else {
                            //已经加入练习计划
                            getPapersStage1(SpUtils.getUserId(),paperId)
                        }

                    }
                })
    }

     /**
      * Sends the answer mode as answerModel and re-queries the plan state on any result, without
      * checking result.success.
      */
     fun joinPracticePlan(userId: Int, type: Int,paperId:Int) {
        OkGo.post<Model<PracticePlanStateBean>>(TestAddress.JOIN_PRACTICE_PLAN)
                .tag(this)
                .params("userId", userId)
                .params("answerModel", type)
                .execute(object : LoaderNetCallBacks<Model<PracticePlanStateBean>>(this, true) {
                    override fun onResult(result: Model<PracticePlanStateBean>) {
                        //加入之后重新查询练习计划状态
                        getPracticePlanState(SpUtils.getUserId(),paperId)
                    }
                })
    }

    /**
     * Fetches the user's plan papers and opens the one whose main paper id equals the scanned id.
     * An unsuccessful, null or empty list shows a network-error toast.
     */
    fun getPapersStage1(userId: Int,paperId: Int) {
        OkGo.post<Model<PracticePlanAnswerSheetModelPapers>>(TestAddress.GET_PRACTICE_PAPERS_STATE_1)
                .tag(this)
                .params("userId", userId)
                .execute(object : LoaderNetCallBacks<Model<PracticePlanAnswerSheetModelPapers>>(this, true) {
                    override fun onResult(result: Model<PracticePlanAnswerSheetModelPapers>) {
                        val list = result.entity?.paperMianList
                        if (!result.success || list == null || list.isEmpty()) {
                            ToastUtils.showToast("网络错误")
                            return
                        }
                        // If several entries share the main paper id, the first one wins; its own
                        // id is passed on as the last argument below.
                        val bean = list.firstOrNull { it.fkExamV2PaperMain == paperId }

                        if (bean == null) {
                            CustomWuXiaTipDialog(this@QRScanActivity, "提示", "决战光明顶试卷配置错误，请重试").run {
                                setOnBtnClickListener {
                                    dismiss()
                                }
                                show()
                            }
                            return
                        }

                        // Opens the paper with finishAll true, the fixed category 310 and the plan
                        // flag set. The scanner closes only on this success path.
                        SpecialTestChooseDelegate.startAction(this@QRScanActivity, paperId , true , 310 , true,bean.id)
                        finish()
                    }
                })
    }

    /**
     * Forwards every result to the picker model, if it exists, so its album pick can finish and
     * reach upLoadFile.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mModifyPicModel?.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Lets the picker model start activities with this activity as the result target, so their
     * results arrive in onActivityResult above.
     */
    override fun startActivityForResultInv(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }
    /**
     * Receives the picked image file from the model; the Uri is not used. The QR code is decoded
     * from the file path and handled exactly like a camera scan.
     */
    override fun upLoadFile(file: File?, uri: Uri?) {
        LGUtil.v("扫码相册图片${file?.absolutePath}")
        //解析二维码
        val txt = CodeUtils.parseQRCode(file?.absolutePath)
        // Empty decode output means the image had no readable QR code, so the user is asked to
        // pick a QR image instead.
        if (TextUtil.isNotEmpty(txt)){
            try {
                parseTxt(txt)
            } catch (e: Exception) {
                e.printStackTrace()
                CommonUtils.showErrorTip("扫码失败")
            }
        }else{
            ToastUtils.showLongToast("请选择二维码图片进行扫描")
        }

    }
    /**
     * Forwards permission results to the picker model so it can carry on with the album request
     * after the user answers.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mModifyPicModel?.onRequestPermissionsResult()
    }


    /**
     * The base CaptureActivity inflates this layout and looks up the preview and viewfinder by the
     * ids below, so the layout must contain sv_preview and asv_scan.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_qr_scan
    }

    override fun getPreviewViewId(): Int {
        return R.id.sv_preview
    }

    override fun getViewfinderViewId(): Int {
        return R.id.asv_scan
    }


}
