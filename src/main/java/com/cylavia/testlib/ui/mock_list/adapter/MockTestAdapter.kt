/*
 * Binds each mock-exam group to a card. It sorts the group's nested exam list by start time and
 * works out the latest end time among those exams. It fills an inner non-scrolling list with a
 * MockTestSubAdapter and sets the station row and the sign-up button from the group's sign-up
 * info. All taps report the outer adapter position, either to the base class's item listener or to
 * OnConfirmSignClickListener.
 */
package com.cylavia.testlib.ui.mock_list.adapter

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

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.MockTestListBean.PageInfoBean.ListBean
import com.cylavia.testlib.bean.MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean
import com.cylavia.testlib.ui.mock_ad.MockAdActivity
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.view.NoScrollRecyclerView

class MockTestAdapter(context: Context) : BaseRecyclerViewAdapter<ListBean, MockTestAdapter.ViewHolder>(context) {
    /**
     * Every click lambda reads this at click time, so it can be set after binding; while it is
     * null, button taps do nothing.
     */
    var mOnConfirmSignClickListener: OnConfirmSignClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mock_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)

        // Stays 0 when the exam list is null or empty, so such a group shows as ended unless
        // systemTime is negative.
        var mockEndTime = 0L
        data.examV2MockList?.let { mockList ->
            if (mockList.isNotEmpty()) {
                // 对考试列表进行排序，如果日期相同则直接顺序往后排即可
                mockList.sortWith(Comparator<ExamV2MockListBean> { o1, o2 ->
                    val t1 = NumberUtils.getLongTime(o1.mockStartTime)
                    val t2 = NumberUtils.getLongTime(o2.mockStartTime)

                    // Compares with explicit branches instead of subtracting, so large millisecond
                    // values cannot overflow an Int result.
                    return@Comparator when {
                        t1 < t2 -> {
                            -1
                        }
                        t1 == t2 -> {
                            0
                        }
                        else -> {
                            1
                        }
                    }
                })

                // 找到列表中结束时间最大的考试的结束时间
                mockList.forEach {

                    // Despite its name, this holds the exam's end: start in milliseconds plus
                    // mockAllTime minutes; e.g. start 1,000,000 with 90 minutes gives 1,000,000 +
                    // 5,400,000 = 6,400,000.
                    val mockStartTime = NumberUtils.getLongTime(it.mockStartTime) + (it.mockAllTime * 60 * 1000L)
                    if (mockStartTime > mockEndTime) {
                        mockEndTime = mockStartTime
                    }
                }
            }
        }

        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_emu_sub).let {
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_emu_sub).isNestedScrollingEnabled = false
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_emu_sub).isFocusableInTouchMode = false
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_emu_sub).requestFocus()
        // A new layout manager and a new sub-adapter are created on every bind, replacing whatever
        // the recycled holder had.
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_emu_sub).layoutManager = LinearLayoutManager(mContext)
        //内层recyclerview监听
        val subAdapter = MockTestSubAdapter(mContext)
        subAdapter.mOnItemClickListener = object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(itemPosition: Int) {
                // The inner itemPosition is ignored; tapping any exam row reports the whole
                // group's position.
                mOnItemClickListener?.onItemClick(position)
            }
        }
        // A null exam list binds as an empty inner list.
        subAdapter.setData(data.examV2MockList ?: emptyList())
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_emu_sub).adapter = subAdapter

        // 平面图
        if (TextUtils.isEmpty(data.mockFlyerPage)) {
            holder.itemView.findViewById<ImageView>(R.id.iv_view_detail).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_view_detail).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_view_detail).setOnClickListener {
                // The non-null assertion holds because TextUtils.isEmpty is true for null, so this
                // branch only runs with a non-empty value.
                MockAdActivity.startAction(mContext, data.mockFlyerPage!!)
            }
        }

        holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_name).text = data.mockName
        // A null sign-up count displays as "0".
        holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_sign_num).text = if (data.mockSignNum == null) "0" else data.mockSignNum.toString()
        // The station row is shown only when both the sign-up info and its station exist;
        // otherwise the run block hides it.
        data.examV2MockSignInfo?.examV2MockStation?.let {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_sign_up_position_container).visibility = View.VISIBLE
            val area = it.stationInfoAreaName
            val book = it.stationInfoUnitName
            val station = it.stationInfoStationName
            holder.itemView.findViewById<TextView>(R.id.tv_position_name).text = "$area | $book | $station"
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_sign_up_position_container).setOnClickListener {
                mOnConfirmSignClickListener?.onChangeStationClick(position)
            }

        } ?: run {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_sign_up_position_container).visibility = View.GONE
        }

        // Three button states: not signed and before the latest end offers sign-up; not signed at
        // or after that end shows ended; signed always offers details, whatever the time.
        if (data.examV2MockSignInfo == null) {
            // 未报名, 判断考试是否截止
            if (data.systemTime.toLong() < mockEndTime) {
                // 还在时间范围，可点击
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).text = "我要报名"
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).setBackgroundResource(R.drawable.common_btn_bg)
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).setOnClickListener {
                    mOnConfirmSignClickListener?.onSignClick(position)
                }

            } else {

                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).text = "已结束"
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).setBackgroundResource(R.drawable.unable_btn_bg)
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).setOnClickListener {
                    mOnConfirmSignClickListener?.onEndClick(position)
                }
            }

        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).text = "查看详情"
            holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).setBackgroundResource(R.drawable.common_btn_bg)
            holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).setOnClickListener {
                mOnConfirmSignClickListener?.onViewClick(position)
            }
        }
    }

    /**
     * Holds no cached views, so onBindViewHolder looks up every child with findViewById on each
     * bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    /**
     * Each callback receives the outer adapter position of the tapped group. onChangeStationClick
     * fires only from the station row of a signed group that has a station.
     */
    interface OnConfirmSignClickListener {
        fun onSignClick(position: Int)
        fun onChangeStationClick(position: Int)
        fun onViewClick(position: Int)

        fun onEndClick(position: Int)
    }
}
