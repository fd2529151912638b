/*
 * Shows a non-focusable drop-down PopupWindow listing interview correction types in a RecyclerView
 * backed by ChooseInterviewCorrectTypeAdapter. A tap on an item goes from the adapter's
 * mOnItemClicked callback to whatever OnItemClickedListener is set here. Callers fill the list
 * through getItemAdapter(). showAsDropDown attaches a layout manager, refreshes the adapter and
 * fires onShow before the popup appears, while dismiss fires onDismiss only after the window has
 * closed.
 */
package com.cylavia.testlib.ui.my_interview_correct_list

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.testlib.R
import com.cylavia.testlib.bean.ChooseInterviewCorrectTypeBean
import com.cylavia.testlib.ui.my_interview_correct_list.adapter.ChooseInterviewCorrectTypeAdapter

class ChooseInterviewCorrectTypePop(context: Context) : PopupWindow(context, null) {
    interface OnItemClickedListener {
        fun itemClicked(itemBean: ChooseInterviewCorrectTypeBean)
    }

    interface OnShowOrDismissListener {
        fun onDismiss()
        fun onShow()
    }

    private val mContext = context
    private val mView = LayoutInflater.from(mContext).inflate(R.layout.pop_choose_interview_correct_type_item, null)

    private var mRvData: RecyclerView? = null
    private var mItemAdapter: ChooseInterviewCorrectTypeAdapter? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private var mOnShowOrDismissListener: OnShowOrDismissListener? = null
    private var mItemClickedListener: OnItemClickedListener? = null

    init {
        contentView = mView
        mRvData = mView.findViewById(R.id.rv_data)
        mItemAdapter = ChooseInterviewCorrectTypeAdapter(mContext)
        // The listener field is read at click time, so setOnItemClickListener may be called after
        // construction.
        mItemAdapter?.mOnItemClicked = object : ChooseInterviewCorrectTypeAdapter.OnItemClicked {
            override fun onItemClicked(itemBean: ChooseInterviewCorrectTypeBean) {
                mItemClickedListener?.itemClicked(itemBean)
            }

        }
        mRvData?.adapter = mItemAdapter
        // Not focusable and not outside-touchable, so touches outside do not close the popup; the
        // caller must call dismiss.
        isFocusable = false
        isOutsideTouchable = false
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        setBackgroundDrawable(ColorDrawable(0))
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun dismiss() {
        super.dismiss()
        mOnShowOrDismissListener?.onDismiss()
    }

    override fun showAsDropDown(anchor: View) {
        // Each show installs a new LinearLayoutManager, so the list is laid out again from its
        // start.
        mLayoutManager = LinearLayoutManager(mContext)
        mRvData?.layoutManager = mLayoutManager
        mItemAdapter?.notifyDataSetChanged()
        // onShow runs before super.showAsDropDown, so the listener sees the popup just before it
        // is on screen.
        mOnShowOrDismissListener?.onShow()
        super.showAsDropDown(anchor)
    }

    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener) {
        mOnShowOrDismissListener = listener
    }

    /**
     * Gives callers the adapter so they can set its data; it is assigned in init, so after
     * construction it is non-null.
     */
    fun getItemAdapter() = mItemAdapter

    fun setOnItemClickListener(itemClickedListener: OnItemClickedListener) {
        mItemClickedListener = itemClickedListener
    }
}
