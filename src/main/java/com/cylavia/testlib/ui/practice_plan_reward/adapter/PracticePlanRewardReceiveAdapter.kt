/*
 * A RecyclerView adapter that renders one row per claimed reward record. Each bind looks up the
 * row's views by id and fills in time, name and image. It then picks the status icon, the action
 * button's image and its click action from receiveStatus, prizeType, handleStatus, sendState and
 * billCode. A remark button appears only when remarks has text. Most actions open a
 * CustomWuXiaTipDialog whose button just dismisses it. The exceptions are the claim button, which
 * opens a web page, and the logistics button, which pushes a logistics fragment when a bill code
 * exists.
 */
package com.cylavia.testlib.ui.practice_plan_reward.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.RewardListBean
import com.cylavia.testlib.ui.dialog.CustomWuXiaTipDialog
import com.cylavia.testlib.ui.practice_plan_reward.PracticePlanRewardDelegate
import com.cylavia.testlib.ui.practice_web.PracticeWebDelegate
import com.cylavia.testlib.ui.reward_logistics.RewardLogisticsDelegate
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.PracticePlanTextView
import me.yokeyword.fragmentation.SupportActivity

class PracticePlanRewardReceiveAdapter(context: Context) : BaseRecyclerViewAdapter<RewardListBean.ReceivePrizeListBean,
        PracticePlanRewardReceiveAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_practice_plan_reward_receive_history, parent, false)
        return ViewHolder(view)
    }

    /**
     * Rows are recycled, so every branch sets both the background and the click listener of
     * iv_get_btn, and the remark button's visibility is set either way. That keeps a previous
     * row's state from leaking into this one.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        // The placeholder is written back into the item itself, so later binds of the same record
        // see the placeholder instead of a blank value.
        if (item.receiveDate.isNullOrBlank()) {
            item.receiveDate = "神秘时间"
        }
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = item.receiveDate
        if (item.giftName.isNullOrBlank()) {
            item.giftName = "神秘奖品"
        }
        holder.itemView.findViewById<PracticePlanTextView>(R.id.tv_title).text = item.giftName
        // A URL containing "http" anywhere is loaded as is. Anything else is treated as a path and
        // appended to a fixed host prefix, so "/img/a.png" becomes that host followed by
        // "/img/a.png". A null URL loads an empty string, and the error placeholder image is shown
        // instead.
        val request = Glide.with(mContext)
                .load(item.giftImageUrl?.let {
                    if (Regex("http").containsMatchIn(it)) {
                        //包含该字符串
                        item.giftImageUrl
                    } else {
                        "https://static.exam-prep.example${item.giftImageUrl}"
                    }
                } ?: "")
                .dontAnimate()
                .error(R.mipmap.place_holder)
        request.into(holder.itemView.findViewById<ImageView>(R.id.iv_reward_image))
        // Only receiveStatus 1 counts as unclaimed. Any other value, including null, takes the
        // claimed branch.
        if (item.receiveStatus == 1) {
            //未领取
            holder.itemView.findViewById<ImageView>(R.id.iv_get_state).setBackgroundResource(R.mipmap.practice_reward_receive_item_icon_not_get)
            holder.itemView.findViewById<ImageView>(R.id.iv_get_btn).setBackgroundResource(R.mipmap.practice_reward_receive_item_btn_get)
            // The web page address embeds the user id from SpUtils.getUserId() as a path segment.
            holder.itemView.findViewById<ImageView>(R.id.iv_get_btn).setOnClickListener {
                //领取
                PracticeWebDelegate.startAction(mContext, "https://www.exam-prep.example/H5/index.html#/lotteryRecords/${SpUtils.getUserId()}/2")
            }
        } else {
            //已领取
            holder.itemView.findViewById<ImageView>(R.id.iv_get_state).setBackgroundResource(R.mipmap.practice_reward_receive_item_icon_get)
            // prizeType 1 is checked first, so for those records sendState and billCode are
            // ignored. All other prize types are handled by their shipping state.
            when {
                item.prizeType == 1 -> when {
                    // Only handleStatus 1 shows the not-handled button and message. Any other
                    // value, null included, is treated as handled.
                    item.handleStatus == 1 -> {
                        //虚拟奖励未处理
                        holder.itemView.findViewById<ImageView>(R.id.iv_get_btn).setBackgroundResource(R.mipmap.practice_reward_receive_item_btn_not_deal)
                        holder.itemView.findViewById<ImageView>(R.id.iv_get_btn).setOnClickListener {
                            val dialog = CustomWuXiaTipDialog(mContext, "尚未处理，请耐心等待")
                            dialog.setOnBtnClickListener(object : CustomWuXiaTipDialog.OnBtnClickListener {
                                override fun onSubmitClick() {
                                    dialog.dismiss()
                                }
                            })
                            dialog.show()
                        }
                    }
                    else -> {
                        //虚拟奖励已处理
                        holder.itemView.findViewById<ImageView>(R.id.iv_get_btn).setBackgroundResource(R.mipmap.practice_reward_receive_item_btn_deal)
                        holder.itemView.findViewById<ImageView>(R.id.iv_get_btn).setOnClickListener {
                            val dialog = CustomWuXiaTipDialog(mContext, "已经处理，请注意查收")
                            dialog.setOnBtnClickListener(object : CustomWuXiaTipDialog.OnBtnClickListener {
                                override fun onSubmitClick() {
                                    dialog.dismiss()
                                }
                            })
                            dialog.show()
                        }
                    }
                }
                // sendState 1 means not yet shipped. Any other value falls through to the
                // view-logistics branch.
                item.sendState == 1 -> {
                    //未发货
                    holder.itemView.findViewById<ImageView>(R.id.iv_get_btn).setBackgroundResource(R.mipmap.practice_reward_receive_item_btn_waitting_logistics)
                    holder.itemView.findViewById<ImageView>(R.id.iv_get_btn).setOnClickListener {
                        //发货
                        val dialog = CustomWuXiaTipDialog(mContext, "尚未发货，请耐心等待")
                        dialog.setOnBtnClickListener(object : CustomWuXiaTipDialog.OnBtnClickListener {
                            override fun onSubmitClick() {
                                dialog.dismiss()
                            }
                        })
                        dialog.show()
                    }
                }
                else -> {
                    //收货
                    holder.itemView.findViewById<ImageView>(R.id.iv_get_btn).setBackgroundResource(R.mipmap.practice_reward_receive_item_btn_view_logistics)
                    holder.itemView.findViewById<ImageView>(R.id.iv_get_btn).setOnClickListener {
                        //物流
                        if (item.billCode.isNullOrBlank()) {
                            val dialog = CustomWuXiaTipDialog(mContext, "暂无物流单号，请耐心等待")
                            dialog.setOnBtnClickListener(object : CustomWuXiaTipDialog.OnBtnClickListener {
                                override fun onSubmitClick() {
                                    dialog.dismiss()
                                }
                            })
                            dialog.show()
                        } else {
                            (mContext as SupportActivity?)?.findFragment(PracticePlanRewardDelegate::class.java)?.start(RewardLogisticsDelegate.newInstance(item.billCode!!))
                        }
                    }
                }
            }
        }
        // A null or blank remarks hides the button entirely, so no click can open an empty dialog.
        if (item.remarks.isNullOrBlank()) {
            holder.itemView.findViewById<PracticePlanTextView>(R.id.iv_remark_btn).visibility = View.GONE
        } else {
            holder.itemView.findViewById<PracticePlanTextView>(R.id.iv_remark_btn).visibility = View.VISIBLE
            holder.itemView.findViewById<PracticePlanTextView>(R.id.iv_remark_btn).setOnClickListener {
                // The dialog shows the record's remarks text, which was checked as non-blank when
                // the listener was attached.
                val dialog = CustomWuXiaTipDialog(mContext, item.remarks)
                dialog.setOnBtnClickListener(object : CustomWuXiaTipDialog.OnBtnClickListener {
                    override fun onSubmitClick() {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
        }
    }

    /**
     * The holder caches no views, so onBindViewHolder looks each view up again with findViewById
     * on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
