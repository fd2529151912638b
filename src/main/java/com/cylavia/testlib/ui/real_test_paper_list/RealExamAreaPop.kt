/*
 * Shows a grid of exam areas in a drop-down popup and reports area taps and show or dismiss events
 * to listeners. The constructor inflates the layout, finds the RecyclerView and installs a default
 * adapter whose clicks are bridged to mItemClickedListener. Callers fill the adapter from
 * getItemAdapter, or replace it with setItemAdapter, and then call showAsDropDown, which sets the
 * grid layout and refreshes the rows before showing. Both listener fields are read only when an
 * event happens, so they can be set in any order, before or after the adapter.
 */
package com.cylavia.testlib.ui.real_test_paper_list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.testlib.R
import com.cylavia.testlib.bean.RealTestAreaBean
import com.cylavia.testlib.ui.real_test_paper_list.adapter.RealExamAreaItemAdapter

class RealExamAreaPop : PopupWindow {

    private val mContext: Context
    private var mView: View? = null
    /**
     * Span count of the vertical grid built on each show, so 5 puts five areas side by side in
     * every grid row.
     */
    private var mRowNum = 5
    private var mRvData: RecyclerView? = null
    private var mItemAdapter: RealExamAreaItemAdapter? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private var mOnShowOrDismissListener: OnShowOrDismissListener? = null
    private var mItemClickedListener: OnItemClickedListener? = null

    constructor(context: Context) : super(context, null) {
        this.mContext = context
        mView = LayoutInflater.from(mContext).inflate(R.layout.pop_real_test_area, null)
        contentView = mView
        mRvData = mView?.findViewById(R.id.rv_data) as RecyclerView?
        mItemAdapter = RealExamAreaItemAdapter(mContext)
        // The click bridge is attached to the adapter built here; an adapter passed to
        // setItemAdapter gets its own bridge.
        mItemAdapter?.itemClicked = object : RealExamAreaItemAdapter.OnItemClicked {
            override fun onItemClicked(itemBean: RealTestAreaBean) {
                mItemClickedListener?.itemClicked(itemBean)
            }
        }
        mRvData?.adapter = mItemAdapter
        // Neither focusable nor outside-touchable, so a tap outside does not close the popup; it
        // stays open until dismiss() is called.
        isFocusable = false
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = WRAP_CONTENT
        height = WRAP_CONTENT
    }

    override fun dismiss() {
        super.dismiss()
        mOnShowOrDismissListener?.onDismiss()
    }

    override fun showAsDropDown(anchor: View?) {
        // A new grid layout manager is made on every show, so a changed mRowNum takes effect at
        // the next showAsDropDown.
        mLayoutManager = GridLayoutManager(mContext, mRowNum, GridLayoutManager.VERTICAL, false)
        mRvData?.layoutManager = mLayoutManager
        mItemAdapter?.notifyDataSetChanged()
        // onShow fires before the window appears, and only this one-argument overload fires it;
        // other PopupWindow show methods do not.
        mOnShowOrDismissListener?.onShow()
        super.showAsDropDown(anchor)
    }

    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener) {
        this.mOnShowOrDismissListener = listener
    }

    /**
     * Replaces the adapter shown by the RecyclerView and forwards its clicks to the listener.
     */
    fun setItemAdapter(itemAdapter: RealExamAreaItemAdapter) {
        mItemAdapter = itemAdapter
        itemAdapter.itemClicked = object : RealExamAreaItemAdapter.OnItemClicked {
            override fun onItemClicked(itemBean: RealTestAreaBean) {
                mItemClickedListener?.itemClicked(itemBean)
            }
        }
        mRvData?.adapter = itemAdapter
    }

    fun getItemAdapter(): RealExamAreaItemAdapter? {
        return mItemAdapter
    }

    fun setOnItemClickListener(itemClickedListener: OnItemClickedListener) {
        this.mItemClickedListener = itemClickedListener
    }

    interface OnShowOrDismissListener {

        fun onShow()

        fun onDismiss()
    }


    interface OnItemClickedListener {
        fun itemClicked(itemBean: RealTestAreaBean)
    }
}
