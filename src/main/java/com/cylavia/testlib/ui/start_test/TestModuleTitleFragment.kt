/*
 * Shows the introduction of one test module as rich text. The module is passed in as a
 * Serializable argument by newInstance and read back once the view has been created, so the name
 * getter only has a value after that point.
 */
package com.cylavia.testlib.ui.start_test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.richtext.RichText

/**
 * Must be created through newInstance so that its arguments hold the module.
 */
class TestModuleTitleFragment : Fragment() {

    private var mModule: PaperMainBean.BigQuestionMainListBean? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_test_module_title, container, false)

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        initView(contentView)
    }

    private fun initView(contentView: View) {
        // With a nullable cast, missing arguments leave mModule null, and the introduction is then
        // rendered from a null description.
        mModule = arguments?.getSerializable(KEY_MODULE) as PaperMainBean.BigQuestionMainListBean?
        val tvIntroduce = contentView.findViewById<RichText>(R.id.tv_module_introduce)
        TestUtils.convertExamRichText(tvIntroduce, mModule?.bigMainDescription, R.color.TextLite)
    }

    /**
     * Returns null until onViewCreated has run initView, or if no module was passed.
     */
    fun getModuleName(): String? = mModule?.bigQuestionName

    companion object {

        private const val KEY_MODULE = "KEY_MODULE"

        /**
         * 实例化
         */
        fun newInstance(module: PaperMainBean.BigQuestionMainListBean): TestModuleTitleFragment {
            // Setting arguments instead of constructor parameters lets the module survive when the
            // system recreates the fragment.
            val fragment = TestModuleTitleFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MODULE, module)
            fragment.arguments = bundle
            return fragment
        }
    }
}
