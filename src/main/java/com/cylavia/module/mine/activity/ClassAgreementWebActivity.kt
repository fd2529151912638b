/*
 * Shows a course agreement web page and, once the user ticks the checkbox and taps the confirm
 * button, stores acceptance in SpUtils under a key of the form isAgr_studentId, then opens
 * ClassAgreementActivity. Every time the screen resumes, unless isAgr is 100, it asks the server
 * for the agreement. If the server reports a PDF or an agreement status of 5, 8 or 9, it hands the
 * cleaned PDF URL and file name to ClassAgreementActivity and closes itself. Callers pass the URL,
 * title, student id, isAgr and type as Intent extras through startAction.
 */
package com.cylavia.module.mine.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.pritanex.bean.Model
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.WebActivity
import com.cylavia.model.ClassAgreementBean
import com.cylavia.net.SimpleJsonCallback

/** 课程协议 H5 webview
 */
class ClassAgreementWebActivity : WebActivity() {

    /**
     * A missing "url" extra gives an empty string rather than null.
     */
    override fun loadUrl(): String = intent.getStringExtra("url") ?: ""


    override fun setWeb(): WebView = findViewById(R.id.wb_content)

    private var mStudentId = 0
    var type = 0
    private var mIsArg = 1

    /**
     * Reads the extras startAction wrote; the defaults (0, 0, 1) apply when a key is absent.
     */
    override fun initView() {
        val title = intent.getStringExtra("title")
        mStudentId = intent.getIntExtra(KEY_STUDENT_ID, 0)
        type = intent.getIntExtra("type", 0)
        mIsArg = intent.getIntExtra(KEY_IS_AGR, 1)

        // Only the exact title "抽奖" hides the title bar; a null or empty title leaves the bar as
        // the layout defines it.
        if (title == "抽奖") {
            findViewById<FrameLayout>(R.id.frame_title).visibility = View.GONE
        } else if (null != title && title.isNotEmpty()) {
            findViewById<FrameLayout>(R.id.frame_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).text = title
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.web_ag_go).setOnClickListener {
            if (findViewById<CheckBox>(R.id.web_ag_check).isChecked) {
                // Example: mIsArg 1 and student 42 give the key "1_42".
                SpUtils.putFagr(mIsArg.toString() +"_"+ mStudentId,true)
                finish()
                ClassAgreementActivity.startAction(this, mStudentId,mIsArg, type)
            } else {
                ToastUtils.showToast("请勾选已阅读协议！")
            }
        }

    }

    /**
     * The query runs on every resume, not just the first, so returning to this screen can still
     * redirect away from it.
     */
    override fun onResume() {
        super.onResume()
        if (mIsArg != 100) {
            getAgreementData(mStudentId, mIsArg,type)
        }
    }

    /**
     * 判断什么情况去展示电子协议的UrL ,
     * ispdf==1和pdfUrl不为空，或者agr中的status=5/8/9时，则展示电子协议的URL
     * 传递去掉参数的pdfUrl； 截取最后一段用来下载使用
     * */
    private fun getAgreementData(studentId: Int, isArgType:Int,type:Int) {
        OkGo.post<Model<ClassAgreementBean>>(Address.QUERY_CLASS_AGREEMENT)
                .params("studentId", studentId)
                .params("uid", SpUtils.getUserId())
                .params("App-Version", SpUtils.getAppVersionName(baseContext))
                .params("sign", SpUtils.getUserSign())
                .params("isAgr", isArgType)
                .execute(object : SimpleJsonCallback<Model<ClassAgreementBean>, ClassAgreementWebActivity>(this) {
                    override fun onResult(result: Model<ClassAgreementBean>) {
                        // A response without an entity is ignored and the web page stays.
                        var bean = result.entity ?: return
                        // && binds tighter than ||, so the status test applies only when agr is
                        // non-null; either branch alone is enough.
                        if ((bean.ispdf == 1 && !bean.pdfUrl.isNullOrBlank()) ||
                                (bean.agr != null) && (bean.agr?.status == 5 || bean.agr?.status == 8 || bean.agr?.status == 9)) {
                            //展示电子协议URl
                            LGUtil.v("AA" + bean.pdfUrl)
                            // The URL is cut just before its last "?" to drop query parameters; a
                            // URL without "?" is kept whole, and a null pdfUrl becomes empty,
                            // which is possible when only the status branch matched.
                            val pdfUrl = (bean.pdfUrl ?: "").substringBeforeLast("?")
                            LGUtil.v("----" + pdfUrl)
                            // Example: ".../x/a.pdf?t=1" becomes ".../x/a.pdf" and then "a.pdf".
                            // With no "/" the index is -1, so the whole string is kept.
                            val taskName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1)
                            ClassAgreementActivity.startAction(this@ClassAgreementWebActivity, studentId, isArgType,pdfUrl, taskName,type)
                            finish()
                        }
                    }

                    // On failure only a toast appears; the page is not closed or retried.
                    override fun afterError() {
                        ToastUtils.showToast("网络错误")
                    }
                })
    }

    override fun getView(): Int = R.layout.activity_web_class_agreement


    companion object {
        const val KEY_STUDENT_ID = "KEY_STUDENT_ID"
        const val KEY_IS_AGR = "KEY_IS_AGR"

        /**
         * A null context means nothing is started. The extra keys must match the ones initView
         * reads.
         */
        fun startAction(context: Context?, url: String, title: String,studentId:Int, isAgr:Int,type: Int) {
            val intent = Intent(context, ClassAgreementWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            intent.putExtra(KEY_STUDENT_ID, studentId)
            intent.putExtra(KEY_IS_AGR, isAgr)
            context?.startActivity(intent)
        }
    }
}
