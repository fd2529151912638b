/*
 * Fills a RecyclerView with course list entries, showing each with a logo, name, buyer count and a
 * price whose form depends on the entry's sell type. Rows are inflated from a layout. Binding
 * reads the entry through getData from the base adapter and builds the logo URL by putting the
 * static host before the trimmed logo path. The rounded image is loaded with a placeholder, and
 * each click reports the row position to the inherited onItemClickListener.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.model.CourseListBean
import com.cylavia.utils.CommonUtils

class CheapCourseAdapter(context: Context):BaseRecyclerViewAdapter<CourseListBean.CourseMergeListBean, CheapCourseAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_cheap_course,
                parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cheapCourseBean = getData(position)
        var logoUrl :String
        // "PACKAGE" entries use packageLogo and show a min to max price range; any other sell type
        // uses logo and a single current price.
        if (TextUtils.equals("PACKAGE", cheapCourseBean.sellType)) {
            logoUrl = "https://static.courses.example" + cheapCourseBean.packageLogo.trim()
            // A null price is formatted as "0", so a package with no prices still shows a range
            // rather than failing.
            val minPrice = CommonUtils.formatPrice(cheapCourseBean.minPrice ?: "0")
            val maxPrice = CommonUtils.formatPrice(cheapCourseBean.maxPrice ?: "0")
            holder.itemView.findViewById<TextView>(R.id.tv_price).text = "¥$minPrice - ¥$maxPrice"
        } else {
            logoUrl = "https://static.courses.example" + cheapCourseBean.logo.trim()
            val currentPrice = CommonUtils.formatPrice(cheapCourseBean.currentprice ?: "0")
            // The formatted text is compared, not the number, so only a result that reads exactly
            // "0.00" shows the free label.
            if (TextUtils.equals(currentPrice, "0.00")) {
                holder.itemView.findViewById<TextView>(R.id.tv_price).text = "免费"
            }else{
                holder.itemView.findViewById<TextView>(R.id.tv_price).text = "¥$currentPrice"
            }
        }
        CommonUtils.loadRoundImage(context, 8f, logoUrl, R.mipmap.place_holder,
                holder.itemView.findViewById<ImageView>(R.id.iv_logo))
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = cheapCourseBean.name
        holder.itemView.findViewById<TextView>(R.id.tv_buy_count).text = "${cheapCourseBean.pageBuycount}人学过"
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The position is the one captured at bind time.
                onItemClickListener?.onItemClick(position)
            }
        })
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)
}
