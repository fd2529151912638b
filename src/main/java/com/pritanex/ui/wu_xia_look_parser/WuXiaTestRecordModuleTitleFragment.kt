/*
 * Shows the introduction of one test module as rich text. newInstance stores the module bean in
 * arguments, and onViewCreated reads it back and renders its description in the TextLite colour.
 * getModuleName returns the stored module's name, or null before the view has been created or when
 * no module was given.
 */
package com.pritanex.ui.wu_xia_look_parser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import kotlinx.android.synthetic.main.fragment_wu_xia_test_module_title.view.*

/**
 * description: 测试题-模块标题
 */
class WuXiaTestRecordModuleTitleFragment : Fragment() {

    private var mModule: BigQuestionMainListBean? = null

    companion object {
        private const val KEY_MODULE = "KEY_MODULE"

        fun newInstance(module: BigQuestionMainListBean): WuXiaTestRecordModuleTitleFragment {
            val fragment = WuXiaTestRecordModuleTitleFragment()
            val bundle = Bundle().apply {
                putSerializable(KEY_MODULE, module)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_wu_xia_test_module_title,
            container,
            false
        )
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        initView(contentView)
    }

    private fun initView(contentView: View) {
        // The module is read here, not in onCreate, so mModule stays null until the view exists.
        mModule = arguments?.getSerializable(KEY_MODULE) as BigQuestionMainListBean?
        TestUtils.convertExamRichText(
            contentView.tv_module_introduce,
            mModule?.bigMainDescription, R.color.TextLite
        )
    }

    fun getModuleName(): String? {
        return mModule?.bigQuestionName
    }
}
