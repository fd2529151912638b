/*
 * Shows a full-width filter popup with three lists: a three-column grid of course items, a
 * single-column primary list and a two-column sub grid, plus reset and submit buttons. Everything
 * is built in init. Each adapter's clicks are forwarded to the matching listener set through
 * setOnItemClickListener, and the exposed adapter properties let callers fill the lists.
 * showAsDropDown refreshes all three adapters and reports onShow before the popup appears, and
 * dismiss reports onDismiss after it closes.
 */
package com.cylavia.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.adapter.ChooseClassItemTypeAdapter
import com.cylavia.adapter.ChooseCourseItemAdapter
import com.cylavia.model.ChooseClassItemBean
import com.cylavia.model.ChooseCourseItemBean

class ChooseClassTypePop(context: Context?) : PopupWindow(context, null) {

    /**
     * These are nullable, but init assigns all of them, which is why the adapter getters below can
     * use !!.
     */
    private var mRvClass: NoScrollRecyclerView? = null
    private var mRvArea: RecyclerView? = null
    private var mRvAreaSub: RecyclerView? = null
    private var mClassItemAdapter: ChooseCourseItemAdapter? = null
    private var mAreaItemAdapter: ChooseClassItemTypeAdapter? = null
    private var mAreaSubItemAdapter: ChooseClassItemTypeAdapter? = null

    private var mClassItemClickedListener: OnClassItemClickedListener? = null
    private var mAreaItemClickedListener: OnAreaItemClickedListener? = null
    private var mAreaSubItemClickedListener: OnAreaSubItemClickedListener? = null
    private var mOnBottomClickedListener: OnBottomClickedListener? = null
    private var mOnShowOrDismissListener: OnShowOrDismissListener ?= null


    init {
        // It is inflated without a parent, so the root's layout attributes from the XML are
        // ignored, and the size comes from width and height below.
        val mView = LayoutInflater.from(context).inflate(R.layout.pop_choose_class_type, null)
        contentView = mView
        mRvClass = mView.findViewById<NoScrollRecyclerView>(R.id.rv_class)
        mRvArea = mView.findViewById<RecyclerView>(R.id.rv_level_primary)
        mRvAreaSub = mView.findViewById<RecyclerView>(R.id.rv_level_sub)

        mRvClass?.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        mRvArea?.layoutManager = LinearLayoutManager(context)
        mRvAreaSub?.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)


        mClassItemAdapter = ChooseCourseItemAdapter(context)
        // The callbacks read the listener fields at click time, so listeners set after
        // construction still receive clicks, and clicks are dropped while none is set.
        mClassItemAdapter?.setItemClicked(object : ChooseCourseItemAdapter.OnItemClicked{
            override fun onItemClicked(itemBean: ChooseCourseItemBean) {
                mClassItemClickedListener?.classItemClicked(itemBean)
            }

        })
        mAreaItemAdapter = ChooseClassItemTypeAdapter(context, false)
        mAreaItemAdapter?.setOnItemClickListener {
            // The click argument is passed to getData and the result is cast to
            // ChooseClassItemBean; any other type there throws ClassCastException.
            mAreaItemClickedListener?.areaItemClicked((mAreaItemAdapter!!.getData(it)) as ChooseClassItemBean)
        }
        mAreaSubItemAdapter = ChooseClassItemTypeAdapter(context, true)
        mAreaSubItemAdapter?.setOnItemClickListener {
            mAreaSubItemClickedListener?.areaSubItemClicked((mAreaSubItemAdapter!!.getData(it)) as ChooseClassItemBean)
        }
        mRvClass?.adapter = mClassItemAdapter
        mRvArea?.adapter = mAreaItemAdapter
        mRvAreaSub?.adapter = mAreaSubItemAdapter
        //重置
        mView.findViewById<View>(R.id.tv_reset).setOnClickListener {
            mOnBottomClickedListener?.onResetClicked()
        }
        mView.findViewById<View>(R.id.tv_submit).setOnClickListener {
            mOnBottomClickedListener?.onSubmitClicked()
        }

        // Being focusable and outside touchable lets a touch outside the popup close it.
        isFocusable = true
        isOutsideTouchable = true
        // ColorDrawable(0) gives a fully transparent background.
        this.setBackgroundDrawable(ColorDrawable(0))
        // -1 is MATCH_PARENT; the height falls back to -2 (WRAP_CONTENT) when there is no context.
        this.width = -1
        this.height = context?.resources?.getDimension(com.nzh.common.R.dimen.y800)?.toInt() ?: -2
    }

    override fun dismiss() {
        super.dismiss()
        // This runs after super.dismiss, so the listener is told once the popup is already closed.
        mOnShowOrDismissListener?.onDismiss()
    }

    override fun showAsDropDown(anchor: View?) {
        // Refreshing here makes data changed while the popup was hidden show up. Only this
        // one-argument overload does it; the other showAsDropDown overloads and showAtLocation go
        // straight to PopupWindow with no refresh and no onShow.
        mClassItemAdapter?.notifyDataSetChanged()
        mAreaItemAdapter?.notifyDataSetChanged()
        mAreaSubItemAdapter?.notifyDataSetChanged()
        mOnShowOrDismissListener?.onShow()
        super.showAsDropDown(anchor)
    }

    /**
     * 设置是否展示的监听
     */
    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener){
        mOnShowOrDismissListener = listener
    }

    val classItemAdapter : ChooseCourseItemAdapter get() {
        return mClassItemAdapter!!
    }

    val areaItemAdapter : ChooseClassItemTypeAdapter get() {
        return mAreaItemAdapter!!
    }

    val areaSubItemAdapter : ChooseClassItemTypeAdapter get() {
        return mAreaSubItemAdapter!!
    }

    /**
     * All four listeners are replaced at once; null silences a nullable one, while the sub-level
     * listener must not be null.
     */
    fun setOnItemClickListener(classItemClickedListener: OnClassItemClickedListener?,
                               areaItemClickedListener: OnAreaItemClickedListener?,
                               areaSubItemClickedListener: OnAreaSubItemClickedListener,
                               onBottomClickedListener: OnBottomClickedListener?){
        this.mClassItemClickedListener = classItemClickedListener
        this.mAreaItemClickedListener = areaItemClickedListener
        this.mAreaSubItemClickedListener = areaSubItemClickedListener
        this.mOnBottomClickedListener = onBottomClickedListener
    }

    interface OnShowOrDismissListener{
        fun onShow()
        fun onDismiss()
    }

    interface OnClassItemClickedListener{
        fun classItemClicked(itemBean: ChooseCourseItemBean)
    }

    interface OnAreaItemClickedListener{
        fun areaItemClicked(itemBean: ChooseClassItemBean)
    }

    interface OnAreaSubItemClickedListener{
        fun areaSubItemClicked(itemBean: ChooseClassItemBean)
    }

    interface OnBottomClickedListener{
        fun onResetClicked()
        fun onSubmitClicked()
    }

}
