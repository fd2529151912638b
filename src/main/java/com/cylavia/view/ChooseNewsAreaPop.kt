/*
 * Drop-down popup that lists area items in a three-column grid and forwards item taps and the
 * submit button to the caller. Callers fill and read the list through getAreaItemAdapter and
 * register their callbacks through setOnItemClickListener. showAsDropDown refreshes the grid and
 * reports onShow before the popup appears, while dismiss reports onDismiss after the popup has
 * closed. The popup takes no focus and ignores outside touches, so it stays open until dismiss is
 * called.
 */
package com.cylavia.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.cylavia.academy.R
import com.cylavia.adapter.NewsAreaItemAdapter
import com.cylavia.model.ChooseClassItemBean

class ChooseNewsAreaPop(context: Context?) : PopupWindow(context, null) {

    private var mRvArea:NoScrollRecyclerView? = null
    private var mOnShowOrDismissListener: OnShowOrDismissListener? = null
    private var mAreaItemAdapter: NewsAreaItemAdapter? = null
    private var mAreaItemClickedListener: OnAreaItemClickedListener? = null
    private var mOnBottomClickedListener:OnBottomClickedListener? = null

    init {

        contentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_news_area, null)

        mRvArea = contentView.findViewById(R.id.rv_area)

        // Scrolling is handed to the list itself so it does not pass scroll gestures to an
        // enclosing scroll parent.
        mRvArea?.isNestedScrollingEnabled = false
        mRvArea?.layoutManager = GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false)
        // The adapter needs a non-null context, so constructing this popup with null fails at this
        // line.
        mAreaItemAdapter = NewsAreaItemAdapter(context!!)
        // Item taps reach the caller only after setOnItemClickListener has supplied a listener;
        // before that they are ignored.
        mAreaItemAdapter?.setItemClicked(object : NewsAreaItemAdapter.OnItemClicked{
            override fun onItemClicked(itemBean: ChooseClassItemBean) {
                mAreaItemClickedListener?.areaItemClicked(itemBean)
            }
        })
        mRvArea?.adapter = mAreaItemAdapter

        contentView.findViewById<View>(R.id.tv_submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mOnBottomClickedListener?.onSubmitClicked()
            }
        })

        this.isFocusable = false
        this.isOutsideTouchable = false
        // The transparent background drawable lets the inflated layout's own background show
        // through.
        this.setBackgroundDrawable(ColorDrawable(0))
        this.width = WindowManager.LayoutParams.WRAP_CONTENT
        // The height is fixed from the y800 dimension when resources are available and otherwise
        // falls back to wrap content.
        this.height = context?.resources?.getDimension(com.cylavia.core.R.dimen.y800)?.toInt() ?: WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun dismiss() {
        super.dismiss()
        if (mOnShowOrDismissListener != null) {
            mOnShowOrDismissListener?.onDismiss()
        }
    }

    override fun showAsDropDown(anchor: View?) {
        // Redraws the grid so any changes the caller made through the adapter appear when the
        // popup opens.
        mAreaItemAdapter?.notifyDataSetChanged()
        if (mOnShowOrDismissListener != null) {
            mOnShowOrDismissListener?.onShow()
        }
        super.showAsDropDown(anchor)
    }

    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener) {
        mOnShowOrDismissListener = listener
    }


    fun getAreaItemAdapter():NewsAreaItemAdapter?{
        return mAreaItemAdapter
    }

    fun setOnItemClickListener(areaItemClickedListener: OnAreaItemClickedListener?,onBottomClickedListener: OnBottomClickedListener?) {
        mAreaItemClickedListener = areaItemClickedListener
        mOnBottomClickedListener = onBottomClickedListener
    }

    interface OnShowOrDismissListener {
        fun onShow()
        fun onDismiss()
    }

    interface OnAreaItemClickedListener {
        fun areaItemClicked(itemBean: ChooseClassItemBean)
    }

    interface OnBottomClickedListener{
        fun onSubmitClicked()
    }
}
