/*
 * Carries out the payment screen's network requests and payment SDK calls, and reports each
 * outcome back to the owning delegate through its callback methods. Each request is an OkGo POST
 * whose LoaderNetCallBacks turns a missing entity or success=false into the delegate's failure
 * callback, carrying the server message. The two params requests also log an analytics event when
 * they fail. The WeChat API and request objects exist only after initWeChatPay, which the delegate
 * calls only when WeChat is enabled. Alipay runs on a worker thread, and its result comes back
 * through a Handler that shows a toast.
 */
package com.pritanex.ui.interview_start_test

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pritanex.bean.AliPayBean
import com.pritanex.bean.InterviewCorrectOrderBean
import com.pritanex.bean.Model
import com.pritanex.bean.PayResult
import com.pritanex.bean.VerifyBean
import com.pritanex.bean.WeChatPayBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.umeng.analytics.MobclickAgent
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import java.util.HashMap

class InterviewTestPayPresenter(private val delegate: InterviewTestPayDelegate) {

    private var mWeChatReq: PayReq? = null
    private var mWeChatMsgApi: IWXAPI? = null

    private val SDK_ALIPAY_FLAG = 1

    /**
     * The no-arg Handler binds to the Looper of the thread that builds the presenter, so the
     * result toast runs there instead of on the worker thread that sent the message.
     */
    private val mAliPayHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_ALIPAY_FLAG) {
                // msg.obj holds the string returned by PayTask.pay in callAliPay.
                val payResult = PayResult(msg.obj as String)
                val resultStatus = payResult.resultStatus
                if (TextUtils.equals(resultStatus, "9000")) {//支付成功
                    ToastUtils.showToast("支付成功")
                } else if (TextUtils.equals(resultStatus, "8000")) {//等待确认
                    ToastUtils.showToast("等待确认")
                } else {//支付失败
                    ToastUtils.showToast("支付取消")
                }
            }
        }
    }

    fun createOrder(userId: Int, commodityType: Int) {
        OkGo.post<Model<InterviewCorrectOrderBean>>(TestAddress.CREATE_INTERVIEW_CORRECT_ORDER)
                .params("userId", userId)
                .params("commodityType", commodityType)
                .params("teaRecruitDiscussId", 0)
                .params("recordId", 0)
                .execute(object : LoaderNetCallBacks<Model<InterviewCorrectOrderBean>>(delegate, true) {

                    override fun onResult(result: Model<InterviewCorrectOrderBean>) {
                        val data = result.entity
                        // A success flag with a null entity is treated as a failure, so
                        // onCreateOrderSuccess never receives null.
                        if (result.success && data != null) {
                            delegate.onCreateOrderSuccess(data)
                        } else {
                            delegate.onCreateOrderFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<InterviewCorrectOrderBean>>?) {
                        delegate.onCreateOrderFail("网络错误")
                    }
                })
    }

    fun getAliPayParams(orderId: Int) {
        OkGo.post<Model<AliPayBean>>(TestAddress.GET_ALI_PAY_PARAMS)
                .params("orderId", orderId)
                .params("payFrom", "Android")
                .execute(object : LoaderNetCallBacks<Model<AliPayBean>>(delegate, true) {

                    override fun onResult(result: Model<AliPayBean>) {
                        val data = result.entity
                        if (result.success && data != null) {
                            delegate.onGetAliPayParamsSuccess(data)
                        } else {
                            // The server message is shown to the user and also logged as an
                            // analytics event.
                            delegate.onGetPayParamsFail(result.message)
                            val map = HashMap<String, String>()
                            map["message"] = result.message
                            MobclickAgent.onEvent(delegate.context, "10P", map)
                        }
                    }

                    override fun onError(response: Response<Model<AliPayBean>>?) {
                        // With a parsed error body, its message is shown and logged. With none, a
                        // fixed network error text is shown and no event is logged.
                        if (response?.body() != null) {
                            delegate.onGetPayParamsFail(response.body().message)
                            val map = HashMap<String, String>()
                            map["message"] = response.body().message
                            MobclickAgent.onEvent(delegate.context, "10P", map)
                        } else {
                            delegate.onGetPayParamsFail("网络错误")
                        }
                    }
                })
    }

    fun getWeChatPayParams(orderId: Int) {
        OkGo.post<Model<WeChatPayBean>>(TestAddress.GET_WE_CHAT_PAY_PARAMS)
                .params("orderId", orderId)
                .params("payFrom", "Android")
                .execute(object : LoaderNetCallBacks<Model<WeChatPayBean>>(delegate, true) {

                    override fun onResult(result: Model<WeChatPayBean>) {
                        val data = result.entity
                        if (result.success && data != null) {
                            delegate.onGetWeChatPayParamsSuccess(data)
                        } else {
                            delegate.onGetPayParamsFail(result.message)
                            val map = HashMap<String, String>()
                            map["message"] = result.message
                            MobclickAgent.onEvent(delegate.context, "10P", map)
                        }
                    }

                    override fun onError(response: Response<Model<WeChatPayBean>>?) {
                        // Same failure handling as the Alipay params request: the body message is
                        // shown and logged when present, otherwise a fixed network error text is
                        // shown.
                        if (response?.body() != null) {
                            delegate.onGetPayParamsFail(response.body().message)
                            val map = HashMap<String, String>()
                            map["message"] = response.body().message
                            MobclickAgent.onEvent(delegate.context, "10P", map)
                        } else {
                            delegate.onGetPayParamsFail("网络错误")
                        }
                    }
                })
    }

    fun getPayType() {
        OkGo.post<Model<VerifyBean>>(TestAddress.WEBSITE_VERIFY_LIST)
                .execute(object : LoaderNetCallBacks<Model<VerifyBean>>(delegate, true) {

                    // Only onResult is overridden, so transport errors here go to
                    // LoaderNetCallBacks' own handling and not to onGetPayTypeFail.
                    override fun onResult(result: Model<VerifyBean>) {
                        val data = result.entity
                        if (result.success && data != null) {
                            // Only the exact string "ON" enables a channel; any other value,
                            // including null, counts as off.
                            val isAliPayOpen = data.verifyAlipay == "ON"
                            val isWeChatPayOpen = data.verifywx == "ON"
                            // The Ali callback must run before the WeChat one, because both WeChat
                            // callbacks read the visibility of the Alipay row.
                            if (isAliPayOpen) {
                                delegate.onAliPaySuccess()
                            } else {
                                delegate.onAliPayFail()
                            }
                            if (isWeChatPayOpen) {
                                delegate.onWeChatPaySuccess()
                            } else {
                                delegate.onWeChatPayFail()
                            }
                        } else {
                            delegate.onGetPayTypeFail()
                        }
                    }
                })
    }

    fun initWeChatPay() {
        // Both objects stay null until this runs. Without it, the safe calls in callWeChatPay all
        // skip and no request is sent.
        mWeChatMsgApi = WXAPIFactory.createWXAPI(delegate.context, null)
        mWeChatReq = PayReq()
    }

    fun callWeChatPay(payParams: WeChatPayBean) {
        ThreadUtils.runOnSubThread {
            mWeChatReq?.appId = payParams.appid
            mWeChatReq?.partnerId = payParams.partnerid
            mWeChatReq?.prepayId = payParams.prepayid
            // The WeChat pay SDK requires this fixed package value.
            mWeChatReq?.packageValue = "Sign=WXPay"
            mWeChatReq?.nonceStr = payParams.noncestr
            mWeChatReq?.timeStamp = payParams.timestamp
            mWeChatReq?.sign = payParams.sign
            // The app id from the server is registered before sendReq so the request goes out
            // under that id.
            mWeChatMsgApi?.registerApp(payParams.appid)
            mWeChatMsgApi?.sendReq(mWeChatReq)
        }
    }

    fun callAliPay(payParams: AliPayBean) {
        ThreadUtils.runOnSubThread {
            // PayTask.pay blocks until the Alipay flow ends, so it runs on a worker thread. Its
            // result string is posted to mAliPayHandler to show the toast.
            val alipay = PayTask(delegate.activity)
            val result = alipay.pay(payParams.parameter, true)

            val msg = Message()
            msg.what = SDK_ALIPAY_FLAG
            msg.obj = result
            mAliPayHandler.sendMessage(msg)
        }
    }

}
