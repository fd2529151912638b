/*
 * Shows a test module's introduction as rich text, using the remark and module stored in its
 * arguments by newInstance. When attached, it takes its parent fragment as a StartTestDelegate.
 * For intelligent courses, it also clears the no-scroll setting on the parent's exam pager.
 * getModuleName reads the module that initView loads, so it returns null until the view has been
 * created.
 */
package com.pritanex.ui.start_test

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.pritanex.bean.PaperMainBean
import com.pritanex.utils.TestUtils
import com.pritanex.view.richtext.RichText
import com.cylavia.academy.R
import com.cylavia.view.NoScrollViewPager

class TestModuleTitleFragment : Fragment() {
    private var mRemark: String = ""
    private var mStartTestDelegate: StartTestDelegate? = null
    private var mModule: PaperMainBean.BigQuestionMainListBean? = null

    companion object {
        private val KEY_MODULE = "KEY_MODULE"
        private val KEY_REMARK = "KEY_REMARK"

        /**
         * @param remark 可显示的模块介绍
         */
        fun newInstance(remark: String, module: PaperMainBean.BigQuestionMainListBean): TestModuleTitleFragment {
            return TestModuleTitleFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_REMARK, remark)
                    putSerializable(KEY_MODULE, module)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_test_module_title, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        mModule = arguments?.getSerializable(KEY_MODULE) as PaperMainBean.BigQuestionMainListBean?
        //模块描述
        mRemark = arguments?.getString(KEY_REMARK)!!
        //模块介绍
        if (mRemark != null) {
            TestUtils.convertExamRichText(
                view.findViewById<RichText>(R.id.tv_module_introduce),
                mRemark, R.color.TextLite
            )
        } else {
            TestUtils.convertExamRichText(
                view.findViewById<RichText>(R.id.tv_module_introduce),
                mModule?.bigMainDescription, R.color.TextLite
            )
        }

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the parent fragment is missing or is not a StartTestDelegate.
        mStartTestDelegate = parentFragment as StartTestDelegate
        if (mStartTestDelegate?.mIsIntelligentCourse == true) {
            // The parent's view must already exist at attach time, or the !! throws.
            mStartTestDelegate?.view!!.findViewById<NoScrollViewPager>(R.id.vp_exam_content)?.setNoScroll(false)
        }

    }

    /**
     * 获取模块名
     */
    fun getModuleName(): String? {
        // Returns null before initView has run, or when no module was passed in.
        return mModule?.bigQuestionName
    }

}
