/*
 * Binds each CompositionItem to one of two text layouts. Items with a remark hide content and show
 * content1 with replacedStr, plus content_remark with compo_exe. Other items show only content
 * with oldStr.
 */
package com.pritanex.ui.test_report.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pritanex.ui.test_report.CompositionItem
import com.cylavia.academy.R

class TextViewAdapter(listResult: MutableList<CompositionItem>) :
    BaseQuickAdapter<CompositionItem, BaseViewHolder>(R.layout.item_text_view1, listResult) {

    override fun convert(holder: BaseViewHolder, data: CompositionItem) {
        val mContent = holder.getView<TextView>(org.jaltavia.R.id.content)
        val mContent1 = holder.getView<TextView>(R.id.content1)
        val mContentRemark = holder.getView<TextView>(R.id.content_remark)
        // Both branches set the visibility of all three views because holders are recycled, so
        // each item must undo the layout left by the previous one.
        if (data.hasRemark) {
            mContent.visibility = View.GONE
            mContent1.visibility = View.VISIBLE
            mContent1.text = data.replacedStr
            mContentRemark.visibility = View.VISIBLE
            mContentRemark.text = data.compo_exe
        } else {
            mContent.visibility = View.VISIBLE
            mContent1.visibility = View.GONE
            mContent.text = data.oldStr
            mContentRemark.visibility = View.GONE
        }
    }
}
