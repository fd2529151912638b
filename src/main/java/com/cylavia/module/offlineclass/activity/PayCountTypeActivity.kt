/*
 * Lets the user pick one of up to four payment-count options and hands the choice back to the
 * caller. onCreate reads the incoming type and amount bean first, then initView wires the option
 * rows from that bean, then initData paints the check marks. The order matters because initView
 * branches on mPayAmountBean. Each option click only overwrites mPayCountType and repaints all
 * marks, so that one string is the whole selection state. The complete button returns it under
 * "payCountType" with RESULT_OK, while back returns no result.
 */
package com.cylavia.module.offlineclass.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.OfflinePayAmountBean
import com.cylavia.utils.CommonUtils

class PayCountTypeActivity: BaseActivity() {
    /**
     * Default selection, kept when the caller passes a missing or empty "payCountType" extra.
     */
    private var mPayCountType = "REST"
    /**
     * Stays null when the "payAmountBean" extra is missing or of another class; then the divided
     * and deposit rows keep their layout visibility and get no click listeners.
     */
    private var mPayAmountBean: OfflinePayAmountBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_count_type)
        // Must run before initView, which reads mPayAmountBean to decide which rows exist.
        getPayCountType()
        initView()
        initData()
    }


    private fun initData() {

        initPayCountType()
    }

    private fun getPayCountType() {
        var payCountType = intent.getStringExtra("payCountType")
        if (payCountType != null && !TextUtils.isEmpty(payCountType)) {
            mPayCountType = payCountType
        }
        // The is-check turns an extra of any other class into "no bean" instead of a cast failure.
        var intentSerializable = intent.getSerializableExtra("payAmountBean")
        if (intentSerializable is OfflinePayAmountBean) {
            this.mPayAmountBean = intentSerializable
        }
    }

    private fun initView() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<LinearLayout>(R.id.ll_pay_full_container).setOnClickListener {
            mPayCountType = "REST"
            initPayCountType()
        }

        mPayAmountBean?.let {
            // With dividedPayment set, the small and big rows become selectable and show their
            // amounts through CommonUtils.formatPrice after a yuan sign.
            if (it.dividedPayment) {
                findViewById<LinearLayout>(R.id.ll_pay_count_type_container).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_pay_small_value_container).setOnClickListener {
                    mPayCountType = "SMALLVALUE"
                    initPayCountType()
                }
                findViewById<TextView>(R.id.tv_small_value).text = "¥${CommonUtils.formatPrice(mPayAmountBean?.smallValue)}"
                findViewById<LinearLayout>(R.id.ll_pay_big_value).setOnClickListener {
                    mPayCountType = "BIGVALUE"
                    initPayCountType()
                }
                findViewById<TextView>(R.id.tv_big_value).text = "¥${CommonUtils.formatPrice(mPayAmountBean?.bigValue)}"
            } else {
                findViewById<LinearLayout>(R.id.ll_pay_count_type_container).visibility = View.GONE
            }
            // The deposit row is shown and clickable only when showDeposit is set.
            if (it.showDeposit) {
                findViewById<LinearLayout>(R.id.ll_deposit_container).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_deposit_container).setOnClickListener {
                    mPayCountType = "DEPOSIT"
                    initPayCountType()
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_deposit_container).visibility = View.GONE
            }
        }

        // Sends whatever is selected at that moment, which is the incoming or default value if the
        // user never tapped a row.
        findViewById<TextView>(R.id.tv_complete).setOnClickListener {
            val intent = Intent()
            intent.putExtra("payCountType", mPayCountType)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Resets all four marks to the unchosen drawable, then marks only the current type. A value
     * matching none of the four cases, such as an arbitrary caller string, leaves every mark
     * unchosen.
     */
    private fun initPayCountType() {
        findViewById<ImageView>(R.id.iv_pay_full).setImageResource(R.drawable.unchoose_mark)
        findViewById<ImageView>(R.id.iv_pay_small_value_container).setImageResource(R.drawable.unchoose_mark)
        findViewById<ImageView>(R.id.iv_pay_big_value).setImageResource(R.drawable.unchoose_mark)
        findViewById<ImageView>(R.id.iv_pay_deposit).setImageResource(R.drawable.unchoose_mark)

        when(mPayCountType) {
            "REST" -> findViewById<ImageView>(R.id.iv_pay_full).setImageResource(R.mipmap.choose_mark)
            "SMALLVALUE" -> findViewById<ImageView>(R.id.iv_pay_small_value_container).setImageResource(R.mipmap.choose_mark)
            "BIGVALUE" -> findViewById<ImageView>(R.id.iv_pay_big_value).setImageResource(R.mipmap.choose_mark)
            "DEPOSIT" -> findViewById<ImageView>(R.id.iv_pay_deposit).setImageResource(R.mipmap.choose_mark)
        }
    }


}
