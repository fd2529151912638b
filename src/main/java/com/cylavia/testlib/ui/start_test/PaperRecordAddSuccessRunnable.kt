/*
 * Runs after a paper answer record has been saved. It clears the locally stored answers for the
 * paper, then picks the next step by the delegate's test subject. Special and category tests send
 * a refresh broadcast first, and smart-combined tests reset the stored smart test id. Most
 * branches replace the answering screen with a test report built from the saved record's id.
 * Homework with subjective questions instead shows a non-cancelable notice whose button asks the
 * presenter to create a correction record. Loading dialogs are stopped at the end after every
 * branch.
 */
package com.cylavia.testlib.ui.start_test

import android.app.AlertDialog
import android.content.Intent

import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.test_report.TestReportDelegate
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestAnswerListUtils

/**
 * Holds the delegate, whose fields describe the paper and course, and the record returned by the
 * save, whose id every report and correction request uses.
 */
internal class PaperRecordAddSuccessRunnable(private val startDelegate: StartTestDelegate,
                                             private val record: PaperAnswerRecordBean) : Runnable {

    override fun run() {
        LGUtil.v("提交试卷成功")
        ToastUtils.showToast("交卷成功")
        // Done before the subject switch, so the stored answers for this paper id are cleared in
        // every branch.
        TestAnswerListUtils.clearUserAnswerList(startDelegate.mPaperId)
        when (startDelegate.mTestSubject) {
            Subject.TEST_SPECIAL -> {
                val specialTestRefresh = Intent()
                specialTestRefresh.action = "specialTestRefresh"
                startDelegate.context?.sendBroadcast(specialTestRefresh)
                // The first flag is true only when mMockId is nonzero, so 0 gives false. The
                // trailing true is passed only in this special-test branch.
                startDelegate.startWithPop(TestReportDelegate.newInstance(
                        startDelegate.mMockId != 0,
                        startDelegate.mMockId,
                        startDelegate.mMockSubId,
                        record.id,
                        startDelegate.mPaperSubject,
                        startDelegate.mTestSubject,
                        false,
                        true))
            }
            Subject.TEST_CATEGORY -> {
                val categoryTestRefresh = Intent()
                categoryTestRefresh.action = "categoryRefresh"
                startDelegate.context?.sendBroadcast(categoryTestRefresh)
                // Unlike the special branch, this call passes mIsSLAndZYCategoryTest as a ninth
                // argument.
                startDelegate.startWithPop(TestReportDelegate.newInstance(
                        startDelegate.mMockId != 0,
                        startDelegate.mMockId,
                        startDelegate.mMockSubId,
                        record.id,
                        startDelegate.mPaperSubject,
                        startDelegate.mTestSubject,
                        false,
                        false,
                        startDelegate.mIsSLAndZYCategoryTest))
            }
            Subject.TEST_HOMEWORK -> {
                // In this case the branch opens no report itself.
                if (startDelegate.mHasSubjectiveQuestion) {
                    val dialog = AlertDialog.Builder(startDelegate.context)
                    // The notice is non-cancelable, so its button is the only way to close it. The
                    // button sends course, chapter, teacher and stored user details to the
                    // presenter, and a null paper name is sent as an empty string.
                    dialog.setTitle("提示").setMessage("主观题部分将人工批改，请耐心等候").setCancelable(false)
                            .setPositiveButton("我知道了") { _, _ ->
                                startDelegate.mPresenter.createHomeworkCorrectRecord(record.id,
                                        startDelegate.mPaperId,
                                        startDelegate.mPaper?.paperMainName
                                                ?: "",
                                        startDelegate.mCourseId,
                                        startDelegate.mCourseName,
                                        startDelegate.mChapterId,
                                        startDelegate.mChapterName,
                                        startDelegate.mTeacherId,
                                        startDelegate.mTeacherName,
                                        SpUtils.getUserId(),
                                        SpUtils.getNickName(),
                                        SpUtils.getUserPhone(),
                                        SpUtils.getUserHead())
                            }.show()
                } else {
                    // Homework without subjective questions passes a tenth argument, true, that
                    // the other branches leave out.
                    startDelegate.startWithPop(TestReportDelegate.newInstance(
                            startDelegate.mMockId != 0,
                            startDelegate.mMockId,
                            startDelegate.mMockSubId,
                            record.id,
                            startDelegate.mPaperSubject,
                            startDelegate.mTestSubject,
                            false,
                            false,
                            startDelegate.mIsSLAndZYCategoryTest,
                            true))
                }
            }
            Subject.TEST_SMART_COMBINE -> {
                LGUtil.v("智能组卷重置")
                // Resets the stored smart test id to 0 once its paper has been submitted.
                SpUtils.putSmartTestId(0)
                startDelegate.startWithPop(TestReportDelegate.newInstance(
                        startDelegate.mMockId != 0,
                        startDelegate.mMockId,
                        startDelegate.mMockSubId,
                        record.id,
                        startDelegate.mPaperSubject,
                        startDelegate.mTestSubject,
                        false,
                        false,
                        startDelegate.mIsSLAndZYCategoryTest))
            }
            else -> {
                startDelegate.startWithPop(TestReportDelegate.newInstance(
                        startDelegate.mMockId != 0,
                        startDelegate.mMockId,
                        startDelegate.mMockSubId,
                        record.id,
                        startDelegate.mPaperSubject,
                        startDelegate.mTestSubject,
                        false,
                        false,
                        startDelegate.mIsSLAndZYCategoryTest))
            }
        }

        // Runs after every branch, including while the homework notice is still waiting for its
        // button.
        LoaderDialog.stopAllLoading()
    }

}
