/*
 * Binds class-package entries into recommendation rows, each with a rounded cover image, a name
 * after a coloured type label, a price range and an optional divider. Row data and the item-click
 * listener come from BaseRecyclerViewAdapter, and a tap on a row reports its bound position back
 * through that listener.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.model.ClassPackageListBean
import com.cylavia.utils.CommonUtils
import cpm.nzh.core.utils.img.ImgLoadUtil

/**
 * needDividerLine is fixed for the adapter, so every row in one list either shows or hides its
 * divider.
 */
class RecommendClassAdapter(context: Context, private val needDividerLine: Boolean) :
    BaseRecyclerViewAdapter<ClassPackageListBean.ClassPackagePageListBean, RecommendClassAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_class, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // If the lookup yields null, the row is left as it was and gets no image, text or click
        // listener.
        getData(position)?.let {
            // A non-empty URL containing "http" is trimmed and used as is. Any other non-empty
            // path is trimmed and put after the static host, so "/a.png" becomes the host followed
            // by "/a.png". An empty path gives an empty string.
            var logo: String =
                    if (!TextUtils.isEmpty(it.classImgUrl) && it.classImgUrl.contains("http")) {
                        it.classImgUrl.trim()
                    } else if (!TextUtils.isEmpty(it.classImgUrl) && !it.classImgUrl.contains("http")) {
                        "https://static.school.example" + it.classImgUrl.trim()
                    } else {
                        ""
                    }

            ImgLoadUtil.loadRoundImage(context, 8f, logo, holder.itemView.findViewById(R.id.iv_logo))

            val name = it.name
            val resultSpannable: SpannableString = SpannableString(if (it.type == 1) " 笔试班  $name" else " 面试班  $name")

            // The spans cover characters 0 to 5: the leading space, the three-character label and
            // the first of the two spaces after it, so the name keeps the default style.
            resultSpannable.setSpan(ForegroundColorSpan(CommonUtils.getColor(com.nzh.repository.R.color.White)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Type 1 gets the BlueLitePlus background and every other type gets GreenLite,
            // matching the label chosen above.
            resultSpannable.setSpan(BackgroundColorSpan(CommonUtils.getColor(if (it.type == 1) com.cylavia.core.R.color.BlueLitePlus else com.cylavia.core.R.color.GreenLite)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = resultSpannable

            val minPrice = CommonUtils.formatPrice(it.minPrice)
            val maxPrice = CommonUtils.formatPrice(it.maxPrice)
            holder.itemView.findViewById<TextView>(R.id.tv_price).text = "¥ $minPrice ~ ¥ $maxPrice"
            holder.itemView.setOnClickListener {
                onItemClickListener?.onItemClick(position)
            }

            // Both branches set the visibility because a recycled holder keeps whatever its
            // previous binding left.
            if (needDividerLine) {
                holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.GONE
            }
        }
    }

}
