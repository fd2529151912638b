/*
 * Binds the top practice cells, where an item's id decides how the cell looks. A non-negative id
 * shows the icon, the name and both rounded background images. A negative id renders an empty cell
 * instead. Both branches set the icon, the name and both backgrounds, so a recycled cell does not
 * carry those over from its previous item.
 */
package com.cylavia.adapter.tiku

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.tiku.PracticeTopItemBean
import com.cylavia.core.ui.CustomRoundCornerImageView as RoundAngleImageView

class PracticeTopRvAdapter : BaseQuickAdapter<PracticeTopItemBean, BaseViewHolder>(R.layout.item_practice_top) {

    override fun convert(holder: BaseViewHolder, data: PracticeTopItemBean) {
        if (data.id>=0) {
            holder.itemView.findViewById<ImageView>(R.id.civ_icon).setImageResource(data.srcResId)
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = data.name
            // Only id 3 crops its icon to fill the view; every other non-negative id scales the
            // whole image to fit inside it.
            if(data.id==3){
                holder.itemView.findViewById<ImageView>(R.id.civ_icon).scaleType=ImageView.ScaleType.CENTER_CROP
            }else{
                holder.itemView.findViewById<ImageView>(R.id.civ_icon).scaleType=ImageView.ScaleType.FIT_CENTER
            }
            holder.itemView.findViewById<RoundAngleImageView>(R.id.bg_one).visibility=View.VISIBLE
            holder.itemView.findViewById<RoundAngleImageView>(R.id.bg_two).visibility=View.VISIBLE
        } else {
            // Setting a transparent color resource clears whatever drawable the recycled cell
            // showed before.
            holder.itemView.findViewById<ImageView>(R.id.civ_icon).setImageResource(android.R.color.transparent)
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = ""
            holder.itemView.findViewById<RoundAngleImageView>(R.id.bg_one).visibility=View.GONE
            holder.itemView.findViewById<RoundAngleImageView>(R.id.bg_two).visibility=View.GONE
        }

    }
}
