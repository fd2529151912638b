/*
 * Lets the user pick up to three teacher comment labels from a grid of strengths and a grid of
 * weaknesses, then returns the chosen names to the caller. Each label has a unique int value:
 * strengths use 0–9 and weaknesses use 10–18. The selection lives in a three-slot int array in
 * which -1 marks an empty slot. Names passed in the arguments are turned into values to preselect
 * labels. The confirm button turns values back into names, puts them in a string array fragment
 * result, and pops. Both grid adapters share the same slot array, so a click on either grid
 * changes the one selection both display.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestModeBean
import com.cylavia.testlib.ui.interview_start_test.adapter.TeacherCommentChooseAdapter
import com.cylavia.testlib.view.NoScrollRecyclerView

/**
 * 评价老师标签选择界面
 */
class TeacherCommentChooseDelegate : BaseDelegate() {
    /**
     * 评价优点列表
     */
    private var mCommentGoodList = ArrayList<TestModeBean>()

    /**
     * 评价缺点列表
     */
    private var mCommentBadList = ArrayList<TestModeBean>()

    /**
     * 选中的评论列表
     */
    private var mCommentIndexArray = intArrayOf(-1, -1, -1)

    override fun setContentView(): Any {
        return R.layout.delegate_teacher_comment_choose
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        // Slots are visited in order and each -1 matches no label, so names are packed at the
        // front and unused entries stay as the initial empty strings. For example, slots [-1, 3,
        // 12] give the names of values 3 and 12 followed by one empty entry.
        contentView.findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
            val bundle = Bundle()
            Array<String?>(3) { "" }.run {
                val list = arrayListOf<TestModeBean>()
                list.addAll(mCommentGoodList)
                list.addAll(mCommentBadList)
                var index = 0
                mCommentIndexArray.forEach { value ->
                    list.find { testBean ->
                        testBean.mValue == value
                    }?.let {
                        set(index, it.mName)
                        index++
                    }
                }

                // The same key is used both for incoming preselected labels and for the outgoing
                // result.
                bundle.putStringArray(KEY_COMMENT_LABELS, this)
                setFragmentResult(-1, bundle)
                pop()
            }
        }

        //优点选择
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_comment_good).let {
            // Both grids use three columns.
            it.layoutManager = GridLayoutManager(context, 3)
        }

        //缺点选择
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_comment_bad).let {
            it.layoutManager = GridLayoutManager(context, 3)
        }
    }

    /**
     * Order matters: the lists must be filled before getPreData can match names, and adapters are
     * built last so they show the preselection.
     */
    override fun initData() {
        initRvData()
        getPreData()
        initRv()
    }

    /**
     * 根据预览的数据列表中名称找到对应的序列号
     */
    private fun getPreData() {
        // With no arguments or an empty array, nothing is preselected and all slots stay -1.
        val previewCommentLabels = arguments?.getStringArray(KEY_COMMENT_LABELS)
        if (previewCommentLabels.isNullOrEmpty()) return
        var index = 0
        // Matches are written in list order, strengths first and then weaknesses, not in the order
        // of the passed names. For example, the names of values 18 and 9 give slots [9, 18, -1].
        mCommentGoodList.forEach { testBean ->
            if (testBean.mName in previewCommentLabels) {
                mCommentIndexArray[index] = testBean.mValue
                index++
            }
        }
        mCommentBadList.forEach { testBean ->
            if (testBean.mName in previewCommentLabels) {
                mCommentIndexArray[index] = testBean.mValue
                index++
            }
        }
    }


    /**
     * Values are unique across both lists; the slot array, the contains checks and the lookup on
     * confirm all identify labels by value alone.
     */
    private fun initRvData() {
        mCommentGoodList.add(TestModeBean("字正腔圆", 0))
        mCommentGoodList.add(TestModeBean("抑扬顿挫", 1))
        mCommentGoodList.add(TestModeBean("声情并茂", 2))
        mCommentGoodList.add(TestModeBean("用词精准", 3))
        mCommentGoodList.add(TestModeBean("娓娓道来", 4))
        mCommentGoodList.add(TestModeBean("表达流畅", 5))
        mCommentGoodList.add(TestModeBean("另辟蹊径", 6))
        mCommentGoodList.add(TestModeBean("结构清晰", 7))
        mCommentGoodList.add(TestModeBean("逻辑严谨", 8))
        mCommentGoodList.add(TestModeBean("一针见血", 9))

        mCommentBadList.add(TestModeBean("声音太小", 10))
        mCommentBadList.add(TestModeBean("气势不足", 11))
        mCommentBadList.add(TestModeBean("眼神飘离", 12))
        mCommentBadList.add(TestModeBean("口语太多", 13))
        mCommentBadList.add(TestModeBean("拖泥带水", 14))
        mCommentBadList.add(TestModeBean("结构不清", 15))
        mCommentBadList.add(TestModeBean("审题错误", 16))
        mCommentBadList.add(TestModeBean("逻辑混乱", 17))
        mCommentBadList.add(TestModeBean("泛泛而谈", 18))
    }

    /**
     * Does nothing when the delegate has no context. Each call makes new adapters for both grids,
     * which is how a click refreshes the selected look.
     */
    private fun initRv() {
        context?.let { mContext ->
            val goodAdapter = TeacherCommentChooseAdapter(mContext, mCommentIndexArray)
            goodAdapter.dataSource = mCommentGoodList
            goodAdapter.itemClicked = object : TeacherCommentChooseAdapter.OnItemClicked {
                override fun onItemClicked(itemBean: TestModeBean) {
                    val value = itemBean.mValue
                    // A click toggles the label. A selected value clears its own slot, which can
                    // leave a gap, and a new value fills the first -1 slot. For example, clicking
                    // 3 in [3, -1, 12] gives [-1, -1, 12], and clicking 5 next gives [5, -1, 12].
                    // With no -1 slot left, only the limit toast is shown.
                    if (mCommentIndexArray.contains(value)) {
                        val index = mCommentIndexArray.indexOf(value)
                        mCommentIndexArray[index] = -1
                    } else {
                        if (mCommentIndexArray.indexOf(-1) != -1) {
                            mCommentIndexArray[mCommentIndexArray.indexOf(-1)] = value
                        } else {
                            ToastUtils.showToast("最多只能选择3项")
                        }
                    }
                    // Rebuilds both grids so the change also shows in the other list.
                    initRv()
                }
            }
            getContentView().findViewById<NoScrollRecyclerView>(R.id.rv_comment_good).adapter =
                goodAdapter
            val badAdapter = TeacherCommentChooseAdapter(mContext, mCommentIndexArray)
            badAdapter.dataSource = mCommentBadList
            badAdapter.itemClicked = object : TeacherCommentChooseAdapter.OnItemClicked {
                override fun onItemClicked(itemBean: TestModeBean) {
                    val value = itemBean.mValue
                    // Same toggle rule as the strength grid, on the same shared slot array.
                    if (mCommentIndexArray.contains(value)) {
                        val index = mCommentIndexArray.indexOf(value)
                        mCommentIndexArray[index] = -1
                    } else {
                        if (mCommentIndexArray.indexOf(-1) != -1) {
                            mCommentIndexArray[mCommentIndexArray.indexOf(-1)] = value
                        } else {
                            ToastUtils.showToast("最多只能选择3项")
                        }
                    }
                    initRv()
                }
            }
            getContentView().findViewById<NoScrollRecyclerView>(R.id.rv_comment_bad).adapter =
                badAdapter
            // The containers are made visible only after their adapters are attached.
            getContentView().findViewById<LinearLayout>(R.id.ll_comment_good_container).visibility =
                View.VISIBLE
            getContentView().findViewById<LinearLayout>(R.id.ll_comment_bad_container).visibility =
                View.VISIBLE
        }
    }

    companion object {
        const val KEY_COMMENT_LABELS = "KEY_COMMENT_LABELS"

        /**
         * new对象
         * @param previewCommentLabels Array<String>?
         * @return TeacherCommentChooseDelegate
         */
        fun newInstance(previewCommentLabels: Array<String>? = null): TeacherCommentChooseDelegate {
            // Arguments are attached only for non-null labels, so without them getPreData finds no
            // arguments and leaves all slots empty.
            val args = Bundle()
            return TeacherCommentChooseDelegate().apply {
                if (previewCommentLabels != null) {
                    args.putStringArray(KEY_COMMENT_LABELS, previewCommentLabels)
                    this.arguments = args
                }
            }
        }
    }
}
