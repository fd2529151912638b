/*
 * Binds each recommended offline class package into a list row: its name, up to three tag labels,
 * a min–max price range and a wrapping set of sub-course chips. The adapter inflates the row
 * layout, and the inner holder refills every view on each bind, resetting visibility and children
 * because rows are reused. After layout, the sub-course FlowLayout calls a listener that decides
 * whether the expand arrow and its mask show. That listener also stores, in the arrow's tag, the
 * line count that a tap on the mask hands back to the FlowLayout. Row taps go to the base
 * adapter's item click listener with the bound position.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.coorchice.library.SuperTextView
import com.cylavia.academy.R
import com.cylavia.model.ClassPackageListBean
import com.cylavia.utils.CommonUtils
import com.cylavia.view.FlowLayout

class RecommendOfflineClassAdapter(context: Context) : BaseRecyclerViewAdapter<ClassPackageListBean.ClassPackagePageListBean, RecommendOfflineClassAdapter.ViewHolder>(context) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_recommend_offline_class, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(holder, position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      /**
       * Called from onBindViewHolder with this same holder, so each view is found by id under
       * holder.itemView on every bind, and the item comes from the base adapter's getData.
       */
      fun bindView(holder: ViewHolder,position: Int) {
          val classPackagePageListBean = getData(position)
          holder.itemView.findViewById<TextView>(R.id.tv_name).text = classPackagePageListBean.name
          // Collects only the non-null, non-blank tags in their order, so gaps close up: with only
          // tags one and three set, the list is [one, three] and they fill tips 1 and 2.
          val list = mutableListOf<String>()
          if (classPackagePageListBean.tagsone != null  && !classPackagePageListBean.tagsone.isBlank())
              list.add(classPackagePageListBean.tagsone)
          if (classPackagePageListBean.tagstwo != null  && !classPackagePageListBean.tagstwo.isBlank())
              list.add(classPackagePageListBean.tagstwo)
          if (classPackagePageListBean.tagsthree != null  && !classPackagePageListBean.tagsthree.isBlank())
              list.add(classPackagePageListBean.tagsthree)

          // Every branch sets the visibility of tips 2 and 3, because a reused row may still show
          // tags from an earlier item; with no tags, tip 1 gets a fixed default label instead.
          when (list.size) {
              1 -> {
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = list[0]
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
              }
              2 -> {
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = list[0]
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = list[1]
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
              }
              3 -> {
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = list[0]
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = list[1]
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).text = list[2]
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.VISIBLE
              }
              0 -> {
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = "名师坐镇"
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                  holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
              }
          }

          // Both ends are formatted by CommonUtils and joined as "<min> - <max>", even when the
          // two prices are equal.
          val minPrice  = CommonUtils.formatPrice(classPackagePageListBean.minPrice)
          val maxPrice  = CommonUtils.formatPrice(classPackagePageListBean.maxPrice)
          holder.itemView.findViewById<TextView>(R.id.tv_price).text =  minPrice + " - " + maxPrice

          // Clears the chips left from the previous item bound to this reused row and resets the
          // line limit to 3 before the new chips are added.
          holder.itemView.findViewById<FlowLayout>(R.id.fl_sub_course_container).removeAllViews()
          holder.itemView.findViewById<FlowLayout>(R.id.fl_sub_course_container).setMaxLineCount(3)
          if (!classPackagePageListBean.classnames.isNullOrBlank()) {
              // Each comma-separated piece becomes one chip, so "A,B,C" gives three chips; the
              // pieces are not trimmed.
              val split: List<String> = classPackagePageListBean.classnames.split(",")
              for (name in split) {
                  val view = LayoutInflater.from(context).inflate(R.layout.item_offline_course_sub_bg, null)
                  view.findViewById<SuperTextView>(R.id.tv_sub_course).text = name
                  holder.itemView.findViewById<FlowLayout>(R.id.fl_sub_course_container).addView(view)
              }
          }


          // Runs once the FlowLayout has placed its children, with the total child count, how many
          // fit, the current line limit and the lines used.
          holder.itemView.findViewById<FlowLayout>(R.id.fl_sub_course_container).setOnAddViewFinishListener(object :FlowLayout.OnAddViewFinishListener{
              override fun onAddViewFinish(childCount: Int, shownCount: Int, maxLineCount: Int,lineCount:Int) {
                  // 显示的子项少于子项总数时，显示展开按钮
                  if (shownCount < childCount) {
                      holder.itemView.findViewById<ImageView>(R.id.iv_show_more).visibility = View.VISIBLE
                      holder.itemView.findViewById<ImageView>(R.id.iv_show_more_mask).visibility = View.VISIBLE
                      holder.itemView.findViewById<ImageView>(R.id.iv_show_more).setImageResource(R.mipmap.arrow_gray_down)
                      // Tag 0 is the value a tap on the mask passes to refreshMaxLineCount while
                      // chips are hidden, for example when 6 of 10 chips are shown.
                      holder.itemView.findViewById<ImageView>(R.id.iv_show_more).tag = 0
                  } else {
                      // All chips fit here. A limit above 3 means the row was opened wider, so the
                      // up arrow shows and tag 3 is passed back on the next tap; otherwise nothing
                      // is hidden and both controls are hidden.
                      if (maxLineCount > 3) {
                          holder.itemView.findViewById<ImageView>(R.id.iv_show_more).visibility = View.VISIBLE
                          holder.itemView.findViewById<ImageView>(R.id.iv_show_more_mask).visibility = View.VISIBLE
                          holder.itemView.findViewById<ImageView>(R.id.iv_show_more).setImageResource(R.mipmap.arrow_gray_up)
                          holder.itemView.findViewById<ImageView>(R.id.iv_show_more).tag = 3
                      } else {
                          holder.itemView.findViewById<ImageView>(R.id.iv_show_more).visibility = View.INVISIBLE
                          holder.itemView.findViewById<ImageView>(R.id.iv_show_more_mask).visibility = View.INVISIBLE
                      }
                  }
              }
          })

          holder.itemView.findViewById<ImageView>(R.id.iv_show_more_mask).setOnClickListener(object : View.OnClickListener {
              override fun onClick(v: View?) {

                  // Reads the line count the listener stored in the arrow's tag; if no tag has
                  // been set yet, 3 is used.
                  holder.itemView.findViewById<FlowLayout>(R.id.fl_sub_course_container).refreshMaxLineCount(holder.itemView.findViewById<ImageView>(R.id.iv_show_more).tag as Int? ?: 3)

              }
          })

          holder.itemView.setOnClickListener(object : View.OnClickListener {
              override fun onClick(v: View?) {
                  // Reports the position captured at bind time to the base adapter's listener,
                  // only if one is set.
                  onItemClickListener?.onItemClick(position)
              }
          })
      }

    }
}
