/*
 * Shows the introduction of one test module. newInstance stores the module bean in the arguments,
 * and once the view exists, initView reads it back and renders its description as rich text in
 * tv_module_introduce. getModuleName returns the module's name to callers, or null when no module
 * was passed.
 */
package com.pritanex.ui.look_parse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.pritanex.bean.PaperMainBean
import com.pritanex.utils.TestUtils
import com.pritanex.view.richtext.RichText
import com.cylavia.academy.R

class TestRecordModuleTitleFragment : Fragment() {

    /**
     * Null until initView runs, so getModuleName also returns null before the view is created.
     */
    private var mModule: PaperMainBean.BigQuestionMainListBean? = null

    companion object {
        private const val KEY_MODULE = "KEY_MODULE"

        fun newInstance(module: PaperMainBean.BigQuestionMainListBean): TestRecordModuleTitleFragment {
            return TestRecordModuleTitleFragment().apply {
                arguments = Bundle().apply {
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

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        initView(contentView)
    }

    private fun initView(contentView: View) {
        // A missing argument leaves mModule null, and the null description is still passed to the
        // renderer.
        mModule = arguments?.getSerializable(KEY_MODULE) as PaperMainBean.BigQuestionMainListBean?
        val tvModuleIntroduce = contentView.findViewById<RichText>(R.id.tv_module_introduce)
        TestUtils.convertExamRichText(
            tvModuleIntroduce,
            mModule?.bigMainDescription,
            R.color.TextLite
        )
    }

    fun getModuleName() = mModule?.bigQuestionName
}
