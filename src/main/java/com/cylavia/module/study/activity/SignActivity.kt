/*
 * Shows the user's sign-in screen: it fetches sign details for the stored user id, marks signed
 * dates on the calendar and lists five reward tiers, then lets the user sign in, claim a tier or
 * share the sign result. Each state-changing request leads back to initData, either directly after
 * a reward claim or through the sign dialog's dismiss listener, so score, calendar and tiers are
 * redrawn from fresh server data. The share SDK instance lives as long as the activity, receives
 * activity results and is released on destroy.
 */
package com.cylavia.module.study.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.haibin.calendarview.Calendar
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.adapter.SignRewardAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.core.url.Address
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.SignBean
import com.cylavia.model.SignDetailBean
import com.cylavia.model.SignRewardBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.net.SimpleStringCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.SpUtils
import com.cylavia.view.CustomGetRewardDialog
import com.cylavia.view.CustomSignDialog
import kotlinx.android.synthetic.main.activity_sign.*

class SignActivity : BaseActivity() {

    // Obtained from the application instance when the activity is constructed; it is used for the
    // install checks before sharing.
    private var mUMShareApi: UMShareAPI = UMShareAPI.get(AcademyApplication.sInstance)
    // Both stay null until the first share tap; initUmengShare fills them and every share action
    // passes them in.
    private var mUMShareListener: UMShareListener? = null
    private var mUMShareImage: UMImage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign)
        initView()
        // initData only starts the network fetch; the calendar marks and tiers appear when its
        // callback runs.
        initData()
    }

    private fun initView() {
        iv_back.setOnClickListener { onBackPressed() }
        tv_addition_button.setOnClickListener {
            val intent = Intent(this, SignListActivity::class.java)
            startActivity(intent)
        }
        ll_reward_detail.setOnClickListener {
            val intent = Intent(this, RewardListActivity::class.java)
            startActivity(intent)
        }
        // Moves the calendar to the current month before any signed dates are marked.
        cv_date.scrollToCurrent()
        rv_sign_reward.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // With touch focus and nested scrolling off, the horizontal tier list doesn't take focus
        // or scroll together with its enclosing view.
        rv_sign_reward.isFocusableInTouchMode = false
        rv_sign_reward.isNestedScrollingEnabled = false
        CommonUtils.loadRoundImage(this, resources.getDimension(R.dimen.x10), R.mipmap.sign_ad, R.mipmap.place_holder, iv_bottom_ad)
    }

    // Caches the returned SignBean under signCache, so that initCalendarData can reopen the same
    // dialog when the button is tapped again after signing today.
    private fun doSign() {
        getSimplePostRequest(Address.SIGN_UP, "userId", SpUtils.getUserId())
            .execute(object : SimpleJsonCallback<PublicBean<SignBean>, SignActivity>(this) {
                override fun onResult(result: PublicBean<SignBean>) {
                    CacheUtils.get().put("signCache", result.entity)
                    showSignDialog(result.entity)
                }
            })
    }

    // Each share button checks that the target app is installed and shows an error tip if it
    // isn't; otherwise it prepares the listener and image from the dialog's bitmap and then
    // shares.
    private fun showSignDialog(signBean: SignBean) {
        val signDialog = CustomSignDialog(this, signBean)
        signDialog.setOnButtonClickListener(object : CustomSignDialog.OnButtonClickListener {
            override fun onWeChatClick(content: Bitmap) {
                if (mUMShareApi.isInstall(this@SignActivity, SHARE_MEDIA.WEIXIN)) {
                    initUmengShare(content)
                    ShareAction(this@SignActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(mUMShareImage)
                            .setCallback(mUMShareListener).share()
                } else {
                    CommonUtils.showErrorTip("请安装微信")
                }
            }

            override fun onWeChatCircleClick(content: Bitmap) {
                if (mUMShareApi.isInstall(this@SignActivity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    initUmengShare(content)
                    ShareAction(this@SignActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(mUMShareImage)
                            .setCallback(mUMShareListener).share()
                } else {
                    CommonUtils.showErrorTip("请安装微信")
                }
            }

            override fun onQQClick(content: Bitmap) {
                if (mUMShareApi.isInstall(this@SignActivity, SHARE_MEDIA.QQ)) {
                    initUmengShare(content)
                    ShareAction(this@SignActivity).setPlatform(SHARE_MEDIA.QQ).withMedia(mUMShareImage)
                            .setCallback(mUMShareListener).share()
                } else {
                    CommonUtils.showErrorTip("请安装QQ")
                }
            }
        })
        // Dismissing reloads the details, which switches the sign button to its signed-today state
        // after a fresh sign.
        signDialog.setOnDismissListener {
            initData()
        }
        signDialog.show()
    }

    // Both renderers read the same response, so score, calendar marks, button state and tier
    // states come from one snapshot.
    private fun initData() {
        getSimplePostRequest(Address.SIGN_DETAIL, "userId", SpUtils.getUserId())
            .execute(object : SimpleJsonCallback<PublicBean<SignDetailBean>, SignActivity>(this) {
                override fun onResult(result: PublicBean<SignDetailBean>) {
                    initCalendarData(result.entity)
                    initRewardData(result.entity)
                }
            })
    }

    private fun initRewardData(signDetail: SignDetailBean) {
        val data: ArrayList<SignRewardBean> = ArrayList()
        // scroll to the highest tier whose reward is currently claimable
        var position = 0
        if (signDetail.sign_seven == 1) position = 1
        if (signDetail.sign_ten == 1) position = 2
        if (signDetail.sign_fifteen == 1) position = 3
        if (signDetail.sign_twentyFive == 1) position = 4
        // Tiers are added in ascending day order, matching indices 0 to 4 used for position above
        // and the order in which nextData is searched.
        data.add(SignRewardBean(3, 5, signDetail.sign_three))
        data.add(SignRewardBean(7, 10, signDetail.sign_seven))
        data.add(SignRewardBean(10, 15, signDetail.sign_ten))
        data.add(SignRewardBean(15, 20, signDetail.sign_fifteen))
        data.add(SignRewardBean(25, 30, signDetail.sign_twentyFive))
        // Adapter and listener are built only on the first load; later reloads just replace the
        // data, and the listener reads the adapter's items at click time, so it sees the updated
        // states.
        if (rv_sign_reward.adapter == null) {
            val adapter = SignRewardAdapter(this)
            adapter.onItemClickListener = BaseRecyclerViewAdapter.OnItemClickListener {
                val curData = adapter.getData(it) as SignRewardBean
                // State 0 shows a not-eligible toast, 1 claims the tier, and any other value
                // reports it as already claimed.
                when (curData.state) {
                    0 -> CommonUtils.showToast("您不满足领取条件")
                    1 -> {
                        // The next target is the first tier, in list order, still at state 0; it
                        // is null when none remain, which the reward dialog turns into zeros.
                        val nextData = adapter.allData.firstOrNull { (it as SignRewardBean).state == 0 }
                        getReward(curData, nextData)
                    }
                    else -> CommonUtils.showToast("您已领过该红包")
                }
            }
            rv_sign_reward.adapter = adapter
        }
        (rv_sign_reward.adapter as SignRewardAdapter).setData(data)
        rv_sign_reward.scrollToPosition(position)
    }

    private fun getReward(curData: SignRewardBean, nextData: SignRewardBean?) {
        // Maps the tier's day threshold to the keyword sent to the reward endpoint; a day outside
        // the five tiers gives an empty keyword.
        val day = when (curData.day) {
            3 -> "sign_three_days"
            7 -> "sign_seven_days"
            10 -> "sign_ten_days"
            15 -> "sign_fifteen_days"
            25 -> "sign_twenty_five_days"
            else -> ""
        }
        getSimplePostRequest(Address.GET_REWARD, "userId", SpUtils.getUserId(), "keyWord", day)
            .execute(object : SimpleStringCallback<SignActivity>(this) {
                override fun onResult(result: String) {
                    // Success is judged by a marker in the raw response text; initData runs in
                    // both branches so the tier states refresh either way.
                    if (result.contains("成功")) {
                        showGetRewardDialog(curData, nextData)
                    } else {
                        CommonUtils.showToast("领取失败")
                    }
                    initData()
                }
            })
    }

    private fun showGetRewardDialog(curData: SignRewardBean, nextData: SignRewardBean?) {
        // Receives the claimed score, the day gap to the next unreached tier and that tier's
        // score; claiming day 7 with day 10 next gives a gap of 3, and with no next tier both
        // values are 0.
        val rewardDialog = CustomGetRewardDialog(
                this,
                curData.score,
                if (nextData == null) 0 else nextData.day - curData.day,
                if (nextData == null) 0 else nextData.score)
        rewardDialog.setOnButtonClickListener(object : CustomGetRewardDialog.OnButtonClickListener {
            override fun onSubmitClick() {
                rewardDialog.dismiss()
            }
        })
        rewardDialog.show()
    }

    private fun initCalendarData(signDetail: SignDetailBean) {
        tv_score.text = signDetail.myIntegral.toString()
        // Dates that don't split into exactly three parts are skipped; each valid one becomes a
        // calendar entry keyed by its string form, which is how the calendar view matches marks to
        // days.
        val map = HashMap<String, Calendar>()
        for (item in signDetail.detailList) {
            val dateArray = CommonUtils.getYearAndMonthAndDay(item.signDate)
            if (dateArray.size == 3) {
                val calendar = getSchemeCalendar(dateArray[0], dateArray[1], dateArray[2])
                // Adding a scheme makes the day draw as marked; its text is empty.
                calendar.addScheme(0, "")
                map[calendar.toString()] = calendar
            }
        }
        cv_date.setSchemeDate(map)
        tv_sign_up.isSelected = signDetail.sign_today
        if (signDetail.sign_today) {
            // The total shown is the number of records in detailList.
            tv_sign_up.text = "累计签到${signDetail.detailList.size}天"
            tv_sign_up.setOnClickListener {
                // Reopens the dialog from the result cached by doSign; if nothing is cached, it
                // only tells the user they have already signed today.
                val signBean = CacheUtils.get().getAsEntity("signCache", SignBean::class.java)
                if (signBean != null) {
                    showSignDialog(signBean)
                } else {
                    CommonUtils.showToast("今日已签到")
                }
            }
        } else {
            tv_sign_up.text = "点我签到"
            tv_sign_up.setOnClickListener { doSign() }
        }
    }

    // Builds a bare calendar date from the parsed parts, passing the values through unchanged.
    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return calendar
    }

    // Creates the share listener and wraps the bitmap as the share image, only while no listener
    // exists yet.
    private fun initUmengShare(content: Bitmap) {
        if (mUMShareListener == null) {
            mUMShareListener = object : UMShareListener {
                override fun onResult(shareMedia: SHARE_MEDIA?) {
                    CommonUtils.showToast("分享成功")
                }

                override fun onCancel(shareMedia: SHARE_MEDIA?) {
                    CommonUtils.showToast("取消分享")
                }

                // Any share error shows the generic network error tip; onStart does nothing.
                override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
                    CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                }

                override fun onStart(shareMedia: SHARE_MEDIA?) {

                }
            }
            mUMShareImage = UMImage(this, content)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result lets the share SDK deliver its callbacks after the user returns
        // from the target app.
        mUMShareApi.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the share SDK after the base teardown.
        mUMShareApi.release()
    }
}
