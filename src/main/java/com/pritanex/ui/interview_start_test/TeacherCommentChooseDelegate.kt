/*
 * Lets the user pick up to three teacher comment labels from two fixed grids and returns them to
 * the caller. Selections are held as bean values in the three-slot mCommentIndexArray. Both
 * adapters receive that array by reference, and each tap toggles a value in it and rebuilds both
 * adapters. initData runs in a fixed order: the bean lists are filled first, then the labels
 * passed in arguments are matched to values, then the grids are bound. The confirm button turns
 * the slots back into names and hands them back under KEY_COMMENT_LABELS before closing.
 */
package com.pritanex.ui.interview_start_test

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.pritanex.bean.TestModeBean
import com.pritanex.ui.interview_start_test.adapter.TeacherCommentChooseAdapter
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils

/**
 * Screen for choosing up to three good or needs-improvement comment labels, preselected from
 * arguments and returned as a three-entry string array.
 */
class TeacherCommentChooseDelegate : BaseDelegate() {

    companion object {
        /**
         * With no labels the delegate gets no arguments at all, and getPreData returns early.
         */
        fun newInstance(previewCommentLabels: Array<String>? = null): TeacherCommentChooseDelegate {
            return TeacherCommentChooseDelegate().also {
                if (previewCommentLabels != null) {
                    val bundle = Bundle()
                    bundle.putStringArray(KEY_COMMENT_LABELS, previewCommentLabels)
                    it.arguments = bundle
                }
            }
        }
        /**
         * The same key carries the incoming preselected labels and the outgoing result bundle.
         */
        const val KEY_COMMENT_LABELS = "KEY_COMMENT_LABELS"
    }

    private val mCommentGoodList = ArrayList<TestModeBean>()
    private val mCommentBadList = ArrayList<TestModeBean>()
    /**
     * Three selection slots holding bean mValue numbers, with -1 marking an empty slot. Values run
     * 0 to 23 with no repeats across the two lists, so a value names exactly one label.
     */
    private val mCommentIndexArray = intArrayOf(-1, -1, -1)


    override fun setContentView(): Any {
        return R.layout.delegate_teacher_comment_choose
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        contentView.findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
            val bundle = Bundle()
            // Unfilled entries stay as empty strings, so the result always has length 3.
            val resultLabels = arrayOf("", "", "")
            val tmpModelList = ArrayList<TestModeBean>().also {
                it.addAll(mCommentGoodList)
                it.addAll(mCommentBadList)
            }
            // childIndex advances only on a match, and no bean has value -1. Names are therefore
            // packed to the front in slot order: slots [-1, 13, 7] give the names for 13 and 7,
            // then an empty string.
            var childIndex = 0
            mCommentIndexArray.forEach { index ->
                tmpModelList.firstOrNull {
                    index == it.mValue
                }?.let { model ->
                    resultLabels[childIndex] = model.mName
                    childIndex++
                }
            }
            bundle.putStringArray(KEY_COMMENT_LABELS, resultLabels)
            // The bundle goes to setFragmentResult with code -1 before pop closes the screen.
            setFragmentResult(-1, bundle)
            pop()
        }
        // Both grids use three columns.
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_comment_good).layoutManager = GridLayoutManager(context, 3)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_comment_bad).layoutManager = GridLayoutManager(context, 3)
    }

    override fun initData() {
        //初始化评语数据
        initRvData()
        //获取传入的评语数据，并填充数组
        getPreData()
        //初始化评语Adapter
        initRv()
    }

    private fun getPreData() {
        // Missing arguments or an empty array leave every slot at -1.
        val pre = arguments?.getStringArray(KEY_COMMENT_LABELS) ?: return
        if (pre.isEmpty()) {
            return
        }
        // Slots fill in list order, good labels first, not in the order of pre; names found in
        // neither list are ignored. Example: pre holding the names for values 14 and 3 gives slots
        // [3, 14, -1].
        var dataValue = 0
        mCommentGoodList.forEach {
            if (pre.contains(it.mName)) {
                mCommentIndexArray[dataValue] = it.mValue
                dataValue++
            }
        }
        mCommentBadList.forEach {
            if (pre.contains(it.mName)) {
                mCommentIndexArray[dataValue] = it.mValue
                dataValue++
            }
        }
    }


    private fun initRvData() {
        // Good labels get values 0 to 11 and bad labels 12 to 23. The confirm lookup and
        // getPreData both rely on these values being distinct.
        mCommentGoodList.add(TestModeBean("结构清晰", 0))
        mCommentGoodList.add(TestModeBean("逻辑严谨", 1))
        mCommentGoodList.add(TestModeBean("内容充实", 2))
        mCommentGoodList.add(TestModeBean("紧扣主题", 3))
        mCommentGoodList.add(TestModeBean("角度新颖", 4))
        mCommentGoodList.add(TestModeBean("字正腔圆", 5))
        mCommentGoodList.add(TestModeBean("用词精准", 6))
        mCommentGoodList.add(TestModeBean("表达流畅", 7))
        mCommentGoodList.add(TestModeBean("情感充沛", 8))
        mCommentGoodList.add(TestModeBean("引经据典", 9))
        mCommentGoodList.add(TestModeBean("娓娓道来", 10))
        mCommentGoodList.add(TestModeBean("论证有力", 11))

        mCommentBadList.add(TestModeBean("审题错误", 12))
        mCommentBadList.add(TestModeBean("结构不清", 13))
        mCommentBadList.add(TestModeBean("逻辑混乱", 14))
        mCommentBadList.add(TestModeBean("内容单薄", 15))
        mCommentBadList.add(TestModeBean("内容赘述", 16))
        mCommentBadList.add(TestModeBean("素材老旧", 17))
        mCommentBadList.add(TestModeBean("表达卡顿", 18))
        mCommentBadList.add(TestModeBean("口语过多", 19))
        mCommentBadList.add(TestModeBean("气势不足", 20))
        mCommentBadList.add(TestModeBean("情感缺乏", 21))
        mCommentBadList.add(TestModeBean("生搬硬套", 22))
        mCommentBadList.add(TestModeBean("过渡生硬", 23))
    }

    private fun initRv() {
        // Toggle rule: a selected value frees its slot. Otherwise the value takes the first -1
        // slot, or, when all three slots are taken, a toast shows and nothing changes. Example:
        // tapping 4 turns [4, -1, -1] into [-1, -1, -1], and tapping 9 then gives [9, -1, -1].
        fun dataChanged(itemBean : TestModeBean) {
            val valueOfBean = itemBean.mValue
            if (mCommentIndexArray.contains(valueOfBean)) {
                val index = mCommentIndexArray.indexOf(valueOfBean)
                mCommentIndexArray[index] = -1
            } else {
                if (mCommentIndexArray.indexOf(-1) != -1) {
                    mCommentIndexArray[mCommentIndexArray.indexOf(-1)] = valueOfBean
                } else {
                    ToastUtils.showToast("最多只能选择3项")
                }
            }
            // Rebuilds both adapters from the updated slots so the selected states redraw in both
            // grids.
            initRv()
        }
        val itemClicked = object : TeacherCommentChooseAdapter.OnItemClicked {
            override fun onItemClicked(itemBean: TestModeBean) {
                dataChanged(itemBean)
            }
        }
        // Without a context nothing is bound and the two containers keep their current visibility.
        context?.let { ctx ->
            //初始化好评评语
            val goodAdapter = TeacherCommentChooseAdapter(ctx, mCommentIndexArray)
            goodAdapter.dataSource = mCommentGoodList
            goodAdapter.itemClicked = itemClicked
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_comment_good).adapter = goodAdapter
            //初始化需改进评语
            val badAdapter = TeacherCommentChooseAdapter(ctx, mCommentIndexArray)
            badAdapter.dataSource = mCommentBadList
            badAdapter.itemClicked = itemClicked
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_comment_bad).adapter = badAdapter

            //呈现好评评语布局
            contentView.findViewById<LinearLayout>(R.id.ll_comment_good_container).visibility = View.VISIBLE
            //呈现需改进评语布局
            contentView.findViewById<LinearLayout>(R.id.ll_comment_bad_container).visibility = View.VISIBLE
        }
    }
}
