/*
 * Lists intent areas from a list given at construction, showing each entry's
 * intentionManagerPaperType. An entry is styled blue on a checked background or in the normal
 * colour on an unchecked one, according to its isChecked flag. Binding is handed to the view
 * holder, which reads the adapter's list directly. Taps pass both the holder and the position to a
 * listener set through setOnItemClickListener. The adapter never changes isChecked itself, so the
 * selection changes on screen only after the beans are updated and the rows are bound again.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.model.TestLibIntentAreaBean
import com.cylavia.utils.CommonUtils

import java.util.ArrayList

class IntentAreaAdapter(
    private val context: Context?,
    private val data: ArrayList<TestLibIntentAreaBean.PageInfoBean.ListBean>?
) :
    RecyclerView.Adapter<IntentAreaAdapter.ViewHolder>() {

    private var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_intent_choose_area, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(holder, position)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are created and bindView is never reached.
        return data?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvArea = itemView.findViewById<TextView>(R.id.tv_intent_area)

        fun bindView(holder: ViewHolder, position: Int) {
            val bean = data?.get(position)
            if (bean != null) {
                tvArea?.text = bean.intentionManagerPaperType
                // Each branch sets both the text colour and the background, so a recycled row does
                // not keep the style of its previous item.
                if (bean.isChecked) {
                    tvArea?.setTextColor(CommonUtils.getColor(R.color.text_blue))
                    // A null context throws here, at the first bind of a non-null item.
                    tvArea.background = context!!.resources.getDrawable(R.drawable.bg_buy_ai_robot_checked)
                } else {
                    tvArea?.setTextColor(CommonUtils.getColor(R.color.TextColorNew))
                    tvArea.background = context!!.resources.getDrawable(R.drawable.bg_buy_ai_robot_unchecked)
                }

                // The listener field is read at click time, so a listener set after binding still
                // receives taps.
                itemView.setOnClickListener {
                    mOnItemClickListener?.onItemClick(holder, position)

                }
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(holder: ViewHolder, position: Int)
    }


    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }
}
