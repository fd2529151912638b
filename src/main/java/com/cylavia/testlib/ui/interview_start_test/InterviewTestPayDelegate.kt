/*
 * Shows a payment screen where the user picks Alipay or WeChat Pay and confirms.
 * InterviewTestPayPresenter does the network and SDK work and reports back through the public
 * on... callbacks. initData creates the presenter and asks which payment types are on, and the
 * on*PaySuccess/Fail callbacks show or hide each option and preselect one. A confirm tap creates
 * an order, order success chooses the params request by mPayType, and a fetched params bean
 * launches the SDK and sets mHasPaid. mIsPaying blocks repeat confirm taps until an order or
 * params failure clears it, and mHasPaid makes the screen pop itself the next time it becomes
 * visible.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.AliPayBean
import com.cylavia.testlib.bean.InterviewCorrectOrderBean
import com.cylavia.testlib.bean.WeChatPayBean
import com.cylavia.testlib.utils.SpUtils

class InterviewTestPayDelegate : BaseDelegate() {

    companion object {
        const val INTERVIEW = 1
        const val ZWPG = 2

        private const val PAY_FROM = "PAY_FROM"

        /**
         * Passes payFrom through the arguments Bundle so initView can read it back; the same value
         * is later sent as commodityType when the order is created.
         */
        fun newInstance(payFrom: Int): InterviewTestPayDelegate {
            val interviewTestPayDelegate = InterviewTestPayDelegate()

            val bundle = Bundle()
            bundle.putInt(PAY_FROM, payFrom)
            interviewTestPayDelegate.arguments = bundle

            return interviewTestPayDelegate
        }
    }

    private lateinit var mPresenter: InterviewTestPayPresenter
    /**
     * Holds "ALIPAY" or "WEIXIN" once an option is chosen or preselected; it stays empty if
     * neither happens.
     */
    private var mPayType: String = ""
    /**
     * True from a confirm tap until an order or params failure resets it; the success path never
     * clears it, so after a payment is launched further confirm taps do nothing.
     */
    private var mIsPaying: Boolean = false
    private var mHasPaid: Boolean = false

    var payFrom: Int = 1

    override fun setContentView(): Any = R.layout.delegate_interview_test_pay

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // With no arguments Bundle this falls back to INTERVIEW; a Bundle without the key makes
        // getInt return 0.
        payFrom = arguments?.getInt(PAY_FROM) ?: INTERVIEW

        // Only for ZWPG is the top bar pushed down by the status bar height.
        if (payFrom == ZWPG) {
            val re = contentView.findViewById<RelativeLayout>(R.id.re_interview_pay_top)
            val params = re.layoutParams as ViewGroup.MarginLayoutParams
            val statusBarHeight = DimenUtils.getStatusBarHeight()
            params.topMargin = statusBarHeight
        }

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        // Each option's click swaps the two check images and records the choice that
        // onCreateOrderSuccess reads later.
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
        // The flag is set before the request starts, so taps while the order request is running
        // are ignored.
        contentView.findViewById<LinearLayout>(R.id.ll_confirm_pay).setOnClickListener {
            if (!mIsPaying) {
                mIsPaying = true
                mPresenter.createOrder(SpUtils.getUserId(), payFrom)
            }
        }
    }

    override fun initData() {
        mPresenter = InterviewTestPayPresenter(this)

        // The answer arrives through onAliPaySuccess/onAliPayFail and
        // onWeChatPaySuccess/onWeChatPayFail, or through onGetPayTypeFail.
        mPresenter.getPayType()
    }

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
     * Runs after the Alipay callback because getPayType reports Alipay first, so the check sees
     * Alipay's final state: with Alipay hidden, WeChat becomes the preselected type; with Alipay
     * shown, Alipay stays selected. It also prepares the WeChat API objects that callWeChatPay
     * needs.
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

    /**
     * When both options end up hidden nothing can be bought, so a toast is shown and the screen
     * closes.
     */
    fun onWeChatPayFail() {
        contentView.findViewById<LinearLayout>(R.id.ll_wechat_pay).visibility = View.GONE
        if (contentView.findViewById<LinearLayout>(R.id.ll_ali_pay).visibility == View.GONE) {
            if (contentView.findViewById<LinearLayout>(R.id.ll_wechat_pay).visibility == View.GONE) {
                ToastUtils.showToast("不可购买")
                pop()
            }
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

    // Clears static references held inside the Alipay SDK
    private fun destroyAliPay() {
        // Each field is cleared in its own try, so a missing class or field only logs a stack
        // trace and does not stop the other from being cleared.
        try {
            val f = Class.forName("com.alipay.sdk.packet.d").getDeclaredField("t")
            if (!f.isAccessible) {
                f.isAccessible = true
            }
            f.set(null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val f = Class.forName("com.alipay.sdk.util.g").getDeclaredField("a")
            if (!f.isAccessible) {
                f.isAccessible = true
            }
            f.set(null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onCreateOrderSuccess(orderBean: InterviewCorrectOrderBean) {
        // Any value other than "ALIPAY", including the empty default, requests WeChat parameters.
        if (mPayType == "ALIPAY") {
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
     * mHasPaid is set as soon as the SDK call is handed off, whatever the payment outcome turns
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
     * Coming back to this screen after a payment was launched pops it, regardless of the payment
     * result.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (mHasPaid) {
            pop()
        }
    }
}
