/*
 * Shows and edits the signed-in user's profile. Each resume fetches the profile and phone number
 * from the server, fills the rows and caches values through SpUtils, and row taps open edit
 * screens seeded from the cached profile in mUserInfo. Avatar changes start in a chooser dialog
 * that hands off to ModifyHeadModelImpl; the picked image comes back through onActivityResult
 * (picker, crop or the model's own request codes) or through upLoadFile. It is then uploaded, and
 * the returned path goes to modifyIcon, which refetches the profile. Any edit that sets
 * mNeedRefreshMineFragment makes onStop send a "userInfo" broadcast; logout clears the course
 * caches and finishes.
 */
package com.cylavia.module.mine.activity

import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.pritanex.ui.special_test_choose.answersheetscan.CropDelegate
import com.pritanex.utils.CourseListUtils
import com.pritanex.utils.ImageUtils
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.url.Address
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.UserInfoBean
import com.cylavia.model.UserInfoPhone
import com.cylavia.modifyheadicon.ModifyHeadModelImpl
import com.cylavia.modifyheadicon.ModifyHeadView
import com.cylavia.module.adress.activity.LocationManagerActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.net.SimpleStringCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.view.CircleImageView2 as CircleImageView

import cpm.nzh.core.views.dialog.BaseTipDialog

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class UserInfoActivity : BaseActivity(), ModifyHeadView {

    // 判断是否刷新页面
    private var mNeedRefreshMineFragment = false
    /**
     * The avatar chooser currently on screen, if any; showHeadChooseDialog and the pre-R branch of
     * upLoadFile dismiss and null it before replacing it.
     */
    private var mHeadChooseDialog: Dialog? = null

    /**
     * Null until the first profile response with a non-null userExpandDto arrives, so the
     * nickname, name and sex rows refuse to open while it is null.
     */
    private var mUserInfo: UserInfoBean.UserExpandDtoBean? = null
    /**
     * Created in initView with this activity as both context and view callback; it drives the
     * camera and gallery flows and receives the results the activity does not consume itself.
     */
    private var mModifyHeadModel: ModifyHeadModelImpl? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        initView()
    }

    fun initView() {
        // Created before the click listeners so the avatar chooser and onActivityResult can use
        // the model as soon as the screen is shown.
        mModifyHeadModel = ModifyHeadModelImpl(this, this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_user_head_container).setOnClickListener {
            showHeadChooseDialog()
        }
        findViewById<LinearLayout>(R.id.ll_nick_name_container).setOnClickListener {
            val intent = Intent()
            // A tap before the profile has loaded shows the loading-error tip instead of opening
            // an edit screen with no current value.
            if (mUserInfo == null) {
                CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_loading_error))
                return@setOnClickListener
            } else {
                // Only the nickname edit marks the other screen for refresh, because the nickname
                // is the value this screen caches through SpUtils.putNickName.
                mNeedRefreshMineFragment = true
                intent.setClass(this, AmendUserInfoActivity::class.java)
                intent.putExtra("title", "修改昵称")
                intent.putExtra("message", mUserInfo?.nickname)
                startActivity(intent)
            }
        }
        findViewById<TextView>(R.id.tv_exit).setOnClickListener {
            showLogoutDialog()
        }
        findViewById<LinearLayout>(R.id.ll_change_password_container).setOnClickListener {
            // Request code 100 is matched in onActivityResult, where a successful password change
            // finishes this screen as well.
            startActivityForResult(Intent(this, ChangePasswordActivity::class.java), 100)
        }
        findViewById<LinearLayout>(R.id.ll_third_party_login_container).setOnClickListener {
            startActivity(Intent(this, BindThirdPartyActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.ll_name_container).setOnClickListener {
            val intent = Intent()
            if (mUserInfo == null) {
                CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_loading_error))
                return@setOnClickListener
            } else {
                intent.setClass(this, AmendUserInfoActivity::class.java)
                intent.putExtra("title", "修改姓名")
                intent.putExtra("message", mUserInfo?.realname)
                startActivity(intent)
            }
        }
        findViewById<LinearLayout>(R.id.ll_sex_container).setOnClickListener {
            val intent = Intent()
            if (mUserInfo == null) {
                CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_loading_error))
                return@setOnClickListener
            } else {
                intent.setClass(this, AmendUserInfoActivity::class.java)
                intent.putExtra("title", "修改性别")
                // Passes the numeric gender code as the "sex" extra, not display text;
                // initUserInfo shows how the codes map to labels.
                intent.putExtra("sex", mUserInfo?.gender)
                startActivity(intent)
            }
        }
        findViewById<LinearLayout>(R.id.ll_phone_container).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, BindingPhoneActivity::class.java)
            // Also true when mUserInfo is still null, because the safe call yields null and
            // isEmpty treats null as empty, so an unloaded profile opens the first-binding flow.
            if (TextUtils.isEmpty(mUserInfo?.mobile)) {
                intent.putExtra("isFirst", true) //首次绑定手机
            } else {
                intent.putExtra("isFirst", false) //已经绑定手机
            }
            intent.putExtra("mobile", mUserInfo?.mobile)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_location_container).setOnClickListener {
            val intent = Intent(this, LocationManagerActivity::class.java)
            intent.putExtra("isFromUserInfo", true)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_flavour_container).setOnClickListener {
            FlavourActivity.startAction(this,true)
        }
    }

    private fun showLogoutDialog() {
        // A user id of 0 leads to the tip dialog instead of the confirmation dialog, and that
        // dialog tells the user to log in again after a password change.
        if (SpUtils.getUserId() != 0) {
            val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_show, null)
            //新建Dialog并设置样式
            val dialog = Dialog(this, R.style.CustomDialog)
            dialog.setContentView(dialogView)
            // Not cancelable, so the dialog only closes through its confirm or cancel button.
            dialog.setCancelable(false)
            dialog.show()

            dialogView.findViewById<TextView>(R.id.tv_dialog_content).text = "确定退出登录？"
            // Confirming clears the cached course answers and the learning calendar before
            // CommonUtils.logout, then finishes this screen.
            dialogView.findViewById<View>(R.id.dialog_linear_sure).setOnClickListener {//确定按钮
                dialog.dismiss()
                // 清空选题缓存
                CourseListUtils.clearUserAnswerList("缓存课程")
                //清空用户日历缓存
                CourseListUtils.clearUserCourseCalendar("学习日历")
                CommonUtils.logout(this@UserInfoActivity)
                finish()
            }
            dialogView.findViewById<View>(R.id.dialog_linear_cancel).setOnClickListener {//取消按钮
                dialog.dismiss()
            }
        } else {
            val baseTipDialog = BaseTipDialog(this, BaseTipDialog.SINGLE)
            baseTipDialog.setOnBtnClickListener(LogoutTipBtnClickListener(baseTipDialog, this))
            baseTipDialog.setCancelable(false)
            baseTipDialog.show()
            baseTipDialog.setCon("系统检测到您刚修改过密码，请重新登录！")
        }
    }

    /**
     * Used by the single-button tip dialog when no user id is stored; it holds the activity so it
     * can finish it after logging out.
     */
    private class LogoutTipBtnClickListener(var baseTipDialog: BaseTipDialog, var activity: Activity) : TipDialogBtnClickListener() {
        /**
         * Dismisses first, then the also block runs: it issues the cancel-order request with a
         * null second argument, clears the same two caches as the confirm path, logs out and
         * finishes the activity.
         */
        override fun onConfirmClick() = baseTipDialog.dismiss().also {
            CommonUtils.getCancelOrderRequest(activity ,   null)
            // 清空选题缓存
            CourseListUtils.clearUserAnswerList("缓存课程")
            //清空用户日历缓存
            CourseListUtils.clearUserCourseCalendar("学习日历")
            CommonUtils.logout(activity)
            activity.finish()
        }
    }
    override fun onResume() {
        super.onResume()
        // Both requests run on every resume, so values changed in the edit, phone-binding or
        // password screens appear when the user comes back here.
        getNetData()
        getPhone()
    }

    /**
     * 获取用户信息
     */
    private fun getNetData() {

        // The user id, app version name and stored sign go in as alternating key/value arguments;
        // the response is handed to initUserInfo.
        getSimplePostRequest(
                Address.MY_MESSAGE,
                "userId",
                SpUtils.getUserId(),
                "App-Version",
                SpUtils.getAppVersionName(baseContext),
                "sign",
                SpUtils.getUserSign()
        )
                .execute(object : SimpleJsonCallback<PublicBean<UserInfoBean>, UserInfoActivity>(this) {
                    override fun onResult(bean: PublicBean<UserInfoBean>) {
                        initUserInfo(bean)
                    }
                })
    }

    /**
     * 获取手机号
     */
    private fun getPhone() {
        getSimplePostRequest(
                Address.URL_USER_PHONE,
                "userId",
                SpUtils.getUserId()
        ).execute(object : SimpleJsonCallback<PublicBean<UserInfoPhone>, UserInfoActivity>(this) {
            override fun onResult(bean: PublicBean<UserInfoPhone>) {
                if (bean.success) {
                    // The phone number arrives Base64-encoded in otherInfo; it is decoded with the
                    // platform charset and only then cached with putUserPhone.
                    val decode = Base64.decode(bean.entity!!.otherInfo, Base64.DEFAULT) //记得转码不然会出现神奇的数字
                    val phone = String(decode)
                    SpUtils.putUserPhone(phone)
                } else {
                    // An unsuccessful response only shows a toast and leaves the cached phone
                    // unchanged.
                    CommonUtils.showToast("网络错误")
                }
            }
        })
    }

    private fun initUserInfo(bean: PublicBean<UserInfoBean>?) {
        // A missing bean, entity or userExpandDto leaves the screen and mUserInfo as they were.
        val userExpandDtoBean = bean?.entity?.userExpandDto
        if (userExpandDtoBean != null) {
            mUserInfo = userExpandDtoBean
            // An avatar value that already contains "http" is used as is; otherwise it is treated
            // as a relative path and the fixed static host is put in front of it. A null avatar
            // becomes an empty string, so Glide shows the placeholder.
            val imgUrl = userExpandDtoBean.avatar?.let {
                if (it.contains(Regex("http"))) {
                    it
                } else {
                    "https://static.campus.example$it"
                }
            } ?: ""
            // The full URL is cached so other screens can show the avatar without this response.
            SpUtils.putUserHead(imgUrl)
            Glide.with(this)
                    .load(imgUrl)
                    .dontAnimate()
                    .placeholder(R.mipmap.user_head)
                    .into(findViewById<CircleImageView>(R.id.cv_personal_image))
            findViewById<TextView>(R.id.tv_nick_name).text = userExpandDtoBean.nickname
            findViewById<TextView>(R.id.tv_name).text = userExpandDtoBean.realname
            // The gender code maps as follows: -1 gives an empty label, 0 gives the male label,
            // and any other value, for example 1 or 2, gives the female label.
            when {
                userExpandDtoBean.gender == -1 -> {
                    findViewById<TextView>(R.id.tv_sex).text = ""
                }
                userExpandDtoBean.gender == 0 -> {
                    findViewById<TextView>(R.id.tv_sex).text = "男"
                }
                else -> {
                    findViewById<TextView>(R.id.tv_sex).text = "女"
                }
            }
            findViewById<TextView>(R.id.tv_phone).text = userExpandDtoBean.mobile
            SpUtils.putNickName(userExpandDtoBean.nickname)
        }
    }

    // 提交新的头像地址
    private fun modifyIcon(path: String) {
        // Posts the path that the upload endpoint returned. On success the profile is fetched
        // again so the new avatar URL gets cached, and the refresh flag is set for onStop.
        getSimplePostRequest(Address.UPDATE_HEAD)
                .params("userId", SpUtils.getUserId())
                .params("avatar", path)
                .execute(object : SimpleStringCallback<UserInfoActivity>(this) {
                    override fun onResult(result: String) {
                        getNetData()
                        mNeedRefreshMineFragment = true
                    }
                })
    }

    private fun showHeadChooseDialog() {
        // A chooser still showing is dismissed and dropped before a new one is built, so the field
        // never refers to a stale, visible dialog.
        if (mHeadChooseDialog != null) {
            if (mHeadChooseDialog?.isShowing == true) {
                mHeadChooseDialog?.dismiss()
                mHeadChooseDialog = null
            }
        }
        mHeadChooseDialog = Dialog(this, R.style.CustomDialog)
        mHeadChooseDialog?.window?.setGravity(Gravity.CENTER)
        mHeadChooseDialog?.setContentView(R.layout.dialog_choose_head)
        mHeadChooseDialog?.show()

        // Each option starts the model's flow first and then dismisses the chooser; the image
        // comes back later through onActivityResult or upLoadFile.
        mHeadChooseDialog?.findViewById<View>(R.id.btn_take_photo)?.setOnClickListener {
            mModifyHeadModel?.modifyHeadByTakePhoto()
            mHeadChooseDialog?.dismiss()
        }

        mHeadChooseDialog?.findViewById<View>(R.id.btn_file_select)?.setOnClickListener {
            mModifyHeadModel?.modifyHeadFromPicture()
            mHeadChooseDialog?.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 4 is the crop screen started below; its "cropPath" extra is previewed right
        // away and then compressed and uploaded. A code-4 result that is not RESULT_OK falls
        // through to the later branches.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (data == null) return
            val cropPath = data.getStringExtra("cropPath")
            if (cropPath != null) {
                Glide.with(this)
                        .load(cropPath)
                        .dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(findViewById<CircleImageView>(R.id.cv_personal_image))
                uploadPicsTask(cropPath)
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                finish()
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if(data != null){
                if(requestCode == 200){

                    val result = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>?
                    if(result != null && result.isNotEmpty()){
                        val path = result.first().path
                        // The crop screen is started with code 4, so its output comes back to the
                        // first branch of this method.
                        val intent = Intent(this,CropDelegate::class.java)
                        intent.putExtra("KEY_FILE_PATH",path)
                        intent.putExtra("KEY_IS_WU_XIA",false)
                        intent.putExtra("KEY_IS_AI_CORRECT",true)
                        intent.putExtra("KEY_IS_AI",true)
                        startActivityForResult(intent, 4)

                    }


                }

            }
        }else {
            // All other results with data go to the model, which may end up calling upLoadFile;
            // results without data are dropped.
            if (data != null) {
                mModifyHeadModel?.handleActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Compression and the upload run on a worker thread because the OkGo call is synchronous. The
     * loading dialog is stopped once the upload attempt ends, whether it succeeds or fails.
     */
    private fun uploadPicsTask(images: String) = LoaderDialog.showLoading(this).also {
        // Compression, the upload and modifyIcon's request call all run on the worker thread, and
        // LoaderDialog.stopLoading also runs there.
        ThreadUtils.runOnSubThread {
            try {
                val imageFile = zipBitmap(images)
                val response = OkGo.post<String>(Address.UP_IMAGE_NET)
                        .tag(this)
                        .params("base", "mavendemo")
                        .params("param", "appavatar")
                        .params("fileupload", imageFile, imageFile.name)
                        .execute()
                //同步请求，需要手动读取返回数据
                val resultString = response.body?.string()
                if (response.isSuccessful) {
                    resultString?.let {
                        // Only a non-blank body that does not contain "http" is taken as the
                        // stored path and posted to modifyIcon; a failed call or any other body
                        // leaves the avatar unchanged on the server.
                        if (it.isNotBlank() && !it.contains("http")) {
                            modifyIcon(it)
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure during compression or upload is only printed; the screen keeps showing
                // the local crop preview.
                e.printStackTrace()
            } finally {
                LoaderDialog.stopLoading()
            }
        }
    }

    //对图片进行压缩
    private fun zipBitmap(path: String): File {
        // The bitmap is reduced with limits of 1000 by 1000 before it is written to a new file
        // next to the source.
        val bitmap = ImageUtils.zipBitmapFile(path, 1000, 1000)
        // Splits the path for the output name, for example "/a/b/img.jpg" gives "/a/b/", "img" and
        // ".jpg", which makes "/a/b/img_zip.jpg". The path must have a dot after its last
        // separator.
        val directory = path.substring(0, path.lastIndexOf(File.separator) + 1)
        val name = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."))
        val type = path.substring(path.lastIndexOf("."), path.length)
        return ImageUtils.bitmapToFile(bitmap, directory, name + "_zip" + type)
    }

    /**
     * ModifyHeadModelImpl starts activities through this callback, so their results come back to
     * this activity's onActivityResult.
     */
    override fun startActivityForResultInv(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    override fun upLoadFile(file: File, uri: Uri?) {
        // On Android 11 and later the image is previewed from the content Uri and copied to a file
        // with FileUtils.getCropFile before upload. Older versions preview and upload the given
        // File directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Glide.with(this)
                    .load(uri)
                    .dontAnimate()
                    .placeholder(R.mipmap.user_head)
                    .into(findViewById<CircleImageView>(R.id.cv_personal_image))
            val cropFile = FileUtils.getCropFile(this, uri)
            getSimplePostRequest(Address.UP_IMAGE_NET, "base", "mavendemo", "param", "appavatar")
                    .params("fileupload", cropFile, cropFile.name)
                    .execute(object : SimpleStringCallback<UserInfoActivity>(this) {
                        override fun onResult(result: String) {
                            // The response body is posted to modifyIcon as is, and the local copy
                            // for the Uri is deleted afterwards; on error nothing more is done
                            // here than the base callback's handling.
                            modifyIcon(result)
                            FileUtils.deleImageFile(baseContext, cropFile, uri)
                        }

                        override fun onError(response: com.lzy.okgo.model.Response<String>?) {
                            super.onError(response)
                        }
                    })
        } else {
            // Only this branch closes a chooser that is still showing before the preview and
            // upload start.
            if (mHeadChooseDialog != null) {
                if (mHeadChooseDialog?.isShowing == true) {
                    mHeadChooseDialog?.dismiss()
                    mHeadChooseDialog = null
                }
            }
            Glide.with(this)
                    .load(file.absolutePath)
                    .dontAnimate()
                    .placeholder(R.mipmap.user_head)
                    .listener(UploadFileRequestListener())
                    .into(findViewById<CircleImageView>(R.id.cv_personal_image))

            getSimplePostRequest(Address.UP_IMAGE_NET, "base", "mavendemo", "param", "appavatar")
                    .params("fileupload", file, file.name)
                    .execute(object : SimpleStringCallback<UserInfoActivity>(this) {
                        override fun onResult(result: String) {
                            modifyIcon(result)
                            FileUtils.deleImageFile(baseContext, file, uri)
                        }

                        override fun onError(response: com.lzy.okgo.model.Response<String>?) {
                            super.onError(response)
                        }
                    })
        }
    }

    /**
     * Returns false from both callbacks, so Glide goes on with its default handling: it sets the
     * loaded drawable, or the placeholder or error image, on the target.
     */
    private class UploadFileRequestListener : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            return false
        }
    }

    override fun onStop() {
        super.onStop()
        // Once set, the flag is never cleared for this instance, so every later stop sends the
        // "userInfo" broadcast again.
        if (mNeedRefreshMineFragment) {
            val intent = Intent()
            intent.action = "userInfo"
            NewAPiUtils.sendBroadcastHandler(baseContext, intent)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Always forwards to the model after the base handling, without passing the request code
        // or grant results.
        mModifyHeadModel?.onRequestPermissionsResult()
    }

    /**
     * Copies a file from app storage into the given content Uri in 1024-byte chunks. It returns
     * false if any step throws, including a null Uri, and true otherwise; a source file that does
     * not exist still returns true with nothing written.
     */
    fun copySandFileToExternalUri(context: Context, filePath: String?, externalUri: Uri?): Boolean {
        val resolver = context.contentResolver
        var ins: InputStream? = null
        var oos: OutputStream? = null
        return try {
            oos = resolver.openOutputStream(externalUri!!)
            val sandFile = File(filePath)
            if (sandFile.exists()) {
                ins = FileInputStream(sandFile)
                val buffer = ByteArray(1024)
                var len = -1
                while (true) {
                    len = ins.read(buffer)
                    if (len == -1) {
                        break
                    }
                    // Each chunk is flushed right after it is written, and only the len bytes that
                    // were actually read are written.
                    oos!!.write(buffer, 0, len)
                    oos!!.flush()
                }
            }
            true
        } catch (e: Throwable) {
            false
        } finally {
            // Both streams are closed in one try block, so if closing the output throws, the input
            // is not closed.
            try {
                oos?.close()
                ins?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Turns a Uri into a File. A file Uri maps straight to its path, and a content Uri is copied
     * into the cache directory. A null Uri or any other scheme returns null.
     */
    fun uriToFileApiQ(uri: Uri?, context: Context): File? {
        var file: File? = null
        if (uri == null) return file
        when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> {
                file = File(uri.path!!)
            }
            ContentResolver.SCHEME_CONTENT -> {
                //把文件拷贝到沙盒目录
                val contentResolver = context.contentResolver
                // The cache name is the current time plus a random offset from 1000 to 2000 ms,
                // then the extension for the MIME type. For example, a time of 1000000 with random
                // 0.25 adds round(1250) and gives "1001250.jpg" for image/jpeg; an unknown type
                // gives a ".null" suffix.
                var displayName = (System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000)).toString() + "." +
                        MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri))
                try {
                    val inputStream = contentResolver.openInputStream(uri)
                    val cache = File(context.cacheDir.absolutePath, displayName)
                    val fos = FileOutputStream(cache)
                    if (inputStream != null) {
                        // android.os.FileUtils.copy needs API 29. If openInputStream returns null,
                        // an empty cache file is still created and returned.
                        android.os.FileUtils.copy(inputStream, fos)
                    }
                    file = cache
                    try {
                        fos.close()
                        inputStream!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } catch (e: IOException) {
                    // An IOException while opening or copying is only printed, and the method
                    // returns null unless the cache file was already assigned.
                    e.printStackTrace()
                }
            }
        }
        return file
    }
}
