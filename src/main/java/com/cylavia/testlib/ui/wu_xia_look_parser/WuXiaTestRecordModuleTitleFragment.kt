/*
 * Shows the introduction of one module of a test record. newInstance puts the module into the
 * fragment's arguments. When the view is created, initView reads it back and renders its
 * description as rich text in the TextLite color. getModuleName returns the module's name, taken
 * from the same copy.
 */
package com.cylavia.testlib.ui.wu_xia_look_parser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.utils.TestUtils

class WuXiaTestRecordModuleTitleFragment : Fragment() {

    private var mModule: PaperMainBean.BigQuestionMainListBean? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = inflater.inflate(R.layout.fragment_wu_xia_test_module_title, container, false)
        return contentView
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        initView(contentView)
    }

    private fun initView(contentView: View) {
        // The module is only read here, so getModuleName returns null before the view is created.
        mModule = arguments?.getSerializable(KEY_MODULE) as (PaperMainBean.BigQuestionMainListBean?) ?: null
        TestUtils.convertExamRichText(contentView.findViewById(R.id.tv_module_introduce), mModule?.bigMainDescription, R.color.TextLite)
    }

    fun getModuleName(): String? {
        return mModule?.bigQuestionName
    }

    companion object {
        /**
         * Same key for writing in newInstance and reading in initView.
         */
        private var KEY_MODULE = "KEY_MODULE"

        fun newInstance(module: PaperMainBean.BigQuestionMainListBean): WuXiaTestRecordModuleTitleFragment {
            val fragment = WuXiaTestRecordModuleTitleFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MODULE, module)
            fragment.arguments = bundle
            return fragment
        }
    }
}
