/*
 * Lists menu item types, each with a name, an icon and an optional unread-message dot. The caller
 * assigns mDataSource and registers an OnItemClicked listener. getItemCount reports zero while the
 * list is null. Binding reads the bean at the position, decides dot visibility from the stored
 * message counts, and passes the clicked bean itself, not its position, to the listener if one is
 * set.
 */
package com.cylavia.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.utils.ConstUtils
import com.cylavia.utils.SpUtils
import java.util.ArrayList

class ChooseRecordItemTypeAdapter(context: Context): RecyclerView.Adapter<ChooseRecordItemTypeAdapter.ChooseCourseItemTypeHolder>() {
    private val context: Context
    /**
     * Public and replaceable by callers; nothing in this adapter refreshes the view when it is
     * reassigned.
     */
    var mDataSource: ArrayList<ChooseCourseItemBean>? = null
    private var mOnItemClicked: OnItemClicked? = null

    fun setMOnItemClicked(listener: OnItemClicked?) {
        mOnItemClicked = listener
    }
    init {
        this.context = context
    }
    override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int): ChooseCourseItemTypeHolder {
        val view: View = LayoutInflater.from(context)
                .inflate(R.layout.item_choose_record_type, parent, false)
        return ChooseCourseItemTypeHolder(view)
    }
    override fun onBindViewHolder(itemHolder: ChooseCourseItemTypeHolder, position: Int) {
        // A null list or a null entry skips all binding for this row.
        val chooseCourseItemBean: ChooseCourseItemBean? = mDataSource?.get(position)
        chooseCourseItemBean?.let{
            itemHolder.itemView.findViewById<TextView>(R.id.tv_item_name).text = chooseCourseItemBean.itemName
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_type_icon).setImageResource(chooseCourseItemBean.picId)
            // Unread-message dot only on the messages entry
            if (TextUtils.equals(chooseCourseItemBean.itemName, ConstUtils.menuList[2])
                    && SpUtils.getTotalMsgCount() > SpUtils.getReadMsgCount()) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_message_dot).visibility = View.VISIBLE
            }else {
                // The explicit GONE is needed because holders are recycled, and a row that showed
                // the dot earlier would otherwise keep it.
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_message_dot).visibility = View.GONE
            }


            itemHolder.itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // The listener gets the bound bean, so callers identify the item by its fields
                    // rather than by index.
                    mOnItemClicked?.onItemClicked(chooseCourseItemBean)
                }
            })
        }

    }
    override fun getItemCount(): Int {
        return if (mDataSource == null) {
            0
        } else mDataSource!!.size
    }
    inner class ChooseCourseItemTypeHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
    }
    /**
     * Callback used instead of the base adapter's position listener, since this adapter extends
     * RecyclerView.Adapter directly.
     */
    interface OnItemClicked{
        fun onItemClicked(itemBean: ChooseCourseItemBean)
    }
}
