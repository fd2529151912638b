/*
 * Shows shipment tracking for one code: newInstance stores the code under "code", initData reads
 * it and starts the query at once, and the presenter's result arrives in initLogistics, which
 * fills in the status, the code and the list.
 */
package com.pritanex.ui.reward_logistics

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pritanex.bean.LogisticsBean
import com.pritanex.ui.reward_logistics.adapter.LogisticsAdapter
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import kotlinx.android.synthetic.main.delegate_reward_logistics.view.*

/**
 * 悬赏物流查询
 */
class RewardLogisticsDelegate : BaseDelegate() {

    private lateinit var mPresenter: RewardLogisticsPresenter
    private var mLogisticsCode = ""

    override fun setContentView(): Any {
        return R.layout.delegate_reward_logistics
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.iv_back.setOnClickListener {
            pop()
        }
        contentView.rv_logistics.layoutManager = LinearLayoutManager(context)
    }

    override fun initData() {
        // A missing argument leaves an empty code, which is still sent as the query.
        mLogisticsCode = arguments?.getString("code") ?: ""
        mPresenter = RewardLogisticsPresenter(this)
        mPresenter.getLogisticsData(mLogisticsCode)
    }

    /**
     * 显示物流信息
     */
    fun initLogistics(result: List<LogisticsBean>) {
        // 物流状态
        if (result.isEmpty()) contentView.tv_logistics_status.text = "暂无物流"
        else contentView.tv_logistics_status.text = result[0].scanType
        // 物流编号
        contentView.tv_logistics_code.text = mLogisticsCode
        // 物流信息
        val adapter = LogisticsAdapter(context)
        // A new adapter is built for each result, so each call replaces the list rather than
        // adding to it; the status above comes from the first entry, or a fixed no-data message
        // when the list is empty.
        adapter.setData(result)
        contentView.rv_logistics.adapter = adapter
    }

    companion object {
        fun newInstance(logisticCode: String): RewardLogisticsDelegate {
            val delegate = RewardLogisticsDelegate()
            val bundle = Bundle().apply {
                putString("code", logisticCode)
            }
            delegate.arguments = bundle
            return delegate
        }
    }

}
