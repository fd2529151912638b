/*
 * Shows an order's logistics trace: startAction passes the bill code as the "code" extra, initData
 * posts it to the logistics query, and the callback fills the status text, code text and list
 * before marking loading complete. onReload just repeats initData, so each retry sends a new
 * request and builds a fresh adapter.
 */
package com.cylavia.academy

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.adapter.LogisticsAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseNetActivity
import com.cylavia.model.LogisticsBean
import com.cylavia.net.SimpleJsonCallback

class OrderLogisticsActivity : BaseNetActivity() {

    override fun onCreateSuccessView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_order_logistics, null)
    }

    override fun initView() {

        (findViewById<View>(R.id.iv_back) as ImageView).setOnClickListener { finish() }

        val mRvLogistics = findViewById<View>(R.id.rv_logistics) as RecyclerView
        // Only the layout manager is set here; the adapter is attached once the response arrives
        // in initData's callback.
        mRvLogistics.layoutManager = LinearLayoutManager(this)
    }

    public override fun initData() {
        val logisticCode = intent.getStringExtra("code")
        // The code goes out as the "billCode" parameter; it is null if the activity was started
        // without the "code" extra.
        getSimplePostRequest(Address.QUERY_LOGISTICS, "billCode", logisticCode)
            .execute(object : SimpleJsonCallback<List<LogisticsBean>, OrderLogisticsActivity>(this){
                override fun onResult(result: List<LogisticsBean>) {
                    // An empty result shows a fixed no-logistics message; otherwise the status is
                    // the first entry's scanType, taken as the latest.
                    if (result.isEmpty()) {
                        (findViewById<View>(R.id.tv_logistics_status) as TextView).text = "暂无物流"
                    } else {
                        (findViewById<View>(R.id.tv_logistics_status) as TextView).text = result[0].scanType

                    }
                    (findViewById<View>(R.id.tv_logistics_code) as TextView).text = logisticCode
                    // A new adapter is created per response, so a reload replaces rather than
                    // appends the list.
                    val mLogisticsAdapter = LogisticsAdapter(this@OrderLogisticsActivity)
                    mLogisticsAdapter.setData(result)
                    (findViewById<View>(R.id.rv_logistics) as RecyclerView).adapter = mLogisticsAdapter
                    onNetNext(result).setNetComplete()
                }

            })
    }


    public override fun onReload(v: View?) {
        initData()
    }

    companion object {

        /**
         * With a null context nothing starts.
         */
        fun startAction(context: Context?, logisticCode: String) {
            if (context == null) return
            val intent = Intent(context, OrderLogisticsActivity::class.java)
            intent.putExtra("code", logisticCode)
            context?.startActivity(intent)
        }

    }

}
