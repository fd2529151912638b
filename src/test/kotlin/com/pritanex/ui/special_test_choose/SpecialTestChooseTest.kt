/*
 * Follows a paper answered on paper from the choose screen to the crop screen. The choose screen
 * loads the paper and the user's answer record. A tap on the paper-answer option starts the photo
 * preview screen for a result, and the photo path that the preview returns is passed on to
 * CropDelegate. Robolectric shadows stand in for the started screens, so each hop is read off the
 * next started intent and its result is fed back by hand.
 */
package com.pritanex.ui.special_test_choose

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import com.cylavia.academy.R
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.pritanex.constant.Subject
import com.pritanex.ui.special_test_choose.answersheetscan.CropDelegate
import com.pritanex.ui.special_test_photo_preview.SpecialTestPhotoPreviewDelegate
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A paper answered on paper: the answer-sheet photo from the camera screen goes to the crop screen (OpenCV recognition follows there). */
@RunWith(RobolectricTestRunner::class)
class SpecialTestChooseTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() { server.start(); SpUtils.putUserId(7) }

    @After
    fun stop() = server.close()

    @Test
    fun anAnswerSheetPhotoIsHandedToTheCropScreen() {
        // The choose screen loads a one-question paper and an answer record in state 1 before the
        // paper-answer option is tapped.
        server.answer("/app/v2/papermain/getPaperMainAndAllQuestion", """{"success":true,"entity":{"examV2PaperMain":{"id":900,"paperMainName":"专项一",
            "fkExamV2PaperCategroy":1,"examV2BigQuestionMainList":[{"id":1,"examV2QuestionMainList":[{"id":2,
            "examV2SmallQuestionMainList":[{"id":3,"smallMainType":1,"smallMainRightOption":"A"}]}]}]}}}""")
            .answer("/app/v2/homeWorkInfo/getUserAnswerRecord", """{"success":true,"entity":{"examV2UserAnswerRecord":{"id":77,"answerRecordState":1}}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SpecialTestChooseDelegate.startAction(host, 900, false, Subject.PAPER_XC.value)
        val choose = Robolectric.buildActivity(SpecialTestChooseDelegate::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitNetwork()
        // The whole form map is compared, so the record request must carry exactly userId and
        // paperId and nothing else.
        assertEquals(mapOf("userId" to "7", "paperId" to "900"), server.request("/app/v2/homeWorkInfo/getUserAnswerRecord")!!.form)

        choose.findViewById<LinearLayout>(R.id.ll_paper_answer).performClick()
        // Reads and removes the next entry from the shadow's queue of activities started for a
        // result.
        val camera = shadowOf(choose).nextStartedActivityForResult
        assertEquals(SpecialTestPhotoPreviewDelegate::class.java.name, camera.intent.component!!.className)
        // getIntExtra returns its default of 0 for a missing extra, so a missing KEY_TYPE fails
        // this check.
        assertEquals(SpecialTestChooseDelegate.TYPE_CHOOSE_ANSWER_SHEET, camera.intent.getIntExtra("KEY_TYPE", 0))

        // Feeds the preview's OK result back with a photo path. The choose screen must start the
        // crop screen with that same path.
        shadowOf(choose).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("KEY_PHOTO_PATH", "/sdcard/sheet.jpg"))
        val crop = shadowOf(choose).nextStartedActivityForResult
        assertEquals(CropDelegate::class.java.name, crop.intent.component!!.className)
        assertEquals("/sdcard/sheet.jpg", crop.intent.getStringExtra("KEY_FILE_PATH"))

        // the camera screen's own startAction hands its photo back the same way
        SpecialTestPhotoPreviewDelegate.startAction(choose, SpecialTestPhotoPreviewDelegate.TYPE_ANSWER_SHEET)
        // The preview started by its own startAction is answered the same way. If no crop screen
        // starts, the ?. on the next line yields null and the check fails.
        shadowOf(choose).receiveResult(shadowOf(choose).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("KEY_PHOTO_PATH", "/sdcard/sheet2.jpg"))
        assertEquals("/sdcard/sheet2.jpg", shadowOf(choose).nextStartedActivityForResult?.intent?.getStringExtra("KEY_FILE_PATH"))
    }
}
