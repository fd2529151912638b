/*
 * Builds a full-width filter popup with two three-column grids, one of price options and one of
 * area options, plus reset and save actions. Each grid's adapter forwards taps to its own listener
 * field, and the bottom actions go to a shared OnBottomClickedListener. All three listeners are
 * read at tap time and any may be null, in which case the tap is ignored. Callers fill the grids
 * through getPriceItemAdapter and getAreaItemAdapter; showAsDropDown refreshes both, calls onShow
 * and only then shows the popup.
 */
package com.cylavia.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.adapter.ChooseCourseItemAdapter
import com.cylavia.model.ChooseCourseItemBean

class ChooseCourseTypePop(context: Context?) : PopupWindow(context) {
    private var mRvPrice: NoScrollRecyclerView? = null
    private var mRvArea: NoScrollRecyclerView? = null
    private var mPriceItemAdapter: ChooseCourseItemAdapter? = null
    private var mAreaItemAdapter: ChooseCourseItemAdapter? = null
    private var mOnShowOrDismissListener: OnShowOrDismissListener? = null
    private var mPriceItemClickedListener: OnPriceItemClickedListener? = null
    private var mAreaItemClickedListener: OnAreaItemClickedListener? = null
    private var mOnBottomClickedListener: OnBottomClickedListener? = null

    interface OnShowOrDismissListener {
        fun onShow()
        fun onDismiss()
    }


    interface OnPriceItemClickedListener {
        fun priceItemClicked(itemBean: ChooseCourseItemBean)
    }

    interface OnAreaItemClickedListener {
        fun areaItemClicked(itemBean: ChooseCourseItemBean)
    }

    interface OnBottomClickedListener {
        fun onResetClicked()
        fun onSubmitClicked()
    }

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_course_type, null)
        mRvPrice = contentView.findViewById(R.id.rv_price)
        mRvArea = contentView.findViewById(R.id.rv_area)
        mRvPrice?.isNestedScrollingEnabled = false
        mRvArea?.isNestedScrollingEnabled = false
        // Three columns laid out vertically: for example, seven options fill rows of 3, 3 and 1.
        mRvPrice?.layoutManager = GridLayoutManager(context,3,RecyclerView.VERTICAL,false)
        mRvArea?.layoutManager = GridLayoutManager(context,3,RecyclerView.VERTICAL,false)
        mPriceItemAdapter = ChooseCourseItemAdapter(context)
        mPriceItemAdapter?.setItemClicked(object : ChooseCourseItemAdapter.OnItemClicked {
            override fun onItemClicked(itemBean: ChooseCourseItemBean) {
                mPriceItemClickedListener?.priceItemClicked(itemBean)
            }
        })
        mAreaItemAdapter = ChooseCourseItemAdapter(context)
        mAreaItemAdapter?.setItemClicked(object : ChooseCourseItemAdapter.OnItemClicked {
            override fun onItemClicked(itemBean: ChooseCourseItemBean) {
                mAreaItemClickedListener?.areaItemClicked(itemBean)
            }
        })
        mRvPrice?.adapter = mPriceItemAdapter
        mRvArea?.adapter = mAreaItemAdapter
        // Reset and save only notify the bottom listener; neither clears selections nor dismisses
        // the popup here.
        contentView.findViewById<View>(R.id.tv_reset).setOnClickListener { mOnBottomClickedListener?.onResetClicked() }
        contentView.findViewById<View>(R.id.tv_save).setOnClickListener { mOnBottomClickedListener?.onSubmitClicked() }
        // Focusable and outside-touchable, so a tap outside or the back key closes the popup
        // through dismiss, and onDismiss still fires.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // With a null context the height falls back to WRAP_CONTENT; otherwise the dimension
        // resource is read in pixels and truncated to a whole number by toInt.
        height = context?.resources?.getDimension(com.nzh.common.R.dimen.y800)?.toInt()
                ?: ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun dismiss() {
        super.dismiss()
        if (mOnShowOrDismissListener != null) {
            mOnShowOrDismissListener!!.onDismiss()
        }
    }

    /**
     * Only this one-argument overload is overridden; showing through other show methods skips the
     * adapter refresh and onShow.
     */
    override fun showAsDropDown(anchor: View?) {
        mPriceItemAdapter?.notifyDataSetChanged()
        mAreaItemAdapter?.notifyDataSetChanged()
        if (mOnShowOrDismissListener != null) {
            mOnShowOrDismissListener!!.onShow()
        }
        super.showAsDropDown(anchor)
    }

    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener) {
        mOnShowOrDismissListener = listener
    }

    fun getPriceItemAdapter(): ChooseCourseItemAdapter? {
        return mPriceItemAdapter
    }

    fun getAreaItemAdapter(): ChooseCourseItemAdapter? {
        return mAreaItemAdapter
    }

    /**
     * Replaces all three listeners at once; passing null for one clears it, so its taps are then
     * ignored.
     */
    fun setOnItemClickListener(priceItemClickedListener: OnPriceItemClickedListener?,
                               areaItemClickedListener: OnAreaItemClickedListener?,
                               onBottomClickedListener: OnBottomClickedListener?) {
        mPriceItemClickedListener = priceItemClickedListener
        mAreaItemClickedListener = areaItemClickedListener
        mOnBottomClickedListener = onBottomClickedListener
    }
}
