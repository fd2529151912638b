/*
 * Shows the class evaluation page of the web app in a WebView. It builds the page address from the
 * signed-in user id and the student, class and schedule ids given to newInstance.
 */
package com.cylavia.module.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cylavia.academy.R
import com.cylavia.framework.ui.fragment.BaseFragment
import com.pritanex.utils.SpUtils

/**
 * The "评价" tab of a class: the class evaluation page of the web app for this student, class and
 * schedule, where the user rates the class and its teachers.
 */
class ClassCommentFragment : BaseFragment() {

    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_class_comment, container, false)

    override fun initView(view: View) {
        val webView = view.findViewById<WebView>(R.id.wv_class_comment)
        // The page is a script-driven web app that also uses DOM storage, so both are switched on
        // before loading.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // With a WebViewClient set, links and redirects load inside this WebView rather than going
        // to an outside browser.
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        // A missing argument becomes 0 and is still sent in the address.
        val studentId = arguments?.getInt(KEY_STUDENT_ID) ?: 0
        val classId = arguments?.getInt(KEY_CLASS_ID) ?: 0
        val scheduleId = arguments?.getInt(KEY_SCHEDULE_ID) ?: 0
        val url = "https://www.webapp.example/H10/index.html#/classEvaluate?userId=${SpUtils.getUserId()}" +
            "&studentId=$studentId&classId=$classId&scheduleId=$scheduleId"
        // The load runs after initView has set up the same WebView. It is skipped when the
        // fragment has no view.
        view?.findViewById<WebView>(R.id.wv_class_comment)?.loadUrl(url)
    }

    companion object {
        const val KEY_STUDENT_ID = "KEY_STUDENT_ID"
        const val KEY_CLASS_ID = "KEY_CLASS_ID"
        const val KEY_SCHEDULE_ID = "KEY_SCHEDULE_ID"

        fun newInstance(studentId: Int, classId: Int, scheduleId: Int): ClassCommentFragment {
            val fragment = ClassCommentFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_STUDENT_ID, studentId)
                putInt(KEY_CLASS_ID, classId)
                putInt(KEY_SCHEDULE_ID, scheduleId)
            }
            return fragment
        }
    }
}
