/*
 * Posts the package id with OkGo, tagged with the activity, and turns the reply into display data
 * before handing it to ClassPackageSetActivity. For each package in the returned combo list, the
 * names of its class entries are joined into classnames and classPackageName is copied into name.
 * A missing list and a network error both end in onGetClassPackageSetFail with the same message.
 * The presenter keeps no state of its own beyond the activity it reports to.
 */
package com.cylavia.module.offlineclass.activity

import com.lzy.okgo.OkGo
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.url.Address
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.ClassPackageListBean
import com.cylavia.model.ClassPackageSetDetailBean
import com.cylavia.model.PublicBean
import com.lzy.okgo.model.Response

class ClassPackageSetPresenter(private val delegate: ClassPackageSetActivity) {

    //获取套餐详情
    fun getPackageDetails(packageId: Int) {
        OkGo.post<PublicBean<ClassPackageSetDetailBean>>(Address.URL_OFFLINE_COURSE_PACKAGE_DETAILS)
                .tag(delegate)
                .params("packageId", packageId)
                .execute(object : LoaderNetCallBacks<PublicBean<ClassPackageSetDetailBean>>(delegate, true) {
                    override fun onResult(result: PublicBean<ClassPackageSetDetailBean>) {

                        // The list is null when either the entity or its combo list is null, so
                        // the else branch covers both cases.
                        val classPackageList = result.entity?.classPackageComboList
                        if (classPackageList != null) {
                            for (classPackage in classPackageList) {
                                // Each entry's names are followed by a comma and the last comma is
                                // then removed, so names "A" and "B" give "A,B," and then "A,B".
                                // An empty classInfoList gives "".
                                val sb = StringBuilder()
                                for (classInfoList in classPackage.classInfoList) {
                                    sb.append(classInfoList.names).append(",")
                                }
                                if (0 < sb.length) {
                                    sb.deleteCharAt(sb.lastIndex)
                                }

                                classPackage.classnames = sb.toString()
                                classPackage.name = classPackage.classPackageName
                            }

                            // entity cannot be null here, because classPackageList was read from
                            // it and is non-null.
                            delegate.onGetClassPackageSetSuccess(result.entity!!, classPackageList)
                        } else {
                            delegate.onGetClassPackageSetFail("网络错误")
                        }

                    }

                    // Transport failures give the same message as a reply without a combo list, so
                    // the activity cannot tell the two apart.
                    override fun onError(response: Response<PublicBean<ClassPackageSetDetailBean>>?) {
                        delegate.onGetClassPackageSetFail("网络错误")
                    }

                })
    }


}
