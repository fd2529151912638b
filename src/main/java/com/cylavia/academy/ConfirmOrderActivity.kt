/*
 * Runs the order confirmation screen for a course: it shows the item and its price, and lets the
 * buyer pick a coupon, a recommender, a postal address and a payment method, then creates and pays
 * the order. Data comes either from intent extras in getIntentMessage or, in study-plan mode, from
 * a sticky EvBean that EventBus delivers when onStart registers; both paths end in initView. Each
 * onResume runs initData, which may load addresses first and then calls getVoucher, and getVoucher
 * always ends in queryPrice. getCreateOrder refuses to send anything until queryPrice has stored
 * mPriceBean. Submitting runs getCreateOrder, then getPaymentDetection (account balance first),
 * then the Alipay or WeChat parameter requests, and a confirmed payment ends in jumpToOrderList.
 * The coupon code, address id and study-plan flag are shared through SpUtils, and onDestroy resets
 * all three.
 */
package com.cylavia.academy

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.coorchice.library.SuperTextView
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pritanex.bean.JudgeAliPayBean
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.adapter.CourseExtraServiceAdapter
import com.cylavia.core.bean.LocationListBean
import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.core.ui.title.CustomPageTitleLayout
import com.cylavia.core.url.Address
import com.cylavia.core.utils.string.TextUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.BuyVoucherBean
import com.cylavia.model.ClassPackageDetailsBean.ClassInfoListBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseDetailsBean.CourseExtraBean
import com.cylavia.model.CourseDetailsBean.CourseInfoBean.CourseLiBaoBean
import com.cylavia.model.CreateOrderBean
import com.cylavia.model.EvBean
import com.cylavia.model.MyOrderBean.EntityBean.OrderListAiRobotBean
import com.cylavia.model.MyOrderBean.EntityBean.OrderListBean
import com.cylavia.model.PayDetectionBean
import com.cylavia.model.PublicBean
import com.cylavia.model.VerifyBean
import com.cylavia.model.VoucherPriceBean
import com.cylavia.module.adress.activity.LocationChooseActivity
import com.cylavia.module.adress.activity.LocationEditActivity
import com.cylavia.module.mine.activity.MyOrderActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomPayTipDialog
import com.cylavia.view.NoScrollRecyclerView

import cpm.nzh.core.manager.ActivityStack

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConfirmOrderActivity : BaseActivity() {
    /**
     * Order being bought on the regular (non sub-course) path. Its first entry of orderDetailsList
     * supplies the course id, name, price and discount amount; the code indexes [0] throughout, so
     * that list must hold at least one entry.
     */
    private var mOrderBean: OrderListBean? = null
    /**
     * Course id sent to the coupon and price queries. It is taken from the order's first detail,
     * the selected sub-course or the EvBean, depending on how the page was opened.
     */
    private var mCourseId = 0
    private var mSelectedSubCourse: ClassInfoListBean? = null
    /**
     * True when the page was opened with the "isInt" extra for a single sub-course
     * (mSelectedSubCourse). That path has no address, no recommender and no extra-service lookup.
     */
    private var isIntentClass = false
    /**
     * Set once the old-student/recommender discount has been applied on screen. While false and
     * mYhPrice is positive, submit first checks the buyer's own phone instead of creating the
     * order. It is cleared by any edit of the recommender field and after every create-order
     * answer.
     */
    private var mHasUseYH = false
    /**
     * Armed just before jumpToOrderList and cleared inside it, so the paid dialog opens only when
     * a payment or an already-paid answer was seen.
     */
    private var mHasPaid = false
    /**
     * Stored from EvBean.eduIndex and not read anywhere else in this class.
     */
    private var mIndex = 0
    /**
     * Either "ALIPAY" or "WEIXIN" once getPayType or a tap has chosen. It stays empty until then
     * and is sent as is to create-order and payment detection.
     */
    private var mPayType = ""
    /**
     * Gift-pack class name from libaoBean. initData compares it with each eduCourseClass name to
     * pick the correction counts shown as extra services.
     */
    private var mName = ""
    /**
     * Last successful price answer. Null until queryPrice succeeds, and getCreateOrder refuses to
     * submit while it is null.
     */
    private var mPriceBean: VoucherPriceBean? = null
    private var isExtraBean = false
    private var mCourseInfo: CourseDetailsBean? = null
    /**
     * Single reused row for the extra-service list. initData overwrites only some of its counts,
     * so values from an earlier resume can remain when no class name matches.
     */
    var mCourseExtraBean = CourseExtraBean()
    var mEduCourseClass = ArrayList<CourseExtraBean>()
    private var mIsInput = false //是否输入

    private var mIsPlan = false //是否是学习计划
    private var buyAiRobotBean: OrderListAiRobotBean? = null
    /**
     * userFlag and buyFlag from the last recommender lookup that found a user. Both are reset by
     * any edit of the recommender field.
     */
    private var mUserFlag = false
    private var mJumpCourseOrder = false
    private var mIsZero = false
    private var mBuyFlag = false //购买状态
    /**
     * Phone number sent as recommendFriendMobile. It holds the typed field text, the order's
     * stored recommender, or the buyer's own phone during the submit-time discount check.
     */
    private var inputRecommendMobile = ""
    private var mHasDataPost = false //是否需要寄送资料
    private var mHasChooseLocation = false //是否选择过地址，即使没选（没有地址的情况）
    private var mPreAddress: UserAddressListBean? = null
    private var mAddressId = "0" //如果为零则说明没有地址
    var libaoBean: CourseLiBaoBean? = null
    private var mYhPrice: String? = ""
    private var eduCourseClassId = "0"
    private var mNeedChooseBestVoucher = true // true只有自动选择一次（当前页面）

    /**
     * In study-plan mode the intent is not read and initView is not called here. The sticky EvBean
     * handler does both jobs once onStart registers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_order)
        // Clears any coupon code left by an earlier page, so getVoucher's one-time automatic
        // choice starts from an empty code.
        SpUtils.putCurrentVoucherCode("")
        mIsPlan = SpUtils.getIsStudyPlan()
        if (!mIsPlan) {
            getIntentMessage()
            initView()
        }
        // Loads which payment methods are enabled. The screen closes if neither Alipay nor WeChat
        // is on.
        getPayType()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again after every return to the page, and registering twice would make
        // EventBus throw, so the registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Sticky events are handed over during register(), so on the study-plan path this runs inside
     * onStart, before onResume starts initData. The event is removed at the end so it is not
     * delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onEventMainThread(evBean: EvBean) {
        // Keeps the first detail's price from an order bean that is already loaded. For example,
        // if the current bean holds 199.0, the new bean's first detail is overwritten with that
        // value. With no earlier bean the string is empty and the event's own price stays.
        val price =
            if (mOrderBean != null) mOrderBean?.orderDetailsList?.get(0)?.price.toString() else ""
        mOrderBean = evBean.orderBean
        if (price.isNotEmpty()) {
            mOrderBean?.orderDetailsList?.get(0)?.price = price
        }
        mCourseInfo = evBean.courseDetails
        // Without course info in the event the discount becomes "0.0", so submit skips the
        // own-phone discount check.
        mYhPrice = if (mCourseInfo?.courseInfo != null) mCourseInfo!!.courseInfo.yhPrice else "0.0"
        eduCourseClassId = evBean.eduCourseClassId
        mIndex = evBean.eduIndex
        libaoBean = evBean.libaoBean
        // The event's order must carry at least one detail entry. Its dataId becomes the course id
        // for the coupon and price queries.
        mCourseId = evBean.orderBean.orderDetailsList[0]!!.dataId
        initView()
        EventBus.getDefault().removeStickyEvent(evBean)
    }

    /**
     * Binds all listeners and fills the header from mOrderBean or mSelectedSubCourse. It can run
     * twice (from onCreate and from the event), and the listeners are simply set again.
     */
    private fun initView() {
        setTopMargin()

        findViewById<CustomPageTitleLayout>(R.id.tl_title1).setOnBackClickListener {
            finish()
        }

        findViewById<CustomPageTitleLayout>(R.id.tl_title1).setBgBackgroud(getResources().getColor(R.color.Transparent))
        // Opens the coupon picker with the same course, class and AI-robot values used by the
        // price query. The picked coupon is priced when onResume runs initData again.
        findViewById<LinearLayout>(R.id.ll_voucher_choose).setOnClickListener {
            val intent =
                Intent(this@ConfirmOrderActivity, VoucherBuyActivity::class.java)
            intent.putExtra("courseId", mCourseId)
            intent.putExtra("mEduCourseClassId", eduCourseClassId)
            intent.putExtra("buyAiRobotBean", buyAiRobotBean)
            startActivity(intent)
        }
        findViewById<SuperTextView>(R.id.tv_submit_order).setClickable(true)
        findViewById<SuperTextView>(R.id.tv_submit_order).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Submit is disabled at once so repeated taps cannot create duplicate orders. It
                // is re-enabled on create-order failure, on network error, after payment detection
                // succeeds or fails, when a payment-parameter request answers, where a tip asks the
                // user to fix something first (no price yet, no address, Alipay or WeChat not
                // installed), and when the old-student discount is taken in its dialog (the price is
                // refreshed and the user submits again).
                findViewById<SuperTextView>(R.id.tv_submit_order).setClickable(false)
                val map = HashMap<String, String>()
                map["id"] = mCourseId.toString()
                map["name"] = findViewById<TextView>(R.id.tv_course_name).getText().toString()
                MobclickAgent.onEvent(this@ConfirmOrderActivity, "XK-qrzf", map)
                // A positive discount that is not yet applied sends the submit through a lookup of
                // the buyer's own phone first. For example, mYhPrice "20" with mHasUseYH false
                // goes to the lookup, while "0" or an empty value goes straight to getCreateOrder.
                if (mYhPrice != null && mYhPrice != "" && mYhPrice!!.toDouble() > 0.0 && !mHasUseYH) {
                    inputRecommendMobile = SpUtils.getUserPhone()
                    getUserInformationByMobile(true)
                    return
                }
                getCreateOrder()
            }
        })
        if (!isIntentClass) {
            if (mOrderBean != null) {
                // A value of 1 means materials are mailed. This shows the address block and sets
                // mHasDataPost, which makes initData load addresses and makes getCreateOrder
                // demand a non-zero address id.
                if (mOrderBean!!.isOrderDataPost == 1) {
                    mHasDataPost = true
                    findViewById<LinearLayout>(R.id.ll_location_container).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_location_container).visibility = View.GONE
                }
                // An order bean without a recommender (every course detail page builds one) starts empty.
                inputRecommendMobile = mOrderBean?.recommendMobile ?: ""
                // Only in the mJumpCourseOrder mode: a stored recommender is shown read-only with
                // its discount, and without one the whole recommender card is hidden.
                if (mJumpCourseOrder) {
                    if (!TextUtils.isEmpty(inputRecommendMobile)) {
                        findViewById<TextView>(R.id.tv_text).setText("推荐人")
                        findViewById<LinearLayout>(R.id.lin_input).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_phone).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_phone).setText(inputRecommendMobile)
                        findViewById<TextView>(R.id.tv_recommend).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.lin_recommend_youhui_course).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_recommend_youhui_course).text = "\uFFE5" + mOrderBean?.yhPrice!!
                    } else {
                        findViewById<CardView>(R.id.ll_recommend_container_course).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.lin_recommend_youhui_course).visibility = View.GONE
                    }
                }
                // All three price labels start at the list price. queryPrice later overwrites
                // tv_real_price, and it also overwrites tv_total_price on the AI-robot and
                // sub-course paths.
                val orderDetail = mOrderBean!!.orderDetailsList!![0]
                findViewById<TextView>(R.id.tv_course_name).setText(orderDetail!!.shopName)
                findViewById<TextView>(R.id.tv_course_price).text = "¥" + CommonUtils.formatPrice(orderDetail.price)
                findViewById<TextView>(R.id.tv_total_price).text = "¥" + CommonUtils.formatPrice(orderDetail.price)
                findViewById<TextView>(R.id.tv_real_price).text = "¥" + CommonUtils.formatPrice(orderDetail.price)
                // The gift-pack name is shown and also kept in mName for the extra-service match
                // in initData.
                if (TextUtil.isNotEmpty(libaoBean?.courseClassName)) {
                    findViewById<TextView>(R.id.tv_libao_name).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tv_libao_name).setText(libaoBean?.courseClassName)
                    mName = libaoBean?.courseClassName.toString()
                }
            }
        } else {
            // On the sub-course path the address block is always hidden, and the name and prices
            // come from the selected sub-course.
            findViewById<LinearLayout>(R.id.ll_location_container).visibility = View.GONE
            findViewById<TextView>(R.id.tv_course_name).setText(mSelectedSubCourse?.names)
            findViewById<TextView>(R.id.tv_course_price).text = "¥" + CommonUtils.formatPrice(mSelectedSubCourse?.price)
            findViewById<TextView>(R.id.tv_total_price).text = "¥" + CommonUtils.formatPrice(mSelectedSubCourse?.price)
            findViewById<TextView>(R.id.tv_real_price).text = "¥" + CommonUtils.formatPrice(mSelectedSubCourse?.price)
        }
        // Only flips the check marks and mPayType. The choice is used when the order is submitted.
        findViewById<LinearLayout>(R.id.ll_ali_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<ImageView>(R.id.iv_alipay_select).setImageResource(R.mipmap.pay_checked)
                findViewById<ImageView>(R.id.iv_wechat_pay_select).setImageResource(R.drawable.unchoose_mark)
                mPayType = "ALIPAY"
            }
        })
        findViewById<LinearLayout>(R.id.ll_wechat_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<ImageView>(R.id.iv_alipay_select).setImageResource(R.drawable.unchoose_mark)
                findViewById<ImageView>(R.id.iv_wechat_pay_select).setImageResource(R.mipmap.pay_checked)
                mPayType = "WEIXIN"
            }
        })
        (findViewById<NoScrollRecyclerView>(R.id.rv_extra_service).getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations =
            false
        findViewById<NoScrollRecyclerView>(R.id.rv_extra_service).isFocusableInTouchMode = false
        findViewById<NoScrollRecyclerView>(R.id.rv_extra_service).isNestedScrollingEnabled = false
        findViewById<NoScrollRecyclerView>(R.id.rv_extra_service).layoutManager = LinearLayoutManager(this)

        findViewById<TextView>(R.id.tv_recommend).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Takes the typed number as the recommender. mIsInput is cleared so that the next
                // edit reprices once without the recommender.
                inputRecommendMobile = findViewById<EditText>(R.id.et_search_input).getText().toString()
                if (TextUtils.isEmpty(inputRecommendMobile)) {
                    ToastUtils.showToast("请先输入推荐人哟~")
                }
                mIsInput = false
                getUserInformationByMobile(false)
                hideInput()
            }
        })

        // Any edit drops the recommender, the lookup flags and the discount row. The price is
        // re-queried only on the first edit after a lookup, not on every keystroke. For example,
        // typing 11 digits after a lookup causes one queryPrice. inputRecommendMobile is empty
        // while that request is built, and afterTextChanged then sets it to the field text.
        findViewById<EditText>(R.id.et_search_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                inputRecommendMobile = ""
                mUserFlag = false
                mBuyFlag = false
                findViewById<LinearLayout>(R.id.lin_recommend_youhui_course).visibility = View.GONE
                findViewById<View>(R.id.img_recommend_youhui_course).visibility = View.GONE
                mHasUseYH = false
                if (!mIsInput) {
                    queryPrice()
                }
                mIsInput = true
            }

            override fun afterTextChanged(s: Editable) {
                inputRecommendMobile = s.toString()
            }
        })
    }

    /**
     * The status bar is made transparent, so the title bar is pushed down by 1.2 times the status
     * bar height. For example, a height of 24 px gives (1.2 * 24).toInt() = 28 px. Any failure,
     * such as layout params that are not RelativeLayout params, is only printed.
     */
    private fun setTopMargin() {
        try {
            ImmersionBar.with(this)
                .transparentStatusBar()
                .navigationBarColor(R.color.White)
                .statusBarDarkFont(true)
                .init()
            val topTitle = findViewById<CustomPageTitleLayout>(R.id.tl_title1)
            val statusBarHeight = ScreenSpUtils.getStatusBarHeight()
            val mLayoutParams = topTitle.getLayoutParams()
            val rp = mLayoutParams as RelativeLayout.LayoutParams
            rp.topMargin = (1.2 * statusBarHeight).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up inputRecommendMobile. If no user is found, a check before submit (isSubmit) creates
     * the order, and a manual check shows the server message. If a user is found and buyFlag is
     * set, a check before submit offers the discount dialog, and a manual check applies -¥mYhPrice
     * and reprices. If a user is found without buyFlag, a check before submit creates the order,
     * and a manual check shows -¥0.0 and reprices.
     */
    private fun getUserInformationByMobile(isSubmit: Boolean) {
        getSimplePostRequest(Address.URL_USER_INfORMATION_MOBILE, "mobile", inputRecommendMobile)
            .execute(object : SimpleJsonCallback<LocationListBean, ConfirmOrderActivity>(this) {
                override fun onResult(data: LocationListBean) {
                    if (data.entity.userFlag) {
                        // The flags are stored only when a user was found. Otherwise they keep the
                        // values the edit listener last reset.
                        mUserFlag = data.entity.userFlag
                        mBuyFlag = data.entity.buyFlag
                        if (data.entity.buyFlag) {
                            if (isSubmit) {
                                showLogoutDialog()
                            } else {
                                findViewById<LinearLayout>(R.id.lin_recommend_youhui_course).visibility = View.VISIBLE
                                findViewById<View>(R.id.img_recommend_youhui_course).visibility = View.VISIBLE
                                mHasUseYH = true
                                findViewById<TextView>(R.id.tv_recommend_youhui_course).setText("-¥" + mYhPrice)
                                queryPrice()
                            }
                        } else if (!isSubmit) {

                            findViewById<LinearLayout>(R.id.lin_recommend_youhui_course).visibility = View.VISIBLE
                            findViewById<View>(R.id.img_recommend_youhui_course).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_recommend_youhui_course).setText("-¥" + "0.0")
                            queryPrice()
                        } else {
                            getCreateOrder()
                        }
                    } else {
                        if (!isSubmit) {
                            ToastUtils.showToast(data.message)
                        } else {
                            getCreateOrder()
                        }
                    }
                }
            })
    }

    /**
     * Shown only during submit, when the buyer's own phone qualifies. The dialog cannot be
     * dismissed, so one of its two buttons must be chosen.
     */
    private fun showLogoutDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_show, null)
        //定义dialog布局和参数
        //给Dialog加载布局及方法,参数一上下文对象，参数二就是style
        val dialog = Dialog(this, R.style.CustomDialog)
        //设置显示视图
        dialog.setContentView(view)
        dialog.setCancelable(false) //用户不能取消
        //显示dialog
        dialog.show()
        view.findViewById<TextView>(R.id.tv_dialog_content).setText("当前可以使用老学员优惠\n 要使用吗？") //dialog显示内容
        view.findViewById<View>(R.id.dialog_linear_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Writing the phone into the field fires the edit listener, which clears the
                // discount state, so the field is written first and the discount set after it.
                findViewById<EditText>(R.id.et_search_input).setText(inputRecommendMobile)
                // With mHasUseYH now true, the next submit skips the lookup and goes straight to
                // getCreateOrder with the repriced amount.
                mHasUseYH = true
                findViewById<LinearLayout>(R.id.lin_recommend_youhui_course).visibility = View.VISIBLE
                findViewById<View>(R.id.img_recommend_youhui_course).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_recommend_youhui_course).setText("-¥" + mYhPrice)
                findViewById<SuperTextView>(R.id.tv_submit_order).setClickable(true)
                queryPrice()
                dialog.dismiss()
            }
        })
        view.findViewById<View>(R.id.dialog_linear_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Declining creates the order at once. inputRecommendMobile still holds the
                // buyer's phone from the check, so it is sent as the recommender.
                getCreateOrder()
                dialog.dismiss()
            }
        })
    }

    /**
     * Builds and posts the order. On success it hands the new order id to getPaymentDetection. An
     * answer with one of the listed "order already paid" messages is treated as paid and opens the
     * paid dialog; any other failure shows the message. mHasUseYH is reset after every answer, so
     * a new submit checks the discount again.
     */
    private fun getCreateOrder() {
        val map: MutableMap<String, String?> = HashMap<String, String?>()
        if (!isIntentClass) {
            // mPriceBean is null until a price query succeeds, so an order is never sent before
            // the screen has shown a valid price.
            if (mPriceBean == null) {
                findViewById<SuperTextView>(R.id.tv_submit_order).setClickable(true)
                CommonUtils.showErrorTip("课程异常，请稍后再试")
                return
            }
            // For mailed materials, an empty id or the "0" placeholder means no address was picked
            // or found.
            if (mHasDataPost && (TextUtils.isEmpty(mAddressId) || TextUtils.equals("0", mAddressId))) {
                findViewById<SuperTextView>(R.id.tv_submit_order).setClickable(true)
                CommonUtils.showErrorTip("没有地址")
                return
            }
            val courseId = mOrderBean?.orderDetailsList?.get(0)?.dataId ?: return
            // The AI-robot type fields match those sent by getVoucher and queryPrice, so the order
            // is built for the same product that was priced.
            if (buyAiRobotBean != null) {
                map.put("buyType", buyAiRobotBean!!.buyType)
                map.put("aiCourseOrderType", buyAiRobotBean!!.aiCourseOrderType)
            }
            map["userId"] = SpUtils.getUserId().toString()
            map["courseId"] = courseId.toString()
            map["courseId"] = courseId.toString()
        } else {
            if (mPriceBean == null) {
                return
            }
            map["userId"] = SpUtils.getUserId().toString()
            map["courseId"] = mSelectedSubCourse?.id.toString()
        }
        map["payType"] = mPayType
        if (TextUtils.equals(mPayType, "ALIPAY")) {
            MobclickAgent.onEvent(this, "10C")
        } else {
            MobclickAgent.onEvent(this, "10D")
        }
        // Asks the server to charge the account balance first. getPaymentDetection then moves to
        // Alipay or WeChat only when the balance is too low.
        map["accountPayFirst"] = "1"
        map["orderForm"] = "Android"
        // mAddressId starts as "0", so orders without mailed materials still send addressId "0".
        if (!TextUtils.isEmpty(mAddressId)) {
            map["addressId"] = mAddressId
        }
        val versionName = SpUtils.getAppVersionName(baseContext)
        map["App-Version"] = versionName
        val sign = SpUtils.getUserSign()
        map["sign"] = sign
        // The coupon code stored in SpUtils. It is set by getVoucher's automatic pick, cleared
        // when queryPrice reports the coupon invalid, and reset in onCreate and onDestroy.
        val myCurrentVoucherCode = SpUtils.getCurrentVoucherCode()
        map["couponCode"] = myCurrentVoucherCode
        map["eduCourseClassId"] = eduCourseClassId
        // the recommender is only sent for regular course orders
        if (!isIntentClass) {
            map["recommendFriendMobile"] = inputRecommendMobile
        }
        getSimplePostRequest(Address.CREATE_ORDER)
            .params(map)
            .execute(
                object : SimpleJsonCallback<PublicBean<CreateOrderBean>, ConfirmOrderActivity?>(this, "创建订单") {
                    override fun onResult(data: PublicBean<CreateOrderBean>) {
                        if (data.success) {
                            CommonUtils.showSuccessTip("创建成功")
                            getPaymentDetection(data.entity.orderId)
                            mHasUseYH = false
                        } else {
                            // Three exact message strings, one with a leading space, count as an
                            // order paid earlier. They skip payment detection and go straight to
                            // the paid dialog.
                            if (TextUtils.equals(
                                    ("订单已经支付成功"),
                                    data.message
                                ) || TextUtils.equals(" 订单支付成功！", data.message) || TextUtils.equals("订单支付成功！", data.message)
                            ) {
                                endLoading()
                                mHasPaid = true
                                findViewById<SuperTextView>(R.id.tv_submit_order).setClickable(true)
                                jumpToOrderList()
                            } else {
                                findViewById<SuperTextView>(R.id.tv_submit_order).setClickable(true)
                                CommonUtils.showErrorTip(data.message)
                            }
                            mHasUseYH = false
                        }
                    }

                    override fun onError(response: Response<PublicBean<CreateOrderBean>>?) {
                        super.onError(response)
                        findViewById<SuperTextView>(R.id.tv_submit_order).setClickable(true)
                    }
                })
    }

    /**
     * A successful answer with a message means the account balance covered the order. Only the
     * exact "balance insufficient" message leads to the Alipay or WeChat flow, and only when that
     * app is installed; any other answer re-enables submit with an error tip.
     */
    private fun getPaymentDetection(orderId: Int) {
        val map: MutableMap<String, String?> = HashMap<String, String?>()
        map["userId"] = SpUtils.getUserId().toString()
        map["orderId"] = orderId.toString()
        map["payType"] = mPayType
        getSimplePostRequest(Address.PAYMENT_DETECTION)
            .params(map)
            .execute(object : SimpleJsonCallback<PublicBean<PayDetectionBean>, ConfirmOrderActivity?>(this) {
                override fun onResult(data: PublicBean<PayDetectionBean>) {
                    if (data.message != null && data.success) {
                        findViewById<SuperTextView>(R.id.tv_submit_order).setClickable(true)
                        mHasPaid = true
                        jumpToOrderList()
                    } else if (TextUtils.equals("用户账户余额不足！", data.message)) {
                        if ("ALIPAY" == mPayType) {
                            if (CommonUtils.checkAliPayInstalled(getApplicationContext())) {
                                getAliPayParams(orderId)
                            } else {
                                findViewById<SuperTextView>(R.id.tv_submit_order).setClickable(true)
                                CommonUtils.showToast("请先安装支付宝")
                            }
                        } else if ("WEIXIN" == mPayType) {
                            // A WeChat API object without an app id is enough for the
                            // isWXAppInstalled check; registration is not needed here.
                            val api = WXAPIFactory.createWXAPI(this@ConfirmOrderActivity, null)
                            if (api.isWXAppInstalled) {
                                getWeChatParams(orderId)
                            } else {
                                findViewById<SuperTextView>(R.id.tv_submit_order).setClickable(true)
                                CommonUtils.showToast("请安装微信")
                            }
                        } else {
                            findViewById<SuperTextView>(R.id.tv_submit_order).setClickable(true)
                            CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_loading_error))
                        }
                    } else {
                        findViewById<SuperTextView>(R.id.tv_submit_order).setClickable(true)
                        CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_loading_error))
                    }
                }
            })
    }

    /**
     * Reads the extras written by the startAction overloads. "isInt" selects the sub-course path,
     * whose class id is stored as an Int, while every other path stores it as a String.
     */
    private fun getIntentMessage() {
        val intent = intent
        // onCreate only reaches here when the SpUtils flag was false, but the intent can still
        // turn plan mode on. In that case the class id extra is not read.
        mIsPlan = intent.getBooleanExtra("isPlan", false)
        isIntentClass = intent.getBooleanExtra("isInt", false)
        mJumpCourseOrder = intent.getBooleanExtra("mJumpCourseOrder", false)
        isExtraBean = intent.getBooleanExtra("isExtraBean", false)
        if (!isIntentClass) {
            val orderBean = intent.getSerializableExtra("orderBean")
            val libao = intent.getSerializableExtra("libaoBean")
            if (libao != null && libao is CourseLiBaoBean) {
                libaoBean = libao
            }
            if (!mIsPlan) {
                eduCourseClassId = intent.getStringExtra("eduCourseClassId").toString()
            }
            // The course id and discount come from the order's first detail entry.
            if (orderBean != null && orderBean is OrderListBean) {
                mOrderBean = orderBean
                mCourseId = mOrderBean!!.orderDetailsList!![0]!!.dataId
                mYhPrice = mOrderBean!!.orderDetailsList!![0]?.yhPrice
            }
        } else {
            mSelectedSubCourse = intent.getSerializableExtra("orderSelectSubBean") as ClassInfoListBean?
            eduCourseClassId = intent.getIntExtra("eduCourseClassId", 0).toString()
            mCourseId = mSelectedSubCourse!!.id
        }
        // Course details, when passed, are read after the order bean, so their yhPrice replaces
        // the order detail's value.
        if (isExtraBean) {
            val courseInfo = intent.getSerializableExtra("extraBean")
            mCourseInfo = courseInfo as CourseDetailsBean
            mYhPrice = mCourseInfo!!.courseInfo.yhPrice
        }

        // A preselected address makes getUserLocationThenPrice choose the entry with the same id
        // instead of the default one.
        val address = intent.getSerializableExtra("addressBean")
        if (address != null && address is UserAddressListBean) {
            mPreAddress = address
        }
    }

    /**
     * Each method reported "ON" shows its row. Alipay becomes the default when on, and WeChat is
     * preselected only when the Alipay row is hidden. For example, Alipay "OFF" with WeChat "ON"
     * gives mPayType "WEIXIN". With both off the page closes, while a failed request only shows an
     * error tip.
     */
    private fun getPayType() {
        getSimplePostRequest(Address.WEBSITE_VERIFY_LIST)
            .execute(object : SimpleJsonCallback<PublicBean<VerifyBean>, ConfirmOrderActivity?>(this) {
                override fun onResult(resultP: PublicBean<VerifyBean>) {
                    if (resultP.success) {
                        endLoading()
                        val verifyAlipay = resultP.entity.verifyAlipay
                        val verifywx = resultP.entity.verifywx
                        if ("ON" == verifyAlipay) {
                            findViewById<LinearLayout>(R.id.ll_ali_pay).visibility = View.VISIBLE
                            mPayType = "ALIPAY"
                            findViewById<ImageView>(R.id.iv_alipay_select).setImageResource(R.mipmap.pay_checked)
                            findViewById<ImageView>(R.id.iv_wechat_pay_select).setImageResource(R.drawable.unchoose_mark)
                        } else {
                            findViewById<LinearLayout>(R.id.ll_ali_pay).visibility = View.GONE
                        }

                        if ("ON" == verifywx) {
                            findViewById<LinearLayout>(R.id.ll_wechat_pay).visibility = View.VISIBLE
                            if (findViewById<LinearLayout>(R.id.ll_ali_pay).getVisibility() == View.GONE) {
                                mPayType = "WEIXIN"
                                findViewById<ImageView>(R.id.iv_alipay_select).setImageResource(R.drawable.unchoose_mark)
                                findViewById<ImageView>(R.id.iv_wechat_pay_select).setImageResource(R.mipmap.pay_checked)
                            }
                        } else {
                            findViewById<LinearLayout>(R.id.ll_wechat_pay).visibility = View.GONE
                        }
                        if (findViewById<LinearLayout>(R.id.ll_ali_pay).getVisibility() == View.GONE && findViewById<LinearLayout>(
                                R.id.ll_wechat_pay
                            ).getVisibility() == View.GONE
                        ) {
                            CommonUtils.showErrorTip("不可购买")
                            finish()
                        }
                    } else {
                        CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_loading_error))
                    }
                }
            })
    }

    /**
     * Runs on first display and after every return, such as from the coupon picker, the address
     * pages or the study-plan event, so price, coupon and services are reloaded each time. Any
     * exception in initData closes the page.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onEvent(this, "9B")
        try {
            initData()
        } catch (e:Exception){
            finish()
        }
    }

    private fun initData() {
        // Read on every resume. An AI-robot purchase hides the recommender card, and its type
        // fields go into the coupon, price and order requests.
        buyAiRobotBean = getIntent().getSerializableExtra("aiRobotBuyBean") as OrderListAiRobotBean?
        if (buyAiRobotBean != null) {
            findViewById<CardView>(R.id.ll_recommend_container_course).visibility = View.GONE
        }
        // Addresses are fetched until the user has picked one in the chooser, for example after
        // adding a first address. That path calls getVoucher itself once the list has loaded.
        if (mHasDataPost && !mHasChooseLocation) {
            getUserLocationThenPrice()
        } else {
            getVoucher()
        }
        //课程增值服务
        if (!isIntentClass) {
            if (mCourseInfo != null && mCourseInfo?.eduCourseClass != null && mCourseInfo?.eduCourseClass!!.size > 0) {
                for (item in mCourseInfo?.eduCourseClass!!) {
                    // Compares each class with the gift-pack name. The last matching class sets
                    // the three correction counts, and the interview count comes from courseInfo.
                    if (item?.courseClassName.equals(mName)) {
                        mCourseExtraBean.courseClassName = item!!.courseClassName
                        mCourseExtraBean.interviewCorrectNum = mCourseInfo?.courseInfo!!.interviewCorrectNum
                        mCourseExtraBean.courseCompositionCorrectionNum = item.courseCompositionCorrectionNum
                        mCourseExtraBean.coursePaperCorrectionNum = item.coursePaperCorrectionNum
                        mCourseExtraBean.courseQuestionsCorrectionNum = item.courseQuestionsCorrectionNum
                    }
                }
            }
        } else {
            mCourseExtraBean.courseCompositionCorrectionNum =0
            mCourseExtraBean.coursePaperCorrectionNum = 0
            mCourseExtraBean.courseQuestionsCorrectionNum = 0
            if (mCourseInfo != null) {
                mCourseExtraBean.interviewCorrectNum = mCourseInfo?.courseInfo!!.interviewCorrectNum
            } else {
                mCourseExtraBean.interviewCorrectNum = 0
            }
        }
        mEduCourseClass.clear()
        mEduCourseClass.add(mCourseExtraBean)
        // The service card shows if any one count is positive. For example, composition 0, paper
        // 0, questions 2 and interview 0 gives mIsZero false, so the card is visible.
        mIsZero = mCourseExtraBean.courseCompositionCorrectionNum <= 0 && mCourseExtraBean.coursePaperCorrectionNum <= 0 && mCourseExtraBean.courseQuestionsCorrectionNum <= 0 && mCourseExtraBean.interviewCorrectNum <= 0
        if (mIsZero) {
            findViewById<CardView>(R.id.card_service).visibility = View.GONE
        } else {
            findViewById<CardView>(R.id.card_service).visibility = View.VISIBLE
            val adapter = CourseExtraServiceAdapter(this)
            adapter.setData(mEduCourseClass)
            findViewById<NoScrollRecyclerView>(R.id.rv_extra_service).setAdapter(adapter)
        }
    }

    /**
     * Asks for one page of size one of the usable coupons for this course and class. Only on the
     * first answer for this page does it pick the first coupon when none is stored, and set the
     * coupon card visibility. Every answer then calls queryPrice.
     */
    private fun getVoucher() {
        //查询可用的优惠券
        val params = ArrayMap<String, String>()
        if (buyAiRobotBean != null) {
            params.put("buyType", buyAiRobotBean!!.buyType)
            params.put("aiCourseOrderType", buyAiRobotBean!!.aiCourseOrderType)
        }

        getSimplePostRequest(
            Address.QUERY_BUY_VOUCHER,
            "dataType",
            "COURSE",
            "dataId",
            mCourseId,
            "userId",
            SpUtils.getUserId(),
            "type",
            "1",
            "pageSize",
            1,
            "currentPage",
            1,
            "eduCourseClassId",
            eduCourseClassId
        )
            .params(params)
            .execute(object : SimpleJsonCallback<PublicBean<BuyVoucherBean>, ConfirmOrderActivity?>(this) {

                override fun onResult(data: PublicBean<BuyVoucherBean>) {
                    val mAvailable =
                        data.entity.availableCouponList
                    // The flag is cleared before anything else, so later resumes keep the user's
                    // coupon choice, or no coupon, and are never overridden.
                    if (mNeedChooseBestVoucher) {
                        mNeedChooseBestVoucher = false
                        if (mAvailable == null || mAvailable.isEmpty()) {
                            SpUtils.putCurrentVoucherCode("")
                        } else {
                            if (TextUtils.isEmpty(SpUtils.getCurrentVoucherCode())) {
                                CommonUtils.showToast("已选择最优优惠券")
                                SpUtils.putCurrentVoucherCode(mAvailable[0]!!.couponCode)
                            }
                        }
                        try {
                            // "0" hides the coupon card and "1" shows it; any other value leaves
                            // it as it is.
                            if (mOrderBean?.isCouponForItem == "0") {
                                findViewById<CardView>(R.id.ll_voucher_p).visibility = View.GONE
                            } else if (mOrderBean?.isCouponForItem == "1") {
                                findViewById<CardView>(R.id.ll_voucher_p).visibility = View.VISIBLE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    queryPrice()
                }
            })
    }

    /**
     * Prices the course with the stored coupon code and, when one is set, the recommender. Success
     * stores mPriceBean and fills the price, coupon and balance labels. On failure without a
     * coupon the course is reported unavailable and the page closes. On failure with a coupon the
     * code is cleared and the query runs again without it, so a second failure then closes the
     * page.
     */
    private fun queryPrice() {
        val params = ArrayMap<String, String>()
        if (buyAiRobotBean != null) {
            params.put("buyType", buyAiRobotBean!!.buyType)
            params.put("aiCourseOrderType", buyAiRobotBean!!.aiCourseOrderType)
        }
        if (!TextUtils.isEmpty(inputRecommendMobile)) {
            params.put("recommendFriendMobile", inputRecommendMobile)
        }
        getSimplePostRequest(
            Address.GET_PRICE,
            "courseId",
            mCourseId,
            "userId",
            SpUtils.getUserId(),
            "eduCourseClassId",
            eduCourseClassId,
            "couponCode",
            SpUtils.getCurrentVoucherCode()
        )
            .params(params)
            .execute(object :
                SimpleJsonCallback<PublicBean<VoucherPriceBean>, ConfirmOrderActivity?>(this@ConfirmOrderActivity, false) {
                override fun onResult(data: PublicBean<VoucherPriceBean>) {
                    // The outer success flag, the entity and the entity's own success flag must
                    // all hold before the answer is used.
                    if (data.success && data.entity != null && data.entity.success) {
                        mPriceBean = data.entity
                        if (buyAiRobotBean != null) {
                            findViewById<TextView>(R.id.tv_total_price).text = "¥" + CommonUtils.formatPrice(
                                mPriceBean!!.coursePrice
                            )
                        } else if (!isIntentClass) {
                            if (mOrderBean != null && mOrderBean!!.orderDetailsList != null) {
                                val mOrderDetail = mOrderBean!!.orderDetailsList!![0]
                            }
                        } else {
                            findViewById<TextView>(R.id.tv_total_price).text = "¥" + CommonUtils.formatPrice(
                                mSelectedSubCourse?.price
                            )
                        }
                        if (mBuyFlag && mUserFlag) {
                            findViewById<TextView>(R.id.tv_pay_price).text = "¥" + CommonUtils.formatPrice(mPriceBean?.payPrice)
                            findViewById<TextView>(R.id.tv_real_price).text = "¥" + CommonUtils.formatPrice(mPriceBean?.payPrice)
                        } else {
                            findViewById<TextView>(R.id.tv_pay_price).text = "¥" + CommonUtils.formatPrice(mPriceBean?.payPrice)
                            findViewById<TextView>(R.id.tv_real_price).text = "¥" + CommonUtils.formatPrice(mPriceBean?.payPrice)
                        }
                        // Without a coupon the balance line shows sumPrice when the balance
                        // exceeds it, else the balance. For example, a balance of 100 with
                        // sumPrice 250 shows ¥100.
                        if (TextUtils.isEmpty(SpUtils.getCurrentVoucherCode())) {
                            findViewById<TextView>(R.id.tv_voucher_title).setText("暂无")

                            if (mBuyFlag && mUserFlag) {
                                if (mPriceBean?.userAccountBalance!!.toDouble() > mPriceBean?.sumPrice!!.toDouble()) {
                                    findViewById<TextView>(R.id.tv_yu_price).text = "¥" + CommonUtils.formatPrice(mPriceBean?.sumPrice)
                                } else {
                                    findViewById<TextView>(R.id.tv_yu_price).text = "¥" + mPriceBean?.userAccountBalance
                                }
                            } else {
                                if (mPriceBean?.userAccountBalance!!.toDouble() > mPriceBean?.sumPrice!!.toDouble()) {
                                    findViewById<TextView>(R.id.tv_yu_price).text = "¥" + CommonUtils.formatPrice(mPriceBean?.sumPrice)
                                } else {
                                    findViewById<TextView>(R.id.tv_yu_price).text = "¥" + mPriceBean?.userAccountBalance
                                }
                            }
                        } else {
                            val str1: String?
                            val str2: String?
                            if (!TextUtils.isEmpty(data.entity.oldStudentPrice)) {
                                // The coupon saving is the original total minus the payable total,
                                // minus the old-student reduction when one is given. For example,
                                // _sumPrice 300, sumPrice 250 and oldStudentPrice 20 give 30,
                                // shown as "-¥" plus formatPrice(30.0).
                                str2 = CommonUtils.formatPrice(data.entity._sumPrice.toDouble() - data.entity.sumPrice.toDouble() - data.entity.oldStudentPrice.toDouble())
                            } else {
                                str2 = CommonUtils.formatPrice(data.entity._sumPrice.toDouble() - data.entity.sumPrice.toDouble())
                            }
                            findViewById<TextView>(R.id.tv_voucher_title).text = "-¥" + str2
                            findViewById<TextView>(R.id.tv_voucher_title).setTextColor(CommonUtils.getColor(R.color.Red))
                            if (mBuyFlag && mUserFlag) {
                                if (mPriceBean?.userAccountBalance!!.toDouble() > mPriceBean?.sumPrice!!.toDouble()) {
                                    findViewById<TextView>(R.id.tv_yu_price).text = "¥" + CommonUtils.formatPrice(mPriceBean?.sumPrice)
                                } else {
                                    findViewById<TextView>(R.id.tv_yu_price).text = "¥" + mPriceBean?.userAccountBalance
                                }
                            } else {
                                // The saving is taken off sumPrice again only for this comparison.
                                // For example, sumPrice 250 and a saving of 30 give 220, so a
                                // balance of 230 shows ¥250 and a balance of 200 shows ¥200.
                                str1 = CommonUtils.formatPrice(mPriceBean?.sumPrice!!.toDouble() - str2.toDouble())
                                if (mPriceBean?.userAccountBalance!!.toDouble() > str1.toDouble()) {
                                    findViewById<TextView>(R.id.tv_yu_price).text = "¥" + CommonUtils.formatPrice(mPriceBean?.sumPrice)
                                } else {
                                    findViewById<TextView>(R.id.tv_yu_price).text = "¥" + mPriceBean?.userAccountBalance
                                }
                            }
                        }
                    } else {
                        if (SpUtils.getCurrentVoucherCode().isNullOrBlank()) {
                            CommonUtils.showToast("课程已下架")
                            finish()
                        } else {
                            //将选中的优惠券id置为空
                            CommonUtils.showToast("优惠券失效")
                            SpUtils.putCurrentVoucherCode("")
                            queryPrice()
                        }
                    }
                }
            })
    }

    /**
     * Loads the user's addresses, selects one and wires the chooser, or shows the add-address
     * prompt when the list is empty. A successful load always continues with getVoucher, so the
     * price follows the address step.
     */
    private fun getUserLocationThenPrice() {
        /**
         * 初始化地址
         */

        getSimplePostRequest(
            Address.ADDRESS_LIST, "App-Version", SpUtils.getAppVersionName(baseContext),
            "sign", SpUtils.getUserSign(), "userId", SpUtils.getUserId()
        )
            .execute(
                object : SimpleJsonCallback<LocationListBean, ConfirmOrderActivity?>(this) {

                    override fun onResult(data: LocationListBean) {
                        val userLocationList =
                            data.entity?.userAddressList

                        if (!(userLocationList == null
                                    || userLocationList.isEmpty())
                        ) {
                            // Without a preselected address the first entry marked isFirst == 1 is
                            // taken. With one, only the entry whose id matches is taken, and the
                            // default mark is ignored.
                            for (userAddress in userLocationList) {
                                if (mPreAddress == null && userAddress!!.isFirst == 1) {
                                    initUserLocationInfo(userAddress)
                                    break
                                }
                                if (mPreAddress == null) {
                                    continue
                                }
                                if (mPreAddress != null && mPreAddress!!.id == userAddress!!.id) {
                                    initUserLocationInfo(userAddress)
                                    break
                                }
                            }
                            // If the loop set nothing, mAddressId is still "0". Only the first
                            // entry is then checked for the default mark, and if it is not marked
                            // the id stays "0" and submit is refused with the no-address tip.
                            if ("0" == mAddressId) {
                                // only the first address of the list is checked for being the default one
                                val firstAddress = userLocationList.iterator().next()
                                if (firstAddress!!.isFirst == 1) {
                                    initUserLocationInfo(firstAddress)
                                }
                            }
                            findViewById<LinearLayout>(R.id.ll_add_new_address_mark).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_location_detail_container).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_location_detail_address).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_location_container).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    //地址选择
                                    SpUtils.putCurrentAddressId(mAddressId.toInt())
                                    val intent = Intent(
                                        this@ConfirmOrderActivity,
                                        LocationChooseActivity::class.java
                                    )
                                    startActivityForResult(intent, REQUEST_FOR_LOCATION)
                                }
                            })
                        } else {
                            addNewLocationShow()
                        }
                        getVoucher()
                    }

                    // On a failed load only the add-address prompt is shown; this callback does
                    // not call getVoucher.
                    override fun onError(response: Response<LocationListBean>?) {
                        try {
                            super.onError(response)
                            addNewLocationShow()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Fills the address labels, stores the id that getCreateOrder sends and checks, and shows the
     * default badge only for isFirst == 1.
     */
    private fun initUserLocationInfo(userAddressListBean: UserAddressListBean) {
        findViewById<TextView>(R.id.tv_location_user_name).text = userAddressListBean.receiver
        findViewById<TextView>(R.id.tv_location_user_phone).text = userAddressListBean.mobile
        findViewById<TextView>(R.id.tv_location_detail_address).text = (userAddressListBean.provinceStr ?: "") +
                (userAddressListBean.cityStr ?: "") +
                (userAddressListBean.townStr ?: "") + " " +
                (userAddressListBean.address ?: "")
        mAddressId = userAddressListBean.id.toString()
        if (userAddressListBean.isFirst == 1) {
            findViewById<ImageView>(R.id.tv_is_default).setVisibility(View.VISIBLE)
        } else {
            findViewById<ImageView>(R.id.tv_is_default).setVisibility(View.GONE)
        }
    }

    /**
     * Opens the address editor. On return onResume runs initData, which fetches the list again
     * because no address was chosen through the chooser.
     */
    private fun addNewLocationShow() {
        findViewById<LinearLayout>(R.id.ll_add_new_address_mark).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.ll_location_detail_container).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tv_location_detail_address).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.ll_add_new_address_mark).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                LocationEditActivity.startAction(this@ConfirmOrderActivity, true, false)
            }
        })
    }

    /**
     * Runs only after a confirmed payment and clears mHasPaid, so the dialog appears once per
     * payment. On dismiss every stacked page except HomeActivity is finished. The order list opens
     * unless onCancelClick ran.
     */
    private fun jumpToOrderList() {
        if (mHasPaid) {
            var needJumpToOrderList = true
            val dialog =
                CustomPayTipDialog(this@ConfirmOrderActivity, CustomPayTipDialog.TYPE_COURSE)
            dialog.setOnBtnClickListener(object : CustomPayTipDialog.OnBtnClickListener {
                override fun onCancelClick() {
                    needJumpToOrderList = false
                }

                override fun onSubmitClick() {}
            })
            dialog.setOnDismissListener { di: DialogInterface? ->
                val stack = ActivityStack.getInstance().getStack()
                // close every page except the home page
                val removes = ArrayList<Activity>()
                // The activities to close are collected first, so the stack is not being walked
                // while activities are finished.
                for (activity in stack) {
                    if (activity !is HomeActivity) {
                        removes.add(activity)
                    }
                }
                for (activity in removes) {
                    activity.finish()
                }
                if (needJumpToOrderList) {
                    val myOrderIntent =
                        Intent(this@ConfirmOrderActivity, MyOrderActivity::class.java)
                    myOrderIntent.putExtra("checkPosition", 0)
                    this@ConfirmOrderActivity.startActivity(myOrderIntent)
                    this@ConfirmOrderActivity.finish()
                }
            }
            dialog.show()
            // Cleared right after showing, so another call without a new payment does not open a
            // second dialog.
            mHasPaid = false
        }
    }

    /**
     * Reads the payment-channel config. If its joinpay Alipay status is "1", the aggregated Alipay
     * parameters are requested and the config is passed to their callback. Otherwise, or when the
     * config request fails, the plain Alipay parameters are requested with a different callback
     * class for each case.
     */
    private fun getAliPayParams(orderId: Int) {
        getSimpleGetRequest(
            Address.GET_PAAY_TYPE
        )
            .execute(object : SimpleJsonCallback<PublicBean<JudgeAliPayBean>, ConfirmOrderActivity?>(this) {

                override fun onResult(resultP: PublicBean<JudgeAliPayBean>) {
                    if (resultP.entity != null && resultP.success) {
                        if ((resultP.entity.joinpay!!.alipay_status == "1")) {//使用聚合支付
                            getSimplePostRequest(
                                Address.GET_ALIPAY_PARAMS_JOIN_PAY, "orderId", orderId,
                                "payFrom", "Android"
                            )
                                .execute(AliPayJudgeCallback(this@ConfirmOrderActivity, resultP))
                        } else {//使用原来的支付宝
                            getSimpleGetRequest(
                                Address.GET_ALIPAY_PARAMS, "orderId",
                                orderId, "payForm", "Android"
                            )
                                .execute(AliPayResultCallback(this@ConfirmOrderActivity))
                        }
                    } else {//使用原来的支付宝
                        getSimpleGetRequest(
                            Address.GET_ALIPAY_PARAMS, "orderId",
                            orderId, "payForm", "Android"
                        )
                            .execute(AliPayRetryResultCallback(this@ConfirmOrderActivity))
                    }
                }
            })
    }

    /**
     * The config answer only decides which callback handles the WeChat parameters. The parameter
     * request itself is the same in both cases.
     */
    private fun getWeChatParams(orderId: Int) {
        getSimpleGetRequest(Address.GET_PAAY_TYPE)
            .execute(object : SimpleJsonCallback<PublicBean<JudgeAliPayBean>, ConfirmOrderActivity?>(this) {
                override fun onResult(resultP: PublicBean<JudgeAliPayBean>) {
                    if (resultP.entity != null && resultP.success) {
                        getSimpleGetRequest(
                            Address.GET_WECHAT_PARAMS, "orderId",
                            orderId, "payForm", "Android"
                        )
                            .execute(WeChatPayCallback(this@ConfirmOrderActivity))
                    } else {
                        getSimpleGetRequest(
                            Address.GET_WECHAT_PARAMS, "orderId",
                            orderId, "payForm", "Android"
                        )
                            .execute(WeChatRetryPayCallback(this@ConfirmOrderActivity))
                    }
                }
            })
    }

    /**
     * Android delivers this before onResume. Setting mHasChooseLocation here makes the following
     * initData skip the address reload and go straight to getVoucher and the price.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FOR_LOCATION && resultCode == RESULT_OK) {
            if (data != null) {
                // The chosen address fills the same labels as initUserLocationInfo and replaces
                // mAddressId for the next order.
                val userAddressListBean = data.getSerializableExtra(LocationChooseActivity.RESULT_KEY_LOCATION_BEAN) as UserAddressListBean
                findViewById<TextView>(R.id.tv_location_user_name).text = userAddressListBean.receiver
                findViewById<TextView>(R.id.tv_location_user_phone).text = userAddressListBean.mobile
                findViewById<TextView>(R.id.tv_location_detail_address).text =
                    (userAddressListBean.provinceStr ?: "") +
                            (userAddressListBean.cityStr ?: "") +
                            (userAddressListBean.townStr ?: "") + " " +
                            (userAddressListBean.address ?: "")
                mAddressId = userAddressListBean.id.toString()
                if (userAddressListBean.isFirst == 1) {
                    findViewById<ImageView>(R.id.tv_is_default).setVisibility(View.VISIBLE)
                } else {
                    findViewById<ImageView>(R.id.tv_is_default).setVisibility(View.GONE)
                }
                mHasChooseLocation = true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared address id, coupon code and study-plan flag, so the next confirmation
        // page does not inherit this page's choices.
        SpUtils.putCurrentAddressId(0)
        SpUtils.putCurrentVoucherCode("")
        EventBus.getDefault().unregister(this)
        SpUtils.putIsStudyPlan(false)
    }

    companion object {
        /**
         * Request code that pairs the chooser opened from the address block with onActivityResult.
         */
        private const val REQUEST_FOR_LOCATION = 101 //地址选择请求码
        /**
         * Regular course order. The class id goes in as a String, and an optional gift pack and
         * AI-robot purchase can be added.
         */
        fun startAction(
            context: Context?,
            orderBean: OrderListBean,
            libaoBean: CourseLiBaoBean? = null,
            eduCourseClassId: String = "0",
            aiRobotBuyBean: OrderListAiRobotBean? = null
        ) {
            if (context == null) return
            val intent = Intent(context, ConfirmOrderActivity::class.java)
            intent.putExtra("orderBean", orderBean)
            intent.putExtra("eduCourseClassId", eduCourseClassId)
            intent.putExtra("libaoBean", libaoBean)
            intent.putExtra("aiRobotBuyBean", aiRobotBuyBean)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * Regular order in the mJumpCourseOrder mode, where initView shows the order's stored
         * recommender read-only or hides the recommender card.
         */
        fun startAction(
            context: Context?,
            orderBean: OrderListBean,
            mJumpCourseOrder: Boolean,
            eduCourseClassId: String = "0"
        ) {
            if (context == null) return
            val intent = Intent(context, ConfirmOrderActivity::class.java)
            intent.putExtra("orderBean", orderBean)
            intent.putExtra("mJumpCourseOrder", mJumpCourseOrder)
            intent.putExtra("eduCourseClassId", eduCourseClassId)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * Single sub-course order. isIntent must be true for getIntentMessage to read
         * orderSelectSubBean, and the class id goes in as an Int to match its getIntExtra read.
         */
        fun startAction(
            context: Context?,
            selectedSubCourse: ClassInfoListBean,
            eduCourseClassId: Int = 0,
            isIntent: Boolean,
            aiRobotBuyBean: OrderListAiRobotBean? = null
        ) {
            if (context == null) return
            val intent = Intent(context, ConfirmOrderActivity::class.java)
            intent.putExtra("orderSelectSubBean", selectedSubCourse) //课程下的子类
            intent.putExtra("isInt", isIntent)
            intent.putExtra("eduCourseClassId", eduCourseClassId)
            intent.putExtra("aiRobotBuyBean", aiRobotBuyBean)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * Regular order with course details. With isExtraBean true, the details supply the
         * discount amount and the extra-service counts.
         */
        fun startAction(
            context: Context?,
            orderBean: OrderListBean, libaoBean: CourseLiBaoBean? = null,
            eduCourseClassId: String = "0", eduCourse: CourseDetailsBean,
            isExtraBean: Boolean, aiRobotBuyBean: OrderListAiRobotBean? = null
        ) {
            if (context == null) return
            val intent = Intent(context, ConfirmOrderActivity::class.java)
            intent.putExtra("orderBean", orderBean)
            intent.putExtra("eduCourseClassId", eduCourseClassId)
            intent.putExtra("libaoBean", libaoBean)
            intent.putExtra("extraBean", eduCourse)
            intent.putExtra("isExtraBean", isExtraBean)
            intent.putExtra("aiRobotBuyBean", aiRobotBuyBean)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * Like the overload above, but without a gift pack and with the class id fixed to "0".
         */
        fun startAction(
            context: Context?,
            orderBean: OrderListBean,
            eduCourse: CourseDetailsBean,
            isExtraBean: Boolean, aiRobotBuyBean: OrderListAiRobotBean? = null
        ) {
            if (context == null) return
            val intent = Intent(context, ConfirmOrderActivity::class.java)
            intent.putExtra("orderBean", orderBean)
            intent.putExtra("eduCourseClassId", "0")
            intent.putExtra("extraBean", eduCourse)
            intent.putExtra("isExtraBean", isExtraBean)
            intent.putExtra("aiRobotBuyBean", aiRobotBuyBean)
            if (context != null) {
                context.startActivity(intent)
            }
        }
    }
}
