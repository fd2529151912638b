/*
 * Handles the home-screen popup response. Only the first entry of websiteImagesList is used, and
 * it is skipped when its id equals the id saved in SpUtils. Otherwise an analytics event is logged
 * and a CustomEmuTipDialog is shown. Both buttons save the id, and confirm routes by the entry's
 * jump value to a screen or web page built from previewUrl.
 */
package com.cylavia.academy

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.model.EmuTipBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.discuss.activity.ZwpgMainActivity
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.module.recommend.activity.NewsDetailActivity
import com.cylavia.module.testlib.activity.EmuExamDetailActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.view.CustomEmuTipDialog
import com.cylavia.view.webview.BaseWebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.HashMap

class CheckForEmuExamCallback(private val delegate: NewHomeDelegate, activity: FragmentActivity?) :
    SimpleJsonCallback<PublicBean<EmuTipBean>, HomeActivity>(activity as HomeActivity) {

    override fun onResult(result: PublicBean<EmuTipBean>) {
        val images = result.entity.websiteImagesList
        // 同一id的弹窗点击后不再显示
        if (null != images && images.isNotEmpty()) {
            val bean = result.entity.websiteImagesList[0]
            if (bean.id != SpUtils.getAdTipShowId()) {
                if (bean.imagesUrl != null && !bean.imagesUrl.isNullOrBlank()) {
                    // An imagesUrl containing "http" is used as it stands; any other value is
                    // treated as a path and prefixed with the fixed static host.
                    val url = if (bean.imagesUrl.contains("http"))
                        bean.imagesUrl
                    else
                        "https://static.learning.example" + bean.imagesUrl

                    val umMap = HashMap<String, String>()
                    umMap["name"] = bean.id.toString()
                    MobclickAgent.onEvent(delegate.context, "XK-tanchuang", umMap)

                    // Launching on Dispatchers.Main builds and shows the dialog on the UI thread,
                    // whatever thread delivers onResult.
                    GlobalScope.launch(Dispatchers.Main) {
                        val customDialog = CustomEmuTipDialog(delegate.context, url)
                        customDialog.setOnBtnClickListener(object : CustomEmuTipDialog.OnBtnClickListener {
							override fun onSureClick() {
								// The id is saved before routing, so the popup stays hidden
								// afterwards even if the routing below throws.
								SpUtils.setAdTipShowId(bean.id)

								try {
									// Commas are dropped and the rest is split on slashes; for
									// example "course/,42" becomes "course/42", and the last
									// segment 42 is the id.
									val newPre = bean.previewUrl.replace(",", "")
									val list = newPre.split("/")
									when (bean.jump) {
										"live" -> {
											// A last segment that is not a number makes toInt
											// throw; the catch below only prints it, so nothing
											// opens.
											val id = list.last().toInt()
											delegate.liveIntentBanenr(id)
										}
										"class" -> {
											val id = list.last().toInt()
											ClassPackageDetailsActivity.startAction(delegate.context, id)
										}
										"details" -> {
											val id = list.last().toInt()
											ZwpgMainActivity.newInstance(delegate.activity, ZwpgMainActivity.MODE_DIS_DETAIL, id, "")
										}
										"livePack" -> {
											val id = list.last().toInt()
											CoursePackageDetailsActivity.startAction(delegate.context, id)
										}
										"mock" -> {
											EmuExamDetailActivity.startAction(delegate.context, newPre)
										}
										"news" -> {
											NewsDetailActivity.startAction(delegate.context, "https://www.learning.example/app/gwynews/" + newPre)
										}
										"correcting" -> {
											val intent = Intent(delegate.context, ZwpgMainActivity::class.java)
											delegate.context?.startActivity(intent)
										}
										else -> {
											// Any other jump value treats previewUrl as a web
											// address and adds isApp=1: "a?b=1" becomes
											// "a?b=1&isApp=1", while "a" becomes "a?isApp=1".
											val newUrl = if (newPre.contains("?"))
												"$newPre&isApp=1"
											else
												"$newPre?isApp=1"
											BaseWebActivity.startAction(delegate.context, newUrl)
										}
									}
								} catch (e: Exception) {
									e.printStackTrace()
								}
							}

                            // Cancelling also saves the id, so a dismissed popup is not shown
                            // again either.
                            override fun onCancelClick() {
                                SpUtils.setAdTipShowId(bean.id)
                            }
                        })
                        customDialog.show()
                    }
                }
            }
        }
    }
}
