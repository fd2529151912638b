/*
 * Shows the confirm-and-pay screen for an offline class sign-up, then submits the sign-up and
 * starts payment. Launch extras fill the price fields. Every onResume refetches the pay channels
 * (and after them the delivery address), the best voucher (and after it the price), the course
 * list and the questionnaire flag. queryPrice stores the payable total in mFinalPrice and calls
 * initPayCountType, which redraws the amounts for the pay mode in mTradeType; the option click
 * handlers also set that mode. Confirming passes through the recommender lookup or a tip dialog
 * into confirmWrittenSign, whose returned student id feeds payOfflineClassOrder. The voucher code
 * lives in SpUtils and is cleared in onDestroy.
 */
package com.cylavia.module.offlineclass.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.pritanex.bean.JudgeAliPayBean
import com.pritanex.bean.ThirdPartyPayBean
import com.cylavia.academy.CallPayActivity
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.bean.LocationListBean
import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.dialog.OfflineCourseAddRemarkDialog
import com.cylavia.dialog.OfflineCourseChooseAddressDialog
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.BuyVoucherBean
import com.cylavia.model.ClassDetailsBean
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.CourseListBean
import com.cylavia.model.OfflinePayAmountBean
import com.cylavia.model.PublicBean
import com.cylavia.model.VerifyBean
import com.cylavia.model.VoucherPriceBean
import com.cylavia.model.WeChatJoinPayBean
import com.cylavia.module.adress.activity.LocationChooseActivity
import com.cylavia.module.adress.activity.LocationEditActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomWriteTipDialog
import com.cylavia.view.DialogPrompt
import com.cylavia.view.NoticeDialogListener
import java.util.ArrayList
import java.util.HashMap

/**
 * All order state sits in mutable fields shared by click handlers, text watchers and network
 * callbacks. Each callback reads whatever the fields hold when its response arrives, so values
 * such as mFinalPrice, isQuestionnaire and mClassConfigCourseList only hold server data after the
 * matching request has answered at least once.
 */
class WriteClassConfirmOrderActivity : BaseActivity() {
    /**
     * Request codes that onActivityResult matches against; that method also matches the literal
     * codes 1000 and 2000, which have no named field here.
     */
    private val REQUEST_FOR_USER_LOCATION = 102//选择地址
    private val REQUEST_FOR_LOCATION = 103//选择上课地点
    private val REQUEST_FOR_REMARK = 104//备注信息
    private val REQUEST_FOR_RECOMMEND_PHONE = 105//推荐人手机号
    private var REQUEST_FOR_NEW_ADD_LOCATION = 106 //新增地址
    private var REQUEST_FOR_VOUVHER = 107//选择优惠劵
    /**
     * Class id read from the launch Intent (0 if absent) and sent as classId or dataId in the
     * voucher, price, course, questionnaire and sign-up requests, and passed on to the location
     * and voucher screens.
     */
    @JvmField//classid
    var mClassId = 0
    /**
     * Raw class price string from classInfo. It drives the first price display in initView, the
     * voucher saving shown in queryPrice (mPrice minus sumPrice) and the upper limit for a custom
     * amount in confirmWrittenSign.
     */
    private var mPrice: String? = null
    /**
     * Copied from classInfo; the value 1 turns on the custom-amount option in initPayCountView,
     * and any other value shows that option greyed with a toast.
     */
    private var isCustomPriceType = 0
    /**
     * Deposit amount from classInfo; a non-empty value enables the deposit option, and in DEPOSIT
     * mode it is subtracted from mFinalPrice to show the remaining amount.
     */
    private var mEarnest: String? = null
    /**
     * The two batch amounts from the written bean; whichever batch button is active is subtracted
     * from mFinalPrice for the remaining label and sent as payValue BIGVALUE or SMALLVALUE.
     */
    private var mBigValue: String? = null
    private var mSmallValue: String? = null
    private var mIsDivide = false
    /**
     * Delivery address id kept as a string; "0" means none chosen, which makes confirmWrittenSign
     * stop and getUserLocation show the add-address prompt. Every address result path in
     * onActivityResult and initUserLocationInfo overwrites it.
     */
    @JvmField//地址id
    var mAddressId = "0"
    /**
     * payOfflineClassOrder maps this mode onto the tradeType, payValue and customPrice request
     * fields, so a new mode needs a branch there and in initPayCountType.
     */
    private var mTradeType = "REST" //全额——REST
    /**
     * Either "ALIPAY" or "WEIXIN"; getPayType may overwrite it depending on which channels the
     * server turns on, and payForYouZan turns it into channel index 0 or 1.
     */
    private var mPayType = "ALIPAY"
    /**
     * Sent as recommendFriendMobile with both sign-up and payment. The confirm button replaces it
     * with the user's own phone when it checks the student discount, so after that path it holds
     * the user's number rather than typed text.
     */
    private var inputRecommendMobile = ""
    private var isNewChooseAddress = false //是否重新选择了上课地点
    /**
     * Class location picked before this screen opened; read from the Intent only when
     * isNewChooseAddress is true, and applied at the end of initView so it wins over the first
     * addrList entry.
     */
    private var mSelectAddress: ClassPackageDetailsBean.ClassInfoListBean.AddressListBean? = null
    private var mPackageId = 0
    private var mWrittenBean: ClassDetailsBean? = null
    /**
     * Id of the chosen class location, or -1 when none; confirmWrittenSign refuses to submit at -1
     * and sends it as trainingPlace, and it is passed to WrittenLocationActivity as preSelectedId.
     */
    private var mSelectedLocationId = -1

    var mRemark = "" //备注信息
    private var mRecommendPhone = ""
    /**
     * The list object stays the same and getClassConfigCourse clears and refills it on each
     * resume; payForYouZan hands this list to CallPayActivity.
     */
    var mClassConfigCourseList = ArrayList<CourseListBean.CourseMergeListBean>() //班级配置信息
    /**
     * Sent as recommendSysUserId with payment and passed to the order detail screen when sign-up
     * reports an existing enrolment.
     */
    private var mRecommendId = ""
    /**
     * Last successful price entity from queryPrice; failed price responses leave it unchanged.
     */
    private var mPriceBean: VoucherPriceBean? = null
    /**
     * Already formatted by CommonUtils.formatPrice, so it is compared as a number on confirm: a
     * value above zero makes the confirm button run the student-discount lookup first.
     */
    private var mYhPrice: String? = null //优惠价格，也就是推荐人优惠得
    /**
     * Both set from the mobile lookup; only when mUserFlag and mBuyFlag are true does queryPrice
     * subtract mYhPrice from sumPrice. Every edit of the recommender field resets them to false.
     */
    private var mUserFlag = false
    private var mBuyFlag = false
    /**
     * True once the discount is applied on screen; while true, the confirm button goes straight to
     * the tip dialog instead of checking the user's own phone again.
     */
    private var mHasUseYH = false
    /**
     * Limits repricing while typing: only the first change after a reset calls queryPrice, and it
     * goes back to false whenever a lookup is started from the button or an 11-character entry.
     */
    private var mIsInput = false
    private var mHasBooks = true
    /**
     * Stays 0 until getClassQuestionnaire answers, then becomes 1 when the class has questionnaire
     * entries and 2 when it has none; the value is forwarded to CallPayActivity.
     */
    var isQuestionnaire = 0
    private var mNeedChooseBestVoucher = true //是否需要选择最优优惠劵
    /**
     * Whole-number amount parsed from the custom field in confirmWrittenSign and sent as
     * customPrice in CUSTOM mode; it stays 0 in every other mode.
     */
    private var mCustomPrice = 0//自定义金额
    //支付类型:
    // 全额——REST
    // 分批——BIGVALUE / SMALLVALUE
    // 定金——DEPOSIT
    // 自定义金额——CUSTOM
    private var mFinalPrice = "" //最终价格
    /**
     * Duration text from the launch extra; a non-empty value shows the duration row in initView.
     */
    private var mWhen = ""

    /**
     * getIntentInfo must run before initView, because initView reads the fields it fills, such as
     * mWrittenBean, mPrice and isNewChooseAddress.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_class_pay)
        getIntentInfo()
        initView()
    }

    /**
     * Copies the launch extras and the price fields out of the ClassDetailsBean into plain fields,
     * so later code reads them without walking the nullable chain again. mYhPrice is formatted
     * here, once.
     */
    private fun getIntentInfo() {
        mPackageId = intent.getIntExtra("packageId", 0)
        mClassId = intent.getIntExtra("classId", 0)
        mWrittenBean = intent.getSerializableExtra("written") as ClassDetailsBean?
        mWhen = intent.getStringExtra("mWhen").toString()
        mPrice = mWrittenBean?.classInfo?.price
        mYhPrice = CommonUtils.formatPrice(mWrittenBean?.classInfo?.studentYhPrice)
        isCustomPriceType = mWrittenBean?.classInfo?.isCustomPriceType!!
        mEarnest = mWrittenBean?.classInfo?.earnest
        mBigValue = mWrittenBean?.bigValue
        mSmallValue = mWrittenBean?.smallValue
        // A missing bean or a null flag counts as no batch payment.
        mIsDivide = mWrittenBean?.dividedPayment ?: false
        mHasBooks = intent.getBooleanExtra("hasBooks", true)
        isNewChooseAddress = intent.getBooleanExtra("isNewChooseAddress", false)
    }

    /**
     * All four requests run on every resume, including after returning from a child screen. They
     * run asynchronously and each chains its own follow-up: getPayType loads the address on
     * success and getVoucher ends with queryPrice.
     */
    override fun onResume() {
        super.onResume()
        getPayType()
        getVoucher()
        getClassConfigCourse()
        getClassQuestionnaire()
    }

    /**
     * Makes the status bar transparent with dark icons, then pushes the title bar down by 1.2
     * times the status bar height so it does not sit under the bar; for example, a 24 px bar gives
     * 28.8, truncated to a 28 px top margin.
     */
    private fun setTopMargin() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .navigationBarColor(com.nzh.repository.R.color.White)
                .statusBarDarkFont(true)
                .init()
        val layoutParams = findViewById<RelativeLayout>(R.id.tl_title).layoutParams
        (layoutParams as RelativeLayout.LayoutParams).topMargin = (ScreenSpUtils.getStatusBarHeight() * 1.2).toInt()
    }

    @SuppressLint("ResourceAsColor", "SetTextI18n", "CutPasteId")
    fun initView() {
        setTopMargin()
        if (isNewChooseAddress) {
            mSelectAddress = intent.getSerializableExtra("selectAddr") as ClassPackageDetailsBean.ClassInfoListBean.AddressListBean?
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val classInfo = mWrittenBean?.classInfo
        // The package name is preferred when present; otherwise the class names are shown.
        findViewById<TextView>(R.id.tv_class_name).text = if (TextUtils.isEmpty(classInfo?.packageName)) classInfo?.names else classInfo?.packageName.toString()
        findViewById<TextView>(R.id.tv_class_name1).text = "班级：" + classInfo?.names.toString()
        if (mWhen.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_class_when).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_class_when).text = "时长： $mWhen"
        } else {
            findViewById<TextView>(R.id.tv_class_when).visibility = View.GONE
            findViewById<TextView>(R.id.tv_class_when).text = ""
        }
        // Prices are split across two TextViews at the dot: the integer part plus the dot, then
        // the decimals. For example, "199.00" shows as "199." and "00". An empty price or one that
        // formats to "0.00" shows the free label with 0.00 to pay.
        if (TextUtils.isEmpty(mPrice)) {
            findViewById<TextView>(R.id.tv_class_price).text = "免费"
            findViewById<TextView>(R.id.tv_to_pay_price).text = "0."
            findViewById<TextView>(R.id.tv_to_pay_price_point).text = "00"
        } else if (TextUtils.equals(CommonUtils.formatPrice(mPrice), "0.00")) {
            findViewById<TextView>(R.id.tv_class_price).text = "免费"
            findViewById<TextView>(R.id.tv_to_pay_price).text = "0."
            findViewById<TextView>(R.id.tv_to_pay_price_point).text = "00"
        } else {
            if (CommonUtils.formatPrice(mPrice).contains(".")) {
                findViewById<TextView>(R.id.tv_class_price).text = CommonUtils.formatPrice(mPrice).split(".")[0] + "."
                findViewById<TextView>(R.id.tv_class_price_point).text = CommonUtils.formatPrice(mPrice).split(".")[1]
            } else {
                findViewById<TextView>(R.id.tv_class_price).text = CommonUtils.formatPrice(mPrice)
            }
            if (CommonUtils.formatPrice(mPrice).contains(".")) {
                findViewById<TextView>(R.id.tv_to_pay_price).text = CommonUtils.formatPrice(mPrice).split(".")[0] + "."
                findViewById<TextView>(R.id.tv_to_pay_price_point).text = CommonUtils.formatPrice(mPrice).split(".")[1]
            } else {
                findViewById<TextView>(R.id.tv_to_pay_price).text = CommonUtils.formatPrice(mPrice)
            }
        }

        // When a location was fixed by the caller (isNewChooseAddress), tapping only shows the
        // current text in a notice dialog whose callbacks do nothing. Otherwise it opens
        // WrittenLocationActivity with the current selection and the bean, whose isChecked flags
        // mark the choice; the result arrives under REQUEST_FOR_LOCATION.
        findViewById<TextView>(R.id.tv_class_location).setOnClickListener {
            if (isNewChooseAddress) {
                val dialogPrompt = DialogPrompt()
                dialogPrompt.showNoticeForTip(this, "上课地点", findViewById<TextView>(R.id.tv_class_location).text.toString(), object : NoticeDialogListener {
                    override fun thinkAgain() {
                    }

                    override fun disagree() {
                    }
                })
            } else {
                val intent = Intent(this, WrittenLocationActivity::class.java)
                intent.putExtra("classId", mClassId)
                intent.putExtra("preSelectedId", mSelectedLocationId)
                intent.putExtra("interview", mWrittenBean)
                startActivityForResult(intent, REQUEST_FOR_LOCATION)
            }
        }

        // Payment option listeners are wired before addrList is checked. A missing addrList
        // therefore never leaves the pay options without listeners.
        initPayCountView()
        // The remark dialog opens with the current mRemark. An empty result clears the remark and
        // restores the optional label, a non-empty one stores it; both then close the dialog.
        findViewById<LinearLayout>(R.id.ll_remark_container).setOnClickListener {
            val dialog = OfflineCourseAddRemarkDialog(this, mRemark)
            dialog.setOnSetOnItemClickListener(object : OfflineCourseAddRemarkDialog.OnSetOnClickListener { override fun onSetOnClick(`val`: String) {
                if (!TextUtils.isEmpty(`val`)) {
                    findViewById<TextView>(R.id.tv_remark).text = "（已填）"
                    mRemark = `val`
                } else {
                    findViewById<TextView>(R.id.tv_remark).text = "（选填）"
                    mRemark = ""
                }
                dialog.dismiss()
            } })
            dialog.show()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            findViewById<LinearLayout>(R.id.tv_book_send_tip).visibility = View.GONE
        }

        findViewById<RelativeLayout>(R.id.lin_close).setOnClickListener {
            findViewById<RelativeLayout>(R.id.lin_close).visibility = View.GONE
        }

        // 推荐人信息
        findViewById<TextView>(R.id.tv_recommend).setOnClickListener {
            // Reads the typed recommender number and starts a non-buy lookup, whose result either
            // shows the discount or reports an invalid recommender; the keyboard is hidden either
            // way.
            inputRecommendMobile = findViewById<EditText>(R.id.et_search_input).text.toString()
            if (TextUtils.isEmpty(inputRecommendMobile)) {
                ToastUtils.showToast("请先输入推荐人哟~")
            }
            // Resetting the flag lets the next edit of the field trigger a fresh reprice.
            mIsInput = false
            getUserInformationByMobile(false)
            hideInput()
        }
        // Any change makes the previous recommender result stale, so every keystroke clears the
        // flags and hides the discount rows. Only the first change after a reset calls queryPrice,
        // which then prices without the discount.
        findViewById<EditText>(R.id.et_search_input).addTextChangedListener(object : TextWatcher {
            private var beforeTextLength = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                beforeTextLength = s.length
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                inputRecommendMobile = ""
                mUserFlag = false
                mBuyFlag = false
                mHasUseYH = false
                findViewById<TextView>(R.id.tv_yishiyong_youhui).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_recommend_youhui)?.visibility = View.GONE
                val typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                findViewById<EditText>(R.id.et_search_input).typeface = typeface
                if (!mIsInput) {
                    queryPrice()
                }
                mIsInput = true
            }

            override fun afterTextChanged(s: Editable) {
                inputRecommendMobile = s.toString()
                // Reaching 11 trimmed characters starts the lookup automatically; for example,
                // typing the eleventh digit calls getUserInformationByMobile(false) without
                // pressing the button.
                if (s.toString().trim().length == 11) {
                    mIsInput = false
                    getUserInformationByMobile(false)
                    hideInput()
                } else {
                    mHasUseYH = false
                }
                // Clearing a field that held text drops the discount state, restores the normal
                // typeface and reprices, so the to-pay amount goes back to the undiscounted total.
                if (beforeTextLength > 0 && s.trim().isEmpty()) {//删除了所有
                    mBuyFlag = false
                    mUserFlag = false
                    mHasUseYH = false
                    val typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    findViewById<EditText>(R.id.et_search_input).typeface = typeface
                    queryPrice()
                }
            }
        })
        // Tapping anywhere in the recommender row moves focus to the input and opens the keyboard,
        // but only when the input is not already focused.
        findViewById<LinearLayout>(R.id.ll_recommend_container).setOnClickListener {
            if (!findViewById<EditText>(R.id.et_search_input).hasFocus()) {
                findViewById<EditText>(R.id.et_search_input).requestFocus()
                showSoftInput(findViewById<EditText>(R.id.et_search_input))
            }
        }
        findViewById<LinearLayout>(R.id.ll_ali_pay).setOnClickListener {
            changePayType("ALIPAY")
        }
        findViewById<LinearLayout>(R.id.ll_wechat_pay).setOnClickListener {
            changePayType("WEIXIN")
        }
        // With a positive student discount not yet applied, confirm first looks up the user's own
        // phone with isBuy true, and that lookup decides between the offer dialog and the tip
        // dialog. For example, mYhPrice "50.00" with mHasUseYH false takes the lookup path, while
        // "0.00" goes straight to the tip dialog.
        findViewById<TextView>(R.id.tv_confirm_pay).setOnClickListener {
            if (mYhPrice != null && mYhPrice != "" && mYhPrice!!.toDouble() > 0 && !mHasUseYH) {//优惠可用的情况
                inputRecommendMobile = SpUtils.getUserPhone()
                getUserInformationByMobile(true)
            } else {//优惠不可用的情况
                // The tip dialog's button records analytics event "13C" and starts the sign-up;
                // closing the dialog any other way submits nothing.
                val dialog = CustomWriteTipDialog(this@WriteClassConfirmOrderActivity)
                dialog.setOnBtnClickListener {
                    MobclickAgent.onEvent(this@WriteClassConfirmOrderActivity, "13C")
                    confirmWrittenSign()
                    dialog.dismiss()
                }
                dialog.show()
            }
        }

        // The voucher screen receives the class id; on return with data, onActivityResult reprices
        // with whatever code SpUtils then holds.
        findViewById<LinearLayout>(R.id.lin_choose_voucher).setOnClickListener {
            val intent = Intent(this@WriteClassConfirmOrderActivity, VoucherInterviewWriteActivity::class.java)
            intent.putExtra("classId", mClassId)
            startActivityForResult(intent, REQUEST_FOR_VOUVHER)
        }

        //更新地址信息
        val addrList = mWrittenBean?.addrList
        // With no addrList, no default location is preselected. The book tip, the custom amount
        // watcher and the preselected location are still set up.
        if (addrList != null && addrList.size > 0) {
            // The first class location is the default. Only its isChecked is set to true, because
            // these flags travel inside mWrittenBean to WrittenLocationActivity and mark the
            // current choice there.
            val bean = addrList[0]
            findViewById<TextView>(R.id.tv_class_location).text = (bean.provinceName ?: "") +
                    (bean.cityName ?: "") +
                    (bean.townName ?: "") +
                    (bean.addr ?: "") +
                    (bean.periods ?: "")
            mWrittenBean?.addrList?.let { classAddress ->
                for (addressList in classAddress) {
                    addressList.isChecked = addressList.id == bean.id
                }
            }
            mSelectedLocationId = bean.id
        }

        // The book delivery tip appears only when the caller said the class includes books; its
        // close button hides it for this screen.
        if (mHasBooks) {
            findViewById<LinearLayout>(R.id.tv_book_send_tip)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.tv_book_send_tip)?.visibility = View.GONE
        }
        // The hint is pinned to 15 dip by an AbsoluteSizeSpan, so it stays small even though typed
        // text is set to 20 sp further down.
        val hintText = SpannableString("请输入金额")
        hintText.setSpan(AbsoluteSizeSpan(15, true), 0, hintText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<EditText>(R.id.et_custom_price).hint = SpannedString(hintText)
        findViewById<EditText>(R.id.et_custom_price).typeface = Typeface.DEFAULT
        // Keeps the custom amount within mFinalPrice and updates the remaining and to-pay labels
        // after each edit. Writing into the field from inside this watcher calls it again with the
        // new text.
        findViewById<EditText>(R.id.et_custom_price).addTextChangedListener(object : TextAdapter() {
            private var beforeTextLength = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Every edit makes view_zhanwei visible before the change is applied.
                findViewById<View>(R.id.view_zhanwei).visibility = View.VISIBLE
                beforeTextLength = s.length
            }

            override fun afterTextChanged(editable: Editable?) {
                val s = editable.toString().trim()
                // Deleting everything resets the hint and typeface, shows the full mFinalPrice as
                // remaining and 0.00 to pay. initPayCountType relies on this when it empties a
                // filled field.
                if (beforeTextLength > 0 && editable!!.trim().isEmpty()) {//删除了所有
                    findViewById<EditText>(R.id.et_custom_price).hint = SpannedString(hintText)
                    findViewById<EditText>(R.id.et_custom_price).typeface = Typeface.DEFAULT
                    findViewById<TextView>(R.id.tv_sy_money).text = CommonUtils.formatPrice(mFinalPrice).toString()
                    findViewById<TextView>(R.id.tv_to_pay_price).text = "0."
                    findViewById<TextView>(R.id.tv_to_pay_price_point).text = "00"
                }
                if (s.isNotEmpty()) {
                    findViewById<ImageView>(R.id.iv_clear_input1).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_clear_input1).visibility = View.GONE
                }
                // The clear button's listener is set again on every edit. Clicking it empties the
                // field, which runs this watcher once more, and repeats the same reset.
                findViewById<ImageView>(R.id.iv_clear_input1).setOnClickListener {
                    findViewById<EditText>(R.id.et_custom_price).setText("")
                    findViewById<EditText>(R.id.et_custom_price).hint = SpannedString(hintText)
                    findViewById<EditText>(R.id.et_custom_price).typeface = Typeface.DEFAULT
                    findViewById<TextView>(R.id.tv_sy_money).text = CommonUtils.formatPrice(mFinalPrice).toString()
                    findViewById<TextView>(R.id.tv_to_pay_price).text = "0."
                    findViewById<TextView>(R.id.tv_to_pay_price_point).text = "00"
                    findViewById<ImageView>(R.id.iv_clear_input1).visibility = View.GONE
                }
                if (s.isNotEmpty()) {
                    // Input above the total is replaced by mFinalPrice, the field is disabled and
                    // the keyboard hidden, and the field is re-enabled 500 ms later through the
                    // Handler below. For example, with mFinalPrice "300.00" and input 350, the
                    // field becomes 300.00, remaining shows ￥0.00 and to-pay shows "300." "00".
                    try {
                        //如果输入的值大于实际的总价，则默认输入实际的总价
                        if (s.toDouble() > mFinalPrice.toDouble()) {

                            findViewById<EditText>(R.id.et_custom_price).isEnabled = false
                            hideInput()
                            findViewById<EditText>(R.id.et_custom_price).setText(mFinalPrice)
                            if (CommonUtils.formatPrice(mFinalPrice).contains(".")) {
                                findViewById<TextView>(R.id.tv_to_pay_price).text = CommonUtils.formatPrice(mFinalPrice).split(".")[0] + "."
                                findViewById<TextView>(R.id.tv_to_pay_price_point).text = CommonUtils.formatPrice(mFinalPrice).split(".")[1]
                            } else {
                                findViewById<TextView>(R.id.tv_to_pay_price).text = CommonUtils.formatPrice(mFinalPrice).toString()
                            }
                            findViewById<TextView>(R.id.tv_sy_money).text = "￥0.00"

                            findViewById<EditText>(R.id.et_custom_price).textSize = 20F
                            findViewById<EditText>(R.id.et_custom_price).typeface = Typeface.DEFAULT_BOLD
                            findViewById<EditText>(R.id.et_custom_price).setSelection(mFinalPrice.length)
                        } else {
                            // Within range, remaining is mFinalPrice minus the input, formatted.
                            // For example, 300.00 with input 120 shows formatPrice(180.0), and
                            // to-pay shows the formatted input split at the dot.
                            findViewById<EditText>(R.id.et_custom_price).textSize = 20F
                            findViewById<EditText>(R.id.et_custom_price).typeface = Typeface.DEFAULT_BOLD
                            val syPrice = CommonUtils.formatPrice(mFinalPrice.toDouble() - editable.toString().toDouble())
                            findViewById<TextView>(R.id.tv_sy_money).text = "￥$syPrice"
                            if (CommonUtils.formatPrice(editable).contains(".")) {
                                findViewById<TextView>(R.id.tv_to_pay_price).text = CommonUtils.formatPrice(editable).split(".")[0] + "."
                                findViewById<TextView>(R.id.tv_to_pay_price_point).text = CommonUtils.formatPrice(editable).split(".")[1]
                            } else {
                                findViewById<TextView>(R.id.tv_to_pay_price).text = CommonUtils.formatPrice(editable).toString()
                            }
                            findViewById<EditText>(R.id.et_custom_price).setSelection(syPrice.length)

                        }
                        val handler = Handler()
                        handler.postDelayed({ findViewById<EditText>(R.id.et_custom_price).isEnabled = true }, 500)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
        //重新选择地址
        if (mSelectAddress != null) {
            // Runs after the addrList default, so a location passed in by the caller replaces that
            // default in the label, the isChecked flags and mSelectedLocationId.
            findViewById<TextView>(R.id.tv_class_location).text = (mSelectAddress!!.provinceName ?: "") + (mSelectAddress!!.cityName ?: "") + (mSelectAddress!!.townName ?: "") + (mSelectAddress!!.addr ?: "") + (mSelectAddress!!.periods ?: "")
            mWrittenBean?.addrList?.let { classAddress ->
                for (addressList in classAddress) {
                    addressList.isChecked = addressList.id == mSelectAddress!!.id
                }
            }
            mSelectedLocationId = mSelectAddress!!.id
        }
    }

    /**
     * The OfflinePayAmountBean is only a local holder for the option flags, captured by the click
     * listeners below. Full payment is always clickable. Batch, deposit and custom each get a
     * selecting listener only when their flag is set; otherwise batch and custom show a toast on
     * click, and a disabled deposit row gets no listener.
     */
    private fun initPayCountView() {
        val bean = OfflinePayAmountBean()
        bean.payAmount = "0"
        bean.coursePrice = mPrice
        bean.toPayPrice = mPrice
        bean.bigValue = mBigValue
        bean.smallValue = mSmallValue
        bean.dividedPayment = mIsDivide
        bean.isCustomPriceType = isCustomPriceType == 1
        bean.showDeposit = !TextUtils.isEmpty(mEarnest)
        findViewById<LinearLayout>(R.id.lin_other_price).visibility = View.GONE
        // Each option handler highlights its own row and resets the others: an available option
        // goes back to the normal text colour, an unavailable one keeps the muted GreenP77 colour.
        // Full payment also reprices first, so queryPrice writes the total into the to-pay views.
        findViewById<LinearLayout>(R.id.ll_pay_full_container).setOnClickListener {
            //点击全额

            queryPrice()
            findViewById<LinearLayout>(R.id.lin_other_price).visibility = View.GONE
            findViewById<TextView>(R.id.tv_quane).setTextColor(this.resources.getColor(R.color.GreenP_zhibo))
            findViewById<ImageView>(R.id.img_quane)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_quane).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            if (bean.dividedPayment) {//为分批
                findViewById<TextView>(R.id.tv_fenpi).setTextColor(this.resources.getColor(R.color.text_2c2c))
                findViewById<ImageView>(R.id.img_fenpi)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_fenpi).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            } else {
                findViewById<TextView>(R.id.tv_fenpi).setTextColor(this.resources.getColor(R.color.GreenP77))
                findViewById<ImageView>(R.id.img_fenpi)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_fenpi).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            if (bean.showDeposit) {//为定金
                findViewById<TextView>(R.id.tv_dingjin).setTextColor(this.resources.getColor(R.color.text_2c2c))
                findViewById<ImageView>(R.id.img_dingjin)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_dingjin).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            } else {
                findViewById<TextView>(R.id.tv_dingjin).setTextColor(this.resources.getColor(R.color.GreenP77))
                findViewById<ImageView>(R.id.img_dingjin)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_dingjin).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            if (bean.isCustomPriceType) {//为自定义

                findViewById<TextView>(R.id.tv_custom_pay).setTextColor(this.resources.getColor(R.color.text_2c2c))
                findViewById<ImageView>(R.id.img_custom_pay)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_custom_pay).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            } else {
                findViewById<TextView>(R.id.tv_custom_pay).setTextColor(this.resources.getColor(R.color.GreenP77))
                findViewById<ImageView>(R.id.img_custom_pay)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_custom_pay).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            findViewById<LinearLayout>(R.id.lin_quane).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lin_fenpi).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lin_dingjin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lin_zidingyi).visibility = View.GONE
            mTradeType = "REST"
            initPayCountType()


        }
        // Entering batch mode always starts on the small value. Remaining is mFinalPrice minus
        // mSmallValue; for example, 300.00 minus 100 shows "￥200.00", and before any price
        // response the label is just "￥".
        if (bean.dividedPayment) {
            findViewById<LinearLayout>(R.id.ll_pay_count_type_container).setOnClickListener {
                //点击分批
                findViewById<TextView>(R.id.tv_fenpi).setTextColor(this.resources.getColor(R.color.GreenP_zhibo))
                findViewById<ImageView>(R.id.img_fenpi).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_fenpi).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                findViewById<TextView>(R.id.tv_quane).setTextColor(this.resources.getColor(R.color.text_2c2c))
                findViewById<ImageView>(R.id.img_quane).visibility = View.GONE
                findViewById<TextView>(R.id.tv_quane).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                if (bean.showDeposit) {//为定金
                    findViewById<TextView>(R.id.tv_dingjin).setTextColor(this.resources.getColor(R.color.text_2c2c))
                    findViewById<ImageView>(R.id.img_dingjin)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_dingjin).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                } else {
                    findViewById<TextView>(R.id.tv_dingjin).setTextColor(this.resources.getColor(R.color.GreenP77))
                    findViewById<ImageView>(R.id.img_dingjin)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_dingjin).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                if (bean.isCustomPriceType) {//为自定义

                    findViewById<TextView>(R.id.tv_custom_pay).setTextColor(this.resources.getColor(R.color.text_2c2c))
                    findViewById<ImageView>(R.id.img_custom_pay)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_custom_pay).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                } else {
                    findViewById<TextView>(R.id.tv_custom_pay).setTextColor(this.resources.getColor(R.color.GreenP77))
                    findViewById<ImageView>(R.id.img_custom_pay)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_custom_pay).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                findViewById<LinearLayout>(R.id.lin_quane).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_fenpi).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_dingjin).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_zidingyi).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_other_price).visibility = View.VISIBLE
                CommonUtils.formatPrice(mPrice)
                val showPrice = CommonUtils.formatPrice(mSmallValue)
                if (showPrice.contains(".")) {
                    findViewById<TextView>(R.id.tv_to_pay_price).text = showPrice.split(".")[0] + "."
                    findViewById<TextView>(R.id.tv_to_pay_price_point).text = showPrice.split(".")[1]
                } else {
                    findViewById<TextView>(R.id.tv_to_pay_price).text = showPrice.toString()
                }

                findViewById<TextView>(R.id.tv_fenpi_show_price).text = showPrice.toString()
                findViewById<TextView>(R.id.pay_tip).text = "第一次分批款"
                val sink = mFinalPrice.toDoubleOrNull()?.let { CommonUtils.formatPrice(it - mSmallValue!!.toDouble()) } ?: ""
                findViewById<TextView>(R.id.tv_sy_money).text = "￥" + sink.trim()
                findViewById<TextView>(R.id.tv_small_value).setTextColor(this.resources.getColor(R.color.GreenP_zhibo))
                findViewById<TextView>(R.id.tv_small_value).setBackgroundResource(R.drawable.shape_4787f0)
                findViewById<TextView>(R.id.tv_big_value).setTextColor(this.resources.getColor(R.color.text_2c2c))
                findViewById<TextView>(R.id.tv_big_value).setBackgroundResource(R.drawable.shape_dc)
                mTradeType = "SMALLVALUE"
            }
            // The two batch buttons swap the highlighted look, set mTradeType and let
            // initPayCountType redraw the first-instalment, remaining and to-pay amounts.
            findViewById<TextView>(R.id.tv_small_value).setOnClickListener {
                findViewById<TextView>(R.id.tv_small_value).setTextColor(this.resources.getColor(R.color.GreenP_zhibo))
                findViewById<TextView>(R.id.tv_small_value).setBackgroundResource(R.drawable.shape_4787f0)
                findViewById<TextView>(R.id.tv_big_value).setTextColor(this.resources.getColor(R.color.text_2c2c))
                findViewById<TextView>(R.id.tv_big_value).setBackgroundResource(R.drawable.shape_dc)
                mTradeType = "SMALLVALUE"
                initPayCountType()

            }
            // The batch labels are filled once at setup from the bean's values and do not change
            // when the price changes.
            findViewById<TextView>(R.id.tv_fenpi_show_price).text = CommonUtils.formatPrice(bean.smallValue).toString()
            findViewById<TextView>(R.id.tv_small_value).text = "¥" + CommonUtils.formatPrice(bean.smallValue)


            findViewById<TextView>(R.id.tv_big_value).setOnClickListener {
                findViewById<TextView>(R.id.tv_big_value).setTextColor(this.resources.getColor(R.color.GreenP_zhibo))
                findViewById<TextView>(R.id.tv_big_value).setBackgroundResource(R.drawable.shape_4787f0)
                findViewById<TextView>(R.id.tv_small_value).setTextColor(this.resources.getColor(R.color.text_2c2c))
                findViewById<TextView>(R.id.tv_small_value).setBackgroundResource(R.drawable.shape_dc)
                mTradeType = "BIGVALUE"
                initPayCountType()

            }
            findViewById<TextView>(R.id.tv_big_value).text = "¥" + CommonUtils.formatPrice(bean.bigValue)
        } else {
            findViewById<TextView>(R.id.tv_fenpi).setTextColor(this.resources.getColor(R.color.GreenP77))
            // Without batch payment, the row stays muted and only explains that it is unavailable.
            findViewById<LinearLayout>(R.id.ll_pay_count_type_container).setOnClickListener { ToastUtils.showToast("暂不支持分批缴费支付") }
        }

        if (bean.showDeposit) {
            // Deposit mode shows the deposit as the amount due now; initPayCountType computes the
            // remaining amount from mEarnest.
            findViewById<LinearLayout>(R.id.ll_deposit_container).setOnClickListener {
                //点击定金

                findViewById<TextView>(R.id.tv_dingjin).setTextColor(this.resources.getColor(R.color.GreenP_zhibo))
                findViewById<ImageView>(R.id.img_dingjin).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_dingjin).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                findViewById<TextView>(R.id.tv_quane).setTextColor(this.resources.getColor(R.color.text_2c2c))
                findViewById<ImageView>(R.id.img_quane).visibility = View.GONE
                findViewById<TextView>(R.id.tv_quane).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

                if (bean.dividedPayment) {//为分批
                    findViewById<TextView>(R.id.tv_fenpi).setTextColor(this.resources.getColor(R.color.text_2c2c))
                    findViewById<ImageView>(R.id.img_fenpi)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_fenpi).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                } else {
                    findViewById<TextView>(R.id.tv_fenpi).setTextColor(this.resources.getColor(R.color.GreenP77))
                    findViewById<ImageView>(R.id.img_fenpi)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_fenpi).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                if (bean.isCustomPriceType) {//为自定义

                    findViewById<TextView>(R.id.tv_custom_pay).setTextColor(this.resources.getColor(R.color.text_2c2c))
                    findViewById<ImageView>(R.id.img_custom_pay)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_custom_pay).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                } else {
                    findViewById<TextView>(R.id.tv_custom_pay).setTextColor(this.resources.getColor(R.color.GreenP77))
                    findViewById<ImageView>(R.id.img_custom_pay)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_custom_pay).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                findViewById<LinearLayout>(R.id.lin_quane).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_fenpi).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_dingjin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_zidingyi).visibility = View.GONE
                mTradeType = "DEPOSIT"
                initPayCountType()


            }
        } else {
            findViewById<TextView>(R.id.tv_dingjin).setTextColor(this.resources.getColor(R.color.GreenP77))
        }
        if (bean.isCustomPriceType) {
            // Custom mode opens the amount field. initPayCountType empties it and shows 0.00 to
            // pay until the user types an amount, which the custom watcher then checks.
            findViewById<LinearLayout>(R.id.ll_custom_container).setOnClickListener {
                //选择了自定义

                findViewById<TextView>(R.id.tv_custom_pay).setTextColor(this.resources.getColor(R.color.GreenP_zhibo))
                findViewById<ImageView>(R.id.img_custom_pay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_custom_pay).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                if (bean.dividedPayment) {//为分批
                    findViewById<TextView>(R.id.tv_fenpi).setTextColor(this.resources.getColor(R.color.text_2c2c))
                    findViewById<ImageView>(R.id.img_fenpi)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_fenpi).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                } else {
                    findViewById<TextView>(R.id.tv_fenpi).setTextColor(this.resources.getColor(R.color.GreenP77))
                    findViewById<ImageView>(R.id.img_fenpi)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_fenpi).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                findViewById<TextView>(R.id.tv_quane).setTextColor(this.resources.getColor(R.color.text_2c2c))
                findViewById<ImageView>(R.id.img_quane).visibility = View.GONE
                findViewById<TextView>(R.id.tv_quane).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                if (bean.showDeposit) {//为定金
                    findViewById<TextView>(R.id.tv_dingjin).setTextColor(this.resources.getColor(R.color.text_2c2c))
                    findViewById<ImageView>(R.id.img_dingjin)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_dingjin).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                } else {
                    findViewById<TextView>(R.id.tv_dingjin).setTextColor(this.resources.getColor(R.color.GreenP77))
                    findViewById<ImageView>(R.id.img_dingjin)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_dingjin).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                findViewById<LinearLayout>(R.id.lin_quane).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_fenpi).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_dingjin).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_zidingyi).visibility = View.VISIBLE
                mTradeType = "CUSTOM"
                initPayCountType()

            }
        } else {
            findViewById<TextView>(R.id.tv_custom_pay).setTextColor(this.resources.getColor(R.color.GreenP77))
            findViewById<LinearLayout>(R.id.ll_custom_container).setOnClickListener { ToastUtils.showToast("暂不支持自定义金额支付") }
        }
    }

    //修改右边数字
    private fun initPayCountType() {
        // Redraws the right-hand amounts for the current mode; queryPrice calls it after every
        // price response, so remaining amounts follow the latest total. In DEPOSIT and the batch
        // modes the custom field is emptied before the to-pay views are written, because emptying
        // a filled field runs its watcher, which writes 0.00 into those views. REST changes only
        // the label, since queryPrice has already written the total.
        CommonUtils.formatPrice(mPrice)
        when (mTradeType) {
            "DEPOSIT" -> {
                findViewById<LinearLayout>(R.id.lin_other_price).visibility = View.VISIBLE
                val showPrice = CommonUtils.formatPrice(mEarnest)
                findViewById<TextView>(R.id.tv_dingjin_price).text = showPrice.toString()
                val sink = mFinalPrice.toDoubleOrNull()?.let { CommonUtils.formatPrice(it - mEarnest!!.toDouble()) } ?: ""
                findViewById<TextView>(R.id.tv_sy_money).text = "￥$sink"
                findViewById<EditText>(R.id.et_custom_price).setText("")
                findViewById<EditText>(R.id.et_custom_price).isEnabled = false
                if (showPrice.contains(".")) {
                    findViewById<TextView>(R.id.tv_to_pay_price).text = showPrice.split(".")[0] + "."
                    findViewById<TextView>(R.id.tv_to_pay_price_point).text = showPrice.split(".")[1]
                } else {
                    findViewById<TextView>(R.id.tv_to_pay_price).text = showPrice.toString()
                }
                findViewById<TextView>(R.id.pay_tip).text = "定金"
            }
            "REST" -> {
                findViewById<TextView>(R.id.pay_tip).text = "全部课程费用"
            }
            "BIGVALUE" -> {
                findViewById<LinearLayout>(R.id.lin_other_price).visibility = View.VISIBLE
                findViewById<TextView>(R.id.pay_tip).text = "第一次分批款"
                val showPrice = CommonUtils.formatPrice(mBigValue)
                findViewById<TextView>(R.id.tv_fenpi_show_price).text = showPrice.toString()
                val sink = mFinalPrice.toDoubleOrNull()?.let { CommonUtils.formatPrice(it - mBigValue!!.toDouble()) } ?: ""
                findViewById<TextView>(R.id.tv_sy_money).text = "￥$sink"
                findViewById<EditText>(R.id.et_custom_price).setText("")
                findViewById<EditText>(R.id.et_custom_price).isEnabled = false
                if (showPrice.contains(".")) {
                    findViewById<TextView>(R.id.tv_to_pay_price).text = showPrice.split(".")[0] + "."
                    findViewById<TextView>(R.id.tv_to_pay_price_point).text = showPrice.split(".")[1]
                } else {
                    findViewById<TextView>(R.id.tv_to_pay_price).text = showPrice.toString()
                }
            }
            "SMALLVALUE" -> {
                findViewById<LinearLayout>(R.id.lin_other_price).visibility = View.VISIBLE
                val showPrice = CommonUtils.formatPrice(mSmallValue)
                findViewById<TextView>(R.id.tv_fenpi_show_price).text = showPrice.toString()
                findViewById<TextView>(R.id.pay_tip).text = "第一次分批款"
                val sink = mFinalPrice.toDoubleOrNull()?.let { CommonUtils.formatPrice(it - mSmallValue!!.toDouble()) } ?: ""
                findViewById<TextView>(R.id.tv_sy_money).text = "￥$sink"
                findViewById<EditText>(R.id.et_custom_price).setText("")
                findViewById<EditText>(R.id.et_custom_price).isEnabled = false
                if (showPrice.contains(".")) {
                    findViewById<TextView>(R.id.tv_to_pay_price).text = showPrice.split(".")[0] + "."
                    findViewById<TextView>(R.id.tv_to_pay_price_point).text = showPrice.split(".")[1]
                } else {
                    findViewById<TextView>(R.id.tv_to_pay_price).text = showPrice.toString()
                }
            }
            "CUSTOM" -> {
                // In CUSTOM mode every reprice also lands here and empties the field, so an amount
                // typed before a price response has to be entered again.
                findViewById<EditText>(R.id.et_custom_price).setText("")
                findViewById<EditText>(R.id.et_custom_price).isEnabled = true
                findViewById<TextView>(R.id.pay_tip).text = "自定义金额"
                findViewById<TextView>(R.id.tv_sy_money).text = "￥$mFinalPrice "
                findViewById<LinearLayout>(R.id.lin_other_price).visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_custom_price).isEnabled = true
                findViewById<TextView>(R.id.tv_to_pay_price).text = "0."
                findViewById<TextView>(R.id.tv_to_pay_price_point).text = "00"
            }
        }
    }

    /**
     * Asks for the first page, one item, of available coupons for this class. Only the first
     * response in this instance may pick a code: it stores the first coupon when no code is stored
     * yet, and it clears the code when the list is empty. Later responses keep whatever code is
     * stored, and every response ends with a reprice.
     */
    private fun getVoucher() {
        getSimplePostRequest(Address.QUERY_BUY_VOUCHER
                , "dataType", "CLASS"
                , "dataId", mClassId
                , "userId", SpUtils.getUserId()
                , "type", "1"
                , "pageSize", 1
                , "currentPage", 1)
                .execute(object : SimpleJsonCallback<PublicBean<BuyVoucherBean>, WriteClassConfirmOrderActivity>(this, false) {
                    override fun onResult(result: PublicBean<BuyVoucherBean>) {
                        val voucherList = result.entity.availableCouponList
                        if (mNeedChooseBestVoucher) {
                            mNeedChooseBestVoucher = false
                            if (voucherList != null && voucherList.isNotEmpty()) {
                                if (TextUtils.isEmpty(SpUtils.getCurrentVoucherCode())) {
                                    SpUtils.putCurrentVoucherCode(voucherList[0].couponCode)
                                }
                            } else {
                                SpUtils.putCurrentVoucherCode("")
                            }
                        }
                        queryPrice()
                    }
                })
    }

    /**
     * Prices the class with the stored coupon code. On success the total is sumPrice, minus
     * mYhPrice when the recommender is valid and eligible; for example, 500 minus 50.00 gives 450.
     * The to-pay views are written only for REST and CUSTOM, because the other modes show their
     * own first amount. A failed response changes nothing on screen and leaves mFinalPrice as it
     * was.
     */
    private fun queryPrice() {
        getSimplePostRequest(Address.GET_INTERE_WRITE_PRICE, "classId", mClassId, "userId", SpUtils.getUserId(), "couponCode", SpUtils.getCurrentVoucherCode())
                .execute(object : SimpleJsonCallback<PublicBean<VoucherPriceBean>, WriteClassConfirmOrderActivity>(this) {
                    override fun onResult(result: PublicBean<VoucherPriceBean>) {
                        if (result.success && result.entity != null && result.entity.success) {//计算价格成功
                            mPriceBean = result.entity
                            if (mBuyFlag && mUserFlag) {
                                val reallyPrice = CommonUtils.formatPrice(result.entity.sumPrice?.toDouble()?.minus(mYhPrice?.toDouble()!!))
                                findViewById<TextView>(R.id.tv_real_price).text = reallyPrice.toString()
                                if (mTradeType == "REST" || mTradeType == "CUSTOM") {
                                    if (reallyPrice.contains(".")) {
                                        findViewById<TextView>(R.id.tv_to_pay_price).text = reallyPrice.split(".")[0] + "."
                                        findViewById<TextView>(R.id.tv_to_pay_price_point).text = reallyPrice.split(".")[1]
                                    } else {
                                        findViewById<TextView>(R.id.tv_to_pay_price).text = reallyPrice.toString()
                                    }
                                }
                                mFinalPrice = reallyPrice
                            } else {
                                findViewById<TextView>(R.id.tv_real_price).text = CommonUtils.formatPrice(result.entity.sumPrice)
                                if (mTradeType == "REST" || mTradeType == "CUSTOM") {
                                    if (CommonUtils.formatPrice(result.entity.sumPrice).contains(".")) {
                                        findViewById<TextView>(R.id.tv_to_pay_price).text = CommonUtils.formatPrice(result.entity.sumPrice).split(".")[0] + "."
                                        findViewById<TextView>(R.id.tv_to_pay_price_point).text = CommonUtils.formatPrice(result.entity.sumPrice).split(".")[1]
                                    } else {
                                        findViewById<TextView>(R.id.tv_to_pay_price).text = CommonUtils.formatPrice(result.entity.sumPrice).toString()
                                    }
                                }
                                mFinalPrice = CommonUtils.formatPrice(result.entity.sumPrice)
                            }
                            initPayCountType()
                            // With a coupon code stored, the saving shown is mPrice minus
                            // sumPrice; for example, 600 minus 500 gives 100, split at the dot
                            // across the two voucher title views.
                            if (TextUtils.isEmpty(SpUtils.getCurrentVoucherCode())) {
                                findViewById<LinearLayout>(R.id.tv_voucher_title_no).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.img_left).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.lin_has_youhui).visibility = View.GONE
                            } else {
                                findViewById<ImageView>(R.id.img_left).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.tv_voucher_title_no).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.lin_has_youhui).visibility = View.VISIBLE
                                val cutPrice = CommonUtils.formatPrice(mPrice?.toDouble()?.minus(result.entity.sumPrice.toDouble()))
                                if (cutPrice.contains(".")) {
                                    findViewById<TextView>(R.id.tv_voucher_title).text = cutPrice.split(".")[0] + "."
                                    findViewById<TextView>(R.id.tv_voucher_title_point).text = cutPrice.split(".")[1]
                                } else {
                                    findViewById<TextView>(R.id.tv_class_price).text = cutPrice.toString()
                                }
                            }
                        }
                    }
                })
    }


    /**
     * Replaces the contents of the shared list instead of assigning a new one, so the list object
     * handed to the pay screen stays the same one.
     */
    private fun getClassConfigCourse() {
        getSimplePostRequest(Address.QUERY_CLASS_CONFIG_COURSE, "classId", mClassId)
                .execute(object : SimpleJsonCallback<PublicBean<List<CourseListBean.CourseMergeListBean>>, WriteClassConfirmOrderActivity>(this, false) {
                    override fun onResult(result: PublicBean<List<CourseListBean.CourseMergeListBean>>) {
                        mClassConfigCourseList.clear()
                        mClassConfigCourseList.addAll(result.entity)
                    }
                })
    }

    //获取线下问卷调查的类型
    private fun getClassQuestionnaire() {
        // Only a successful response sets the flag; a failure shows the server message and leaves
        // isQuestionnaire as it was, which is 0 if no answer ever came.
        getSimplePostRequest(Address.GET_CLASS_QUESTIONNAIRE).params("classId", mClassId).params("userId", SpUtils.getUserId()).execute(object : SimpleJsonCallback<PublicBean<List<WeChatJoinPayBean>>, WriteClassConfirmOrderActivity>(this, false) {
            override fun onResult(result: PublicBean<List<WeChatJoinPayBean>>) {
                if (result.success) {
                    val bean = result.entity
                    isQuestionnaire = if (bean != null && bean.size > 0) {
                        1
                    } else {
                        2
                    }
                } else {
                    ToastUtils.showToast(result.message)
                }
            }
        })
    }


    /**
     * Fetches the pay channel config first, then builds the payment parameters from the current
     * mode. REST and DEPOSIT are sent as they are; batch modes become tradeType PAY with payValue
     * naming the batch; CUSTOM sends customPrice with an empty payValue. A null or failed response
     * at either step stops silently.
     */
    private fun payOfflineClassOrder(studentId: String) {
        getSimpleGetRequest(Address.GET_PAAY_TYPE).execute(object : SimpleJsonCallback<PublicBean<JudgeAliPayBean>, WriteClassConfirmOrderActivity>(this) {
            override fun onResult(result: PublicBean<JudgeAliPayBean>) {
                if (result.entity == null || !result.success) {
                    return
                }
                val payEntity = result.entity
                LGUtil.v("payOfflineClassOrder")
                val map: MutableMap<String, String?> = HashMap()
                map["userId"] = SpUtils.getUserId().toString()
                map["studentId"] = studentId
                when (mTradeType) {
                    "REST", "DEPOSIT" -> map["tradeType"] = mTradeType
                    "BIGVALUE", "SMALLVALUE" -> {
                        map["tradeType"] = "PAY"
                        map["payValue"] = mTradeType
                    }
                    "CUSTOM" -> {
                        map["customPrice"] = mCustomPrice.toString()
                        map["payValue"] = ""
                        map["tradeType"] = "CUSTOM"
                    }
                }
                map["payFrom"] = "Android"
                map["payType"] = mPayType
                map["recommendSysUserId"] = mRecommendId
                map["recommendFriendMobile"] = inputRecommendMobile
                val couponCode = SpUtils.getCurrentVoucherCode()
                map["couponCode"] = couponCode

                // For ALIPAY, an alipay_status of "1" in the joinpay config selects the join-pay
                // endpoint and any other value selects the regular one; WEIXIN always uses the
                // regular endpoint. Both endpoints answer with a string that is handed on as the
                // pay URL.
                if (TextUtils.equals("ALIPAY", mPayType)) {
                    if (payEntity.joinpay!!.alipay_status == "1") {
                        getSimplePostRequest(Address.GET_OFFLINE_JOIN_PAY_PARAMS).params(map).execute(object : SimpleJsonCallback<PublicBean<String>, WriteClassConfirmOrderActivity>(this@WriteClassConfirmOrderActivity) {
                            override fun onResult(result: PublicBean<String>) {
                                if (result.entity == null || !result.success) {
                                    return
                                }
                                payForYouZan(result.entity, "")
                            }
                        })
                    } else {
                        getSimplePostRequest(Address.GET_OFFLINE_PAY_PARAMS).params(map).execute(object : SimpleJsonCallback<PublicBean<String>, WriteClassConfirmOrderActivity>(this@WriteClassConfirmOrderActivity) {
                            override fun onResult(result: PublicBean<String>) {
                                if (result.entity == null || !result.success) {
                                    return
                                }
                                payForYouZan(result.entity, "")
                            }
                        })
                    }

                } else {
                    getSimplePostRequest(Address.GET_OFFLINE_PAY_PARAMS).params(map).execute(object : SimpleJsonCallback<PublicBean<String>, WriteClassConfirmOrderActivity>(this@WriteClassConfirmOrderActivity) {
                        override fun onResult(result: PublicBean<String>) {
                            if (result.entity == null || !result.success) {
                                return
                            }
                            payForYouZan(result.entity, "")
                        }
                    })
                }

            }
        })
    }

    /** Opens the pay screen with the pay address the server returned for this sign-up. */
    private fun payForYouZan(payUrl: String, title: String) {
        // Passes channel 0 for ALIPAY and 1 otherwise, together with the course list and the
        // questionnaire flag. Both come from asynchronous onResume requests, so they carry
        // whatever the last responses set.
        val payBean = ThirdPartyPayBean()
        payBean.payUrl = payUrl
        CallPayActivity.startAction(this, payBean, if (mPayType == "ALIPAY") 0 else 1, 1,
            mClassConfigCourseList, mClassId, isQuestionnaire, null, null)
    }

    /**
     * Any value other than the two known ones leaves both the field and the check marks unchanged.
     */
    private fun changePayType(payType: String) {
        if (payType == "ALIPAY") {
            mPayType = "ALIPAY"
            findViewById<ImageView>(R.id.iv_alipay_select)?.setImageResource(R.mipmap.select)
            findViewById<ImageView>(R.id.iv_wechat_pay_select)?.setImageResource(R.drawable.unchoose_mark)
        } else if (payType == "WEIXIN") {
            mPayType = "WEIXIN"
            findViewById<ImageView>(R.id.iv_alipay_select)?.setImageResource(R.drawable.unchoose_mark)
            findViewById<ImageView>(R.id.iv_wechat_pay_select)?.setImageResource(R.mipmap.select)
        }
    }

    /**
     * Shows only the channels the server switched "ON". Alipay is preselected when it is shown,
     * and WeChat only when Alipay is hidden; the row visibility itself carries that state between
     * the checks. With both hidden, the screen shows an error and closes before the address is
     * loaded. Only a successful response goes on to getUserLocation.
     */
    private fun getPayType() {
        getSimplePostRequest(Address.WEBSITE_VERIFY_LIST).execute(object : SimpleJsonCallback<PublicBean<VerifyBean>, WriteClassConfirmOrderActivity>(this, false) {
            override fun onResult(result: PublicBean<VerifyBean>) {
                if (result.success) {
                    val entity = result.entity
                    val verifyAlipay = entity.verifyAlipay
                    val verifywx = entity.verifywx
                    if (verifyAlipay == "ON") {
                        findViewById<LinearLayout>(R.id.ll_ali_pay)?.visibility = View.VISIBLE
                        mPayType = "ALIPAY"
                        findViewById<ImageView>(R.id.iv_alipay_select)?.setImageResource(R.mipmap.select)
                        findViewById<ImageView>(R.id.iv_wechat_pay_select)?.setImageResource(R.drawable.unchoose_mark)
                    } else {
                        findViewById<LinearLayout>(R.id.ll_ali_pay)?.visibility = View.GONE
                    }
                    if (verifywx == "ON") {
                        findViewById<LinearLayout>(R.id.ll_wechat_pay)?.visibility = View.VISIBLE
                        if (findViewById<LinearLayout>(R.id.ll_ali_pay)?.visibility == View.GONE) {
                            mPayType = "WEIXIN"
                            findViewById<ImageView>(R.id.iv_alipay_select)?.setImageResource(R.drawable.unchoose_mark)
                            findViewById<ImageView>(R.id.iv_wechat_pay_select)?.setImageResource(R.mipmap.select)
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.ll_wechat_pay)?.visibility = View.GONE
                    }
                    if (findViewById<LinearLayout>(R.id.ll_ali_pay)?.visibility == View.GONE && findViewById<LinearLayout>(R.id.ll_wechat_pay)?.visibility == View.GONE) {
                        CommonUtils.showErrorTip("不可购买")
                        finish()
                        return
                    }
                    getUserLocation()
                } else {
                    ToastUtils.showToast(result.message)
                }
            }
        })
    }

    //根据电话号码请求推荐人信息  isBuy:为true时是点击确认购买并用自己的手机号查询，
    // 为false时是输入推荐人手机号查询
    @SuppressLint("ResourceAsColor")
    private fun getUserInformationByMobile(isBuy: Boolean) {
        // The lookup sends inputRecommendMobile. userFlag marks a valid recommender and buyFlag
        // marks eligibility for the discount; the two flags together with isBuy choose among the
        // offer dialog, showing the discount, showing a zero discount, the tip dialog or an
        // invalid-recommender toast.
        getSimplePostRequest(Address.URL_USER_INfORMATION_MOBILE, "mobile", inputRecommendMobile)
                .execute(object : SimpleJsonCallback<LocationListBean, WriteClassConfirmOrderActivity>(this) {
                    override fun onResult(result: LocationListBean) {
                        findViewById<EditText>(R.id.et_search_input).clearFocus()
                        if (result.entity.userFlag) {
                            mUserFlag = result.entity.userFlag
                            mBuyFlag = result.entity.buyFlag
                            if (result.entity.buyFlag) {
                                //为true显示可用推荐人提示
                                if (isBuy) {
                                    //可使用优惠并优惠可用
                                    showLogoutDialog()
                                } else {
                                    //优惠可用，正常点击
                                    findViewById<LinearLayout>(R.id.lin_recommend_youhui)?.visibility = View.VISIBLE
                                    // Non-buy and eligible: the discount rows appear with mYhPrice
                                    // split at the dot, mHasUseYH becomes true and queryPrice
                                    // reprices with the discount subtracted.
                                    findViewById<TextView>(R.id.tv_yishiyong_youhui).visibility = View.VISIBLE
                                    mHasUseYH = true
                                    //显示推荐人的优惠金额
                                    if (mYhPrice!!.contains(".")) {
                                        findViewById<TextView>(R.id.tv_recommend_youhui).text = mYhPrice!!.split(".")[0] + "."
                                        findViewById<TextView>(R.id.tv_recommend_youhui_point).text = mYhPrice!!.split(".")[1]
                                    } else {
                                        findViewById<TextView>(R.id.tv_recommend_youhui).text = mYhPrice.toString()
                                    }
                                    queryPrice()
                                }
                            } else {//优惠不可用的情况
                                if (isBuy) {// 1.使用优惠并且不可用
                                    // 直接跳转支付
                                    val dialog = CustomWriteTipDialog(this@WriteClassConfirmOrderActivity)
                                    // In the buy path, an ineligible recommender leads to the same
                                    // tip dialog as confirming without a discount, and the sign-up
                                    // then goes ahead without one.
                                    dialog.setOnBtnClickListener {
                                        MobclickAgent.onEvent(this@WriteClassConfirmOrderActivity, "13C")
                                        confirmWrittenSign()
                                        dialog.dismiss()
                                    }
                                    dialog.show()
                                } else {//2.推荐人可用，但是不符合优惠条件，正常点击
                                    // Valid but ineligible: the rows show a 0.00 discount, and the
                                    // reprice uses the undiscounted total because mBuyFlag was set
                                    // to false above.
                                    findViewById<LinearLayout>(R.id.lin_recommend_youhui)?.visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_yishiyong_youhui).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_recommend_youhui).text = "0."
                                    findViewById<TextView>(R.id.tv_recommend_youhui_point).text = "00"
                                    queryPrice()
                                }
                            }
                        } else {//推荐人无效
                            if (isBuy) {
                                // 直接跳转支付
                                val dialog = CustomWriteTipDialog(this@WriteClassConfirmOrderActivity)
                                // An invalid recommender in the buy path falls back to the plain
                                // tip dialog; in the typing path it only shows a toast and
                                // reprices.
                                dialog.setOnBtnClickListener {
                                    MobclickAgent.onEvent(this@WriteClassConfirmOrderActivity, "13C")
                                    confirmWrittenSign()
                                    dialog.dismiss()
                                }
                                dialog.show()
                            } else {
                                ToastUtils.showToast("当前推荐人无效哟")
                                queryPrice()
                            }
                        }
                    }
                })
    }


    private fun showLogoutDialog() {
        // The dialog cannot be dismissed with back or an outside tap, so the user must either
        // accept the discount or go on without it through the tip dialog.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_show, null)
        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.setContentView(view)
        dialog.setCancelable(false)
        dialog.show()
        val sureTv = view.findViewById<TextView>(R.id.tv_dialog_content)
        sureTv.text = "当前可以使用老学员优惠\n 要使用吗？"
        view.findViewById<View>(R.id.dialog_linear_sure).setOnClickListener {
            mHasUseYH = true
            findViewById<LinearLayout>(R.id.lin_recommend_youhui)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_yishiyong_youhui).visibility = View.VISIBLE
            val typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            findViewById<EditText>(R.id.et_search_input).typeface = typeface
            // Writing the number into the field runs the recommender watcher, which clears
            // mHasUseYH and the flags and hides the rows set just above. For an 11-character
            // number the watcher then starts a non-buy lookup, which sets them again when the
            // number is eligible.
            findViewById<EditText>(R.id.et_search_input).setText(inputRecommendMobile)
            if (mYhPrice!!.contains(".")) {
                findViewById<TextView>(R.id.tv_recommend_youhui).text = mYhPrice!!.split(".")[0] + "."
                findViewById<TextView>(R.id.tv_recommend_youhui_point).text = mYhPrice!!.split(".")[1]
            } else {
                findViewById<TextView>(R.id.tv_recommend_youhui).text = mYhPrice.toString()
            }
            queryPrice()
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.dialog_linear_cancel).setOnClickListener {
            // Declining opens the tip dialog first and closes this dialog at once; the sign-up
            // only happens if the user presses the tip dialog's button.
            val tipDialog = CustomWriteTipDialog(this@WriteClassConfirmOrderActivity)
            tipDialog.setOnBtnClickListener {
                MobclickAgent.onEvent(this@WriteClassConfirmOrderActivity, "13C")
                confirmWrittenSign()
                tipDialog.dismiss()
            }
            tipDialog.show()
            dialog.dismiss()
        }
    }

    //获取用户收货地址
    private fun getUserLocation() {
        // Loads the user's saved addresses. A null entity or an empty list shows the add-address
        // prompt. Otherwise the first entry with isFirst equal to 1 becomes the current address;
        // when none has it, mAddressId keeps its previous value, and the prompt appears only if
        // that value is still "0".
        getSimplePostRequest(Address.ADDRESS_LIST
                , "App-Version", SpUtils.getAppVersionName(baseContext)
                , "sign", SpUtils.getUserSign()
                , "userId", SpUtils.getUserId())
                .execute(object : SimpleJsonCallback<LocationListBean, WriteClassConfirmOrderActivity>(this, false) {
                    override fun onResult(result: LocationListBean) {
                        val bean = result.entity
                        if (bean == null) {//没有地址的情况
                            addNewLocationShow()
                        } else {
                            if (bean.userAddressList == null || bean.userAddressList.isNullOrEmpty()) {//没有地址的时候
                                addNewLocationShow()
                                return
                            }
                            for (userAddressListBean in bean.userAddressList) {
                                if (userAddressListBean.isFirst == 1) {
                                    initUserLocationInfo(userAddressListBean)
                                    break
                                }
                            }
                            if (mAddressId == "0") {
                                addNewLocationShow()
                            } else {
                                findViewById<LinearLayout>(R.id.ll_add_new_address_mark)?.visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_location_detail_container)?.visibility = View.VISIBLE
                                // Once an address is shown, tapping its container opens the
                                // chooser dialog through getAddress(false).
                                findViewById<LinearLayout>(R.id.ll_location_container).setOnClickListener { getAddress(false) }

                            }

                        }
                    }
                })
    }

    /**
     * With setDefault true, the first address in the list is made the default on the server and
     * then shown, and nothing happens if the list is empty. With false, the current id is saved to
     * SpUtils and the chooser dialog opens with the whole list, its clicks going to
     * AddressChooseListener.
     */
    fun getAddress(setDefault: Boolean) {
        getSimplePostRequest(Address.ADDRESS_LIST, "App-Version", SpUtils.getAppVersionName(baseContext), "sign", SpUtils.getUserSign(), "userId", SpUtils.getUserId())
                .execute(object : SimpleJsonCallback<LocationListBean, WriteClassConfirmOrderActivity>(this, true, null, null, null) {
                    override fun onResult(result: LocationListBean) {
                        if (setDefault) {
                            if (result.entity.userAddressList != null && result.entity.userAddressList.size > 0) {
                                getSimplePostRequest(Address.SET_AS_DEFAULT_ADDRESS, "id"
                                        , result.entity.userAddressList[0].id, "userId"
                                        , SpUtils.getUserId())
                                        .execute(object : SimpleJsonCallback<PublicBean<String>, WriteClassConfirmOrderActivity>(this@WriteClassConfirmOrderActivity, false, null, null, null) {
                                            override fun onResult(response: PublicBean<String>) {
                                                if (result.entity.userAddressList != null && result.entity.userAddressList.size > 0) {
                                                    initUserLocationInfo(result.entity.userAddressList[0])
                                                }
                                            }
                                        })
                            }
                        } else {
                            SpUtils.putCurrentAddressId(mAddressId.toInt())
                            val dialog = OfflineCourseChooseAddressDialog(this@WriteClassConfirmOrderActivity, result.entity)
                            dialog.setOnSetOnItemClickListener(AddressChooseListener(this@WriteClassConfirmOrderActivity, dialog))
                            dialog.show()
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }
                })
    }

    /**
     * 初始化用户选择的地址信息
     *
     * @param userAddressListBean 用户地址信息
     */
    private fun initUserLocationInfo(userAddressListBean: UserAddressListBean) {
        // Fills the three address views from the bean and stores its id, which confirmWrittenSign
        // sends and which also marks that an address has been chosen.
        findViewById<TextView>(R.id.tv_location_user_name).text = userAddressListBean.receiver
        findViewById<TextView>(R.id.tv_location_user_phone).text = userAddressListBean.mobile
        findViewById<TextView>(R.id.tv_location_detail_address).text = (userAddressListBean?.provinceStr
                ?: "") +
                (userAddressListBean?.cityStr ?: "") +
                (userAddressListBean?.townStr ?: "") + " " +
                (userAddressListBean?.address ?: "")
        mAddressId = userAddressListBean.id.toString()
    }

    //暂无收获地址
    private fun addNewLocationShow() {
        // The prompt opens LocationEditActivity flagged as the first address and as coming from an
        // offline class; the saved address returns under REQUEST_FOR_NEW_ADD_LOCATION.
        findViewById<LinearLayout>(R.id.ll_add_new_address_mark)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_location_detail_container)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_add_new_address_mark).setOnClickListener {

            val intent = Intent(this@WriteClassConfirmOrderActivity, LocationEditActivity::class.java)
            intent.putExtra("isFirstAddress", true)
            intent.putExtra("isFromOfflineClass", true)
            startActivityForResult(intent, REQUEST_FOR_NEW_ADD_LOCATION)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every branch acts only on RESULT_OK with non-null data. onResume runs after this method,
        // so the four refresh requests follow every return as well.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FOR_USER_LOCATION && resultCode == RESULT_OK) {//得到选择的位置
            if (data != null) {
                val locationBean = data.getSerializableExtra(LocationChooseActivity.RESULT_KEY_LOCATION_BEAN) as UserAddressListBean
                findViewById<TextView>(R.id.tv_location_user_name).text = locationBean.receiver
                findViewById<TextView>(R.id.tv_location_user_phone).text = locationBean.mobile
                findViewById<TextView>(R.id.tv_location_detail_address).text = (locationBean.provinceStr
                        ?: "") + (locationBean.cityStr ?: "") + (locationBean.townStr ?: "") + " " + (locationBean.address
                        ?: "")
                mAddressId = locationBean.id.toString()
            }
        } else if (requestCode == REQUEST_FOR_LOCATION && resultCode == RESULT_OK) {//得到选择的上课地点

            if (data != null) {
                // Only an AddressListBean result is applied; any other type leaves the label, the
                // isChecked flags and mSelectedLocationId unchanged.
                val address = data.getSerializableExtra("chooseLocation")
                if (address is ClassPackageDetailsBean.ClassInfoListBean.AddressListBean) {
                    findViewById<TextView>(R.id.tv_class_location).text = (address.provinceName
                            ?: "") +
                            (address.cityName ?: "") +
                            (address.townName ?: "") +
                            (address.addr ?: "") +
                            (address.periods ?: "")
                    mWrittenBean?.addrList?.let { addressList ->
                        for (classAddress in addressList) {
                            classAddress.isChecked = classAddress.id == address.id
                        }
                    }
                    mSelectedLocationId = address.id
                }
            }
        } else if (requestCode == REQUEST_FOR_REMARK && resultCode == RESULT_OK) {
            if (data != null) {
                val content = data.getStringExtra("content")
                // An empty or missing content extra clears the remark and restores the optional
                // label.
                if (content != null && !TextUtils.isEmpty(content)) {
                    findViewById<TextView>(R.id.tv_remark).text = "（已填）"
                    mRemark = content
                } else {
                    findViewById<TextView>(R.id.tv_remark).text = "（选填）"
                    mRemark = ""
                }
            }
        } else if (requestCode == REQUEST_FOR_NEW_ADD_LOCATION && resultCode == RESULT_OK) {
            if (data != null) {
                // A newly added address is shown at once and replaces the add-address prompt with
                // the detail block.
                val addressListBean = data.getSerializableExtra("address")
                if (addressListBean != null && addressListBean is UserAddressListBean) {
                    findViewById<LinearLayout>(R.id.ll_location_detail_container)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_add_new_address_mark)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_location_user_name).text = addressListBean.receiver
                    findViewById<TextView>(R.id.tv_location_user_phone).text = addressListBean.mobile
                    findViewById<TextView>(R.id.tv_location_detail_address).text = (addressListBean.provinceStr
                            ?: "") + (addressListBean.cityStr ?: "") + (addressListBean.townStr ?: "") + (addressListBean.address
                            ?: "")
                    mAddressId = addressListBean.id.toString()
                }
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null) {//编辑地址返回
                // When the edited address was deleted, the list is reloaded and its first entry is
                // made the default and shown, so the screen does not keep the deleted id.
                val isDelete = data.getBooleanExtra("addressDelete", false)
                if (!isDelete) {
                    val addressListBean = data.getSerializableExtra("address")
                    if (addressListBean != null && addressListBean is UserAddressListBean) {
                        findViewById<LinearLayout>(R.id.ll_location_detail_container)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_add_new_address_mark)?.visibility = View.GONE
                        findViewById<TextView>(R.id.tv_location_user_name).text = addressListBean.receiver
                        findViewById<TextView>(R.id.tv_location_user_phone).text = addressListBean.mobile
                        findViewById<TextView>(R.id.tv_location_detail_address).text = (addressListBean.provinceStr
                                ?: "") + (addressListBean.cityStr
                                ?: "") + (addressListBean.townStr
                                ?: "") + (addressListBean.address
                                ?: "")
                        mAddressId = addressListBean.id.toString()
                    }
                } else {
                    getAddress(true)
                }
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK) {
            if (data != null) {
                val addressListBean = data.getSerializableExtra("address")
                if (addressListBean != null && addressListBean is UserAddressListBean) {
                    findViewById<LinearLayout>(R.id.ll_location_detail_container)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_add_new_address_mark)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_location_user_name).text = addressListBean.receiver
                    findViewById<TextView>(R.id.tv_location_user_phone).text = addressListBean.mobile
                    findViewById<TextView>(R.id.tv_location_detail_address).text = (addressListBean.provinceStr
                            ?: "") + (addressListBean.cityStr ?: "") + (addressListBean.townStr ?: "") + (addressListBean.address
                            ?: "")
                    mAddressId = addressListBean.id.toString()
                }
            }
        } else if (requestCode == REQUEST_FOR_VOUVHER && resultCode == RESULT_OK) {//更新优惠卷
            if (data != null) {
                // Reprices with the code now stored in SpUtils; the following onResume reprices
                // again without changing the code, because the best-voucher choice has already
                // run.
                queryPrice()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the stored code means the next order screen starts with no code, and its first
        // voucher response preselects that class's first available coupon.
        SpUtils.putCurrentVoucherCode("")
    }


    /**
     * Both builders start this screen with the same extras. The second also sets
     * isNewChooseAddress to true and passes selectAddr, which fixes the class location so that
     * tapping it only shows a notice.
     */
    companion object {
        fun startAction(context: Context, packageId: Int, classId: Int, written: ClassDetailsBean?, hasBooks: Boolean, mWhen: String) {
            val intent = Intent(context, WriteClassConfirmOrderActivity::class.java)
            intent.putExtra("packageId", packageId)
            intent.putExtra("classId", classId)
            intent.putExtra("written", written)
            intent.putExtra("hasBooks", hasBooks)
            intent.putExtra("hasBooks", hasBooks)
            intent.putExtra("isNewChooseAddress", false) //判断是不是重新选择的地址
            intent.putExtra("mWhen", mWhen)
            context.startActivity(intent)
        }

        fun startAction(context: Context, packageId: Int, classId: Int, written: ClassDetailsBean?, hasBooks: Boolean, selectAddress: ClassPackageDetailsBean.ClassInfoListBean.AddressListBean, mWhen: String) {
            val intent = Intent(context, WriteClassConfirmOrderActivity::class.java)
            intent.putExtra("packageId", packageId)
            intent.putExtra("classId", classId)
            intent.putExtra("written", written)
            intent.putExtra("hasBooks", hasBooks)
            intent.putExtra("hasBooks", hasBooks)
            intent.putExtra("isNewChooseAddress", true) //判断是不是重新选择的地址
            intent.putExtra("selectAddr", selectAddress)
            intent.putExtra("mWhen", mWhen)
            context.startActivity(intent)
        }

    }


    /**
     * Checks run in order and stop at the first failure: delivery address, class location, then,
     * in CUSTOM mode, the amount. The amount is parsed with toInt, so "120.5" or "" shows the
     * invalid-amount toast, and a value above mPrice is refused; for example, with mPrice "600",
     * an input of 700 is refused.
     */
    private fun confirmWrittenSign() {

        if (mAddressId == "0") {
            CommonUtils.showErrorTip("未选地址")
            return
        }

        if (mSelectedLocationId == -1) {
            CommonUtils.showErrorTip("未选上课地址")
            return
        }
        if (mTradeType == "CUSTOM") {//选择自定义金额的时候
            val s = findViewById<EditText>(R.id.et_custom_price).text.toString().trim()
            try {
                val price = s.toInt()
                if (price <= 0) {
                    ToastUtils.showToast("请输入有效金额")
                    return
                }
                if (price > mPrice?.toDouble()!!) {
                    ToastUtils.showToast("输入的金额大于还需支付的总金额")
                    return
                }
                mCustomPrice = price
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showToast("请输入有效金额")
                return
            }
        }
        // The sign-up sends the stored coupon code and the recommender number; the server's answer
        // decides whether payment starts.
        getSimplePostRequest(Address.OFFLINE_WRITTEN_SIGN_UP
                , "userId", SpUtils.getUserId()
                , "classId", mClassId
                , "packageId", mPackageId
                , "addressId", mAddressId
                , "trainingPlace", mSelectedLocationId
                , "studentRemarks", mRemark
                , "couponCode", SpUtils.getCurrentVoucherCode()
                , "recommendFriendMobile", inputRecommendMobile)
                .execute(object : SimpleJsonCallback<PublicBean<String>, WriteClassConfirmOrderActivity>(this, true, null, null, null) {
                    override fun onResult(result: PublicBean<String>) {
                        if (result.success) {
                            CommonUtils.showSuccessTip("报名成功")
                            // On success the entity is the student id, which payOfflineClassOrder
                            // sends as studentId.
                            payOfflineClassOrder(result.entity)
                        } else {
                            // A failure message containing the enrolled-already text opens the
                            // order detail screen for the returned id; a non-numeric entity makes
                            // parseInt throw, and the catch shows a toast that points elsewhere
                            // instead. Any other failure only shows the server message.
                            if (result.message.contains("已报名")) {
                                try {
                                    CommonUtils.showToast(result.message + "，跳转到订单页")
                                    val studentId = result.entity?.let { Integer.parseInt(it) }
                                    OfflineOrderDetailActivity.startAction(this@WriteClassConfirmOrderActivity, studentId.toString(), mRecommendId)
                                } catch (e: Exception) {
                                    CommonUtils.showToast(result.message + "，请到“我的”-“我的面授”查看")
                                }

                            } else {
                                CommonUtils.showToast(result.message)
                            }
                        }
                    }
                })
    }
}
