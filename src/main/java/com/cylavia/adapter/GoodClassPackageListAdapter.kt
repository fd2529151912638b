/*
 * Binds class-package entries to list rows showing a name, a type badge, up to three tag labels, a
 * price range and a click handler. When the adapter is built for search, the name highlights the
 * first match of the keyword stored in SpUtils. Otherwise the first row can get a top margin. Row
 * taps go to the base adapter's onItemClickListener with the bound position.
 */
package com.cylavia.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.model.ClassPackageListBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstValue
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * isFromSearch turns on keyword highlighting and turns off the margin logic, so isAddTopMargin
 * only has an effect when isFromSearch is false.
 */
class GoodClassPackageListAdapter(context: Context, private val isFromSearch: Boolean, val isAddTopMargin: Boolean = true) : BaseRecyclerViewAdapter<ClassPackageListBean.ClassPackagePageListBean, GoodClassPackageListAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_good_class_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        if (isFromSearch) {
            // The keyword is read on every bind, so rows reflect whatever keyword is stored when
            // they are bound.
            val searchKeyWord = SpUtils.getSearchKeyWord()
            // indexOf is case-sensitive and finds only the first match. For the name "abcabc" and
            // the keyword "bc", the index is 1 and the span covers characters 1 to 3. An empty
            // keyword gives an index of 0, which is why the next line also checks for emptiness.
            var index = item.name.indexOf(searchKeyWord)
            if (index < 0 || android.text.TextUtils.isEmpty(searchKeyWord)) {
                holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = item.name
            } else {
                val stringBuilder = SpannableString(item.name)
                stringBuilder.setSpan(ForegroundColorSpan(CommonUtils.getColor(com.cylavia.core.R.color.Yellow)), index,
                        index + searchKeyWord.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = stringBuilder
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = item.name
        }

        holder.itemView.findViewById<FrameLayout>(R.id.fl_offline_course_bg_container).visibility = View.VISIBLE

        // Types 1 and 2 select different badge icons, and any other type hides the badge; the GONE
        // case clears icons left on recycled rows.
        when {
            item.type == 1 -> {
                holder.itemView.findViewById<ImageView>(R.id.recent_class_tag_img).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.recent_class_tag_img).setImageResource(R.mipmap.index_pen_icon)
            }
            item.type == 2 -> {
                holder.itemView.findViewById<ImageView>(R.id.recent_class_tag_img).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.recent_class_tag_img).setImageResource(R.mipmap.index_mianshi_icon)
            }
            else -> holder.itemView.findViewById<ImageView>(R.id.recent_class_tag_img).visibility = View.GONE
        }

        // Tags are gathered in the order one, two, three and null or blank ones are skipped. If
        // tagsone is blank and tagstwo is set, tagstwo fills the first slot.
        val tips = ArrayList<String>()
        if (item.tagsone != null && !item.tagsone.isNullOrBlank()) {
            tips.add(item.tagsone)
        }
        if (item.tagstwo != null && !item.tagstwo.isNullOrBlank()) {
            tips.add(item.tagstwo)
        }
        if (item.tagsthree != null && !item.tagsthree.isNullOrBlank()) {
            tips.add(item.tagsthree)
        }

        // Slots 2 and 3 use INVISIBLE rather than GONE, so they keep their layout space. Slot 1's
        // visibility is never changed, and with no tags it shows a default text.
        when (tips.size) {
            0 -> {
                //无tag时显示默认值
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = "名师坐镇"
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tips[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tips[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = tips[1]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tips[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = tips[1]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).text = tips[2]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.VISIBLE
            }
        }

        // Both bounds are always shown, even when they are equal; a min and max that both format
        // to "x" display as "x ~ x".
        val minPrice = CommonUtils.formatPrice(item.minPrice)
        val maxPrice = CommonUtils.formatPrice(item.maxPrice)
        holder.itemView.findViewById<TextView>(R.id.tv_price).text = "$minPrice ~ $maxPrice"

        // The position is captured at bind time, so the listener gets the index the row had when
        // it was last bound.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }

        // In search mode the margin is never changed, so those rows keep the margin from
        // inflation.
        if (!isFromSearch) {
            val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Only the first row gets COMMON_ITEM_DIVIDER as its top margin. The reset to 0 is
            // needed because a recycled first-row view could otherwise carry that margin to
            // another position.
            if (position == 0 && isAddTopMargin) {
                layoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
            } else {
                layoutParams.topMargin = 0
            }
        }


    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        const val MAX_SUB_COURSE_LINE_COUNT = 3
    }
}
