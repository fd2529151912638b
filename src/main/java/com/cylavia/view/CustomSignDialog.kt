/*
 * Shows a daily check-in card built from a SignBean. The card has a background image, the solar
 * and lunar date, the week text, the monthly check-in count and a quote. setDialogView inflates
 * and fills the layout once and stores it in mView, which the animation methods and the back
 * handler use later, so it must run first. Tapping the share icon shrinks the card and then shows
 * the share panels; cancelling or pressing Back grows it again. The flags mIsAnim and mIsShareShow
 * record that state. Each share button renders the rl_container card into a Bitmap and passes it
 * to the registered listener.
 */
package com.cylavia.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.cylavia.academy.R
import com.cylavia.adapter.AnimAdapter
import com.cylavia.model.SignBean
import com.cylavia.utils.SpUtils
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.LunarCalendarUtils
import com.cylavia.utils.LunarConverseUtils
import java.text.SimpleDateFormat
import java.util.TimeZone

//  打卡的 Dialog
class CustomSignDialog(context: Context, private val signBean: SignBean) : CustomBaseDialog(context) {

    //  回调接口
    interface OnButtonClickListener {
        /**
         * Each callback gets a fresh Bitmap of the rl_container card, drawn at the moment of the
         * click with its current scale.
         */
        fun onWeChatClick(content: Bitmap)
        fun onWeChatCircleClick(content: Bitmap)
        fun onQQClick(content: Bitmap)
    }

    /**
     * Assigned in setDialogView; showShare, hideShare and onBackPressed read it, so they must not
     * run before the view is created.
     */
    lateinit var mView: View
    //  分享点击的回调
    private var mOnButtonClickListener: OnButtonClickListener? = null
    //  是否弹开二维码
    private var mIsShareShow = false
    //  动画的状态
    private var mIsAnim = false

    /**
     * Builds the whole card in one pass and wires every click handler. Nothing here re-reads
     * signBean later, so the card does not change if the bean changes after this call.
     */
    override fun setDialogView(): View {
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_sign, null)
        mView.apply {
            findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                //  收缩的动画
                showShare()
            }
            //  设置图片
            findViewById<ImageView>(R.id.iv_sign_bg).apply {
                // A signPic that contains "http" is used as it is; any other value is treated as a
                // relative path and appended to a fixed host.
                val signBg = if (signBean.signPic.contains("http")) {
                    signBean.signPic
                } else {
                    "https://static.sample-host.example${signBean.signPic}"
                }
                //  加载图片
                Glide.with(context)
                        .asBitmap()
                        .load(signBg)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .dontAnimate()
                        .placeholder(R.color.Transparent)
                        .into(this)
            }
            //  获取日期
            val date = try {
                // The pattern has no time part, so only year, month and day are parsed. The time
                // zone is pinned to GMT+8 so that the parsed instant maps back to the same
                // calendar day.
                val dateFormat = SimpleDateFormat("yyyy年MM月dd")
                dateFormat.timeZone = TimeZone.getTimeZone("GMT+08:00")
                // If parse fails or the date is malformed, the catch below falls back to the
                // current date from CommonUtils, so the card still shows a date.
                val signDate = dateFormat.parse(signBean.date)
                //  格式化日期
                CommonUtils.getYearAndMonthAndDay(signDate.time)
            } catch (e: Exception) {
                CommonUtils.getYearAndMonthAndDay(CommonUtils.getStringDate())
            }
            //  获取农历
            val lunar = LunarConverseUtils.SolarToLunar(LunarConverseUtils.Solar(date[2], date[1], date[0]))
            // date is indexed as [0] year, [1] month, [2] day, matching this text. The lunar
            // conversion above passes them in the reverse order: day, month, year.
            findViewById<TextView>(R.id.tv_date_top).apply {
                text = "${date[0]}年${date[1]}月 农历${
                LunarCalendarUtils.getLunarMonthAndDayStr(lunar.lunarMonth, lunar.lunarDay)
                }"
            }
            findViewById<TextView>(R.id.tv_date_middle).apply {
                text = date[2].toString()
            }
            // The bottom line is set only when week has exactly two comma-separated parts; for
            // example "a,b" becomes "a  |  b". Any other count leaves the layout's own text.
            val weekSplit = signBean.week.split(",")
            if (weekSplit.size == 2) {
                findViewById<TextView>(R.id.tv_date_bottom).apply {
                    text = "${weekSplit[0]}  |  ${weekSplit[1]}"
                }
            }
            findViewById<TextView>(R.id.tv_sign_count).apply {
                text = "本月累计打卡${signBean.additiveSignDays}天"
            }
            //  按句子的行数设置行距
            val splitPic = signBean.signDictum.split("#")
            // '#' marks line breaks in the quote, so more parts mean more lines and a tighter
            // spacing multiplier. For example, "A#B#C" splits into 3 parts and gets 1.4. One part
            // (no '#') or five or more parts get 1.0.
            when (splitPic.size) {
                2 -> {
                    findViewById<TextView>(R.id.tv_good_words).apply {
                        setLineSpacing(0f, 1.6f)
                    }
                }
                3 -> {
                    findViewById<TextView>(R.id.tv_good_words).apply {
                        setLineSpacing(0f, 1.4f)
                    }
                }
                4 -> {
                    findViewById<TextView>(R.id.tv_good_words).apply {
                        setLineSpacing(0f, 1.2f)
                    }
                }
                else -> {
                    findViewById<TextView>(R.id.tv_good_words).apply {
                        setLineSpacing(0f, 1f)
                    }
                }
            }
            findViewById<TextView>(R.id.tv_good_words).apply {
                text = signBean.signDictum.replace("#", "\n")
            }
            //  取消分享
            findViewById<ImageView>(R.id.iv_stop_share).setOnClickListener {
                //  动画收回来
                hideShare()
            }
            //  微信分享点击
            findViewById<LinearLayout>(R.id.ll_wechat_share).setOnClickListener {
                // The safe call skips the whole call, including rendering the bitmap, when no
                // listener was set with setOnButtonClickListener.
                mOnButtonClickListener?.onWeChatClick(CommonUtils.getViewBitmap(findViewById<RelativeLayout>(R.id.rl_container)))
            }
            //  微信朋友圈
            findViewById<LinearLayout>(R.id.ll_wechat_circle_share).setOnClickListener {
                mOnButtonClickListener?.onWeChatCircleClick(CommonUtils.getViewBitmap(findViewById<RelativeLayout>(R.id.rl_container)))
            }
            //  qq
            findViewById<LinearLayout>(R.id.ll_qq_share).setOnClickListener {
                mOnButtonClickListener?.onQQClick(CommonUtils.getViewBitmap(findViewById<RelativeLayout>(R.id.rl_container)))
            }
            //  保存图片
            findViewById<LinearLayout>(R.id.ll_save_container).apply {
                this.setOnClickListener {
                    // Saves the card view under a name made of the check-in prefix and the short
                    // current date. The toast below is shown right after this call, without
                    // looking at the outcome.
                    CommonUtils.saveBitmapToFile(findViewById<RelativeLayout>(R.id.rl_container), "打卡${CommonUtils.getShortStringDate()}")
                    CommonUtils.showToast("今日打卡记录已保存到手机相册")
                }
            }
            //  关闭 Dialog
            findViewById<TextView>(R.id.tv_tip).apply {
                // This text doubles as the close button; showShare hides it while the share panels
                // are up.
                this.setOnClickListener {
                    dismiss()
                }
            }
        }
        return mView
    }

    /**
     * 界面展开的动画
     */
    private fun showShare() {
        // Shrinks the card to 80% over 300 ms to make room for the share panels. Both scale axes
        // get the same value, so the aspect ratio is kept.
        ValueAnimator.ofFloat(1f, 0.8f).apply {
            duration = 300
            addUpdateListener {
                val value = it.animatedValue as Float
                mView.apply {
                    findViewById<RelativeLayout>(R.id.rl_container).apply {
                        scaleX = value
                        scaleY = value
                    }
                }
            }
            addListener(object : AnimAdapter() {
                // The share icon and the close text are hidden at the start, so neither can be
                // tapped while the card is shrinking.
                override fun onAnimationStart(animation: Animator) {
                    //  正在动画
                    mIsAnim = true
                    //  把上面的图标隐藏
                    mView.apply {
                        findViewById<ImageView>(R.id.iv_share).apply {
                            visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.tv_tip).apply {
                            visibility = View.GONE
                        }
                    }
                }

                // mIsShareShow becomes true only after the panels are visible. While the animation
                // runs, onBackPressed is blocked by mIsAnim instead.
                override fun onAnimationEnd(animation: Animator) {
                    mIsAnim = false
                    //  显示上层的容器
                    mView.apply {
                        findViewById<RelativeLayout>(R.id.rl_top_container).apply {
                            visibility = View.VISIBLE
                        }
                        findViewById<LinearLayout>(R.id.ll_share_content).apply {
                            visibility = View.VISIBLE
                        }
                        findViewById<LinearLayout>(R.id.ll_code_container).apply {
                            visibility = View.VISIBLE
                        }
                    }
                    mIsShareShow = true
                }
            })
        }.start()
    }

    /**
     * 收回来的动画
     */
    private fun hideShare() {
        // Restores the card from 80% to full size. No duration is set, so ValueAnimator's default
        // applies.
        ValueAnimator.ofFloat(0.8f, 1f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                mView.apply {
                    findViewById<RelativeLayout>(R.id.rl_container).apply {
                        scaleX = value
                        scaleY = value
                    }
                }
            }
            addListener(object : AnimAdapter() {
                // The share panels are hidden and mIsShareShow is cleared at the start rather than
                // the end, so the panels vanish before the card grows. ll_code_container becomes
                // INVISIBLE, not GONE, so it keeps its layout space.
                override fun onAnimationStart(animation: Animator) {
                    //  正在动画
                    mIsAnim = true
                    mView.apply {
                        findViewById<RelativeLayout>(R.id.rl_top_container).apply {
                            visibility = View.GONE
                        }
                        findViewById<LinearLayout>(R.id.ll_share_content).apply {
                            visibility = View.GONE
                        }
                        findViewById<LinearLayout>(R.id.ll_code_container).apply {
                            visibility = View.INVISIBLE
                        }
                    }
                    mIsShareShow = false
                }

                // The share icon and the close text come back only once the card is at full size
                // again.
                override fun onAnimationEnd(animation: Animator) {
                    mIsAnim = false
                    //  显示分享图标
                    mView.apply {
                        findViewById<ImageView>(R.id.iv_share).apply {
                            visibility = View.VISIBLE
                        }
                        findViewById<TextView>(R.id.tv_tip).apply {
                            visibility = View.VISIBLE
                        }
                    }
                }
            })
        }.start()
    }

    /**
     * Returns false, so outside touches and cancel do not close the dialog; tv_tip and
     * onBackPressed close it instead.
     */
    override fun setDialogCancelable(): Boolean {
        return false
    }

    /**
     * Anchors the window to the bottom and sizes it to the full width and the screen height
     * reported by SpUtils.
     */
    override fun initWindow(windowManager: WindowManager, window: Window) {
        window.apply {
            //  设置 Dialog 的显示位置
            setGravity(Gravity.BOTTOM)
        }
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = SpUtils.getScreenHeight()
        window.attributes = layoutParams
    }

    /**
     * 设置分享的点击
     */
    fun setOnButtonClickListener(
            onButtonClickListener: OnButtonClickListener
    ) {
        // Only one listener is kept; a later call replaces the earlier one.
        mOnButtonClickListener = onButtonClickListener
    }

    /**
     * Back is ignored during either animation. In share mode it collapses the panels; otherwise it
     * dismisses. super is not called, so these are the only outcomes.
     */
    override fun onBackPressed() {
        if (mIsAnim) return
        if (mIsShareShow) {
            hideShare()
        } else {
            dismiss()
        }
    }
}
