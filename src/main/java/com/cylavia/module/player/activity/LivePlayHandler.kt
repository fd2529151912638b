/*
 * Drives the lucky-draw countdown on the live play screen. Each message's what field carries the
 * remaining time, which TimeUtil formats into three text slots, while what == -100 marks the end
 * of the countdown. When the countdown ends, the handler zeroes the display and installs a close
 * handler whose behaviour depends on the string tag of tv_lucky_gift_go. It then refreshes the
 * draw view and the course fragment and, if SpUtils records that the user joined this draw,
 * requests the winner list. The handler reads and writes state held on LivePlayActivity, such as
 * ldbean and isHasLiwu.
 */
package com.cylavia.module.player.activity

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.lzy.okgo.OkGo
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.utils.TimeUtil

class LivePlayHandler(private val livePlayActivity: LivePlayActivity) : Handler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // -100 is the end signal; any other value is treated as a remaining-time count.
        if (msg.what == -100) {
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_time0).text = "00"
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_time1).text = "00"
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_time2).text = "00"
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_time_before).visibility = View.VISIBLE

            // Tag "3" blocks closing and shows a toast; tags "4" and "6" also hide lin_luckydraw
            // and call lotteryEnd after the panel is hidden.
            livePlayActivity.findViewById<ImageView>(R.id.lucky_info_close).setOnClickListener listener@{
                if (livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).tag == "3") {
                    ToastUtils.showToast("中奖了,请先填写地址")
                    return@listener
                }
                livePlayActivity.findViewById<NestedScrollView>(R.id.lucky_rela).visibility = View.GONE
                if (livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).tag == "4" || livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).tag == "6") {
                    livePlayActivity.findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                    livePlayActivity.lotteryEnd()
                }
            }
            // ldbean is dereferenced with !! here, so it must be set before the -100 message is
            // sent.
            livePlayActivity.initLuckyView(livePlayActivity.ldbean!!)
            livePlayActivity.mCourseKpointFragment.refresh()
            if (livePlayActivity.ldbean != null) {
                // The joined flag is read here and cleared just after the request, so the winner
                // list is fetched once per join for a given draw id.
                if (SpUtils.getLDJoin(livePlayActivity.ldbean!!.id)) {
                    // The request is tagged with this handler, so OkGo can cancel it by that tag.
                    OkGo.post<Any?>(Address.GET_LUCKYDRAWLIST)
                            .params("lotteryMainRecordId", livePlayActivity.ldbean!!.id)
                            .tag(this)
                            .execute(LivePlayLuckyWinnersCallback(this, livePlayActivity))
                    SpUtils.putLDJoin(livePlayActivity.ldbean!!.id, false)
                } else {
                    // A user who did not join gets the panel hidden and lotteryEnd called
                    // directly.
                    livePlayActivity.findViewById<NestedScrollView>(R.id.lucky_rela).visibility = View.GONE
                    livePlayActivity.lotteryEnd()
                    livePlayActivity.findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                }
            }
            livePlayActivity.isHasLiwu = false
            // lin_luckydraw is hidden on every end path, including after the winner request is
            // sent.
            livePlayActivity.findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
        } else {
            // The result is dereferenced with !! and indexed 0 to 2, so getFmTimesList must return
            // a non-null list of at least three strings.
            val fmTimesList = TimeUtil.getFmTimesList((msg.what))
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_time0).text = fmTimesList!![0]
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_time1).text = fmTimesList[1]
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_time2).text = fmTimesList[2]
        }
    }
}
