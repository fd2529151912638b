/*
 * Lets the user pick how to submit answers for a test paper: photograph an answer sheet,
 * photograph handwritten choices, answer directly, or hand off through a broadcast. On creation it
 * reads the paper id and flags from the launching intent and asks SpecialTestChoosePresenter to
 * load the paper. The presenter calls back into initTestPaper, then into onGetTestRecordSuccess or
 * onGetTestRecordFail, and the choice buttons respond only after a successful record callback. The
 * photo choices start an activity for a result, which is routed to the answer-sheet presenter.
 * That presenter calls back into onPhotoGet, onPhotoCrop, onPhotoDealComplete or
 * onHandWritingComplete, which open the answer-checking screen and close this one, or show an
 * error.
 */
package com.pritanex.ui.special_test_choose

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.constant.Subject
import com.pritanex.ui.dialog.CustomAnswerSheetScanSettingDialog
import com.pritanex.ui.dialog.CustomAnswerSheetScanTipDialog
import com.pritanex.ui.dialog.CustomWuXiaTipDialog
import com.pritanex.ui.special_test_check_answer.SpecialTestCheckAnswerDelegate
import com.pritanex.ui.special_test_choose.answersheetscan.AnswerSheetModel
import com.pritanex.ui.special_test_choose.answersheetscan.AnswerSheetScanPresenter
import com.pritanex.ui.special_test_choose.answersheetscan.AnswerSheetScanPresenterImpl
import com.pritanex.ui.special_test_direct_answer.SpecialTestDirectAnswerDelegate
import com.pritanex.ui.special_test_photo_preview.SpecialTestPhotoPreviewDelegate
import com.pritanex.utils.TestUtils
import com.pritanex.view.richtext.RichText
import com.cylavia.core.R
import com.cylavia.academy.R as AcademyR
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils

import cpm.nzh.core.views.button.SwitchButton
import cpm.nzh.core.views.dialog.BaseTipDialog

import java.io.File

class SpecialTestChooseDelegate : Activity() {
    companion object {
        const val KEY_PAPER_ID = "KEY_PAPER_ID"
        const val KEY_NEED_FINISH_ALL = "KEY_NEED_FINISH_ALL"
        const val KEY_CATEGORY = "KEY_CATEGORY"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_IS_WU_XIA = "KEY_IS_WU_XIA"
        const val KEY_IS_VIEW_REPORT = "KEY_IS_VIEW_REPORT"
        /**
         * Values stored in mChooseType and sent as KEY_TYPE to the photo preview; onPhotoGet acts
         * only on the answer-sheet and handwriting values, while the other two are set just before
         * this screen finishes.
         */
        const val TYPE_CHOOSE_HAND_WRITING = 2
        const val TYPE_CHOOSE_ANSWER_SHEET = 1
        const val TYPE_CHOOSE_APP = 3
        const val TYPE_CHOOSE_DIRECTLY = 4
        /**
         * Packs every argument into extras under the companion keys. initData reads back paper id,
         * finish flag and category, onCreate reads the WuXia flag, and the record id is read only
         * in initTestPaper when that flag is set.
         */
        fun startAction(context: Context?, paperId: Int, finishAll: Boolean, category: Int, isWuXia: Boolean = false, recordIdWuXia: Int = 0) {
            val intent = Intent(context, SpecialTestChooseDelegate::class.java)
            intent.putExtra(KEY_PAPER_ID, paperId)
            intent.putExtra(KEY_NEED_FINISH_ALL, finishAll)
            intent.putExtra(KEY_CATEGORY, category)
            intent.putExtra(KEY_IS_WU_XIA, isWuXia)
            intent.putExtra(KEY_RECORD_ID, recordIdWuXia)
            context?.startActivity(intent)
        }
    }
    /**
     * Replaced in initData; a missing category extra yields 0, not this initial value.
     */
    private var mCategory = Subject.PAPER_XC.value
    private var mPaperId = 0
    private var mNeedFinishAll = false
    /**
     * Gate for all choice buttons, set only in onGetTestRecordSuccess, so mRecordId and
     * mQuestionList are filled before a choice is acted on.
     */
    private var mInitReady = false
    private var mChooseType = TYPE_CHOOSE_APP
    /**
     * Stays 0 until a record callback or, in WuXia mode, the intent extra supplies it; it is
     * passed on to every follow-up screen.
     */
    private var mRecordId = 0
    private var mIsWuXia = false
    private lateinit var mPresenter: SpecialTestChoosePresenter
    /**
     * Flattened list with one entry per small question in paper order, used for the handwriting
     * question count and for copying types onto scanned answers.
     */
    private val mQuestionList = arrayListOf<TestAnswerDetailBean>()
    private lateinit var mAnswerSheetHandlerPresenter: AnswerSheetScanPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets may rotate freely; phones are locked to portrait.
        requestedOrientation = if (resources.getBoolean(R.bool.isTablet)) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Must be read before initView, because the layout choice and the wiring of the
        // direct-answer button both depend on it.
        mIsWuXia = intent.getBooleanExtra(KEY_IS_WU_XIA,false)
        if (mIsWuXia) {
            setContentView(AcademyR.layout.delegate_special_test_choose_wu_xia)
        } else {
            setContentView(AcademyR.layout.delegate_special_test_choose)
        }
        initView()
        initData()
    }
    private fun initView() {
        findViewById<ImageView>(AcademyR.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(AcademyR.id.iv_setting).setOnClickListener {
            CustomAnswerSheetScanSettingDialog(this, mIsWuXia).show()
        }
        findViewById<TextView>(AcademyR.id.tv_show_tip).setOnClickListener {
            CustomAnswerSheetScanTipDialog(this).show()
        }
        // The switch shows the stored preference (default true), and each toggle is saved at once.
        findViewById<SwitchButton>(AcademyR.id.sb_auto_check_area).isChecked = SpUtils.readBoolean(SpType.AUTO_SCAN_ANSWER_SHEET_FILL_AREA, true)
        findViewById<SwitchButton>(AcademyR.id.sb_auto_check_area).setOnCheckedChangeListener { _, isChecked ->
            SpUtils.save(SpType.AUTO_SCAN_ANSWER_SHEET_FILL_AREA, isChecked)
        }

        findViewById<LinearLayout>(AcademyR.id.ll_paper_answer).setOnClickListener {
            if (!mInitReady) { return@setOnClickListener }
            mChooseType = TYPE_CHOOSE_ANSWER_SHEET
            enterPhotoPreview()
        }
        findViewById<LinearLayout>(AcademyR.id.ll_hand_writing_answer).setOnClickListener {
            if (!mInitReady) { return@setOnClickListener }
            mChooseType = TYPE_CHOOSE_HAND_WRITING
            enterPhotoPreview()
        }
        if (!mIsWuXia) {
            findViewById<LinearLayout>(AcademyR.id.ll_directly_answer).setOnClickListener {
                if (!mInitReady) { return@setOnClickListener }
                mChooseType = TYPE_CHOOSE_DIRECTLY
                // The chosen mode is handed to the direct-answer screen with the current record
                // id, and this screen closes.
                SpecialTestDirectAnswerDelegate.startAction(this, mPaperId, mRecordId, mNeedFinishAll)
                finish()
            }
        }
        findViewById<LinearLayout>(AcademyR.id.ll_app_answer).setOnClickListener {
            if (!mInitReady) { return@setOnClickListener }
            mChooseType = TYPE_CHOOSE_APP
            // Sends an implicit broadcast with action "specialTest" carrying the current state.
            // KEY_IS_VIEW_REPORT is false here, whereas the finished-record path in
            // onGetTestRecordSuccess sends true with the previous record's id.
            val intent = Intent()
            intent.action = "specialTest"
            intent.putExtra(KEY_IS_WU_XIA, mIsWuXia)
            intent.putExtra(KEY_PAPER_ID, mPaperId)
            intent.putExtra(KEY_NEED_FINISH_ALL, mNeedFinishAll)
            intent.putExtra(KEY_CATEGORY, mCategory)
            intent.putExtra(KEY_RECORD_ID, mRecordId)
            intent.putExtra(KEY_IS_VIEW_REPORT, false)
            NewAPiUtils.sendBroadcastHandler(baseContext, intent)
            finish()
        }
    }

    private fun initData() {
        mPaperId = intent.getIntExtra(KEY_PAPER_ID, 0)
        mNeedFinishAll = intent.getBooleanExtra(KEY_NEED_FINISH_ALL, false)
        mCategory = intent.getIntExtra(KEY_CATEGORY, 0)
        // Both presenters are built before the paper request, because the callback chain that
        // follows uses them.
        mAnswerSheetHandlerPresenter = AnswerSheetScanPresenterImpl(this)
        mPresenter = SpecialTestChoosePresenter(this)
        mPresenter.getTestPaper(mPaperId)
    }

    /**
     * Flattens big question, then question, then small question into mQuestionList, numbering
     * entries from 0 across the whole paper. A null big-question or question list is skipped.
     * Example: two big questions with 3 and 2 small questions give indices 0 to 4. It then fetches
     * the record: WuXia mode uses the record id extra, other modes check the done status for the
     * current user and this paper.
     */
    fun initTestPaper(paperContent: PaperMainBean) {
        // Cleared first so a repeated callback does not append a second copy of the paper.
        mQuestionList.clear()
        var index = 0
        paperContent.examV2BigQuestionMainList?.forEach { examV2BigQuestionMainList ->
            examV2BigQuestionMainList.examV2QuestionMainList?.forEach { examV2QuestionMainList ->
                val list = examV2QuestionMainList.examV2QuestionMaterialList
                examV2QuestionMainList.examV2SmallQuestionMainList.forEach { examV2SmallQuestionMainList ->
                    if (list.isNullOrEmpty().not()) {
                        mQuestionList.add(TestAnswerDetailBean(index, mPaperId, examV2BigQuestionMainList.id, examV2BigQuestionMainList.bigQuestionName,
                            examV2QuestionMainList.id, examV2QuestionMainList.questionMainName,
                            examV2SmallQuestionMainList.id, examV2SmallQuestionMainList.smallMainRightOption, 0, examV2SmallQuestionMainList.smallMainExampointPath, examV2SmallQuestionMainList.smallMainType))
                        index ++
                    } else {
                        mQuestionList.add(TestAnswerDetailBean(index, mPaperId, examV2BigQuestionMainList.id, examV2BigQuestionMainList.bigQuestionName,
                            examV2QuestionMainList.id, examV2QuestionMainList.questionMainName,
                            examV2SmallQuestionMainList.id, examV2SmallQuestionMainList.smallMainRightOption, 0, examV2SmallQuestionMainList.smallMainExampointPath, examV2SmallQuestionMainList.smallMainType))
                        index ++
                    }
                }

            }
        }
        initPaperInfo(paperContent)
        if (mIsWuXia) {
            mRecordId = intent.getIntExtra(KEY_RECORD_ID, 0)
            mPresenter.getWuXiaRecord(mRecordId)
        } else {
            mPresenter.checkTestPaperDoneStatus(com.pritanex.utils.SpUtils.getUserId(), paperContent.id)
        }
    }

    /**
     * Names of 14 characters or fewer are shown as plain text. Longer names break after the first
     * 》, or after the first ” when there is no 》, but only when that mark lies strictly between
     * 30% and 70% of the length. Example: a 20-character name with 》 at index 8 (8 > 6 and 8 < 14)
     * splits into 9 characters, then <br>, then the remaining 11.
     */
    private fun initPaperInfo(paperContent: PaperMainBean) {
        var title = ""
        if (paperContent.paperMainName.length > 14) {
            if (paperContent.paperMainName.contains("》")) {
                val index = paperContent.paperMainName.indexOf("》")
                if (index <= paperContent.paperMainName.length * 0.3 || index >= paperContent.paperMainName.length * 0.7) {
                } else {
                    title = paperContent.paperMainName.substring(0, index + 1) + "<br>" + paperContent.paperMainName.substring(index + 1, paperContent.paperMainName.length)
                }
            } else if (paperContent.paperMainName.contains("”")) {
                val index = paperContent.paperMainName.indexOf("”")
                if (index <= paperContent.paperMainName.length * 0.3 || index >= paperContent.paperMainName.length * 0.7) {
                } else {
                    title = paperContent.paperMainName.substring(0, index + 1) + "<br>" + paperContent.paperMainName.substring(index + 1, paperContent.paperMainName.length)
                }
            }
            // Fallback when no mark split applies. Names up to 28 characters split in half. Longer
            // ones are cut to 42 characters and split in thirds. Example: length 30 gives pieces
            // 0–10, 10–20 and 20–30; length 50 is cut to 42, giving 0–14, 14–28 and 28–42.
            val name = if (title.isEmpty()) {
                if (paperContent.paperMainName.length <= 28) {
                    paperContent.paperMainName.substring(0, paperContent.paperMainName.length / 2) + "<br>" + paperContent.paperMainName.substring(paperContent.paperMainName.length / 2, paperContent.paperMainName.length)
                } else {
                    val newTitle = if (paperContent.paperMainName.length > 42) {
                        paperContent.paperMainName.substring(0, 42)
                    } else {
                        paperContent.paperMainName
                    }
                    val index = newTitle.length / 3
                    val splitIndex = (newTitle.length / 3) * 2
                    newTitle.substring(0, index) + "<br>" + newTitle.substring(index, splitIndex) + "<br>" + newTitle.substring(splitIndex)
                }
            } else {
                title
            }
            // The <br> markers are rendered by the rich-text conversion, not by plain setText.
            TestUtils.convertExamRichText(findViewById<RichText>(AcademyR.id.tv_paper_name), name)
        } else {
            findViewById<RichText>(AcademyR.id.tv_paper_name).text = paperContent.paperMainName
        }
        // The subject label is looked up from the paper's category code.
        findViewById<TextView>(AcademyR.id.tv_subject).text = TestUtils.getPaperSubjectFullNameByCode(paperContent.fkExamV2PaperCategroy)
    }

    /**
     * Marks the screen ready first, so the buttons respond even while a dialog is open. A null
     * record leaves mRecordId unchanged. State 3 offers the previous report. Any other state
     * adopts the record's id, so later submissions continue that record.
     */
    fun onGetTestRecordSuccess(record: PaperAnswerRecordBean?) {
        mInitReady = true
        if (record == null) {

        } else if (record.answerRecordState == 3) {
            //只能做一次，查看上次的练习报告
            if (mIsWuXia) {
                CustomWuXiaTipDialog(this, "提示", "这份试卷只能做一次，点击确定查看上次的练习报告").apply {
                    setOnBtnClickListener {
                        // Asks the broadcast receiver to open the earlier report for record.id
                        // instead of starting a new attempt, then closes this screen.
                        val intent = Intent()
                        intent.action = "specialTest"
                        intent.putExtra(KEY_IS_WU_XIA, mIsWuXia)
                        intent.putExtra(KEY_RECORD_ID, record.id)
                        intent.putExtra(KEY_CATEGORY, mCategory)
                        intent.putExtra(KEY_IS_VIEW_REPORT, true)
                        NewAPiUtils.sendBroadcastHandler(baseContext, intent)
                        dismiss()
                        finish()
                    }
                }.show()
            } else {
                BaseTipDialog(this, 2).apply {
                    setCancelable(false)
                    show()
                    setTitle("提示")
                    setGoTxt("确定")
                    setCon("这份试卷只能做一次，是否查看上次的练习报告？")
                    setCancelTxtColor(resources.getColor(AcademyR.color.TextPlus))
                    setGoTxtColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
                    setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                        override fun go() {
                            val intent = Intent()
                            intent.action = "specialTest"
                            intent.putExtra(KEY_IS_WU_XIA, mIsWuXia)
                            intent.putExtra(KEY_RECORD_ID, record.id)
                            intent.putExtra(KEY_CATEGORY, mCategory)
                            intent.putExtra(KEY_IS_VIEW_REPORT, true)
                            NewAPiUtils.sendBroadcastHandler(baseContext, intent)
                            dismiss()
                            finish()
                            dismiss()
                        }

                        // Declining the report also closes this screen, since this paper cannot be
                        // attempted again.
                        override fun cancel() {
                            dismiss()
                            finish()
                        }
                    })
                }
            }
        } else {
            mRecordId = record.id
        }
        // The scan tip appears on the first run only: the flag is saved as true before the dialog
        // is shown, so it does not appear again unless storage is cleared.
        if (!SpUtils.readBoolean(SpType.SHOW_PAPER_SCAN_TIP)) {
            SpUtils.save(SpType.SHOW_PAPER_SCAN_TIP, true)
            CustomAnswerSheetScanTipDialog(this).show()
        }
    }

    /**
     * Only a toast is shown; mInitReady stays false, so every choice button stays inert.
     */
    fun onGetTestRecordFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }

    /**
     * mChooseType is set by the clicked button before this call; it is passed to the preview and
     * read again in onPhotoGet when the photo comes back.
     */
    private fun enterPhotoPreview() {
        val intent = Intent(this, SpecialTestPhotoPreviewDelegate::class.java)
        intent.putExtra("KEY_TYPE", mChooseType)
        // CAMERA_REQUEST_CODE starts the photo preview. The result is passed to the answer sheet
        // presenter in onActivityResult.
        startActivityForResult(intent, AnswerSheetScanPresenter.CAMERA_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded with its request code, leaving the presenter to match
        // CAMERA_REQUEST_CODE.
        mAnswerSheetHandlerPresenter.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * An answer-sheet photo goes through cropping first. A handwriting photo is sent for
     * recognition with the flattened question count. Any other type is ignored.
     */
    fun onPhotoGet(file: File) {
        if (mChooseType == TYPE_CHOOSE_ANSWER_SHEET) {
            mAnswerSheetHandlerPresenter.cropPhoto(file)
        } else if (mChooseType == TYPE_CHOOSE_HAND_WRITING) {
            mAnswerSheetHandlerPresenter.sendHandWritingSinglePhotoImage(file, mQuestionList.size)
        }
    }

    /**
     * The cropped file goes on to processing, which reports back through onPhotoDealComplete.
     */
    fun onPhotoCrop(file: File) {
        mAnswerSheetHandlerPresenter.dealWithPhoto(file)
    }

    fun onPhotoDealStart(title: String?, current: Int, total: Int) {

    }

    /**
     * A success with null or empty answers returns with no further action. Otherwise the answer
     * types are taken from mQuestionList before the check screen opens. A failure stops the loader
     * and shows the title text as a toast.
     */
    fun onPhotoDealComplete(answers: List<AnswerSheetModel.AnswerSheetItemModel>?, title: String?, success: Boolean) {
        if (success) {
            if (answers.isNullOrEmpty()) { return }
            LoaderDialog.stopAllLoading()
            SpecialTestCheckAnswerDelegate.startAnswerSheetScanAction(this, mPaperId, mRecordId, checkIsSingleQuestion(answers), mNeedFinishAll, mIsWuXia)
            finish()
        } else {
            LoaderDialog.stopAllLoading()
            ToastUtils.showToast(title)
        }
    }

    /**
     * Proceeds only when recognition succeeded and both the answers and the check lists are
     * non-empty. Otherwise an error dialog is shown and this screen stays open so the user can
     * take another photo.
     */
    fun onHandWritingComplete(answers: ArrayList<String>?, checkList: ArrayList<Boolean>?, success: Boolean, imageName: String) {
        if (success && !answers.isNullOrEmpty() && !checkList.isNullOrEmpty()) {
            SpecialTestCheckAnswerDelegate.startHandWritingAction(this, mPaperId, mRecordId, answers, mNeedFinishAll, checkList, imageName, mIsWuXia)
            finish()
        } else {
            if (mIsWuXia) {
                CustomWuXiaTipDialog(this, "提示", "手写ABCD识别失败，请重新拍照").apply {
                    setOnBtnClickListener {
                        dismiss()
                    }
                }.show()
            } else {
                BaseTipDialog(this, 1).apply {
                    setCancelable(false)
                    show()
                    setTitle("提示")
                    setGoTxt("确定")
                    setCon("手写ABCD识别失败，请重新拍照")
                    setGoTxtColor(resources.getColor(R.color.Red))
                    setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                        override fun go() {
                            dismiss()
                        }

                        override fun cancel() {
                            dismiss()
                        }
                    })
                }
            }
        }
    }

    /**
     * Copies each question's mType, in order, onto the answer at the same position, then returns
     * the same list object. answers must hold at least as many items as mQuestionList. Example:
     * question types [1, 2] set answers[0].type = 1 and answers[1].type = 2.
     */
    private fun checkIsSingleQuestion(answers: List<AnswerSheetModel.AnswerSheetItemModel>): List<AnswerSheetModel.AnswerSheetItemModel> {
        var index = 0
        mQuestionList.forEach {
            answers[index].type = it.mType
            index ++
        }
        return answers
    }

    /**
     * Shown when the handwriting request itself fails, as distinct from a failed recognition
     * result.
     */
    fun onHandWritingFail() {
        ToastUtils.showToast("网络错误")
    }

    /**
     * Exposes the flag read from the launching intent in onCreate.
     */
    fun getIsWuXia() = mIsWuXia
}
