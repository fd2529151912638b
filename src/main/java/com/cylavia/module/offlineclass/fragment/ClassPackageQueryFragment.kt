/*
 * Fills in the class contact details from the ClassPackageDetailsBean in the "bean" argument and
 * wires tap actions onto them. The name, phone and QQ number are each trimmed and shown, or
 * replaced by the same placeholder text when blank. Tapping the phone opens the dialer, tapping
 * the QQ number launches a chat URI, and tapping the service container calls
 * ViewJump.toKfActivity. When the argument is absent, nothing is filled in and only the service
 * container is clickable.
 */
package com.cylavia.module.offlineclass.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.pritanex.arouter.ViewJump
import com.cylavia.academy.R
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.ClassPackageDetailsBean

class ClassPackageQueryFragment : BaseFragment() {
    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_class_query, container, false)
    }

    override fun initView(view: View) {
        requireView().findViewById<LinearLayout>(R.id.ll_service_container).setOnClickListener {
            ViewJump.toKfActivity(context)
        }
    }

    override fun initData() {
        val bean = arguments?.getSerializable("bean") as ClassPackageDetailsBean?
        if (bean != null) {
            // Trimming before the emptiness check means a whitespace-only value also shows the
            // placeholder.
            requireView().findViewById<TextView>(R.id.tv_class_teacher_name).text =
                if (TextUtils.isEmpty(bean.classManagerName.trim())) {
                    "暂未确定"
                } else {
                    bean.classManagerName.trim()
                }

            requireView().findViewById<TextView>(R.id.tv_class_teacher_phone).text =
                if (TextUtils.isEmpty(bean.classManagerMobile.trim())) {
                    "暂未确定"
                } else {
                    bean.classManagerMobile.trim()
                }

            requireView().findViewById<TextView>(R.id.tv_class_teacher_qq).text =
                if (TextUtils.isEmpty(bean.qqNum.trim())) {
                    "暂未确定"
                } else {
                    bean.qqNum.trim()
                }

            requireView().findViewById<TextView>(R.id.tv_class_teacher_qq).setOnClickListener {
                // toLong throws NumberFormatException for a blank or non-numeric value, and the
                // catch only logs it, so the tap does nothing. A device with no handler for the
                // URI ends the same way.
                try {
                    val url =
                        "mqqwpa://im/chat?chat_type=wpa&uin=" + bean.qqNum.trim().toLong()
                    context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            requireView().findViewById<TextView>(R.id.tv_class_teacher_phone).setOnClickListener {
                try {
                    // Parsing to Long means only a digits-only number reaches the tel: URI; a
                    // value with spaces or dashes inside fails, and the tap is ignored.
                    val tel = bean.classManagerMobile.trim().toLong()
                    val intent = Intent(
                        Intent.ACTION_DIAL, Uri.parse("tel:$tel")
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
