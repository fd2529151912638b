/*
 * Lets the user set an exam name, an exam date and two display switches, then posts them to the
 * server and caches them locally only once the server accepts them. initView loads the cached
 * TestDateBean, or a new one, and fills the form from it. That same bean instance is shared by the
 * confirm handler and the date picker, and both write into it. On confirm, setTestDate sends the
 * bean, and its callback either caches it and closes the screen or shows an error toast.
 */
package com.cylavia.module.mine.activity

import android.os.Bundle
import com.bigkoo.pickerview.TimePickerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.academy.R
import com.cylavia.core.bean.TestDateBean
import com.cylavia.core.url.Address
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import kotlinx.android.synthetic.main.activity_set_test_date.*
import java.util.Calendar

class SetTestDateActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_test_date)
        initView()
    }

    private fun initView() {
        // A null result means nothing is cached under the key, so an empty bean is used and the
        // form stays blank.
        var testDate = CacheUtils.get().getAsEntity(
            TestDateBean.getTestDateKey(),
            TestDateBean::class.java
        )
        if (testDate == null) {
            testDate = TestDateBean()
        } else {
            // Any exception while restoring the fields is caught and printed, so the screen still
            // opens; fields after the failing line are left unset.
            try {
                et_test_name.setText(testDate.examName)
                et_test_name.setSelection(testDate.examName.length - 1)
                tv_test_time.text = testDate.examTime
                // Display flags are stored as ints, where only 1 turns a switch on and anything
                // else leaves it off.
                sb_show_in_test.isChecked = testDate.examIsDisplay == 1
                sb_show_in_study.isChecked = testDate.learnIsDisplay == 1
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        tl_title.setOnBackClickListener {
            finish()
        }
        // Fields are checked in order, name first and then time. The first blank one shows a toast
        // and stops without touching the bean.
        tl_title.setOnConfirmClickListener {
            val examName = et_test_name.text.toString().trim()
            if (examName.isBlank()) {
                ToastUtils.showToast("请输入考试名称")
                return@setOnConfirmClickListener
            }
            val examTime = tv_test_time.text.toString().trim()
            if (examTime.isBlank()) {
                ToastUtils.showToast("清选择考试时间")
                return@setOnConfirmClickListener
            }
            testDate.examName = examName
            testDate.examTime = examTime
            testDate.examIsDisplay = if (sb_show_in_test.isChecked) 1 else 0
            testDate.learnIsDisplay = if (sb_show_in_study.isChecked) 1 else 0
            // The bean is only sent here; the cache is updated later, in onSetTestDateSuccess.
            setTestDate(SpUtils.getUserId(), testDate)
        }
        ll_test_time_container.setOnClickListener {
            hideInput()
            // The bean's current examTime is passed so the picker can open on the saved date.
            showDatePicker(nowTime = testDate.examTime, testDate = testDate)
        }
    }

    /**
     * Only year, month and day wheels are shown, limited to 2020 through 2030. Picking a date
     * updates both the text view and the optional bean.
     */
    private fun showDatePicker(nowTime: String? = null, testDate: TestDateBean? = null) {
        val pickerView = TimePickerView.Builder(this,
            TimePickerView.OnTimeSelectListener { date, _ ->
                // Keep only the date part ("yyyy-MM-dd") of the formatted time
                val result = NumberUtils.getLongTimeStr(date.time)
                // A result such as "2024-05-06 08:30:00" splits into two parts. Its first part,
                // "2024-05-06", splits into three and is rebuilt unchanged. Any other shape is
                // ignored, so the shown date stays as it was.
                val times = result.split(" ")
                if (times.size != 2) return@OnTimeSelectListener
                val times2 = times.first().split("-")
                if (times2.size != 3) return@OnTimeSelectListener
                val finalTime = "${times2[0]}-${times2[1]}-${times2[2]}"
                tv_test_time.text = finalTime
                testDate?.examTime = finalTime
            })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setRange(2020, 2030)
            .setDividerColor(
                resources.getColor(com.cylavia.core.R.color.DivideLineGray)
            )
            .setTextColorCenter(
                resources.getColor(R.color.TextPlus)
            )
            .setTextColorOut(
                resources.getColor(R.color.TextLite)
            )
            .setSubmitColor(
                resources.getColor(R.color.TextPlus)
            )
            .setCancelColor(
                resources.getColor(R.color.ColorMain)
            )
            .setSubmitColor(
                resources.getColor(R.color.ColorMain)
            )
            .setSubCalSize(
                DimenUtils.pxToDp(resources.getDimension(com.cylavia.core.R.dimen.x30))
            )
            .setOutSideCancelable(true)
            .setLineSpacingMultiplier(2.0f)
            .setContentSize(DimenUtils.pxToDp(resources.getDimension(com.cylavia.core.R.dimen.x30)))
            .build()
        // Calendar months start at zero, so "2025-03-09" becomes set(2025, 2, 9). Strings that do
        // not split into three parts leave the picker on its default date.
        if (!nowTime.isNullOrEmpty()) {
            val time = nowTime.split("-")
            if (time.size == 3) {
                val calendar = Calendar.getInstance()
                calendar.set(time[0].toInt(), time[1].toInt() - 1, time[2].toInt())
                pickerView.setDate(calendar)
            }
        }
        pickerView.show()
    }

    private fun setTestDate(userId: Int, testDate: TestDateBean) {
        OkGo.post<Model<Any>>(Address.URL_SET_TEST_DATE)
            .tag(this)
            .params("fkUserId", userId)
            .params("examName", testDate.examName)
            .params("examTime", testDate.examTime)
            .params("examIsDisplay", testDate.examIsDisplay)
            .params("learnIsDisplay", testDate.learnIsDisplay)
            .execute(object : LoaderNetCallBacks<Model<Any>>(this, true) {
                // The server's success flag decides the outcome, even when the request itself went
                // through.
                override fun onResult(result: Model<Any>) {
                    if (result.success) {
                        onSetTestDateSuccess(testDate)
                    } else {
                        onSetTestDateFail(result.message)
                    }
                }

                // Transport failures show a fixed message instead of a server message.
                override fun onError(response: Response<Model<Any>>?) {
                    onSetTestDateFail("网络错误")
                }
            })
    }

    /**
     * Caching here means the next visit restores the form from this saved bean.
     */
    private fun onSetTestDateSuccess(testDate: TestDateBean) {
        CacheUtils.get().put(TestDateBean.getTestDateKey(), testDate)
        finish()
    }

    /**
     * The activity stays open, so the user can edit the form and confirm again.
     */
    private fun onSetTestDateFail(msg: String) {
        ToastUtils.showToast(msg)
    }
}
