/*
 * Binds composition entries into rows that show either the plain text or a replaced text with a
 * remark. Each branch sets the visibility of all three text views, so a recycled row never keeps a
 * view from an earlier entry.
 */
package com.cylavia.module.discuss.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.module.discuss.model.CompositionItem

class TextViewAdapter(listResult:MutableList<CompositionItem>):
    BaseQuickAdapter<CompositionItem, BaseViewHolder>(R.layout.item_text_view,listResult) {

    override fun convert(holder: BaseViewHolder,data: CompositionItem) {
        val contentV = holder.getView<TextView>(R.id.content)
        val content1V = holder.getView<TextView>(R.id.content1)
        val remarkV = holder.getView<TextView>(R.id.content_remark)
        // With a remark, replacedStr and compo_exe are shown and oldStr is hidden. Without one,
        // only oldStr is shown.
        if(data.hasRemark){
            contentV.visibility = View.GONE
            content1V.visibility = View.VISIBLE
            content1V.text = data.replacedStr
            remarkV.visibility = View.VISIBLE
            remarkV.text = data.compo_exe
        }else{
            contentV.visibility = View.VISIBLE
            content1V.visibility = View.GONE
            contentV.text = data.oldStr
            remarkV.visibility = View.GONE
        }
    }
}
