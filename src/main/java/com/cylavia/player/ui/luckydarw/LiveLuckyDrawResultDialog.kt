/*
 * Shows the result of the lucky draw in ldbean by fetching its winner list as soon as the window
 * is set up. Winner names fill a two-column grid, and the dialog shows the win images or the lose
 * images depending on whether the stored user id is among the winners. A winner gets a
 * non-cancelable dialog whose button closes it and opens LiveLuckyDrawInsDialog for the same draw.
 * With more than two names, a background thread sends positions to a main-thread handler that
 * smooth-scrolls the grid, until dismiss sets stopThread.
 */
package com.cylavia.player.ui.luckydarw

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.model.PublicBean
import com.cylavia.module.player.adapter.LuckyDrawResultListAdapter
import com.cylavia.module.player.bean.LuckyDrawListBean
import com.cylavia.module.player.bean.LuckyUserBean
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.dialog.CustomBaseDialog
import com.cylavia.utils.SpUtils

class LiveLuckyDrawResultDialog(
    context: Context,
    var ldbean: LuckyDrawListBean.LuckyDrawBean
) : CustomBaseDialog(context) {
    override fun initWindow(windowManager: WindowManager, window: Window) {
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        getDrawResultInfo()
    }

    override fun setDialogCancelable(): Boolean {
        return true
    }

    private fun getDrawResultInfo() {

        var tv_title = findViewById<TextView>(R.id.tv_title)
        // The title is set before the request, so it shows even if the request fails.
        tv_title.text = ldbean.lotteryMainRecordPrizeName
        OkGo.post<PublicBean<List<LuckyUserBean>>>(Address.GET_LUCKYDRAWLIST)
            .params("lotteryMainRecordId", ldbean.id)
            .tag(this)
            .execute(object :
                LoaderNetCallBacks<PublicBean<List<LuckyUserBean>>>(this, false) {
                override fun onResult(result: PublicBean<List<LuckyUserBean>>) {
                    LGUtil.v("onResult")
                    if (result.success) {
                        // An empty winner list leaves the grid, images and button as the layout
                        // defines them.
                        if (result.entity.isNotEmpty()) {
                            var isWinner = false
                            var luckys = ArrayList<String>()
                            for (luck in result.entity) {
                                // Any winner whose fkUserUser equals the stored user id makes this
                                // user a winner; every name is still collected for the grid.
                                if (luck.fkUserUser == SpUtils.getUserId()) {
                                    isWinner = true
                                }
                                luckys.add(luck.fkUserUserName)
                            }
                            initluckylist(luckys)
                            if (isWinner) {
                                //中奖了
                                drawsuccess()
                            } else {
                                drawfail()
                            }
                        }
                    }
                }

                override fun onError(response: Response<PublicBean<List<LuckyUserBean>>>?) {
                    super.onError(response)
                    LGUtil.v("response" + response?.exception?.stackTrace)
                }
            })
    }

    override fun setDialogView(): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.dialog_video_luckydraw_result, null)
    }

    private fun initluckylist(infos: ArrayList<String>) {
        // Two columns put two names in each row, which is why the auto-scroll below moves in steps
        // of two.
        findViewById<RecyclerView>(R.id.recycler_luckydraw_result).layoutManager =
            GridLayoutManager(context, 2)

        var adapter = LuckyDrawResultListAdapter()
        adapter.setNewData(infos)
        findViewById<RecyclerView>(R.id.recycler_luckydraw_result).adapter = adapter

        doAutoScoll(infos.size)
    }

    /**
     * Set by dismiss and read by the scroll thread; it is the only thing that stops that thread.
     */
    var stopThread = false

    private val mHandler = object : Handler() {
        // The message's what field carries the target position, and the scroll runs on the
        // handler's thread rather than the background thread.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // 这些都是在UI线程里面操作的。
            if (msg != null) {
                findViewById<RecyclerView>(R.id.recycler_luckydraw_result).smoothScrollToPosition(
                    msg.what
                )
            }
        }
    }

    private fun doAutoScoll(len: Int) {
        // Two or fewer names fit in one row, so no scrolling thread starts.
        if (len > 2) {
            // 滚动
            object : Thread() {
                override fun run() {
                    var mIndex = 2
                    while (mIndex < len && !stopThread) {
                        mIndex += 2
                        sleep(1500)
                        // Checks again after the 1.5 s sleep, so a dismiss during the wait sends
                        // no further scroll.
                        if (stopThread) {
                            return
                        }
                        mHandler.sendEmptyMessage(mIndex)
                        // Trace with len 5: it sends 4, resets to 0, then sends 2, then 4 again,
                        // and keeps cycling. With len 3 it sends 4 once and the loop ends because
                        // 4 is not below 3.
                        if (mIndex == len - 1 || mIndex == len - 2) {
                            mIndex = 0
                        }
                    }
                }
            }.start()
        }
    }

    override fun dismiss() {
        // Set before closing, so a running scroll thread exits after its current sleep.
        stopThread = true

        super.dismiss()
    }

    //中奖了
    private fun drawsuccess() {
        // Back presses and outside taps no longer close a winner's dialog; button_go is the way
        // forward.
        setCancelable(false)

        findViewById<ImageView>(R.id.img_yes_top).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_yes_txt).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_no_txt).visibility = View.GONE
        findViewById<ImageView>(R.id.img_no_top).visibility = View.GONE
        findViewById<TextView>(R.id.button_go).visibility = View.VISIBLE
        findViewById<TextView>(R.id.button_go).setOnClickListener {

            // Closes this dialog first, which also stops the scroll thread, then opens the next
            // dialog for the same draw.
            this.dismiss()
            LiveLuckyDrawInsDialog(context,  ldbean).show()
        }
    }

    //没中奖
    private fun drawfail() {
        // A loser sees the lose images with no button, and the dialog stays cancelable.
        findViewById<ImageView>(R.id.img_yes_top).visibility = View.GONE
        findViewById<ImageView>(R.id.img_yes_txt).visibility = View.GONE

        findViewById<ImageView>(R.id.img_no_txt).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_no_top).visibility = View.VISIBLE
        findViewById<TextView>(R.id.button_go).visibility = View.GONE
    }
}
