/*
 * Shows one PaperMainBean module's description as rich text and exposes the module's name to the
 * host, reading the module from the arguments bundle that newInstance fills.
 */
package com.pritanex.ui.wu_xia_start_test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pritanex.bean.PaperMainBean
import com.pritanex.utils.TestUtils
import com.pritanex.view.PracticePlanRichText
import com.cylavia.academy.R

class WuXiaTestModuleTitleFragment : Fragment() {

    private var mModule: PaperMainBean.BigQuestionMainListBean? = null

    companion object {
        private const val KEY_MODULE = "KEY_MODULE"

        /**
         * The module travels as a Serializable argument, so a fragment recreated by the system
         * finds it again; one built without this factory has no module and shows nothing.
         */
        fun newInstance(module: PaperMainBean.BigQuestionMainListBean): WuXiaTestModuleTitleFragment {
            val result = WuXiaTestModuleTitleFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MODULE, module)
            result.arguments = bundle
            return result
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_wu_xia_test_module_title, container, false)
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        initView(contentView)
    }

    private fun initView(contentView: View) {
        // The module is read here, after the view exists, so getModuleName returns null until
        // onViewCreated has run.
        mModule = arguments?.getSerializable(KEY_MODULE) as PaperMainBean.BigQuestionMainListBean?
        TestUtils.convertExamRichText(contentView.findViewById<PracticePlanRichText>(R.id.tv_module_introduce), mModule?.bigMainDescription, R.color.TextLite)
    }

    fun getModuleName(): String? {
        return mModule?.bigQuestionName
    }

}
