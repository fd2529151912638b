/*
 * Shows up to eight answer choices for one small question and tracks which ones the user has
 * picked. initView binds eight fixed layout slots into three parallel lists indexed 0 to 7.
 * setData fills slot i from option i, hides the rest, and routes taps on a slot's container or
 * content to changeOption with that index. changeOption restyles the label, updates the shared
 * checked list and passes that list to the listener, while setCheck restores earlier answers by
 * label text without notifying it. Single mode keeps one checked option; multiple mode toggles
 * each one.
 */
package com.cylavia.testlib.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cylavia.core.app.Core
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.richtext.RichText

class PracticePlanTestChoiceOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var mView: View? = null

    private var mLlOption1: View? = null
    private var mTvOption1: TextView? = null
    private var mTvOptionContent1: RichText? = null

    private var mLlOption2: View? = null
    private var mTvOption2: TextView? = null
    private var mTvOptionContent2: RichText? = null

    private var mLlOption3: View? = null
    private var mTvOption3: TextView? = null
    private var mTvOptionContent3: RichText? = null

    private var mLlOption4: View? = null
    private var mTvOption4: TextView? = null
    private var mTvOptionContent4: RichText? = null

    private var mLlOption5: View? = null
    private var mTvOption5: TextView? = null
    private var mTvOptionContent5: RichText? = null

    private var mLlOption6: View? = null
    private var mTvOption6: TextView? = null
    private var mTvOptionContent6: RichText? = null

    private var mLlOption7: View? = null
    private var mTvOption7: TextView? = null
    private var mTvOptionContent7: RichText? = null

    private var mLlOption8: View? = null
    private var mTvOption8: TextView? = null
    private var mTvOptionContent8: RichText? = null

    /**
     * Set in setData; true makes a tap replace the selection, false makes it toggle.
     */
    private var mIsSingle = false
    /**
     * Option beans in display order, where slot i shows mData[i]; it starts empty, so setCheck
     * before setData adds nothing.
     */
    private var mData: List<SmallQuestionOptionListBean> = ArrayList()
    /**
     * Current selection as beans; this same list instance is handed to the listener on every
     * change, so it also reflects later taps.
     */
    private val mOptionsChecked: ArrayList<SmallQuestionOptionListBean> = arrayListOf()
    private var mListener: OnCheckChangeListener? = null
    /**
     * The three lists are parallel: position i holds slot i's container, label and content view,
     * added in that order by initView.
     */
    private val mOptionContainers = arrayListOf<View?>()
    private val mOptions = arrayListOf<TextView?>()
    private val mOptionContents = arrayListOf<RichText?>()

    /**
     * Inflates the shared layout into this view and fills the parallel lists; the add order must
     * follow slot order, because every other method looks slots up by option index.
     */
    private fun initView() {
        mView = LayoutInflater.from(context).inflate(R.layout.view_wu_xia_test_single_option, this, true)
        mLlOption1 = mView?.findViewById(R.id.ll_option_1)
        mTvOption1 = mView?.findViewById(R.id.tv_option_1)
        mTvOptionContent1 = mView?.findViewById(R.id.tv_option_content_1)
        mOptionContainers.add(mLlOption1)
        mOptions.add(mTvOption1)
        mOptionContents.add(mTvOptionContent1)

        mLlOption2 = mView?.findViewById(R.id.ll_option_2)
        mTvOption2 = mView?.findViewById(R.id.tv_option_2)
        mTvOptionContent2 = mView?.findViewById(R.id.tv_option_content_2)
        mOptionContainers.add(mLlOption2)
        mOptions.add(mTvOption2)
        mOptionContents.add(mTvOptionContent2)

        mLlOption3 = mView?.findViewById(R.id.ll_option_3)
        mTvOption3 = mView?.findViewById(R.id.tv_option_3)
        mTvOptionContent3 = mView?.findViewById(R.id.tv_option_content_3)
        mOptionContainers.add(mLlOption3)
        mOptions.add(mTvOption3)
        mOptionContents.add(mTvOptionContent3)

        mLlOption4 = mView?.findViewById(R.id.ll_option_4)
        mTvOption4 = mView?.findViewById(R.id.tv_option_4)
        mTvOptionContent4 = mView?.findViewById(R.id.tv_option_content_4)
        mOptionContainers.add(mLlOption4)
        mOptions.add(mTvOption4)
        mOptionContents.add(mTvOptionContent4)

        mLlOption5 = mView?.findViewById(R.id.ll_option_5)
        mTvOption5 = mView?.findViewById(R.id.tv_option_5)
        mTvOptionContent5 = mView?.findViewById(R.id.tv_option_content_5)
        mOptionContainers.add(mLlOption5)
        mOptions.add(mTvOption5)
        mOptionContents.add(mTvOptionContent5)

        mLlOption6 = mView?.findViewById(R.id.ll_option_6)
        mTvOption6 = mView?.findViewById(R.id.tv_option_6)
        mTvOptionContent6 = mView?.findViewById(R.id.tv_option_content_6)
        mOptionContainers.add(mLlOption6)
        mOptions.add(mTvOption6)
        mOptionContents.add(mTvOptionContent6)

        mLlOption7 = mView?.findViewById(R.id.ll_option_7)
        mTvOption7 = mView?.findViewById(R.id.tv_option_7)
        mTvOptionContent7 = mView?.findViewById(R.id.tv_option_content_7)
        mOptionContainers.add(mLlOption7)
        mOptions.add(mTvOption7)
        mOptionContents.add(mTvOptionContent7)

        mLlOption8 = mView?.findViewById(R.id.ll_option_8)
        mTvOption8 = mView?.findViewById(R.id.tv_option_8)
        mTvOptionContent8 = mView?.findViewById(R.id.tv_option_content_8)
        mOptionContainers.add(mLlOption8)
        mOptions.add(mTvOption8)
        mOptionContents.add(mTvOptionContent8)
    }

    /**
     * The mode is stored even for null or empty data, but the method then returns without touching
     * slots or click listeners. For example, with three options slots 3 to 7 become GONE and slots
     * 0 to 2 are shown.
     */
    fun setData(isSingleChoose: Boolean, data: List<SmallQuestionOptionListBean>?) {
        mIsSingle = isSingleChoose
        if (data.isNullOrEmpty()) return
        mData = data
        mOptionContainers.forEachIndexed { index, container ->
            if (index >= data.size) container?.visibility = View.GONE
        }
        // Sizes one to eight each have a branch that shows slots 0 through size minus one.
        when (data.size) {
            1 -> {
                showOption(0)
            }
            2 -> {
                showOption(0)
                showOption(1)
            }
            3 -> {
                showOption(0)
                showOption(1)
                showOption(2)
            }
            4 -> {
                showOption(0)
                showOption(1)
                showOption(2)
                showOption(3)
            }
            5 -> {
                showOption(0)
                showOption(1)
                showOption(2)
                showOption(3)
                showOption(4)
            }
            6 -> {
                showOption(0)
                showOption(1)
                showOption(2)
                showOption(3)
                showOption(4)
                showOption(5)
            }
            7 -> {
                showOption(0)
                showOption(1)
                showOption(2)
                showOption(3)
                showOption(4)
                showOption(5)
                showOption(6)
            }
            8 -> {
                showOption(0)
                showOption(1)
                showOption(2)
                showOption(3)
                showOption(4)
                showOption(5)
                showOption(6)
                showOption(7)
            }
        }

        // Both the rich text and its container forward taps, so a tap on either one selects the
        // same index.
        mOptionContents.forEachIndexed { index, tvOptionContent ->
            tvOptionContent?.setOnClickListener {
                changeOption(index)
            }
        }

        mOptionContainers.forEachIndexed { index, container ->
            container?.setOnClickListener {
                changeOption(index)
            }
        }
    }

    /**
     * Compares each slot's displayed label, such as "B", with the given strings and gives matches
     * the checked style, adding the bean at that index once; other slots are not unmarked and the
     * listener is not called.
     */
    fun setCheck(checkedIndexList: List<String?>) {
        mOptions.forEachIndexed { index, tvOption ->
            checkedIndexList.forEach {
                if (TextUtils.equals(it, tvOption?.text)) {
                    tvOption?.setBackgroundResource(R.drawable.shape_test_single_option_checked)
                    tvOption?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.White))
                    // The size check keeps a match on a slot past the loaded data, or a call
                    // before setData, from indexing outside mData.
                    if (mData.size > index && !mOptionsChecked.contains(mData[index])) {
                        mOptionsChecked.add(mData[index])
                    }
                }
            }
        }
    }

    fun setOnCheckChangeListener(listener: OnCheckChangeListener) {
        mListener = listener
    }

    fun getIsOptionSingle(): Boolean = mIsSingle

    /**
     * Makes the slot visible, sets its label from smallOptionName and hands smallOptionContent to
     * TestUtils for the rich content.
     */
    private fun showOption(index: Int) {
        mOptionContainers[index]?.visibility = View.VISIBLE
        mOptions[index]?.text = mData[index].smallOptionName
        TestUtils.convertExamRichText(mOptionContents[index], mData[index].smallOptionContent)
    }

    /**
     * While SpUtils reports a mock preview, a tap only shows a toast and the selection stays as it
     * was.
     */
    fun changeOption(selectIndex: Int) {
        if (SpUtils.getIsPreviewMock()) {
            ToastUtils.showToast("当前正在预览试题，预览试题时间结束后可答题")
            return
        }
        // Single mode gives the tapped label the checked style and every other label the unchecked
        // one, and the selection becomes just that bean.
        if (mIsSingle) {
            mOptions.forEachIndexed { index, textView ->
                if (index == selectIndex) {
                    textView?.setBackgroundResource(R.drawable.shape_test_single_option_checked)
                    textView?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.White))
                } else {
                    textView?.setBackgroundResource(R.drawable.shape_answer_sheet_item_undo_practice_plan)
                    textView?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))
                }
            }
            mOptionsChecked.clear()
            mOptionsChecked.add(mData[selectIndex])
        } else {
            // Multiple mode finds the current state by comparing the label text with
            // smallOptionName of the checked beans, then flips it. For example, with A and C
            // checked, tapping C leaves only A.
            val tvOption = mOptions[selectIndex]
            val isChecked = mOptionsChecked.any { TextUtils.equals(tvOption?.text, it.smallOptionName) }
            if (isChecked) {
                tvOption?.setBackgroundResource(R.drawable.shape_answer_sheet_item_undo_practice_plan)
                tvOption?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))
                if (mOptionsChecked.contains(mData[selectIndex])) mOptionsChecked.remove(mData[selectIndex])
            } else {
                tvOption?.setBackgroundResource(R.drawable.shape_test_single_option_checked)
                tvOption?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.White))
                if (!mOptionsChecked.contains(mData[selectIndex])) mOptionsChecked.add(mData[selectIndex])
            }
        }
        // Runs after every accepted tap, including a multiple-choice tap that empties the
        // selection.
        mListener?.onCheckChange(mOptionsChecked)
    }

    /**
     * Receives the view's own checked list, not a copy.
     */
    interface OnCheckChangeListener {
        fun onCheckChange(selectedOption: ArrayList<SmallQuestionOptionListBean>)
    }

    /**
     * Placed after the field declarations because Kotlin runs initializers in declaration order;
     * any earlier, the lists that initView adds to would not yet be created.
     */
    init {
        initView()
    }
}
