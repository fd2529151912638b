/*
 * Shows a non-focusable drop-down list of ClassTestSubjectBean entries and passes the tapped
 * subject to a caller listener. The adapter's click callback reads mItemClickedListener at tap
 * time, so setting it later still takes effect, and a null listener drops the tap. showAsDropDown
 * attaches a fresh LinearLayoutManager, refreshes the data filled in through getItemAdapter, fires
 * onShow and then shows the popup. dismiss fires onDismiss after closing.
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
import com.cylavia.adapter.ClassTestSubjectChooseAdapter
import com.cylavia.model.ClassTestSubjectBean

class ClassTestSubjectPop(private val mContext: Context?) : PopupWindow(mContext) {
    private val mView: View = LayoutInflater.from(mContext).inflate(R.layout.pop_class_test_subject, null)
    private var mRvData: RecyclerView? = null
    private var mItemAdapter: ClassTestSubjectChooseAdapter? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private var mOnShowOrDismissListener: OnShowOrDismissListener? = null
    private var mItemClickedListener: OnItemClickedListener? = null

    interface OnItemClickedListener{
        fun itemClicked(itemBean: ClassTestSubjectBean)
    }

    init {
        contentView = mView
        mRvData = mView.findViewById(R.id.rv_data)
        // The adapter needs a non-null Context, so constructing this popup with null throws a
        // NullPointerException here.
        mItemAdapter = ClassTestSubjectChooseAdapter(mContext!!)
        mItemAdapter?.setMOnItemClicked(object : ClassTestSubjectChooseAdapter.OnItemClicked {
            override fun onItemClicked(itemBean: ClassTestSubjectBean) {
               mItemClickedListener?.itemClicked(itemBean)
            }
        })
        mRvData?.adapter = mItemAdapter
        isFocusable = false
        // A tap outside does not close the popup; the caller must call dismiss.
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(0))
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun dismiss() {
        super.dismiss()
        // Runs on every dismiss call, whether or not the popup was showing.
        if (mOnShowOrDismissListener != null) {
            mOnShowOrDismissListener!!.onDismiss()
        }
    }

    override fun showAsDropDown(anchor: View?) {
        // Replaced on each show; until the first show the RecyclerView has no layout manager and
        // lays out no items.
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

    fun getItemAdapter(): ClassTestSubjectChooseAdapter? {
        return mItemAdapter
    }

    fun setOnItemClickListener(itemClickedListener: OnItemClickedListener) {
        mItemClickedListener = itemClickedListener
    }
}
