/*
 * Turns the winner list of a lottery into the state of LivePlayActivity's lucky panel. It rebuilds
 * the activity's infos list of winner names, decides from the stored user ID whether the current
 * user won, and sets the panel, the action button's text, tag, background and click, and the
 * answer views. The button tags "3", "4" and "6" are the contract the activity reads later, and
 * its ldbean supplies the award type and the address data.
 */
package com.cylavia.module.player.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.model.PublicBean
import com.cylavia.module.player.bean.LuckyUserBean

/**
 * Handles the winner list asked for after a joined lottery ends; the untyped result is cast to a
 * list of lucky users.
 */
class LivePlayLuckyWinnersCallback(
        livePlayHandler: LivePlayHandler,
        private val livePlayActivity: LivePlayActivity
) :
        LoaderNetCallBacks<Any?>(livePlayHandler, false) {
    /**
     * The base hands over the parsed body untyped. It is cast and passed to the typed overload,
     * which does all the work.
     */
    override fun onResult(response: Any?) {
        onResult(response as PublicBean<List<LuckyUserBean>>)
    }

    fun onResult(response: PublicBean<List<LuckyUserBean>>) {
        LGUtil.v("onResult")
        if (response.success) {
            // An empty list or a failed response changes no views, so the panel keeps its state
            // from before.
            if (response.entity.isNotEmpty()) {
                // The winner names are rebuilt from scratch each time; the current user is matched
                // by user id, not by name.
                livePlayActivity.infos.clear()
                // isResult turns true if any entry's user ID equals the stored one. An ID that
                // appears more than once changes nothing.
                var isResult = false
                for (luckyUserBean in response.entity) {
                    if (luckyUserBean.fkUserUser == SpUtils.getUserId()) {
                        isResult = true
                    }
                    // Every winner's name is added in server order, the current user's included.
                    livePlayActivity.infos.add(luckyUserBean.fkUserUserName)
                }
                if (isResult) {
                    // Award type 1 needs a delivery address (tag "3", which blocks closing the
                    // panel); other types show the award notes (tag "6").
                    if (livePlayActivity.ldbean!!.lotteryMainRecordAwardType == 1) {
                        livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).text =
                                "中奖了，填写地址"
                        livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "3"
                    } else {
                        livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).text = "查看中奖说明"
                        livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "6"
                    }
                    livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go)
                            .setOnClickListener {
                                // Both winner cases open the same address screen on tap; ldbean is
                                // checked again because the click may come later.
                                if (livePlayActivity.ldbean != null) livePlayActivity.refreshAddressData(
                                        livePlayActivity.ldbean!!,
                                        false
                                )
                            }
                    // A win always ends with the button_lucky_y background, in both award cases.
                    livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go)
                            .background = livePlayActivity.resources.getDrawable(R.mipmap.button_lucky_y)
                    // Hides, then shows, the lucky panel after the keyboard is hidden, so a win
                    // always ends with the panel on screen and the answer views hidden.
                    if (livePlayActivity.findViewById<NestedScrollView>(R.id.lucky_rela).visibility == View.VISIBLE) {
                        livePlayActivity.findViewById<NestedScrollView>(R.id.lucky_rela).visibility = View.GONE
                    }
                    livePlayActivity.hideInput()
                    livePlayActivity.findViewById<NestedScrollView>(R.id.lucky_rela).visibility = View.VISIBLE
                    // Both answer containers are hidden and the winner list label is shown, in
                    // that fixed order after the panel appears.
                    livePlayActivity.findViewById<RelativeLayout>(R.id.lin_dati).visibility = View.GONE
                    livePlayActivity.findViewById<FrameLayout>(R.id.dati_frame).visibility = View.GONE
                    livePlayActivity.findViewById<TextView>(R.id.text_mingdan).visibility = View.VISIBLE
                } else {
                    // Not among the winners: tag "4" greys the button out, and closing the panel
                    // then ends the lottery.
                    if (livePlayActivity.findViewById<NestedScrollView>(R.id.lucky_rela).visibility == View.GONE) {
                        // The panel is made visible only if it was gone; a panel that is already
                        // showing is left as it is.
                        livePlayActivity.findViewById<NestedScrollView>(R.id.lucky_rela).visibility = View.VISIBLE
                    }
                    livePlayActivity.findViewById<TextView>(R.id.text_mingdan).visibility = View.VISIBLE
                    livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).text = "很遗憾，~您未中奖"
                    livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go)
                            .background = livePlayActivity.resources.getDrawable(R.drawable.gray_cornor_bg_3)
                    livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go)
                            .setTextColor(livePlayActivity.resources.getColor(R.color.plan_grey))
                    livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "4"
                    // Clearing isHasLiwu and hiding the lottery entry row end the lottery state on
                    // the activity for a user who did not win.
                    livePlayActivity.isHasLiwu = false
                    livePlayActivity.findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                }
            }
        }
    }

    override fun onError(response: Response<Any?>?) {
        super.onError(response)
        // The log runs after the base error handling and stays safe on a null response.
        LGUtil.v("response" + response?.exception?.stackTrace)
    }
}
