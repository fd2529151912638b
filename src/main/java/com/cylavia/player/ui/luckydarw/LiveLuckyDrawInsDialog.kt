/*
 * Shows a prize dialog for one lucky-draw record and, when lotteryMainRecordAwardType is 1,
 * collects a delivery address and submits it to the server. The address buttons open a chooser
 * whose result comes back as an EventBus event; onEvent fills the address rows and unlocks
 * submission. The dialog registers with EventBus when its window is set up and unregisters in
 * dismiss. Any other award type only shows the note and closes on the main button.
 */
package com.cylavia.player.ui.luckydarw

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.dialog.CustomBaseDialog
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.PublicBean
import com.cylavia.module.adress.activity.LocationChooseActivity_Dialog
import com.cylavia.module.player.bean.AdressMessageEvent
import com.cylavia.module.player.bean.LuckyDrawListBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveLuckyDrawInsDialog(context: Context, var ldbean: LuckyDrawListBean.LuckyDrawBean) :CustomBaseDialog(context) {
    var addressInter: OnDialogAddressListener? = null
    /**
     * Stays 0 until onEvent stores the id of the chosen address.
     */
    private var addressid: Int = 0
    var setaddress: Boolean = false
    override fun setDialogView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_video_luckydraw_ins, null)
    }

    override fun setDialogCancelable(): Boolean {
        return true
    }

    override fun initWindow(windowManager: WindowManager, window: Window) {
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        setCancelable(false)
        LGUtil.v("---"+ldbean+".lotteryMainRecordAwardType")
        // Type 1 starts with the set-address prompt visible and the address details hidden;
        // onEvent swaps them once an address is chosen.
        if (ldbean.lotteryMainRecordAwardType== 1){
            findViewById<FrameLayout>(R.id.frame_1).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.lin_1).visibility=View.GONE
            findViewById<TextView>(R.id.tv_setaddress).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.lin_2).visibility=View.GONE

            findViewById<TextView>(R.id.tv_rechoose).setOnClickListener {
                // Both chooser entry points pass 1, and the choice comes back as an
                // AdressMessageEvent rather than as a return value.
                LocationChooseActivity_Dialog.startAction(context, 1)
            }
            findViewById<Button>(R.id.button_go).text="确认提交"
            findViewById<TextView>(R.id.tv_setaddress).setOnClickListener {
                LocationChooseActivity_Dialog.startAction(context, 1)
            }
            findViewById<Button>(R.id.button_go).setOnClickListener {
                // With no address chosen, no request is sent and only a prompt toast appears, so
                // the posted addressId always comes from an event and never from the initial 0.
                if (setaddress){
                    OkGo.post<PublicBean<String>>(Address.SUBMIT_LUCKYDRAWADRESS)
                        .params("lotteryMainRecordId",ldbean.id)
                        .params("userId",SpUtils.getUserId())
                        .params("addressId",addressid)
                        .tag(this)
                        .execute(object :LoaderNetCallBacks<PublicBean<String>>(this,false){
                            override fun onResult(result: PublicBean<String>) {
                                // A failed business result keeps the dialog open and shows the
                                // server's message; only success notifies the listener and
                                // dismisses.
                                if (result.success){
                                    ToastUtils.showToast("提交成功！")
                                    addressInter?.onSubmitAddressSuccess()
                                    dismiss()
                                }else{
                                    ToastUtils.showToast(result.message)
                                }
                            }

                            override fun onError(response: Response<PublicBean<String>>?) {
                                // Base handling runs first, then the failure toast. The dialog
                                // stays open so the user can retry.
                                super.onError(response)
                                ToastUtils.showToast("提交失败！")
                            }
                        })
                }else{
                    ToastUtils.showToast("请先填写收货地址！")
                }
            }
        }else{
            findViewById<FrameLayout>(R.id.frame_1).visibility=View.GONE
            findViewById<LinearLayout>(R.id.lin_1).visibility=View.GONE
            findViewById<Button>(R.id.button_go).setOnClickListener {
                this.dismiss()
                // Requires addAddressLintener to have been called beforehand, because the non-null
                // assertion throws after the dialog has already closed.
                addressInter!!.onSubmitAddressSuccess()
            }
        }
        //注册订阅者
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tv_subtitle).setText(ldbean.lotteryMainRecordAwardNote)
    }
    override fun dismiss() {
        super.dismiss()
        // Every dismiss path, including a successful submit, unregisters here, so a closed dialog
        // gets no more address events.
        EventBus.getDefault().unregister(this)
    }
    //订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AdressMessageEvent){
        //收到信息，让本地地址数据显示出来
        findViewById<LinearLayout>(R.id.lin_1).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tv_setaddress).visibility=View.GONE
        findViewById<LinearLayout>(R.id.lin_2).visibility=View.VISIBLE

        // Shows the chosen address and arms submission in the type-1 flow. Province, city and
        // street are joined with no separators.
        findViewById<TextView>(R.id.tv_phone).setText(event.message.receiver+" ("+event.message.mobile+")")
        var addressText=event.message.provinceStr+event.message.cityStr+event.message.address
        findViewById<TextView>(R.id.tv_con).setText(addressText)
        addressid=event.message.id
        setaddress=true
    }
    fun addAddressLintener(listener: OnDialogAddressListener) {
        this.addressInter = listener
    }
    interface OnDialogAddressListener {
        fun onCheckExplain()
        fun onSubmitAddressSuccess()
    }
}
