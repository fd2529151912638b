/*
 * Shows a test's answer sheet as a vertical list of module sections, each holding a grid of
 * numbered question cells. newInstance puts either a paper id (exam mode) or a record id plus an
 * error flag into the arguments, and initView reads them back into mId, mIsExam and mIsError.
 * initData reads those fields to pick the answer source, groups the answers into sections and
 * hands them to WuXiaTestAnswerSheetAdapter. A tapped cell is passed up through both adapters'
 * listeners to this delegate. The delegate sends the cell's question and page index to the host if
 * the host implements AnswerJumpInter, then closes.
 */
package com.pritanex.ui.wu_xia_test_answer_sheet

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSheetBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.inter.AnswerJumpInter
import com.pritanex.ui.wu_xia_test_answer_sheet.adapter.WuXiaTestAnswerSheetAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestRecordAnswerListUtils
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate

class WuXiaTestAnswerSheetDelegate : BaseDelegate() {
    companion object {

        const val KEY_PAPER_ID = "KEY_PAPER_ID"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_IS_ERROR = "KEY_IS_ERROR"

        /**
         * isExam decides which key holds id, and isError is stored only in record mode; for
         * example newInstance(12, false, true) stores KEY_RECORD_ID = 12 and KEY_IS_ERROR = true.
         */
        fun newInstance(id: Int, isExam: Boolean, isError: Boolean): WuXiaTestAnswerSheetDelegate {
            val fragment = WuXiaTestAnswerSheetDelegate()
            val bundle = Bundle()
            if (isExam) {
                bundle.putInt(KEY_PAPER_ID, id)
            } else {
                bundle.putInt(KEY_RECORD_ID, id)
                bundle.putBoolean(KEY_IS_ERROR, isError)
            }
            fragment.arguments = bundle
            return fragment
        }

    }
    override fun setContentView(): Any {
        return R.layout.delegate_wu_xia_answer_sheet
    }

    private var mId: Int = 0
    private var mIsExam: Boolean = true
    private var mIsError: Boolean = false
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // A missing key reads as 0, so a paper id wins over a record id. If neither key is set,
        // mId becomes 0 and mIsExam keeps its default of true.
        val id = arguments?.getInt(KEY_PAPER_ID) ?: 0
        var recordId = arguments?.getInt(KEY_RECORD_ID)?: 0
        mIsError = arguments?.getBoolean(KEY_IS_ERROR) ?: false
        mId = if(id != 0){
            mIsExam = true
            id
        }else if(recordId != 0){
            mIsExam = false
            recordId
        }else{
            0
        }
        // The start button appears only in exam mode when preview mock is off; tapping it closes
        // the sheet and then submits the paper.
        if(mIsExam && !SpUtils.getIsPreviewMock()) {
            contentView.findViewById<ImageView>(R.id.start_answer)!!.visibility = View.VISIBLE
        }else{
            contentView.findViewById<ImageView>(R.id.start_answer)!!.visibility = View.GONE
        }
        contentView.findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener{
            pop()
        }
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet)!!.layoutManager = LinearLayoutManager(context)
        (contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet)!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet)!!.isNestedScrollingEnabled = false
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet)!!.isFocusableInTouchMode = false
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet)!!.requestFocus()
        contentView.findViewById<ImageView>(R.id.start_answer)!!.setOnClickListener {
            pop()
            TestUtils.submitPaper(context)
        }
    }

    /**
     * Holds the host only while attached: it is set in onAttach when the host implements the
     * interface and cleared in onDetach, so it stays null for any other host.
     */
    private var mAnswerJumpInter: AnswerJumpInter? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AnswerJumpInter) {
            mAnswerJumpInter = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAnswerJumpInter = null
    }

    override fun initData() {
        val wuXiaTestAnswerSheetAdapter = WuXiaTestAnswerSheetAdapter(context, mIsExam, mIsError)
        wuXiaTestAnswerSheetAdapter.setOnAnswerSheetItemClickListener(object : WuXiaTestAnswerSheetAdapter.OnAnswerSheetItemClickListener{
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                if (mAnswerJumpInter != null) {
                    // The jump passes -1 as the first value, with the tapped cell's question and
                    // page index and this class name. The sheet closes whether or not a host
                    // received the jump.
                    mAnswerJumpInter!!.onJumpAnswerPage(TestPageJumpBean(-1, bean.mQuestionIndex, bean.mPageIndex), "WuXiaTestAnswerSheetDelegate")
                }
                pop()
            }
        })
        wuXiaTestAnswerSheetAdapter.setData(initAnswerSheet())
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet)!!.adapter = wuXiaTestAnswerSheetAdapter
    }
    /**
     * groupBy keeps module ids in the order they first appear. For answers in modules A, B, A, it
     * returns sections [A with 2 items, B with 1 item]. Every group has at least one element, so
     * [0] gives the group's module name, and each group is copied into a new ArrayList for its
     * section bean.
     */
    private fun initAnswerSheet(): ArrayList<TestAnswerSheetBean>{
        val list: java.util.ArrayList<TestAnswerDetailBean> = if(mIsExam){
            TestAnswerListUtils.getUserAnswerList(mId);
        }else{
            TestRecordAnswerListUtils.getUserAnswerList(mId);
        }
        val answerListMap = list.groupBy{it.mModuleId}

        val array = arrayListOf<TestAnswerSheetBean>()
        for(map in answerListMap){
            val type = map.value[0].mModuleName
            val answerList = arrayListOf<TestAnswerDetailBean>()
            answerList.addAll(map.value)
            array.add(TestAnswerSheetBean(type, answerList))
        }
        return array
    }
}
