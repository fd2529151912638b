/*
 * Lets the user choose how to answer a special test paper and routes each choice to the matching
 * next step. onCreate reads the mode flag and picks a layout, then initView wires the option
 * buttons and initData reads the intent extras, creates both presenters and requests the paper.
 * initTestPaper flattens the paper into mQuestionList, renders the title and requests the answer
 * record; the option buttons do nothing until onGetTestRecordSuccess sets mInitReady. The photo
 * options open a preview screen for a result and forward that result to the scan presenter. The
 * public on… methods take the photo, crop, recognition and record results; on success they start
 * the check-answer screen and finish this one.
 */
package com.cylavia.testlib.ui.special_test_choose

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.suke.widget.SwitchButton
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.ui.dialog.CustomAnswerSheetScanSettingDialog
import com.cylavia.testlib.ui.dialog.CustomAnswerSheetScanTipDialog
import com.cylavia.testlib.ui.dialog.CustomWuXiaTipDialog
import com.cylavia.testlib.ui.special_test_check_answer.SpecialTestCheckAnswerDelegate
import com.cylavia.testlib.ui.special_test_choose.answersheetscan.AnswerSheetModel
import com.cylavia.testlib.ui.special_test_choose.answersheetscan.AnswerSheetScanPresenter
import com.cylavia.testlib.ui.special_test_choose.answersheetscan.AnswerSheetScanPresenterImpl
import com.cylavia.testlib.ui.special_test_direct_answer.SpecialTestDirectAnswerDelegate
import com.cylavia.testlib.ui.special_test_photo_preview.SpecialTestPhotoPreviewDelegate
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.richtext.RichText
import java.io.File

/**
 * 专项测试作答方式选择页面
 */
class SpecialTestChooseDelegate : Activity() {

    // 试卷id
    private var mPaperId = 0
    // 是否需要关闭全部页面
    private var mNeedFinishAll = false
    // 试卷学科分类
    private var mCategory = 203
    // 测试记录id
    private var mRecordId = 0
    // 作答方式
    private var mChooseType = 3
    /**
     * Scan and recognition presenter, created in initData; onActivityResult and the photo
     * callbacks use it, so they must not run before initData.
     */
    private lateinit var mAnswerSheetHandlerPresenter : AnswerSheetScanPresenter
    /**
     * Every small question of the paper in reading order, rebuilt by initTestPaper; its size is
     * passed to handwriting recognition and its types are copied onto scanned answers.
     */
    private val mQuestionList = ArrayList<TestAnswerDetailBean>()

    /**
     * Loads the paper and the answer record; created in initData right before the first request.
     */
    private lateinit var mPresenter: SpecialTestChoosePresenter

    // 做题记录是否已加载完成
    private var mInitReady = false

    // WuXia模式
    private var mIsWuXia = false
    /**
     * The mode flag is read before setContentView because it picks the layout and decides in
     * initView whether the direct-answer option gets a listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIsWuXia= intent.getBooleanExtra(KEY_IS_WU_XIA, false)
        if (mIsWuXia){
            setContentView(R.layout.delegate_special_test_choose_wu_xia)
        }else{
            setContentView(R.layout.delegate_special_test_choose)
        }
        initView()
        initData()


    }

    /**
     * Each option handler records the chosen mode in mChooseType before acting, because
     * enterPhotoPreview and onPhotoGet read that field later.
     */
    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            CustomAnswerSheetScanSettingDialog(this,mIsWuXia).show()
        }

        findViewById<TextView>(R.id.tv_show_tip).setOnClickListener {
            CustomAnswerSheetScanTipDialog(this).show()
        }

        // The switch starts from the stored preference, default true, and each toggle writes the
        // new value straight back, so the setting persists without a save step.
        val mCheckAutoScanAnswerSheetAreaSb = findViewById<SwitchButton>(R.id.sb_auto_check_area)
        mCheckAutoScanAnswerSheetAreaSb.isChecked =
            SpUtils.readBoolean(SpType.AUTO_SCAN_ANSWER_SHEET_FILL_AREA,true)
        findViewById<SwitchButton>(R.id.sb_auto_check_area).setOnCheckedChangeListener { _, isChecked ->
            SpUtils.save(SpType.AUTO_SCAN_ANSWER_SHEET_FILL_AREA,isChecked)
        }

        // 选择答题卡作答
       findViewById<LinearLayout>(R.id.ll_paper_answer).setOnClickListener{
           // Ignores taps until the record has loaded, so mRecordId and mQuestionList are filled
           // before any answer flow starts.
           if (!mInitReady){
               return@setOnClickListener
           }
           // 扫描答题卡
           mChooseType = TYPE_CHOOSE_ANSWER_SHEET
           // The type is set first because enterPhotoPreview sends it as KEY_TYPE and onPhotoGet
           // uses it to choose between cropping and handwriting recognition.
           enterPhotoPreview()
       }

        // 选择手写识别
        findViewById<LinearLayout>(R.id.ll_hand_writing_answer).setOnClickListener{
            if (!mInitReady){
                return@setOnClickListener
            }
            // 手写识别
            mChooseType = TYPE_CHOOSE_HAND_WRITING
            enterPhotoPreview()
        }

        // In WuXia mode the direct-answer option gets no listener.
        if (!mIsWuXia){
            // 选择直接作答
            findViewById<LinearLayout>(R.id.ll_directly_answer).setOnClickListener{
                if (!mInitReady){
                    return@setOnClickListener
                }
                mChooseType = TYPE_CHOOSE_DIRECTLY
                // Hands the paper id, record id and finish-all flag to the direct-answer screen,
                // then closes this one.
                SpecialTestDirectAnswerDelegate.startAction(this,
                    mPaperId,
                    mRecordId,
                    mNeedFinishAll)
                this.finish()
            }
        }

        // 选择APP作答
        findViewById<LinearLayout>(R.id.ll_app_answer).setOnClickListener {
            if (!mInitReady){
                return@setOnClickListener
            }
            mChooseType = TYPE_CHOOSE_APP
            // Sends an implicit broadcast with action "specialTest" and KEY_IS_VIEW_REPORT false,
            // so whichever receiver handles it starts answering in the app instead of opening a
            // report.
            val intent = Intent()
            intent.action = "specialTest"
            intent.putExtra(KEY_IS_WU_XIA,mIsWuXia)
            intent.putExtra(KEY_PAPER_ID, mPaperId)
            intent.putExtra(KEY_NEED_FINISH_ALL, mNeedFinishAll)
            intent.putExtra(KEY_CATEGORY, mCategory)
            intent.putExtra(KEY_RECORD_ID, mRecordId)
            intent.putExtra(KEY_IS_VIEW_REPORT,false)
            sendBroadcast(intent)
            finish()
        }

    }

    /**
     * Missing extras fall back to 0 and false; the category read here replaces the field's initial
     * 203 with the extra or 0.
     */
    private fun initData() {
        mPaperId = intent.getIntExtra(KEY_PAPER_ID, 0)
        mNeedFinishAll = intent.getBooleanExtra(KEY_NEED_FINISH_ALL, false)
        mCategory = intent.getIntExtra(KEY_CATEGORY, 0)
        mAnswerSheetHandlerPresenter = AnswerSheetScanPresenterImpl(this)
        mPresenter = SpecialTestChoosePresenter(this)
        // Step one of the load chain: the paper goes to initTestPaper, which then requests the
        // record.
        mPresenter.getTestPaper(mPaperId)

    }

    /**
     * Flattens big question → main question → small question into one list with a running index
     * starting at 0. For example, a first big question with 3 small questions and a second with 2
     * give indices 0 to 4. Both branches of the material check add the same bean, with answer
     * state 0.
     */
    fun initTestPaper(paperContent: PaperMainBean){
        val bigQuestionList = paperContent.examV2BigQuestionMainList
        // Clearing first keeps a repeated call from appending the paper twice.
        mQuestionList.clear()
        var index = 0
        // A null big-question list or main-question list adds nothing for that level.
        bigQuestionList?.apply {
            for(bigQuestion in bigQuestionList){
                bigQuestion.examV2QuestionMainList?.apply {
                    for(mainQuestion in bigQuestion.examV2QuestionMainList){
                        val temp = mainQuestion.examV2QuestionMaterialList
                        val smallQuestionList = mainQuestion.examV2SmallQuestionMainList
                        if (temp == null || temp.isEmpty()){
                            for(smallQuestion in smallQuestionList){
                                mQuestionList.add(
                                    TestAnswerDetailBean(
                                        index++,
                                        mPaperId,
                                        bigQuestion.id,
                                        bigQuestion.bigQuestionName,
                                        mainQuestion.id,
                                        mainQuestion.questionMainName,
                                        smallQuestion.id,
                                        smallQuestion.smallMainRightOption,
                                        0,
                                        smallQuestion.smallMainExampointPath,
                                        smallQuestion.smallMainType))
                            }
                        }else{
                            for(smallQuestion in smallQuestionList){
                                mQuestionList.add(
                                    TestAnswerDetailBean(
                                        index++,
                                        mPaperId,
                                        bigQuestion.id,
                                        bigQuestion.bigQuestionName,
                                        mainQuestion.id,
                                        mainQuestion.questionMainName,
                                        smallQuestion.id,
                                        smallQuestion.smallMainRightOption,
                                        0,
                                        smallQuestion.smallMainExampointPath,
                                        smallQuestion.smallMainType))
                            }
                        }
                    }
                }

            }
        }

        initPaperInfo(paperContent)

        // WuXia mode takes the record id from the intent and loads that record; otherwise it asks
        // whether this user has already done this paper. Both requests end in
        // onGetTestRecordSuccess or onGetTestRecordFail.
        if (mIsWuXia){
            mRecordId=intent.getIntExtra(KEY_RECORD_ID,0)
            mPresenter.getWuXiaRecord(mRecordId)
        }else{
            mPresenter.checkTestPaperDoneStatus(com.cylavia.testlib.utils.SpUtils.getUserId(),paperContent.id)
        }

    }



    /**
     * Titles longer than 14 characters get <br> breaks. The first » is preferred, and only if
     * there is no », the first ”. Otherwise the title is cut in half up to 28 characters, in
     * thirds from 29 to 42, and in thirds of its first 42 characters beyond that.
     */
    private fun initPaperInfo(paperContent: PaperMainBean) {
        val name = paperContent.paperMainName
        if (name.length > 14) {
            // 标题过长时插入换行，优先在》或”之后断行
            var result = ""
            if (name.contains("》")) {
                val index = name.indexOf("》")
                // The quote must fall strictly between 30% and 70% of the length. For a
                // 20-character title with » at index 8, 8 lies between 6 and 14, so the break goes
                // after index 8. If the » sits outside that window, ” is not tried and the length
                // rules apply.
                if (index > name.length * 0.3 && index < name.length * 0.7) {
                    result = name.substring(0, index + 1) +
                            "<br>" + name.substring(index + 1, name.length)
                }
            } else if (name.contains("”")) {
                val index = name.indexOf("”")
                if (index > name.length * 0.3 && index < name.length * 0.7) {
                    result = name.substring(0, index + 1) +
                            "<br>" + name.substring(index + 1, name.length)
                }
            }
            if (result.isEmpty()) {
                when {
                    // Halves by integer division: a 21-character title splits into 10 and 11
                    // characters.
                    name.length <= 28 -> {
                        result = name.substring(
                            0,
                            name.length / 2
                        ) + "<br>" + name.substring(
                            name.length / 2,
                            name.length
                        )
                    }
                    // Characters past 42 are dropped, then the 42 are split 14/14/14.
                    name.length > 42 -> {
                        val modifyName = name.substring(0, 42)
                        result = modifyName.substring(
                            0,
                            modifyName.length / 3
                        ) + "<br>" + modifyName.substring(
                            modifyName.length / 3,
                            modifyName.length / 3 * 2
                        ) + "<br>" + modifyName.substring(
                            modifyName.length / 3 * 2
                        )
                    }
                    else -> {
                        // Integer thirds leave any remainder in the last line: 31 characters give
                        // 10, 10 and 11.
                        result = name.substring(
                            0,
                            name.length / 3
                        ) + "<br>" + name.substring(
                            name.length / 3,
                            name.length / 3 * 2
                        ) + "<br>" + name.substring(
                            name.length / 3 * 2
                        )
                    }
                }
            }
            // Broken titles go through the rich-text converter so the <br> tags render; short
            // titles are set as plain text.
            TestUtils.convertExamRichText(findViewById(R.id.tv_paper_name), result)
        } else {
            findViewById<RichText>(R.id.tv_paper_name).text = paperContent.paperMainName
        }
        findViewById<TextView>(R.id.tv_subject).text = TestUtils.getPaperSubjectFullNameByCode(paperContent.fkExamV2PaperCategroy)
    }

    /**
     * Marks loading done even for a null record, so the options work for a paper with no record
     * yet. State 3 means the paper may be done only once: a dialog offers the previous report, and
     * otherwise the record id is kept for the answer flows.
     */
    fun onGetTestRecordSuccess(record: PaperAnswerRecordBean?){
        mInitReady = true
        record?.apply {
            if (answerRecordState == 3){
                if (mIsWuXia){
                    val dialog= CustomWuXiaTipDialog(this@SpecialTestChooseDelegate,
                        "提示", "这份试卷只能做一次，点击确定查看上次的练习报告")
                    // Confirming broadcasts "specialTest" with the record id and
                    // KEY_IS_VIEW_REPORT true so a receiver opens the report, then closes this
                    // screen.
                    dialog.setOnBtnClickListener(object : CustomWuXiaTipDialog.OnBtnClickListener{
                        override fun onSubmitClick() {
                            val intent = Intent()
                            intent.action = "specialTest"
                            intent.putExtra(KEY_IS_WU_XIA, mIsWuXia)
                            intent.putExtra(KEY_RECORD_ID, record.id)
                            intent.putExtra(KEY_CATEGORY, mCategory)
                            intent.putExtra(KEY_IS_VIEW_REPORT, true)
                            sendBroadcast(intent)
                            dialog.dismiss()
                            finish()
                        }
                    })
                    dialog.show()
                    // This leaves only the apply block, so the first-run scan tip below can still
                    // be shown.
                    return@apply
                }else{
                    val builder = AlertDialog.Builder(this@SpecialTestChooseDelegate)
                    builder.setTitle("提示")
                    builder.setMessage("这份试卷只能做一次，是否查看上次的练习报告？")
                    // Cancelling also closes the screen, because this paper cannot be answered
                    // again.
                    builder.setNegativeButton("取消") { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    builder.setPositiveButton("确定") { dialog, _ ->
                        val intent = Intent()
                        intent.action = "specialTest"
                        intent.putExtra(KEY_IS_WU_XIA, mIsWuXia)
                        intent.putExtra(KEY_RECORD_ID, record.id)
                        intent.putExtra(KEY_CATEGORY, mCategory)
                        intent.putExtra(KEY_IS_VIEW_REPORT, true)
                        sendBroadcast(intent)
                        dialog.dismiss()
                        finish()
                    }
                    // The dialog cannot be dismissed by back or an outside tap, which forces the
                    // user to pick one of the two buttons.
                    builder.setCancelable(false)
                    val alertDialog = builder.create()
                    alertDialog.show()
                    // AlertDialog buttons exist only after show(), so the colours are applied
                    // after it.
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(resources.getColor(R.color.ColorMain))
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(resources.getColor(R.color.TextPlus))
                }
            }else{
                // Outside state 3 this sets the record id used by later flows; in WuXia mode it
                // replaces the id read from the intent.
                mRecordId = record.id
            }
        }

        // 首次进入时显示扫描提示dialog
        if (!SpUtils.readBoolean(SpType.SHOW_PAPER_SCAN_TIP)){
            SpUtils.save(SpType.SHOW_PAPER_SCAN_TIP, true)
            CustomAnswerSheetScanTipDialog(this).show()
        }

    }

    /**
     * Only shows the message; mInitReady stays false, so the option buttons keep ignoring taps on
     * this screen.
     */
    fun onGetTestRecordFail(errorMsg: String){
        ToastUtils.showToast(errorMsg)
    }


    /**
     * The preview opens with request code 2; its result comes back through onActivityResult.
     */
    private fun enterPhotoPreview(){
        val intent = Intent(this, SpecialTestPhotoPreviewDelegate::class.java)
        intent.putExtra("KEY_TYPE", mChooseType)
        startActivityForResult(intent, 2)
    }

    /**
     * Every result is forwarded, whatever its request code, and the scan presenter decides what to
     * handle.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mAnswerSheetHandlerPresenter.handleActivityResult(requestCode, resultCode, data)
    }


    /**
     * Scanning crops first, then onPhotoCrop runs recognition. Handwriting sends the single photo
     * along with the question count, and its result arrives in onHandWritingComplete.
     */
    fun onPhotoGet(file: File) {
        if (mChooseType == TYPE_CHOOSE_ANSWER_SHEET){
            mAnswerSheetHandlerPresenter.cropPhoto(file)
        }else if (mChooseType == TYPE_CHOOSE_HAND_WRITING){
            mAnswerSheetHandlerPresenter.sendHandWritingSinglePhotoImage(file,mQuestionList.size)
        }
    }

    /**
     * Step two of the scan path: the cropped photo is processed and the outcome arrives in
     * onPhotoDealComplete.
     */
    fun onPhotoCrop(file: File) {
        mAnswerSheetHandlerPresenter.dealWithPhoto(file)
    }

    fun onPhotoDealStart(title: String, current: Int, total: Int) {

    }

    /**
     * Success with a null or empty answer list leaves the screen unchanged. Success with answers
     * stops loading, tags each answer with its question type and opens the check screen. Failure
     * stops loading and shows the title as a toast.
     */
    fun onPhotoDealComplete(
        answers: List<AnswerSheetModel.AnswerSheetItemModel>?,
        title: String?,
        success: Boolean) {
        if (success){
            answers?.apply {
                if (answers.isEmpty()){
                    return@apply
                }
                LoaderDialog.stopAllLoading()
                SpecialTestCheckAnswerDelegate.startAnswerSheetScanAction(this@SpecialTestChooseDelegate,
                    mPaperId,
                    mRecordId,
                    checkIsSingleQuestion(answers),
                    mNeedFinishAll,
                    mIsWuXia)
                finish()
            }
        }else{
            LoaderDialog.stopAllLoading()
            ToastUtils.showToast(title)
        }
    }
    /**
     * Copies each question's type onto the answer at the same position, changing the list in place
     * and returning that same list. answers must have at least mQuestionList.size entries: 5
     * questions set types on answers 0 to 4, and any further answers stay unchanged.
     */
    private fun checkIsSingleQuestion(answers:List<AnswerSheetModel.AnswerSheetItemModel>):List<AnswerSheetModel.AnswerSheetItemModel>{
        var index=0
        mQuestionList.forEach{
            answers[index++].type=it.mType
        }
        return answers
    }

    /**
     * Proceeds only when recognition succeeded and both lists are non-empty. Otherwise it asks for
     * a new photo and keeps this screen open so the user can retry.
     */
    fun onHandWritingComplete(answers: ArrayList<String>?, checkList: ArrayList<Boolean>?, success: Boolean, imageName: String) {
        if (success && answers != null && answers.isNotEmpty()
            && checkList != null && checkList.isNotEmpty()){
            SpecialTestCheckAnswerDelegate.startHandWritingAction(this@SpecialTestChooseDelegate,
                mPaperId, mRecordId, answers, mNeedFinishAll, checkList, imageName,mIsWuXia)
            finish()
        }else{
            if (mIsWuXia){
                val dialog = CustomWuXiaTipDialog(this@SpecialTestChooseDelegate,"提示","手写ABCD识别失败，请重新拍照")
                dialog.setOnBtnClickListener(object : CustomWuXiaTipDialog.OnBtnClickListener{
                    override fun onSubmitClick() {
                        dialog.dismiss()
                    }
                })
                dialog.show()
                // Returning here keeps the WuXia dialog from also opening the AlertDialog below.
                return
            }
            val builder = AlertDialog.Builder(this@SpecialTestChooseDelegate)
            builder.setTitle("提示")
            builder.setMessage("手写ABCD识别失败，请重新拍照")
            builder.setNegativeButton("确定") { dialog, _ ->
                dialog.dismiss()
            }
            builder.setCancelable(false)
            val alertDialog = builder.create()
            alertDialog.show()
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(resources.getColor(R.color.Red))
        }

    }

    /**
     * Only informs the user; the screen stays open for another try.
     */
    fun onHandWritingFail() {
        ToastUtils.showToast("网络错误")
    }

    /**
     * Public read of the mode flag picked at creation.
     */
    fun getIsWuXia()=mIsWuXia

    /**
     * Extra keys shared by the launch intent and the "specialTest" broadcasts; the TYPE_ values
     * are what mChooseType holds and what enterPhotoPreview sends as KEY_TYPE.
     */
    companion object {

        const val KEY_PAPER_ID = "KEY_PAPER_ID"
        const val KEY_NEED_FINISH_ALL = "KEY_NEED_FINISH_ALL"
        const val KEY_CATEGORY = "KEY_CATEGORY"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_IS_VIEW_REPORT = "KEY_IS_VIEW_REPORT"
        const val KEY_IS_WU_XIA = "KEY_IS_WU_XIA"
        // 选择答题卡作答
        const val TYPE_CHOOSE_ANSWER_SHEET = 1
        // 选择手写作答
        const val TYPE_CHOOSE_HAND_WRITING = 2
        // 选择APP作答
        const val TYPE_CHOOSE_APP = 3
        // 选择直接作答
        const val TYPE_CHOOSE_DIRECTLY = 4

        /**
         * A null context starts nothing. recordIdWuXia is sent in every launch but read only in
         * WuXia mode; otherwise the record id comes from the done-status check.
         */
        fun startAction(
            context: Context?,
            paperId: Int,
            finishAll: Boolean,
            category: Int,
            isWuXia:Boolean = false,
            recordIdWuXia: Int = 0
        ) {
            val intent = Intent(context, SpecialTestChooseDelegate::class.java)
            intent.putExtra(KEY_PAPER_ID, paperId)
            intent.putExtra(KEY_NEED_FINISH_ALL, finishAll)
            intent.putExtra(KEY_CATEGORY, category)
            intent.putExtra(KEY_IS_WU_XIA,isWuXia)
            intent.putExtra(KEY_RECORD_ID,recordIdWuXia)
            context?.startActivity(intent)
        }
    }

    }
