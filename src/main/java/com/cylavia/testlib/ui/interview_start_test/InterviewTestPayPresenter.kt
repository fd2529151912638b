/*
 * Does the network and payment work for InterviewTestPayDelegate and turns each result into one of
 * the delegate's success or failure callbacks. Each request goes through OkGo with a
 * LoaderNetCallBacks bound to the delegate. The calls run in order: getPayType, then createOrder,
 * then getAliPayParams or getWeChatPayParams, then callAliPay or callWeChatPay. The WeChat API and
 * request object are shared state: initWeChatPay creates them and callWeChatPay fills them in.
 * Alipay's pay call runs through ThreadUtils.runOnSubThread, and its result string comes back
 * through mAliPayHandler, which turns the status into a toast.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.os.Handler
import android.os.Message
import android.text.TextUtils

import com.alipay.sdk.app.PayTask
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.AliPayBean
import com.cylavia.testlib.bean.InterviewCorrectOrderBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PayResult
import com.pritanex.bean.VerifyBean
import com.cylavia.testlib.bean.WeChatPayBean
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class InterviewTestPayPresenter(private val delegate: InterviewTestPayDelegate) {
    /**
     * Both stay null until initWeChatPay runs, which happens only when the WeChat option is
     * reported on.
     */
    private var mWeChatMsgApi: IWXAPI? = null
    private var mWeChatReq: PayReq? = null

    private val SDK_ALIPAY_FLAG = 1
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the presenter, which is the delegate's initData.
     */
    private val mAliPayHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Only messages tagged SDK_ALIPAY_FLAG are handled; the status string picks one of
            // three toasts, and every status other than "9000" and "8000" falls into the last one.
            if (msg.what == SDK_ALIPAY_FLAG) {
                val result = PayResult(msg.obj as String)
                val resultStatus = result.resultStatus

                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showToast("支付成功")
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtils.showToast("等待确认")
                } else {
                    ToastUtils.showToast("支付取消")
                }
            }
        }
    }

    /**
     * A reply counts as success only when success is true and entity is non-null; otherwise the
     * server message goes to onCreateOrderFail, and a transport error becomes a fixed message.
     */
    fun createOrder(userId: Int, commodityType: Int) {
        OkGo.post<Model<InterviewCorrectOrderBean>>(TestAddress.CREATE_INTERVIEW_CORRECT_ORDER)
                .params("userId", userId)
                .params("commodityType", commodityType)
                .execute(object : LoaderNetCallBacks<Model<InterviewCorrectOrderBean>>(delegate, true) {
                    override fun onResult(result: Model<InterviewCorrectOrderBean>) {
                        val resultBean = result.entity
                        if (result.success && resultBean != null) {
                            delegate.onCreateOrderSuccess(resultBean)
                        } else {
                            delegate.onCreateOrderFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<InterviewCorrectOrderBean>>) {
                        delegate.onCreateOrderFail("网络错误")
                    }
                })
    }

    /**
     * Uses the same success rule as createOrder; both kinds of failure end in onGetPayParamsFail,
     * which also clears the delegate's paying flag.
     */
    fun getAliPayParams(orderId: Int) {
        OkGo.post<Model<AliPayBean>>(TestAddress.GET_ALI_PAY_PARAMS)
                .params("orderId", orderId)
                .params("payFrom", "Android")
                .execute(object : LoaderNetCallBacks<Model<AliPayBean>>(delegate, true) {
                    override fun onResult(result: Model<AliPayBean>) {
                        val payParams = result.entity
                        if (result.success && payParams != null) {
                            delegate.onGetAliPayParamsSuccess(payParams)
                        } else {
                            delegate.onGetPayParamsFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<AliPayBean>>) {
                        delegate.onGetPayParamsFail("网络错误")
                    }
                })
    }

    /**
     * Mirrors getAliPayParams, with the WeChat bean and the WeChat success callback.
     */
    fun getWeChatPayParams(orderId: Int) {
        OkGo.post<Model<WeChatPayBean>>(TestAddress.GET_WE_CHAT_PAY_PARAMS)
                .params("orderId", orderId)
                .params("payFrom", "Android")
                .execute(object : LoaderNetCallBacks<Model<WeChatPayBean>>(delegate, true) {
                    override fun onResult(result: Model<WeChatPayBean>) {
                        val payParams = result.entity
                        if (result.success && payParams != null) {
                            delegate.onGetWeChatPayParamsSuccess(payParams)
                        } else {
                            delegate.onGetPayParamsFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<WeChatPayBean>>) {
                        delegate.onGetPayParamsFail("网络错误")
                    }
                })
    }

    /**
     * Alipay is reported before WeChat, and onWeChatPaySuccess and onWeChatPayFail rely on that
     * order when they read Alipay's visibility. Each option is on only for the exact string "ON";
     * any other value, including null, hides that option.
     */
    fun getPayType() {
        OkGo.post<Model<VerifyBean>>(TestAddress.WEBSITE_VERIFY_LIST)
                .execute(object : LoaderNetCallBacks<Model<VerifyBean>>(delegate, true) {
                    override fun onResult(result: Model<VerifyBean>) {
                        val verifyBean = result.entity
                        if (result.success && verifyBean != null) {
                            val verifyAlipay = verifyBean.verifyAlipay
                            val verifyWx = verifyBean.verifywx

                            if (verifyAlipay == "ON") {
                                delegate.onAliPaySuccess()
                            } else {
                                delegate.onAliPayFail()
                            }
                            if (verifyWx == "ON") {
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
        // Created with the delegate's context and a null app id; callWeChatPay supplies the id
        // from the server params through registerApp.
        mWeChatMsgApi = WXAPIFactory.createWXAPI(delegate.context, null)
        mWeChatReq = PayReq()
    }

    fun callWeChatPay(payParams: WeChatPayBean) {
        // Every field is set through safe calls, so if initWeChatPay has not run, nothing is
        // filled in or sent.
        ThreadUtils.runOnSubThread {
            mWeChatReq?.appId = payParams.appid
            mWeChatReq?.partnerId = payParams.partnerid
            mWeChatReq?.prepayId = payParams.prepayid
            // packageValue is a fixed string; the other fields are copied from the server params.
            mWeChatReq?.packageValue = "Sign=WXPay"
            mWeChatReq?.nonceStr = payParams.noncestr
            mWeChatReq?.timeStamp = payParams.timestamp
            mWeChatReq?.sign = payParams.sign

            mWeChatMsgApi?.registerApp(payParams.appid)
            mWeChatMsgApi?.sendReq(mWeChatReq)
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends and returns a result string, so it runs
     * through runOnSubThread and posts that string to mAliPayHandler as msg.obj under
     * SDK_ALIPAY_FLAG.
     */
    fun callAliPay(payParams: AliPayBean) {
        ThreadUtils.runOnSubThread {
            val aliPay = PayTask(delegate.activity)
            val result = aliPay.pay(payParams.parameter, true)
            val msg = Message()
            msg.what = SDK_ALIPAY_FLAG
            msg.obj = result
            mAliPayHandler.sendMessage(msg)
        }
    }
}
