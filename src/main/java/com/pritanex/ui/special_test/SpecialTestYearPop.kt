/*
 * Shows a non-focusable, wrap-content dropdown popup holding a RecyclerView of OmoPmBean rows
 * backed by SpecialTestYearChooseAdapter. A row click goes from the adapter's mOnItemClicked
 * callback to the OnItemClickedListener set through setOnItemClickListener. Callers fill rows
 * through itemAdapter. On each show, showAsDropDown attaches a fresh LinearLayoutManager,
 * refreshes the adapter and fires onShow before showing, while dismiss fires onDismiss after the
 * popup closes.
 */
package com.pritanex.ui.special_test

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.OmoPmBean
import com.pritanex.ui.special_test.adapter.SpecialTestYearChooseAdapter
import com.cylavia.academy.R

class SpecialTestYearPop(private val mContext: Context) : PopupWindow(mContext, null) {

    private val mView: View = LayoutInflater.from(mContext).inflate(R.layout.pop_special_test_year, null)

    private var mRvData: RecyclerView? = null

    private var mItemAdapter: SpecialTestYearChooseAdapter? = null

    private var mLayoutManager: RecyclerView.LayoutManager? = null

    private var mOnShowOrDismissListener: OnShowOrDismissListener? = null

    private var mItemClickedListener: OnItemClickedListener? = null

    init {
        setContentView(mView)
        mRvData = mView.findViewById<RecyclerView>(R.id.rv_data)
        mItemAdapter = SpecialTestYearChooseAdapter(mContext).apply {
            this.mOnItemClicked = (object : SpecialTestYearChooseAdapter.OnItemClicked {
                override fun onItemClicked(bean: OmoPmBean) {
                   // mItemClickedListener is read at click time, so a listener set after
                   // construction still receives clicks; with none set the click is dropped.
                   mItemClickedListener?.itemClicked(bean)
                }
            })
        }

        mRvData?.adapter = mItemAdapter

        // Neither focusable nor outside-touchable, so touches outside the popup go to the views
        // beneath and do not close it.
        isFocusable = false
        isOutsideTouchable = false
        // Colour 0 is fully transparent ARGB, so the popup adds no background of its own.
        setBackgroundDrawable(ColorDrawable(0))
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

    }


    override fun dismiss() {
        super.dismiss()
        if (null != mOnShowOrDismissListener) {
            mOnShowOrDismissListener!!.onDismiss()
        }
    }

    override fun showAsDropDown(anchor: View?) {
        // A new layout manager replaces the previous one on every show, then notifyDataSetChanged
        // redraws whatever data the adapter holds at that moment.
        mLayoutManager = LinearLayoutManager(mContext)
        mRvData?.layoutManager = mLayoutManager
        mItemAdapter?.notifyDataSetChanged()
        // onShow fires before the popup is actually shown, whereas onDismiss fires only after
        // super.dismiss has closed it.
        if (null != mOnShowOrDismissListener) {
            mOnShowOrDismissListener!!.onShow()
        }
        super.showAsDropDown(anchor)
    }


    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener) {
        mOnShowOrDismissListener = listener
    }

    val itemAdapter: SpecialTestYearChooseAdapter?
        get() = mItemAdapter


    fun setOnItemClickListener(itemClickedListener: OnItemClickedListener) {
        mItemClickedListener = itemClickedListener
    }


    /**
     * 展示或者消失时
     */
    interface OnShowOrDismissListener {
        fun onShow()
        fun onDismiss()
    }

    /**
     * 条目被点击了
     */
    interface OnItemClickedListener {
        fun itemClicked(bean: OmoPmBean)

    }
}
