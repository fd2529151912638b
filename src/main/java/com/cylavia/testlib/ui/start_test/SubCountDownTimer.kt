/*
 * Exam countdown bound to a start-test delegate. Each tick shows the remaining time and updates
 * the delegate's left and used seconds. At zero it shows a non-cancelable notice. If the delegate
 * needs everything finished, the button just ends the test; otherwise the answers stored for the
 * paper decide whether the record is submitted or the test simply ends.
 */
package com.cylavia.testlib.ui.start_test

import android.app.AlertDialog
import android.widget.TextView

import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.testlib.R
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.TestAnswerListUtils

class SubCountDownTimer(private val startDelegate: StartTestDelegate,
                        millisInFuture: Long,
                        countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        val tvExamTime: TextView = startDelegate.contentView.findViewById(R.id.tv_exam_time)
        tvExamTime.text = NumberUtils.formatLongToTimeMinuteStr(0)
        val dialog: AlertDialog.Builder = AlertDialog.Builder(startDelegate.context)
        dialog.setTitle("提示")
        if (startDelegate.mNeedFinishAll) {
            dialog.setMessage("交卷时间已到")
            dialog.setPositiveButton("停止答题") { dialog, which ->
                dialog.dismiss()
                startDelegate.finishTestDelegate()
            }
        } else {
            dialog.setMessage("交卷时间已到")
            dialog.setPositiveButton("我知道了") { dialog, which ->
                dialog.dismiss()
                var hasAns = false
                // Any answer with a non-blank string counts, and an empty list leaves hasAns
                // false.
                for (detail in TestAnswerListUtils.getUserAnswerList(startDelegate.mPaperId)) {
                    if (detail.getAnswerStr().isNotBlank()) {
                        hasAns = true
                    }
                }
                if (hasAns) {
                    startDelegate.addPaperRecordDirectly()
                } else {
                    startDelegate.finishTestDelegate()
                }
            }
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun onTick(millisUntilFinished: Long) {
        val tvExamTime: TextView = startDelegate.contentView.findViewById(R.id.tv_exam_time)
        tvExamTime.text = NumberUtils.formatLongToTimeMinuteStr(millisUntilFinished)
        // Whole seconds, so 90500 ms gives 90. Used time is mTotalTime minus this value; for
        // example, a total of 600 gives 510.
        startDelegate.mLeftTime = millisUntilFinished / 1000
        startDelegate.mUsedTime = startDelegate.mTotalTime - startDelegate.mLeftTime
    }

}
