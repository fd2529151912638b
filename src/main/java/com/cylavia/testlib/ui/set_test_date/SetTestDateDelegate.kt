/*
 * Edits one exam date setting. initView loads a TestDateBean from the cache, or a new one if none
 * is cached, and fills the name field, date label and two switches from it. On confirm the inputs
 * are checked, copied back into that same bean and sent through SetTestDatePresenter together with
 * the user id. The presenter answers with onSetTestDateSuccess, which caches the bean and closes
 * the page, or with onSetTestDateFail, which shows a toast. mPresenter is only assigned in
 * initData, so the confirm handler relies on initData having run first.
 */
package com.cylavia.testlib.ui.set_test_date

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.TimePickerView
import com.suke.widget.SwitchButton
import com.cylavia.core.bean.TestDateBean
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.title.CustomPageTitleLayout
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.SpUtils

import java.io.Serializable
import java.util.Calendar

class SetTestDateDelegate : BaseDelegate() {

    /**
     * Reading this before initData assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: SetTestDatePresenter

    override fun setContentView(): Any = R.layout.delegate_set_test_date

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        // The safe cast gives null when nothing is cached or the cached entity is another type,
        // and the layout defaults then stay in place.
        val cachedTestDate = CacheUtils.get().getAsEntity(
            TestDateBean.getTestDateKey(), TestDateBean::class.java) as? TestDateBean
        // All three listeners and the picker callback share this one bean, so a picked date and
        // the confirmed inputs all change the same object.
        val testDate = cachedTestDate ?: TestDateBean()

        if (cachedTestDate != null) {
            // If any view update throws, the exception is printed and the fields after it are left
            // unfilled.
            try {
                contentView.findViewById<EditText>(R.id.et_test_name).setText(testDate.examName)
                contentView.findViewById<EditText>(R.id.et_test_name).setSelection(testDate.examName.length-1)
                contentView.findViewById<TextView>(R.id.tv_test_time).text = testDate.examTime
                // Each display flag is an int, and only 1 turns its switch on.
                contentView.findViewById<SwitchButton>(R.id.sb_show_in_test).isChecked = (testDate.examIsDisplay == 1)
                contentView.findViewById<SwitchButton>(R.id.sb_show_in_study).isChecked = (testDate.learnIsDisplay == 1)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                pop()
            }
        })

        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnConfirmClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The name is trimmed first, so input made only of whitespace fails the blank
                // check.
                val examName = contentView.findViewById<EditText>(R.id.et_test_name).text.toString().trim()
                if (examName.isNullOrBlank()){
                    ToastUtils.showToast("请输入考试名称")
                    return
                }
                // The date is read from the label, so it works for a cached date that was not
                // changed and for a newly picked one.
                val examTime = contentView.findViewById<TextView>(R.id.tv_test_time).text.toString().trim()
                if (examTime.isNullOrBlank()){
                    ToastUtils.showToast("清选择考试时间")
                    return
                }
                // The bean is changed before the request is sent, so after a failure it holds the
                // new values in memory while the cache still holds the old ones.
                testDate.examName = examName
                testDate.examTime = examTime
                testDate.examIsDisplay = if(contentView.findViewById<SwitchButton>(R.id.sb_show_in_test).isChecked) 1 else 0
                testDate.learnIsDisplay = if(contentView.findViewById<SwitchButton>(R.id.sb_show_in_study).isChecked) 1 else 0

                mPresenter.setTestDate(SpUtils.getUserId(),testDate)
            }
        })

        contentView.findViewById<LinearLayout>(R.id.ll_test_time_container).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                hideSoftInput()
                // The stored date is passed in so the picker opens on it.
                showDatePicker(testDate.examTime,testDate)
            }
        })
    }


    override fun initData() {
        mPresenter = SetTestDatePresenter(this)
    }

    /**
     * 展示时间选择器
     */
    private fun showDatePicker(nowTime:String? = null,testDate:TestDateBean? = null) {
        val pvTime = TimePickerView.Builder(context,
            TimePickerView.OnTimeSelectListener { date, v ->
                val startTime = NumberUtils.getLongTimeStr(date.time) as String
                // The formatted time must split on a space into exactly two parts, and the first
                // part must split on "-" into exactly three. For example, "Y-M-D T" gives "Y-M-D".
                // Any other shape leaves the label and the bean unchanged.
                val split = startTime.split(" ")
                if (split.size == 2) {
                    val dateStr = split[0].split("-")
                    if (dateStr.size == 3) {
                        val fullTime = "${dateStr[0]}-${dateStr[1]}-${dateStr[2]}"
                        contentView!!.findViewById<TextView>(R.id.tv_test_time).text = fullTime
                        testDate?.examTime = fullTime
                    }
                }
            })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setRange(2020, 2030)
            .setDividerColor(resources.getColor(R.color.DivideLineGray))
            .setTextColorCenter(resources.getColor(R.color.TextPlus))
            .setTextColorOut(resources.getColor(R.color.TextLite))
            .setSubmitColor(resources.getColor(R.color.TextPlus))
            .setCancelColor(resources.getColor(R.color.ColorMain))
            .setSubmitColor(resources.getColor(R.color.ColorMain))
            .setSubCalSize(DimenUtils.pxToDp(resources.getDimension(R.dimen.x30)))
            .setOutSideCancelable(true)
            .setLineSpacingMultiplier(2.0f)
            .setContentSize(DimenUtils.pxToDp(resources.getDimension(R.dimen.x30)))
            .build()

        // An empty or missing date, or one that does not have three "-" parts, leaves the picker
        // on its own default date.
        if (!nowTime.isNullOrEmpty()){
            val splitList = nowTime.split("-")
            if (splitList.size == 3){
                val instance = Calendar.getInstance()
                // Calendar months are zero-based, so "Y-5-D" sets month index 4.
                instance.set(splitList[0].toInt(),splitList[1].toInt()-1,splitList[2].toInt())
                pvTime.setDate(instance)
            }
        }
        pvTime.show()
    }

    fun onSetTestDateSuccess(testDate: TestDateBean){
        // The bean is saved under the same key initView reads, so the next visit shows the saved
        // values.
        CacheUtils.get().put(TestDateBean.getTestDateKey(),testDate as Serializable)
        pop()
    }

    fun onSetTestDateFail(msg:String){
        // The message is either the server's own text or the fixed network-error text from the
        // presenter.
        ToastUtils.showToast(msg)
    }

    companion object {

        fun newInstance(): SetTestDateDelegate {
            return SetTestDateDelegate()
        }
    }
}
