/*
 * Binds each mock-exam entry into a row of the mock list, with a nested list of its sub-mocks.
 * While binding, it sorts the entry's sub-mocks by start time and finds the latest end time among
 * them. It then fills the name, sign-up count and station text, and sets the main button's text,
 * background and callback. The button depends on the entry's sign-up info and on how its
 * systemTime compares with that latest end. Clicks are reported through
 * mOnConfirmSignClickListener, and sub-row clicks through mOnItemClickListener, always with the
 * outer row position.
 */
package com.pritanex.ui.mock_list.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.pritanex.bean.MockTestListBean
import com.pritanex.ui.mock_ad.MockAdActivity
import com.pritanex.utils.NumberUtils
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * 模考列表
 */
class MockTestAdapter(context: Context?) : BaseRecyclerViewAdapter<MockTestListBean.PageInfoBean.ListBean, MockTestAdapter.ViewHolder>(context) {
    /**
     * Callers assign this to receive button and station clicks; while it is null, those clicks are
     * ignored through the safe calls.
     */
    var mOnConfirmSignClickListener: OnConfirmSignClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_mock_list, parent, false)
        return ViewHolder(view)
    }
    /**
     * Removes the "分钟" suffix and parses the minutes, so "120分钟" gives 120 and "90" gives 90; text
     * that is not an integer throws NumberFormatException, which the caller catches.
     */
    private fun getMkTime(mockAllTime : String) :Int{
        if(mockAllTime.contains("分钟")){
            return mockAllTime.replace("分钟","").toInt()
        }else{
            return mockAllTime.toInt()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)

        var examV2MockList = item.examV2MockList
        // Stays 0 when the sub-mock list is null or empty, or when no duration parses.
        var latestEndTime = 0L;

        if(null !=examV2MockList && examV2MockList.isNotEmpty()){
            // Sorts the entry's own list in place, so the sub adapter below also shows sub-mocks
            // in start-time order.
            examV2MockList!!.sortWith(Comparator { o1, o2 ->
                NumberUtils.getLongTime(o1.mockStartTime).compareTo(NumberUtils.getLongTime(o2.mockStartTime))
            })
            // This loop variable shadows the outer item, which is the list entry, for the rest of
            // the loop.
            for (item in examV2MockList){
                val mockStartTime = NumberUtils.getLongTime(item.mockStartTime)
                val mockAllTime = item.mockAllTime

                // End time in ms is start plus duration minutes times 60000; for example a start
                // of 1000000 with "120分钟" gives 1000000 + 7200000 = 8200000. latestEndTime ends as
                // the latest end among all sub-mocks.
                var endTimeLong = try { mockStartTime + getMkTime(mockAllTime) * 60 * 1000L } catch (e: NumberFormatException) { continue }
                // Keeps the running maximum, so the order of the sub-mocks does not affect the
                // result.
                if(endTimeLong > latestEndTime){
                    latestEndTime = endTimeLong
                }
            }
        }

        (holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_emu_sub).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Nested scrolling is turned off so that the outer list handles scrolling.
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_emu_sub).isNestedScrollingEnabled = false
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_emu_sub).isFocusableInTouchMode = false
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_emu_sub).requestFocus()

        // A new layout manager and sub adapter are created on every bind; nothing is reused from
        // an earlier bind of this holder.
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_emu_sub).layoutManager = LinearLayoutManager(mContext)
        var subAdapter = MockTestSubAdapter(mContext)
        // A click on any sub-row reports the outer row position, not the sub-row index.
        subAdapter.mOnItemClickListener = OnItemClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
        // A null sub-mock list is shown as an empty list.
        subAdapter.setData(item.examV2MockList ?: emptyList())
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_emu_sub).adapter = subAdapter

        if (TextUtils.isEmpty(item.mockFlyerPage)) {
            holder.itemView.findViewById<ImageView>(R.id.iv_view_detail).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_view_detail).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_view_detail).setOnClickListener {
                MockAdActivity.startAction(mContext, item.mockFlyerPage)
            }
        }

        holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_name).text = item.mockName
        // A missing sign-up count is shown as "0".
        holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_sign_num).text = item.mockSignNum?.toString()?:"0"
        //处理报名信息展示
        val examV2MockStation = item.examV2MockSignInfo?.examV2MockStation

        // A station present means the user has signed up; its text joins area, unit and station,
        // for example "A | B | C".
        if(examV2MockStation != null){
            //已经报名了
            //修改岗位
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_sign_up_position_container).visibility = View.GONE
            var areaName= examV2MockStation.stationInfoAreaName
            var unitName= examV2MockStation.stationInfoUnitName
            var stationName = examV2MockStation.stationInfoStationName
            holder.itemView.findViewById<TextView>(R.id.tv_position_name).text = "$areaName | $unitName | $stationName"
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_sign_up_position_container).setOnClickListener {
                mOnConfirmSignClickListener?.onChangeStationClick(position)
            }
        }else{
            //未报名
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_sign_up_position_container).visibility = View.GONE
        }
        var currentTime = item.systemTime
        // Three cases: not signed up with systemTime before the latest end gives 我要报名; not signed
        // up otherwise gives 已结束, and equal times count as ended; signed up gives 查看详情 whatever
        // the time.
        if(null == item.examV2MockSignInfo){
            //未报名
            if(currentTime < latestEndTime){
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).text = "我要报名"
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).setBackgroundResource(R.drawable.common_btn_bg)
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).setOnClickListener {
                    mOnConfirmSignClickListener?.onSignClick(position)
                }
            }else{
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).text = "已结束"
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).setBackgroundResource(R.drawable.unable_btn_bg)
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).setOnClickListener {
                    mOnConfirmSignClickListener?.onEndClick(position)
                }
            }

        }else{
            //已报名
            holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).text = "查看详情"
            holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).setBackgroundResource(R.drawable.common_btn_bg)
            holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).setOnClickListener {
                mOnConfirmSignClickListener?.onViewClick(position)
            }
        }
    }

    /**
     * Holds no view references, so every field access in onBindViewHolder looks its view up with
     * findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each callback receives the position of the outer row.
     */
    interface OnConfirmSignClickListener {
        fun onChangeStationClick(position: Int)
        fun onSignClick(position: Int)
        fun onEndClick(position: Int)
        fun onViewClick(position: Int)
    }
}
