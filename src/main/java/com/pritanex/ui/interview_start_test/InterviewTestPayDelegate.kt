/*
 * Shows a payment screen where the user picks one of two payment channels, then places an order
 * and launches the chosen channel's SDK. initData creates the presenter and asks which channels
 * are enabled. The presenter answers with the Ali callback first and the WeChat callback second,
 * and those callbacks show or hide each option and set the default choice. A confirm tap starts a
 * chain: createOrder, then onCreateOrderSuccess, then the matching params request, then the SDK
 * call. Failures along the chain clear mIsPaying so the user can retry. After an SDK call,
 * mHasPaid closes the screen the next time it becomes visible.
 */
package com.pritanex.ui.interview_start_test

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.pritanex.bean.AliPayBean
import com.pritanex.bean.InterviewCorrectOrderBean
import com.pritanex.bean.WeChatPayBean
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.toast.ToastUtils

class InterviewTestPayDelegate : BaseDelegate() {

    private lateinit var mPresenter: InterviewTestPayPresenter
    /**
     * Holds "ALIPAY" or "WEIXIN" once chosen; any other value, including the initial empty string,
     * makes onCreateOrderSuccess take the WeChat branch.
     */
    private var mPayType = ""
    /**
     * Blocks repeated confirm taps. Only the two failure callbacks clear it, so after a successful
     * SDK launch it stays true.
     */
    private var mIsPaying = false
    /**
     * Set once a payment SDK has been launched; onSupportVisible uses it to leave the screen when
     * the user returns.
     */
    private var mHasPaid = false
    var payFrom = INTERVIEW

    override fun setContentView(): Any {
        return R.layout.delegate_interview_test_pay
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Falls back to INTERVIEW when the delegate was created without arguments, so payFrom
        // always holds a valid value here.
        payFrom = arguments?.getInt(PAY_FROM) ?: INTERVIEW

        // For ZWPG the top bar is pushed down by the status bar height.
        if (payFrom == ZWPG) {
            val topLayoutParams = contentView.findViewById<RelativeLayout>(R.id.re_interview_pay_top)
                    .layoutParams as ViewGroup.MarginLayoutParams
            topLayoutParams.topMargin = DimenUtils.getStatusBarHeight()
        }

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        contentView.findViewById<LinearLayout>(R.id.ll_ali_pay).setOnClickListener {
            contentView.findViewById<ImageView>(R.id.iv_alipay_select).setImageResource(R.mipmap.choose_mark)
            contentView.findViewById<ImageView>(R.id.iv_wechat_pay_select).setImageResource(R.drawable.unchoose_mark)
            mPayType = "ALIPAY"
        }

        contentView.findViewById<LinearLayout>(R.id.ll_wechat_pay).setOnClickListener {
            contentView.findViewById<ImageView>(R.id.iv_alipay_select).setImageResource(R.drawable.unchoose_mark)
            contentView.findViewById<ImageView>(R.id.iv_wechat_pay_select).setImageResource(R.mipmap.choose_mark)
            mPayType = "WEIXIN"
        }

        contentView.findViewById<LinearLayout>(R.id.ll_confirm_pay).setOnClickListener {
            if (!mIsPaying) {
                mIsPaying = true
                // The payFrom value is sent as the order's commodity type.
                mPresenter.createOrder(SpUtils.getUserId(), payFrom)
            }
        }

    }

    override fun initData() {
        mPresenter = InterviewTestPayPresenter(this)
        mPresenter.getPayType()
    }

    /**
     * Called when Alipay is enabled, and always before the WeChat callback, so Alipay becomes the
     * default choice whenever it is available.
     */
    fun onAliPaySuccess() {
        contentView.findViewById<LinearLayout>(R.id.ll_ali_pay).visibility = View.VISIBLE
        mPayType = "ALIPAY"
        contentView.findViewById<ImageView>(R.id.iv_alipay_select).setImageResource(R.mipmap.choose_mark)
        contentView.findViewById<ImageView>(R.id.iv_wechat_pay_select).setImageResource(R.drawable.unchoose_mark)
    }

    fun onAliPayFail() {
        contentView.findViewById<LinearLayout>(R.id.ll_ali_pay).visibility = View.GONE
    }

    /**
     * WeChat is preselected only when Alipay was already hidden. Example: with only WeChat
     * enabled, the choice becomes "WEIXIN"; with both enabled, "ALIPAY" stays. The WeChat API is
     * prepared here so it exists before callWeChatPay runs.
     */
    fun onWeChatPaySuccess() {
        contentView.findViewById<LinearLayout>(R.id.ll_wechat_pay).visibility = View.VISIBLE
        if (contentView.findViewById<LinearLayout>(R.id.ll_ali_pay).visibility == View.GONE) {
            mPayType = "WEIXIN"
            contentView.findViewById<ImageView>(R.id.iv_alipay_select).setImageResource(R.drawable.unchoose_mark)
            contentView.findViewById<ImageView>(R.id.iv_wechat_pay_select).setImageResource(R.mipmap.choose_mark)
        }
        mPresenter.initWeChatPay()
    }

    fun onWeChatPayFail() {
        contentView.findViewById<LinearLayout>(R.id.ll_wechat_pay).visibility = View.GONE
        // Because the WeChat row was just hidden, this test is in effect whether Alipay was hidden
        // earlier; when both channels are off, the screen closes.
        if (contentView.findViewById<LinearLayout>(R.id.ll_ali_pay).visibility == View.GONE
                && contentView.findViewById<LinearLayout>(R.id.ll_wechat_pay).visibility == View.GONE) {
            ToastUtils.showToast("不可购买")
            pop()
        }
    }

    fun onGetPayTypeFail() {
        ToastUtils.showToast("网络错误")
        pop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destroyAliPay()
    }

    /**
     * 销毁支付宝的静态变量
     */
    private fun destroyAliPay() {
        try {
            val cls = Class.forName("com.alipay.sdk.packet.d")
            val field = cls.getDeclaredField("t")
            if (!field.isAccessible) {
                field.isAccessible = true
            }
            field.set(null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val cls = Class.forName("com.alipay.sdk.util.g")
            val field = cls.getDeclaredField("a")
            if (!field.isAccessible) {
                field.isAccessible = true
            }
            field.set(null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs after the server has created the order; its id is passed to the params request for the
     * channel selected at that moment.
     */
    fun onCreateOrderSuccess(orderBean: InterviewCorrectOrderBean) {
        val isAliPay = mPayType == "ALIPAY"
        if (isAliPay) {
            mPresenter.getAliPayParams(orderBean.id)
        } else {
            mPresenter.getWeChatPayParams(orderBean.id)
        }
    }

    fun onCreateOrderFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
        mIsPaying = false
    }

    fun onGetPayParamsFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
        mIsPaying = false
    }

    /**
     * mHasPaid is set right after the SDK call is handed off, whatever the payment outcome turns
     * out to be.
     */
    fun onGetAliPayParamsSuccess(payParams: AliPayBean) {
        mPresenter.callAliPay(payParams)
        mHasPaid = true
    }

    fun onGetWeChatPayParamsSuccess(payParams: WeChatPayBean) {
        mPresenter.callWeChatPay(payParams)
        mHasPaid = true
    }

    /**
     * When the user comes back after any payment launch, the screen closes.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (mHasPaid) {
            pop()
        }
    }

    companion object {

        private const val PAY_FROM = "PAY_FROM"
        const val INTERVIEW = 1
        const val ZWPG = 2

        /**
         * Stores payFrom in the arguments, where initView reads it.
         */
        fun newInstance(payFrom: Int): InterviewTestPayDelegate {

            val delegate = InterviewTestPayDelegate()
            val bundle = Bundle()
            bundle.putInt(PAY_FROM, payFrom)
            delegate.arguments = bundle
            return delegate
        }
    }
}
