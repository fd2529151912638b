/*
 * Shows a non-focusable drop-down list of ChooseCourseItemBean entries and passes each tapped item
 * to one caller listener. The init block wires the adapter's click callback to whichever
 * OnItemClickedListener is stored at tap time, so the listener can be set before or after
 * construction, and a null listener simply drops the tap. The RecyclerView gets its
 * LinearLayoutManager only in showAsDropDown. That method also refreshes the adapter the caller
 * filled through itemAdapter, and fires onShow before the popup appears; dismiss fires onDismiss
 * after closing.
 */
package com.cylavia.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.adapter.ChooseCourseItemTypeAdapter
import com.cylavia.model.ChooseCourseItemBean

class ChooseCourseItemTypePop(private val mContext: Context?) : PopupWindow(mContext) {
    private val mView: View = LayoutInflater.from(mContext).inflate(R.layout.pop_choose_course_type_item, null)
    private var mRvData: RecyclerView? = null
    private var mItemAdapter: ChooseCourseItemTypeAdapter? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private var mOnShowOrDismissListener: OnShowOrDismissListener? = null
    private var mItemClickedListener: OnItemClickedListener? = null

    interface OnItemClickedListener{
        fun itemClicked(itemBean: ChooseCourseItemBean)
    }

    init {
        contentView = mView
        mRvData = mView.findViewById(R.id.rv_data)
        mItemAdapter = ChooseCourseItemTypeAdapter(mContext)
        mItemAdapter?.setItemClicked(object : ChooseCourseItemTypeAdapter.OnItemClicked {
            override fun onItemClicked(itemBean: ChooseCourseItemBean) {
                mItemClickedListener?.itemClicked(itemBean)
            }
        })
        mRvData?.adapter = mItemAdapter
        // Neither focusable nor outside-touchable, so a tap outside does not close the popup; the
        // caller must call dismiss.
        isFocusable = false
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(0))
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Notifies onDismiss on every call, even when the popup was not showing.
     */
    override fun dismiss() {
        super.dismiss()
        if (mOnShowOrDismissListener != null) {
            mOnShowOrDismissListener!!.onDismiss()
        }
    }

    override fun showAsDropDown(anchor: View?) {
        // A new layout manager is attached on every show, replacing the previous one; before the
        // first show the list has none and lays out no items.
        mLayoutManager = LinearLayoutManager(mContext)
        mRvData?.layoutManager = mLayoutManager
        mItemAdapter?.notifyDataSetChanged()
        if (mOnShowOrDismissListener != null) {
            mOnShowOrDismissListener!!.onShow()
        }
        super.showAsDropDown(anchor)
    }


    interface OnShowOrDismissListener {
        fun onShow()
        fun onDismiss()
    }

    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener) {
        mOnShowOrDismissListener = listener
    }

    val itemAdapter: ChooseCourseItemTypeAdapter? get() = mItemAdapter

    fun setOnItemClickListener(itemClickedListener: OnItemClickedListener) {
        mItemClickedListener = itemClickedListener
    }
}
