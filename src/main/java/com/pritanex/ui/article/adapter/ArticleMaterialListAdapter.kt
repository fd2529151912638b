/*
 * Binds each writing-material row in three steps. The content goes through
 * NoHtmls.getNoHTMLString, the view count is shown as text, and a comma-separated featured-label
 * string fills a nested horizontal RecyclerView backed by a new StringAdapter. Each bind either
 * rebuilds or clears that nested list.
 */
package com.pritanex.ui.article.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.bean.WriteMaterialListBean
import com.pritanex.utils.NoHtmls
import com.cylavia.academy.R

class ArticleMaterialListAdapter(context: Context?) :
    BaseQuickAdapter<WriteMaterialListBean.WriteMaterialBean, BaseViewHolder>(R.layout.item_article_material_list) {

    override fun convert(holder: BaseViewHolder, data: WriteMaterialListBean.WriteMaterialBean) {
        // Null or empty content takes the else branch, which sets that same null or empty value
        // and so blanks a reused row's text.
        if (data.writeMaterialContent != null && !TextUtils.isEmpty(data.writeMaterialContent)) {
            val html = data.writeMaterialContent
            holder.itemView.findViewById<TextView>(R.id.tv_col_name).text = NoHtmls.getNoHTMLString(html, html.length)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_col_name).text = data.writeMaterialContent
        }
        // The count becomes its decimal string, so a count of 12 shows as "12".
        holder.itemView.findViewById<TextView>(R.id.item_tv_num).text =
            java.lang.String.valueOf(data.writeMaterialViewNum) ?: "0"
        // Featured labels are comma separated and shown as a horizontal list
        if (!TextUtils.isEmpty(data.writeMaterialFeaturedLabel)) {
            // Kotlin's split keeps empty pieces, so "exam,essay," gives three labels and the last
            // one is empty.
            val split = data.writeMaterialFeaturedLabel.split(",")
            (holder.itemView.findViewById<RecyclerView>(R.id.recy_remark).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            // Nested scrolling is off, so the label strip does not take part in the outer list's
            // scrolling.
            holder.itemView.findViewById<RecyclerView>(R.id.recy_remark).isNestedScrollingEnabled = false
            holder.itemView.findViewById<RecyclerView>(R.id.recy_remark).isFocusableInTouchMode = false
            holder.itemView.findViewById<RecyclerView>(R.id.recy_remark).requestFocus()
            // This context is the adapter's own property, because a plain constructor parameter is
            // not visible inside convert.
            val manager = LinearLayoutManager(context)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            holder.itemView.findViewById<RecyclerView>(R.id.recy_remark).layoutManager = manager
            val remarkAdater = StringAdapter(context)
            holder.itemView.findViewById<RecyclerView>(R.id.recy_remark).adapter = remarkAdater
            remarkAdater.setNewInstance(split as MutableList<String>)
        } else {
            // Removing the adapter drops labels left from the item this row showed before.
            holder.itemView.findViewById<RecyclerView>(R.id.recy_remark).adapter = null
        }

    }
}
