/*
 * Shows a big question's introduction. newInstance serializes the module bean into the arguments,
 * and onViewCreated reads it back and renders its description as rich text in the TextLite color.
 * The host can then ask getModuleName for the module's name.
 */
package com.cylavia.testlib.ui.look_parse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.utils.TestUtils

/**
 * 大题导语
 */
class TestRecordModuleTitleFragment : Fragment() {

    companion object {
        /**
         * The bundle key under which newInstance stores the module and initView reads it back.
         */
        private var KEY_MODULE = "KEY_MODULE"
        fun newInstance(module : PaperMainBean.BigQuestionMainListBean) : TestRecordModuleTitleFragment{
            return TestRecordModuleTitleFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_MODULE, module)
                }
            }
        }
    }

    /**
     * Null until initView runs, or if the argument is missing or of another type; getModuleName
     * then returns null.
     */
    private var mModule : PaperMainBean.BigQuestionMainListBean? = null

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
        // The as? cast turns a missing or wrongly typed argument into null, and a null description
        // is then passed to the renderer.
        mModule = arguments?.getSerializable(KEY_MODULE) as? PaperMainBean.BigQuestionMainListBean
        TestUtils.convertExamRichText(
            richTextView = contentView.findViewById(R.id.tv_module_introduce),
            modelHtml = mModule?.bigMainDescription,
            defaultTextColor = R.color.TextLite)
    }

    fun getModuleName() : String? {
        return mModule?.bigQuestionName
    }
}
