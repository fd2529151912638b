/*
 * Shows the introduction of one class package. initData reads the package id from the fragment
 * arguments, posts it to the introduce endpoint, and loads the returned entity into the WebView.
 * The "view more" link opens ClassViewMoreActivity with that same id. The click listener reads
 * mPackageId when it is tapped, not when it is set up, so it passes whatever id initData has
 * stored.
 */
package com.cylavia.module.offlineclass.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.PublicBean
import com.cylavia.module.offlineclass.activity.ClassViewMoreActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

/**
 * 课程套餐简介
 */
class ClassPackageIntroduceFragment : BaseFragment() {

    /**
     * 当前选课套餐id
     */
    private var mPackageId: Int = 0

    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_class_package_introduce, container, false)
    }

    override fun initView(view: View) {
        requireView().findViewById<TextView>(R.id.tv_view_more).setOnClickListener {
            ClassViewMoreActivity.startAction(context, mPackageId)
        }
    }

    override fun initData() {
        // If there are no arguments, or no "packageId" key, the id falls back to 0, and 0 is then
        // sent in the request.
        mPackageId = arguments?.getInt("packageId") ?: 0
        getSimplePostRequest(Address.GET_CLASS_PACKAGE_INTRODUCE,
                "packageId",
                mPackageId).execute(object : SimpleJsonCallback<PublicBean<String>, ClassPackageIntroduceFragment>(this) {
            override fun onResult(result: PublicBean<String>) {
                // The fragment's view must still exist when the response arrives, because
                // requireView throws otherwise. The entity string is handed to
                // CommonUtils.setWebView as the page content.
                CommonUtils.setWebView(context, requireView().findViewById<WebView>(R.id.wb_introduce), result.entity)
            }
        })
    }
}
