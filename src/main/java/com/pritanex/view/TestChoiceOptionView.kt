/*
 * Shows the answer options of one small question as rows inside ll_container and tracks which
 * options are checked and which are struck out. setData rebuilds the rows and four lists that
 * share the same row index: containers, labels, contents and mData. setCheck restores earlier
 * state by matching option names against the row labels. Taps go to changeOption and long presses
 * go to changeRemove, and both are blocked while SpUtils.getIsPreviewMock() is true. A row counts
 * as checked by its label text and as struck out by the visibility of its strike line, and each
 * change is passed to OnCheckChangeListener along with the live lists.
 */
package com.pritanex.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.richtext.RichText
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.utils.toast.ToastUtils

class TestChoiceOptionView @JvmOverloads
constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    // inflate with attachToRoot true returns the root that was passed in, so mView is this view,
    // and findViewById on it searches the inflated layout.
    private var mView: ViewGroup
    // mOptionContainers, mOptions and mOptionContents are filled in the same order as mData, so
    // index i means the same row in all four lists.
    private val mOptionContainers = ArrayList<View>()
    private val mOptions = ArrayList<TextView>()
    private val mOptionContents = ArrayList<RichText>()
    private var mIsSingle = false
    private val mData = ArrayList<SmallQuestionOptionListBean>()
    // 已选择的选项
    var mOptionsChecked = ArrayList<SmallQuestionOptionListBean>()
    // 划除的选项
    var mOptionsRemoved = ArrayList<SmallQuestionOptionListBean>()
    private var mListener: OnCheckChangeListener? = null
    private var mIsIntelligentCourse = false

    // Inflating here means ll_container already exists before setData adds rows to it.
    init {
        mView = initView()
    }

    private fun initView(): ViewGroup {
        return LayoutInflater.from(context).inflate(R.layout.view_test_single_option, this, true)
                as ViewGroup
    }

    // Each item is inflated with attachToRoot false, sized and wired, then added to ll_container.
    // Each listener lambda captures that row's index, so its click maps back to the matching entry
    // in the lists and in mData.
    private fun initOptionView(isIntelligentCourse: Boolean) {
        for ((index, data) in mData.withIndex()) {
            val view = LayoutInflater.from(context).inflate(R.layout.view_test_single_option_item, this, false)
            // The label style depends on single or multiple choice. setData sets mIsSingle before
            // calling this, so new rows use the current mode.
            if (mIsSingle) {
                view.findViewById<TextView>(R.id.tv_option).setBackgroundResource(R.drawable.shape_test_single_option_unchecked)
            } else {
                view.findViewById<TextView>(R.id.tv_option).setBackgroundResource(R.drawable.shape_test_nosingle_option_unchecked)
            }
            // The tier from SpUtils.getTestSize picks the text size and the size of the square
            // label. A value of 0 gives x20 text on an x50 label, 1 gives x30 on x60, and any
            // other value gives x40 on x70. getDimension returns pixels, which is why
            // COMPLEX_UNIT_PX is used.
            when (SpUtils.getTestSize()) {
                0 -> {
                    view.findViewById<RichText>(R.id.tv_option_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.nzh.common.R.dimen.x20))
                    view.findViewById<TextView>(R.id.tv_option).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.nzh.common.R.dimen.x20))
                    // The params object is changed in place before the row is attached, so the new
                    // size takes effect at the first layout. The cast requires the parent of
                    // tv_option to be a LinearLayout.
                    val params = view.findViewById<TextView>(R.id.tv_option).layoutParams as LinearLayout.LayoutParams
                    params.width = resources.getDimension(com.nzh.common.R.dimen.x50).toInt()
                    params.height = resources.getDimension(com.nzh.common.R.dimen.x50).toInt()
                }
                1 -> {
                    view.findViewById<RichText>(R.id.tv_option_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.nzh.common.R.dimen.x30))
                    view.findViewById<TextView>(R.id.tv_option).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.nzh.common.R.dimen.x30))
                    val params = view.findViewById<TextView>(R.id.tv_option).layoutParams as LinearLayout.LayoutParams
                    params.width = resources.getDimension(com.nzh.common.R.dimen.x60).toInt()
                    params.height = resources.getDimension(com.nzh.common.R.dimen.x60).toInt()
                }
                else -> {
                    view.findViewById<RichText>(R.id.tv_option_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.nzh.common.R.dimen.x40))
                    view.findViewById<TextView>(R.id.tv_option).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.nzh.common.R.dimen.x40))
                    val params = view.findViewById<TextView>(R.id.tv_option).layoutParams as LinearLayout.LayoutParams
                    params.width = resources.getDimension(com.nzh.common.R.dimen.x70).toInt()
                    params.height = resources.getDimension(com.nzh.common.R.dimen.x70).toInt()
                }
            }
            // These are appended in step with the mData loop, which keeps all the lists aligned by
            // index.
            mOptionContainers.add(view.findViewById(R.id.fl_option_container))
            mOptions.add(view.findViewById(R.id.tv_option))
            mOptionContents.add(view.findViewById(R.id.tv_option_content))
            // The label is trimmed, and setCheck and isCheck compare trimmed names against this
            // label text.
            view.findViewById<TextView>(R.id.tv_option).text = data.smallOptionName.trim()
            TestUtils.convertExamRichText(view.findViewById(R.id.tv_option_content), data.smallOptionContent)
            // 设置选项的点击事件
            if (isIntelligentCourse) {
                view.findViewById<FrameLayout>(R.id.fl_option_container).setOnClickListener { changeOption(index) }
                view.findViewById<RichText>(R.id.tv_option_content).setOnClickListener { changeOption(index) }
            } else {
                view.findViewById<FrameLayout>(R.id.fl_option_container).setOnClickListener { changeOption(index) }
                view.findViewById<RichText>(R.id.tv_option_content).setOnClickListener { changeOption(index) }
            }
            // The label responds to taps only. A long press that strikes out an option is
            // available on the container and the content.
            view.findViewById<TextView>(R.id.tv_option).setOnClickListener { changeOption(index) }
            // 设置划除
            view.findViewById<FrameLayout>(R.id.fl_option_container).setOnLongClickListener {
                this.changeRemove(index)
                true
            }
            view.findViewById<RichText>(R.id.tv_option_content).setOnLongClickListener {
                this.changeRemove(index)
                true
            }
            mView.findViewById<LinearLayout>(R.id.ll_container).addView(view)
        }
    }

    // mIsSingle is updated even when data is null or empty, but in that case the old rows and
    // lists are kept unchanged. mOptionsChecked and mOptionsRemoved are not cleared here.
    fun setData(isSingle: Boolean,
                data: List<SmallQuestionOptionListBean>?,
                isIntelligentCourse: Boolean) {
        mIsSingle = isSingle
        if (data == null || data.isEmpty()) return
        // Existing rows and view lists are cleared so that row indices line up with mData.
        mView.findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
        mOptionContainers.clear()
        mOptions.clear()
        mOptionContents.clear()
        mData.clear()
        mData.addAll(data)
        initOptionView(isIntelligentCourse)
    }

    // 设置划除
    private fun setRemove(removeIndexList: List<String>) {
        for ((index, option) in mOptions.withIndex()) {
            for (removeIndex in removeIndexList) {
                if (TextUtils.equals(removeIndex.trim(), option.text)) {
                    changeRemoveView(index, true)
                    // The size check skips rows that have no bean, and contains keeps the list
                    // free of duplicates.
                    if (mData.size > index && !mOptionsRemoved.contains(mData[index])) {
                        mOptionsRemoved.add(mData[index])
                    }
                    // 如果该选项已选择
                    if (isCheck(index)) {
                        changeOptionView(index, false)
                        // The listener fires only when a bean was actually removed from
                        // mOptionsChecked.
                        if (mOptionsChecked.contains(mData[index])) {
                            mOptionsChecked.remove(mData[index])
                            mListener?.onCheckChange(mOptionsChecked,
                                    mOptionsRemoved, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * 选择选项
     */
    fun setCheckedIntelligentCourse(index: Int) {
        // An index equal to the option count is moved to the last row. For example, with 4 options
        // an index of 4 becomes 3. Going through changeOption means the preview block and the
        // listener still apply.
        changeOption(if (index == mOptions.size) mOptions.size - 1 else index)
    }

    /**
     * 设置选择选项和划除选项
     * checkedIndexList 和 removeIndexList 为选项名称，与选项文字比对
     */
    fun setCheck(checkedIndexList: List<String> = ArrayList(),
                 removeIndexList: List<String> = ArrayList()) {
        for ((index, option) in mOptions.withIndex()) {
            for (checkedIndex in checkedIndexList) {
                // TextUtils.equals compares the text content, so a name such as " B " matches a
                // label "B" once trimmed.
                if (TextUtils.equals(checkedIndex.trim(), option.text)) {
                    changeOptionView(index, true)
                    if (mData.size > index && !mOptionsChecked.contains(mData[index])) {
                        mOptionsChecked.add(mData[index])
                    }
                }
            }
        }
        if (removeIndexList.isNotEmpty()) setRemove(removeIndexList)
    }

    fun setOnCheckChangeListener(listener: OnCheckChangeListener) {
        mListener = listener
    }

    fun getIsOptionSingle(): Boolean {
        return mIsSingle
    }

    /**
     * 是否划除了该选项
     */
    private fun isRemove(index: Int): Boolean {
        // The visibility of iv_remove_line is what records whether a row is struck out.
        // mOptionsRemoved is kept in step with it but is not read here.
        return mOptionContainers[index]?.findViewById<ImageView>(R.id.iv_remove_line)?.visibility == VISIBLE
    }

    /**
     * 是否选择了该选项
     */
    private fun isCheck(index: Int): Boolean {
        // The comparison is by label text, not by bean identity, so a row counts as checked if any
        // checked bean's trimmed name equals its label.
        return if (mOptionsChecked.isEmpty())
            false
        else
            mOptionsChecked.any { option -> TextUtils.equals(mOptions[index]?.text, option.smallOptionName.trim()) }
    }

    // Changes only the visuals: it shows or hides the strike line and cover and sets the content
    // text to TextLite or TextPlus. The calling code updates the lists.
    private fun changeRemoveView(selectIndex: Int, isRemove: Boolean) {
        if (isRemove) {
            mOptionContainers[selectIndex]?.findViewById<ImageView>(R.id.iv_remove_line)?.visibility = VISIBLE
            mOptionContainers[selectIndex]?.findViewById<ImageView>(R.id.iv_remove_cover)?.visibility = VISIBLE
            mOptionContents[selectIndex]?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
        } else {
            mOptionContainers[selectIndex]?.findViewById<ImageView>(R.id.iv_remove_line)?.visibility = GONE
            mOptionContainers[selectIndex]?.findViewById<ImageView>(R.id.iv_remove_cover)?.visibility = GONE
            mOptionContents[selectIndex]?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))
        }
    }

    // Toggles the strike-out for one row. Striking out a checked row first unchecks it and fires
    // onCheckChange with true. onRemoveChange is fired at the end in both directions.
    private fun changeRemove(selectIndex: Int) {
        if (SpUtils.getIsPreviewMock()) {
            ToastUtils.showToast("当前正在预览试题，预览试题时间结束后可答题")
            return
        }
        if (isRemove(selectIndex)) {
            changeRemoveView(selectIndex, false)
            if (mOptionsRemoved.contains(mData[selectIndex])) {
                mOptionsRemoved.remove(mData[selectIndex])
            }
        } else {
            changeRemoveView(selectIndex, true)
            // 如果该选项已选择
            if (isCheck(selectIndex)) {
                changeOptionView(selectIndex, false)
                if (mOptionsChecked.contains(mData[selectIndex])) {
                    mOptionsChecked.remove(mData[selectIndex])
                    mListener?.onCheckChange(mOptionsChecked,
                            mOptionsRemoved, true)
                }
            }
            // The bean is added after the uncheck callback, so the onCheckChange fired above does
            // not yet see this option in the removed list.
            if (!mOptionsRemoved.contains(mData[selectIndex])) {
                mOptionsRemoved.add(mData[selectIndex])
            }
        }
        mListener?.onRemoveChange(mOptionsChecked, mOptionsRemoved)
    }

    // Only the checked look changes: a filled drawable with White text when checked, and the
    // unchecked drawable with TextLite text otherwise. The drawable set depends on mIsSingle.
    private fun changeOptionView(selectIndex: Int, isCheck: Boolean) {
        if (mIsSingle) {
            if (isCheck) {
                mOptions[selectIndex]?.setBackgroundResource(R.drawable.shape_test_single_option_checked)
                mOptions[selectIndex]?.setTextColor(Core.getApplicationContext().resources.getColor(com.nzh.repository.R.color.White))
            } else {
                mOptions[selectIndex]?.setBackgroundResource(R.drawable.shape_test_single_option_unchecked)
                mOptions[selectIndex]?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
            }
        } else {
            if (isCheck) {
                mOptions[selectIndex]?.setBackgroundResource(R.drawable.shape_test_nosingle_option_checked)
                mOptions[selectIndex]?.setTextColor(Core.getApplicationContext().resources.getColor(com.nzh.repository.R.color.White))
            } else {
                mOptions[selectIndex]?.setBackgroundResource(R.drawable.shape_test_nosingle_option_unchecked)
                mOptions[selectIndex]?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
            }
        }
    }

    // Handles a tap on a row and then reports the new checked list with isRemoveUncheck false.
    private fun changeOption(selectIndex: Int) {
        if (SpUtils.getIsPreviewMock()) {
            ToastUtils.showToast("当前正在预览试题，预览试题时间结束后可答题")
            return
        }
        // 已划除选项不可选择
        if (isRemove(selectIndex)) {
            this.changeRemove(selectIndex)
            return
        }
        if (mIsSingle) {
            // With 4 options and a tap on row 2, rows 0, 1 and 3 are painted unchecked and row 2
            // checked. The list then holds only mData[2]. Tapping row 2 again keeps it checked.
            for (index in mOptions.indices) {
                changeOptionView(index, index == selectIndex)
            }
            mOptionsChecked.clear()
            mOptionsChecked.add(mData[selectIndex])
        } else {
            // In multiple-choice mode a tap toggles the row. contains prevents duplicate beans,
            // and removal happens only when the bean is present.
            if (isCheck(selectIndex)) {
                changeOptionView(selectIndex, false)
                if (mOptionsChecked.contains(mData[selectIndex])) {
                    mOptionsChecked.remove(mData[selectIndex])
                }
            } else {
                changeOptionView(selectIndex, true)
                if (!mOptionsChecked.contains(mData[selectIndex])) {
                    mOptionsChecked.add(mData[selectIndex])
                }
            }
        }
        mListener?.onCheckChange(mOptionsChecked, mOptionsRemoved, false)
    }

    // Both callbacks receive the view's own mutable lists, so the receiver sees the current state
    // after each change.
    interface OnCheckChangeListener {
        /**
         * 选择的选项改变
         * isRemoveUncheck 为 true 表示因划除而取消了选择
         */
        fun onCheckChange(selectedOptions: ArrayList<SmallQuestionOptionListBean>,
                          removeOptions: ArrayList<SmallQuestionOptionListBean>,
                          isRemoveUncheck: Boolean)

        /**
         * 划除的选项改变
         */
        fun onRemoveChange(selectedOptions: ArrayList<SmallQuestionOptionListBean>,
                           removeOptions: ArrayList<SmallQuestionOptionListBean>)
    }
}
