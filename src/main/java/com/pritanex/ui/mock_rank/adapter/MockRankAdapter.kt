/*
 * Binds each ranking row: a name, a score, the rank number, a position line built from the station
 * info, and a medal icon. For the row whose mockRank equals targetRank, the score shown is
 * targetScore rather than the row's own total. Every branch sets each view, so recycled rows never
 * keep stale text or icons.
 */
package com.pritanex.ui.mock_rank.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.MockRankBean
import com.pritanex.utils.NumberUtils
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class MockRankAdapter(
        context: Context?,
        private val targetRank: Int,
        private val targetScore: Float
) : BaseRecyclerViewAdapter<MockRankBean.PageInfoBean.ListBean, MockRankAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mock_rank, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listBean = getData(position)
        // A null or blank user name falls back to a fixed placeholder label.
        holder.itemView.findViewById<TextView>(R.id.tv_name)
                .text =
                if (listBean.userName.isNullOrBlank()) "示例学员"
                else listBean.userName

        // Example: with targetRank 5 and targetScore 87.5, the row ranked 5 shows the formatted
        // 87.5 whatever its mockTotalScore is; targetRank -1 turns this off.
        holder.itemView.findViewById<TextView>(R.id.tv_score).text =
                if (targetRank != -1 && listBean.mockRank == targetRank) NumberUtils.formatPrice(targetScore)
                else NumberUtils.formatPrice(listBean.mockTotalScore)

        holder.itemView.findViewById<TextView>(R.id.tv_rank_num).text =
                listBean.mockRank.toString()

        // Without station info the text is set to empty, which clears any value left by a recycled
        // row.
        if (listBean.stationInfo == null) {
            holder.itemView.findViewById<TextView>(R.id.tv_position).text = ""
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_position).text =
                    listBean.stationInfo.stationInfoAreaName + " " +
                            listBean.stationInfo.stationInfoUnitName + " " +
                            listBean.stationInfo.stationInfoStationName

        }

        // Ranks 1 to 3 get medal images; every other rank gets a plain colour background, which
        // replaces any medal from a recycled view.
        when (listBean.mockRank) {
            1 -> holder.itemView.findViewById<ImageView>(R.id.iv_rank_icon).setBackgroundResource(R.mipmap.rank_first)
            2 -> holder.itemView.findViewById<ImageView>(R.id.iv_rank_icon).setBackgroundResource(R.mipmap.rank_second)
            3 -> holder.itemView.findViewById<ImageView>(R.id.iv_rank_icon).setBackgroundResource(R.mipmap.rank_third)
            else -> holder.itemView.findViewById<ImageView>(R.id.iv_rank_icon).setBackgroundResource(com.nzh.repository.R.color.White)
        }

    }

    /**
     * Holds no view references, so each bind looks up its views by id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
