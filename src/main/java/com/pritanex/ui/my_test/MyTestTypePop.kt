/*
 * Shows a full-width drop-down for choosing one of two marking modes, reported as an int type: 2
 * for the tvAi choice, 1 for tvSelf and 0 for none. Each showAsDropDown call binds the click
 * handlers and restores the highlight from mType, so the last type passed in or chosen carries
 * over to the next opening. The flags isAI and isSelf hold the live choice, and the confirm button
 * and pop_view turn them back into a type for OnItemClickedListener. Showing and dismissing are
 * passed on to OnShowOrDismissListener: onShow fires before the window appears and onDismiss after
 * it is gone.
 */
package com.pritanex.ui.my_test

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils

/**
 * mType starts as the caller's preselected type and is rewritten by the click handlers, so a
 * reopen starts from whatever value it last held.
 */
class MyTestTypePop(private val mContext: Context?, private var mType: Int) :
    PopupWindow(mContext, null) {

    private val mView: View
    private var mItemClickedListener: OnItemClickedListener? = null
    private var mOnShowOrDismissListener: OnShowOrDismissListener? = null
    private var tvAi: TextView? = null
    private var tvSelf: TextView? = null
    private val mPopView: View
    private var mSureData: TextView? = null
    private var mRetryData: TextView? = null
    /**
     * The two option handlers keep isAI and isSelf from both being true; both false means nothing
     * is picked.
     */
    private var isAI = false
    private var isSelf = false

    init {
        mView = LayoutInflater.from(mContext).inflate(R.layout.pop_my_test_area, null)
        contentView = mView

        tvAi = mView.findViewById(R.id.tv_item_ai)
        tvSelf = mView.findViewById(R.id.tv_item_self)
        mPopView = mView.findViewById(R.id.pop_view)
        mSureData = mView.findViewById(R.id.ttv_pop_not_organ_sure)
        mRetryData = mView.findViewById(R.id.tv_pop_not_organ_retry)

        //设置弹窗的相关属性
        isFocusable = false
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT


    }

    //在anchor底部显示PopupWindow
    override fun showAsDropDown(anchor: View?) {
        // Confirm reports only when a choice exists, and AI takes priority in the mapping: isAI
        // true gives sureClicked(2). With neither flag set, it shows a toast and reports nothing.
        mSureData?.setOnClickListener {
            if (isSelf || isAI) {
                mType = if(isAI)  2 else 1
                mItemClickedListener?.sureClicked(mType)
            }else{
                ToastUtils.showToast("请选择批改方式")
                return@setOnClickListener
            }
        }

        // Reset clears both highlights and both flags, then reports dismissClicked(0).
        mRetryData?.setOnClickListener {
            tvAi!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
            tvAi!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            tvSelf!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
            tvSelf!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            isAI = false
            isSelf = false
            mType = 0
            mItemClickedListener?.dismissClicked(mType)
        }

        // Tapping pop_view turns the current flags into a type without needing a choice: only
        // isSelf gives dismissClicked(1), and no choice gives 0.
        mPopView.setOnClickListener {
            mType = if (isAI) 2 else if (isSelf) 1 else 0
            mItemClickedListener?.dismissClicked(mType)
        }

        // The highlight and the matching flag are restored from mType, so after a reopen with
        // mType 2, tapping confirm without retapping a choice reports it, and tapping tvAi first
        // clears it.
        if (mType == 2) {
            tvAi!!.setTextColor(mContext?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
            tvAi!!.setBackgroundResource(R.drawable.correct_add_label_bg)
            isAI = true
        }
        if (mType == 1) {
            tvSelf!!.setTextColor(mContext?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
            tvSelf!!.setBackgroundResource(R.drawable.correct_add_label_bg)
            isSelf = true
        }
        // Each tap toggles tvAi and clears tvSelf, so at most one option stays highlighted.
        tvAi?.setOnClickListener {
            if (isAI) {
                tvAi!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
                tvAi!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                isAI = false
            } else {
                tvAi!!.setTextColor(mContext?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
                tvAi!!.setBackgroundResource(R.drawable.correct_add_label_bg)
                isAI = true
            }
            tvSelf!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
            tvSelf!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            mType = 2
            isSelf = false
        }

        // This mirrors the tvAi handler by toggling tvSelf and clearing the AI highlight and flag.
        tvSelf?.setOnClickListener {
            if (isSelf) {
                tvSelf!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
                tvSelf!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                isSelf = false
            } else {
                tvSelf!!.setTextColor(mContext?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
                tvSelf!!.setBackgroundResource(R.drawable.correct_add_label_bg)
                isSelf = true
            }
            isAI = false
            tvAi!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
            tvAi!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
        }

        mOnShowOrDismissListener?.onShow()
        super.showAsDropDown(anchor)
    }

    override fun dismiss() {
        super.dismiss()
        mOnShowOrDismissListener?.onDismiss()
    }

    interface OnItemClickedListener {
        fun sureClicked(type: Int)
        fun dismissClicked(type: Int)
    }

    interface OnShowOrDismissListener {
        fun onShow()
        fun onDismiss()
    }

    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener) {
        mOnShowOrDismissListener = listener
    }

    fun setOnItemClickListener(itemClickedListener: OnItemClickedListener) {
        mItemClickedListener = itemClickedListener
    }

}
