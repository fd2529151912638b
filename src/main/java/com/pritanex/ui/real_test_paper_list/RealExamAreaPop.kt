/*
 * Shows a full-width drop-down popup with a three-column grid of area items and confirm and retry
 * buttons, and passes each click to one OnItemClickedListener. init inflates the layout, finds its
 * views and wires a default adapter. showAsDropDown then attaches the button handlers and a new
 * grid layout manager before the window opens. Item clicks go from the adapter's itemClicked
 * callback through this class to the listener. Show and dismiss are reported to a separate
 * OnShowOrDismissListener.
 */
package com.pritanex.ui.real_test_paper_list

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.RealTestAreaBean
import com.pritanex.ui.real_test_paper_list.adapter.RealExamAreaItemAdapter
import com.cylavia.academy.R

class RealExamAreaPop(context: Context?) : PopupWindow(context, null) {
    private val mContext: Context? = context
    /**
     * Passed as the GridLayoutManager span count, so with vertical orientation 3 lays items out
     * three per row.
     */
    private var mRowNum = 3   //数目
    private val mView: View = LayoutInflater.from(context).inflate(R.layout.pop_real_test_area, null)
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Public, so callers can reach the confirm and retry views, but showAsDropDown replaces any
     * click listener they set.
     */
    var mSureData: TextView?
    var mRetryData: TextView?
    private var mItemAdapter: RealExamAreaItemAdapter?
    private var mOnShowOrDismissListener: OnShowOrDismissListener? = null
    private var mItemClickedListener: OnItemClickedListener? = null
    private var mRvData: RecyclerView?
    private val mPopView: View

    init {
        contentView = this.mView
        mRvData = this.mView.findViewById(R.id.rv_pop_tags)
        mSureData = this.mView.findViewById(R.id.ttv_pop_not_organ_sure)
        mRetryData = this.mView.findViewById(R.id.tv_pop_not_organ_retry)
        mPopView = this.mView.findViewById(R.id.pop_view)
        val adapter = RealExamAreaItemAdapter(context)
        mItemAdapter = adapter
        adapter.itemClicked = (object : RealExamAreaItemAdapter.OnItemClicked{
            override fun onItemClicked(itemBean: RealTestAreaBean) {
                // The listener is read when the click happens, not captured here, so clicks before
                // setOnItemClickListener are dropped.
                if (null != mItemClickedListener) mItemClickedListener?.itemClicked(itemBean)
            }
        })
        mRvData?.adapter = mItemAdapter

        // With no focus and no outside touches, tapping outside leaves the popup open.
        this.isFocusable = false
        this.isOutsideTouchable = false
        //透明背景
        this.setBackgroundDrawable(ColorDrawable(0x00000000))
        //设置宽高
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    /**
     * Click handlers and a new three-column GridLayoutManager are attached on every show; onShow
     * fires before the window is actually shown.
     */
    override fun showAsDropDown(anchor: View?) {
        mSureData?.setOnClickListener {
            if (null != mItemClickedListener) mItemClickedListener?.sureClicked()
        }
        mRetryData?.setOnClickListener {
            if (null != mItemClickedListener) mItemClickedListener?.retryClicked()
        }
        // This does not close the popup itself; it only reports dismissClicked, so the listener
        // must call dismiss().
        mPopView.setOnClickListener {
            if (null != mItemClickedListener) mItemClickedListener?.dismissClicked()
        }
        // Each show builds a new layout manager and redraws whatever data the current adapter
        // holds at that moment.
        mLayoutManager = GridLayoutManager(mContext, mRowNum, GridLayoutManager.VERTICAL, false)
        mRvData?.layoutManager = mLayoutManager
        mItemAdapter?.notifyDataSetChanged()
        if (null != mOnShowOrDismissListener) {
            mOnShowOrDismissListener!!.onShow()
        }
        super.showAsDropDown(anchor)
    }

    override fun dismiss() {
        // The window is closed first, so onDismiss runs after the popup is gone.
        super.dismiss()
        if (null != mOnShowOrDismissListener) {
            mOnShowOrDismissListener!!.onDismiss()
        }
    }

    interface OnShowOrDismissListener {
        fun onShow()
        fun onDismiss()
    }

    interface OnItemClickedListener {
        fun itemClicked(itemBean: RealTestAreaBean)
        fun sureClicked()
        fun retryClicked()
        fun dismissClicked()
    }

    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener) {
        mOnShowOrDismissListener = listener
    }

    /**
     * Replaces the adapter shown by the RecyclerView, with the same click forwarding as the one
     * built in init.
     */
    fun setItemAdapter(itemAdapter: RealExamAreaItemAdapter) {
        mItemAdapter = itemAdapter
        itemAdapter.itemClicked = (object : RealExamAreaItemAdapter.OnItemClicked{
            override fun onItemClicked(itemBean: RealTestAreaBean) {
                if (null != mItemClickedListener) mItemClickedListener?.itemClicked(itemBean)
            }
        })
        mRvData?.adapter = itemAdapter
    }

    /**
     * Returns the adapter built in init until setItemAdapter replaces it.
     */
    val itemAdapter: RealExamAreaItemAdapter? get() {
        return mItemAdapter
    }

    fun setOnItemClickListener(itemClickedListener: OnItemClickedListener) {
        mItemClickedListener = itemClickedListener
    }
}
