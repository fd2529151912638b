/*
 * Shows a full-screen dialog that invites the user to join the lucky draw in ldbean and counts
 * down the time left. initWindow fills the title and subtitle, shows the joined label on button_go
 * if a join flag is stored for the draw id, and starts the countdown through setTimeText. It also
 * wires button_go to a POST join request, which stores the flag and closes the dialog on success.
 * The countdown reads the remaining time from SpUtils once a second and closes the dialog when it
 * reaches zero. Opening and closing use one-second scale animations on mview around the same
 * point, and dismiss only starts the closing animation while dismissWithoutAnimation does the real
 * close.
 */
package com.cylavia.player.ui.luckydarw

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.PublicBean
import com.cylavia.module.player.bean.LuckyDrawListBean
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.dialog.CustomBaseDialog
import com.cylavia.utils.SpUtils
import com.cylavia.utils.TimeUtil

class LiveLuckyDrawDialog(
    context: Context,
    var ldbean: LuckyDrawListBean.LuckyDrawBean
) : CustomBaseDialog(context) {

    /**
     * Root view inflated in setDialogView; dismiss animates it, so setDialogView must have run
     * before dismiss is called.
     */
    lateinit var mview: View

    /**
     * True from the start of the close animation until its end, so a dismiss call made during the
     * animation returns early instead of starting a second one.
     */
    var isDismissing = false

    var join = false

    override fun initWindow(windowManager: WindowManager, window: Window) {

        window.setGravity(Gravity.CENTER)

        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // This local, not the field, holds the stored join flag for this draw id, and it is what
        // the click listener below updates; a reopened dialog shows the joined label at once.
        var join = SpUtils.getLDJoin(ldbean.id)
        if (join) {
            var button_go: TextView = this.findViewById(R.id.button_go)
            button_go.text = "已参与"
        }
        setTimeText()
        window.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismiss()
        }


        findViewById<TextView>(R.id.button_go).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Rereads the flag at click time, so a join stored after the dialog opened is
                // shown as joined and no second request is sent.
                join = SpUtils.getLDJoin(ldbean.id)
                if (join) {
                    ToastUtils.showLongToast("您已经参加了抽奖！")
                    var button_go: TextView = this@LiveLuckyDrawDialog.findViewById(R.id.button_go)
                    button_go.text = "已参与"
                } else {
                    // Sends the draw id with the user's id, phone and nickname, tagged with this
                    // dialog so the request is linked to it.
                    OkGo.post<PublicBean<String>>(Address.JOIN_LUCKYDRAW)
                        .params("fkLotteryMainRecord", ldbean.id)
                        .params("fkUserUser", SpUtils.getUserId())
                        .params("fkUserUserMobile", SpUtils.getUserPhone())
                        .params("fkUserUserName", SpUtils.getNickName())
                        .tag(this@LiveLuckyDrawDialog)
                        .execute(object : LoaderNetCallBacks<PublicBean<String>>(
                            this@LiveLuckyDrawDialog,
                            false
                        ) {

                            override fun onResult(result: PublicBean<String>) {
                                if (result.success) {
                                    var button_go: TextView =
                                        this@LiveLuckyDrawDialog.findViewById(R.id.button_go)
                                    button_go.text = "已参与"
                                    ToastUtils.showLongToast("参与成功！")

                                    // Storing the flag only after a successful reply is what makes
                                    // the checks in initWindow and onClick skip the request next
                                    // time.
                                    SpUtils.putLDJoin(ldbean.id, true)
                                    dismiss()

                                } else {
                                    // Shows the server's message when success is false; network
                                    // failures go to onError instead.
                                    ToastUtils.showToast(result.message)
                                }
                            }

                            override fun onError(response: Response<PublicBean<String>>?) {
                                ToastUtils.showToast("参与抽奖失败！")
                            }
                        })
                }


            }
        })

        setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                // Removing the pending tick keeps the countdown from touching views or calling
                // dismiss again after the dialog is gone.
                mHandler.removeCallbacks(countDown)
            }
        })

        var tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = ldbean.lotteryMainRecordPrizeName
        var tv_subtitle = findViewById<TextView>(R.id.tv_subtitle)
        tv_subtitle.text = ldbean.lotteryMainRecordAwardNote
        // Outside taps are ignored, so the dialog closes through img_close, a successful join or
        // the end of the countdown.
        setCanceledOnTouchOutside(false)
    }

    override fun setDialogCancelable(): Boolean {
        return true
    }

    /**
     * Plays a 1 s shrink animation first. The real dismissal happens in dismissWithoutAnimation()
     * once the animation ends.
     */
    override fun dismiss() {
        if (isDismissing) {
            return
        }

        // The view shrinks from full size to a tenth around a point at the screen width minus the
        // x10 dimension and half the screen height; on a 1080x1920 screen that is (1080 - x10,
        // 960), near the right edge at mid-height.
        val pivotY: Int = context.getResources().getDisplayMetrics().heightPixels / 2
        val pivotX =
            (context.getResources().getDisplayMetrics().widthPixels.toFloat() - context.getResources()
                .getDimension(com.lzy.imagepicker.R.dimen.x10))

        val scaleAnnimation =
            ScaleAnimation(
                1.0f,
                0.1f,
                1.0f,
                0.1f,
                pivotX,
                pivotY.toFloat()
            )

        scaleAnnimation.setDuration(1000);
        scaleAnnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                isDismissing = true
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The dialog only really closes here, after the animation; clearing the flag
                // afterwards lets later dismiss calls animate again.
                dismissWithoutAnimation()
                isDismissing = false
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        mview.startAnimation(scaleAnnimation)


    }

    /**
     * Closes at once through the base dismiss, skipping the animation in the override above.
     */
    fun dismissWithoutAnimation() {
        super.dismiss()
    }

    override fun onStart() {
        super.onStart()
        var decorView = window.decorView;

        // Hides the status and navigation bars and lays content out beneath them; sticky immersive
        // mode lets a swipe show the bars for a short time without dropping these flags.
        var uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.systemUiVisibility = uiOptions;
    }

    override fun setDialogView(): View? {

        mview = (LayoutInflater.from(context)
            .inflate(R.layout.dialog_video_luckydraw, null))

        // Uses the same pivot as dismiss, so the dialog grows from the point it later shrinks back
        // to.
        val pivotY: Int = context.getResources().getDisplayMetrics().heightPixels / 2
        LGUtil.v("screenHeight" + pivotY)
        val pivotX =
            (context.getResources().getDisplayMetrics().widthPixels.toFloat() - context.getResources()
                .getDimension(com.lzy.imagepicker.R.dimen.x10))
        var scaleAnnomation =
            ScaleAnimation(
                0.1f,
                1.0f,
                0.1f,
                1.0f,
                pivotX,
                pivotY.toFloat()
            )   //注意，根据动画的方式指定X，Y轴，即  宽(默认)左上角为（0,0） 高(默认)左上角为（0,0）
        scaleAnnomation.setDuration(1000) //设置动画时长
        mview.startAnimation(scaleAnnomation) //开始动画
        return mview
    }


    /**
     * Created without a looper, so it posts to the thread that builds the dialog, and every
     * countdown tick runs there.
     */
    private var mHandler = Handler()
    var nowtime = 0
    private fun setTimeText() {
        // A positive stored time starts ticking right away. Otherwise the time is formatted once
        // and shown in parentheses, which the ticking path leaves out.
        nowtime = SpUtils.getLDTime()
        if (nowtime > 0) {
            mHandler.postDelayed(countDown, 0)
        } else {
            val timeText = TimeUtil.getFmTimes(nowtime)
            var tv_time: TextView = this.findViewById(R.id.tv_time)
            tv_time.text = "($timeText)"
        }
    }

    private val countDown = object : Runnable {
        override fun run() {

            // Rereads the stored time on each tick instead of counting nowtime down, so the
            // display follows whatever SpUtils holds; this Runnable never changes that value.
            nowtime = SpUtils.getLDTime()
            val timeText = TimeUtil.getFmTimes(nowtime)
            var tv_time: TextView = this@LiveLuckyDrawDialog.findViewById(R.id.tv_time)
            tv_time.text = "$timeText"
            // Reschedules itself every 1000 ms while time remains; at zero or below it closes the
            // dialog with the shrink animation.
            if (nowtime > 0) {
                mHandler.postDelayed(this, 1 * 1000L)//每隔1000ms执行一次
            } else {
                dismiss()
            }
        }
    }

}
