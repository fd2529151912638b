/*
 * Shows shipping progress for one logistics code. newInstance stores the code under "code", and
 * initData reads it, builds the presenter and starts the query at once. The presenter hands the
 * returned list to initLogistics. initView only sets up the back button and a vertical
 * LinearLayoutManager, so the list stays empty until a result arrives.
 */
package com.cylavia.testlib.ui.reward_logistics

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.LogisticsBean
import com.cylavia.testlib.ui.reward_logistics.adapter.LogisticsAdapter

/**
 * @Desc 物流信息界面
 */
class RewardLogisticsDelegate : BaseDelegate() {

    private var mLogisticsCode: String = ""
    private lateinit var mPresenter: RewardLogisticsPresenter

    companion object {
        fun newInstance(logisticCode: String): RewardLogisticsDelegate {
            val delegate = RewardLogisticsDelegate()
            val bundle = Bundle()
            bundle.putString("code", logisticCode)
            delegate.arguments = bundle
            return delegate
        }
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        val rvLogistics = contentView.findViewById<RecyclerView>(R.id.rv_logistics)
        rvLogistics.layoutManager = LinearLayoutManager(context)
    }

    override fun initData() {
        // A missing code becomes an empty string, which is still sent as the query.
        mLogisticsCode = arguments?.getString("code") ?: ""
        mPresenter = RewardLogisticsPresenter(this)
        mPresenter.getLogisticsData(mLogisticsCode)
    }

    override fun setContentView(): Any? {
        return R.layout.delegate_reward_logistics
    }

    /**
     * The status line shows the first entry's scanType, or the no-logistics text when the list is
     * empty. A fresh LogisticsAdapter is built on every call, and contentView must already be
     * inflated.
     */
    fun initLogistics(result: List<LogisticsBean>) {
        if (result.isEmpty()) {
            contentView.findViewById<TextView>(R.id.tv_logistics_status).text = "暂无物流"
        } else {
            contentView.findViewById<TextView>(R.id.tv_logistics_status).text = result[0].scanType
        }
        contentView.findViewById<TextView>(R.id.tv_logistics_code).text = mLogisticsCode
        val adapter = LogisticsAdapter(context)
        adapter.setData(result)
        contentView.findViewById<RecyclerView>(R.id.rv_logistics).adapter = adapter
    }
}
