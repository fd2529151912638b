/*
 * Shows up to eight answer options for a choice question in the practice plan and tracks which
 * ones the user has picked. initView inflates a fixed eight-slot layout and lines its views up in
 * three parallel lists by slot index; setData fills the first data.size slots and wires clicks,
 * setCheck restores an earlier selection by option name, and changeOption toggles selection on
 * click. The chosen beans live in mOptionsChecked, which every accepted click hands to the
 * OnCheckChangeListener. setData must run before clicks or setCheck take effect, since both index
 * into mData.
 */
package com.pritanex.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.richtext.RichText
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.utils.toast.ToastUtils

/**
 * 制定规划的选择题OptionView
 */
class PracticePlanTestChoiceOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the result of inflating with attachToRoot true, which is this FrameLayout itself
     * rather than the layout's root view.
     */
    private var mView: View? = null
    /**
     * Set by setData; true makes a click replace the selection, false makes a click toggle it.
     */
    private var mIsSingle = false
    /**
     * Beans currently selected, in the order they were picked; this same list object is passed to
     * the listener, not a copy.
     */
    private var mOptionsChecked: ArrayList<SmallQuestionOptionListBean> = ArrayList()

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
     * Parallel lists indexed 0 to 7 by slot, so index i in each list refers to the same option row
     * and to mData[i].
     */
    private var mOptionContainers = ArrayList<View?>()
    private var mOptions = ArrayList<TextView?>()
    private var mOptionContents = ArrayList<RichText?>()

    private var mData: List<SmallQuestionOptionListBean> = ArrayList()
    private var mListener: OnCheckChangeListener? = null

    init {
        initView()
    }

    private fun initView() {
        mView =
            LayoutInflater.from(context).inflate(R.layout.view_wu_xia_test_single_option, this, true)

        // Each slot's views are added even if findViewById returns null, so the three lists always
        // hold eight entries and stay aligned by index.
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
     * 传递数据
     */
    fun setData(
        isSingle: Boolean,
        data: List<SmallQuestionOptionListBean>?
    ) {
        // The flag is stored before the empty check, so an empty or null list changes the mode but
        // leaves the previous data, visible slots and selection in place.
        mIsSingle = isSingle
        if (data == null || data.isEmpty()) {
            return
        }
        mData = data
        // Only sizes 1 to 8 match a branch. Larger lists show no options, and slots past data.size
        // are hidden.
        for ((index, container) in mOptionContainers.withIndex()) {
            // For example, with 3 options slots 3 to 7 become GONE, while slots 0 to 2 are made
            // visible by showOption below.
            if (index >= data.size) container?.visibility = View.GONE
        }
        when (data.size) {
            1 -> {//一个选项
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

        // A click on either the content text or the whole row selects that slot; calling setData
        // again replaces these listeners, and GONE slots receive no clicks.
        for ((index, option) in mOptionContents.withIndex()) {
            option?.setOnClickListener {
                changeOption(index)
            }
        }

        for ((index, option) in mOptionContainers.withIndex()) {
            option?.setOnClickListener {
                changeOption(index)
            }
        }
    }

    /**
     * 更新选项
     */
    fun setCheck(checkedIndexList: List<String>) {
        // Matching uses the label text that showOption took from smallOptionName; e.g. with labels
        // A, B, C, D and the list [A, C], slots 0 and 2 get the checked style and their beans join
        // mOptionsChecked.
        for ((index, option) in mOptions.withIndex()) {
            for (it in checkedIndexList) {
                // Slots that do not match are not restyled and the listener is not called, so this
                // only adds to the current selection.
                if (TextUtils.equals(it, option?.text)) {
                    option?.setBackgroundResource(R.drawable.shape_test_single_option_checked)
                    option?.setTextColor(Core.getApplicationContext().resources.getColor(com.nzh.repository.R.color.White))
                    // The size check skips labels on slots with no bean in mData; contains keeps
                    // the selection free of duplicates.
                    if (mData.size > index) {
                        if (!mOptionsChecked.contains(mData[index]))
                            mOptionsChecked.add(mData[index])
                    }
                }
            }
        }
    }

    /**
     *设置监听
     */
    fun setOnCheckChangeListener(listener: OnCheckChangeListener) {
        mListener = listener
    }

    /**
     * 是否是单选
     */
    fun getIsOptionSingle(): Boolean {
        return mIsSingle
    }

    /**
     * 展示option
     * @param index 第几个option
     */
    private fun showOption(index: Int) {
        // Called only with an index below data.size, so mData[index] exists; the content is set
        // through TestUtils.convertExamRichText rather than plain setText.
        mOptionContainers[index]?.visibility = View.VISIBLE
        mOptions[index]?.text = mData[index].smallOptionName
        TestUtils.convertExamRichText(mOptionContents[index], mData[index].smallOptionContent)
    }

    /**
     * 选中切换
     * @param selectIndex 当前切换的option的index
     */
    private fun changeOption(selectIndex: Int) {
        // During a mock preview the click is refused with a toast, and the styling, the selection
        // and the listener are all left untouched.
        if (SpUtils.getIsPreviewMock()) {
            ToastUtils.showToast("当前正在预览试题，预览试题时间结束后可答题")
            return
        }
        if (mIsSingle) {
            // All eight slots are restyled, so the clicked one is the only one shown as checked
            // and the selection becomes just that bean; clicking a checked option again keeps it
            // selected.
            for ((index, option) in mOptions.withIndex()) {
                if (index == selectIndex) {
                    option?.setBackgroundResource(R.drawable.shape_test_single_option_checked)
                    option?.setTextColor(Core.getApplicationContext().resources.getColor(com.nzh.repository.R.color.White))
                } else {
                    option?.setBackgroundResource(R.drawable.shape_answer_sheet_item_undo_practice_plan)
                    option?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))
                }
            }
            mOptionsChecked.clear()
            mOptionsChecked.add(mData[selectIndex])
        } else {
            val option = mOptions[selectIndex]
            // 如果Option被选中
            if (mOptionsChecked.any { TextUtils.equals(option?.text, it.smallOptionName) }) {
                option?.setBackgroundResource(R.drawable.shape_answer_sheet_item_undo_practice_plan)
                option?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))
                if (mOptionsChecked.contains(mData[selectIndex]))
                    mOptionsChecked.remove(mData[selectIndex])
            } else {
                // Multi-select example: clicking C and then A gives [C, A]; clicking C again
                // leaves [A].
                option?.setBackgroundResource(R.drawable.shape_test_single_option_checked)
                option?.setTextColor(Core.getApplicationContext().resources.getColor(com.nzh.repository.R.color.White))
                if (!mOptionsChecked.contains(mData[selectIndex]))
                    mOptionsChecked.add(mData[selectIndex])
            }
        }
        // Fires after every accepted click, including a deselection that leaves the list empty.
        mListener?.onCheckChange(mOptionsChecked)
    }

    /**
     * Receives the live selection list after each click that changeOption handles; setCheck never
     * calls it.
     */
    interface OnCheckChangeListener {
        fun onCheckChange(selectedOption: ArrayList<SmallQuestionOptionListBean>)
    }
}
