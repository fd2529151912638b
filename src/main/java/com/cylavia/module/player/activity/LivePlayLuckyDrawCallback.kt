/*
 * Handles the server reply to a request to join a draw and updates the tv_lucky_gift_go button to
 * match. On success it greys the button, stores the joined flag for the item's id and sets the tag
 * to "2". It also sends a chat message, clears the chat input and hides the draw panel. On a
 * rejected result or a request error, it restores the join button style and sets the tag to "1".
 * The tag is the same field that LivePlayHandler inspects when the countdown ends.
 */
package com.cylavia.module.player.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.PublicBean
import com.cylavia.module.player.bean.LuckyDrawListBean

class LivePlayLuckyDrawCallback(
    private val livePlayActivity: LivePlayActivity,
    private val item: LuckyDrawListBean.LuckyDrawBean
) : LoaderNetCallBacks<PublicBean<String>>(livePlayActivity, false) {
    override fun onResult(result: PublicBean<String>) {
        if (result.success) {
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).text = "已参与"
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go)
                .setTextColor(livePlayActivity.resources.getColor(R.color.plan_grey))
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go)
                .setBackground(livePlayActivity.resources.getDrawable(R.drawable.gray_cornor_bg_3))
            ToastUtils.showLongToast("参与成功！")
            // LivePlayHandler reads this flag at countdown end to decide whether to fetch the
            // winners.
            SpUtils.putLDJoin(item.id, true)
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "2"
            // chatVM must be non-null by now, because !! throws otherwise.
            livePlayActivity.chatVM!!.sendMessage("大展鸿图")
            livePlayActivity.findViewById<EditText>(R.id.et_chat_input).setText("")
            livePlayActivity.hideInput()
            livePlayActivity.findViewById<NestedScrollView>(R.id.lucky_rela).visibility = View.GONE
        } else {
            // A rejected join (success false) shows the server message and restores the join
            // button so the user can retry.
            ToastUtils.showToast(result.message)
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).text = "点击参与"
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "1"
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go)
                .setBackground(livePlayActivity.resources.getDrawable(R.mipmap.button_lucky_y))
            livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go)
                .setTextColor(livePlayActivity.resources.getColor(R.color.choujiang_txt_color))
        }
    }

    /**
     * Request failures arrive here instead of onResult; the text becomes a retry prompt and the
     * tag is reset to "1", as in the rejected case.
     */
    override fun onError(response: Response<PublicBean<String>>?) {
        ToastUtils.showToast("参与抽奖失败！")
        livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).text = "参与抽奖失败！,重新参与"
        livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go)
            .setBackground(livePlayActivity.resources.getDrawable(R.mipmap.button_lucky_y))
        livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go)
            .setTextColor(livePlayActivity.resources.getColor(R.color.choujiang_txt_color))
        livePlayActivity.findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "1"
    }
}
