/*
 * Reuses the whole list screen of RgpgFragment and changes only what the back button does.
 */
package com.cylavia.module.discuss.fragment

import android.os.Bundle

/**
 * 讨论话题列表（作文帖子），可作为Activity的根页面（返回关闭Activity）或压入上级页面栈（返回出栈）。
 */
class DiscussQuestionSubFragment : RgpgFragment() {

    companion object {
        const val KEY_IS_ROOT = "KEY_IS_ROOT"

        fun newInstance(isRoot: Boolean): DiscussQuestionSubFragment {
            val fragment = DiscussQuestionSubFragment()
            val args = Bundle()
            args.putBoolean(KEY_IS_ROOT, isRoot)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onBack() {
        // A missing arguments bundle or key counts as not root, so the page pops.
        if (arguments?.getBoolean(KEY_IS_ROOT) == true) activity?.finish() else pop()
    }
}
