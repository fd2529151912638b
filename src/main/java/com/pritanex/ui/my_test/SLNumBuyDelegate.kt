/*
 * Builds a purchase screen where the user checks three counted product lines and any number of
 * single-unit list products, sees a running total, and pays with Alipay or WeChat. Unit prices and
 * product ids come from one GET started in initData: productType "1" items fill the list adapter,
 * while "2", "3" and "4" set the price and id of the three counted lines. Every check, count
 * change or list tap calls updatePrice, which recomputes the total from the shared flags, counts
 * and unit prices. Buying collects the selections, posts them through createOrder, then
 * CreateOrderSuccess fetches payment parameters for mPayType and hands them to the matching SDK on
 * a background thread.
 */
package com.pritanex.ui.my_test

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pritanex.bean.AliPayBean
import com.pritanex.bean.InterviewCorrectOrderBean
import com.pritanex.bean.Model
import com.pritanex.bean.PayResult
import com.pritanex.bean.SLNumSubmitBean
import com.pritanex.bean.SLProductListBean
import com.pritanex.bean.WeChatPayBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.my_test.adapter.SLNumBuyAdapter
import com.pritanex.utils.NumberUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.utils.ThreadUtils
import cpm.nzh.core.utils.ToastUtils
import java.util.HashMap

/**
 * 代阅、圈点数量购买页面
 */
class SLNumBuyDelegate : BaseDelegate() {
  companion object {
    const val CODE_BUY_NUM = 1001

    /**
     * Takes no arguments because the screen loads its products and prices itself in initData.
     */
    fun newInstance(): SLNumBuyDelegate {
      return SLNumBuyDelegate()
    }
  }

  /**
   * 累计价格
   */
  private var mTotalPrice = "0.00"

  /**
   * Each counted line starts unchecked, so the total starts at zero even though every count starts
   * at 1.
   */
  private var mIsQuestionChecked = false
  private var mIsComChecked = false
  private var mIsPaperChecked = false

  /**
   * 针对不同类型的累计价
   */
  private var mQuePrice = 0.0
  private var mComPrice = 0.0
  private var mPaperPrice = 0.0
  /**
   * Sum of productPrice over checked list items; updatePrice resets it to 0.0 before summing so
   * repeated calls do not add up.
   */
  private var mZhePrice = 0.0

  /**
   * 针对不同类型的累计量
   */
  private var mQuestionNum = 1
  private var mComNum = 1
  private var mPaperNum = 1

  /**
   * Unit prices of the three counted lines; they stay 0.0 until the product list response arrives,
   * so checking a line before then adds nothing to the total.
   */
  private var mTvQuePrice = 0.0
  private var mTvComPrice = 0.0
  private var mTvPaperPrice = 0.0

  /**
   * Either "ALIPAY" or "WEIXIN"; CreateOrderSuccess treats any value other than "ALIPAY" as
   * WeChat.
   */
  private var mPayType = "ALIPAY"

  /**
   * Holds only productType "1" items; getProductList appends to it without clearing, and the
   * adapter is given this same list.
   */
  private var mProductListBean = ArrayList<SLProductListBean.EntityBean.ProductListBean>()

  /**
   * Built in initData after getProductList is started; the response callback that attaches it runs
   * later on the main thread, once initData has returned.
   */
  private lateinit var mSLNumBuyAdapter :SLNumBuyAdapter

  //微信支付
  private var mWeChatMsgApi: IWXAPI? = null
  /**
   * Created in initWeChatPay and refilled by callWeChatPay for each payment.
   */
  private var mWeChatReq: PayReq? = null

  private var mComProductId = ""
  private var mPaperProductId = ""
  private var mTvQueProductId = ""

  /**
   * Rebuilt from scratch on every buy tap and then serialized into the order request.
   */
  private var mCheckedProductListBean = ArrayList<SLNumSubmitBean>()

  override fun setContentView(): Any {
    return R.layout.delegate_comment_and_correction
  }

  override fun initView(contentView: View, savedInstanceState: Bundle?) {
    contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
      // Pops back to the previous fragment when one exists, otherwise closes the hosting activity.
      if (preFragment != null) {
        pop()
      } else {
        activity?.finish()
      }
    }
    //圈点量选择
    contentView.findViewById<ImageView>(R.id.img_question).setOnClickListener {
      // Flips the flag and swaps the icon together, so the icon always shows the state updatePrice
      // reads.
      if (mIsQuestionChecked) {
        contentView.findViewById<ImageView>(R.id.img_question).setImageResource(R.mipmap.sl_un_checked)
        mIsQuestionChecked = false
      } else {
        contentView.findViewById<ImageView>(R.id.img_question).setImageResource(R.mipmap.sl_checked)
        mIsQuestionChecked = true
      }
      updatePrice()
    }
    contentView.findViewById<ImageView>(R.id.img_que_jian).setOnClickListener {
      // The count stops at 0 and never goes negative: from 1 one tap gives 0, a further tap only
      // shows a toast; the label and total are refreshed either way.
      if (mQuestionNum != 0) {
        mQuestionNum--
      } else {
        ToastUtils.showShort(requireContext(), "不能再减了哟~")
      }
      contentView.findViewById<TextView>(R.id.tv_que_num).text = mQuestionNum.toString()
      updatePrice()
    }
    contentView.findViewById<ImageView>(R.id.img_que_add).setOnClickListener {
      // No upper limit is applied to the count.
      mQuestionNum++
      contentView.findViewById<TextView>(R.id.tv_que_num).text = mQuestionNum.toString()
      updatePrice()
    }
    //文章量选择
    contentView.findViewById<ImageView>(R.id.img_article).setOnClickListener {
      if (mIsComChecked) {
        contentView.findViewById<ImageView>(R.id.img_article).setImageResource(R.mipmap.sl_un_checked)
        mIsComChecked = false
      } else {
        contentView.findViewById<ImageView>(R.id.img_article).setImageResource(R.mipmap.sl_checked)
        mIsComChecked = true
      }
      updatePrice()
    }
    contentView.findViewById<ImageView>(R.id.img_article_jian).setOnClickListener {
      if (mComNum != 0) {
        mComNum--
      } else {
        ToastUtils.showShort(requireContext(), "不能再减了哟~")
      }
      contentView.findViewById<TextView>(R.id.tv_art_num).text = mComNum.toString()
      updatePrice()
    }
    contentView.findViewById<ImageView>(R.id.img_article_add).setOnClickListener {
      mComNum++
      contentView.findViewById<TextView>(R.id.tv_art_num).text = mComNum.toString()
      updatePrice()
    }
    //套卷量选择
    contentView.findViewById<ImageView>(R.id.img_tao).setOnClickListener {
      if (mIsPaperChecked) {
        contentView.findViewById<ImageView>(R.id.img_tao).setImageResource(R.mipmap.sl_un_checked)
        mIsPaperChecked = false
      } else {
        contentView.findViewById<ImageView>(R.id.img_tao).setImageResource(R.mipmap.sl_checked)
        mIsPaperChecked = true
      }
      updatePrice()
    }
    contentView.findViewById<ImageView>(R.id.img_tao_jian).setOnClickListener {
      if (mPaperNum != 0) {
        mPaperNum--
      } else {
        ToastUtils.showShort(requireContext(), "不能再减了哟~")
      }
      contentView.findViewById<TextView>(R.id.tv_tao_num).text = mPaperNum.toString()
      updatePrice()
    }
    contentView.findViewById<ImageView>(R.id.img_tao_add).setOnClickListener {
      mPaperNum++
      contentView.findViewById<TextView>(R.id.tv_tao_num).text = mPaperNum.toString()
      updatePrice()
    }
    //微信或者支付宝
    contentView.findViewById<LinearLayout>(R.id.ll_ali_pay).setOnClickListener {
      // Choosing a payment method only swaps the two icons and sets mPayType; it does not affect
      // the price.
      contentView.findViewById<ImageView>(R.id.iv_alipay_select).setImageResource(R.mipmap.pay_checked)
      contentView.findViewById<ImageView>(R.id.iv_wechat_pay_select).setImageResource(R.drawable.unchoose_mark)
      mPayType = "ALIPAY"

    }
    contentView.findViewById<LinearLayout>(R.id.ll_wechat_pay).setOnClickListener {
      contentView.findViewById<ImageView>(R.id.iv_alipay_select).setImageResource(R.drawable.unchoose_mark)
      contentView.findViewById<ImageView>(R.id.iv_wechat_pay_select).setImageResource(R.mipmap.pay_checked)
      mPayType = "WEIXIN"
    }
    //立即购买
    contentView.findViewById<TextView>(R.id.tv_buy).setOnClickListener {
      // Cleared first so that repeated taps do not submit earlier selections twice.
      mCheckedProductListBean.clear()
      // Each checked counted line sends its current count as amount together with the product id
      // received from the server.
      if (mIsQuestionChecked) {
        val bean = SLNumSubmitBean()
        bean.amount = mQuestionNum.toString()
        bean.productId = mTvQueProductId
        mCheckedProductListBean.add(bean)
      }
      if (mIsComChecked) {
        val bean = SLNumSubmitBean()
        bean.amount = mComNum.toString()
        bean.productId = mComProductId
        mCheckedProductListBean.add(bean)
      }
      if (mIsPaperChecked) {
        val bean = SLNumSubmitBean()
        bean.amount = mPaperNum.toString()
        bean.productId = mPaperProductId
        mCheckedProductListBean.add(bean)
      }
      // List products have no counter, so each checked one is always submitted with amount "1".
      for (bean in mProductListBean) {
        if (bean.isChecked) {
          val submitBean = SLNumSubmitBean()
          submitBean.amount = "1"
          submitBean.productId = bean.id
          mCheckedProductListBean.add(submitBean)
        }
      }
      // With nothing checked no request is made and only a toast is shown.
      if (mCheckedProductListBean.size > 0) {
        createOrder(SpUtils.readUserId(), "3", mCheckedProductListBean)
      } else {
        ToastUtils.showShort(requireContext(), "请先选择购买的次数哟~")
      }
    }

  }

  /**
   * Recomputes the total from scratch. Example: question line checked with count 2 at 9.9 gives
   * 19.8, paper line unchecked gives 0.0, one checked list item at 5.0 adds 5.0, so 24.8 is passed
   * to NumberUtils.formatPrice and shown after the currency sign. mTotalPrice is only displayed,
   * never sent with the order.
   */
  fun updatePrice() {
    mQuePrice = if (mIsQuestionChecked) {
      mQuestionNum * mTvQuePrice
    } else {
      0.0
    }
    mComPrice = if (mIsComChecked) {
      mComNum * mTvComPrice
    } else {
      0.0
    }
    mPaperPrice = if (mIsPaperChecked) {
      mPaperNum * mTvPaperPrice
    } else {
      0.0
    }
    mZhePrice = 0.0
    for (bean in mProductListBean) {
      if (bean.isChecked) {
        mZhePrice += bean.productPrice
      }
    }
    mTotalPrice = NumberUtils.formatPrice(mQuePrice + mPaperPrice + mComPrice + mZhePrice)
    this.contentView.findViewById<TextView>(R.id.tv_total_price).setText("￥$mTotalPrice")
  }

  override fun initData() {
    super.initData()
    // The request starts before the adapter exists; its result arrives only after initData
    // finishes, by which time the adapter is assigned.
    getProductList()
    initWeChatPay()
    val manager = LinearLayoutManager(context)
    manager.orientation = RecyclerView.VERTICAL
    this.contentView.findViewById<CustomNoScrollRecyclerView>(R.id.recy_pro_type).layoutManager = manager
    mSLNumBuyAdapter = SLNumBuyAdapter(context)
    // Flips the tapped item, copies the new state to every entry with the same id, then recomputes
    // the total and redraws the list.
    mSLNumBuyAdapter.setOnItemClickListener { adapter, view, position ->
      val bean = adapter.getItem(position) as SLProductListBean.EntityBean.ProductListBean
      bean.isChecked = !bean.isChecked
      for (entityBean in mProductListBean) {
        if (entityBean.id == bean.id) {
          entityBean.isChecked = bean.isChecked
        }
      }
      updatePrice()
      mSLNumBuyAdapter.notifyDataSetChanged()
    }
  }

  private fun initWeChatPay() {
    mWeChatMsgApi = WXAPIFactory.createWXAPI(context, null)
    mWeChatReq = PayReq()
  }

  private fun getProductList() {
    OkGo.get<SLProductListBean>(TestAddress.URL_SL_PRODUCT_LIST)
      .params("userId", SpUtils.readUserId())
      .execute(object : LoaderNetCallBacks<SLProductListBean>(this, false){

        // When success is false the server message is shown and no prices are set.
        override fun onResult(result: SLProductListBean) {
          if (result.success) {
            val productList = result.entity.productList
            for (bean in productList) {
              // Unknown product types are skipped; if several items share type "2", "3" or "4",
              // the last one sets the price and id.
              when (bean.productType) {
                "1" -> {
                  mProductListBean.add(bean)
                }
                "2" ->{
                  this@SLNumBuyDelegate.contentView.findViewById<TextView>(R.id.tv_question_price).text = "￥" + bean.productPrice
                  mTvQuePrice = bean.productPrice
                  mTvQueProductId = bean.id
                }
                "3" -> {
                  this@SLNumBuyDelegate.contentView.findViewById<TextView>(R.id.tv_article_price).text = "￥" + bean.productPrice
                  mTvComPrice = bean.productPrice
                  mComProductId = bean.id
                }
                "4" -> {
                  this@SLNumBuyDelegate.contentView.findViewById<TextView>(R.id.tv_tao_price).text = "￥" + bean.productPrice
                  mTvPaperPrice = bean.productPrice
                  mPaperProductId = bean.id
                }
              }
            }
            // The list is shown only when at least one type "1" product came back.
            if (mProductListBean.size > 0) {
              val view = this@SLNumBuyDelegate.contentView.findViewById<CustomNoScrollRecyclerView>(R.id.recy_pro_type)
              view.visibility = View.VISIBLE
              view.adapter = mSLNumBuyAdapter
              mSLNumBuyAdapter.setNewInstance(mProductListBean)
            } else {
              this@SLNumBuyDelegate.contentView.findViewById<CustomNoScrollRecyclerView>(R.id.recy_pro_type).visibility = View.GONE
            }
          } else {
            ToastUtils.showShort(requireContext(), result.message)
          }
        }

        // Adds nothing to the base callback's error handling, so prices stay 0.0 after a failed
        // load.
        override fun onError(response: Response<SLProductListBean>?) {
          super.onError(response)
        }
      })
  }

  fun createOrder(userId: Int, commodityType: String, mCheckedProductListBean: ArrayList<SLNumSubmitBean>) {
    // The selections are sent as one JSON string in the fkProductInfoJson form field.
    val fkProductInfoJson = Gson().toJson(mCheckedProductListBean)
    OkGo.post<Model<InterviewCorrectOrderBean>>(TestAddress.CREATE_INTERVIEW_CORRECT_ORDER)
      .params("userId", userId)
      .params("commodityType", 3)
      .params("fkProductInfoJson", fkProductInfoJson)
      .params("teaRecruitDiscussId", 0)
      .params("recordId", 0)
      .execute(object : LoaderNetCallBacks<Model<InterviewCorrectOrderBean>>(this, true) {
        // A success flag with a null entity is treated as failure and only shows the server
        // message.
        override fun onResult(result: Model<InterviewCorrectOrderBean>) {
          val entity = result.entity
          if (result.success && entity != null) {
            CreateOrderSuccess(entity)
          } else {
            ToastUtils.showShort(requireContext(), result.message)
          }
        }

        override fun onError(response: Response<Model<InterviewCorrectOrderBean>>?) {
          ToastUtils.showShort(requireContext(), "网络错误")
        }

      })
  }

  /**
   * 支付宝支付相关
   */
  private val SDK_ALIPAY_FLAG = 1

  /**
   * The no-argument Handler binds to the looper of the thread that builds this fragment;
   * callAliPay posts the Alipay result here from its background thread so the toasts and pop run
   * on that looper.
   */
  @SuppressLint("HandlerLeak")
  private val mAliPayHandler: Handler = object : Handler() {
    override fun handleMessage(msg: Message) {
      when (msg.what) {
        SDK_ALIPAY_FLAG -> {
          // msg.obj is the raw string returned by PayTask.pay, which PayResult parses into its
          // fields.
          val payResult = PayResult(msg.obj as String)
          val resultStatus = payResult.resultStatus

          // 判断resultStatus 为9000则代表支付成功
          if (TextUtils.equals(resultStatus, "9000")) {
            ToastUtils.showShort(requireContext(), "支付成功")
            // Leaves the screen only on a confirmed payment; the other outcomes keep it open.
            pop()
          } else {
            // 8000 表示等待支付结果确认
            if (TextUtils.equals(resultStatus, "8000")) {
              ToastUtils.showShort(requireContext(), "等待确认")
            } else {
              // Every status other than the two checked above is reported as a cancellation.
              ToastUtils.showShort(requireContext(), "支付取消")
            }
          }
        }
        else -> {}
      }
    }
  }

  /**
   * Uses the order id returned by the server; the payment type read here is the one selected when
   * this callback runs.
   */
  fun CreateOrderSuccess(orderBean:InterviewCorrectOrderBean) {
    if (mPayType == "ALIPAY") {
      getAliPayParams(orderBean.id)
    } else {
      getWeChatPayParams(orderBean.id)
    }
  }



  /**
   * Requests signed Alipay parameters for the order. On success they go straight to callAliPay;
   * otherwise the server message is shown and an analytics event carrying that message is logged.
   */
  fun getAliPayParams(orderId: Int) {
    OkGo.post<Model<AliPayBean>>(TestAddress.GET_ALI_PAY_PARAMS)
      .params("orderId", orderId)
      .params("payFrom", "Android")
      .execute(object : LoaderNetCallBacks<Model<AliPayBean>>(this, true) {
        override fun onResult(result: Model<AliPayBean>) {
          val aliPayBean = result.entity
          if (result.success && aliPayBean != null) {
            onGetAliPayParamsSuccess(aliPayBean)
          } else {
            onGetPayParamsFail(result.message)
            val map = HashMap<String, String>()
            map["message"] = result.message
            MobclickAgent.onEvent(context, "10P", map)
          }
        }

        override fun onError(response: Response<Model<AliPayBean>>?) {
          // On a transport error the body may still hold a server reply; only then is its message
          // shown and logged, otherwise a generic network error toast appears with no event.
          val model = response?.body()
          if (model != null) {
            onGetPayParamsFail(model.message)
            val map = HashMap<String, String>()
            map["message"] = model.message
            MobclickAgent.onEvent(context, "10P", map)
          } else {
            onGetPayParamsFail("网络错误")
          }
        }
      })
  }

  private fun onGetPayParamsFail(message: String) {
    ToastUtils.showShort(requireContext(), message)
  }

  private fun onGetAliPayParamsSuccess(payParams: AliPayBean) {
    callAliPay(payParams)
  }

  /**
   * Mirrors getAliPayParams for WeChat, sending the same order id and payFrom value and logging
   * failures under the same event id.
   */
  fun getWeChatPayParams(orderId: Int) {
    OkGo.post<Model<WeChatPayBean>>(TestAddress.GET_WE_CHAT_PAY_PARAMS)
      .params("orderId", orderId)
      .params("payFrom", "Android")
      .execute(object : LoaderNetCallBacks<Model<WeChatPayBean>>(this, true) {
        override fun onResult(result: Model<WeChatPayBean>) {
          val weChatPayBean = result.entity
          if (result.success && weChatPayBean != null) {
            onGetWeChatPayParamsSuccess(weChatPayBean)
          } else {
            onGetPayParamsFail(result.message)
            val map = HashMap<String, String>()
            map["message"] = result.message
            MobclickAgent.onEvent(context, "10P", map)
          }
        }

        override fun onError(response: Response<Model<WeChatPayBean>>?) {
          val model = response?.body()
          if (model != null) {
            onGetPayParamsFail(model.message)
            val map = HashMap<String, String>()
            map["message"] = model.message
            MobclickAgent.onEvent(context, "10P", map)
          } else {
            onGetPayParamsFail("网络错误")
          }
        }
      })
  }

  private fun onGetWeChatPayParamsSuccess(payParams: WeChatPayBean) {
    callWeChatPay(payParams)
  }

  /**
   * Copies the server-signed fields into the shared PayReq with a fixed package value, registers
   * the app id from the response, then sends the request. If initWeChatPay has not run, the safe
   * calls make this do nothing.
   */
  fun callWeChatPay(payParams: WeChatPayBean) {
    ThreadUtils.runOnSubThread {
      mWeChatReq?.appId = payParams.appid
      mWeChatReq?.partnerId = payParams.partnerid
      mWeChatReq?.prepayId = payParams.prepayid
      mWeChatReq?.packageValue = "Sign=WXPay"
      mWeChatReq?.nonceStr = payParams.noncestr
      mWeChatReq?.timeStamp = payParams.timestamp
      mWeChatReq?.sign = payParams.sign
      mWeChatMsgApi?.registerApp(payParams.appid)
      mWeChatMsgApi?.sendReq(mWeChatReq)
    }
  }

  /**
   * PayTask.pay blocks until the Alipay flow ends, so it runs on a background thread and its
   * result is sent back as a Message tagged SDK_ALIPAY_FLAG for mAliPayHandler to handle.
   */
  fun callAliPay(payParams: AliPayBean) {
    ThreadUtils.runOnSubThread {
      // The PayTask needs the hosting activity, so the fragment's context is cast to Activity
      // here.
      val alipay = PayTask(context as Activity?)
      val result = alipay.pay(payParams.parameter, true)
      val msg = Message()
      msg.what = SDK_ALIPAY_FLAG
      msg.obj = result
      mAliPayHandler.sendMessage(msg)
    }
  }
}
