/*
 * Runs the checkout screen for a course order: it reads the order and price passed in the Intent,
 * shows the amounts, and asks the server which of Alipay and WeChat Pay are switched on.
 * Confirming creates an order, then a payment-detection call either reports the order paid or
 * returns the balance-shortfall message, which leads to fetching Alipay or WeChat parameters and
 * opening CallPayActivity. mPayType is chosen by the server reply or by the user's taps and is
 * read when the order is created and when payment is checked. tv_confirm_pay's clickable flag is a
 * lock held across the chain of asynchronous callbacks. A paid result ends in jumpToOrderList,
 * which finishes every tracked activity other than HomeActivity and may open MyCourseActivity.
 */
package com.cylavia.academy

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pritanex.bean.AliPayBean
import com.pritanex.bean.JudgeAliPayBean
import com.pritanex.bean.ThirdPartyPayBean
import com.pritanex.bean.WeChatPayBean
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.CreateOrderBean
import com.cylavia.model.MyOrderBean
import com.cylavia.model.PayDetectionBean
import com.cylavia.model.PublicBean
import com.cylavia.model.VerifyBean
import com.cylavia.model.VoucherPriceBean
import com.cylavia.module.mine.activity.MyCourseActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomPayTipDialog
import cpm.nzh.core.manager.ActivityStack
import kotlinx.android.synthetic.main.activity_pay.*

class PayActivity : BaseActivity() {
    // Set to true just before each call to jumpToOrderList, which shows the dialog only while it
    // is true and clears it right after showing.
    private var mHasPaid = false //  是否支付成功完成购买
    // Order passed as "orderBean" when "isNet" is false; getCreateOrder sends the dataId of its
    // first order detail as courseId.
    private var mOrderBean: MyOrderBean.EntityBean.OrderListBean? = null
    // Sub-course passed as "orderSubBean" when "isNet" is true; its id becomes courseId in
    // getCreateOrder.
    private var mSelectedSubCourse: ClassPackageDetailsBean.ClassInfoListBean? = null
    // Price summary from the "price" extra; without it getIntentMessage returns false and onCreate
    // finishes the activity.
    private var mPriceBean: VoucherPriceBean? = null
    // Holds "ALIPAY" or "WEIXIN" once getPayType or a tap on a pay row picks one; stays empty if
    // the verify request fails and the user taps nothing.
    private var mPayType = ""
    // Defaults to "0", which is non-empty, so getCreateOrder sends addressId on both paths; only
    // the isNet false path can replace it from the Intent.
    private var mAddressId = "0"        //  收货地址id
    // Read from the Intent on both paths and sent unchanged with the create-order request.
    private var eduCourseClassId = "0"        //  选择的子课程id
    // True when the Intent's "isNet" flag is set; decides which bean supplies the course id.
    private var isIntentClass = false
    // The layout must be set before initView touches the synthetic views. When the Intent data is
    // unusable, the activity finishes without building the view or querying pay types.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        if (getIntentMessage()) {
            initView()
            getPayType()
        } else
            finish()
    }

    // Returns false only when the "price" extra is not a VoucherPriceBean. A missing order bean
    // does not fail here; getCreateOrder then finds no dataId and returns early.
    private fun getIntentMessage(): Boolean {
        val intent = intent
        isIntentClass = intent.getBooleanExtra("isNet", false)
        if (!isIntentClass) {
            val orderBean = intent.getSerializableExtra("orderBean")
            if (orderBean is MyOrderBean.EntityBean.OrderListBean) {
                mOrderBean = orderBean
            }
            // Checked first so that a missing or empty addressId keeps the default "0".
            if (!TextUtils.isEmpty(intent.getStringExtra("addressId")))
                mAddressId = intent.getStringExtra("addressId").toString()
        }else {
            mSelectedSubCourse = intent.getSerializableExtra("orderSubBean") as ClassPackageDetailsBean.ClassInfoListBean?
        }
        // A missing extra is stored as the text "null", because toString() is called on the
        // nullable result.
        eduCourseClassId = intent.getStringExtra("eduCourseClassId").toString()
        val price = intent.getSerializableExtra("price")
        // Every amount initView shows comes from this bean, so without it the error tip is shown
        // and the caller closes the page.
        if (price is VoucherPriceBean) {
            mPriceBean = price
        } else {
            CommonUtils.showErrorTip("网络错误")
            return false
        }
        return true
    }

    // Binds the back button, the confirm button, the price labels and the two pay-type rows. The
    // rows only change the check marks and mPayType; getPayType decides which rows are visible.
    fun initView() {
        //  标题栏
        tl_title.setOnBackClickListener { finish() }
        //  确认购买
        tv_confirm_pay.isClickable = true
        tv_confirm_pay.setOnClickListener {
            // Disabled at once so repeated taps cannot create several orders. The success and paid
            // paths, and the start of a payment page, enable it again. The failure toasts and the
            // error tips enable it again too.
            tv_confirm_pay.isClickable = false
            //  创建订单
            MobclickAgent.onEvent(this,"WK-4")
            // Runs after the analytics event, so the event is logged for every accepted tap,
            // including taps whose order request later fails or returns early.
            getCreateOrder()
        }
        //  课程原价
        course_price.text = "¥${CommonUtils.formatPrice(mPriceBean?.sumPrice)}"
        //  可抵扣费用
        account_money.text = "¥${CommonUtils.formatPrice(mPriceBean?.userAccountBalance)}"
        //  还需支付
        need_pay.text = "¥${CommonUtils.formatPrice(mPriceBean?.payPrice)}"

        //  选择支付宝支付
        ll_ali_pay.setOnClickListener {
            // The check marks are swapped by hand, so the two rows act as a pair of radio buttons
            // backed by mPayType.
            iv_alipay_select.setImageResource(R.mipmap.choose_mark)
            iv_wechat_pay_select.setImageResource(R.drawable.unchoose_mark)
            mPayType = "ALIPAY"
        }

        //  选择微信支付
        ll_wechat_pay.setOnClickListener {
            iv_alipay_select.setImageResource(R.drawable.unchoose_mark)
            iv_wechat_pay_select.setImageResource(R.mipmap.choose_mark)
            mPayType = "WEIXIN"
        }
        //  支付价格
        tv_to_pay_price.text = "¥${CommonUtils.formatPrice(mPriceBean?.payPrice?:null)}"
    }

    // Asks the server which pay channels are on. Example: Alipay "ON" and WeChat "ON" shows both
    // rows with Alipay preselected. Alipay "OFF" and WeChat "ON" hides the Alipay row and
    // preselects WeChat.
    private fun getPayType() {
        getSimplePostRequest(Address.WEBSITE_VERIFY_LIST)
                .execute(object : SimpleJsonCallback<PublicBean<VerifyBean>, PayActivity>(this) {
                    override fun onResult(result: PublicBean<VerifyBean>) {
                        if (result.success) {
                            endLoading()
                            val verifyBean = result.entity
                            val verifyAlipay = verifyBean.verifyAlipay
                            val verifyWx = verifyBean.verifywx
                            // Only the exact text "ON" enables a channel; any other value,
                            // including null, hides the row.
                            if ("ON" == verifyAlipay) {
                                ll_ali_pay.visibility = View.VISIBLE
                                mPayType = "ALIPAY"
                                iv_alipay_select.setImageResource(R.mipmap.choose_mark)
                                iv_wechat_pay_select.setImageResource(R.drawable.unchoose_mark)
                            } else {
                                ll_ali_pay.visibility = View.GONE
                            }
                            if ("ON" == verifyWx) {
                                ll_wechat_pay.visibility = View.VISIBLE
                                // Alipay takes precedence: WeChat is preselected only when the
                                // Alipay row has just been hidden.
                                if (ll_ali_pay.visibility == View.GONE) {
                                    mPayType = "WEIXIN"
                                    iv_alipay_select.setImageResource(R.drawable.unchoose_mark)
                                    iv_wechat_pay_select.setImageResource(R.mipmap.choose_mark)
                                }
                            } else {
                                ll_wechat_pay.visibility = View.GONE
                            }
                            // With neither channel available nothing can be paid, so an error tip
                            // is shown and the page closes.
                            if (ll_ali_pay.visibility == View.GONE && ll_wechat_pay.visibility == View.GONE) {
                                CommonUtils.showErrorTip("不可购买")
                                finish()
                            }
                        } else {
                            // On failure no pay type is preselected, so mPayType keeps its current
                            // value.
                            CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_loading_error))
                        }
                    }
                })
    }

    // Builds the create-order request. The two branches differ only in where courseId comes from:
    // the first order detail's dataId when isIntentClass is false, and the selected sub-course id
    // when it is true.
    private fun getCreateOrder() {
        // Starts at 0 so the isNet path passes the null check below; only the order path can make
        // it null.
        var dataId:Int? = 0
        if(!isIntentClass) {
            dataId = mOrderBean?.orderDetailsList?.get(0)?.dataId
        }
        // Reached when the order bean, its detail list or the first entry's dataId is null; no
        // request is sent.
        if (dataId == null)
            return
        val params: MutableMap<String, String>
        //请求参数取
        if (!isIntentClass) {
            params = HashMap()
            params["userId"] = SpUtils.getUserId().toString()
            params["courseId"] = dataId.toString()
            params["courseId"] = dataId.toString()
            params["payType"] = mPayType
            // Any type other than "ALIPAY", an empty one included, logs event "10D".
            if(TextUtils.equals(mPayType,"ALIPAY")){
                MobclickAgent.onEvent(this,"10C");
            }else{
                MobclickAgent.onEvent(this,"10D");
            }
            // accountPayFirst is always "1"; getPaymentDetection then expects either success or
            // the balance-shortfall message.
            params["accountPayFirst"] = "1"
            params["orderForm"] = "Android"
            // This check always passes here: mAddressId starts as "0" and is only replaced by a
            // non-empty Intent value.
            if (!TextUtils.isEmpty(mAddressId)) {
                params["addressId"] = mAddressId
            }
            // Version, sign and the current voucher code are read from SpUtils each time the
            // request is built.
            params["App-Version"] = SpUtils.getAppVersionName(baseContext)
            params["sign"] = SpUtils.getUserSign()
            params["couponCode"] = SpUtils.getCurrentVoucherCode()
            params["eduCourseClassId"] = eduCourseClassId
            getSimplePostRequest(Address.CREATE_ORDER)
                    .params(params)
                    .execute(object : SimpleJsonCallback<PublicBean<CreateOrderBean>, PayActivity>(this, "创建订单", null, null) {
                        override fun onResult(result: PublicBean<CreateOrderBean>) {
                            // The order id from the response drives the next step. The button
                            // stays locked until getPaymentDetection or a later step enables it
                            // again.
                            if (result.success) {
                                CommonUtils.showSuccessTip("创建成功")
                                getPaymentDetection(result.entity.orderId)
                            } else {
                                tv_confirm_pay.isClickable = true
                                // The server can refuse creation because the order is already
                                // paid. Three exact messages, one with a leading space, count as
                                // paid and take the same exit as a successful detection. Any other
                                // message is shown as an error tip.
                                if (TextUtils.equals("订单已经支付成功", result.message) || TextUtils.equals(
                                                " 订单支付成功！",
                                                result.message
                                        ) || TextUtils.equals(
                                                "订单支付成功！",
                                                result.message
                                        )
                                ) {
                                    endLoading()
                                    // Must be set before jumpToOrderList, which does nothing while
                                    // the flag is false.
                                    mHasPaid = true
                                    tv_confirm_pay.isClickable = true
                                    //  关闭所有页面  并跳转到我的教育界面
                                    jumpToOrderList()
                                } else
                                    CommonUtils.showErrorTip(result.message)
                            }
                        }
                    })
        }else{
            // Same request as the order branch, but courseId is the selected sub-course id. If no
            // sub-course was passed, the text "null" is sent.
            params = HashMap()
            params["userId"] = SpUtils.getUserId().toString()
            params["courseId"] = mSelectedSubCourse?.id.toString()
            params["payType"] = mPayType
            if(TextUtils.equals(mPayType,"ALIPAY")){
                MobclickAgent.onEvent(this,"10C");
            }else{
                MobclickAgent.onEvent(this,"10D");
            }
            params["accountPayFirst"] = "1"
            params["orderForm"] = "Android"
            if (!TextUtils.isEmpty(mAddressId)) {
                params["addressId"] = mAddressId
            }
            params["App-Version"] = SpUtils.getAppVersionName(baseContext)
            params["sign"] = SpUtils.getUserSign()
            params["couponCode"] = SpUtils.getCurrentVoucherCode()
            params["eduCourseClassId"] = eduCourseClassId
            getSimplePostRequest(Address.CREATE_ORDER)
                    .params(params)
                    .execute(object : SimpleJsonCallback<PublicBean<CreateOrderBean>, PayActivity>(this, "创建订单", null, null) {
                        override fun onResult(result: PublicBean<CreateOrderBean>) {
                            if (result.success) {
                                CommonUtils.showSuccessTip("创建成功")
                                getPaymentDetection(result.entity.orderId)
                            } else {
                                tv_confirm_pay.isClickable = true
                                // Same paid-message check as in the order branch.
                                if (TextUtils.equals("订单已经支付成功", result.message) || TextUtils.equals(
                                                " 订单支付成功！",
                                                result.message
                                        ) || TextUtils.equals(
                                                "订单支付成功！",
                                                result.message
                                        )
                                ) {
                                    endLoading()
                                    mHasPaid = true
                                    tv_confirm_pay.isClickable = true
                                    //  关闭所有页面  并跳转到我的教育界面
                                    jumpToOrderList()
                                } else
                                    CommonUtils.showErrorTip(result.message)
                            }
                        }
                    })
        }

    }

    /**
     * 获取支付宝、微信签名参数所需信息
     */
    private fun getPaymentDetection(orderNum: Int) {
        // orderNum is the orderId returned by CREATE_ORDER; payType repeats the current mPayType.
        val params = HashMap<String, String>()
        params["userId"] = SpUtils.getUserId().toString()
        params["orderId"] = orderNum.toString()
        params["payType"] = mPayType
        getSimplePostRequest(Address.PAYMENT_DETECTION)
                .params(params)
                .execute(object : SimpleJsonCallback<PublicBean<PayDetectionBean>, PayActivity>(this) {
                    override fun onResult(result: PublicBean<PayDetectionBean>) {
                        val message = result.message
                        // Success also needs a non-null message. A success reply with a null
                        // message fails both tests, because TextUtils.equals with null is false,
                        // and ends in the error tip below.
                        if (message != null && result.success) {
                            tv_confirm_pay.isClickable = true
                            mHasPaid = true
                            //  关闭所有页面  并跳转到我的教育界面
                            jumpToOrderList()
                        } else if (TextUtils.equals("用户账户余额不足！", message)) { //账户余额不足，走第三方支付
                            // Each channel checks that its app is installed before asking for
                            // payment parameters. A missing app shows a toast and enables the
                            // button again.
                            if ("ALIPAY" == mPayType) {
                                if (CommonUtils.checkAliPayInstalled(applicationContext)) {
                                    getAliPayParams(orderNum)
                                } else {
                                    CommonUtils.showToast("请先安装支付宝")
                                    tv_confirm_pay.isClickable = true
                                }
                            } else if ("WEIXIN" == mPayType) {
                                // This API instance is used only to ask whether WeChat is
                                // installed; the app id is passed as null.
                                val msgApi = WXAPIFactory.createWXAPI(this@PayActivity, null)
                                if (msgApi.isWXAppInstalled) {
                                    getWeChatParams(orderNum)
                                } else {
                                    CommonUtils.showToast("请安装微信")
                                    tv_confirm_pay.isClickable = true
                                }
                            } else {
                                // Reached when mPayType is empty, for example when the verify
                                // request failed and no row was tapped.
                                CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_loading_error))
                                tv_confirm_pay.isClickable = true
                            }

                        } else {
                            CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_loading_error))
                            tv_confirm_pay.isClickable = true
                        }
                    }
                })
    }

    /**
     * 获取支付宝支付签名参数
     */
    private fun getAliPayParams(orderNum: Int) {
        // Queries the channel switch first. If joinpay's alipay_status is "1", the join-pay
        // parameters are fetched. Otherwise the plain Alipay parameters are fetched, including
        // when the query fails or has no entity.
        getSimpleGetRequest(Address.GET_PAAY_TYPE)
                .execute(object : SimpleJsonCallback<PublicBean<JudgeAliPayBean>, PayActivity>(this) {
                    override fun onResult(result: PublicBean<JudgeAliPayBean>) {
                        if (result.entity != null && result.success) {
                            val judgeBean = result.entity
                            val infos = judgeBean.joinpay
                            // infos may be null; the ?. call then yields null and the plain Alipay
                            // path is taken.
                            if (infos?.alipay_status == "1") { //joinpay支付宝通道开启
                                getSimplePostRequest(Address.GET_ALIPAY_PARAMS_JOIN_PAY, "orderId", orderNum, "payFrom", "Android")
                                        .execute(object : SimpleJsonCallback<PublicBean<String>, PayActivity>(this@PayActivity) {
                                            override fun onResult(result: PublicBean<String>) {
                                                val data = result.entity
                                                // A success carrying a null or blank string is
                                                // treated like a failure and shows the server
                                                // message.
                                                if (result.success && data != null && !data.isBlank()) {
                                                    val thirdPartyPayBean = ThirdPartyPayBean()
                                                    // The returned string goes through fastjson's toJSON
                                                    // before being stored as payUrl, together with the
                                                    // joinpay settings.
                                                    thirdPartyPayBean.payUrl = JSON.toJSON(data).toString()
                                                    thirdPartyPayBean.infos = infos

                                                    // The join-pay bean goes in the first argument; the
                                                    // plain Alipay calls below pass the AliPayBean as
                                                    // the eighth argument instead.
                                                    CallPayActivity.startAction(
                                                            this@PayActivity,
                                                            thirdPartyPayBean,
                                                            0,
                                                            0,
                                                            null,
                                                            0,
                                                            0,
                                                            null,
                                                            null
                                                    )
                                                    // Enabled again once the payment page has been
                                                    // started, so the button works when the user comes
                                                    // back to this screen.
                                                    tv_confirm_pay.isClickable = true
                                                } else {
                                                    CommonUtils.showToast(result.message)
                                                    tv_confirm_pay.isClickable = true
                                                }
                                            }
                                        })

                            } else {
                                //普通支付宝支付参数
                                getSimpleGetRequest(Address.GET_ALIPAY_PARAMS, "orderId", orderNum, "payForm", "Android")
                                        .execute(object : SimpleJsonCallback<PublicBean<AliPayBean>, PayActivity>(this@PayActivity) {
                                            override fun onResult(result: PublicBean<AliPayBean>) {
                                                if (result.success) {

                                                    CallPayActivity.startAction(this@PayActivity, null, 0, 0, null, 0, 0, result.entity, null)
                                                    tv_confirm_pay.isClickable = true
                                                } else {
                                                    CommonUtils.showToast(result.message)
                                                    tv_confirm_pay.isClickable = true
                                                }
                                            }
                                        })
                            }
                        } else {
                            //普通支付宝支付参数
                            getSimpleGetRequest(Address.GET_ALIPAY_PARAMS, "orderId", orderNum, "payForm", "Android")
                                    .execute(object : SimpleJsonCallback<PublicBean<AliPayBean>, PayActivity>(this@PayActivity) {
                                        override fun onResult(result: PublicBean<AliPayBean>) {
                                            if (result.success) {

                                                CallPayActivity.startAction(this@PayActivity, null, 0, 0, null, 0, 0, result.entity, null)
                                                tv_confirm_pay.isClickable = true
                                            } else {
                                                CommonUtils.showToast(result.message)
                                                tv_confirm_pay.isClickable = true
                                            }
                                        }
                                    })
                        }
                    }
                })

    }

    /**
     * 获取微信支付参数
     */
    private fun getWeChatParams(orderNum: Int) {
        // The channel query only chooses between two branches that send the same GET_WECHAT_PARAMS
        // request. WeChat parameters are therefore requested whichever way the query answers.
        getSimpleGetRequest(Address.GET_PAAY_TYPE)
                .execute(object : SimpleJsonCallback<PublicBean<JudgeAliPayBean>, PayActivity>(this) {
                    override fun onResult(result: PublicBean<JudgeAliPayBean>) {
                        if (result.entity != null && result.success) {
                            getSimpleGetRequest(Address.GET_WECHAT_PARAMS, "orderId", orderNum, "payForm", "Android")
                                    .execute(object : SimpleJsonCallback<PublicBean<WeChatPayBean>, PayActivity>(this@PayActivity) {
                                        override fun onResult(result: PublicBean<WeChatPayBean>) {
                                            if (result.success) {
                                                // Differs from the Alipay calls in passing 1 as the
                                                // second argument and the WeChatPayBean as the last.
                                                CallPayActivity.startAction(this@PayActivity, null, 1, 0, null, 0, 0, null, result.entity)
                                                tv_confirm_pay.isClickable = true
                                            } else {
                                                // A failure shows the generic network-error tip
                                                // rather than the server message, unlike the Alipay
                                                // path.
                                                CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                                                tv_confirm_pay.isClickable = true
                                            }
                                        }
                                    })
                        } else {

                            getSimpleGetRequest(Address.GET_WECHAT_PARAMS, "orderId", orderNum, "payForm", "Android")
                                    .execute(object : SimpleJsonCallback<PublicBean<WeChatPayBean>, PayActivity>(this@PayActivity) {
                                        override fun onResult(result: PublicBean<WeChatPayBean>) {
                                            if (result.success) {
                                                CallPayActivity.startAction(this@PayActivity, null, 1, 0, null, 0, 0, null, result.entity)
                                                tv_confirm_pay.isClickable = true
                                            } else {
                                                CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                                                tv_confirm_pay.isClickable = true
                                            }
                                        }
                                    })
                        }
                    }
                })

    }

    // Does nothing unless mHasPaid is set. Otherwise it shows the purchase dialog and clears the
    // flag right after show(), so a repeated call cannot show a second dialog until a new payment
    // sets the flag again.
    private fun jumpToOrderList() {
        if (mHasPaid) {

            // Only the cancel button sets this to false, so any other dismissal still opens
            // MyCourseActivity.
            var needJump = true
            val customPayTipDialog = CustomPayTipDialog(this, CustomPayTipDialog.TYPE_COURSE)
            customPayTipDialog.setOnBtnClickListener(object : CustomPayTipDialog.OnBtnClickListener {
                override fun onSubmitClick() {
                    needJump = true
                    customPayTipDialog.dismiss()
                }

                override fun onCancelClick() {
                    needJump = false
                    customPayTipDialog.dismiss()
                }

            })
            // Runs when the dialog is dismissed. Every activity in ActivityStack that is not a
            // HomeActivity is finished, then MyCourseActivity is started when needJump is still
            // true. Example: with a HomeActivity and two other pages in the stack, only
            // HomeActivity is left, and MyCourseActivity opens on top of it.
            customPayTipDialog.setOnDismissListener {
                ActivityStack.getInstance().stack.filterNot {
                    it is HomeActivity
                }.forEach {
                    it.finish()
                }
                if (needJump) {
                    startActivity(Intent(this@PayActivity, MyCourseActivity::class.java))
                }
            }
            customPayTipDialog.show()
            // Cleared right after show(); the dialog's callbacks do not read it.
            mHasPaid = false
        }

    }
}
