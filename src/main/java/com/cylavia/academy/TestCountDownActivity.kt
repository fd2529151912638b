/*
 * Edits one saved exam countdown: a name, a date and whether it shows in the study view. initView
 * loads the cached CountDownBean, or a new one, and fills the form from it. The date picker and
 * the save button both write into that same bean instance. On save, the name and date are checked,
 * the bean is stored back under CountDownBean.testDateKey, and the screen closes. The date is
 * picked with the platform DatePickerDialog on newer API levels and with TimePickerView on older
 * ones; both write a year-month-day string to the text view and the bean.
 */
package com.cylavia.academy

import android.app.DatePickerDialog
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.TimePickerView
import com.repository.bean.CountDownBean
import com.cylavia.core.utils.storage.CacheUtils

import cpm.nzh.core.base.BaseActivity
import cpm.nzh.core.utils.LGUtil
import cpm.nzh.core.utils.TimeUtil
import cpm.nzh.core.utils.ToastUtils
import cpm.nzh.core.views.BaseTopBarView
import cpm.nzh.core.views.button.SwitchButton

import java.util.Calendar
import java.util.Date

/**
 * 考试倒数
 */
class TestCountDownActivity : BaseActivity() {
    override fun initView() {


        findViewById<BaseTopBarView>(R.id.tl_title).iv_back.setOnClickListener {
            this.finish()
        }

        // 数据获取
        var testDate = CacheUtils.get().getAsEntity<CountDownBean>(CountDownBean.testDateKey, CountDownBean::class.java)
        // With nothing cached, a fresh bean is used and the form stays empty.
        if (testDate == null) {
            testDate = CountDownBean()
        } else {
            //填充原有自定日期
            try {
                findViewById<EditText>(R.id.et_test_name).setText(testDate.examName)
                findViewById<EditText>(R.id.et_test_name).setSelection(testDate.examName!!.length - 1)
                findViewById<TextView>(R.id.tv_test_time).text = testDate.examTime
                // The stored flag is an Int: 1 means checked, and any other value leaves the
                // switch off.
                findViewById<SwitchButton>(R.id.sb_show_in_study).isChecked = testDate.learnIsDisplay == 1
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Values are read from the views at save time; a blank name or date shows a toast and
        // stores nothing.
        findViewById<BaseTopBarView>(R.id.tl_title).tv_right.setOnClickListener {
            // 参数校验
            val examName = findViewById<EditText>(R.id.et_test_name).text.toString().trim()
            if (examName.isBlank()) {
                ToastUtils.showShort(this, "请输入考试名称")
                return@setOnClickListener
            }

            val examTime = findViewById<TextView>(R.id.tv_test_time).text.toString().trim()
            if (examTime.isBlank()) {
                ToastUtils.showShort(this, "清选择考试时间")
                return@setOnClickListener
            }
            testDate.examName = examName
            testDate.examTime = examTime
            // Stored back as 1 or 0 to match the check made when the form is filled.
            testDate.learnIsDisplay = if (findViewById<SwitchButton>(R.id.sb_show_in_study).isChecked) 1 else 0
            updateCountDown(testDate)

        }

        // The keyboard is hidden first so it does not cover the picker; the bean's current
        // examTime is passed so the older picker can open on it.
        findViewById<LinearLayout>(R.id.ll_test_time_container).setOnClickListener {
            hideInput()
            showDatePicker(testDate.examTime, testDate)
        }
    }


    /**
     * 选择日期
     */
    private fun showDatePicker(nowTime: String? = null, testDate: CountDownBean? = null) {

        // Inside apply, this refers to the dialog, so the activity is captured here for the view
        // lookup.
        val activity = this

        // A strict comparison: API level N itself takes the TimePickerView branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            DatePickerDialog(this).apply {
                // The listener's month is zero-based, so one is added, and no zero-padding is
                // done; month index 8 with day 5 becomes "…-9-5".
                setOnDateSetListener { datePicker, year: Int, month: Int, dayOfMonth: Int ->
                    val newDate = "$year-${month + 1}-$dayOfMonth"
                    LGUtil.v(newDate)
                    activity.findViewById<TextView>(R.id.tv_test_time).text = newDate
                    if (testDate != null) {
                        testDate.examTime = (newDate)
                    }
                }
            }.show()
        } else {
            // 日期选择
            val pvTime = TimePickerView.Builder(this) { date: Date?, v: View? ->
                val dateStr = TimeUtil.getTimeByFormat(date!!.time, "yyyy-MM-dd HH:mm:ss")
                // The formatted string has one space, giving a date part and a time part; only the
                // zero-padded date part, split into three pieces, is written to the view and the
                // bean.
                val dateAndTime = dateStr.split(" ")
                if (dateAndTime.size == 2) {
                    val dateParts = dateAndTime.first().split("-")
                    when (dateParts.size) {
                        3 -> {
                            val dateFinal = "${dateParts[0]}-${dateParts[1]}-${dateParts[2]}"
                            findViewById<TextView>(R.id.tv_test_time).text = dateFinal
                            if (testDate != null) {
                                testDate.examTime = (dateFinal)
                            }
                        }
                    }
                }
            }
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setRange(2020, 2030)
                .setDividerColor(this@TestCountDownActivity.resources.getColor(R.color.c_line_1))
                .setTextColorCenter(this@TestCountDownActivity.resources.getColor(R.color.c_font_0))
                .setTextColorOut(this@TestCountDownActivity.resources.getColor(R.color.Gray_999))
                .setCancelColor(ContextCompat.getColor(this, R.color.ColorMain))
                .setSubmitColor(ContextCompat.getColor(this, R.color.ColorMain))
                .setSubCalSize(16)
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(2.0f)
                .setContentSize(16)
                .build()
            // Only a stored date with exactly three dash-separated parts preselects the picker;
            // both "03" and "3" parse to 3, and one is subtracted because Calendar months are
            // zero-based.
            if (nowTime != null && nowTime.isNotEmpty()) {
                val dateParts = nowTime.split("-")
                if (dateParts.size == 3) {
                    //若有原始时间,则设置原始时间为当前时间
                    val calendar = Calendar.getInstance()
                    calendar.set(dateParts[0].toInt(), dateParts[1].toInt() - 1, dateParts[2].toInt())
                    pvTime.setDate(calendar)
                }
            }
            pvTime.show()
        }
    }

    /**
     * Hides the keyboard on every exit path, the back button and a successful save alike.
     */
    override fun finish() {
        hideInput()
        super.finish()
    }

    /**
     * Supplies the layout that the base class inflates before initView looks up these view ids.
     */
    override fun initLayout(): Int = R.layout.activity_test_countdown

    private fun updateCountDown(testDate: CountDownBean) {
        // Kept where ClassCalendarActivity.refreshTestDate reads it.
        CacheUtils.get().put(CountDownBean.testDateKey, testDate)
        // Closes right after the write, so the next screen reads the saved bean from the cache.
        finish()
    }
}
