/*
 * A FrameLayout that shows one question's answer options as rows and tracks which options are
 * selected and which are crossed out. setData stores the option beans and inflates one row per
 * bean into ll_container, and the three view lists stay aligned by index with mData. Taps on a row
 * go to changeOption and long presses go to changeRemove. Selection lives in mOptionsChecked,
 * while exclusion is kept both in mOptionsRemoved and in the visibility of iv_remove_line, which
 * isRemove reads. setCheck restores earlier answers by matching option names against row labels,
 * and a preview flag from SpUtils blocks both user actions with a toast.
 */
package com.cylavia.testlib.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cylavia.core.app.Core
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.richtext.RichText

/**
 * 选项VIEW
 */
class TestChoiceOptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0) : FrameLayout(context, attrs,defStyleAttr) {


    /**
     * Set from init. Because inflate attaches to this view, it holds the FrameLayout itself, and
     * findViewById on it reaches the inflated ll_container.
     */
    private lateinit var mView           : ViewGroup// 容器
    /**
     * These three lists get one entry per row in mData order, so index i in each of them refers to
     * mData[i].
     */
    private var mOptionContainers : ArrayList<View?> = ArrayList() //每个选项布局容器
    private var mOptions            : ArrayList<TextView?>   = ArrayList() //每个选项
    private var mOptionContents     : ArrayList<RichText?>   = ArrayList() //每个选项内容
    private var mData               : ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean> = ArrayList() //每题的选项
    /**
     * Membership is tested with contains, so bean equality decides whether an option counts as a
     * duplicate.
     */
    private var mOptionsChecked     : ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean> = ArrayList() //已选的选项
    /**
     * isRemove does not read this list. It checks the row's iv_remove_line visibility instead, so
     * this list and the view state must be changed together.
     */
    private var mOptionsRemoved     : ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean> = ArrayList() //已排除的选项
    private var mIsSingle           : Boolean  =false//当前是否为单选
    private var mListener           : OnCheckChangeListener? = null//选项变化


    init {
        initView()
    }


    private fun initView() {
        mView   = LayoutInflater.from(context).inflate(R.layout.view_test_single_option, this, true) as ViewGroup
    }


    /**
     * 初始化选项视图
     */
    private fun initOptionView() {
        // Each listener captures its loop index, so the rows must be added in the same order as
        // mData and the view lists. initOptionView does not clear anything itself, and setData
        // clears the lists before calling it.
        mData?.forEachIndexed { index, model ->
            val mOptionView             = LayoutInflater.from(context).inflate(R.layout.view_test_single_option_item, this, false)
            mOptionContainers?.add(mOptionView.findViewById(R.id.fl_option_container))
            mOptions?.add(mOptionView.findViewById(R.id.tv_option))
            mOptionContents?.add(mOptionView.findViewById(R.id.tv_option_content))
            // The label is the trimmed option name, and this text is what setCheck, setRemove and
            // isCheck compare against.
            mOptionView.findViewById<TextView>(R.id.tv_option).text = model.smallOptionName.trim()
            TestUtils.convertExamRichText(mOptionView.findViewById(R.id.tv_option_content), model.smallOptionContent)


            // The row container and the rich-text content both get the same tap and long-press
            // handlers, so pressing the content text acts on the option too.
            mOptionView.findViewById<FrameLayout>(R.id.fl_option_container).setOnClickListener(object : OnClickListener{
                override fun onClick(view: View?) {
                    changeOption(index)
                }
            })

            mOptionView.findViewById<FrameLayout>(R.id.fl_option_container).setOnLongClickListener(object : OnLongClickListener{
                override fun onLongClick(view: View?): Boolean {
                    changeRemove(index)
                    // Returning true consumes the long press, so a normal click does not also fire
                    // and toggle the selection.
                    return true
                }
            })

            mOptionView.findViewById<RichText>(R.id.tv_option_content).setOnClickListener(object : OnClickListener{
                override fun onClick(view: View?) {
                    changeOption(index)
                }
            })

            mOptionView.findViewById<RichText>(R.id.tv_option_content).setOnLongClickListener(object : OnLongClickListener{
                override fun onLongClick(view: View?): Boolean {
                    changeRemove(index)
                    return true
                }
            })
            mView.findViewById<LinearLayout>(R.id.ll_container).addView(mOptionView)
        }
    }


    //设置数据
    fun setData(isSingle:Boolean,data: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean>?) {
        // The single-choice flag is updated even when data is null or empty, and in that case the
        // old rows and mData stay as they were.
        this.mIsSingle = isSingle
        data?.let {
            if (data.isNotEmpty()) {
                mData.clear()
                // mOptionsChecked and mOptionsRemoved are not cleared here.
                mData.addAll(it)
                // Option rows in ll_container and the index lists are rebuilt each time data is
                // set, so indexes stay aligned.
                mView.findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
                mOptionContainers.clear()
                mOptions.clear()
                mOptionContents.clear()
                initOptionView()
            }
        }
    }


    /**
     * 设置已排除的答案
     * removeIndexList: 已排除的答案的选项
     */
    private fun setRemove(removeIndexList:MutableList<String>) {
        // Each trimmed entry is compared with each row label. For example, " B " matches the row
        // whose label is "B". A matching row is crossed out and recorded, and if it was selected
        // it is deselected with an onCheckChange(…, true) call. onRemoveChange is not sent from
        // here.
        mOptions.forEachIndexed { index, textView ->
            removeIndexList.forEach {
                if (TextUtils.equals(it.trim(), textView?.text)) {
                    changeRemoveView(index, true)
                    if (mData.size > index && !mOptionsRemoved.contains(mData[index])) {
                        mOptionsRemoved.add(mData[index])
                    }
                    if (isCheck(index)) {
                        changeOptionView(index,false)
                        if (mOptionsChecked.contains(mData[index])) {
                            mOptionsChecked.remove(mData[index])
                            if (mListener != null) {
                                mListener!!.onCheckChange(mOptionsChecked,mOptionsRemoved,true)
                            }
                        }
                    }
                }
            }
        }
    }


    //设置选中和已排除的答案
    fun setCheck(checkedIndexList :MutableList<String> = ArrayList(),removeIndexList: MutableList<String> = ArrayList()) {
        // Rows whose label matches an entry are painted as checked and their beans are added. No
        // listener is called, and rows that are already checked are not cleared, even in
        // single-choice mode.
        mOptions.forEachIndexed { index, textView ->
            checkedIndexList.forEach {
                if (TextUtils.equals(it.trim(), textView?.text)) {
                    changeOptionView(index,true)
                    if (mData.size > index && !mOptionsChecked.contains(mData[index])) {
                        mOptionsChecked.add(mData[index])
                    }
                }
            }
        }
        // Exclusions are applied after selections, so an option named in both lists ends up
        // excluded and unselected.
        if (removeIndexList.isNotEmpty()) {
            setRemove(removeIndexList)
        }

    }

    //设置选项变化
    fun setOnCheckChangeListener(listener : OnCheckChangeListener) {
        this.mListener = listener
    }


    //获取当前选项是否为单选
    fun getIsOptionSingle() : Boolean {
        return mIsSingle
    }


    /**
     * 判断当前选项是否已排除
     */
    private fun isRemove(index: Int) : Boolean {
        // The visible strike line is what tells this method the row is excluded, so the toggle in
        // changeRemove depends on the view state.
        val selectParent = mOptionContainers.get(index)
        val mIvLine = selectParent?.findViewById<ImageView>(R.id.iv_remove_line)
        if (mIvLine != null && mIvLine.visibility == View.VISIBLE) {
            return true
        }
        return false
    }


    /**
     * 判断当前选项是否已选
     */
    private fun isCheck(index: Int) : Boolean {
        var isCheck = false
        if (!mOptionsChecked.isNullOrEmpty()) {
            mOptionsChecked?.forEach {
                // The check is by name, not by bean. An option whose trimmed name equals a
                // selected option's name also reports as checked.
                if (TextUtils.equals(mOptions.get(index)?.text,it.smallOptionName.trim())) {
                    isCheck = true

                }
            }
        }
        return isCheck
    }


    /**
     * 改变选项排除视图样式
     */
    private fun changeRemoveView(selectIndex : Int,isRemove : Boolean) {
        if (isRemove) {
            // Excluding shows the strike line and cover and dims the content to TextLite.
            // Restoring hides both and sets the content to TextPlus.
            mOptionContainers.get(selectIndex)?.findViewById<ImageView>(R.id.iv_remove_line)?.visibility =View.VISIBLE
            mOptionContainers.get(selectIndex)?.findViewById<ImageView>(R.id.iv_remove_cover)?.visibility =View.VISIBLE
            mOptionContents.get(selectIndex)?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
        }else{
            mOptionContainers.get(selectIndex)?.findViewById<ImageView>(R.id.iv_remove_line)?.visibility =View.GONE
            mOptionContainers.get(selectIndex)?.findViewById<ImageView>(R.id.iv_remove_cover)?.visibility =View.GONE
            mOptionContents.get(selectIndex)?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))
        }
    }

    /**
     * 选项长按事件，切换选项的排除状态
     */
    internal fun changeRemove(selectIndex: Int) {

        // While the preview flag is set, the method only shows a toast and returns without
        // changing any state.
        if (SpUtils.getIsPreviewMock()) {
            ToastUtils.showToast("当前正在预览试题，预览试题时间结束后可答题")
            return
        }

        if (isRemove(selectIndex)) {
            //如果已排除，重置状态
            changeRemoveView(selectIndex,false)
            if (mOptionsRemoved.contains(mData[selectIndex])) {
                mOptionsRemoved.remove(mData[selectIndex])
            }
        }else{
            //如果未排除，取消已选择，设置已排除
            changeRemoveView(selectIndex,true)
            // If a checked option is excluded, it is first unchecked and onCheckChange(…, true) is
            // sent. onRemoveChange then follows at the end, so the listener gets two calls in that
            // order.
            if (isCheck(selectIndex)) {
                changeOptionView(selectIndex,false)
                if (mOptionsChecked.contains(mData[selectIndex])) {
                    mOptionsChecked.remove(mData[selectIndex])
                    if (mListener != null) {
                        mListener!!.onCheckChange(mOptionsChecked,mOptionsRemoved,true)
                    }
                }
            }
            if (!mOptionsRemoved.contains(mData[selectIndex])) {
                mOptionsRemoved.add(mData[selectIndex])
            }

        }

        //选项排除状态变更
        if (mListener != null) {
            // This fires for both directions, exclude and restore. Restoring an option does not
            // select it again.
            mListener!!.onRemoveChange(mOptionsChecked,mOptionsRemoved)
        }
    }


    /**
     * 改变选项视图样式
     */
    private fun changeOptionView(selectIndex : Int,isCheck : Boolean) {
        if (isCheck) {
            // Checked rows use the checked drawable with White text, and unchecked rows use the
            // unchecked drawable with TextLite.
            mOptions.get(selectIndex)?.setBackgroundResource(R.drawable.shape_test_single_option_checked)
            mOptions.get(selectIndex)?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.White))
        }else{
            mOptions.get(selectIndex)?.setBackgroundResource(R.drawable.shape_test_single_option_unchecked)
            mOptions.get(selectIndex)?.setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
        }
    }


    /**
     * 选项点击事件
     */
    internal fun changeOption(selectIndex: Int) {

        if (SpUtils.getIsPreviewMock()) {
            ToastUtils.showToast("当前正在预览试题，预览试题时间结束后可答题")
            return
        }

        // Tapping an excluded option only restores it. For example, if C is excluded, the first
        // tap clears the exclusion and sends onRemoveChange, and a second tap selects C and sends
        // onCheckChange(…, false).
        if (isRemove(selectIndex)) {
            changeRemove(selectIndex)
            return
        }
        // Every row is repainted so only the tapped one looks checked, and the selection becomes
        // just that bean. Tapping the option that is already selected keeps it selected instead of
        // clearing it.
        if (mIsSingle) {
            //单选时只选中当前选项
            mOptions.forEachIndexed { index, textView ->
                changeOptionView(index,index == selectIndex)
            }
            mOptionsChecked.clear()
            mOptionsChecked.add(mData[selectIndex])
        }else{
            // In multiple choice, a tap toggles the option: a checked option is removed and an
            // unchecked one is added.
            if (isCheck(selectIndex)) {
                changeOptionView(selectIndex,false)
                if (mOptionsChecked.contains(mData[selectIndex])) {
                    mOptionsChecked.remove(mData[selectIndex])
                }
            }else{
                changeOptionView(selectIndex,true)
                if (!mOptionsChecked.contains(mData[selectIndex])) {
                    mOptionsChecked.add(mData[selectIndex])
                }
            }
        }

        if (mListener != null) {
            // The listener receives the view's own list objects, so any change the listener makes
            // to them also changes this view's state.
            mListener!!.onCheckChange(mOptionsChecked, mOptionsRemoved,false)
        }
    }


    /**
     * isRemoveUncheck is true when a deselection came from excluding the option, and false after
     * an ordinary tap.
     */
    public interface OnCheckChangeListener {
        fun onCheckChange(selectedOptions:ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean>,
                          removeOptions:ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean>,
                          isRemoveUncheck : Boolean)

        fun onRemoveChange(selectedOptions:ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean>,
                          removeOptions:ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean>)
    }
}
