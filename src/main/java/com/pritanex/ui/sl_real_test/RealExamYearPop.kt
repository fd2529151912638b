/*
 * Shows a drop-down year picker built on the same pop_real_test_area layout and view ids as the
 * area popup, with RealTestYearBean items in its grid. init inflates the view, finds the list,
 * buttons and background, and installs a RealExamYearItemAdapter whose item clicks go to the
 * OnItemClickedListener. showAsDropDown wires the sure, retry and background clicks, resets the
 * grid and refreshes the data before showing. Listeners may be set at any time before a click, and
 * every callback is skipped while its listener is null.
 */
package com.pritanex.ui.sl_real_test

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.RealTestYearBean
import com.pritanex.ui.real_test_paper_list.adapter.RealExamYearItemAdapter
import com.cylavia.academy.R

class RealExamYearPop (context:Context?) : PopupWindow(context,null){
    private val mContext:Context? = context
    /**
     * Found in init, and always reached through safe calls afterwards.
     */
    private var mRvData:RecyclerView?
    private var mItemAdapter: RealExamYearItemAdapter? = null
    private var mLayoutManager:RecyclerView.LayoutManager? = null
    private val mView:View = LayoutInflater.from(context).inflate(R.layout.pop_real_test_area,null)
    private var mSureData:TextView?
    private var mRetryData:TextView?
    private var mRowNum = 3
    private val mPopView: View

    private var mOnShowOrDismissListener:OnShowOrDismissListener? = null
    private var mItemClickedListener:OnItemClickedListener? = null

    init {
        setContentView(
                mView
        )
        mRvData = mView.findViewById<RecyclerView>(R.id.rv_data)
        mSureData = mView.findViewById<TextView>(R.id.ttv_pop_not_organ_sure)
        mRetryData = mView.findViewById<TextView>(R.id.tv_pop_not_organ_retry)
        mPopView =  mView.findViewById<View>(R.id.pop_view)
        mItemAdapter = RealExamYearItemAdapter(context).also {
            // This forwarding object looks up mItemClickedListener on every click rather than
            // capturing it, so setOnItemClickListener can be called after construction.
            it.itemClicked = (object :RealExamYearItemAdapter.OnItemClicked{
                override fun onItemClicked(itemBean: RealTestYearBean) {
                    mItemClickedListener?.itemClicked(itemBean)
                }

            })
        }
        mRvData?.adapter =mItemAdapter

        // Outside touches are neither captured nor dismissing. Tapping pop_view raises
        // dismissClicked, and closing is left to the listener's owner.
        isFocusable = false
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
    }

    /**
     * The click handlers and a new GridLayoutManager are installed on each show, and then the
     * adapter is told its whole data set changed.
     */
    override fun showAsDropDown(anchor: View?) {
        mSureData?.setOnClickListener {
            mItemClickedListener?.sureClicked()
        }
        mRetryData?.setOnClickListener {
            mItemClickedListener?.retryClicked()
        }
        mPopView.setOnClickListener {
            mItemClickedListener?.dismissClicked()
        }
        mLayoutManager = GridLayoutManager(mContext, mRowNum, GridLayoutManager.VERTICAL, false)
        mRvData?.layoutManager = mLayoutManager
        mItemAdapter?.notifyDataSetChanged()
        // The show callback runs before super.showAsDropDown, while the dismiss callback below
        // runs after super.dismiss.
        mOnShowOrDismissListener?.onShow()
        super.showAsDropDown(anchor)
    }

    override fun dismiss() {
        super.dismiss()
        mOnShowOrDismissListener?.onDismiss()
    }

    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener) {
        this.mOnShowOrDismissListener = listener
    }

    /**
     * Replaces the field and attaches the new adapter to the RecyclerView, with the same click
     * forwarding as the adapter built in init.
     */
    fun setItemAdapter(itemAdapter: RealExamYearItemAdapter){
        mItemAdapter = itemAdapter
        itemAdapter.itemClicked = (object :RealExamYearItemAdapter.OnItemClicked{
            override fun onItemClicked(itemBean: RealTestYearBean) {
                mItemClickedListener?.itemClicked(itemBean)
            }

        })
        mRvData?.adapter = itemAdapter
    }

    val itemAdapter: RealExamYearItemAdapter? get() {
        return mItemAdapter
    }

    fun setOnItemClickListener(itemClickedListener: OnItemClickedListener){
        mItemClickedListener = itemClickedListener
    }

    interface OnShowOrDismissListener {
        fun onShow()
        fun onDismiss()
    }

    interface OnItemClickedListener {
        fun itemClicked(itemBean:RealTestYearBean)
        fun sureClicked()
        fun retryClicked()
        fun dismissClicked()
    }
}
