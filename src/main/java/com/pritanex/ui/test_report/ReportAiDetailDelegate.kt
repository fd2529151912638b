/*
 * Shows the result and AI correction of one sub-question from a test report, lets the user
 * bookmark it, and starts a request for a manual correction. initData reads the arguments built by
 * newInstance, then puts a correction fragment into R.id.framelayout and asks the server whether
 * the question is bookmarked. The switch swaps that container between a self-review fragment and
 * the correction fragments. The manual-correction button runs a chain of calls in a fixed order:
 * getNum, onGetNumSuccess, sumbitPaper, addPaperRecord, updatePaperRecord, submitPaper and
 * onPaperRecordAddSuccess. Each step starts the next one only from a callback.
 */
package com.pritanex.ui.test_report

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.AddPaperRecordBean
import com.pritanex.bean.AnswerContentBean
import com.pritanex.bean.CollectBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.QuestionMaterialListBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.bean.SLCorrectNumBean
import com.pritanex.bean.TestCollectStatusBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks
import com.pritanex.ui.my_test.SLNumBuyDelegate
import com.pritanex.ui.start_test.TestPricanyDialog
import com.pritanex.ui.start_test.TestPricanySettingDialog
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils

import kotlinx.android.synthetic.main.delegate_sl_ai_report_detail.view.*

import org.greenrobot.eventbus.EventBus

class ReportAiDetailDelegate : BaseDelegate() {
    private var mSelectCarPartsFragment: AipgDetailTextLibDelegate? = null
    private var mReportSelfDetailDelegate: ReportSelfDetailDelegate? = null
    private var mAipgDetailTextLibDelegate: AipgDetailTextLibDelegate? = null
    private var mTestSLCorrectDetailDelegate: TestSLCorrectDetailDelegate? = null
    /**
     * Read from the KEY_TOTAL_SCORE argument and passed unchanged to every correction fragment
     * this delegate creates.
     */
    var totalScore: Float = 0f;
    /**
     * Set in initData from the stored answer's score. It is 0 when the sub-question has no
     * examV2UserAnswer.
     */
    var userScore: Float = 0f;
    var smallMainQuestionContent: String = "";
    var smallMainAnalysis: String = "";
    var materialList: MutableList<QuestionMaterialListBean> = mutableListOf()
    /**
     * Filled from the KEY_RECORD_MATERIAL argument. The self-review view can be opened only when
     * this list is not empty.
     */
    var materialListDate: MutableList<QuestionMaterialListBean> = mutableListOf()
    /**
     * Position and size come from the arguments and default to 0 when missing. They are only
     * forwarded to the child fragments.
     */
    var mPosition: Int = 0
    var mSize: Int = 0
    /**
     * Passed to TestPricanyDialog. It is assigned only for answer record types 14 and 15, so any
     * other type keeps the previous value, which is 0 the first time.
     */
    var mType: Int = 0
    /**
     * The privacy choice made in the settings dialog. 0 gives the first label and any other value
     * gives the second. It is saved to SpUtils only when the user confirms the main dialog.
     */
    var mDiscussImageFuzzy: Int = 0
    /**
     * The sub-question on display. It is assigned in initData, and every listener below reads it,
     * so a click before that assignment would throw UninitializedPropertyAccessException.
     */
    lateinit var mRecordData: SmallQuestionMainListBean
    /**
     * The whole answer record from the KEY_CATE_DATE argument. Its type decides whether manual
     * correction is offered, and its paper supplies the questions that are submitted.
     */
    private lateinit var paperAnswerRecordBean: PaperAnswerRecordBean
    override fun setContentView(): Any = R.layout.delegate_sl_ai_report_detail

    /**
     * Only wires listeners here. The fragments and the bookmark icon are set up later in initData.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.iv_back.setOnClickListener {
            pop()
        }
        // Chooses remove or add from the local isCollect flag. That flag changes only when a
        // server reply arrives, so two quick taps both send the same request.
        contentView.iv_collect.setOnClickListener {
            if (mRecordData.isCollect) {
                collectRemove(SpUtils.getUserId(), mRecordData.id)
            } else {
                collectAdd(SpUtils.getUserId(), mRecordData.id, mRecordData.smallMainExampointPath)
            }
            val mapEvent = HashMap<String, String>()
            mapEvent["question"] = mRecordData.id.toString()
            MobclickAgent.onEvent(context, "LX-tmsc")

        }
        // Sets the switch's starting state with the same call that the empty-material branch uses
        // below to turn it back.
        contentView.switchview.onCheckedChange(2)
        contentView.switchview.setSwitchCheckedChangeListener { check ->
            val transaction = fragmentManager!!.beginTransaction()
            if (check) {
                // When there is no material, the switch is turned back and a toast is shown, and
                // the transaction is committed empty.
                if (materialListDate.size > 0) {
                    mReportSelfDetailDelegate = ReportSelfDetailDelegate.newInstance(
                        mRecordData,
                        materialListDate,
                        mPosition,
                        mSize,
                        false
                    )
                    transaction.replace(R.id.framelayout, mReportSelfDetailDelegate!!)
                } else {
                    contentView.switchview.onCheckedChange(2)
                    ToastUtils.showToast("当前小题暂无指定材料哟~")
                }
            } else {
                // With no correction data, the plain TestSLCorrectDetailDelegate overload is used
                // whatever the smallMainType is. With correction data, type 5 gets the
                // text-library view and every other type gets the correction view.
                val subjectiveQuestionCorrectionV3 = mRecordData.subjectiveQuestionCorrectionV3
                if (subjectiveQuestionCorrectionV3 != null) {
                    if (mRecordData.smallMainType == 5) {
                        mAipgDetailTextLibDelegate = AipgDetailTextLibDelegate.newInstance(
                            mRecordData.examV2UserAnswer.userAnswerScore,
                            mRecordData.subjectiveQuestionCorrectionV3,
                            smallMainQuestionContent,
                            smallMainAnalysis,
                            mRecordData.smallMainExampointPathName,
                            mPosition,
                            mSize,
                            totalScore,
                        )
                        transaction.replace(R.id.framelayout, mAipgDetailTextLibDelegate!!)
                    } else {
                        mTestSLCorrectDetailDelegate = TestSLCorrectDetailDelegate.newInstance(
                            mRecordData.subjectiveQuestionCorrectionV3,
                            smallMainAnalysis,
                            userScore,
                            totalScore,
                            if (mRecordData.examV2UserAnswer != null) mRecordData.examV2UserAnswer.userAnswerContent else " ",
                            true,
                            smallMainQuestionContent,
                            mRecordData.smallMainExampointPathName,
                            mPosition,
                            mSize,
                            true
                        )
                        transaction.replace(R.id.framelayout, mTestSLCorrectDetailDelegate!!)
                    }
                } else {
                    mTestSLCorrectDetailDelegate = TestSLCorrectDetailDelegate.newInstance(
                        smallMainAnalysis,
                        userScore,
                        totalScore,
                        if (mRecordData.examV2UserAnswer != null) mRecordData.examV2UserAnswer.userAnswerContent else " ",
                        true,
                        smallMainQuestionContent,
                        mRecordData.smallMainExampointPathName,
                        mPosition,
                        mSize,
                        false
                    )
                    transaction.replace(R.id.framelayout, mTestSLCorrectDetailDelegate!!)
                }

            }
            transaction.commit()
        }
        // Stores the intelligent-to-manual flag and the record id in preferences before the
        // remaining-count request goes out, so they are saved even if that request fails.
        contentView.img_pg.setOnClickListener {
            SpUtils.putIntelligentToManual(true)
            SpUtils.putIntellectUserAnswerRecord(paperAnswerRecordBean.id)
            getNum()
        }
    }

    //代码设置显示哪个Fragment
    private fun setDefaultFragment() {
        // Uses add rather than replace, because it fills the empty container on first load. Later
        // changes go through the switch listener's replace.
        val transaction = fragmentManager!!.beginTransaction()

        // Unlike the switch branch, type 5 takes the text-library view here even when
        // subjectiveQuestionCorrectionV3 is null.
        if (mRecordData.smallMainType == 5) {
            mAipgDetailTextLibDelegate = AipgDetailTextLibDelegate.newInstance(
                mRecordData.examV2UserAnswer.userAnswerScore,
                mRecordData.subjectiveQuestionCorrectionV3,
                smallMainQuestionContent,
                smallMainAnalysis,
                mRecordData.smallMainExampointPathName,
                mPosition,
                mSize,
                totalScore
            )
            transaction.add(R.id.framelayout, mAipgDetailTextLibDelegate!!).commit()
        } else {
            // Falls back to a single space when there is no stored answer, the same as in the
            // switch listener.
            val userAnswerContent =
                if (mRecordData.examV2UserAnswer != null) mRecordData.examV2UserAnswer.userAnswerContent else " "
            if (mRecordData.subjectiveQuestionCorrectionV3 != null) {
                mTestSLCorrectDetailDelegate = TestSLCorrectDetailDelegate.newInstance(
                    mRecordData.subjectiveQuestionCorrectionV3,
                    smallMainAnalysis,
                    userScore,
                    totalScore,
                    userAnswerContent,
                    true,
                    smallMainQuestionContent,
                    mRecordData.smallMainExampointPathName,
                    mPosition,
                    mSize,
                    true
                )
            } else {
                mTestSLCorrectDetailDelegate =
                    TestSLCorrectDetailDelegate.newInstance(
                        smallMainAnalysis,
                        userScore,
                        totalScore,
                        userAnswerContent,
                        true,
                        smallMainQuestionContent,
                        mRecordData.smallMainExampointPathName,
                        mPosition,
                        mSize,
                        false
                    )

            }
            transaction.add(R.id.framelayout, mTestSLCorrectDetailDelegate!!).commit()
        }
    }

    /**
     * The casts and the !! on the material list need every key written by newInstance. If one is
     * missing, this method throws before the view is set up.
     */
    override fun initData() {
        mPosition = arguments?.getInt(KEY_RECORD_POSI) ?: 0
        mSize = arguments?.getInt(KEY_RECORD_SIZE) ?: 0
        mRecordData =
            arguments?.getSerializable(KEY_RECORD_DATE) as SmallQuestionMainListBean
        paperAnswerRecordBean = arguments?.getSerializable(KEY_CATE_DATE) as PaperAnswerRecordBean
        smallMainAnalysis = mRecordData.smallMainAnalysis
        totalScore = arguments?.getFloat(KEY_TOTAL_SCORE) ?: 0f

        // The safe call gives 0f when the sub-question carries no answer, so userScore is never
        // null.
        userScore = mRecordData.examV2UserAnswer?.userAnswerScore ?: 0f

        smallMainQuestionContent = mRecordData.smallMainQuestionContent
        materialListDate =
            arguments?.getParcelableArrayList(KEY_RECORD_MATERIAL)!!
        // Manual grading is hidden for record type 16, or when the question already allows grading
        // by people ("1").
        if (paperAnswerRecordBean.answerRecordType == 16 || mRecordData.isSupportPeopleCorrect == "1") {
            contentView.img_pg.visibility = View.GONE
        } else {
            contentView.img_pg.visibility = View.VISIBLE
        }
        Log.e("总分", totalScore.toString())
        // The default fragment is shown only after the fields above are filled, because the
        // fragment factories read all of them.
        setDefaultFragment()
        getCollectStatus(SpUtils.getUserId(), mRecordData.id)
    }

    /**
     * The bookmark icon is refreshed only from this reply. If the request fails or returns an
     * empty list, the icon keeps whatever the layout shows.
     */
    fun getCollectStatus(userId: Int, questionIds: Int) {
        OkGo.post<Model<TestCollectStatusBean>>(TestAddress.CHECK_IS_COLLECT)
            .tag(this)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMainIds", questionIds)
            .execute(object : NetCallBacks<Model<TestCollectStatusBean>>() {
                override fun onResult(result: Model<TestCollectStatusBean>) {
                    val entity: TestCollectStatusBean? = result.entity
                    val collectionList = entity?.collectionList
                    // A failed reply or an empty collectionList changes nothing, so isCollect
                    // keeps the value it had when deserialized.
                    if (result.success && !collectionList.isNullOrEmpty()) {
                        initCollectStatus(collectionList);
                    }
                }
            })
    }

    private fun initCollectStatus(collectionList: List<TestCollectStatusBean.CollectionListBean>) {
        // The reply can hold several entries. The question counts as bookmarked if any entry's
        // fkExamV2SmallQuestionMain equals this question's id.
        val bean = collectionList.firstOrNull { it.fkExamV2SmallQuestionMain == mRecordData.id }
        mRecordData.isCollect = bean != null
        showCollectStatus()
    }

    /**
     * Fetches how many manual corrections the user has left. The LoaderNetCallBacks is created
     * with false, and a success opens the purchase/confirm dialog.
     */
    fun getNum() {
        OkGo.get<SLCorrectNumBean>(TestAddress.URL_SL_COR_NUM)
            .params("userId", SpUtils.getUserId())
            .execute(object : LoaderNetCallBacks<SLCorrectNumBean>(this, false) {
                override fun onResult(result: SLCorrectNumBean) {
                    if (result.success) {
                        onGetNumSuccess(result)
                    } else {
                        onGetTestListFail(result.message)
                    }
                }

                override fun onError(response: Response<SLCorrectNumBean>?) {
                    super.onError(response)
                }
            })
    }

    /**
     * Sends collectionType 1 and the knowledge-point path in attr1.
     */
    fun collectAdd(userId: Int, questionId: Int, path: String?) {
        OkGo.post<Model<CollectBean>>(TestAddress.ADD_QUESTION_COLLECT)
            .tag(this)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMain", questionId)
            .params("attr1", path)
            .params("collectionType", 1)
            .execute(object : NetCallBacks<Model<CollectBean>>() {
                // The toast and icon change on any reply delivered to onResult, without reading
                // result.success.
                override fun onResult(result: Model<CollectBean>) {
                    changeCollectStatus(true)
                }
            })
    }

    /**
     * The counterpart of collectAdd, sending only the user and question id. Its reply handling is
     * the same.
     */
    fun collectRemove(userId: Int, questionId: Int) {
        OkGo.post<Model<CollectBean>>(TestAddress.REMOVE_QUESTION_COLLECT)
            .tag(this)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMain", questionId)
            .execute(object : NetCallBacks<Model<CollectBean>>() {
                override fun onResult(result: Model<CollectBean>) {
                    changeCollectStatus(false)
                }
            })
    }

    /**
     * Shows the matching toast, updates the in-memory flag and redraws the icon. The flag and the
     * icon therefore stay in step with each other, not with the server.
     */
    fun changeCollectStatus(isCollect: Boolean) {
        if (isCollect) {
            ToastUtils.showToast("添加收藏成功")
        } else {
            ToastUtils.showToast("取消收藏成功")
        }
        mRecordData.isCollect = isCollect
        showCollectStatus()
    }

    /**
     * The icon is drawn only from mRecordData.isCollect, so callers must update that flag first.
     */
    private fun showCollectStatus() {
        if (mRecordData.isCollect) {
            contentView.iv_collect.setImageResource(R.mipmap.has_collect)
        } else {
            contentView.iv_collect.setImageResource(R.mipmap.collect)
        }
    }

    private fun onGetTestListFail(message: String) {
        ToastUtils.showToast(message)
    }

    /**
     * Maps record type 14 to mType 7 and type 15 to mType 5. For example, a record of type 15
     * opens the dialog with mType 5 and the current privacy value.
     */
    private fun onGetNumSuccess(result: SLCorrectNumBean) {
        if (paperAnswerRecordBean.answerRecordType == 14) {
            mType = 7
        } else if (paperAnswerRecordBean.answerRecordType == 15) {
            mType = 5
        }
        val testPricanyDialog =
            TestPricanyDialog(requireContext(), result, mType, mDiscussImageFuzzy)
        // The dialog's callbacks capture testPricanyDialog, so the settings dialog can push the
        // new privacy value into it and show it again.
        testPricanyDialog.setOnClickListener(object : TestPricanyDialog.OnClickListener {
            override fun sureClicked() {
                SpUtils.putDiscussImageFuzzy(mDiscussImageFuzzy)
                sumbitPaper()
            }

            // Both settings callbacks set the main dialog's privacy value, relabel tvType and call
            // show() on the main dialog again. Confirm takes the new choice, while cancel restores
            // the last value kept in mDiscussImageFuzzy.
            override fun settingClicked(tvType: TextView) {
                val dialog = TestPricanySettingDialog(requireContext())
                dialog.setOnClickListener(object : TestPricanySettingDialog.OnClickListener {
                    override fun sureClicked(discussImageFuzzy: Int) {
                        mDiscussImageFuzzy = discussImageFuzzy
                        testPricanyDialog.mDiscussImageFuzzy = discussImageFuzzy
                        if (mDiscussImageFuzzy == 0) {
                            tvType.text = "公开"
                        } else {
                            tvType.text = "隐私"
                        }
                        testPricanyDialog.show()
                    }

                    override fun cancelClicked() {
                        testPricanyDialog.mDiscussImageFuzzy = mDiscussImageFuzzy
                        if (mDiscussImageFuzzy == 0) {
                            tvType.text = "公开"
                        } else {
                            tvType.text = "隐私"
                        }
                        testPricanyDialog.show()
                    }
                })
                dialog.show()
            }

            // Opens the purchase page on top of this delegate. Nothing is submitted.
            override fun buyClick() {
                start(SLNumBuyDelegate.newInstance())
            }

            override fun queClick() {
                ToastUtils.showToast("批改次数不足，请先购买~")
            }

            // Cancelling does nothing, so the preferences written by the img_pg click stay in
            // place.
            override fun cancelClicked() {

            }
        })
        testPricanyDialog.show()
    }

    /**
     * Shows a loading dialog that is closed only in the delayed block of onPaperRecordAddSuccess.
     */
    private fun sumbitPaper() {
        LGUtil.v("点击交卷按钮")
        LoaderDialog.showLoading(this)

        //调用接口提交试卷
        val paperMain = paperAnswerRecordBean.examV2PaperMain
        // Only the first big question's first question group is sent. The cast reuses the record's
        // own list without copying it, so the later loop changes the beans this delegate holds,
        // and the cast throws if that list is null.
        val questionMains =
            paperAnswerRecordBean.examV2PaperMain.examV2BigQuestionMainList[0].examV2QuestionMainList?.get(0)?.examV2SmallQuestionMainList as java.util.ArrayList<SmallQuestionMainListBean>
        addPaperRecord(
            paperMain,
            questionMains,
            SpUtils.getUserId(),
            Subject.PAPER_SL,
            paperAnswerRecordBean.answerRecordAnswerTotalTime,
            false
        )
    }

    /**
     * 添加试卷答题记录
     */
    fun addPaperRecord(
        paper: PaperMainBean?,
        questionList: java.util.ArrayList<SmallQuestionMainListBean>,
        userId: Int,
        paperSubject: Subject,
        usedTime: Long,
        needSubmitPaper: Boolean
    ) {
        // A null paper ends the chain here, with no toast and no request.
        if (paper == null) return
        LGUtil.v("addUserAnswerRecord=====")
        // Creates a new answer record on the server with state 1. Its type is copied from the
        // original record, and its count is the number of submitted questions.
        OkGo.post<Model<AddPaperRecordBean>>(TestAddress.ADD_PAPER_RECORD)
            .tag(this)
            .params("fkExamV2PaperMain", paper.id)
            .params("answerRecordUserId", userId)
            .params("answerRecordState", 1)
            .params("fkExamV2PaperCategroy", paperSubject.value)
            .params("answerRecordType", paperAnswerRecordBean.answerRecordType)
            .params("answerRecordAllNum", questionList.size)
            .params("subjectiveQuestionNum", paper.subjectiveQuestionsNum)
            .execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(this, true) {
                // Only a successful reply that contains a record moves on to updatePaperRecord,
                // which receives the original record's total time. Otherwise the server message is
                // shown as a toast.
                override fun onResult(result: Model<AddPaperRecordBean>) {
                    val entity: AddPaperRecordBean? = result.entity
                    val record = entity?.record
                    if (result.success && record != null) {
                        updatePaperRecord(
                            paper,
                            record,
                            SpUtils.getUserId(),
                            questionList,
                            paperAnswerRecordBean.answerRecordAnswerTotalTime,
                            false
                        )
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<Model<AddPaperRecordBean>>?) {
                    super.onError(response)
                    ToastUtils.showToast("网络错误")
                }
            })
    }

    /**
     * 更新答题记录后提交试卷
     */
    fun updatePaperRecord(
        paper: PaperMainBean?,
        record: PaperAnswerRecordBean?,
        userId: Int,
        questionList: java.util.ArrayList<SmallQuestionMainListBean>,
        usedTime: Long,
        isSLAndZYCategoryTest: Boolean
    ) {
        // Fills the new server record with the time, the question list and the question count
        // before submitting. A null on either side ends the chain quietly.
        if (paper == null || record == null) return
        record.answerRecordAnswerTotalTime = usedTime
        record.examV2SmallQuestionMains = questionList
        record.answerRecordAllNum = questionList.size

        submitPaper(paper, record, userId, isSLAndZYCategoryTest)
    }

    /**
     * 添加试卷答题记录失败
     * @param message
     */
    internal fun onPaperRecordAddFail(message: String?) {
        ToastUtils.showToast(message)
    }


    /**
     * 提交试卷
     */
    private fun submitPaper(
        paper: PaperMainBean,
        record: PaperAnswerRecordBean,
        userId: Int,
        isSLAndZYCategoryTest: Boolean
    ) {
        // Marks the record with state 3 and correction type 1 before it is serialized, so both
        // values go into the JSON sent below.
        record.answerRecordState = 3


        record.correctionType = 1


        record.answerRecordType= record.answerRecordType
        run {
            // The beans are rewritten and the record is serialized on a worker thread. The request
            // is then posted back to the UI thread, so OkGo and the callbacks run there.
            ThreadUtils.runOnSubThread(Runnable {
                val examV2SmallQuestionMains = record.examV2SmallQuestionMains
                for (bean in examV2SmallQuestionMains) {
                    // Every bean gets the paper name taken from the first sub-question's first
                    // source entry. If any link in that chain is null, the name becomes null.
                    bean.paperName= paper.examV2BigQuestionMainList[0].examV2QuestionMainList?.get(0)?.examV2SmallQuestionMainList?.get(0)?.examV2SmallQuestionFromList?.get(0)?.paperMainName
                    val userAnswer=SmallQuestionMainListBean.ExamV2UserAnswerBean()
                    val content=AnswerContentBean()
                    // The title and content must be copied out before
                    // subjectiveQuestionCorrectionV3 is set to null below. Swapping the order
                    // throws a NullPointerException. A bean whose correction is already null keeps
                    // the answer it holds, moved to this record.
                    val correction = bean.subjectiveQuestionCorrectionV3
                    if (correction == null) {
                        bean.examV2UserAnswer?.fkExamV2UserAnswerRecord = record.id
                        continue
                    }
                    content.title=correction.composTitle
                    content.content=correction.composContent
                    userAnswer.userId=userId
                    userAnswer.fkExamV2UserAnswerRecord=record.id
                    userAnswer.userAnswerContent=content.toString()
                    // Flags the rebuilt answer as not intelligently corrected. The old correction
                    // is dropped two lines below, so only the extracted title and content go to
                    // the server.
                    userAnswer.IsIntelligentCorrection=0
                    bean.examV2UserAnswer=userAnswer
                    bean.subjectiveQuestionCorrectionV3 = null

                }

                // A copy of the record is written to a file keyed by the user before the JSON is
                // built, so the file holds the rewritten beans.
                FileUtils.saveJsonToFile(record, "AnswerJson", SpUtils.getUserId())
                // Gson runs after the loop, so the batch contains the new answers and the nulled
                // corrections.
                val answerJson = Gson().toJson(record)
                ThreadUtils.runOnUIThread(Runnable {
                    // The tag here is the Runnable, not the delegate, while the callback is bound
                    // to the delegate as the loader owner.
                    OkGo.post<Model<AddPaperRecordBean>>(TestAddress.UPDATE_PAPER_RECORD)
                        .tag(this)
                        .params("examV2UserAnswerRecordBatch", answerJson)
                        .execute(object :
                            LoaderNetCallBacks<Model<AddPaperRecordBean>>(this@ReportAiDetailDelegate, true) {
                            override fun onResult(result: Model<AddPaperRecordBean>) {
                                val entity: AddPaperRecordBean? = result.entity
                                val updatedRecord = entity?.record
                                if (result.success && updatedRecord != null) {
                                    onPaperRecordAddSuccess(updatedRecord)
                                } else {
                                    onPaperRecordAddFail(result.message)
                                }
                            }

                            override fun onError(response: Response<Model<AddPaperRecordBean>>?) {
                                super.onError(response)
                                onPaperRecordAddFail("网络错误")
                            }
                        })
                })
            })
        }

    }


    /**
     * 提交试卷成功
     */
    internal fun onPaperRecordAddSuccess(submitRecord: PaperAnswerRecordBean) {
        // Waits 3000 ms before leaving. The toast, the clearing of the saved answers, the refresh
        // broadcast and the page change all happen inside that delay.
        contentView.postDelayed({
            LGUtil.v("提交试卷成功")
            ToastUtils.showToast("交卷成功")
            // Clears the saved answers using the original record's paper id. The report page opens
            // with the id of the record the server returned.
            TestAnswerListUtils.clearUserAnswerList(paperAnswerRecordBean.examV2PaperMain.id)
            val intent = Intent()
            intent.action = "categoryRefresh"
            NewAPiUtils.sendBroadcastHandler(context, intent)
            //跳转到批改完成报告页
            startWithPop(SLTestReportSelfDelegate.newInstance(submitRecord.id, true))
            LoaderDialog.stopAllLoading()
        }, 3000)

        // Posted at once, before the delayed block runs, so listeners see "finish" about three
        // seconds before the report page opens.
        EventBus.getDefault().post("finish")

    }

    /**
     * Always returns true, so the back press is consumed here. The delegate pops when a fragment
     * lies beneath it and finishes the activity otherwise.
     */
    override fun onBackPressedSupport(): Boolean {
        if (preFragment != null) {
            pop()
        } else {
            activity?.finish()
        }
        return true
    }

    companion object {
        const val KEY_RECORD_DATE = "KEY_RECORD_DATE"
        const val KEY_RECORD_MATERIAL = "KEY_RECORD_MATERIAL"
        const val KEY_RECORD_POSI = "KEY_RECORD_POSI"
        const val KEY_RECORD_SIZE = "KEY_RECORD_SIZE"
        const val KEY_TOTAL_SCORE = "KEY_TOTAL_SCORE"
        const val KEY_CATE_DATE = "KEY_CATE_DATE"

        /**
         * The arguments that initData reads back with the keys above. recordData and categoryList
         * are stored as Serializable, and the material list is stored as a Parcelable list.
         */
        fun newInstance(
            recordData: SmallQuestionMainListBean,
            examV2QuestionMaterialList: List<QuestionMaterialListBean>,
            position: Int,
            size: Int,
            categoryList: PaperAnswerRecordBean,
            totalScore: Float
        ): ReportAiDetailDelegate {
            val delegate = ReportAiDetailDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_RECORD_DATE, recordData)
            bundle.putSerializable(KEY_CATE_DATE, categoryList)
            // The list passed in must really be an ArrayList whose elements are Parcelable, or
            // this cast throws ClassCastException.
            bundle.putParcelableArrayList(KEY_RECORD_MATERIAL, examV2QuestionMaterialList as ArrayList<out Parcelable>)
            bundle.putInt(KEY_RECORD_POSI, position)
            bundle.putInt(KEY_RECORD_SIZE, size)
            bundle.putFloat(KEY_TOTAL_SCORE, totalScore)
            delegate.arguments = bundle
            return delegate
        }
    }
}
