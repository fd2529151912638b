/*
 * Binds each prize record into one history row. It fills in the time, title and image, then uses
 * receiveStatus, prizeType, handleStatus and sendState to pick the state icon, the button image
 * and the button's click action. Unclaimed prizes open a claim web page. Claimed prizes show a tip
 * dialog or, for shipped items with a tracking number, push the logistics screen onto the
 * PracticePlanRewardDelegate fragment in the hosting activity.
 */
package com.pritanex.ui.practice_plan_reward.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cylavia.model.RewardListBean
import com.pritanex.ui.dialog.CustomWuXiaTipDialog
import com.pritanex.ui.practice_plan_reward.PracticePlanRewardDelegate
import com.pritanex.ui.practice_web.PracticeWebDelegate
import com.pritanex.ui.reward_logistics.RewardLogisticsDelegate
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import kotlinx.android.synthetic.main.item_practice_plan_reward_receive_history.view.*

import me.yokeyword.fragmentation.SupportActivity

/**
 * 领奖
 */
class PracticePlanRewardReceiveAdapter(context: Context) :
    BaseRecyclerViewAdapter<RewardListBean.ReceivePrizeListBean, PracticePlanRewardReceiveAdapter.ViewHolder>(context) {


    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; parent is
     * passed only so its layout params are resolved.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(mContext).inflate(R.layout.item_practice_plan_reward_receive_history, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Every path below sets both the background and the click listener of iv_get_btn, because
     * holders are recycled and a listener left from a previous item would otherwise fire for this
     * one.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(getData(position)) {
            // The placeholder is assigned into the bean, not just the view, so later binds of the
            // same item already see a non-blank value.
            if (receiveDate.isNullOrBlank()) receiveDate = "神秘时间"
            holder.itemView.tv_time.text = receiveDate

            if (giftName.isNullOrBlank()) giftName = "神秘奖品"
            holder.itemView.tv_title.text = giftName

            // Stays empty when giftImageUrl is null. A value containing http anywhere, such as a
            // full https address, is used as is, while a relative path like /img/a.png is appended
            // to a fixed static host.
            var url = ""
            if (giftImageUrl != null) {
                url =
                    if (giftImageUrl!!.contains("http".toRegex())) giftImageUrl!! else "https://static.learnsite.example${giftImageUrl}"
            }

            Glide.with(mContext)
                .load(url)
                .dontAnimate()
                .error(R.mipmap.place_holder)
                .into(holder.itemView.iv_reward_image)


            // receiveStatus  是否已领取 1 未领取 2已领取

            //未领取 →→ 去领取
            if (receiveStatus == 1) {
                // Only status 1 counts as unclaimed; any other value, null included, falls to the
                // claimed branch.
                holder.itemView.iv_get_state.setBackgroundResource(R.mipmap.practice_reward_receive_item_icon_not_get)
                holder.itemView.iv_get_btn.setBackgroundResource(R.mipmap.practice_reward_receive_item_btn_get)

                //点击去领取
                holder.itemView.iv_get_btn.setOnClickListener {
                    // The claim page's path carries the stored user id and its query carries the
                    // stored user sign, both read at click time.
                    PracticeWebDelegate.startAction(
                        mContext,
                        "https://www.learnsite.example/H5/index.html#/lotteryRecords/${SpUtils.getUserId()}/2?sign=${SpUtils.getUserSign()}"
                    )

                }
            }
            //已领取 → 查看物流、处理状态
            else {
                holder.itemView.iv_get_state.setBackgroundResource(R.mipmap.practice_reward_receive_item_icon_get)

                //请注意查收  处理中 处理完 两个状态
                if (prizeType == 1) {
                    //handleStatus  1未处理 2已处理
                    if (handleStatus == 1) {
                        // For prizeType 1, handleStatus 1 shows the waiting tip and every other
                        // value shows the processed tip; neither opens another screen.
                        holder.itemView.iv_get_btn.setBackgroundResource(R.mipmap.practice_reward_receive_item_btn_not_deal)
                        holder.itemView.iv_get_btn.setOnClickListener {
                            CustomWuXiaTipDialog(mContext, "尚未处理，请耐心等待").apply {
                                setOnBtnClickListener {
                                    dismiss()
                                }
                            }.show()
                        }
                    } else {
                        holder.itemView.iv_get_btn.setBackgroundResource(R.mipmap.practice_reward_receive_item_btn_deal)

                        holder.itemView.iv_get_btn.setOnClickListener {
                            CustomWuXiaTipDialog(mContext, "已经处理，请注意查收").apply {
                                setOnBtnClickListener {
                                    dismiss()
                                }
                            }.show()
                        }
                    }
                }
                //实物  待发货  查看物流
                else {
                    //sendState 是否已发货 1未发货 2已发货
                    if (sendState == 1) {
                        // Any prizeType other than 1 reaches here; sendState 1 means not shipped,
                        // and any other value shows the view-logistics button.
                        holder.itemView.iv_get_btn.setBackgroundResource(R.mipmap.practice_reward_receive_item_btn_waitting_logistics)
                        holder.itemView.iv_get_btn.setOnClickListener {

                            CustomWuXiaTipDialog(mContext, "尚未发货，请耐心等待").apply {
                                setOnBtnClickListener {
                                    dismiss()
                                }
                            }.show()
                        }
                    } else {
                        holder.itemView.iv_get_btn.setBackgroundResource(R.mipmap.practice_reward_receive_item_btn_view_logistics)

                        holder.itemView.iv_get_btn.setOnClickListener {
                            // billCode is read when the button is tapped, not at bind time.
                            if (billCode.isNullOrBlank()) {
                                CustomWuXiaTipDialog(mContext, "暂无物流单号，请耐心等待").apply {
                                    setOnBtnClickListener {
                                        dismiss()
                                    }
                                }.show()
                            } else {
                                // If the activity holds no PracticePlanRewardDelegate fragment,
                                // delegate is null and the tap does nothing.
                                val delegate = (mContext as SupportActivity?)?.findFragment(PracticePlanRewardDelegate::class.java)
                                delegate?.start(RewardLogisticsDelegate.newInstance(billCode))
                            }
                        }
                    }
                }
            }

            //点击备注，打开一个弹窗
            if (remarks.isNullOrBlank()) {
                // Hidden when there are no remarks, so a listener left from a recycled row cannot
                // be tapped.
                holder.itemView.iv_remark_btn.visibility = View.GONE
            } else {
                holder.itemView.iv_remark_btn.visibility = View.VISIBLE
                //备注
                holder.itemView.iv_remark_btn.setOnClickListener {
                    CustomWuXiaTipDialog(mContext, remarks).apply {
                        setOnBtnClickListener {
                            dismiss()
                        }
                    }.show()
                }
            }


        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
