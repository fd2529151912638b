/*
 * Shows practice modes as RecyclerView rows. The row whose bean mValue equals the currentVal given
 * at construction is highlighted, and row taps are reported through itemClicked. The caller fills
 * dataSource; every bind and the item count read it directly, so a null list shows no rows.
 */
package com.cylavia.testlib.ui.test_mode.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestModeBean

class PracticeTypeAdapter constructor(private val mContext: Context, private val currentVal: Int) : RecyclerView.Adapter<PracticeTypeAdapter.ChoosePracticeTypeHolder>() {

    var dataSource: ArrayList<TestModeBean>? = null

    var itemClicked: OnItemClicked? = null

    /**
     * Text colour and background are set in both branches because a recycled holder keeps the
     * styling of the row it last showed.
     */
    override fun onBindViewHolder(itemHolder: ChoosePracticeTypeHolder, position: Int) {
        val bean = dataSource?.get(position) ?: return

        itemHolder.mTvName.text = bean.mName

        if (bean.mValue == currentVal) {
            itemHolder.mTvName.setTextColor(mContext.resources.getColor(R.color.ColorMain))
            itemHolder.mTvName.setBackgroundResource(R.drawable.choose_item_bg_selected)
        } else {
            itemHolder.mTvName.setTextColor(mContext.resources.getColor(R.color.TextLite))
            itemHolder.mTvName.setBackgroundResource(R.drawable.choose_item_bg)
        }

        val itemBean: TestModeBean? = bean
        // The listener captures this row's bean; a tap does nothing while itemClicked is null.
        itemHolder.mTvName.setOnClickListener {
            itemClicked?.onItemClicked(itemBean!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ChoosePracticeTypeHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_practice_mode, null)
        return ChoosePracticeTypeHolder(view)
    }

    override fun getItemCount(): Int = dataSource?.size ?: 0

    inner class ChoosePracticeTypeHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val mTvName: TextView = view.findViewById(R.id.tv_item_name)
    }

    /**
     * The host assigns this to itemClicked to learn which mode bean was tapped.
     */
    interface OnItemClicked {
        fun onItemClicked(itemBean: TestModeBean)
    }
}
