/*
 * A drop-down popup that lists OmoPmBean items in a RecyclerView and passes item taps and show or
 * dismiss events on to listeners set by its owner. The init block inflates the layout, attaches
 * the adapter and links the adapter's click callback to this popup's item listener. Callers fill
 * the list through getItemAdapter. On each showAsDropDown the popup sets a fresh layout manager,
 * refreshes the adapter and calls onShow before the window appears. dismiss calls onDismiss after
 * the window closes.
 */
package com.cylavia.testlib.ui.special_test

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.testlib.R
import com.cylavia.testlib.bean.OmoPmBean
import com.cylavia.testlib.ui.special_test.adapter.SpecialTestYearChooseAdapter

class SpecialTestYearPop(private val mContext: Context) : PopupWindow(mContext, null) {
    private val mView: View = LayoutInflater.from(mContext).inflate(R.layout.pop_special_test_subject, null)
    private var mRvData: RecyclerView? = null
    private var mItemAdapter: SpecialTestYearChooseAdapter? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null

    private var mOnShowOrDismissListener: OnShowOrDismissListener? = null
    private var mItemClickedListener: OnItemClickedListener? = null

    init {
        contentView = mView
        mRvData = mView.findViewById(R.id.rv_data)

        mItemAdapter = SpecialTestYearChooseAdapter(mContext)
        // mItemClickedListener is read when the click happens, so the listener may be set after
        // construction. Clicks made before it is set are dropped.
        mItemAdapter?.setMOnItemClicked(object : SpecialTestYearChooseAdapter.OnItemClicked {
            override fun onItemClicked(bean: OmoPmBean) {
                mItemClickedListener?.itemClicked(bean)
            }
        })

        mRvData?.adapter = mItemAdapter

        // Because the popup is neither focusable nor outside-touchable, touches outside it do not
        // close it, and the owner has to call dismiss.
        isFocusable = false
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }


    override fun dismiss() {
        super.dismiss()
        // onDismiss runs on every dismiss call, even when the popup is not showing.
        mOnShowOrDismissListener?.onDismiss()
    }

    override fun showAsDropDown(anchor: View?) {
        // A new LinearLayoutManager on each showing starts the list at position 0 rather than at
        // the previous scroll position.
        mLayoutManager = LinearLayoutManager(mContext)

        mRvData?.layoutManager = mLayoutManager
        mItemAdapter?.notifyDataSetChanged()

        // The listener is told before the window is actually shown.
        mOnShowOrDismissListener?.onShow()
        super.showAsDropDown(anchor)
    }

    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener) {
        mOnShowOrDismissListener = listener
    }

    fun getItemAdapter(): SpecialTestYearChooseAdapter? {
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
        fun itemClicked(bean: OmoPmBean)
    }
}
