/*
 * Binds each ranking row to a name, score, rank number, position text and a medal image. Scores
 * come from the row itself, except on the row whose rank equals the viewer's own rank, which shows
 * the viewer's score instead. Views are looked up by id on every bind.
 */
package com.cylavia.testlib.ui.mock_rank.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.MockRankBean
import com.cylavia.testlib.utils.NumberUtils

/**
 * targetRank and targetScore come from the delegate's arguments; -1 means the viewer has no rank.
 */
class MockRankAdapter(context: Context?, private val targetRank: Int, private val targetScore: Float) : BaseRecyclerViewAdapter<MockRankBean.PageInfoBean.ListBean, MockRankAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_mock_rank, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // Users without a name are shown under a generic label
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = if (data.userName.isNullOrBlank()) "星航学员" else data.userName
        // For example, with targetRank 5 and targetScore 87.5, the row ranked 5 shows 87.5
        // formatted, whatever its own mockTotalScore is.
        holder.itemView.findViewById<TextView>(R.id.tv_score).text =
            if (targetRank != -1 && data.mockRank == targetRank) NumberUtils.formatPrice(targetScore) else
                NumberUtils.formatPrice(data.mockTotalScore)
        holder.itemView.findViewById<TextView>(R.id.tv_rank_num).text = "${data.mockRank}"
        // Setting empty text keeps a recycled holder from showing the previous row's position.
        if (data.stationInfo == null) {
            holder.itemView.findViewById<TextView>(R.id.tv_position).text = ""
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_position).text =
                "${data.stationInfo?.stationInfoAreaName} ${data.stationInfo?.stationInfoUnitName} ${data.stationInfo?.stationInfoStationName}"
        }
        // Ranks 1 to 3 get medal images, and every other rank gets a plain white background, so a
        // recycled view loses any medal it had before.
        when (data.mockRank) {
            1 -> holder.itemView.findViewById<ImageView>(R.id.iv_rank_icon)
                .setBackgroundResource(R.mipmap.rank_first)
            2 -> holder.itemView.findViewById<ImageView>(R.id.iv_rank_icon)
                .setBackgroundResource(R.mipmap.rank_second)
            3 -> holder.itemView.findViewById<ImageView>(R.id.iv_rank_icon)
                .setBackgroundResource(R.mipmap.rank_third)
            else -> holder.itemView.findViewById<ImageView>(R.id.iv_rank_icon)
                .setBackgroundResource(R.color.White)
        }
    }

    /**
     * Holds no view references of its own; onBindViewHolder finds views through itemView.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
