/*
 * Shows a full-width drop-down popup listing year items in a three-column grid with confirm and
 * retry buttons, and sends every click to a single OnItemClickedListener. The constructor inflates
 * the layout, looks up the list, buttons and pop_view, and installs a default year adapter whose
 * item clicks are routed through this class. Button handlers and the grid layout manager are
 * attached only in showAsDropDown, so they are not active until the first show. Show and dismiss
 * events go to a separate OnShowOrDismissListener.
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
import com.pritanex.bean.RealTestYearBean
import com.pritanex.ui.real_test_paper_list.adapter.RealExamYearItemAdapter
import com.cylavia.academy.R

class RealExamYearPop(context: Context?) : PopupWindow(context, null) {
    private val mContext: Context? = context
    /**
     * Used as the span count of the vertical grid, which makes it the number of columns.
     */
    private var mRowNum = 3   //数目
    private val mView: View = LayoutInflater.from(context).inflate(R.layout.pop_real_test_area, null)
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private var mSureData: TextView?
    private var mRetryData: TextView?
    private var mItemAdapter: RealExamYearItemAdapter?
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
        val adapter = RealExamYearItemAdapter(context)
        mItemAdapter = adapter
        adapter.itemClicked = (object : RealExamYearItemAdapter.OnItemClicked{
            override fun onItemClicked(itemBean: RealTestYearBean) {
                // mItemClickedListener is read at click time, so a listener set later still
                // receives item clicks, and clicks before that are ignored.
                if (null != mItemClickedListener) mItemClickedListener?.itemClicked(itemBean)
            }
        })
        mRvData?.adapter = mItemAdapter

        // Touches outside the popup do not close it.
        this.isFocusable = false
        this.isOutsideTouchable = false
        //透明背景
        this.setBackgroundDrawable(ColorDrawable(0x00000000))
        //设置宽高
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    /**
     * Handlers are attached again and a new three-column GridLayoutManager is installed on every
     * call. onShow runs before super shows the window, so the listener sees onShow while the popup
     * is not yet visible.
     */
    override fun showAsDropDown(anchor: View?) {
        mSureData?.setOnClickListener {
            if (null != mItemClickedListener) mItemClickedListener?.sureClicked()
        }
        mRetryData?.setOnClickListener {
            if (null != mItemClickedListener) mItemClickedListener?.retryClicked()
        }
        // Only reports dismissClicked, so closing the popup is left to the listener.
        mPopView.setOnClickListener {
            if (null != mItemClickedListener) mItemClickedListener?.dismissClicked()
        }
        mLayoutManager = GridLayoutManager(mContext, mRowNum, GridLayoutManager.VERTICAL, false)
        mRvData?.layoutManager = mLayoutManager
        mItemAdapter?.notifyDataSetChanged()
        if (null != mOnShowOrDismissListener) {
            mOnShowOrDismissListener!!.onShow()
        }
        super.showAsDropDown(anchor)
    }

    override fun dismiss() {
        // onDismiss is called after the window has been removed.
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
        fun itemClicked(itemBean: RealTestYearBean)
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
    fun setItemAdapter(itemAdapter: RealExamYearItemAdapter) {
        mItemAdapter = itemAdapter
        itemAdapter.itemClicked = (object : RealExamYearItemAdapter.OnItemClicked{
            override fun onItemClicked(itemBean: RealTestYearBean) {
                if (null != mItemClickedListener) mItemClickedListener?.itemClicked(itemBean)
            }
        })
        mRvData?.adapter = itemAdapter
    }

    /**
     * Reflects the latest setItemAdapter call, or the adapter created in init.
     */
    val itemAdapter: RealExamYearItemAdapter? get() {
        return mItemAdapter
    }

    fun setOnItemClickListener(itemClickedListener: OnItemClickedListener) {
        mItemClickedListener = itemClickedListener
    }
}
