/*
 * Binds rows of favorited materials. The HTML content is rendered through Html.fromHtml, and the
 * favorite time from attr1 is shown after a fixed label. Comma-separated featured labels fill a
 * nested horizontal RecyclerView backed by StringAdapter. The flow matches the article material
 * list, except that the content is rendered as HTML and a time is shown where that list shows a
 * view count.
 */
package com.pritanex.ui.collection

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.bean.CollectionMaterialListBean
import com.pritanex.ui.article.adapter.StringAdapter
import com.cylavia.academy.R

class CollectionMaterialListAdapter(context: Context?) :
    BaseQuickAdapter<CollectionMaterialListBean.CollectionMaterialFavListBean.CollectionMaterialFavBeanList, BaseViewHolder>(R.layout.item_collection_material_list) {

    override fun convert(
        holder: BaseViewHolder,
        data: CollectionMaterialListBean.CollectionMaterialFavListBean.CollectionMaterialFavBeanList
    ) {
        // Null or empty content takes the else branch, which writes that same null or empty value
        // back and so clears a reused row's text.
        if (data.writeMaterialContent != null && !TextUtils.isEmpty(data.writeMaterialContent)) {
            val html = data.writeMaterialContent
            // Html.fromHtml parses the tags into styled text, so "<b>x</b>" shows a bold x rather
            // than the raw tags.
            holder.itemView.findViewById<TextView>(R.id.tv_col_name).text = Html.fromHtml(html)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_col_name).text = data.writeMaterialContent
        }
        // attr1 is appended after the label without any formatting.
        holder.itemView.findViewById<TextView>(R.id.tv_col_time).text ="收藏时间："+data.attr1
        // Featured labels are comma separated and shown as a horizontal list
        if (!TextUtils.isEmpty(data.writeMaterialFeaturedLabel)) {
            // "a,b" yields the labels "a" and "b", and a string with no comma yields a single
            // label.
            val split = data.writeMaterialFeaturedLabel.split(",")
            (holder.itemView.findViewById<RecyclerView>(R.id.recy_remark).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            // Turning off nested scrolling and touch focus keeps the label strip from taking part
            // in the outer list's scrolling and touch focus.
            holder.itemView.findViewById<RecyclerView>(R.id.recy_remark).isNestedScrollingEnabled = false
            holder.itemView.findViewById<RecyclerView>(R.id.recy_remark).isFocusableInTouchMode = false
            holder.itemView.findViewById<RecyclerView>(R.id.recy_remark).requestFocus()
            // This context is the adapter's own property, because the constructor parameter is not
            // in scope inside convert.
            val manager = LinearLayoutManager(context)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            holder.itemView.findViewById<RecyclerView>(R.id.recy_remark).layoutManager = manager
            // The label list gets a new adapter and layout manager whenever labels are present and
            // its adapter is cleared otherwise, so a recycled row never shows the previous item's labels.
            val remarkAdater = StringAdapter(context)
            holder.itemView.findViewById<RecyclerView>(R.id.recy_remark).adapter = remarkAdater
            // setNewInstance makes the split list the StringAdapter's whole data set.
            remarkAdater.setNewInstance(split as MutableList<String>)
        } else {
            holder.itemView.findViewById<RecyclerView>(R.id.recy_remark).adapter = null
        }

    }
}
