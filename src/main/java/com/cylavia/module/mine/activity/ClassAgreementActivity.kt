/*
 * Shows one agreement, either as a downloaded PDF or as a form the user fills in, signs and
 * submits. onCreate picks the mode from intent extras. With both PDF extras present it downloads
 * the file at once. Otherwise initView attaches the row handlers and initData loads the agreement,
 * and the server reply can still switch the screen to PDF mode. Each field is edited in
 * ChangeAgreementActivity; onActivityResult writes the result into the shared mAgreementData
 * object, and initAgreementData redraws the whole form from it. Saving runs local checks, then
 * checkImage, then saveUserAgreement, strictly in that order.
 */
package com.cylavia.module.mine.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.github.barteksc.pdfviewer.PDFView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import com.lzy.okgo.request.base.Request
import com.pritanex.bean.Model
import com.pritanex.ui.dialog.CustomTestShareDialog
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.bean.LocationListBean
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.url.Address
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ClassAgreementBean
import com.cylavia.model.DrawSettingBean
import com.cylavia.model.NewUploadImageBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.pritanex.utils.BitmapUtils
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.DownloadPath
import com.pritanex.utils.PhotoUtils
import com.cylavia.view.CustomDialogDownload
import com.cylavia.view.CustomSignDrawDialog
import cpm.nzh.core.utils.img.ImgLoadUtil
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * 签订协议
 */
class ClassAgreementActivity : BaseActivity() {

    /**
     * Built on the first download start and reused for later downloads. Its button cancels every
     * OkGo request tagged with this activity.
     */
    private var mDownloadDialog: CustomDialogDownload? = null

    /**
     * Raw "type" extra. The value 99 forces the course branch in initData. The save button asks
     * for unit, jobs, score and rank only when this equals 2.
     */
    var type: Int = 0

    //协议模板类型
    private var mIsEduImprove: Int = 0

    /**
     * True until the first initAgreementData call. That call clears a status-3 signature once, so
     * later redraws keep a signature the user has just drawn.
     */
    private var mIsFirstLoad = true

    /**
     * Read from KEY_STUDENT_ID. The order-based startAction overloads put an order id here, and
     * getAgreementData sends it as orderId or studentId depending on mType.
     */
    private var mStudentId: Int = 0

    /**
     * A value of 1 selects the course endpoints for loading, preview and saving; any other value
     * uses the class endpoints. It is set from KEY_STUDENT_TYPE, or forced to 1 when type is 99.
     */
    private var mType: Int = 0

    /**
     * KEY_IS_AGR value, defaulting to 1. It is forwarded to the class-agreement query and placed
     * in the class preview path.
     */
    private var mIsArg: Int = 1
    /**
     * The one agreement object the form edits in place, set only by a load with ispdf 0. While it
     * is null, rows still open editors, but their results are dropped and no redraw happens.
     */
    private var mAgreementData: ClassAgreementBean.AgrBean? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets keep the unspecified orientation so the system may rotate the screen; phones are
        // locked to portrait.
        val isTabletDevice = resources.getBoolean(com.cylavia.core.R.bool.isTablet)
        if (isTabletDevice) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_class_agreement)


        //判断是否是下载页面
        val pdfUrl = intent.getStringExtra(KEY_PDF_URL)
        val pdfName = intent.getStringExtra(KEY_PDF_NAME)
        // Direct PDF mode needs both extras non-null and non-empty. For example, a URL with an
        // empty name falls through to the form path, which loads by student id.
        if (pdfUrl != null && pdfName != null && !pdfUrl.isEmpty() && !pdfName.isEmpty()) {
            // The top bar stays hidden until PDFView reports its first page change in getPdfFile's
            // onSuccess.
            findViewById<RelativeLayout>(R.id.rl_top).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
            findViewById<ScrollView>(R.id.sv_input_container).visibility = View.GONE
            findViewById<PDFView>(R.id.pdf_view).visibility = View.VISIBLE
            // The file name given here is used as is for the local copy under the agreement
            // download folder.
            getPdfFile(pdfUrl, pdfName)
        } else {
            findViewById<ScrollView>(R.id.sv_input_container).visibility = View.VISIBLE
            findViewById<PDFView>(R.id.pdf_view).visibility = View.GONE
            // Handlers are attached before the load starts, and each reads mAgreementData only
            // when tapped, so taps made before the reply arrives open editors with empty values.
            initView()
            initData()
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_id_card_container).setOnClickListener {
            //跳转更换身份证
            var sfzImage = ""
            // Photos are passed only when both photo URLs and the name, ID number and sex are all
            // present. Otherwise the editor gets an empty string, so a partial identity set is
            // entered again from scratch.
            if (mAgreementData != null
                && mAgreementData?.sfzzImg != null
                && mAgreementData?.sfzfImg != null
                && !mAgreementData?.names.isNullOrBlank()
                && !mAgreementData?.cardNo.isNullOrBlank()
                && !mAgreementData?.sex.isNullOrBlank()
            ) {
                // Joined as "front,back". onActivityResult expects the same comma-joined pair
                // back.
                sfzImage = mAgreementData?.sfzzImg + "," + mAgreementData?.sfzfImg
            }
            // The result returns under REQUEST_CODE_FOR_ID_CARD with KEY_CUR_VALUE plus the
            // KEY_NAME, KEY_ID_CARD_N0 and KEY_SEX extras.
            ChangeAgreementActivity.startAction(this, "身份证照片", 7, sfzImage, mAgreementData?.names, mAgreementData?.cardNo, mAgreementData?.sex, REQUEST_CODE_FOR_ID_CARD)
        }
        findViewById<LinearLayout>(R.id.ll_phone_number_container).setOnClickListener {
            ChangeAgreementActivity.startAction(this, "手机号", 3, mAgreementData?.phone, REQUEST_CODE_FOR_PHONE_NUMBER)
        }
        findViewById<LinearLayout>(R.id.ll_education_container).setOnClickListener {
            ChangeAgreementActivity.startAction(this, "学历", 8, mAgreementData?.education, REQUEST_CODE_FOR_EDUCATION)
        }
        findViewById<LinearLayout>(R.id.ll_major_container).setOnClickListener {
            ChangeAgreementActivity.startAction(this, "专业", 1, mAgreementData?.major, REQUEST_CODE_FOR_MAJOR)
        }
        findViewById<LinearLayout>(R.id.ll_test_id_container).setOnClickListener {
            ChangeAgreementActivity.startAction(this, "准考证号", 1, mAgreementData?.ticketNo, REQUEST_CODE_FOR_TEST_ID)
        }
        // For template jsTpl (mIsEduImprove 2) the unit and position editors get region and
        // stage/subject titles, but they still write to unit and jobs.
        findViewById<LinearLayout>(R.id.ll_unit_container).setOnClickListener {
            if (mIsEduImprove == 2) {
                ChangeAgreementActivity.startAction(this, "报考地区", 1, mAgreementData?.unit, REQUEST_CODE_FOR_UNIT)
            } else {
                ChangeAgreementActivity.startAction(this, "报考单位", 1, mAgreementData?.unit, REQUEST_CODE_FOR_UNIT)
            }
        }
        findViewById<LinearLayout>(R.id.ll_position_container).setOnClickListener {
            if (mIsEduImprove == 2) {
                ChangeAgreementActivity.startAction(this, "报考学段学科", 1, mAgreementData?.jobs, REQUEST_CODE_FOR_POSITION)
            } else {
                ChangeAgreementActivity.startAction(this, "报考岗位", 1, mAgreementData?.jobs, REQUEST_CODE_FOR_POSITION)
            }
        }
        findViewById<LinearLayout>(R.id.ll_score_container).setOnClickListener {
            ChangeAgreementActivity.startAction(this, "笔试成绩", 2, mAgreementData?.record, REQUEST_CODE_FOR_SCORE)
        }
        findViewById<LinearLayout>(R.id.ll_fenCai_container).setOnClickListener {
            ChangeAgreementActivity.startAction(this, "分差", 2, mAgreementData?.examScorePoor, REQUEST_CODE_FEN_CA)
        }
        // Rank is edited as one "recruit-ranking" string. For example, recruit 5 and ranking 2
        // give "5-2". If either part is null the editor opens with an empty string.
        findViewById<LinearLayout>(R.id.ll_rank_container).setOnClickListener {
            var rank = ""
            if (mAgreementData?.recruit != null && mAgreementData?.ranking != null) {
                // The !! is reached only after both parts were checked non-null on the line above.
                rank = "${mAgreementData!!.recruit}-${mAgreementData!!.ranking}"
            }
            ChangeAgreementActivity.startAction(this, "名次", 5, rank, REQUEST_CODE_FOR_RANK)
        }
        // payType goes out as its decimal string and is parsed back with toInt in
        // onActivityResult.
        findViewById<LinearLayout>(R.id.ll_refund_type_container).setOnClickListener {
            ChangeAgreementActivity.startAction(this, "退款方式", 6, mAgreementData?.payType?.toString(), REQUEST_CODE_FOR_REFUND_TYPE)
        }
        findViewById<LinearLayout>(R.id.ll_refund_name_container).setOnClickListener {
            ChangeAgreementActivity.startAction(this, "退款户名", 1, mAgreementData?.accountName, REQUEST_CODE_FOR_REFUND_NAME)
        }
        findViewById<LinearLayout>(R.id.ll_refund_id_container).setOnClickListener {
            ChangeAgreementActivity.startAction(this, "退款账号", 2, mAgreementData?.accountNo, REQUEST_CODE_FOR_REFUND_ID)
        }
        findViewById<LinearLayout>(R.id.ll_refund_bank_name_container).setOnClickListener {
            ChangeAgreementActivity.startAction(this, "开户行", 1, mAgreementData?.accountRemark, REQUEST_CODE_FOR_REFUND_BANK)
        }
        findViewById<ImageView>(R.id.iv_sign).setOnClickListener {
            // Puts a default DrawSettingBean under the cache key signDrawSetting if none is
            // stored. An existing setting is left as it is.
            initDrawParams()

            val drawDialog = CustomSignDrawDialog(this@ClassAgreementActivity)
            // The loader shown at the start of this block is stopped in uploadSignImage's afterAll
            // once the upload request ends.
            drawDialog.setOnSaveListener { sourceBitmap ->
                var afterBitmap: Bitmap
                try {
                    LoaderDialog.showLoading(this@ClassAgreementActivity)

                    // The drawn bitmap is rotated by -90 degrees, and the rotated copy is both
                    // saved and uploaded.
                    afterBitmap = PhotoUtils.rotateImageView(-90, sourceBitmap)
                    // The name takes the form AgreementSignImage_yyyyMMdd_HHmmss_<userId>.png, so
                    // saves made in different seconds never overwrite one another.
                    val sdf = SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.CHINA)
                    val date = sdf.format(Date())
                    val fileName = "AgreementSignImage" + date + "_" + SpUtils.getUserId()
                    val file = File(FileUtils.LOG_PATH + File.separator + fileName + ".png")
                    BitmapUtils.save(afterBitmap, file, 100)
                    // The saved file is the upload body. The bitmap is passed along but is not
                    // read by uploadSignImage.
                    uploadSignImage(file, afterBitmap)
                } catch (e: IOException) {
                    ToastUtils.showToast("图片存储异常，请稍后重试 或联系客服")
                    drawDialog.dismiss()
                }
            }
            drawDialog.show()
        }
    }

    private fun initData() {
        mStudentId = intent.getIntExtra(KEY_STUDENT_ID, 0)
        // Read here rather than in onCreate, so PDF-mode launches never reach this code.
        type = intent.getIntExtra("type", 0)
        mType = intent.getIntExtra(KEY_STUDENT_TYPE, 0)
        mIsArg = intent.getIntExtra(KEY_IS_AGR, 1)
        // Type 99 overrides KEY_STUDENT_TYPE, so this launch takes the course endpoints for
        // loading, preview and saving.
        if (type == 99) {
            mType = 1
        }
        findViewById<TextView>(R.id.tv_yulan).setOnClickListener {
            val urls: String
            // Course previews are addressed by id only. Class previews also carry mIsArg and the
            // user id in the path, plus the user sign as a query parameter.
            if (mType == 1) {
                urls = "https://www.portal.example/H10/index.html#/protocolsPreviewCourse/$mStudentId"
            } else {
                urls =
                    "https://www.portal.example/H10/index.html#/protocolsPreview/$mIsArg/$mStudentId/${SpUtils.getUserId()}?sign=${SpUtils.getUserSign()}"
            }

            // Only the part before "?sign=" is logged, which keeps the sign value out of the log.
            // Course URLs have no such part and are logged whole.
            LGUtil.v("url=" + urls.substringBefore("?sign="))
            EasyWebActivity.startAction(this@ClassAgreementActivity,
                urls,
                "在线协议预览")
        }
        // mType picks which of the two fee sections is visible: the course section for 1, the
        // class section otherwise. initAgreementData fills both.
        if (mType == 1) {
            findViewById<LinearLayout>(R.id.lin_class_fan).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lin_course_fan).visibility = View.VISIBLE

        } else {
            findViewById<LinearLayout>(R.id.lin_class_fan).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lin_course_fan).visibility = View.GONE
        }
        //从网络获取数据
        getAgreementData(mStudentId, mIsArg, mType)
    }

    /**
     * Posts to URI_GET_AGREE_URL. If the reply carries an agreement entry, its url is opened in
     * EasyWebActivity with mIsArg, the student id and the user id appended.
     */
    private fun getUserLocationThenPrice() {
        val request = getSimplePostRequest(Address.URI_GET_AGREE_URL)
        request.execute(object : SimpleJsonCallback<LocationListBean, ClassAgreementActivity>(this) {

            override fun onResult(result: LocationListBean) {
                val data = result.entity
                val agr: LocationListBean.EntityBean.AgreementBean? = data?.agreement
                run {
                    if (agr != null) {
                        // The segments are joined with "/" and no separator is added after
                        // agr.url. For example, a base ending in "/" with 1, 35 and 7 gives base +
                        // "1/35/7".
                        var url = "${agr.url}${mIsArg}/${mStudentId}/${SpUtils.getUserId()}"
                        LGUtil.v("url=$url")
                        EasyWebActivity.startAction(this@ClassAgreementActivity, url, "在线协议预览")
                    }
                }

            }

            // Exceptions thrown by the inherited error handling are printed and kept inside the
            // callback.
            override fun onError(response: Response<LocationListBean>?) {
                try {
                    super.onError(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    private fun initDrawParams() {
        if (CacheUtils.get().getAsEntity("signDrawSetting",
                DrawSettingBean::class.java) == null) {
            CacheUtils.get().put("signDrawSetting", DrawSettingBean())
        }
    }

    /**
     * Sends the PNG as the multipart field "file" to UPLOAD_USER_ID_CARD_PIC. The request is
     * tagged with this activity, so the download dialog's cancel button also cancels it.
     */
    private fun uploadSignImage(imageFile: File, afterBitmap: Bitmap) {
        val request = OkGo.post<NewUploadImageBean>(Address.UPLOAD_USER_ID_CARD_PIC).tag(this)
        request.params("file", imageFile, imageFile.name)
        request.execute(object : SimpleJsonCallback<NewUploadImageBean, ClassAgreementActivity>(this, false) {
            // A blank url counts as failure. Otherwise the url becomes the signature and the form
            // is redrawn, which loads the image into iv_sign. If no agreement is loaded, the url
            // is discarded.
            override fun onResult(result: NewUploadImageBean) {
                if (result.url.isNullOrBlank()) {
                    ToastUtils.showToast("网络错误")
                } else {
                    mAgreementData?.let {
                        it.signature = result.url
                        initAgreementData(it)
                    }
                }
            }

            override fun afterError() {
                ToastUtils.showToast("网络错误")
            }

            // afterAll runs for success and error alike, closing the loader that the signature
            // dialog opened.
            override fun afterAll() {
                LoaderDialog.stopLoading()
            }
        })
    }

    /**
     * 从网络获取数据
     */
    private fun getAgreementData(studentId: Int, isAgr: Int, type: Int) {
        // Course agreements (mType 1) are queried by orderId. Class agreements are queried by
        // studentId plus isAgr. Both requests send uid, App-Version and sign as form parameters.
        val url: String
        val params = HashMap<String, String>()
        if (type == 1) {
            url = Address.QUERY_COURSE_AGREEMENT
            params["orderId"] = studentId.toString()
            params["uid"] = SpUtils.getUserId().toString()
            val versionName = SpUtils.getAppVersionName(baseContext)
            params["App-Version"] = versionName
            params["sign"] = SpUtils.getUserSign()!!
        } else {
            url = Address.QUERY_CLASS_AGREEMENT
            params["studentId"] = studentId.toString()
            params["isAgr"] = isAgr.toString()
            params["uid"] = SpUtils.getUserId().toString()
            val versionName = SpUtils.getAppVersionName(baseContext)
            params["App-Version"] = versionName
            params["sign"] = SpUtils.getUserSign()!!
        }
        // The reply is read as Model<ClassAgreementBean>. Its entity decides between PDF mode and
        // form mode.
        val request:PostRequest<Model<ClassAgreementBean>> = OkGo.post(url)
        request.params(params)
        request.execute(object : SimpleJsonCallback<Model<ClassAgreementBean>, ClassAgreementActivity>(this) {

            override fun onResult(result: Model<ClassAgreementBean>) {
                val model = result.entity
                if (model != null) {
                    val agreement = model.agr
                    // Status 7 shows an "agreement voided" message and closes the screen before
                    // any view is changed.
                    if (agreement != null && agreement.status == 7) {
                        ToastUtils.showToast("协议已经作废，请联系带班老师")
                        finish()
                        return
                    }
                }
                // ispdf 1 with a non-blank pdfUrl switches to PDF mode, and ispdf 0 fills the
                // form. Any other case only shows a network-error toast; this includes ispdf 1
                // with a blank URL and a null entity.
                if (model != null && model.ispdf == 1 && !model.pdfUrl.isNullOrBlank()) {
                    findViewById<ScrollView>(R.id.sv_input_container).visibility = View.GONE
                    findViewById<PDFView>(R.id.pdf_view).visibility = View.VISIBLE
                    // The local name is the text after the last "/". For example,
                    // ".../docs/a1.pdf" gives "a1.pdf". With no "/" at all, lastIndexOf returns -1
                    // and the whole URL is used as the name.
                    val name = model.pdfUrl.substring(model.pdfUrl.lastIndexOf("/") + 1)
                    getPdfFile(model.pdfUrl, name)
                } else if (model != null && model.ispdf == 0) {
                    findViewById<ScrollView>(R.id.sv_input_container).visibility = View.VISIBLE
                    val agreement = model.agr
                    if (agreement != null) {
                        // Stored before drawing, because initAgreementData and the row handlers
                        // read mAgreementData as well as the parameter.
                        mAgreementData = agreement
                        initAgreementData(agreement)
                        // Only form mode gets the save handler. In PDF mode the same button
                        // becomes the share button in getPdfFile.
                        initSaveBtn()
                    } else {
                        ToastUtils.showToast("网络错误")
                    }
                } else {
                    ToastUtils.showToast("网络错误")
                }
            }

            override fun afterError() {
                ToastUtils.showToast("网络错误")
            }
        })
    }

    /**
     * Shares pdfUrl as a web link through Umeng share. The four platform callbacks differ only in
     * the SHARE_MEDIA value they pass.
     */
    private fun initShareBtn(pdfUrl: String) {
        findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
            //分享
            val shareDialog = CustomTestShareDialog(this@ClassAgreementActivity)
            shareDialog.setOnShareClickListener(object : CustomTestShareDialog.OnShareClickListener {
                override fun onWeChatClick() = onShareClick(SHARE_MEDIA.WEIXIN)
                override fun onWeChatCircleClick() = onShareClick(SHARE_MEDIA.WEIXIN_CIRCLE)
                override fun onQQClick() = onShareClick(SHARE_MEDIA.QQ)
                override fun onSinaClick() = onShareClick(SHARE_MEDIA.SINA)
                fun onShareClick(shareMedia: SHARE_MEDIA) {
                    // Creates the listener on first use; every later share reuses that one
                    // instance.
                    initUmengShare()
                    ShareAction(this@ClassAgreementActivity)
                        .setPlatform(shareMedia)
                        .withMedia(UMWeb(pdfUrl))
                        .setCallback(mUMShareListener)
                        .share()
                }
            })
            shareDialog.show()
        }
    }

    /**
     * Checks run in a fixed order and stop at the first missing value with a toast. Only when all
     * of them pass does checkImage start the two-step server submit.
     */
    private fun initSaveBtn() {
        findViewById<TextView>(R.id.tv_addition_button).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_addition_button).text = "保存"
        findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
            // 保存
            if (mAgreementData?.status != 4) {
                // Both ID photos are required unless status is 4. In status 4 the ID-card row is
                // hidden, and name, sex and number are edited one by one.
                if (mAgreementData?.sfzzImg.isNullOrBlank()) {
                    ToastUtils.showToast("请上传身份证照片")
                    return@setOnClickListener
                } else if (mAgreementData?.sfzfImg.isNullOrBlank()) {
                    ToastUtils.showToast("请上传身份证照片")
                    return@setOnClickListener
                }
            }
            // Name, ID number, sex and phone are required in every case.
            if (mAgreementData?.names.isNullOrBlank()) {
                ToastUtils.showToast("请输入姓名")
                return@setOnClickListener
            }
            if (mAgreementData?.cardNo.isNullOrBlank()) {
                ToastUtils.showToast("请输入身份证号码")
                return@setOnClickListener
            }
            if (mAgreementData?.sex.isNullOrBlank()) {
                ToastUtils.showToast("请选择性别")
                return@setOnClickListener
            }
            if (mAgreementData?.phone.isNullOrBlank()) {
                ToastUtils.showToast("请输入手机号")
                return@setOnClickListener
            }
            // These five fields are required only when type is 2 and tplType is neither xlTpl nor
            // jsTpl. For example, type 2 with xshs-bm checks them, while type 0, or type 2 with
            // jsTpl, skips them.
            if (mAgreementData?.tplType!="xlTpl" && type==2){
                if (mAgreementData?.tplType!="jsTpl"){
                    if (mAgreementData?.unit.isNullOrBlank()) {
                        ToastUtils.showToast("请输入报考单位")
                        return@setOnClickListener
                    }


                    if (mAgreementData?.jobs.isNullOrBlank()) {
                        ToastUtils.showToast("请输入报考岗位")
                        return@setOnClickListener
                    }


                    if (mAgreementData?.record.isNullOrBlank()) {
                        ToastUtils.showToast("请输入笔试成绩")
                        return@setOnClickListener
                    }


                    if (mAgreementData?.recruit.isNullOrBlank()) {
                        ToastUtils.showToast("请输入名次")
                        return@setOnClickListener
                    }


                    if (mAgreementData?.ranking.isNullOrBlank()) {
                        ToastUtils.showToast("请输入名次")
                        return@setOnClickListener
                    }
                }

            }


            when {
                // payType 2 needs the account name, number and bank. payType 1 needs the name and
                // number and clears the bank. Any other value clears all three before the request
                // is built.
                mAgreementData?.payType == 2 -> {
                    if (mAgreementData?.accountName.isNullOrBlank()) {
                        ToastUtils.showToast("请输入退款户名")
                        return@setOnClickListener
                    }
                    if (mAgreementData?.accountNo.isNullOrBlank()) {
                        ToastUtils.showToast("请输入退款账号")
                        return@setOnClickListener
                    }
                    if (mAgreementData?.accountRemark.isNullOrBlank()) {
                        ToastUtils.showToast("请输入开户行")
                        return@setOnClickListener
                    }
                }

                mAgreementData?.payType == 1 -> {
                    if (mAgreementData?.accountName.isNullOrBlank()) {
                        ToastUtils.showToast("请输入退款户名")
                        return@setOnClickListener
                    }
                    if (mAgreementData?.accountNo.isNullOrBlank()) {
                        ToastUtils.showToast("请输入退款账号")
                        return@setOnClickListener
                    }
                    // Cleared so a bank name left over from an earlier payType 2 choice is not
                    // submitted.
                    mAgreementData?.accountRemark = ""
                }

                else -> {
                    // Cleared in the stored agreement itself, so the redraw after the next edit
                    // also shows these fields empty.
                    mAgreementData?.accountName = ""
                    mAgreementData?.accountNo = ""
                    mAgreementData?.accountRemark = ""
                }
            }
            // The signature is checked last, after the refund fields may already have been
            // cleared.
            if (mAgreementData?.signature.isNullOrBlank()) {
                ToastUtils.showToast("请添加协议签名")
                return@setOnClickListener
            }
            //帐户验证
            checkImage(mAgreementData?.names!!, mAgreementData?.cardNo!!)
        }
    }

    /**
     * 分享面板
     */
    internal var mUMShareListener: UMShareListener? = null
    internal var mUMShareApi = UMShareAPI.get(Core.getApplicationContext())

    /**
     * Each callback body is empty, so share start, success, error and cancel give no feedback on
     * this screen.
     */
    internal fun initUmengShare() {
        if (mUMShareListener == null) {
            mUMShareListener = object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA?) {
                }

                override fun onResult(platform: SHARE_MEDIA?) {
                }

                override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
                }

                override fun onCancel(platform: SHARE_MEDIA?) {
                }
            }
        }
    }

    /**
     * Always downloads again: any file with the same name is deleted first. OkGo's FileCallback
     * then writes the body to that path, and the file is rendered in PDFView. The request is
     * tagged with this activity.
     */
    private fun getPdfFile(downloadUrl: String, pdfName: String) {
        val downloadFile = File(DownloadPath.CLASS_AGREEMENT_DOWNLOAD_PATH, pdfName)
        if (downloadFile.exists()) {
            downloadFile.delete()
        }
        OkGo.get<File>(downloadUrl)
            .tag(this)
            .execute(object : FileCallback(downloadFile.parent, downloadFile.name) {

                override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>) {
                    // The dialog is built once. Later downloads reuse it and reset its progress to
                    // zero.
                    if (mDownloadDialog == null) {
                        mDownloadDialog = CustomDialogDownload(this@ClassAgreementActivity)
                        // The button cancels every request tagged with this activity, including a
                        // signature upload in progress.
                        mDownloadDialog?.setOnUpdateClickListener {
                            OkGo.getInstance().cancelTag(this@ClassAgreementActivity)
                        }
                    }
                    mDownloadDialog?.show()
                    mDownloadDialog?.setDownloadProgress(0, 0L, 0L)
                }

                // After the download, the extra button turns into the share button for the remote
                // URL, not for the local file.
                override fun onSuccess(response: Response<File>?) {
                    mDownloadDialog?.let { it.dismiss() }
                    findViewById<TextView>(R.id.tv_addition_button).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_addition_button).text = "分享"
                    initShareBtn(downloadUrl)
                    try {
                        // The body is the saved File. Each page change sets the title to the
                        // 1-based page over the total, so page index 0 of 5 shows "1/5", and
                        // reveals the top bar.
                        findViewById<PDFView>(R.id.pdf_view).fromFile(response?.body()).onPageChange { page, pageCount ->
                            findViewById<TextView>(R.id.tv_title).text = "${(page + 1)}/${pageCount}"
                            findViewById<RelativeLayout>(R.id.rl_top).visibility = View.VISIBLE
                        }
                            .swipeHorizontal(false)
                            .spacing(CommonUtils.px2dip(Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x15)))
                            .enableAnnotationRendering(true)
                            .load()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showToast("网络错误")
                    }

                }

                // The percentage is currentSize over totalSize times 100, truncated to an integer.
                // For example, 512 of 2048 bytes gives 25.
                override fun downloadProgress(progress: Progress) {
                    mDownloadDialog?.setDownloadProgress((progress.currentSize.toFloat() / progress.totalSize.toFloat() * 100f).toInt(),
                        progress.currentSize,
                        progress.totalSize)
                }

                // Logs the response code and exception, closes the dialog and shows a
                // network-error toast.
                override fun onError(response: Response<File>?) {
                    LGUtil.v("onError" + response?.code())
                    LGUtil.v("" + response?.exception)
                    mDownloadDialog?.dismiss()
                    ToastUtils.showToast("网络错误")
                }
            })
    }

    /**
     * Each editor returns its value as KEY_CUR_VALUE. It is written into mAgreementData under its
     * request code, and then the whole form is redrawn.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled editor, or a result without data, leaves the agreement untouched and skips
        // the redraw.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        val curValue = data.getStringExtra("KEY_CUR_VALUE")
        when (requestCode) {
            REQUEST_CODE_FOR_ID_CARD -> {
                // The value must split into exactly two parts on ",". For example, "f.jpg,b.jpg"
                // sets front and back. A single URL or three parts changes nothing, including the
                // name, number and sex.
                val imgList: List<String>? = curValue?.split(",")
                if (imgList != null && imgList.size == 2) {
                    mAgreementData?.sfzzImg = imgList[0]
                    mAgreementData?.sfzfImg = imgList[1]
                    mAgreementData?.names = data.getStringExtra("KEY_NAME")
                    mAgreementData?.cardNo = data.getStringExtra("KEY_ID_CARD_N0")
                    mAgreementData?.sex = data.getStringExtra("KEY_SEX")
                }
            }

            // These branches assign curValue directly, so a null value clears the field.
            REQUEST_CODE_FOR_PHONE_NUMBER -> mAgreementData?.phone = curValue
            REQUEST_CODE_FOR_TEST_ID -> mAgreementData?.ticketNo = curValue
            REQUEST_CODE_FOR_UNIT -> mAgreementData?.unit = curValue
            REQUEST_CODE_FOR_POSITION -> mAgreementData?.jobs = curValue
            REQUEST_CODE_FOR_SCORE -> mAgreementData?.record = curValue
            // Rank needs exactly one "-". "5-2" sets recruit 5 and ranking 2, while "5" or "5-2-1"
            // leaves both unchanged.
            REQUEST_CODE_FOR_RANK -> {
                if (curValue != null) {
                    val rankList: List<String> = curValue.split("-")
                    if (rankList.size == 2) {
                        mAgreementData?.recruit = rankList[0]
                        mAgreementData?.ranking = rankList[1]
                    }
                }
            }

            REQUEST_CODE_FOR_REFUND_TYPE ->
                if (curValue != null) {
                    // Parsed with toInt, the inverse of the toString used when this editor was
                    // opened.
                    mAgreementData?.payType = curValue.toInt()
                }

            REQUEST_CODE_FOR_REFUND_NAME -> mAgreementData?.accountName = curValue
            REQUEST_CODE_FOR_REFUND_ID -> mAgreementData?.accountNo = curValue
            REQUEST_CODE_FOR_REFUND_BANK -> mAgreementData?.accountRemark = curValue
            REQUEST_CODE_FOR_EDUCATION -> mAgreementData?.education = curValue
            REQUEST_CODE_FOR_MAJOR -> mAgreementData?.major = curValue
            REQUEST_CODE_FOR_NAME -> mAgreementData?.names = curValue
            REQUEST_CODE_FOR_SEX -> mAgreementData?.sex = curValue
            REQUEST_CODE_FOR_SFZ -> mAgreementData?.cardNo = curValue
            REQUEST_CODE_FEN_CA -> mAgreementData?.examScorePoor = curValue
            else -> {
            }
        }
        // Results that arrive before the agreement loads have already been dropped by the
        // null-safe assignments, so the redraw is skipped.
        if (mAgreementData == null) {
            return
        }
        initAgreementData(mAgreementData!!)
    }

    /**
     * Redraws the form from baseDatas. It derives mIsEduImprove from tplType first, because
     * changeType and the refund sections depend on it. It is called after the load, after each
     * edit and after each signature upload.
     */
    private fun initAgreementData(baseDatas: ClassAgreementBean.AgrBean) {

        // xlTpl maps to 1, jsTpl to 2, and xshs-bs and xsht-bs to 3. Any other or empty tplType
        // keeps the previous value, which is 0 at first.
        if (baseDatas.tplType != null && baseDatas.tplType.isNotEmpty()) {
            if (baseDatas.tplType == "xlTpl") {
                mIsEduImprove = 1
            } else if (baseDatas.tplType == "jsTpl") {
                mIsEduImprove = 2
            } else if (baseDatas.tplType == "xshs-bs" || baseDatas.tplType == "xsht-bs") {
                mIsEduImprove = 3
            }
        }

        // Runs before the fields below, so template rows are shown or hidden before they are
        // filled.
        changeType(baseDatas)
        // If the ID number, name, sex or either photo is blank, the whole identity set counts as
        // missing. The three text views are emptied, and both photo URLs are cleared on the stored
        // agreement and on the parameter.
        if (baseDatas.cardNo.isNullOrBlank() || baseDatas.names.isNullOrBlank() || baseDatas.sex.isNullOrBlank() || baseDatas.sfzzImg.isNullOrBlank() || baseDatas.sfzfImg.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_real_name).text = ""
            findViewById<TextView>(R.id.tv_sex).text = ""
            findViewById<TextView>(R.id.tv_id_number).text = ""
            mAgreementData?.sfzzImg = ""
            mAgreementData?.sfzfImg = ""
            baseDatas.sfzzImg = ""
            baseDatas.sfzfImg = ""

        }

        // The uploaded label is set only when both photos survived the check above.
        if (!baseDatas.sfzzImg.isNullOrBlank() && !baseDatas.sfzfImg.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_id_card).text = "已上传"
        }
        // Name, sex and number are shown when the ID label reads uploaded, or when status is 4,
        // where they are edited field by field.
        if (findViewById<TextView>(R.id.tv_id_card).text == "已上传" || baseDatas.status==4) {
            if (baseDatas.names.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_real_name).text = ""
            } else {
                findViewById<TextView>(R.id.tv_real_name).text = baseDatas.names
            }
            if (baseDatas.sex.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_sex).text = ""
            } else {
                findViewById<TextView>(R.id.tv_sex).text = baseDatas.sex
            }
            if (baseDatas.cardNo.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_id_number).text = ""
            } else {
                findViewById<TextView>(R.id.tv_id_number).text = baseDatas.cardNo
            }

        }
        if (baseDatas.phone.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_phone_number).text = ""
        } else {
            findViewById<TextView>(R.id.tv_phone_number).text = baseDatas.phone
        }
        if (baseDatas.education.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_education).text = ""
        } else {
            findViewById<TextView>(R.id.tv_education).text = baseDatas.education
        }
        if (baseDatas.major.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_major).text = ""
        } else {
            findViewById<TextView>(R.id.tv_major).text = baseDatas.major
        }



        // payType 1 shows the account name and number rows, and 2 adds the bank row. 3 hides all
        // account rows, and other values blank the label and hide them.
        when (baseDatas.payType) {
            1 -> {
                findViewById<TextView>(R.id.tv_refund_type).text = "支付宝"
                findViewById<LinearLayout>(R.id.ll_refund_extra_data).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_refund_extra_bank_data_1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_refund_extra_bank_data_2).visibility = View.GONE
            }

            2 -> {
                findViewById<TextView>(R.id.tv_refund_type).text = "银行卡"
                findViewById<LinearLayout>(R.id.ll_refund_extra_data).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_refund_extra_bank_data_1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_refund_extra_bank_data_2).visibility = View.VISIBLE
            }

            3 -> {
                findViewById<TextView>(R.id.tv_refund_type).text = "原路返回"
                findViewById<LinearLayout>(R.id.ll_refund_extra_data).visibility = View.GONE
            }

            else -> {
                findViewById<TextView>(R.id.tv_refund_type).text = ""
                findViewById<LinearLayout>(R.id.ll_refund_extra_data).visibility = View.GONE
            }
        }
        // Account fields are shown whatever the payType; rows hidden above simply keep their text.
        if (baseDatas.accountName.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_refund_name).text = ""
        } else {
            findViewById<TextView>(R.id.tv_refund_name).text = baseDatas.accountName
        }
        if (baseDatas.accountNo.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_refund_id).text = ""
        } else {
            findViewById<TextView>(R.id.tv_refund_id).text = baseDatas.accountNo
        }
        if (baseDatas.accountRemark.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_refund_bank_name).text = ""
        } else {
            findViewById<TextView>(R.id.tv_refund_bank_name).text = baseDatas.accountRemark
        }
        // Runs once per activity. A status-3 agreement starts with its stored signature cleared,
        // which forces a new signature before saving.
        if (mIsFirstLoad) {
            mIsFirstLoad = false
            if (baseDatas.status == 3) {
                baseDatas.signature = ""
            }
        }
        // With no signature, the hint is shown in red for status 3 and in the normal text colour
        // otherwise. With a signature, the image loads from mAgreementData, which every caller
        // here passes in as baseDatas.
        if (baseDatas.signature.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_sign_tip).visibility = View.VISIBLE
            if (baseDatas.status == 3) {
                findViewById<TextView>(R.id.tv_sign_tip).setTextColor(resources.getColor(com.cylavia.core.R.color.RedLite))
            } else {
                findViewById<TextView>(R.id.tv_sign_tip).setTextColor(resources.getColor(R.color.TextLite))
            }
        } else {
            findViewById<TextView>(R.id.tv_sign_tip).visibility = View.GONE
            ImgLoadUtil.loadRoundImage(this, 0f, mAgreementData?.signature, findViewById<ImageView>(R.id.iv_sign), 0)
        }

        // Class fields are written as they are; a null value leaves the TextView empty.
        findViewById<TextView>(R.id.tv_class_name).text = baseDatas.className
        findViewById<TextView>(R.id.tv_class_type).text = baseDatas.classType
        findViewById<TextView>(R.id.tv_class_duration).text = baseDatas.trainingTime
        findViewById<TextView>(R.id.tv_need_hotel).text = baseDatas.roomBoard
        // The first set fills the class fee section and the second set fills the course fee
        // section. initData makes only one of them visible.
        findViewById<TextView>(R.id.tv_class_price).text = "¥" + NumberUtils.formatPrice(baseDatas.totalPrice)
        findViewById<TextView>(R.id.tv_class_fillMoney).text = "¥" + NumberUtils.formatPrice(baseDatas.fillMoney)
        findViewById<TextView>(R.id.tv_class_paidIn).text = "¥" + NumberUtils.formatPrice(baseDatas.paidIn)

        findViewById<TextView>(R.id.tv_class_price1).text = "¥" + NumberUtils.formatPrice(baseDatas.totalPrice)
        findViewById<TextView>(R.id.tv_class_fillMoney1).text = "¥" + NumberUtils.formatPrice(baseDatas.fillMoney)
        findViewById<TextView>(R.id.tv_class_paidIn1).text = "¥" + NumberUtils.formatPrice(baseDatas.paidIn)

        findViewById<TextView>(R.id.tv_class_refund1).text = "¥" + NumberUtils.formatPrice(baseDatas.refund_a)


        // Templates 1 and 2 use the single-refund block. Templates 0 and 3 use the multi-row
        // block, which the tplType switch below refines.
        if (mIsEduImprove == 1 || mIsEduImprove == 2) {
            findViewById<LinearLayout>(R.id.lin_xshs_bm).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lin_refound).visibility = View.VISIBLE

        } else {
            findViewById<LinearLayout>(R.id.lin_xshs_bm).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lin_refound).visibility = View.GONE
        }

        // The refund shown is paidIn for xlTpl and refund_a for jsTpl.
        if (mIsEduImprove == 1) {
            findViewById<TextView>(R.id.henfan).setText("学位协议退费金额")
            findViewById<LinearLayout>(R.id.tv_refound_d).visibility=View.GONE
            findViewById<TextView>(R.id.tv_class_refund).text = "¥" + NumberUtils.formatPrice(baseDatas.paidIn)
        } else if (mIsEduImprove == 2) {
            findViewById<TextView>(R.id.henfan).setText("退费金额")
            findViewById<LinearLayout>(R.id.lin_lin1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.tv_refound_d).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_class_refund).text = "¥" + NumberUtils.formatPrice(baseDatas.refund_a)
        }


        findViewById<TextView>(R.id.tv_class_refund_xshs_bm_d).text = baseDatas.addition

        // Each known tplType sets which refund rows and icons are visible and what their labels
        // say. Unknown types leave the earlier settings in place.
        when (baseDatas.tplType) {
            "xshs-bm" -> {
                findViewById<LinearLayout>(R.id.lin_xshs_bm).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_a).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_b).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_c).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_refound_a).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_refound_b).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_refound_c).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_refound_a).text = "笔试未通过退费金额"
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm).text = "¥" + NumberUtils.formatPrice(baseDatas.refund_a)
                findViewById<TextView>(R.id.tv_refound_b).text = "面试未通过退费金额"
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm_b).text = "¥" + NumberUtils.formatPrice(baseDatas.refund_b)
                findViewById<TextView>(R.id.tv_refound_c).text = "缴纳尾款后退费金额"
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm_c).text = "¥" + NumberUtils.formatPrice(baseDatas.refund_c)
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm_d).text = baseDatas.addition
            }

            "xshs-bs" -> {
                findViewById<LinearLayout>(R.id.lin_xshs_bm).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_a).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_b).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_c).visibility = View.GONE
                findViewById<ImageView>(R.id.img_refound_a).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_refound_b).visibility = View.GONE
                findViewById<ImageView>(R.id.img_refound_c).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_refound_a).text = "笔试未通过退费金额"
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm).text = "¥" + NumberUtils.formatPrice(baseDatas.refund_a)
                findViewById<TextView>(R.id.tv_refound_b).text = "缴纳尾款后最终未通过退费金额"
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm_b).text = "¥" + NumberUtils.formatPrice(baseDatas.refund_b)
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm_d).text = baseDatas.addition
            }

            "xshs-ms" -> {
                findViewById<LinearLayout>(R.id.lin_xshs_bm).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_a).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_b).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_c).visibility = View.GONE
                findViewById<ImageView>(R.id.img_refound_b).visibility = View.GONE
                findViewById<ImageView>(R.id.img_refound_c).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_refound_a).text = "面试未通过退费金额"
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm).text = "¥" + NumberUtils.formatPrice(baseDatas.refund_a)
                findViewById<TextView>(R.id.tv_refound_b).text = "缴纳尾款后最终未通过退费金额"
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm_b).text = "¥" + NumberUtils.formatPrice(baseDatas.refund_b)
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm_d).text = baseDatas.addition
            }

            "xsht-bm" -> {
                findViewById<LinearLayout>(R.id.lin_xshs_bm).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_a).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_b).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_c).visibility = View.GONE
                findViewById<ImageView>(R.id.img_refound_b).visibility = View.GONE
                findViewById<ImageView>(R.id.img_refound_c).visibility = View.VISIBLE
                // xsht-bm also hides the fillMoney row that changeType made visible in the common
                // template.
                findViewById<LinearLayout>(R.id.lin_class_fillMoney).visibility = View.GONE
                findViewById<TextView>(R.id.tv_refound_a).text = "笔试未通过退费金额"
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm).text = "¥" + NumberUtils.formatPrice(baseDatas.refund_a)
                findViewById<TextView>(R.id.tv_refound_b).text = "进面后面试未通过退费金额"
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm_b).text = "¥" + NumberUtils.formatPrice(baseDatas.refund_b)
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm_d).text = baseDatas.addition
            }

            "xsht-bs" -> {
                findViewById<LinearLayout>(R.id.lin_xshs_bm).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_a).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_b).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_refound_c).visibility = View.GONE
                findViewById<ImageView>(R.id.img_refound_b).visibility = View.GONE
                findViewById<ImageView>(R.id.img_refound_a).visibility = View.GONE
                findViewById<TextView>(R.id.tv_refound_a).text = "笔试未通过退费金额"
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm).text = "¥" + NumberUtils.formatPrice(baseDatas.refund_a)
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm_d).text = baseDatas.addition
            }

            "xsht-ms" -> {
                findViewById<LinearLayout>(R.id.lin_xshs_bm).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_a).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_refound_b).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_refound_c).visibility = View.GONE
                findViewById<ImageView>(R.id.img_refound_b).visibility = View.GONE
                findViewById<ImageView>(R.id.img_refound_a).visibility = View.GONE
                findViewById<TextView>(R.id.tv_refound_a).text = "面试未通过退费金额"
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm).text = "¥" + NumberUtils.formatPrice(baseDatas.refund_a)
                findViewById<TextView>(R.id.tv_class_refund_xshs_bm_d).text = baseDatas.addition
            }

        }


        // Status 4 replaces the combined ID-card editor with separate name, sex and number
        // editors. The listeners are attached again on every redraw, replacing the earlier ones.
        if (baseDatas.status == 4) {
            findViewById<LinearLayout>(R.id.ll_id_card_container).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.jiao_name).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.jiao_sex).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.jiao_sfz).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_name).setOnClickListener {
                ChangeAgreementActivity.startAction(this, "真实姓名", 1, mAgreementData?.names, REQUEST_CODE_FOR_NAME)
            }
            findViewById<LinearLayout>(R.id.ll_sex).setOnClickListener {
                ChangeAgreementActivity.startAction(this, "性别", 9, mAgreementData?.sex, REQUEST_CODE_FOR_SEX)
            }
            findViewById<LinearLayout>(R.id.ll_sfz).setOnClickListener {
                ChangeAgreementActivity.startAction(this, "身份证号", 1, mAgreementData?.cardNo, REQUEST_CODE_FOR_SFZ)
            }
        }

    }

    /**
     * Switches between the education-improvement template (mIsEduImprove 1) and the common
     * template. The chosen one is filled from the same agreement fields, which carry different
     * meanings in each.
     */
    private fun changeType(baseDatas: ClassAgreementBean.AgrBean) {
        //根据类型改模板
        if (mIsEduImprove == 1) {
            // In this template ticketNo, unit, jobs and record fill the payment, level, school and
            // improvement-type rows.
            LGUtil.v("学历提升！")
            findViewById<LinearLayout>(R.id.ll_common_template).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_edu_improve_template).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lin_class_fillMoney).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lin_class_paidIn).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_education_container).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_major_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pay_mode).text = baseDatas.ticketNo
            findViewById<TextView>(R.id.tv_level).text = baseDatas.unit
            findViewById<TextView>(R.id.tv_new_school).text = baseDatas.jobs
            findViewById<TextView>(R.id.tv_improve_type).text = baseDatas.record
            // Recruit and ranking are shown as first- and second-year values, with null shown as
            // empty. For example, 3000 and 2000 give "第一学年:3000,第二学年:2000".
            findViewById<TextView>(R.id.tv_pay_rate).text = "第一学年:${baseDatas.recruit ?: ""},第二学年:${baseDatas.ranking ?: ""}"
            findViewById<TextView>(R.id.tv_xueli_title).text = "当前学历"
            findViewById<TextView>(R.id.tv_zhuanye_title).text = "当前专业"
            findViewById<TextView>(R.id.tv_need_hotel_title).text = "毕业证协议退费金额"



            findViewById<TextView>(R.id.tv_trainingTime).text = baseDatas.trainingTime

            findViewById<TextView>(R.id.tv_trainingPrice).text = baseDatas.entryFee

            findViewById<TextView>(R.id.tv_refund_b_Price).text = "¥" + NumberUtils.formatPrice(baseDatas.refund_b)

            findViewById<TextView>(R.id.tv_trainingZiGe).text = baseDatas.degreeFee

            findViewById<TextView>(R.id.tv_trainingSta).text = baseDatas.degreeFeeOk

            findViewById<TextView>(R.id.tv_other_gree).text = baseDatas.examScorePoor
        } else {
            // The common template shows the fee rows that the education template hides.
            findViewById<LinearLayout>(R.id.ll_common_template).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_edu_improve_template).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lin_class_fillMoney).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lin_class_paidIn).visibility = View.VISIBLE
            if (baseDatas.ticketNo.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_test_id).text = ""
            } else {
                findViewById<TextView>(R.id.tv_test_id).text = baseDatas.ticketNo
            }
            if (baseDatas.unit.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_unit).text = ""
            } else {
                findViewById<TextView>(R.id.tv_unit).text = baseDatas.unit
            }
            if (baseDatas.jobs.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_position).text = ""
            } else {
                findViewById<TextView>(R.id.tv_position).text = baseDatas.jobs
            }
            if (baseDatas.record.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_score).text = ""
            } else {
                findViewById<TextView>(R.id.tv_score).text = baseDatas.record
            }
            if (baseDatas.examScorePoor.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_fenCai).text = ""
            } else {
                findViewById<TextView>(R.id.tv_fenCai).text = baseDatas.examScorePoor
            }
            // Rank text appears only when both parts are non-blank. For example, recruit 5 and
            // ranking 2 give "招5 第2".
            if (!baseDatas.recruit.isNullOrBlank()) {
                if (!baseDatas.ranking.isNullOrBlank()) {
                    findViewById<TextView>(R.id.tv_rank).text = "招" + baseDatas.recruit + " 第" + baseDatas.ranking
                } else {
                    findViewById<TextView>(R.id.tv_rank).text = ""
                }
            } else {
                findViewById<TextView>(R.id.tv_rank).text = ""
            }


            if (mIsEduImprove == 1) {
                findViewById<LinearLayout>(R.id.ll_major_container).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_education_container).visibility = View.VISIBLE
            }

            // jsTpl relabels unit and position and hides the gap, education, major, score and rank
            // rows.
            if (mIsEduImprove == 2) {
                findViewById<TextView>(R.id.tv_unit_title).text = "报考地区"
                findViewById<TextView>(R.id.tv_position_title).text = "报考学段学科"
                findViewById<LinearLayout>(R.id.ll_fenCai_container).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_education_container).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_major_container).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_score_container).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_rank_container).visibility = View.GONE
            }

            // Template 3 hides the same rows as jsTpl but keeps the default titles.
            if (mIsEduImprove == 3) {
                findViewById<LinearLayout>(R.id.ll_fenCai_container).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_education_container).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_major_container).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_score_container).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_rank_container).visibility = View.GONE
            }
        }


    }

    /**
     * Posts every agreement field, sending null values as empty strings. Course agreements go to
     * the course endpoint with the user id added, and class agreements go to the class endpoint.
     * On success the screen closes.
     */
    private fun saveUserAgreement(baseDatas: ClassAgreementBean.AgrBean) {
        val url: String
        val params = HashMap<String, String>()
        params["agreementId"] = baseDatas.id.toString()
        params["names"] = baseDatas.names ?: ""
        params["sex"] = baseDatas.sex ?: ""
        params["ticketNo"] = baseDatas.ticketNo ?: ""
        params["cardNo"] = baseDatas.cardNo ?: ""
        params["unit"] = baseDatas.unit ?: ""
        params["jobs"] = baseDatas.jobs ?: ""
        params["record"] = baseDatas.record ?: ""
        params["ranking"] = baseDatas.ranking ?: ""
        params["recruit"] = baseDatas.recruit ?: ""
        // payType is an Int, so it is always sent, as its decimal string.
        params["payType"] = baseDatas.payType.toString()
        params["accountName"] = baseDatas.accountName ?: ""
        params["accountNo"] = baseDatas.accountNo ?: ""
        params["accountRemark"] = baseDatas.accountRemark ?: ""
        params["signature"] = baseDatas.signature ?: ""
        params["phone"] = baseDatas.phone ?: ""
        // Ids are sent only when positive, so a zero id leaves the parameter out altogether.
        if (baseDatas.studentId > 0) {
            params["studentId"] = baseDatas.studentId.toString()
        }
        if (baseDatas.courseId > 0) {
            params["courseId"] = baseDatas.courseId.toString()
        }
        if (baseDatas.orderId > 0) {
            params["orderId"] = baseDatas.orderId.toString()
        }
        params["examScorePoor"] = baseDatas.examScorePoor ?: ""
        params["sfzzImg"] = baseDatas.sfzzImg ?: ""
        params["sfzfImg"] = baseDatas.sfzfImg ?: ""
        params["education"] = baseDatas.education ?: ""
        params["major"] = baseDatas.major ?: ""
        if (mType == 1) {
            url = Address.SAVE_USER_COURSE_AGREEMENT
            params["userId"] = SpUtils.getUserId().toString()
        } else {
            url = Address.SAVE_USER_AGREEMENT
        }
        val request = OkGo.post<PublicBean<Any>>(url)
        request.params(params)
        request.execute(object : SimpleJsonCallback<PublicBean<Any>, ClassAgreementActivity>(this) {
            override fun onResult(result: PublicBean<Any>) {
                // Only an explicit success flag closes the screen; any other reply keeps the form
                // open with its edits.
                if (result.success) {
                    ToastUtils.showToast("保存成功")
                    finish()
                } else {
                    ToastUtils.showToast("网络错误")
                }
            }

            override fun afterError() {
                ToastUtils.showToast("网络错误")
            }
        })
    }

    /**
     * Asks the server to verify the name and ID number. saveUserAgreement runs only on success,
     * and it reads mAgreementData at that moment.
     */
    private fun checkImage(name: String, idCardNo: String) {
        val request:PostRequest<PublicBean<Any>> = OkGo.post(Address.USER_ID_CARD_IMAGE_CHECK)
        request.params("name", name)
        request.params("cardNo", idCardNo)
        request.execute(object : SimpleJsonCallback<PublicBean<Any>, ClassAgreementActivity>(this) {

            override fun onResult(result: PublicBean<Any>) {
                // Uses mAgreementData at reply time, so edits made while the check is pending are
                // included in the save.
                if (result.success) {
                    saveUserAgreement(mAgreementData!!)
                } else {
                    ToastUtils.showLongToast("实名认证不通过，请联系销售人员处理！")
                }

            }

            override fun afterError() {
                ToastUtils.showToast("网络错误")
            }
        })
    }

    /**
     * Intent keys and editor request codes. Each code from 100 to 116 maps to one field in
     * onActivityResult.
     */
    companion object {

        const val KEY_STUDENT_ID = "KEY_STUDENT_ID"
        const val KEY_STUDENT_TYPE = "KEY_STUDENT_TYPE"
        const val KEY_IS_AGR = "KEY_IS_AGR"

        /**
         * Both keys must carry non-empty text for onCreate to enter direct PDF mode.
         */
        const val KEY_PDF_URL = "KEY_PDF_URL"
        const val KEY_PDF_NAME = "KEY_PDF_NAME"

        const val REQUEST_CODE_FOR_ID_CARD = 100
        const val REQUEST_CODE_FOR_PHONE_NUMBER = 101
        const val REQUEST_CODE_FOR_TEST_ID = 102
        const val REQUEST_CODE_FOR_UNIT = 103
        const val REQUEST_CODE_FOR_POSITION = 104
        const val REQUEST_CODE_FOR_SCORE = 105
        const val REQUEST_CODE_FOR_RANK = 106
        const val REQUEST_CODE_FOR_REFUND_TYPE = 107
        const val REQUEST_CODE_FOR_REFUND_NAME = 108
        const val REQUEST_CODE_FOR_REFUND_ID = 109
        const val REQUEST_CODE_FOR_REFUND_BANK = 110
        const val REQUEST_CODE_FOR_EDUCATION = 111
        const val REQUEST_CODE_FOR_MAJOR = 112
        const val REQUEST_CODE_FOR_NAME = 113
        const val REQUEST_CODE_FOR_SEX = 114
        const val REQUEST_CODE_FOR_SFZ = 115
        const val REQUEST_CODE_FEN_CA = 116

        /**
         * Class agreement launch with isAgr. KEY_STUDENT_TYPE is not set, so mType is 0 unless
         * type is 99.
         */
        fun startAction(context: Context?, studentId: Int, isAgr: Int, type: Int) {
            val intent = Intent(context, ClassAgreementActivity::class.java)
            intent.putExtra(KEY_STUDENT_ID, studentId)
            intent.putExtra(KEY_IS_AGR, isAgr)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }

        /**
         * Course agreement launch. KEY_STUDENT_TYPE 1 selects the course endpoints, and orderId
         * travels under KEY_STUDENT_ID.
         */
        fun startAction(context: Context?, orderId: Int, type: Int) {
            val intent = Intent(context, ClassAgreementActivity::class.java)
            intent.putExtra(KEY_STUDENT_ID, orderId)
            intent.putExtra(KEY_STUDENT_TYPE, 1)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }

        /**
         * Direct PDF launch. With a non-empty URL and name, onCreate downloads at once and never
         * reads the id or type extras.
         */
        fun startAction(context: Context?, orderId: Int, pdfUrl: String, pdfName: String, type: Int) {
            val intent = Intent(context, ClassAgreementActivity::class.java)
            intent.putExtra(KEY_STUDENT_ID, orderId)
            intent.putExtra(KEY_PDF_URL, pdfUrl)
            intent.putExtra(KEY_PDF_NAME, pdfName)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }

        /**
         * Same as the PDF launch above, but it also carries isAgr. When either PDF extra is empty,
         * the form path uses these class parameters instead.
         */
        fun startAction(context: Context?, studentId: Int, isAgr: Int, pdfUrl: String, pdfName: String, type: Int) {
            val intent = Intent(context, ClassAgreementActivity::class.java)
            intent.putExtra(KEY_STUDENT_ID, studentId)
            intent.putExtra(KEY_IS_AGR, isAgr)
            intent.putExtra(KEY_PDF_URL, pdfUrl)
            intent.putExtra(KEY_PDF_NAME, pdfName)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }
    }
}
