/*
 * Shows one editing screen whose mode is the integer stored under KEY_DETAIL_TYPE: TYPE_CL shows
 * an image grid, and every other type shows the text box. Save passes the result back through
 * setFragmentResult with RESULT_OK and pops the screen. Text types return the entered text, with
 * TYPE_CONTENT confirmed in a paragraph-count dialog first. TYPE_CL uploads local images on a
 * worker thread and returns their URLs. Text can also come from a photo, which goes through the
 * crop screen, is compressed and posted to a recognition service, and its words are appended to
 * the text captured in editString. onActivityResult routes each returning screen by request code,
 * and mSelImages carries picked items from the picker result to the crop result.
 */
package com.cylavia.module.discuss.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.TextPicRecognitionBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.special_test_choose.answersheetscan.CropDelegate
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.url.Address
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.PermissionUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.modifyheadicon.ModifyHeadModel
import com.cylavia.module.discuss.model.DiscussUploadBean
import com.cylavia.module.discuss.utils.ImageUtils
import com.cylavia.module.discuss.utils.IndentTextWatcher
import com.cylavia.module.discuss.view.SpecialTextPhotoPreviewDelegate
import com.cylavia.utils.CustomAddPicSelectDialog
import com.cylavia.utils.ThreadUtils

import cpm.nzh.core.views.dialog.BaseTipDialog

import java.io.File
import java.lang.reflect.Type
import java.util.Date

import pub.devrel.easypermissions.EasyPermissions

/**
 * AI批改输入框详情页
 */
class AipgDelegateFrag : BaseDelegate() {
    private var mModifyHeadModel: ModifyHeadModel? = null
    override fun setContentView(): Any {
        return R.layout.delegate_ai_pg
    }

    /**
     * Items from the request-1001 picker result, kept until the crop screen answers under request
     * 4. In TYPE_CL the cropped path is then written into the first item before they all go to the
     * grid.
     */
    private var mSelImages = ArrayList<ImageItem>()
    /**
     * Paragraph count shown in the save confirmation. onSureContentNum resets it to zero on every
     * call, so it never carries over between saves.
     */
    var contentNum = 0
    /**
     * Image URLs passed in under KEY_CL_RESULT. Only initData reads them, and only in TYPE_CL.
     */
    var imgList: ArrayList<String>? = null
    /**
     * Snapshot of the text box taken when the take-photo button is tapped. onRecognitionSuccess
     * replaces the box with this snapshot plus the recognised words, so the snapshot is the base
     * the new text is added to.
     */
    var editString: String = ""

    /**
     * Wires the back, take-photo and save buttons and the image grid. Which of these views are
     * visible is decided afterwards in initData from the same type argument.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            pop()
        }
        //点击拍照，选择图片
        contentView.findViewById<TextView>(R.id.tv_take_photo).setOnClickListener {
            // Captured here because the recognised text arrives only after the photo and crop
            // screens return.
            editString=contentView.findViewById<EditText>(R.id.edit_content).text.toString()
            // ImagePicker is a shared singleton, so this limit lasts only until a grid tap sets
            // selectLimit again from remainCount.
            ImagePicker.getInstance().setSelectLimit(1)
            // From API 33, media access uses the three READ_MEDIA_* permissions. Older versions
            // check the external storage read and write pair instead, together with the camera in
            // both cases.
            if (Build.VERSION.SDK_INT >= 33) {
                if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_IMAGES)) {
                    // REQUEST_CODE_SELECT returns KEY_PHOTO_PATH, which onActivityResult sends on
                    // to the crop screen under request 4.
                    startActivityForResult(
                        Intent(
                            context,
                            SpecialTextPhotoPreviewDelegate::class.java
                        ), REQUEST_CODE_SELECT
                    )

                } else {
                    // Builds the notice text from only the missing groups, one reason per line,
                    // followed by a closing sentence that is always added.
                    val denyPermissionsItemList = StringBuilder()
                    if (!EasyPermissions.hasPermissions(
                            requireContext(), Manifest.permission.CAMERA,
                        )
                    ) {
                        denyPermissionsItemList.append("相机：用于拍摄或扫码、以及答题等场景\n")
                    }

                    if (!EasyPermissions.hasPermissions(
                            requireContext(), Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                    ) {
                        denyPermissionsItemList.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及答题等场景\n")
                    }
                    denyPermissionsItemList.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                    // A stored flag picks the path. On the first tap the system request is made,
                    // the notice is shown and the flag is cleared. On every later tap without
                    // permission, only showPermissionNoticeSetting runs and no system request is
                    // made.
                    if (SpUtils.getIsFirstCameraPhotoPermission()) {
                        SpUtils.putIsFirstCameraPhotoPermission(false)
                        EasyPermissions.requestPermissions(
                            this, "星禾学堂正常运行需要申请部分权限，请允许权限", PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                        showPermissionNotice("权限申请温馨提示", denyPermissionsItemList.toString())
                    } else {
                        showPermissionNoticeSetting("权限申请温馨提示", denyPermissionsItemList.toString())
                    }
                }
            } else {
                // Same flow as the API 33 branch, using the legacy storage permissions.
                if (EasyPermissions.hasPermissions(requireContext(),Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)){
                    startActivityForResult(
                        Intent(
                            context,
                            SpecialTextPhotoPreviewDelegate::class.java
                        ), REQUEST_CODE_SELECT
                    )
                } else {
                    // Missing groups are collected the same way as in the API 33 branch.
                    val denyPermissionsItemList = StringBuilder()
                    if (!EasyPermissions.hasPermissions(
                            requireContext(), Manifest.permission.CAMERA,
                        )
                    ) {
                        denyPermissionsItemList.append("相机：用于拍摄或扫码、以及答题等场景\n")
                    }

                    if (!EasyPermissions.hasPermissions(
                            requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        )
                    ) {
                        denyPermissionsItemList.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及答题等场景\n")
                    }
                    denyPermissionsItemList.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                    // The same first-time flag is shared with the API 33 branch, so one request
                    // across both branches clears it.
                    if (SpUtils.getIsFirstCameraPhotoPermission()) {
                        SpUtils.putIsFirstCameraPhotoPermission(false)
                        EasyPermissions.requestPermissions(
                            this, "星禾学堂正常运行需要申请部分权限，请允许权限", PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        )
                        showPermissionNotice("权限申请温馨提示", denyPermissionsItemList.toString())
                    } else {
                        showPermissionNoticeSetting("权限申请温馨提示", denyPermissionsItemList.toString())
                    }
                }

            }
        }
        // Caps the grid at nine images. The picker launches below take remainCount as their
        // selection limit, so they stay within this cap.
        contentView.findViewById<CustomAddPicView>(R.id.apv_images).setmMaxCount(9)
        // The add tile opens a source dialog, and tapping an existing image opens
        // ImagePreviewDelActivity for this fragment. In TYPE_CL with a passed list, initData
        // replaces this listener.
        contentView.findViewById<CustomAddPicView>(R.id.apv_images).setOnImageClickListener { position, isAdd, item, imageList ->
            if (isAdd) {
                val dialog = CustomAddPicSelectDialog(context)
                dialog.setVisible(false)
                dialog.setOnPicSelectClickListener(object :
                    CustomAddPicSelectDialog.OnPicSelectClickListener {
                    override fun onTakePhotoClick() {
                        // Multi-select with crop off. The limit is the number of free slots, for
                        // example 9 minus 4 shown gives 5.
                        ImagePicker.getInstance().isMultiMode = true
                        ImagePicker.getInstance().isCrop = false
                        ImagePicker.getInstance().selectLimit = contentView.findViewById<CustomAddPicView>(R.id.apv_images).remainCount
                        ImageGridActivity.startTakePhotoAction(this@AipgDelegateFrag)
                    }

                    // The album path leaves isCrop unchanged, so it keeps whatever value the
                    // singleton last had.
                    override fun onViewAlbumClick() {
                        ImagePicker.getInstance().isMultiMode = true
                        ImagePicker.getInstance().selectLimit = contentView.findViewById<CustomAddPicView>(R.id.apv_images).remainCount
                        ImageGridActivity.startViewAlbumAction(this@AipgDelegateFrag)
                    }
                })
                dialog.show()
            } else {
                ImagePreviewDelActivity.startAction(this@AipgDelegateFrag, imageList, position, true, false)
            }
        }
        contentView.findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // Missing arguments give 0, which equals TYPE_CL, so the image branch runs.
            val type = arguments?.getInt(KEY_DETAIL_TYPE) ?: 0
            when (type) {
                TYPE_CL -> {
                    // An empty grid stops with a toast. Otherwise uploadPics returns the URLs and
                    // pops the screen when it finishes.
                    val list = contentView.findViewById<CustomAddPicView>(R.id.apv_images).getSelImages()
                    if (list == null || list.size == 0) {
                        ToastUtils.showToast("请上传材料内容")
                        return@setOnClickListener
                    }
                    uploadPics(list)
                }

                TYPE_YQ -> {
                    // Trimmed, so text made only of spaces counts as empty.
                    val et = contentView.findViewById<EditText>(R.id.edit_content).text.toString().trim()
                    if (TextUtils.isEmpty(et)) {
                        ToastUtils.showToast("请输入作答要求")
                        return@setOnClickListener
                    }
                    val bundle = Bundle()
                    bundle.putString(KEY_YQ_RESULT, et)
                    setFragmentResult(RESULT_OK, bundle)
                    pop()
                }

                TYPE_ZT -> {
                    val et = contentView.findViewById<EditText>(R.id.edit_content).text.toString().trim()
                    if (TextUtils.isEmpty(et)) {
                        ToastUtils.showToast("请输入主题")
                        return@setOnClickListener
                    }
                    val bundle = Bundle()
                    bundle.putString(KEY_ZT_RESULT, et)
                    setFragmentResult(RESULT_OK, bundle)
                    pop()
                }

                TYPE_TITLE -> {
                    val et = contentView.findViewById<EditText>(R.id.edit_content).text.toString().trim()
                    if (TextUtils.isEmpty(et)) {
                        ToastUtils.showToast("请输入作文标题")
                        return@setOnClickListener
                    }
                    // Counts UTF-16 characters after trimming, so a 31-character title is rejected
                    // and 30 is accepted.
                    if(et.length>30){
                        ToastUtils.showToast("请检查作文标题是否在三十个字以内")
                        return@setOnClickListener
                    }
                    val bundle = Bundle()
                    bundle.putString(KEY_TITLE_RESULT, et)
                    setFragmentResult(RESULT_OK, bundle)
                    pop()
                }

                TYPE_CONTENT -> {
                    // Left untrimmed so leading indents and trailing newlines still count in
                    // onSureContentNum. Text made only of whitespace passes this check.
                    val et = contentView.findViewById<EditText>(R.id.edit_content).text.toString()
                    if (TextUtils.isEmpty(et)) {
                        ToastUtils.showToast("请输入作文内容")
                        return@setOnClickListener
                    }
                    onSureContentNum(et)
                }
            }
        }
        // The watcher subclass adds nothing, so all text-change behaviour comes from
        // IndentTextWatcher.
        contentView.findViewById<EditText>(R.id.edit_content).addTextChangedListener(object : IndentTextWatcher() {

        });
    }


    /**
     * Loads the initial text stored under KEY_TITLE_RESULT for every type, then sets visibility
     * and the hint for the type.
     */
    override fun initData() {
        super.initData()
        val title = arguments?.getString(KEY_TITLE_RESULT)
        if (!TextUtils.isEmpty(title)) {
            // Turns <br> back into newlines, the reverse of what onSureContentNum sends. For
            // example "a<br>b" shows as two lines.
            getContentView().findViewById<EditText>(R.id.edit_content).setText(title?.replace("<br>", "\n"))
        }
        val type = arguments?.getInt(KEY_DETAIL_TYPE) ?: 0
        when (type) {
            TYPE_CL -> {
                // TYPE_CL hides the text box and the take-photo button, so recognition is only
                // reachable from the text types.
                imgList = arguments?.getStringArrayList(KEY_CL_RESULT)
                getContentView().findViewById<CustomAddPicView>(R.id.apv_images).visibility = View.VISIBLE
                getContentView().findViewById<EditText>(R.id.edit_content).visibility = View.GONE
                getContentView().findViewById<TextView>(R.id.tv_take_photo).visibility =View.GONE
                // Only when a list was passed are its URLs preset and the listener replaced. The
                // new listener differs from initView's only in previews: it calls
                // startActionWithoutResult with the context instead of startAction with this
                // fragment, and passes false where the other passes true.
                imgList?.let {
                    // URLs go in through setSelImageUrls with false. Save later reads them back
                    // through getSelImages, and uploadPicsTask keeps paths containing "http" as
                    // they are.
                    getContentView().findViewById<CustomAddPicView>(R.id.apv_images).setSelImageUrls(
                        it
                        , false
                    )
                    getContentView().findViewById<CustomAddPicView>(R.id.apv_images).setOnImageClickListener { position, isAdd, item, imageList ->
                        if (isAdd) {
                            val dialog = CustomAddPicSelectDialog(context)
                            dialog.setVisible(false)
                            dialog.setOnPicSelectClickListener(object :
                                CustomAddPicSelectDialog.OnPicSelectClickListener {
                                override fun onTakePhotoClick() {
                                    ImagePicker.getInstance().isMultiMode = true
                                    ImagePicker.getInstance().isCrop = false
                                    ImagePicker.getInstance().selectLimit = getContentView().findViewById<CustomAddPicView>(R.id.apv_images).remainCount
                                    ImageGridActivity.startTakePhotoAction(this@AipgDelegateFrag)
                                }

                                override fun onViewAlbumClick() {
                                    ImagePicker.getInstance().isMultiMode = true
                                    ImagePicker.getInstance().selectLimit = getContentView().findViewById<CustomAddPicView>(R.id.apv_images).remainCount
                                    ImageGridActivity.startViewAlbumAction(this@AipgDelegateFrag)
                                }
                            })
                            dialog.show()
                        } else {
                            ImagePreviewDelActivity.startActionWithoutResult(context, imageList, position, false, false)
                        }
                    }
                }
            }

            TYPE_YQ -> {
                getContentView().findViewById<CustomAddPicView>(R.id.apv_images).visibility = View.GONE
                getContentView().findViewById<EditText>(R.id.edit_content).visibility = View.VISIBLE
                getContentView().findViewById<EditText>(R.id.edit_content).hint = "请输入作答要求亦可以拍照识别"
            }

            TYPE_ZT -> {
                getContentView().findViewById<CustomAddPicView>(R.id.apv_images).visibility = View.GONE
                getContentView().findViewById<EditText>(R.id.edit_content).visibility = View.VISIBLE
                // The sample theme inside the hint is wrapped in a red font tag.
                val hintText = "请输入作答要求中的主题内容，参考下面的双引号的范例：请结合固定材料，以“共享发展”为主题，自选角度，自拟题目，写一篇议论文"

                // 需要高亮的文字
                val highlightText = "共享发展"

                // 用 HTML 包裹，并给 highlightText 加颜色
                val htmlHint = hintText.replace(
                    highlightText,
                    "<font color=\"#D32F2F\">" + highlightText + "</font>"
                )
                // Html.fromHtml turns the font tag into a coloured span, so the hint is styled
                // text rather than a plain string.
                getContentView().findViewById<EditText>(R.id.edit_content).hint=Html.fromHtml(htmlHint)
            }

            TYPE_TITLE -> {
                getContentView().findViewById<CustomAddPicView>(R.id.apv_images).visibility = View.GONE
                getContentView().findViewById<EditText>(R.id.edit_content).visibility = View.VISIBLE
                getContentView().findViewById<EditText>(R.id.edit_content).hint = "请输入作文标题亦可以拍照识别"

            }

            TYPE_CONTENT -> {
                getContentView().findViewById<CustomAddPicView>(R.id.apv_images).visibility = View.GONE
                getContentView().findViewById<EditText>(R.id.edit_content).visibility = View.VISIBLE
                getContentView().findViewById<EditText>(R.id.edit_content).hint = "请输入正文内容亦可以拍照识别"
            }
        }


    }

    /**
     * Routes results by request code. REQUEST_CODE_SELECT and 1001 both lead to the crop screen
     * under request 4, and 1003 replaces the grid's images.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 4 is the crop screen's result. Only the first picked item is sent to crop, and
        // in material mode that item is then given the cropped path while the rest stay as picked.
        if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            val path = data.getStringExtra("cropPath")
            val type = arguments?.getInt(KEY_DETAIL_TYPE) ?: 0
            if (type == TYPE_CL) {
                mSelImages.firstOrNull()?.path = path
                getContentView().findViewById<CustomAddPicView>(R.id.apv_images).addImages(mSelImages)
            } else {
                // For the text types the cropped file goes to recognition, and its words are
                // appended to editString.
                path?.let { getTextRecognitionResult(it)  }
            }
        } else if (requestCode == 1001 && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            // The nullable cast yields null when the extra is missing, and the next check then
            // skips the crop.
            val items = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>?
            if (items != null && !items.isEmpty()) {
                // Only the first item is sent to crop. The whole list waits here until request 4
                // returns.
                mSelImages = items
                val intext = Intent(context, CropDelegate::class.java)
                // The crop screen is launched with the same four extras in both launch sites.
                intext.putExtra("KEY_FILE_PATH", items.first().path)
                intext.putExtra("KEY_IS_WU_XIA", false)
                intext.putExtra("KEY_IS_AI_CORRECT", true)
                intext.putExtra("KEY_IS_AI", true)
                startActivityForResult(intext, 4)
            }
        } else if (requestCode == 1003 && resultCode == ImagePicker.RESULT_CODE_BACK && data != null) {
            // The grid takes the returned list as its whole selection, replacing what it held.
            val items = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>?
            getContentView().findViewById<CustomAddPicView>(R.id.apv_images).setSelImages(items)
        }else if (requestCode == REQUEST_CODE_SELECT && resultCode == Activity.RESULT_OK && data != null) {
            // The File is built before the check, and only a non-empty path leads to the crop
            // screen.
            val path = data.getStringExtra("KEY_PHOTO_PATH")
            val files = File(path)
            if (path != null && path.isNotEmpty()) {
                val intext = Intent(context, CropDelegate::class.java)
                intext.putExtra("KEY_FILE_PATH", files.absolutePath)
                intext.putExtra("KEY_IS_WU_XIA", false)
                intext.putExtra("KEY_IS_AI_CORRECT", true)
                intext.putExtra("KEY_IS_AI", true)
                startActivityForResult(intext, 4)
            }
        }
    }

    /**
     * A null or empty list goes straight to onUploadImagesSuccess with an empty list, which still
     * returns a result and pops. Otherwise, names with disallowed characters need the user's
     * consent to rename. Cancelling closes the dialog, uploads nothing and leaves the screen open.
     */
    fun uploadPics(mSelImageList: java.util.ArrayList<ImageItem>?) {
        if (mSelImageList == null || mSelImageList.isEmpty()) {
            onUploadImagesSuccess(ArrayList())
            return
        }
        val isLegal = checkImageName(mSelImageList)
        if (isLegal) {
            uploadPicsTask(mSelImageList)
        } else {

            val dialog = BaseTipDialog(requireContext(), 2)
            dialog.setCancelable(false)
            dialog.show()
            dialog.setTitle("提示")
            dialog.setCon("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
            dialog.setCancelTxt("取消")
            dialog.setGoTxt("确定")
            dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                override fun go() {
                    dialog.dismiss()
                    // Renaming runs first so that uploadPicsTask reads the new paths. An item
                    // whose rename fails keeps its old path and is still uploaded.
                    changeImageName(mSelImageList)
                    uploadPicsTask(mSelImageList)
                }

                override fun cancel() {
                    dialog.dismiss()
                }

            })
        }
    }

    /**
     * A character fails if it is a control code from 0 to 31 other than tab, or has a code of 127
     * or more, because && binds before ||. For example "/a/b c.jpg" passes, while any path with a
     * Chinese character fails, so the whole list is reported as illegal.
     */
    private fun checkImageName(mSelImageList: ArrayList<ImageItem>?): Boolean {
        mSelImageList?.let {
            for (imageItem in it) {
                val path = imageItem.path
                for (c in path) {
                    if (c.code in 0..31 && c.code != 9 || c.code >= 127) {
                        return false
                    }
                }
            }
        }
        return true
    }

    private fun changeImageName(mSelImageList: ArrayList<ImageItem>?) {
        mSelImageList?.let {
            // The index keeps names distinct when several files are renamed within the same
            // millisecond.
            for ((index, item) in it.withIndex()) {
                try {
                    val origin = item.path
                    // The new name is "32Cache" plus the current time in milliseconds and the
                    // item's index, and the original extension is kept. The path must contain
                    // both a separator and a dot, otherwise substring throws and that item keeps
                    // its old path.
                    val dir = origin.substring(0, origin.lastIndexOf(File.separator))
                    val extension = origin.substring(origin.lastIndexOf("."), origin.length)
                    val newName = "32Cache" + Date().time + "_" + index
                    val file = File(origin)
                    val newFile = File(dir + File.separator + newName + extension)
                    // The item is pointed at the new path only when renameTo succeeds.
                    if (file.renameTo(newFile)) {
                        item.path = newFile.absolutePath
                        item.name = newName
                        FileUtils.refreshPhoto(newFile.absolutePath)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Uploads run one at a time on a worker thread with blocking execute, then the result is
     * handed back on the UI thread. Any item that fails to compress, throws or returns a blank URL
     * is left out. The size check then turns a partial list into a failure toast, for example
     * three items with one failing gives two URLs, so nothing is returned.
     */
    private fun uploadPicsTask(mSelImageList: java.util.ArrayList<ImageItem>) {
        ThreadUtils.runOnSubThread {
            val imgsList = ArrayList<String>()
            for (item in mSelImageList) {

                try {
                    val path = item.path
                    // Paths containing "http" count as already uploaded, which is how URLs preset
                    // in initData survive a second save.
                    if (!path.contains("http")) {
                        // Uploads the compressed copy, not the original. A failed compression
                        // skips this item, and the final count check catches it.
                        val tempFile = zipBitmap(path) ?: continue

                        val response = OkGo.post<String>(Address.URL_DISCUSS_UPLOAD_IMAGE)
                            .params("t", "tea")
                            .params("file", tempFile, tempFile.name)
                            .execute()
                        val reader = response.body?.charStream()

                        // The body is parsed before the success check. The URL is used only on an
                        // HTTP success with a non-blank value, and any parse exception is caught
                        // below with the item skipped.
                        val jsonReader = JsonReader(reader)
                        val beanType: Type = object : TypeToken<DiscussUploadBean?>() {}.type
                        val beanEntity: DiscussUploadBean = Gson().fromJson(jsonReader, beanType)
                        val url = beanEntity.url
                        if (response.isSuccessful) {
                            if (url?.isNullOrBlank() == false) {
                                imgsList.add(ImageUtils.formatImageUrl(url))
                            }
                        }
                    } else {
                        imgsList.add(item.path)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Dialogs and fragment results must run on the UI thread, so the outcome is handled
            // only after every item has been tried.
            ThreadUtils.runOnUIThread {
                LoaderDialog.stopAllLoading()
                // All or nothing: the result is returned only when every selected item produced a
                // URL.
                if (imgsList.size == mSelImageList.size) {
                    onUploadImagesSuccess(imgsList)
                } else {
                    ToastUtils.showToast("上传图片失败，请检查网络环境并重试")
                }
            }
        }
    }

    /**
     * 压缩图片
     */
    private fun zipBitmap(path: String): File? {
        // Writes a resized bitmap next to the source with "_zip" before the extension, for example
        // /a/b/pic.jpg becomes /a/b/pic_zip.jpg. Returns null when the bitmap cannot be decoded.
        // The path must contain a separator and a dot after it, or substring throws.
        val bitmap =
            ImageUtils.zipBitmapFile(path, 1000, 1000) ?: return null
        val dirPath = path.substring(0, path.lastIndexOf(File.separator) + 1)
        val name = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."))
        val extension = path.substring(path.lastIndexOf("."))
        return ImageUtils.bitmapToFile(bitmap, dirPath, "${name}_zip$extension")
    }

    /**
     * Returns the URLs under KEY_CL_RESULT and closes the screen. Called for an empty selection as
     * well as after uploads.
     */
    fun onUploadImagesSuccess(imgsList: ArrayList<String>) {
        val bundle = Bundle()
        bundle.putStringArrayList(KEY_CL_RESULT, imgsList)
        setFragmentResult(RESULT_OK, bundle)
        pop()
    }

    //获取文本图片识别结果
    fun getTextRecognitionResult(imagePath: String) {
        // On a compression failure the retry dialog is shown at once. The return passes through
        // onRecognitionFail's Unit.
        val file: File = zipBitmap(imagePath) ?: return onRecognitionFail(imagePath, "图片读取失败")
        // tag(this) ties the request to this fragment, so OkGo can cancel it by tag.
        OkGo.post<TextPicRecognitionBean>(TestAddress.GET_TEXT_PIC)
            .tag(this)
            .params("file", file, file.name)
            .execute(object : LoaderNetCallBacks<TextPicRecognitionBean>(this, true) {
                override fun onResult(janeData: TextPicRecognitionBean) {
                    // The words arrive in f_p_r_return_word_angle_coord and are joined by
                    // onRecognitionSuccess.
                    onRecognitionSuccess(janeData.f_p_r_return_word_angle_coord)
                }

                override fun onError(response: Response<TextPicRecognitionBean>?) {
                    onRecognitionFail(imagePath, "网络错误")
                }
            })
    }

    /**
     * 识别成功回调
     */
    fun onRecognitionSuccess(textBlocks: List<TextPicRecognitionBean.WordBean>) {
        // Joins the words into one string. The first word is indented by four tabs and later words
        // are appended directly, with the paragraph marker replaced by CRLF plus four tabs. For
        // example, words "A", "B<marker>C" give "\t\t\t\tAB\r\n\t\t\t\tC".
        var editResult: String? = ""

        //保存识别结果
        if (!textBlocks.isEmpty()) {
            textBlocks.forEachIndexed { index, wordBean ->
                editResult += if (index == 0) {
                    "\t\t\t\t" + wordBean.content
                } else {
                    if (wordBean.content.contains("--段落标记-->")) {
                        wordBean.content.replace("--段落标记-->","\r\n\t\t\t\t")
                    } else {
                        wordBean.content
                    }

                }
            }
        }
        // An empty list yields "", so the box is left unchanged.
        if (editResult!!.length > 0) {
            // Recognised text is appended to the snapshot taken at the tap, not to the box's
            // current contents.
            val showText = if (TextUtils.isEmpty(editString)) {
                editResult
            } else {
                editString + editResult
            }

            getContentView().findViewById<EditText>(R.id.edit_content).setText(showText)
            // The cursor index is the recognised text's length counted from the start of the box,
            // so with a non-empty snapshot it is not at the end.
            getContentView().findViewById<EditText>(R.id.edit_content).setSelection(
                editResult!!.length
            )
        }
    }

    /**
     * 识别失败回调
     */
    fun onRecognitionFail(imagePath: String, errorMsg: String) {

        // Retry reruns the whole recognition, including compression, for the same image path.
        val dialog = BaseTipDialog(requireContext(), 2)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setTitle("提示")
        dialog.setCon(errorMsg)
        dialog.setCancelTxt("取消")
        dialog.setGoTxt("重试")
        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                dialog.dismiss()
                getTextRecognitionResult(imagePath)
            }

            override fun cancel() {
                dialog.dismiss()
            }

        })
    }

    /**
     * Counts "\n" characters, adds one unless the text starts with "\r", and subtracts one if it
     * ends with "\n". For example "a\nb\n" gives 2 − 1 + 1 = 2, and "a\n\nb" gives 3 because a
     * blank line still counts.
     */
    fun onSureContentNum(editContent: String) {
        contentNum = 0
        val size = editContent.length
        for (i in 0 until size) {
            if (editContent[i].toString() == "\n") {
                contentNum++
            }
        }
        if (!editContent.startsWith("\r")) {
            contentNum++
        }
        if (editContent.endsWith("\n")) {
            contentNum--
        }
        // The text is returned only after the user confirms the shown count. "Check again" just
        // closes the dialog.
        val dialog = BaseTipDialog(requireContext(), 2)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setTitle("温馨提示")
        dialog.setCon("当前一共有" + contentNum + "段落")
        dialog.setCancelTxt("再核对下")
        dialog.setGoTxt("保存")
        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                dialog.dismiss()
                val bundle = Bundle()
                // Newlines are stored as <br>, which initData turns back when the screen is
                // reopened. Any "\r" is left in place.
                bundle.putString(KEY_CONTENT_RESULT, editContent.replace("\n","<br>"))
                setFragmentResult(RESULT_OK, bundle)
                pop()
            }

            override fun cancel() {
                dialog.dismiss()
            }

        })
    }


    /**
     * KEY_TITLE_RESULT is both the initial text for every type and the returned value for
     * TYPE_TITLE. Results for the other types use their own keys.
     */
    companion object {
        /**
         * 类型
         */
        const val KEY_DETAIL_TYPE = "KEY_DETAIL_TYPE"
        const val KEY_TITLE_RESULT = "KEY_TITLE_RESULT"
        const val KEY_CONTENT_RESULT = "KEY_CONTENT_RESULT"
        const val KEY_CL_RESULT = "KEY_CL_RESULT"
        const val KEY_YQ_RESULT = "KEY_YQ_RESULT"
        const val KEY_ZT_RESULT = "KEY_ZT_RESULT"
        const val TYPE_CL = 0
        const val TYPE_YQ = 1
        const val TYPE_ZT = 2
        const val TYPE_TITLE = 3
        const val TYPE_CONTENT = 4
        /**
         * Request code for the photo screen opened by the take-photo button.
         */
        const val REQUEST_CODE_SELECT = 100

        /**
         * 创建带初始文本的 Fragment
         */
        fun newInstance(type: Int, editResult: String): AipgDelegateFrag {
            // Stores the text under KEY_TITLE_RESULT whatever the type, because initData always
            // reads its initial text from that key.
            val args = Bundle()
            args.putInt(KEY_DETAIL_TYPE, type)
            args.putString(KEY_TITLE_RESULT, editResult)
            val fragment = AipgDelegateFrag()
            fragment.setArguments(args)
            return fragment
        }

        /**
         * 创建带图片列表的 Fragment
         */
        fun newInstance(type: Int, imgList: ArrayList<String>?): AipgDelegateFrag {
            // A null list leaves the grid empty and keeps initView's listener in place.
            val args = Bundle()
            args.putInt(KEY_DETAIL_TYPE, type)
            args.putStringArrayList(KEY_CL_RESULT, imgList)
            val fragment = AipgDelegateFrag()
            fragment.setArguments(args)
            return fragment
        }

        /**
         * 创建 Fragment
         */
        fun newInstance(type: Int): AipgDelegateFrag {
            // Starts with an empty box and grid.
            val args = Bundle()
            args.putInt(KEY_DETAIL_TYPE, type)
            val fragment = AipgDelegateFrag()
            fragment.setArguments(args)
            return fragment
        }
    }
}
