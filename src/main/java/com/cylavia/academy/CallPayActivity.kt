/*
 * Opened through startAction, whose extras onCreate reads back into the payment beans, the pay
 * type and the class type. onCreate shows a row for each channel that has data, preselects one
 * with choosePayType, and wires the confirm button to callAliPay or callWeChatPay according to
 * mPayType, the choice that choosePayType writes. callAliPay runs the Alipay task on a worker
 * thread and posts its answer to onAliPayResult on the main thread. callWeChatPay builds a PayReq
 * from the WeChat bean and hands it to the WeChat app. Within this class, only a 9000 Alipay
 * status leads to onPaid.
 */
package com.cylavia.academy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.alipay.sdk.app.PayTask
import com.pritanex.bean.AliPayBean
import com.pritanex.bean.PayResult
import com.pritanex.bean.ThirdPartyPayBean
import com.pritanex.bean.WeChatPayBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseListBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.view.CustomPayTipDialog
import cpm.nzh.core.manager.ActivityStack
import kotlinx.android.synthetic.main.activity_call_pay.*

/**
 * Pay-method chooser: shows the channels the order's payment data allows (Alipay, plain or joinpay,
 * and WeChat), hands the payment to the chosen app, and counts the purchase only when that app
 * answers paid.
 */
class CallPayActivity : BaseActivity() {

    companion object {
        /** payType: 0 Alipay, 1 WeChat. classType 0 is a course order, 1 a written-test class, else an interview class. */
        fun startAction(context: Context, thirdPartyPayBean: ThirdPartyPayBean?, payType: Int, classType: Int,
                        courseList: ArrayList<CourseListBean.CourseMergeListBean>?, classId: Int, isQuestionnaire: Int,
                        aliPayBean: AliPayBean?, weChatPayBean: WeChatPayBean?) {
            // The extra keys must match those onCreate reads, and the beans travel as Serializable
            // extras.
            val intent = Intent(context, CallPayActivity::class.java)
            intent.putExtra("thirdPartyPayBean", thirdPartyPayBean)
            intent.putExtra("payType", payType)
            intent.putExtra("classType", classType)
            intent.putExtra("courseList", courseList)
            intent.putExtra("classId", classId)
            intent.putExtra("isQuestionnaire", isQuestionnaire)
            intent.putExtra("aliPayBean", aliPayBean)
            intent.putExtra("weChatPayBean", weChatPayBean)
            context.startActivity(intent)
        }
    }

    private var mThirdPartyPayBean: ThirdPartyPayBean? = null
    private var mAliPayBean: AliPayBean? = null
    private var mWeChatPayBean: WeChatPayBean? = null
    private var mPayType = 0
    private var mClassType = 0
    // True while a payment app has the order, so a second tap cannot start another payment.
    private var mIsPaying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_pay)
        // A missing extra gives null, which the visibility checks below treat as an unavailable
        // channel.
        mThirdPartyPayBean = intent.getSerializableExtra("thirdPartyPayBean") as ThirdPartyPayBean?
        mAliPayBean = intent.getSerializableExtra("aliPayBean") as AliPayBean?
        mWeChatPayBean = intent.getSerializableExtra("weChatPayBean") as WeChatPayBean?
        mPayType = intent.getIntExtra("payType", 0)
        mClassType = intent.getIntExtra("classType", 0)

        tl_title.setOnBackClickListener { finish() }
        // Only channels with payment data from the server are offered.
        ll_ali_pay.visibility = if (getAliPayOrderInfo().isNullOrEmpty()) View.GONE else View.VISIBLE
        ll_wechat_pay.visibility = if (mWeChatPayBean == null) View.GONE else View.VISIBLE
        // With no usable channel, the page shows the error tip and closes; the return keeps the
        // listeners below from being set on a finishing page.
        if (ll_ali_pay.visibility == View.GONE && ll_wechat_pay.visibility == View.GONE) {
            CommonUtils.showErrorTip("支付信息错误")
            finish()
            return
        }
        // && binds before ||, so WeChat is chosen when it was asked for and is shown, or whenever
        // Alipay is hidden (WeChat is then shown, because both hidden already returned above).
        // Example: payType 1 with no WeChat bean but an Alipay string gives choosePayType(0).
        if (mPayType == 1 && ll_wechat_pay.visibility == View.VISIBLE || ll_ali_pay.visibility == View.GONE) {
            choosePayType(1)
        } else {
            choosePayType(0)
        }
        ll_ali_pay.setOnClickListener { choosePayType(0) }
        ll_wechat_pay.setOnClickListener { choosePayType(1) }
        tv_confirm_pay.setOnClickListener {
            // A second tap while an Alipay payment runs does nothing until onAliPayResult clears
            // the flag.
            if (mIsPaying) return@setOnClickListener
            if (mPayType == 0) callAliPay() else callWeChatPay()
        }
    }

    private fun choosePayType(payType: Int) {
        mPayType = payType
        // Both marks are set on every call, so exactly one row looks selected.
        iv_alipay_select.setImageResource(if (payType == 0) R.mipmap.choose_mark else R.drawable.unchoose_mark)
        iv_wechat_pay_select.setImageResource(if (payType == 1) R.mipmap.choose_mark else R.drawable.unchoose_mark)
    }

    /** The Alipay order string: the joinpay payment string, else the plain Alipay parameters. */
    private fun getAliPayOrderInfo(): String? {
        val payUrl = mThirdPartyPayBean?.payUrl
        // An empty payUrl counts as absent: payUrl "" with parameter "a=1" gives "a=1". With both
        // missing the result is null, and the Alipay row is hidden.
        return if (!payUrl.isNullOrEmpty()) payUrl else mAliPayBean?.parameter
    }

    private fun callAliPay() {
        // Without an order string nothing starts, and mIsPaying stays false.
        val orderInfo = getAliPayOrderInfo() ?: return
        mIsPaying = true
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread.
        ThreadUtils.runOnSubThread {
            val result = PayTask(this@CallPayActivity).pay(orderInfo, true)
            // The result is handled on the main looper because onAliPayResult touches the UI.
            Handler(Looper.getMainLooper()).post { onAliPayResult(PayResult(result)) }
        }
    }

    private fun onAliPayResult(payResult: PayResult) {
        // Cleared before anything else, so the confirm button works again whatever the outcome.
        mIsPaying = false
        if (isFinishing) return
        when (payResult.resultStatus) {
            "9000" -> onPaid()
            // 8000: the payment awaits Alipay's confirmation; it is not counted as paid.
            "8000" -> CommonUtils.showToast("等待确认")
            else -> CommonUtils.showToast("支付未完成")
        }
    }

    private fun callWeChatPay() {
        val params = mWeChatPayBean ?: return
        // The API object is created without an app id and is registered with the order's appid
        // just before the request is sent.
        val api = WXAPIFactory.createWXAPI(this, null)
        // Without the WeChat app installed, only the toast appears and no request is built.
        if (!api.isWXAppInstalled) {
            CommonUtils.showToast("请安装微信")
            return
        }
        val req = PayReq()
        req.appId = params.appid
        req.partnerId = params.partnerid
        req.prepayId = params.prepayid
        req.packageValue = "Sign=WXPay"
        req.nonceStr = params.noncestr
        req.timeStamp = params.timestamp
        req.sign = params.sign
        api.registerApp(params.appid)
        // WeChat answers the payment to its own result page; a request it refuses is unpaid.
        if (!api.sendReq(req)) {
            CommonUtils.showToast("支付未完成")
        }
    }

    /**
     * A paid order: the tip dialog (its dismiss tells the home page to refresh) and then every page
     * but the home page closes.
     */
    private fun onPaid() {
        // classType 0 and 1 pick the course and written-test dialogs; any other value, e.g. 2,
        // picks the interview-class dialog.
        val type = when (mClassType) {
            0 -> CustomPayTipDialog.TYPE_COURSE
            1 -> CustomPayTipDialog.TYPE_WRITE_CLASS
            else -> CustomPayTipDialog.TYPE_INTERVIEW_CLASS
        }
        val dialog = CustomPayTipDialog(this, type)
        // Both buttons only dismiss, so every way of closing the dialog ends in the dismiss
        // listener below.
        dialog.setOnBtnClickListener(object : CustomPayTipDialog.OnBtnClickListener {
            override fun onSubmitClick() {
                dialog.dismiss()
            }

            override fun onCancelClick() {
                dialog.dismiss()
            }
        })
        dialog.setOnDismissListener {
            ActivityStack.getInstance().stack.filterNot { it is HomeActivity }.forEach { it.finish() }
            // Closes this page in any case, after the other non-home pages have been finished.
            finish()
        }
        dialog.show()
    }
}
