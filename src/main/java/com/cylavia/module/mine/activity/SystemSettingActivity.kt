/*
 * Shows the signed-in user's settings screen and wires each row to its action: stored download and
 * push switches, logout, account cancellation, cache cleanup, privacy page, about page, sharing
 * and app updates. On open it runs a silent update check and, for a signed-in user, fetches the
 * phone number into SpUtils, where the account-cancellation and teacher-list screens read it. The
 * update flow is a chain: checkNewVersion may open CustomDialogUpdate, whose confirm button calls
 * downloadNewVersionApk, whose success hands the file to openFile for installation. The
 * mIsFirstLoad flag, shared between onCreate's check and later clicks, decides whether a check
 * speaks to the user.
 */
package com.cylavia.module.mine.activity

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.pritanex.utils.CourseListUtils
import com.pritanex.utils.SpUtils
import com.umeng.socialize.UMShareAPI
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.version.VersionUtils
import com.cylavia.framework.net.okgo.JsonCallback
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CheckForUpdateBean
import com.cylavia.model.PublicBean
import com.cylavia.model.UserInfoPhone
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.FileUtil
import com.cylavia.view.CustomDialogUpdate
import com.cylavia.view.webview.BaseWebActivity

import cpm.nzh.core.views.button.SwitchButton
import cpm.nzh.core.views.dialog.BaseShareDialog

import java.io.File

/**
 * 系统设置
 */
class SystemSettingActivity : BaseActivity() {

    //第一次进来检查更新时不弹窗
    private var mIsFirstLoad: Boolean = true

    /**
     * Views must be wired before initData runs, because the update check it starts writes to the
     * version dot view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_setting)
        initView()
        initData()
    }

    /**
     * Binds every settings row once; visibility of the logout-related rows reflects login state
     * only at creation time.
     */
    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        //是否仅Wi-Fi下载
        findViewById<SwitchButton>(R.id.sb_is_wifi_only).setOnCheckedChangeListener { _, isChecked ->
            SpUtils.putIsWifiDownloadOnly(isChecked)
        }
        // The switch shows the stored preference each time the screen opens, so it survives
        // restarts.
        findViewById<SwitchButton>(R.id.sb_is_wifi_only).isChecked = SpUtils.getIsWifiDownloadOnly()

        //是否允许推送
        findViewById<SwitchButton>(R.id.sb_push).setOnCheckedChangeListener { _, isChecked ->
            SpUtils.putCanPush(isChecked)
        }
        findViewById<SwitchButton>(R.id.sb_push).isChecked = SpUtils.getCanPush()

        //退出登录
        findViewById<TextView>(R.id.tv_exit).setOnClickListener {
            showLogoutDialog()
        }
        // A logged-out user sees neither the logout button nor the account-cancellation row; both
        // follow the same CommonUtils.isLogout() result.
        if (CommonUtils.isLogout()) {
            findViewById<TextView>(R.id.tv_exit).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_exit).visibility = View.VISIBLE
        }
        if (CommonUtils.isLogout()) {
            findViewById<LinearLayout>(R.id.item_cancel_login).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.item_cancel_login).visibility = View.VISIBLE
        }
        //清除缓存
        findViewById<LinearLayout>(R.id.item_clean_Cache).setOnClickListener {
            startActivity(Intent(this, CleanCacheActivity::class.java))
        }
        //当前版本
        try {
            // An empty versionName falls back to a fixed text; if the lookup throws, the exception
            // is only logged and the layout's own text stays.
            val version = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionName
            if (TextUtils.isEmpty(version)) {
                findViewById<TextView>(R.id.cur_version).text = "1.0.0"
            } else {
                findViewById<TextView>(R.id.cur_version).text = version
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<LinearLayout>(R.id.item_current_version).setOnClickListener {
            // A click repeats the same check as on open, but by now mIsFirstLoad is false, so it
            // shows either the update dialog or an up-to-date tip.
            checkNewVersion()
        }

        //隐私政策
        findViewById<LinearLayout>(R.id.item_privacy).setOnClickListener {
            BaseWebActivity.startAction(this, "https://www.study-portal.example/static/yszc.html", "隐私政策")
        }

        //账户注销
        findViewById<LinearLayout>(R.id.item_cancel_login).setOnClickListener {
            startActivity(Intent(this, ZhuXiaoActivity::class.java))
        }

        //关于我们
        findViewById<LinearLayout>(R.id.item_about_us).setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }

        //分享
        findViewById<LinearLayout>(R.id.item_share_us).setOnClickListener {
            // Shares a web page with a fixed title and description through the shared share
            // dialog; results come back via onActivityResult.
            BaseShareDialog(
                this,
                BaseShareDialog.SHARE_HTML,
                "这个APP，真的是公考利器啊！",
                "公务员，事业单位，教师系统，医疗系统，社区村官，金融银行等各大项目的培训，想上岸，来星辰学堂！",
                "https://www.study-portal.example/H5/index.html#/download"
            ).show()
        }


    }

    private fun initData() {
        // This first check is silent because mIsFirstLoad is still true; it can only show or hide
        // the red dot.
        checkNewVersion()
        // A user id of 0 means no signed-in user, so no phone lookup is made.
        if(SpUtils.getUserId()!=0)
            getPhone()
    }

    private fun getPhone() {
        getSimplePostRequest(Address.URL_USER_PHONE, "userId", SpUtils.getUserId())
            .execute(object : SimpleJsonCallback<PublicBean<UserInfoPhone>, SystemSettingActivity>(this) {
                override fun onResult(result: PublicBean<UserInfoPhone>) {
                    if (result.success) {
                        // otherInfo carries the phone number as Base64; it is decoded with the
                        // platform charset and cached so ZhuXiaoActivity and TeacherViewActivity
                        // can use it.
                        val base64   = result.entity.otherInfo
                        val phoneBytes =  Base64.decode(base64, Base64.DEFAULT)
                        val phone = String(phoneBytes)
                        SpUtils.putUserPhone(phone)
                    } else {
                        CommonUtils.showToast("网络错误")
                    }
                }
            })
    }

    private fun showLogoutDialog() {
        // Inflated with no parent because the Dialog owns the view; setCancelable(false) forces a
        // choice between the two buttons.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_show, null)
        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.setContentView(dialogView)
        dialog.setCancelable(false)
        dialog.show()
        dialogView.findViewById<TextView>(R.id.tv_dialog_content).text = "确定退出登录？"
        dialogView.findViewById<View>(R.id.dialog_linear_sure).setOnClickListener {
            dialog.dismiss()
            // Local course caches are cleared before CommonUtils.logout so nothing of the old user
            // remains, then the screen closes.
            CourseListUtils.clearUserAnswerList("缓存课程")
            CourseListUtils.clearUserCourseCalendar("学习日历")
            CommonUtils.logout(this)

            finish()
        }
        dialogView.findViewById<View>(R.id.dialog_linear_cancel).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * 检查新版本
     */
    private fun checkNewVersion() {

        getSimplePostRequest(Address.CHECK_VERSION_UPDATE)
                .execute(object : JsonCallback<PublicBean<List<CheckForUpdateBean>>>() {

                    override fun onSuccess(response: Response<PublicBean<List<CheckForUpdateBean>>>?) {

                        val publicBean = response?.body()
                        if (publicBean?.success == true) {
                            // A null entity is treated as an empty list, so no entry matches and
                            // nothing changes.
                            val infoList = publicBean.entity ?: emptyList()

                            infoList.forEach { info ->
                                val kType = info.kType

                                // Only entries whose kType contains the fixed marker text are
                                // compared; all others are ignored.
                                if (kType.contains("展鸿教育安卓版")) {
                                    try {
                                        // The version string is flattened by dropping dots, for
                                        // example "2.1.0" becomes 210, and compared with the
                                        // installed version code; a non-numeric part makes toInt
                                        // throw, which is caught below and skips that entry.
                                        val newVersion = info.versionNo.replace("\\.".toRegex(), "").toInt()
                                        if (newVersion > VersionUtils.getVersionCode()) {
                                            //展示小红点
                                            findViewById<ImageView>(R.id.iv_version_dot).visibility = View.VISIBLE

                                            //进页面的时候不弹窗，点击才弹窗
                                            if (!mIsFirstLoad) {
                                                // Whether the description contains the marker word
                                                // is passed as the dialog's flag, and the full
                                                // description is shown as its text.
                                                val updateDialog = CustomDialogUpdate(this@SystemSettingActivity, info.depict.contains("重要"), info.depict)
                                                updateDialog.setOnUpdateClickListener(object : CustomDialogUpdate.OnUpdateClickListener {
                                                    override fun onSureClick() {
                                                        // The dialog stays open during the download so it
                                                        // can show progress; download callbacks dismiss it.
                                                        this@SystemSettingActivity.downloadNewVersionApk(updateDialog, info.downloadUrl)
                                                    }

                                                    override fun onCancelClick() {
                                                        updateDialog.dismiss()
                                                    }
                                                })
                                                updateDialog.show()
                                            }
                                        } else {
                                            if (!mIsFirstLoad) {
                                                // The tip appears only for a user-started check; the
                                                // silent first check just hides the dot.
                                                CommonUtils.showSuccessTip("已是最新")
                                            }
                                            findViewById<ImageView>(R.id.iv_version_dot).visibility = View.GONE
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }

                            }
                        }
                    }

                    override fun onFinish() {
                        // Runs once the request has finished, after success or error, so every
                        // later check is user-started and may show UI.
                        mIsFirstLoad = false
                    }
                })
    }

    /**
     * 下载新版本安装包并安装
     */
    private fun downloadNewVersionApk(updateDialog: CustomDialogUpdate, downloadUrl: String) {
        // Downloads into the app-specific external files directory under a fixed file name.
        getSimpleGetRequest(downloadUrl)
                .execute(object : FileCallback(application.getExternalFilesDir(null)?.absolutePath, "32edu.apk") {
                    override fun downloadProgress(progress: Progress?) {
                        if (progress == null) {
                            return
                        }
                        // Percentage is currentSize over totalSize times 100, for example 5 MB of
                        // 20 MB gives 25.
                        updateDialog.setDownloadProgress(
                                (progress.currentSize / progress.totalSize.toFloat() * 100).toInt(),
                                progress.currentSize,
                                progress.totalSize
                        )
                    }

                    override fun onSuccess(response: Response<File>?) {
                        if (response?.body() != null) {
                            // A null body skips installation, but the dialog is closed either way.
                            openFile(response.body())
                        }
                        updateDialog.dismiss()
                    }

                    override fun onError(response: Response<File>?) {
                        // On failure the dialog closes and a network error tip appears; the user
                        // can click the version row to try again.
                        updateDialog.dismiss()
                        CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                    }
                })
    }

    /**
     * 直接打开 apk 文件
     * @param file 安装包文件
     */
    private fun openFile(file: File) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        val type = FileUtil.getMimeType(file)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val contentUri = FileProvider.getUriForFile(applicationContext, "com.cylavia.academy.fileprovider", file)
            intent.setDataAndType(contentUri, type)
        } else {
            intent.setDataAndType(Uri.fromFile(file), type)
        }
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the share SDK so shares started from the share dialog can report
        // back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
