/*
 * Lists a study plan's weekly reports. startAction puts the package ID, the loading flag and an
 * optional report ID into the intent. onCreate reads them, sends one GET for the user's weeks in
 * that package, and in the callback narrows the list, toggles the empty label and attaches a
 * WeekAdapter. WeekAdapter builds each row in code as a plain padded TextView, so no row layout is
 * inflated.
 */
package com.cylavia.module.plan.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.WeekReportListBean
import com.cylavia.net.SimpleJsonCallback
import com.pritanex.utils.SpUtils

/**
 * Weekly reports of a study plan: one row per week with its dates and the number of questions the
 * user answered in it.
 */
class WeekReportWebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_week_report)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_week_report).layoutManager = LinearLayoutManager(this)
        // The report ID is read before the request so the callback can filter with the value from
        // the launch.
        val reportId = intent.getStringExtra(KEY_REPORT_ID)
        // The request carries the package from the launch and the stored user ID. The loading tip
        // shows unless the launch passed false, since the default is true.
        getSimpleGetRequest(Address.URL_LIST_WEEK, "fkPackage", intent.getStringExtra(KEY_PACKAGE_ID), "fkUser", SpUtils.getUserId())
            .execute(object : SimpleJsonCallback<WeekReportListBean, WeekReportWebActivity>(this, intent.getBooleanExtra(KEY_SHOW_LOADING, true), "正在加载", null, null) {
                override fun onResult(result: WeekReportListBean) {
                    // A null data field is treated as an empty list, which ends with the empty
                    // label showing.
                    var list = result.data ?: emptyList()
                    // A given report id shows only that week.
                    if (!reportId.isNullOrEmpty()) list = list.filter { it.id == reportId }
                    // The empty label also shows when a report ID matches no week, because the
                    // check runs after the filter.
                    findViewById<TextView>(R.id.tv_empty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                    findViewById<RecyclerView>(R.id.rv_week_report).adapter = WeekAdapter(list)
                }
            })
    }

    private class WeekAdapter(val list: List<WeekReportListBean.DataBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val tv = TextView(parent.context)
            // The padding is 16dp converted to pixels. For example, a density of 2.75 gives 44 px
            // at the sides and 22 px at the top and bottom.
            val pad = (16 * parent.resources.displayMetrics.density).toInt()
            tv.setPadding(pad, pad / 2, pad, pad / 2)
            tv.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(tv) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val week = list[position]
            (holder.itemView as TextView).text =
                "${week.weekStartTime.orEmpty().take(10)} ~ ${week.weekEndTime.orEmpty().take(10)}\n本周做题 ${week.weekAnsweredQuestionNum ?: "0"} 道"
        }

        override fun getItemCount(): Int = list.size
    }

    companion object {
        private const val KEY_PACKAGE_ID = "packageId"
        private const val KEY_SHOW_LOADING = "showLoading"
        private const val KEY_REPORT_ID = "reportId"

        /** The plan's weekly reports; a non-empty reportId shows just that one. */
        fun startAction(context: Context?, studyPackageId: String?, showLoading: Boolean, reportId: String?) {
            val intent = Intent(context, WeekReportWebActivity::class.java)
            intent.putExtra(KEY_PACKAGE_ID, studyPackageId)
            intent.putExtra(KEY_SHOW_LOADING, showLoading)
            intent.putExtra(KEY_REPORT_ID, reportId)
            context?.startActivity(intent)
        }
    }
}
