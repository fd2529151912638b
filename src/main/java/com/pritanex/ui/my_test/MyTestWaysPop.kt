/*
 * A drop-down popup offers three mutually exclusive correction types and reports the choice
 * through OnItemClickedListener as the code 14 (small test), 15 (article) or 16 (set), with 0 for
 * none. The showAsDropDown override does all the wiring on each show: it attaches click handlers,
 * restores the highlight for the last reported code, notifies OnShowOrDismissListener, and only
 * then shows the window. The flags and mWays live on the instance, so a later show starts from the
 * previous state rather than from empty.
 */
package com.pritanex.ui.my_test

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.cylavia.academy.R
import cpm.nzh.core.utils.ToastUtils

/**
 * Popup for choosing the self-test correction type (small test, article or set).
 * The [ways] argument is not used; the selection always starts empty.
 */
class MyTestWaysPop(private val mContext: Context?, ways: Int) : PopupWindow(mContext) {

    /**
     * Inflated with no parent, so the root's own layout params are not applied; the window size
     * comes from init instead.
     */
    private val mView: View = LayoutInflater.from(mContext).inflate(R.layout.pop_my_test_ways, null)
    private var mSureData: TextView? = mView.findViewById(R.id.ttv_pop_not_organ_sure)
    private var mRetryData: TextView? = mView.findViewById(R.id.tv_pop_not_organ_retry)
    private val mPopView: View = mView.findViewById(R.id.pop_view)
    private var mSmallTest: TextView? = mView.findViewById(R.id.tv_item_small)
    private var mArticle: TextView? = mView.findViewById(R.id.tv_item_article)
    private var mTao: TextView? = mView.findViewById(R.id.tv_item_tao)
    /**
     * At most one of these three flags is true, because each item's click handler clears the other
     * two.
     */
    private var isSmall = false
    private var isArticle = false
    private var isTao = false
    /**
     * The last code reported to the listener; 0 means nothing has been reported or the selection
     * was cleared by the retry button.
     */
    private var mWays = 0

    private var mItemClickedListener: OnItemClickedListener? = null
    private var mOnShowOrDismissListener: OnShowOrDismissListener? = null

    init {
        contentView = mView

        // Neither focusable nor outside-touchable, so taps outside do not close the window;
        // closing goes through the listener callbacks.
        isFocusable = false
        isOutsideTouchable = false

        // A transparent background drawable, filling the screen width at content height.
        setBackgroundDrawable(ColorDrawable(0))
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener) {
        mOnShowOrDismissListener = listener
    }

    fun setOnItemClickListener(itemClickedListener: OnItemClickedListener) {
        mItemClickedListener = itemClickedListener
    }

    /**
     * Click listeners are set again on every show; each setOnClickListener call replaces the
     * handler set on the previous show, so handlers never stack up.
     */
    override fun showAsDropDown(anchor: View?) {
        if (mSureData != null) {
            mSureData!!.setOnClickListener {
                // With nothing chosen, the confirm button only shows a toast and reports nothing.
                if (!isTao && !isSmall && !isArticle) {
                    if (mContext != null) {
                        ToastUtils.showShort(mContext, "请选择批改类型")
                    }
                    return@setOnClickListener
                }
                // The else-if order sets a priority of small, then article, then set, but since
                // only one flag can be true, exactly one branch runs.
                if (isSmall) {
                    mWays = 14
                } else if (isArticle) {
                    mWays = 15
                } else if (isTao) {
                    mWays = 16
                }
                // Confirm reports the code but does not call dismiss here.
                mItemClickedListener?.sureClicked(mWays)

            }
        }

        // Restores the highlight for a code reported on an earlier show, e.g. after the user
        // confirmed the article option, mWays is 15 and the article label is drawn in ColorMain.
        if (mWays == 14) {
            mSmallTest!!.setTextColor(mContext?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
            mSmallTest!!.setBackgroundResource(R.drawable.correct_add_label_bg)
        }
        if (mWays == 15) {
            mArticle!!.setTextColor(mContext?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
            mArticle!!.setBackgroundResource(R.drawable.correct_add_label_bg)
        }
        if (mWays == 16) {
            mTao!!.setTextColor(mContext?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
            mTao!!.setBackgroundResource(R.drawable.correct_add_label_bg)
        }
        if (mRetryData != null) {
            // Retry greys all three labels, clears every flag and mWays, and reports 0 through
            // dismissClicked.
            mRetryData!!.setOnClickListener {
                mArticle!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
                mArticle!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)

                mTao!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
                mTao!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)

                mSmallTest!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
                mSmallTest!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                isArticle = false
                isSmall = false
                isTao = false
                mWays = 0
                mItemClickedListener?.dismissClicked(0)

            }
        }

        // A tap on pop_view reports the current selection as is, 0 included, with no empty check.
        // It also stores that code in mWays, so the next show restores the same highlight.
        mPopView.setOnClickListener {
            val ways = if (isSmall)
                14
            else if (isArticle)
                15
            else if (isTao)
                16
            else
                0
            mWays = ways
            mItemClickedListener?.dismissClicked(ways)
        }


        if (mWays == 14) {
            mSmallTest!!.setTextColor(mContext?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
            mSmallTest!!.setBackgroundResource(R.drawable.correct_add_label_bg)
        }
        if (mWays == 15) {
            mArticle!!.setTextColor(mContext?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
            mArticle!!.setBackgroundResource(R.drawable.correct_add_label_bg)
        }
        if (mWays == 16) {
            mTao!!.setTextColor(mContext?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
            mTao!!.setBackgroundResource(R.drawable.correct_add_label_bg)
        }


        if (mSmallTest != null) {
            // The item toggles: a second tap on the selected item deselects it. Either way the
            // other two items are greyed and unflagged, e.g. with article selected, tapping small
            // sets isSmall true and isArticle false.
            mSmallTest!!.setOnClickListener{
                if (isSmall) {
                    mSmallTest!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
                    mSmallTest!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)


                    isSmall = false
                } else {
                    mSmallTest!!.setTextColor(mContext?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
                    mSmallTest!!.setBackgroundResource(R.drawable.correct_add_label_bg)
                    isSmall = true
                }
                mArticle!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
                mArticle!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)

                mTao!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
                mTao!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                isArticle = false
                isTao = false
            }
        }

        if (mArticle != null) {
            // The same toggle as the small item, with article as the active item.
            mArticle!!.setOnClickListener {

                if (isArticle) {
                    mArticle!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
                    mArticle!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)

                    isArticle = false
                } else {
                    mArticle!!.setTextColor(mContext?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
                    mArticle!!.setBackgroundResource(R.drawable.correct_add_label_bg)
                    isArticle = true
                }

                mSmallTest!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
                mSmallTest!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)

                mTao!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
                mTao!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                isSmall = false
                isTao = false
            }
        }


        if (mTao != null) {
            // The same toggle, with set as the active item; tapping it twice leaves all three
            // flags false.
            mTao!!.setOnClickListener{

                if (isTao) {
                    mTao!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
                    mTao!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    isTao = false
                } else {
                    mTao!!.setTextColor(mContext?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!)
                    mTao!!.setBackgroundResource(R.drawable.correct_add_label_bg)
                    isTao = true
                }

                mSmallTest!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
                mSmallTest!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)

                mArticle!!.setTextColor(mContext?.resources?.getColor(com.cylavia.core.R.color.Gray_999)!!)
                mArticle!!.setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                isArticle = false
                isSmall = false
            }
        }

        // onShow is called before the window is actually shown.
        if (mOnShowOrDismissListener != null) {
            mOnShowOrDismissListener!!.onShow()
        }
        super.showAsDropDown(anchor)
    }

    /**
     * onDismiss runs after the window is closed, and only when a listener has been set.
     */
    override fun dismiss() {
        super.dismiss()
        if (mOnShowOrDismissListener != null) {
            mOnShowOrDismissListener!!.onDismiss()
        }
    }

    interface OnShowOrDismissListener {
        fun onShow()
        fun onDismiss()
    }

    interface OnItemClickedListener {
        /**
         * Called only by the confirm button, always with 14, 15 or 16.
         */
        fun sureClicked(mWays: Int)
        /**
         * Called by retry with 0, and by the pop_view tap with the current code or 0.
         */
        fun dismissClicked(mWays: Int)
    }
}
