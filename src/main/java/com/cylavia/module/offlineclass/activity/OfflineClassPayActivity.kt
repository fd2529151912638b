/*
 * Drives the checkout screen for an offline class. It reads the class, student, remaining-deposit
 * flag and class type from the launching intent, asks the server which payment channels are
 * enabled, then fetches and renders the amounts for the current trade type. Tapping a payment
 * option stores it in mTradeType and re-queries the amounts, while tapping a channel only stores
 * mPayType. Confirm shows a tip dialog, validates the custom amount and the installed wallet app,
 * then requests order parameters and hands them to CallPayActivity. Both requests read mTradeType,
 * mPayType and mCustomPrice at the moment they are sent.
 */
package com.cylavia.module.offlineclass.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.alibaba.fastjson.JSON
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pritanex.bean.AliPayBean
import com.pritanex.bean.JudgeAliPayBean
import com.pritanex.bean.ThirdPartyPayBean
import com.pritanex.bean.WeChatPayBean
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.CallPayActivity
import com.cylavia.academy.R
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseNetActivity
import com.cylavia.model.CourseListBean
import com.cylavia.model.OfflinePayAmountBean
import com.cylavia.model.PublicBean
import com.cylavia.model.VerifyBean
import com.cylavia.model.WeChatJoinPayBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomInterviewTipDialog
import com.cylavia.view.CustomWriteTipDialog
import kotlinx.android.synthetic.main.activity_offline_class_pay.*

/**
 *描述：线下课购买界面
 */
class OfflineClassPayActivity : BaseNetActivity() {

    /**支付方式**/
    private var mTradeType = "REST"

    /**自定义金额**/
    private var mCustomPrice = 0

    /**是否支持定金尾款**/
    private var mShowDivide = false

    // Channel sent as payType. Only "ALIPAY" and "WEIXIN" are ever assigned, by getPayType and
    // changePayType.
    private var mPayType = "ALIPAY"

    // Sent as studentId in the amount query, the order request and the analytics event map.
    private var mStudentId = ""

    // Stays 0 when the extra is missing. Sent as classId to the course-config and questionnaire
    // queries and forwarded on the join-pay path.
    private var mClassId = 0

    // A value of 1 picks CustomWriteTipDialog on confirm, and any other value picks
    // CustomInterviewTipDialog. Defaults to 1 when the extra is absent.
    var mClassType = 1

    // Starts at 0 and only becomes 1 or 2 once the questionnaire reply arrives. The join-pay path
    // forwards whatever value it holds at that moment.
    var isQuestionnaire = 0 //是否填写过问卷(1-填写过,2-未填写)

    // When true, the deposit row is shown even if the reply's showDeposit is false. It is labelled
    // as remaining deposit and priced at earnest minus paid.
    private var mIsDepositRemainPay = false

    // Replaced on each class-config reply and passed on only by the Alipay join-pay path.
    var mClassConfigCourseList = ArrayList<CourseListBean.CourseMergeListBean>()

    companion object {
        // Both overloads put the same extras, and a null context starts nothing. This one sets no
        // recommendId, so getPayAmount sends no recommender.
        fun startAction(context: Context?, classId: Int, studentId: String, isDepositRemainPay: Boolean, classType: Int) {
            val intent = Intent(context, OfflineClassPayActivity::class.java)
            intent.putExtra("classId", classId)
            intent.putExtra("studentId", studentId)
            intent.putExtra("isDepositRemainPay", isDepositRemainPay)
            intent.putExtra("classType", classType)
            context?.startActivity(intent)
        }


        /**
         * @param recommendId 推荐人Id
         */
        fun startAction(context: Context?, classId: Int, studentId: String, recommendId: String, isDepositRemainPay: Boolean, classType: Int) {
            // Adds recommendId, which getPayAmount forwards as recommendSysUserId when it is
            // non-empty.
            val intent = Intent(context, OfflineClassPayActivity::class.java)
            intent.putExtra("classId", classId)
            intent.putExtra("studentId", studentId)
            intent.putExtra("recommendId", recommendId)
            intent.putExtra("isDepositRemainPay", isDepositRemainPay)
            intent.putExtra("classType", classType)
            context?.startActivity(intent)
        }
    }

    // Reads the extras before inflating, so the fields hold the launch values before any request
    // uses them.
    override fun onCreateSuccessView(): View {
        getIntentMessage()
        return LayoutInflater.from(this).inflate(R.layout.activity_offline_class_pay, null)
    }

    // A retry restarts from the channel check, which chains into the amount query. The course list
    // is not fetched again here.
    override fun onReload(v: View?) {
        getPayType()
    }

    private fun getIntentMessage() {
        mClassId = intent.getIntExtra("classId", 0)
        mClassType = intent.getIntExtra("classType", 1)
        // Calling toString on a missing extra stores the text "null" rather than an empty string,
        // and that text is what gets sent as studentId.
        mStudentId = intent.getStringExtra("studentId").toString()
        mIsDepositRemainPay = intent.getBooleanExtra("isDepositRemainPay", false)
    }

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        // Typing in the custom field rewrites the confirm label from the input. The amount reply
        // later replaces that label whenever a fixed option is re-queried.
        et_custom_price.addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                tv_confirm_pay.text = "确认支付¥${CommonUtils.formatPrice(s)}"
            }
        })
    }

    // The two requests run independently. The course list is only read later, when an Alipay
    // join-pay order starts.
    override fun initData() {
        getPayType()
        getClassConfigCourse()
    }

    private fun getClassConfigCourse() {
        getSimplePostRequest(Address.QUERY_CLASS_CONFIG_COURSE, "classId", mClassId)
                .execute(object : SimpleJsonCallback<PublicBean<List<CourseListBean.CourseMergeListBean>>, OfflineClassPayActivity>(this, false) {
                    override fun onResult(result: PublicBean<List<CourseListBean.CourseMergeListBean>>) {
                        // Clearing first keeps only the latest reply, and a null entity leaves the
                        // list empty.
                        mClassConfigCourseList.clear()
                        result.entity?.let { mClassConfigCourseList.addAll(it) }
                    }
                })
    }

    // Channel rule: Alipay wins whenever it is enabled, and WeChat is preselected only when Alipay
    // is hidden. For example, both ON selects ALIPAY, and only verifywx ON selects WEIXIN. Both
    // off shows an error tip and closes the screen before any amount query.
    private fun getPayType() {
        getSimplePostRequest(Address.WEBSITE_VERIFY_LIST)
                .execute(object : SimpleJsonCallback<PublicBean<VerifyBean>, OfflineClassPayActivity>(this) {
                    override fun onResult(result: PublicBean<VerifyBean>) {
                        if (result.success) {
                            if (result.entity.verifyAlipay == "ON") {
                                ll_ali_pay.visibility = View.VISIBLE
                                mPayType = "ALIPAY"
                                iv_alipay_select.setImageResource(R.mipmap.choose_mark)
                                iv_wechat_pay_select.setImageResource(R.drawable.unchoose_mark)
                            } else {
                                ll_ali_pay.visibility = View.GONE
                            }

                            if (result.entity.verifywx == "ON") {
                                ll_wechat_pay.visibility = View.VISIBLE
                                if (ll_ali_pay.visibility == View.GONE) {
                                    mPayType = "WEIXIN"
                                    iv_alipay_select.setImageResource(R.drawable.unchoose_mark)
                                    iv_wechat_pay_select.setImageResource(R.mipmap.choose_mark)
                                }
                            } else {
                                ll_wechat_pay.visibility = View.GONE
                            }

                            // Uses the visibilities set just above as the record of which channels
                            // are enabled.
                            if (ll_ali_pay.visibility == View.GONE && ll_wechat_pay.visibility == View.GONE) {
                                CommonUtils.showErrorTip("不可支付")
                                this@OfflineClassPayActivity.finish()
                                return
                            }

                            // Amounts are fetched only after at least one channel is available, so
                            // the rows never render on a screen that is about to close.
                            getPayAmount()
                            onNetNext(result)
                        } else {
                            setNetError()
                        }
                    }
                })
    }

    // Maps the UI trade type to request fields. REST and DEPOSIT pass through unchanged. BIGVALUE
    // and SMALLVALUE become tradeType PAY with payValue naming the instalment. CUSTOM matches no
    // branch, so it sends no tradeType, but initPayCountType does not call this method for CUSTOM.
    private fun getPayAmount() {
        val params = HashMap<String, String>()
        params["userId"] = SpUtils.getUserId().toString()
        params["studentId"] = mStudentId
        if (TextUtils.equals(mTradeType, "REST")) {
            params["tradeType"] = "REST"
        } else if (TextUtils.equals(mTradeType, "BIGVALUE") || TextUtils.equals(mTradeType, "SMALLVALUE")) {
            params["tradeType"] = "PAY"
            params["payValue"] = mTradeType
        } else if (TextUtils.equals(mTradeType, "DEPOSIT")) {
            params["tradeType"] = mTradeType
        }
        // Read from the intent on each call rather than cached. Both null and empty mean no
        // recommender.
        val recommendId = intent.getStringExtra("recommendId")
        if (recommendId != null && !TextUtils.isEmpty(recommendId)) {
            params["recommendSysUserId"] = recommendId
        }
        getSimplePostRequest(Address.QUERY_OFFLINE_CLASS_PAY_AMOUNT).params(params)
                .execute(object : SimpleJsonCallback<PublicBean<OfflinePayAmountBean>, OfflineClassPayActivity>(this) {
                    override fun onResult(result: PublicBean<OfflinePayAmountBean>) {
                        if (result.success) {
                            // Marks the network state complete before filling the views with the
                            // new amounts.
                            onNetNext(result).setNetComplete()
                            initPayAmount(result.entity)
                        } else {
                            setNetError()
                        }
                    }
                })
    }

    // Fills the price labels and rebinds every click listener each time the amounts are
    // re-queried. A null entity leaves the screen unchanged.
    private fun initPayAmount(entity: OfflinePayAmountBean?) {
        entity?.let {
            // The flag is sticky: once any reply enables divided payment, later replies with false
            // do not hide the instalment rows.
            if (!mShowDivide) {
                mShowDivide = entity.dividedPayment
            }

            tv_need_pay_count.text = "¥" + CommonUtils.formatPrice(entity.coursePrice)
            if (entity.payAmount != null) {
                tv_paid_count.text = "¥" + CommonUtils.formatPrice(entity.payAmount)
            } else {
                tv_paid_count.text = "¥0.00"
            }
            if (entity.payable != null && entity.payAmount != null) {
                // Remaining equals payable minus payAmount. For example, payable 5000 and
                // payAmount 1200 put 3800, formatted by formatPrice, in both labels. If either
                // value is null, both labels show ¥0.00.
                tv_total_need_paid_count.text = "¥" + CommonUtils.formatPrice(entity.payable.toFloat() - entity.payAmount.toFloat())
                tv_full_price.text = "¥" + CommonUtils.formatPrice(entity.payable.toFloat() - entity.payAmount.toFloat())
            } else {
                tv_total_need_paid_count.text = "¥0.00"
                tv_full_price.text = "¥0.00"
            }
            tv_real_pay_count.text = "¥" + CommonUtils.formatPrice(entity.payable)
            initPayCountView(entity)
            ll_ali_pay.setOnClickListener {
                changePayType("ALIPAY")
            }
            ll_wechat_pay.setOnClickListener {
                changePayType("WEIXIN")
            }
            // The label uses toPayPrice from the reply for the selected trade type.
            tv_confirm_pay.text = "确认支付¥${CommonUtils.formatPrice(entity.toPayPrice)}"
            // Both branches do the same work after the dialog button: log the event, start the
            // order, then dismiss. Only the dialog class differs, chosen by mClassType.
            tv_confirm_pay.setOnClickListener {
                if (mClassType == 1){
                    val dialog = CustomWriteTipDialog(this@OfflineClassPayActivity)
                    dialog.setOnBtnClickListener {
                        MobclickAgent.onEvent(this@OfflineClassPayActivity, "13C")
                        order(entity)
                        dialog.dismiss()
                    }
                    dialog.show()
                }else{
                    val dialog = CustomInterviewTipDialog(this@OfflineClassPayActivity)
                    dialog.setOnBtnClickListener {
                        MobclickAgent.onEvent(this@OfflineClassPayActivity, "13C")
                        order(entity)
                        dialog.dismiss()
                    }
                    dialog.show()
                }
            }
        }
    }


    // Order gate. It validates the custom amount when CUSTOM is selected and checks that the
    // chosen wallet app is installed. Only then does it fire the questionnaire query and the order
    // request. Any failed check toasts and returns without sending a request.
    private fun order(entity: OfflinePayAmountBean) {

        val ids = HashMap<String, String>()
        ids.put("studentId", mStudentId)
        MobclickAgent.onEvent(this@OfflineClassPayActivity, "19D", ids)

        // The custom amount must parse as a whole number from 1 to payable minus paid, and paid
        // counts as 0 when payAmount is null. For example, with payable 5000 and payAmount 1200,
        // 3800 passes while 3801 and 0 are rejected. Text such as "12.5" or an empty field makes
        // toInt throw, which is caught as invalid.
        if (mTradeType == "CUSTOM") {
            val price = et_custom_price.text.toString().trim()
            try {
                val customPrice = price.toInt()
                if (customPrice <= 0) {
                    ToastUtils.showToast("请输入有效金额")
                    return
                } else if (customPrice > entity.payable.toFloat() - (entity.payAmount?.toFloat() ?: 0f)) {
                    ToastUtils.showToast("输入的金额大于还需支付的总金额")
                    return
                } else {
                    // Kept for payOfflineClassOrder, which sends it as customPrice.
                    mCustomPrice = customPrice
                }
            } catch (e: Exception) {
                ToastUtils.showToast("请输入有效金额")
                return
            }
        }

        if (TextUtils.equals(mPayType, "ALIPAY")) {
            if (!CommonUtils.checkAliPayInstalled(applicationContext)) {
                CommonUtils.showToast("请先安装支付宝")
                return
            }
        } else if (TextUtils.equals(mPayType, "WEIXIN")) {
            // The WeChat API object is created only to ask whether the app is installed. No app id
            // is passed here.
            val payApi = WXAPIFactory.createWXAPI(this@OfflineClassPayActivity, null)
            if (!payApi.isWXAppInstalled) {
                CommonUtils.showToast("请安装微信")
                return
            }
        }
        // Both requests start here and neither waits for the other. isQuestionnaire changes only
        // when its own reply arrives.
        getClassQuestionnaire()
        payOfflineClassOrder()
    }

    // Binds the option rows to trade types and shows them according to the reply. Instalment rows
    // appear when mShowDivide is true, and the deposit row when showDeposit or the launch flag is
    // set. The custom row appears when isCustomPriceType is true, and the full-payment row is
    // always bound.
    private fun initPayCountView(entity: OfflinePayAmountBean) {
        //全款支付
        ll_pay_full_container.setOnClickListener {
            mTradeType = "REST"
            initPayCountType()
        }
        if (mShowDivide) {
            ll_pay_count_type_container.visibility = View.VISIBLE
            ll_pay_small_value_container.setOnClickListener {
                mTradeType = "SMALLVALUE"
                initPayCountType()
            }
            tv_small_value.text = "¥" + CommonUtils.formatPrice(entity.smallValue)
            ll_pay_big_value.setOnClickListener {
                mTradeType = "BIGVALUE"
                initPayCountType()
            }
            tv_big_value.text = "¥" + CommonUtils.formatPrice(entity.bigValue)
        } else {
            ll_pay_count_type_container.visibility = View.GONE
        }

        //是否支持定金支付
        if (entity.showDeposit || mIsDepositRemainPay) {
            ll_deposit_container.visibility = View.VISIBLE
            if (mIsDepositRemainPay) {
                tv_deposit_pay.text = "剩余定金"
                if (entity.earnest != null && entity.payAmount != null) {
                    // Remaining deposit equals earnest minus payAmount. For example, earnest 1000
                    // and paid 300 show 700, formatted. If either value is null, the label keeps
                    // its previous text.
                    tv_earnest_price.text = "¥" + CommonUtils.formatPrice(entity.earnest.toFloat() - entity.payAmount.toFloat())
                }
            } else {
                tv_deposit_pay.text = "定金支付"
                if (entity.earnest != null) {
                    tv_earnest_price.text = "¥" + CommonUtils.formatPrice(entity.earnest)
                }
            }
            ll_deposit_container.setOnClickListener {
                mTradeType = "DEPOSIT"
                initPayCountType()
            }
        } else {
            ll_deposit_container.visibility = View.GONE
        }
        //是否支持自定义支付
        if (entity.isCustomPriceType) {
            ll_custom_container.visibility = View.VISIBLE
            ll_custom_container.setOnClickListener {
                mTradeType = "CUSTOM"
                initPayCountType()
            }
        } else {
            ll_custom_container.visibility = View.GONE
        }
    }

    // Resets all five option marks, then checks the one for mTradeType. Fixed options clear and
    // lock the custom field, then re-query the amounts, which re-renders the screen. CUSTOM only
    // unlocks the field and keeps the current amounts.
    private fun initPayCountType() {
        //全款
        iv_pay_full.setImageResource(R.drawable.unchoose_mark)
        iv_pay_small_value_container.setImageResource(R.drawable.unchoose_mark)
        iv_pay_big_value.setImageResource(R.drawable.unchoose_mark)

        iv_pay_deposit.setImageResource(R.drawable.unchoose_mark)

        iv_pay_custom.setImageResource(R.drawable.unchoose_mark)
        when (mTradeType) {
            "BIGVALUE" -> {
                iv_pay_big_value.setImageResource(R.mipmap.choose_mark)
                // Clearing the field fires the text watcher, which rewrites the confirm label
                // until the amount reply replaces it.
                et_custom_price.setText("")
                et_custom_price.isEnabled = false
                getPayAmount()
            }
            "SMALLVALUE" -> {
                iv_pay_small_value_container.setImageResource(R.mipmap.choose_mark)
                et_custom_price.setText("")
                et_custom_price.isEnabled = false
                getPayAmount()
            }
            "REST" -> {
                iv_pay_full.setImageResource(R.mipmap.choose_mark)
                et_custom_price.setText("")
                et_custom_price.isEnabled = false
                getPayAmount()
            }
            "DEPOSIT" -> {
                iv_pay_deposit.setImageResource(R.mipmap.choose_mark)
                et_custom_price.setText("")
                et_custom_price.isEnabled = false
                getPayAmount()

            }
            "CUSTOM" -> {
                iv_pay_custom.setImageResource(R.mipmap.choose_mark)
                et_custom_price.isEnabled = true
            }
        }
    }

    // First fetches the pay-type switches, then builds order parameters from the current state. It
    // then follows one of three paths: Alipay join-pay when joinpay.alipay_status is "1", plain
    // Alipay otherwise, or WeChat for any other pay type. A failed reply or a null entity does
    // nothing.
    private fun payOfflineClassOrder() {
        getSimpleGetRequest(Address.GET_PAAY_TYPE)
                .execute(object : SimpleJsonCallback<PublicBean<JudgeAliPayBean>, OfflineClassPayActivity>(this) {
                    override fun onResult(result: PublicBean<JudgeAliPayBean>) {
                        if (result.entity != null && result.success) {
                            val judgeBean = result.entity
                            val params = HashMap<String, String>()
                            params["userId"] = SpUtils.getUserId().toString()
                            params["studentId"] = mStudentId
                            // Same mapping as getPayAmount, plus CUSTOM, which sends customPrice
                            // with an empty payValue.
                            when (mTradeType) {
                                "REST" -> {
                                    params["tradeType"] = mTradeType
                                }
                                "BIGVALUE" -> {
                                    params["tradeType"] = "PAY"
                                    params["payValue"] = mTradeType
                                }
                                "SMALLVALUE" -> {
                                    params["tradeType"] = "PAY"
                                    params["payValue"] = mTradeType
                                }
                                "DEPOSIT" -> {
                                    params["tradeType"] = mTradeType
                                }
                                "CUSTOM" -> {
                                    params["customPrice"] = mCustomPrice.toString()
                                    params["payValue"] = ""
                                    params["tradeType"] = "CUSTOM"
                                }

                            }

                            params["payFrom"] = "Android"
                            params["payType"] = mPayType
                            if (TextUtils.equals("ALIPAY", mPayType)) {
                                if (judgeBean.joinpay?.alipay_status == "1") {
                                    getSimplePostRequest(Address.GET_OFFLINE_JOIN_PAY_PARAMS)
                                            .params(params)
                                            .execute(object : SimpleJsonCallback<PublicBean<String>, OfflineClassPayActivity>(this@OfflineClassPayActivity, true) {
                                                override fun onResult(result: PublicBean<String>) {
                                                    val data = result.entity
                                                    // Payment starts only on success with a non-blank
                                                    // string. The string goes through JSON.toJSON before
                                                    // being stored as payUrl, and the joinpay info from
                                                    // the first reply is attached.
                                                    if (result.success && data?.isNotBlank() == true) {
                                                        val bean = ThirdPartyPayBean()
                                                        bean.payUrl = JSON.toJSON(data).toString()
                                                        bean.infos = judgeBean.joinpay
                                                        // Passes 0 as the third argument here and on the
                                                        // plain Alipay path, and 1 on the WeChat path. Only
                                                        // this path forwards the class type, course list,
                                                        // class id and questionnaire state.
                                                        CallPayActivity.startAction(this@OfflineClassPayActivity, bean, 0,
                                                                mClassType, mClassConfigCourseList, mClassId, isQuestionnaire, null, null)
                                                    } else {
                                                        ToastUtils.showToast(result.message)
                                                    }
                                                }
                                            })
                                } else {
                                    getSimplePostRequest(Address.GET_OFFLINE_PAY_PARAMS)
                                            .params(params)
                                            .execute(object : SimpleJsonCallback<PublicBean<AliPayBean>, OfflineClassPayActivity>(this@OfflineClassPayActivity, true, null, null, null) {
                                                override fun onResult(result: PublicBean<AliPayBean>) {
                                                    if (result.success) {
                                                        CallPayActivity.startAction(this@OfflineClassPayActivity, null, 0,
                                                                0, null, 0, 0, result.entity, null)
                                                        tv_submit_order.setClickable(true)
                                                    } else {
                                                        CommonUtils.showToast(result.message)
                                                    }
                                                }
                                            })
                                }
                            } else {
                                // Reached for any mPayType other than ALIPAY. A failure shows a
                                // generic network tip instead of the server message.
                                getSimplePostRequest(Address.GET_OFFLINE_PAY_PARAMS)
                                        .params(params)
                                        .execute(object : SimpleJsonCallback<PublicBean<WeChatPayBean>, OfflineClassPayActivity>(this@OfflineClassPayActivity) {
                                            override fun onResult(result: PublicBean<WeChatPayBean>) {
                                                if (result.success) {
                                                    CallPayActivity.startAction(this@OfflineClassPayActivity, null, 1,
                                                            0, null, 0, 0, null, result.entity)
                                                    tv_submit_order.setClickable(true)
                                                } else {
                                                    CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                                                }
                                            }
                                        })
                            }
                        }
                    }
                })
    }

    /**
     * 切换支付方式
     */
    private fun changePayType(payType: String) {
        // Unknown values change nothing. Unlike a trade-type change, switching channel does not
        // re-query the amounts.
        if (payType == "ALIPAY") {
            mPayType = "ALIPAY"
            iv_alipay_select.setImageResource(R.mipmap.choose_mark)
            iv_wechat_pay_select.setImageResource(R.drawable.unchoose_mark)
        } else if (payType == "WEIXIN") {
            mPayType = "WEIXIN"
            iv_alipay_select.setImageResource(R.drawable.unchoose_mark)
            iv_wechat_pay_select.setImageResource(R.mipmap.choose_mark)
        }
    }

    /**
     * @desc 是否填写过问卷
     */
    private fun getClassQuestionnaire() {
        // Any non-empty list counts as filled (1), and a null or empty list as not filled (2). A
        // failed reply leaves the value unchanged and toasts the server message.
        getSimplePostRequest(Address.GET_CLASS_QUESTIONNAIRE)
                .params("classId", mClassId)
                .params("userId", SpUtils.getUserId())
                .execute(object : SimpleJsonCallback<PublicBean<List<WeChatJoinPayBean>>, OfflineClassPayActivity>(this, true) {
                    override fun onResult(result: PublicBean<List<WeChatJoinPayBean>>) {
                        if (result.success) {
                            isQuestionnaire = if (result.entity != null && result.entity.size > 0) 1 else 2
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }
}
