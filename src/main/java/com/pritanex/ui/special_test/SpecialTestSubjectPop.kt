/*
 * A drop-down popup that shows OmoPmBean choices in a RecyclerView and passes a chosen item, along
 * with show and dismiss events, to listeners set by the host. Construction inflates the layout,
 * creates the adapter and assigns its click callback, which forwards to whatever item listener is
 * set at click time. The host fills the adapter through getItemAdapter. Each showAsDropDown gives
 * the list a new LinearLayoutManager, refreshes the adapter and calls onShow before showing.
 * dismiss calls onDismiss once the window has closed.
 */
package com.pritanex.ui.special_test

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.pritanex.bean.OmoPmBean
import com.pritanex.ui.special_test.adapter.SpecialTestSubjectChooseAdapter

class SpecialTestSubjectPop(private val mContext: Context) : PopupWindow(mContext, null) {
    private val mView: View = LayoutInflater.from(mContext).inflate(R.layout.pop_special_test_subject, null)
    private var mRvData: RecyclerView? = null
    private var mItemAdapter: SpecialTestSubjectChooseAdapter? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null

    private var mOnShowOrDismissListener: OnShowOrDismissListener? = null
    private var mItemClickedListener: OnItemClickedListener? = null

    init {
        contentView = mView
        mRvData = mView.findViewById(R.id.rv_data)

        mItemAdapter = SpecialTestSubjectChooseAdapter(mContext)
        // The callback looks up mItemClickedListener on each click, so taps made before
        // setOnItemClickListener is called go nowhere.
        mItemAdapter?.mOnItemClicked = (object : SpecialTestSubjectChooseAdapter.OnItemClicked {
            override fun onItemClicked(itemBean: OmoPmBean) {
                mItemClickedListener?.itemClicked(itemBean)
            }
        })

        mRvData?.adapter = mItemAdapter

        // Outside touches do not close this popup, so only an explicit dismiss call hides it.
        isFocusable = false
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }


    override fun dismiss() {
        super.dismiss()
        // The listener is notified on every dismiss call, whether or not the popup was showing.
        mOnShowOrDismissListener?.onDismiss()
    }

    override fun showAsDropDown(anchor: View?) {
        // Replacing the layout manager on every showing resets the scroll position to the first
        // item.
        mLayoutManager = LinearLayoutManager(mContext)

        mRvData?.layoutManager = mLayoutManager
        mItemAdapter?.notifyDataSetChanged()

        // onShow fires before the window is attached.
        mOnShowOrDismissListener?.onShow()
        super.showAsDropDown(anchor)
    }

    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener) {
        mOnShowOrDismissListener = listener
    }

    fun getItemAdapter(): SpecialTestSubjectChooseAdapter? {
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
        fun itemClicked(itemBean: OmoPmBean)
    }
}
