/*
 * Runs the confirm-and-sign-up screen for an interview class. It fills the class name, price and
 * addresses from the ClassDetailsBean in the launch Intent, collects position, training place,
 * sex, lodging, written score and rank, remark and a recommender mobile, and posts them all in one
 * sign-up request. Pricing takes two calls in order: getVoucher picks a coupon code once and
 * stores it in SpUtils, then queryPrice reads that stored code and redraws the payable and
 * discount amounts. The recommender lookup sets mUserFlag, mBuyFlag and mHasUseYH, and queryPrice
 * reads these flags to decide whether to subtract mYhPrice. The shipping address id is kept in
 * both mAddressId and SpUtils, and child screens report back through onActivityResult.
 */
package com.cylavia.module.offlineclass.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.HomeActivity
import com.cylavia.academy.R
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.bean.LocationListBean
import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.dialog.OfflineCourseAddRemarkDialog
import com.cylavia.dialog.OfflineCourseChooseAddressDialog
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.BuyVoucherBean
import com.cylavia.model.ClassDetailsBean
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.ClassPackageDetailsBean.ClassInfoListBean
import com.cylavia.model.ClassPackageDetailsBean.ClassInfoListBean.AddressListBean
import com.cylavia.model.ClassPostBean
import com.cylavia.model.PublicBean
import com.cylavia.model.VoucherPriceBean
import com.cylavia.module.adress.activity.LocationChooseActivity
import com.cylavia.module.adress.activity.LocationEditActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomInterviewTipDialog
import com.cylavia.view.CustomPayTipDialog
import com.cylavia.view.DialogPrompt
import com.cylavia.view.NoticeDialogListener
import cpm.nzh.core.manager.ActivityStack
import kotlinx.android.synthetic.main.activity_interview_class_pay.*

class InterviewClassConfirmOrderActivity : BaseActivity() {
    // Set in initView from mInterviewBean. Its names and packageName fill the title, and its price
    // is both the shown list price and the base that queryPrice subtracts from to get the voucher
    // saving.
    var classInfo: ClassInfoListBean? = null

    // Both ids default to 0 when the extra is missing; mClassId goes into every request this
    // screen makes and into the position, place and voucher pickers.
    private var mPackageId = 0
    private var mClassId = 0
    // Stays null when the "interview" extra is absent or not a ClassDetailsBean; initView
    // dereferences classInfo?.price with !!, so launching requires a bean whose classInfo has a
    // non-null price.
    private var mInterviewBean: ClassDetailsBean? = null
    // onActivityResult matches results against these values and the literals 1000 and 2000, so all
    // of them must stay distinct.
    private var REQUEST_FOR_POSITION = 101
    private var REQUEST_FOR_LOCATION = 102
    private var REQUEST_FOR_USER_LOCATION = 103
    private var REQUEST_FOR_NEW_ADD_LOCATION = 104
    private val REQUEST_FOR_REMARK = 105
    private val REQUEST_FOR_RECOMMEND_PHONE = 106
    private var REQUEST_FOR_VOUVHER = 107
    // -1 means no training place is chosen, and confirmInterviewSign then refuses; otherwise it is
    // sent as trainingPlace.
    private var mSelectedLocationId = -1
    // Shipping address id shown on screen. Every place that changes it also writes SpUtils'
    // current address id, and that stored copy is what confirmInterviewSign checks and sends.
    var mAddressId = -1
    // -1 until a ClassPostBean comes back from the position picker; sent as postId.
    private var mSelectedPositionId = -1
    // Sent as studentRemarks, and an empty value is accepted; the remark dialog and the remark
    // result both update it together with the "(已填)"/"(选填)" label.
    var mRemark = ""
    private var mRecommendPhone = ""
    private var mRecommendId = ""
    // Only decides whether tv_book_send_tip is shown.
    private var mHasBooks = true
    // Training place preselected by the second startAction; initView applies it after the first
    // addrList entry, so it wins.
    private var mSelectAddress: AddressListBean? = null
    // True only through the second startAction; tapping the place then shows it read-only instead
    // of opening the picker.
    private var isNewChooseAddress = false
    // Makes getVoucher's automatic coupon pick happen once per activity instance; later getVoucher
    // results only reprice.
    private var mNeedChooseBestVoucher = true
    private var mPriceBean: VoucherPriceBean? = null
    // Mobile sent to the user lookup and as recommendFriendMobile. The TextWatcher blanks it on
    // every change and then sets it to the full field text; the confirm button overwrites it with
    // the user's own phone before its lookup.
    private var inputRecommendMobile = ""
    // False right after a lookup was started from the input, so the next edit calls queryPrice to
    // drop any applied discount before flipping back to true.
    private var mIsInput = true

    // Both come from the mobile lookup; only when both are true does queryPrice subtract mYhPrice
    // from the server total.
    private var mUserFlag = false
    private var mBuyFlag = false

    // Empty until one of the two sex images is tapped; confirmInterviewSign blocks on empty.
    private var mSex = ""
    // True once the returning-student discount is shown as applied; while true the confirm button
    // skips the lookup prompt and goes straight to the tip dialog.
    private var mHasUseYH = false
    // Formatted studentYhPrice; null or empty skips the discount check on confirm, and it is split
    // at "." for display like the other prices.
    private var mYhPrice: String? = null
    // initView colours two fixed character ranges of this text, so changing the wording moves what
    // those offsets cover.
    private var mTipText = "提交报名后，请耐心等待青禾工作人员审核。审核通过后再支付报名费用"

    // A non-empty value shows the duration row; an empty one hides and clears it.
    private var mWhen = ""


    // getIntentInfo must run before initView, which reads the fields it sets, and initData starts
    // the price requests only after every view has been wired.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interview_class_pay)
        getIntentInfo()
        initView()
        initData()
    }

    // The two Serializable extras are kept only when they have the expected type, so a wrong type
    // leaves the field null rather than throwing.
    private fun getIntentInfo() {
        mPackageId = intent.getIntExtra("packageId", 0)
        mClassId = intent.getIntExtra("classId", 0)
        mWhen = intent.getStringExtra("mWhen").toString()
        val interviewObject = intent.getSerializableExtra("interview")
        if (interviewObject is ClassDetailsBean) {
            mInterviewBean = interviewObject
        }
        val selectAddressObject = intent.getSerializableExtra("selectAddr")
        if (selectAddressObject is AddressListBean) {
            mSelectAddress = selectAddressObject
        }
        mHasBooks = intent.getBooleanExtra("hasBooks", true)
        isNewChooseAddress = intent.getBooleanExtra("isNewChooseAddress", false)
    }

    // Fills the static views from classInfo and the passed-in address, wires every click and text
    // listener, and preselects the training place.
    private fun initView() {
        tl_title.setOnBackClickListener { finish() }
        classInfo = mInterviewBean?.classInfo



        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the ranges 13–19 and
        // 22–28 uncoloured.
        var tip = SpannableString(mTipText)
        tip.setSpan(ForegroundColorSpan(resources.getColor(R.color.GreenP_zhibo)), 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tip.setSpan(ForegroundColorSpan(resources.getColor(R.color.GreenP_zhibo)), 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_interview_tip.setText(tip)



        // Shows packageName when it is present, otherwise the class names.
        tv_class_name2.text = if (TextUtils.isEmpty(classInfo?.packageName)) {
            classInfo?.names
        } else {
            classInfo?.packageName.toString()
        }

        tv_class_name3.text = "班级：${classInfo?.names}"

        // Splits the formatted price into an integer part with a trailing dot and a decimal part
        // for two differently styled views. For example, 199.50 becomes "199." and "50"; a price
        // without a dot goes whole into the first view, and the point view keeps its layout text.
        if (classInfo?.price!!.contains(".")) {
            tv_class_price.text = CommonUtils.formatPrice(classInfo?.price).split(".")[0] + "."
            tv_class_price_point.text = CommonUtils.formatPrice(classInfo?.price).split(".")[1]
        } else {
            tv_class_price.text = "${CommonUtils.formatPrice(classInfo?.price)}"
        }

        if (mWhen.length > 0) {
            tv_class_when.visibility = View.VISIBLE
            tv_class_when.text = "时长： $mWhen"

        } else {
            tv_class_when.visibility = View.GONE
            tv_class_when.text = ""
        }


        // The payable amount starts as the list price and is replaced once queryPrice returns.
        if (classInfo?.price!!.contains(".")) {
            tv_real_price.text = CommonUtils.formatPrice(classInfo?.price).split(".")[0] + "."
            tv_to_pay_price_point.text = CommonUtils.formatPrice(classInfo?.price).split(".")[1]
        } else {
            tv_real_price.text = "${CommonUtils.formatPrice(classInfo?.price)}"
        }


        mYhPrice = CommonUtils.formatPrice(classInfo?.studentYhPrice)

        // 默认的是选择的地址
        val addressListBean = mInterviewBean?.selectedAddress
        // A preselected shipping address is shown and stored in SpUtils; with none, 0 is stored,
        // and confirmInterviewSign treats 0 as no address chosen.
        if (addressListBean != null) {
            mAddressId = addressListBean!!.id
            SpUtils.putCurrentAddressId(addressListBean?.id!!)
            ll_location_detail_container.visibility = View.VISIBLE
            ll_add_new_address_mark.visibility = View.GONE

            tv_location_user_name1.text = addressListBean?.receiver
            tv_location_user_phone1.text = addressListBean?.mobile
            tv_location_detail_address1?.text = "${addressListBean?.provinceStr ?: ""} ${addressListBean?.cityStr ?: ""} ${addressListBean?.townStr ?: ""} ${addressListBean?.address ?: ""}"

        } else {
            SpUtils.putCurrentAddressId(0)
            ll_location_detail_container.visibility = View.GONE
            ll_add_new_address_mark.visibility = View.VISIBLE


        }

        // Passes the current choice as preSelectedId (-1 when none); the result arrives under
        // REQUEST_FOR_POSITION.
        ll_choose_interview_position?.setOnClickListener {
            val intent = Intent(this@InterviewClassConfirmOrderActivity, InterviewPositionActivity::class.java)
            intent.putExtra("classId", mClassId)
            intent.putExtra("preSelectedId", mSelectedPositionId)
            startActivityForResult(intent, REQUEST_FOR_POSITION)
        }

        // Fetches the user's address list first, then opens the choose dialog (getAddress with
        // isEdit false).
        ll_location_detail_container?.setOnClickListener { getAddress(false) }
        // The new address comes back under REQUEST_FOR_NEW_ADD_LOCATION and is shown and stored
        // there.
        ll_add_new_address_mark?.setOnClickListener {
            val intent = Intent(this@InterviewClassConfirmOrderActivity, LocationEditActivity::class.java)
            intent.putExtra("isFirstAddress", true)
            intent.putExtra("isFromOfflineClass", true)
            startActivityForResult(intent, REQUEST_FOR_NEW_ADD_LOCATION)

        }

        tv_class_location?.setOnClickListener {
            if (isNewChooseAddress) {
                DialogPrompt().showNoticeForTip(this,"上课地点",tv_class_location.text.toString(),object: NoticeDialogListener {
                    override fun thinkAgain() {
                    }
                    override fun disagree() {

                    }
                })
            } else {
                // mInterviewBean travels with its addrList isChecked flags, so the picker sees the
                // current selection.
                val intent = Intent(this@InterviewClassConfirmOrderActivity, InterviewLocationActivity::class.java)
                intent.putExtra("classId", mClassId)
                intent.putExtra("preSelectedId", mSelectedLocationId)
                intent.putExtra("interview", mInterviewBean)
                startActivityForResult(intent, REQUEST_FOR_LOCATION)
            }
        }


        ll_sex_container.setOnClickListener {
        }

        // The chosen text in tv_need_hotel is what confirmInterviewSign checks for emptiness and
        // sends as quarter.
        ll_need_hotel_container.setOnClickListener {
            showNeedHotelDialog()
        }

        ll_remark_container.setOnClickListener {
            val dialog = OfflineCourseAddRemarkDialog(this, mRemark)
            dialog.setOnSetOnItemClickListener(object : OfflineCourseAddRemarkDialog.OnSetOnClickListener {
                override fun onSetOnClick(content: String) {
                    mRemark = content
                    tv_remark.text = if (TextUtils.isEmpty(mRemark)) {
                        "(选填)"
                    } else {
                        "(已填)"
                    }
                    dialog.dismiss()
                }

            })
            dialog.show()
        }


        // When a discount above zero exists and has not been applied, confirm first looks up the
        // user's own phone with isBuy true, and that lookup decides between the discount prompt
        // and the tip dialog. For example, mYhPrice "100.00" with mHasUseYH false goes to the
        // lookup, while "0.00" goes straight to the tip dialog.
        tv_confirm_pay.setOnClickListener {
            // 没有使用推荐人优惠
            if (null != mYhPrice && "" != mYhPrice) {
                if (mYhPrice!!.toDouble() > 0 && !mHasUseYH) {
                    // 默认使用本机号码
                    inputRecommendMobile = SpUtils.getUserPhone()
                    getUserInformationByMobile(true)
                    return@setOnClickListener
                }
            }
            // Sign-up only starts from the tip dialog's button, after the analytics event is sent.
            val dialog = CustomInterviewTipDialog(this@InterviewClassConfirmOrderActivity)
            dialog.setOnBtnClickListener {
                MobclickAgent.onEvent(this@InterviewClassConfirmOrderActivity, "13C")
                confirmInterviewSign()
                dialog.dismiss()
            }
            dialog.show()
        }

        // 选择优惠券
        lin_choose_voucher.setOnClickListener {
            // On return, onActivityResult calls queryPrice, which reads whatever voucher code
            // SpUtils holds at that point.
            val intent = Intent(this@InterviewClassConfirmOrderActivity, VoucherInterviewWriteActivity::class.java)
            intent.putExtra("classId", mClassId)
            startActivityForResult(intent, REQUEST_FOR_VOUVHER)
        }

        // The two images act as a radio pair: each tap selects one, clears the other and sets
        // mSex.
        img_sex_nan.setOnClickListener {
            img_sex_nan.setImageResource(R.mipmap.select)
            img_sex_nv.setImageResource(R.mipmap.sl_un_checked)
            mSex = "男"
        }

        img_sex_nv.setOnClickListener {
            img_sex_nv.setImageResource(R.mipmap.select)
            img_sex_nan.setImageResource(R.mipmap.sl_un_checked)
            mSex = "女"
        }

        // Manual recommender check. An empty field stops with a toast; otherwise mIsInput is
        // cleared so the next edit reprices, and the lookup runs with isBuy false.
        tv_recommend.setOnClickListener {
            inputRecommendMobile = et_search_input.text.toString()
            if (TextUtils.isEmpty(inputRecommendMobile)) {
                ToastUtils.showToast("请先输入推荐人哟~")
                return@setOnClickListener
            }
            mIsInput = false
            getUserInformationByMobile(false)
            hideInput()

        }

        ll_recommend_container.setOnClickListener {

            // Only requests focus and shows the keyboard when the field is not already focused.
            if (!et_search_input.hasFocus()) {
                et_search_input.requestFocus()
                showSoftInput(et_search_input)

            }

        }

        // 添加TextWatcher进行监听

        et_search_input.addTextChangedListener(object : TextWatcher {
            // Length before the edit, so afterTextChanged can tell a field cleared from non-empty
            // apart from one that was already empty.
            private var beforeTextLength = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                beforeTextLength = s.length
            }

            // Runs before afterTextChanged on every edit and drops all recommender state and its
            // views. When the last edit followed a lookup, the price is queried again so the
            // payable amount loses the discount.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                inputRecommendMobile = ""
                mUserFlag = false
                mBuyFlag = false
                mHasUseYH = false
                tv_yishiyong_youhui.visibility = View.GONE
                lin_recommend_youhui_interview.visibility = View.GONE
                if (!mIsInput) {
                    queryPrice()
                }
                mIsInput = true

            }

            //输入一个字符串之后之后，会执行这个方法
            override fun afterTextChanged(s: Editable) {
                // Reaching exactly 11 trimmed characters starts a non-buying lookup and hides the
                // keyboard; any other length only clears mHasUseYH.
                inputRecommendMobile = s.toString()
                if (s.toString().trim().length == 11) {
                    mIsInput = false
                    mHasUseYH = false
                    getUserInformationByMobile(false)
                    hideInput()
                } else {
                    mHasUseYH = false
                }
                // Clearing a non-empty field resets the flags, returns the input to a normal
                // typeface and reprices. Going from 1 character to 0 takes this path, while an
                // edit on an already empty field does not.
                if (beforeTextLength > 0) {
                    if (s.trim().length == 0) {
                        mBuyFlag = false
                        mUserFlag = false
                        mHasUseYH = false
                        var typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        et_search_input.typeface = typeface
                        queryPrice()
                    }
                }

            }
        })


        // With no address list, no default location is preselected. The book tip, the passed-in
        // address and the score and rank field setup below still run.
        var mList = mInterviewBean?.addrList

        if (mList != null && mList.size > 0) {
            // The first place in the list is the default; its id is marked checked in addrList and
            // stored as the selection.
            val bean = mList[0]
            tv_class_location.text = "${bean.provinceName ?: ""}${bean.cityName ?: ""}${bean.townName ?: ""}${bean.addr ?: ""}"
            mInterviewBean?.addrList?.forEach {
                it.isChecked = (it.id == bean.id)
            }
            mSelectedLocationId = bean.id
        }

        if (mHasBooks) {
            tv_book_send_tip.visibility = View.VISIBLE
        } else {
            tv_book_send_tip.visibility = View.GONE
        }

        if (mSelectAddress != null) {
            // Unlike the default place, this text also appends periods.
            tv_class_location.text = "${mSelectAddress!!.provinceName ?: ""}${mSelectAddress!!.cityName ?: ""}${mSelectAddress!!.townName ?: ""}${mSelectAddress!!.addr ?: ""}${mSelectAddress!!.periods ?: ""}"
            mInterviewBean?.addrList?.forEach {
                it.isChecked = (it.id == mSelectAddress!!.id)
            }
            mSelectedLocationId = mSelectAddress!!.id
        }


        // The hint is restored from this text whenever a field is cleared.
        var ss = SpannableString("必填，请输入")
        ss.setSpan(null, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        et_written_score.setHint(SpannedString(ss))
        et_written_score.typeface = Typeface.DEFAULT
        et_written_rank.typeface = Typeface.DEFAULT
        // The score field is bold while it holds text and returns to the default typeface when
        // emptied from non-empty. Any edit that starts from an empty field sets bold.
        et_written_score.addTextChangedListener(object : TextAdapter() {
            private var beforeTextLength = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                beforeTextLength = s.length
            }

            override fun afterTextChanged(editable: Editable?) {
                if (beforeTextLength > 0) {

                    if (editable!!.trim().length == 0) {
                        et_written_score.setHint(SpannedString(ss))
                        et_written_score.typeface = Typeface.DEFAULT
                    } else {
                        et_written_score.typeface = Typeface.DEFAULT_BOLD
                    }
                } else {
                    et_written_score.typeface = Typeface.DEFAULT_BOLD
                }

            }
        })

        // Same typeface rules as the score field, and it reuses the score field's hint text when
        // cleared.
        et_written_rank.addTextChangedListener(object : TextAdapter() {
            private var beforeTextLength = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                beforeTextLength = s.length
            }

            override fun afterTextChanged(editable: Editable?) {
                if (beforeTextLength > 0) {

                    if (editable!!.trim().length == 0) {
                        et_written_rank.setHint(SpannedString(ss))
                        et_written_rank.typeface = Typeface.DEFAULT
                    } else {
                        et_written_rank.typeface = Typeface.DEFAULT_BOLD
                    }
                } else {
                    et_written_rank.typeface = Typeface.DEFAULT_BOLD
                }

            }
        })


    }

    // Loads the user's address list. With isEdit true, the first address is made the default
    // through a second request and, only on success, shown and stored. With isEdit false, the list
    // opens in a choose dialog.
    fun getAddress(isEdit: Boolean) {
        getSimplePostRequest(Address.ADDRESS_LIST, "App-Version", SpUtils.getAppVersionName(baseContext), "sign", SpUtils.getUserSign(), "userId", SpUtils.getUserId())
                .execute(object : SimpleJsonCallback<LocationListBean, InterviewClassConfirmOrderActivity>(this, false, null, null, null) {
                    override fun onResult(result: LocationListBean) {
                        if (isEdit) {

                            // An empty or null list does nothing, so the screen keeps showing the
                            // previous address.
                            if (result.entity.userAddressList != null && result.entity.userAddressList.size > 0) {
                                getSimplePostRequest(Address.SET_AS_DEFAULT_ADDRESS, "id", result.entity.userAddressList[0].id, "userId", SpUtils.getUserId())
                                        .execute(object : SimpleJsonCallback<PublicBean<String>, InterviewClassConfirmOrderActivity>(this@InterviewClassConfirmOrderActivity) {
                                            override fun onResult(defaultResult: PublicBean<String>) {
                                                if (defaultResult.success) {
                                                    val address = result.entity.userAddressList[0]
                                                    mAddressId = address.id
                                                    SpUtils.putCurrentAddressId(address.id)
                                                    tv_location_user_name1.text = address.receiver
                                                    tv_location_user_phone1.text = address.mobile
                                                    tv_location_detail_address1.text = "${address.provinceStr ?: ""} ${address.cityStr ?: ""} ${address.townStr ?: ""} ${address.address ?: ""}"
                                                }
                                            }
                                        })
                            }

                        } else {
                            // Writes the on-screen id back to SpUtils before the dialog opens, so
                            // the stored id matches the displayed address.
                            SpUtils.putCurrentAddressId(mAddressId)
                            val dialog = OfflineCourseChooseAddressDialog(this@InterviewClassConfirmOrderActivity, result.entity)
                            dialog.setOnSetOnItemClickListener(object : OfflineCourseChooseAddressDialog.OnSetOnItemClickListener {
                                override fun onSetOnEditClick(bean: UserAddressListBean) = ChooseAddressDialogListener(this@InterviewClassConfirmOrderActivity, dialog).onSetOnEditClick(bean)
                                override fun onAddAddressClick(isFirstAddress: Boolean) = ChooseAddressDialogListener(this@InterviewClassConfirmOrderActivity, dialog).onAddAddressClick(isFirstAddress)
                                // Picking an address updates both mAddressId and SpUtils together
                                // with the three address views.
                                override fun onSetOnItemClick(bean: UserAddressListBean) {
                                    mAddressId = bean.id
                                    SpUtils.putCurrentAddressId(bean.id)
                                    tv_location_user_name1.text = bean.receiver
                                    tv_location_user_phone1.text = bean.mobile
                                    tv_location_detail_address1.text = "${bean.provinceStr ?: ""} ${bean.cityStr ?: ""} ${bean.townStr ?: ""} ${bean.address ?: ""}"
                                    dialog.dismiss()
                                }

                            })
                            dialog.show()
                        }

                    }

                    override fun onFinish() {
                        super.onFinish()
                    }
                })

    }


    private fun initData() {
        getVoucher()
    }

    // Looks up inputRecommendMobile. isBuy true comes from the confirm button, where every outcome
    // ends in a dialog. isBuy false comes from the recommender input, where a result updates the
    // discount views and reprices instead.
    private fun getUserInformationByMobile(isBuy: Boolean) {
        getSimplePostRequest(Address.URL_USER_INfORMATION_MOBILE, "mobile", inputRecommendMobile)
                .execute(object : SimpleJsonCallback<LocationListBean, InterviewClassConfirmOrderActivity>(this@InterviewClassConfirmOrderActivity) {
                    override fun onResult(result: LocationListBean) {
                        // The flags are stored only for a known user; an unknown mobile leaves
                        // them as the TextWatcher set them.
                        if (result.entity.userFlag) {
                            et_search_input.clearFocus()

                            mUserFlag = result.entity.userFlag
                            mBuyFlag = result.entity.buyFlag
                            // buyFlag true means the discount applies. The confirm path asks first
                            // through showLogoutDialog, and the input path applies it at once and
                            // reprices.
                            if (result.entity.buyFlag) {
                                if (isBuy) {
                                    showLogoutDialog()
                                } else {
                                    lin_recommend_youhui_interview.visibility = View.VISIBLE
                                    tv_yishiyong_youhui.visibility = View.VISIBLE
                                    mHasUseYH = true
                                    if (mYhPrice!!.contains(".")) {
                                        tv_recommend_youhui_interview.text = mYhPrice!!.split(".")[0] + "."
                                        tv_recommend_youhui_point.text = mYhPrice!!.split(".")[1]
                                    } else {
                                        tv_recommend_youhui_interview.text = "${mYhPrice}"
                                    }
                                    queryPrice()
                                }
                            } else {
                                // A known user without buyFlag gives no discount. Confirm goes to
                                // the tip dialog, and the input path shows the discount as "0."
                                // and "00".
                                if (isBuy) {
                                    val dialog = CustomInterviewTipDialog(this@InterviewClassConfirmOrderActivity)
                                    dialog.setOnBtnClickListener {
                                        MobclickAgent.onEvent(this@InterviewClassConfirmOrderActivity, "13C")
                                        confirmInterviewSign()
                                        dialog.dismiss()
                                    }
                                    dialog.show()
                                } else {
                                    lin_recommend_youhui_interview.visibility = View.VISIBLE
                                    tv_yishiyong_youhui.visibility = View.VISIBLE
                                    tv_recommend_youhui_interview.text = "0."
                                    tv_recommend_youhui_point.text = "00"
                                    queryPrice()
                                }
                            }
                        } else {
                            // An unknown mobile still lets confirm proceed to the tip dialog; only
                            // the input path reports it as invalid.
                            if (isBuy) {
                                val dialog = CustomInterviewTipDialog(this@InterviewClassConfirmOrderActivity)
                                dialog.setOnBtnClickListener {
                                    MobclickAgent.onEvent(this@InterviewClassConfirmOrderActivity, "13C")
                                    confirmInterviewSign()
                                    dialog.dismiss()
                                }
                                dialog.show()
                            } else {
                                ToastUtils.showToast("当前推荐人无效哟~")
                            }
                        }

                    }
                })

    }

    // Asks whether to use the returning-student discount. The dialog cannot be cancelled, so one
    // of its two buttons must be chosen.
    private fun showLogoutDialog() {
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_show, null)
        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.setContentView(view)
        dialog.setCancelable(false)
        dialog.show()
        view.findViewById<TextView>(R.id.tv_dialog_content).text = "当前可以使用老学员优惠\n 要使用吗？"
        view.findViewById<View>(R.id.dialog_linear_sure).setOnClickListener {
            lin_recommend_youhui_interview.visibility = View.VISIBLE
            tv_yishiyong_youhui.visibility = View.VISIBLE
            mHasUseYH = true
            et_search_input.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            // setText runs et_search_input's TextWatcher synchronously, so its resets and, for an
            // 11-character value, a new getUserInformationByMobile(false) follow from this line.
            et_search_input.setText(inputRecommendMobile)

            if (mYhPrice!!.contains(".")) {
                tv_recommend_youhui_interview.text = mYhPrice!!.split(".")[0] + "."
                tv_recommend_youhui_point.text = mYhPrice!!.split(".")[1]
            } else {
                tv_recommend_youhui_interview.text = "${mYhPrice}"
            }
            queryPrice()

            dialog.dismiss()
        }

        // Declining skips the discount and goes to the same tip dialog that leads to
        // confirmInterviewSign.
        view.findViewById<View>(R.id.dialog_linear_cancel).setOnClickListener {
            val tipDialog = CustomInterviewTipDialog(this@InterviewClassConfirmOrderActivity)
            tipDialog.setOnBtnClickListener {
                MobclickAgent.onEvent(this@InterviewClassConfirmOrderActivity, "13C")
                confirmInterviewSign()
                tipDialog.dismiss()
            }
            tipDialog.show()

            dialog.dismiss()
        }
    }


    // Requests one page of size 1 of coupons for this class. On the first result, an empty list
    // clears the stored code, and otherwise the first coupon is stored only if no code is stored
    // yet, so a code set earlier is kept. It always ends with queryPrice.
    private fun getVoucher() {
        getSimplePostRequest(Address.QUERY_BUY_VOUCHER, "dataType", "CLASS", "dataId", mClassId, "userId", SpUtils.getUserId(), "type", "1", "pageSize", 1, "currentPage", 1)
                .execute(object : SimpleJsonCallback<PublicBean<BuyVoucherBean>, InterviewClassConfirmOrderActivity>(this@InterviewClassConfirmOrderActivity) {
                    override fun onResult(result: PublicBean<BuyVoucherBean>) {

                        var availableCouponList = result.entity.availableCouponList
                        if (mNeedChooseBestVoucher) {
                            mNeedChooseBestVoucher = false
                            if (availableCouponList == null || availableCouponList.isEmpty()) {
                                SpUtils.putCurrentVoucherCode("")
                            } else if (TextUtils.isEmpty(SpUtils.getCurrentVoucherCode())) {
                                SpUtils.putCurrentVoucherCode(availableCouponList.get(0).couponCode)
                            }
                        }
                        queryPrice()


                    }
                })
    }


    // Prices the class with the stored coupon code. Any result where either the outer or the
    // entity success flag is false leaves the views unchanged.
    private fun queryPrice() {


        getSimplePostRequest(Address.GET_INTERE_WRITE_PRICE, "classId", mClassId, "userId", SpUtils.getUserId(), "couponCode", SpUtils.getCurrentVoucherCode())
                .execute(object : SimpleJsonCallback<PublicBean<VoucherPriceBean>, InterviewClassConfirmOrderActivity>(this@InterviewClassConfirmOrderActivity, false) {
                    override fun onResult(result: PublicBean<VoucherPriceBean>) {
                        if (result.success && result.entity != null) {
                            if (result.entity.success) {
                                mPriceBean = result.entity

                                // With a valid, discount-eligible recommender, the payable amount
                                // is sumPrice minus mYhPrice. For example, 300 minus 50.00 gives
                                // 250 before formatting and splitting.
                                if (mBuyFlag && mUserFlag) {
                                    if (CommonUtils.formatPrice(result.entity.sumPrice?.toDouble()?.minus(mYhPrice!!.toDouble()))!!.contains(".")) {
                                        tv_real_price.text = CommonUtils.formatPrice(result.entity.sumPrice?.toDouble()?.minus(mYhPrice!!.toDouble()))!!.split(".")[0] + "."
                                        tv_to_pay_price_point.text = CommonUtils.formatPrice(result.entity.sumPrice?.toDouble()?.minus(mYhPrice!!.toDouble()))!!.split(".")[1]
                                    } else {
                                        tv_real_price.text = CommonUtils.formatPrice(result.entity.sumPrice?.toDouble()?.minus(mYhPrice!!.toDouble()))
                                    }
                                } else {
                                    // Otherwise the server's sumPrice string is shown as is, and
                                    // the decimal view is emptied when there is no dot.
                                    if (result.entity.sumPrice!!.contains(".")) {
                                        tv_real_price.text = result.entity.sumPrice!!.split(".")[0] + "."
                                        tv_to_pay_price_point.text = result.entity.sumPrice!!.split(".")[1]
                                    } else {
                                        tv_real_price.text = "${result.entity.sumPrice}"
                                        tv_to_pay_price_point.text = ""
                                    }
                                }

                                // With no stored code the "no voucher" label shows. Otherwise the
                                // saving is the list price minus sumPrice, so 399 and 300 show 99;
                                // sumPrice here does not include the recommender discount.
                                if (TextUtils.isEmpty(SpUtils.getCurrentVoucherCode())) {
                                    tv_voucher_title_no.visibility = View.VISIBLE
                                    img_left.visibility = View.GONE
                                    lin_has_youhui.visibility = View.GONE

                                } else {
                                    img_left.visibility = View.VISIBLE
                                    tv_voucher_title_no.visibility = View.GONE
                                    lin_has_youhui.visibility = View.VISIBLE
                                    if ((CommonUtils.formatPrice(classInfo!!.price.toDouble() - result.entity.sumPrice!!.toDouble())).contains(".")) {
                                        tv_voucher_title.text = CommonUtils.formatPrice(classInfo!!.price.toDouble() - result.entity.sumPrice!!.toDouble()).split(".")[0] + "."
                                        tv_voucher_title_point.text = CommonUtils.formatPrice(classInfo!!.price.toDouble() - result.entity.sumPrice!!.toDouble()).split(".")[1]
                                    } else {
                                        tv_voucher_title.text = CommonUtils.formatPrice(classInfo!!.price.toDouble() - result.entity.sumPrice!!.toDouble())
                                    }
                                }
                            }
                        }
                    }
                })
    }

    private fun showChooseDialog() {
        val dialog = Dialog(this, R.style.CustomDialog)
        val window = dialog.getWindow()
        if (window != null) {
            window.setGravity(Gravity.CENTER)
        }
        dialog.setContentView(R.layout.dialog_choose_sex)
        dialog.show()
        dialog.findViewById<View>(R.id.tv_male)?.setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.tv_female)?.setOnClickListener {
            dialog.dismiss()
        }
    }

    // The text written to tv_need_hotel is sent verbatim as quarter.
    private fun showNeedHotelDialog() {
        val dialog = Dialog(this, R.style.CustomDialog)
        val window = dialog.getWindow()
        if (window != null) {
            window.setGravity(Gravity.CENTER)
        }
        dialog.setContentView(R.layout.dialog_need_hotel)
        dialog.show()
        dialog.findViewById<View>(R.id.tv_need)?.setOnClickListener {
            tv_need_hotel?.text = "需要"
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.tv_no_hotel)?.setOnClickListener {
            tv_need_hotel?.text = "不需要"
            dialog.dismiss()
        }
    }

    // Validates in a fixed order and stops at the first failure with a toast. The score must parse
    // as a Double and the rank as an Int, so a rank of "12.5" is rejected. A stored address id of
    // 0 counts as none chosen.
    private fun confirmInterviewSign() {
        if (mSelectedPositionId == -1) {
            ToastUtils.showToast("未选岗位~")
            return
        }

        if (mSelectedLocationId == -1) {
            ToastUtils.showToast("未选上课地点~")
            return
        }

        if (TextUtils.isEmpty(mSex)) {
            ToastUtils.showToast("未选性别~")
            return
        }

        if (TextUtils.isEmpty(tv_need_hotel.text.toString().trim())) {
            ToastUtils.showToast("未选住宿~")
            return
        }

        if (TextUtils.isEmpty(et_written_score.text.toString().trim())) {
            ToastUtils.showToast("未填笔试成绩~")
            return
        }
        try {
            var score = et_written_score.text.toString().trim().toDouble()
        } catch (e: Exception) {
            ToastUtils.showToast("请输入正确笔试成绩~")
            return
        }

        if (TextUtils.isEmpty(et_written_rank.text.toString().trim())) {
            ToastUtils.showToast("未填笔试排名~")
            return
        }

        try {
            var ranking = et_written_rank.text.toString().trim().toInt()
        } catch (e: Exception) {
            ToastUtils.showToast("请输入正确笔试排名~")
            return
        }

        if (SpUtils.getCurrentAddressId() == 0) {
            ToastUtils.showToast("未选地址~")
            return
        }

        // Score and rank are sent as the trimmed strings, not the parsed numbers, and the address
        // comes from SpUtils, not mAddressId.
        getSimplePostRequest(Address.OFFLINE_INTERVIEW_SIGN_UP, "userId", SpUtils.getUserId(),
                "packageId", mPackageId,
                "classId", mClassId,
                "postId", mSelectedPositionId,
                "addressId", SpUtils.getCurrentAddressId(),


                "score", et_written_score.text.toString().trim(),
                "ranking", et_written_rank.text.toString().trim(),
                "sex", mSex,
                "quarter", tv_need_hotel.text.toString().trim(),
                "trainingPlace", mSelectedLocationId,
                "studentRemarks", mRemark,
                "couponCode", SpUtils.getCurrentVoucherCode(),
                "recommendSysUserId", mRecommendId,
                "recommendFriendMobile", inputRecommendMobile
        )
                .execute(object : SimpleJsonCallback<PublicBean<String>, InterviewClassConfirmOrderActivity>(this@InterviewClassConfirmOrderActivity) {
                    override fun onResult(result: PublicBean<String>) {
                        if (result.success) {
                            ToastUtils.showToast("报名成功~")
                            val dialog = CustomPayTipDialog(this@InterviewClassConfirmOrderActivity, CustomPayTipDialog.TYPE_INTERVIEW_CLASS)
                            // A one-element array holds the flag shared by the button callbacks
                            // and the dismiss listener; both buttons clear it.
                            var isJumpToOrder = BooleanArray(1)
                            isJumpToOrder[0] = true
                            dialog.setOnBtnClickListener(object : CustomPayTipDialog.OnBtnClickListener {
                                override fun onCancelClick() = onSubmitClick()
                                override fun onSubmitClick() {
                                isJumpToOrder[0] = false
                                dialog.dismiss()
                            } })
                            // On dismissal, every activity in the stack except HomeActivity is
                            // finished, this one included. The order detail opens only when the
                            // dialog closed without either button clearing the flag.
                            dialog.setOnDismissListener {
                                val stack = ActivityStack.getInstance().stack
                                for (activity in stack) {
                                    if (activity !is HomeActivity) {
                                        activity.finish()
                                    }
                                }

                                if (!isJumpToOrder[0]) {
                                    return@setOnDismissListener
                                }

                                OfflineOrderDetailActivity.startAction(this@InterviewClassConfirmOrderActivity, result.entity)

                            }
                            dialog.show()

                        } else if (result.message.contains("已报名")) {
                            try {
                                ToastUtils.showToast("${result.message}，跳转到订单页")
                                OfflineOrderDetailActivity.startAction(this@InterviewClassConfirmOrderActivity, "${result.entity?.toInt()!!}")
                                finish()
                            } catch (e: Exception) {
                                ToastUtils.showToast("${result.message}，请到“我的”-“我的面授”查看")
                            }
                        } else {
                            ToastUtils.showToast("${result.message}")
                        }
                    }
                })
    }

    // Sends the analytics event on every resume, not only the first.
    override fun onResume() {
        super.onResume()
        MobclickAgent.onEvent(this@InterviewClassConfirmOrderActivity, "13B")

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Position, place, remark and voucher results need RESULT_OK and a non-null Intent. Extras
        // of an unexpected type are ignored.
        if (requestCode == REQUEST_FOR_POSITION && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                val position = data.getSerializableExtra("choosePosition")
                if (position is ClassPostBean) {
                    tv_class_position.typeface = Typeface.DEFAULT_BOLD
                    tv_class_position?.text = position.depaPost
                    mSelectedPositionId = position.id
                }
            }
        } else if (requestCode == REQUEST_FOR_LOCATION && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                val location = data.getSerializableExtra("chooseLocation")
                // Marks only the returned place as checked in addrList, so a later picker launch
                // preselects it.
                if (location is ClassPackageDetailsBean.ClassInfoListBean.AddressListBean) {
                    tv_class_location.text = "${location.provinceName ?: ""}${location.cityName ?: ""}${location.townName ?: ""}${location.addr ?: ""}"
                    mInterviewBean?.addrList?.forEach {
                        it.isChecked = (it.id == location.id)
                    }
                    mSelectedLocationId = location.id
                }
            }
        } else if (requestCode == REQUEST_FOR_USER_LOCATION && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                val address = data.getSerializableExtra(LocationChooseActivity.RESULT_KEY_LOCATION_BEAN)
                // Unlike the other address branches, this one does not update mAddressId; only
                // SpUtils receives the new id.
                if (address is UserAddressListBean) {
                    findViewById<LinearLayout>(R.id.ll_location_container)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_add_new_address_mark)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_location_user_name1)?.text = address.receiver
                    findViewById<TextView>(R.id.tv_location_user_phone1)?.text = address.mobile
                    findViewById<TextView>(R.id.tv_location_detail_address1)?.text = "${address.provinceStr ?: ""}${address.cityStr ?: ""}${address.townStr ?: ""}${address.address ?: ""}"

                    SpUtils.putCurrentAddressId(address.id)
                }
            }
        } else if (requestCode == REQUEST_FOR_NEW_ADD_LOCATION && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                val address = data.getSerializableExtra("address")
                if (address is UserAddressListBean) {
                    findViewById<LinearLayout>(R.id.ll_location_detail_container)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_add_new_address_mark)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_location_user_name1)?.text = address.receiver
                    findViewById<TextView>(R.id.tv_location_user_phone1)?.text = address.mobile
                    findViewById<TextView>(R.id.tv_location_detail_address1)?.text = "${address.provinceStr ?: ""}${address.cityStr ?: ""}${address.townStr ?: ""}${address.address ?: ""}"
                    mAddressId = address.id
                    SpUtils.putCurrentAddressId(address.id)


                }
            }
        } else if (requestCode == REQUEST_FOR_REMARK && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                val desc = data.getStringExtra("content")
                if (!TextUtils.isEmpty(desc)) {
                    mRemark = desc ?: ""
                    tv_remark.text = "(已填)"
                } else {
                    mRemark = ""
                    tv_remark.text = "(选填)"
                }
            }
        } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                if (data.getBooleanExtra("addressDelete", false)) {
                    getAddress(true)
                } else {
                    val address = data.getSerializableExtra("address")
                    if (address is UserAddressListBean) {
                        findViewById<LinearLayout>(R.id.ll_location_detail_container)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_add_new_address_mark)?.visibility = View.GONE
                        tv_location_user_name1.text = address.receiver
                        tv_location_user_phone1.text = address.mobile
                        tv_location_detail_address1.text = "${address.provinceStr ?: ""}${address.cityStr ?: ""}${address.townStr ?: ""}${address.address ?: ""}"
                        mAddressId = address.id
                        SpUtils.putCurrentAddressId(mAddressId)
                    }
                }
            }
        } else if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                val address = data.getSerializableExtra("address")
                if (address is UserAddressListBean) {
                    findViewById<LinearLayout>(R.id.ll_location_detail_container)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_add_new_address_mark)?.visibility = View.GONE
                    tv_location_user_name1.text = address.receiver
                    tv_location_user_phone1.text = address.mobile
                    tv_location_detail_address1.text = "${address.provinceStr ?: ""}${address.cityStr ?: ""}${address.townStr ?: ""}${address.address ?: ""}"
                    mAddressId = address.id
                    SpUtils.putCurrentAddressId(mAddressId)
                }
            }
        } else if (requestCode == REQUEST_FOR_VOUVHER && resultCode == Activity.RESULT_OK && null != data) {
            queryPrice()
        }
    }

    // Clears the stored coupon code, so the next instance's getVoucher finds it empty and can pick
    // a coupon again.
    override fun onDestroy() {
        super.onDestroy()
        SpUtils.putCurrentVoucherCode("")
    }

    // The two launchers differ only in isNewChooseAddress and the selectAddr extra. The one
    // without an address leaves the training place to be chosen in the picker.
    companion object {
        fun startAction(context: Context, packageId: Int, classId: Int
                        , interview: ClassDetailsBean?,
                        hasBooks: Boolean,
                        mWhen: String) {
            val intent = Intent(context, InterviewClassConfirmOrderActivity::class.java)
            intent.putExtra("packageId", packageId)
            intent.putExtra("classId", classId)
            intent.putExtra("interview", interview)
            intent.putExtra("hasBooks", hasBooks)
            intent.putExtra("isNewChooseAddress", false)

            intent.putExtra("mWhen", mWhen)
            context.startActivity(intent)
        }

        /**
         * Preselects selectAddress as the training place and makes the place row read-only.
         */
        fun startAction(context: Context, packageId: Int, classId: Int
                        , interview: ClassDetailsBean?, hasBooks: Boolean, selectAddress: AddressListBean,
                        mWhen: String) {
            val intent = Intent(context, InterviewClassConfirmOrderActivity::class.java)
            intent.putExtra("packageId", packageId)
            intent.putExtra("classId", classId)
            intent.putExtra("interview", interview)
            intent.putExtra("hasBooks", hasBooks)
            intent.putExtra("isNewChooseAddress", true)
            intent.putExtra("selectAddr", selectAddress)
            intent.putExtra("mWhen", mWhen)
            context.startActivity(intent)
        }
    }
}
