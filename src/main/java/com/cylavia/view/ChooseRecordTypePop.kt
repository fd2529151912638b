/*
 * Drop-down popup that lists record types in a single vertical list and reports the tapped item to
 * a listener. The caller fills the list through itemAdapter and registers a listener with
 * setOnItemClickListener before showing it. Each showAsDropDown gives the list a fresh linear
 * layout manager and refreshes it, then calls onShow before the popup appears. dismiss calls
 * onDismiss after the popup has closed.
 */
package com.cylavia.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.adapter.ChooseRecordItemTypeAdapter
import com.cylavia.model.ChooseCourseItemBean

class ChooseRecordTypePop(context: Context?) : PopupWindow(context, null) {

    private val mView: View
    private var mRvData: RecyclerView? = null
    private val mContext: Context?
    private var mOnShowOrDismissListener: OnShowOrDismissListener? = null
    private var mItemAdapter: ChooseRecordItemTypeAdapter? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private var mItemClickedListener: OnItemClickedListener? = null

    init {
        mContext = context

        mView = LayoutInflater.from(mContext).inflate(R.layout.pop_choose_record_type_item, null)
        contentView = mView

        mRvData = mView.findViewById(R.id.rv_data)
        // A null context fails here because the adapter requires a non-null one.
        mItemAdapter = ChooseRecordItemTypeAdapter(mContext!!)
        mItemAdapter?.setMOnItemClicked(object : ChooseRecordItemTypeAdapter.OnItemClicked{
            override fun onItemClicked(itemBean: ChooseCourseItemBean) {
                mItemClickedListener?.itemClicked(itemBean)
            }
        })
        mRvData?.adapter = mItemAdapter

        // Because the popup takes no focus and ignores outside touches, it closes only through an
        // explicit dismiss call.
        this.isFocusable = false
        this.isOutsideTouchable = false
        this.setBackgroundDrawable(ColorDrawable(0))
        this.width = WindowManager.LayoutParams.WRAP_CONTENT
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun dismiss() {
        super.dismiss()
        if (mOnShowOrDismissListener != null) {
            mOnShowOrDismissListener?.onDismiss()
        }
    }

    override fun showAsDropDown(anchor: View?) {
        // A new layout manager is created on every show, so the list starts from its default
        // layout state each time it opens.
        mLayoutManager = LinearLayoutManager(mContext)
        mRvData?.layoutManager = mLayoutManager
        mItemAdapter?.notifyDataSetChanged()

        if (mOnShowOrDismissListener != null) {
            mOnShowOrDismissListener!!.onShow()
        }


        super.showAsDropDown(anchor)
    }

    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener) {
        mOnShowOrDismissListener = listener
    }


    /**
     * Exposes the adapter so the caller can supply and refresh the record-type items.
     */
    val itemAdapter: ChooseRecordItemTypeAdapter? get() = mItemAdapter

    fun setOnItemClickListener(itemClickedListener: OnItemClickedListener) {
        mItemClickedListener = itemClickedListener
    }

    interface OnShowOrDismissListener {
        fun onDismiss()

        fun onShow()
    }

    interface OnItemClickedListener {
        fun itemClicked(itemBean: ChooseCourseItemBean)
    }


}
