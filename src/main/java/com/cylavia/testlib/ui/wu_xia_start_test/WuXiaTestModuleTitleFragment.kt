/*
 * Shows the description of one big question module as rich text. newInstance stores the module as
 * a serializable argument. onViewCreated reads the module back and renders its description through
 * TestUtils in the TextLite colour.
 */
package com.cylavia.testlib.ui.wu_xia_start_test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.PracticePlanRichText

class WuXiaTestModuleTitleFragment : Fragment() {

    /**
     * Set only in initView, so getModuleName returns null until the view exists, and also when the
     * fragment was made without newInstance.
     */
    private var mModule: PaperMainBean.BigQuestionMainListBean? = null

    companion object {
        private var KEY_MODULE = "KEY_MODULE"

        fun newInstance(
            module: PaperMainBean.BigQuestionMainListBean
        ): WuXiaTestModuleTitleFragment {
            val fragment = WuXiaTestModuleTitleFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MODULE, module)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wu_xia_test_module_title, container, false)
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        initView(contentView)
    }

    private fun initView(contentView: View) {
        // A missing argument gives null, and the rich-text call then receives a null description.
        mModule = arguments?.getSerializable(KEY_MODULE) as PaperMainBean.BigQuestionMainListBean?
        val tvIntroduce = contentView.findViewById<PracticePlanRichText>(R.id.tv_module_introduce)
        TestUtils.convertExamRichText(tvIntroduce, mModule?.bigMainDescription, R.color.TextLite)
    }

    fun getModuleName(): String? {
        return mModule?.bigQuestionName
    }

}
