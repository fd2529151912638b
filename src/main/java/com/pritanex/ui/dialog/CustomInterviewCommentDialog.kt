/*
 * Dialog that shows a star rating and a comment, and can also collect them. initWindow sizes the
 * window and seeds the rating bar and text box. It then either unlocks editing with a validated
 * confirm button or locks both views and hides the confirm button. Confirm hands an integer rating
 * and the text to mOnButtonClickListener without dismissing; in this class only the cancel button
 * dismisses.
 */
package com.pritanex.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils

import cpm.nzh.core.views.ratingbar.ScaleRatingBar

/**
 * 用于显示评价（星级、评语及加星提示）
 */
class CustomInterviewCommentDialog(
        context: Context,
        private val mRating: Int = 0,
        private val mComment: String = "",
        private val mCanComment: Boolean = true
) : CustomBaseDialog(context) {
    /**
     * Optional; when null, confirm still checks the input but reports nothing.
     */
    var mOnButtonClickListener: OnButtonClickListener? = null
    override fun initWindow(windowManager: WindowManager, window: Window) {
        window.apply {
            setGravity(Gravity.CENTER)
            attributes = attributes.apply {
                // getDimension returns pixels as a float, which is truncated to Int for the window
                // size.
                width = (this@CustomInterviewCommentDialog.context.resources.getDimension(com.nzh.common.R.dimen.x600).toInt())
                height = (this@CustomInterviewCommentDialog.context.resources.getDimension(com.nzh.common.R.dimen.x750).toInt())
            }
        }

        // Out-of-range ratings such as 0 or 7 show 5 stars and leave the tip text as the layout
        // has it. The rating listener is registered only later, so seeding the bar does not update
        // the tip, and a valid rating calls setStarTip directly.
        if (mRating in 1..5) {
            findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating = mRating.toFloat()
            setStarTip(mRating)
        } else {
            findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating = 5f
        }

        if (!TextUtils.isEmpty(mComment)) {
            findViewById<EditText>(R.id.et_comment_input).apply {
                setText(mComment)
                // Places the cursor after the seeded comment.
                setSelection(mComment.length)
            }
        }

        if (mCanComment) {
            findViewById<TextView>(R.id.tv_title).text = "点击星星评价星级"
            findViewById<ScaleRatingBar>(R.id.srb_comment_rating).apply {
                isClickable = true
                setScrollable(true)
            }
            findViewById<EditText>(R.id.et_comment_input).isEnabled = true
            findViewById<TextView>(R.id.tv_confirm_comment).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    when {
                        // Validation runs in order: first the rating must be non-zero, then the
                        // comment must not be blank.
                        this@CustomInterviewCommentDialog.findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating.toDouble() == 0.0 -> {
                            ToastUtils.showToast("请选择评价星数")
                        }
                        // Blank-only input is rejected here, but the listener receives the
                        // untrimmed text. The rating is truncated, so 3.5 stars arrive as 3.
                        TextUtils.isEmpty(this@CustomInterviewCommentDialog.findViewById<EditText>(R.id.et_comment_input).text.toString().trim()) -> {
                            ToastUtils.showToast("请输入评价内容")
                        }
                        else -> {
                            if (mOnButtonClickListener != null) {
                                mOnButtonClickListener?.onConfirmClick(this@CustomInterviewCommentDialog.findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating.toInt(), this@CustomInterviewCommentDialog.findViewById<EditText>(R.id.et_comment_input).text.toString())
                            }
                        }
                    }
                }
            }
        } else {
            findViewById<TextView>(R.id.tv_title).text = "已评价星级"
            findViewById<ScaleRatingBar>(R.id.srb_comment_rating).apply {
                isClickable = false
                setScrollable(false)
            }
            findViewById<EditText>(R.id.et_comment_input).isEnabled = false
            findViewById<TextView>(R.id.tv_confirm_comment).visibility = View.GONE
        }

        findViewById<ScaleRatingBar>(R.id.srb_comment_rating).setOnRatingChangeListener { _, rating ->
            try {
                // Fractional ratings are truncated, so 4.5 stars show the tip for 4.
                setStarTip(rating.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * 0 gives an empty tip and 1 to 4 each have their own label. Any other value, including 5 or a
     * negative number, falls into the else label.
     */
    private fun setStarTip(numOfStars: Int) {
        findViewById<TextView>(R.id.tv_comment_tip).text = when (numOfStars) {
            0 -> ""
            1 -> "较差"
            2 -> "一般"
            3 -> "良好"
            4 -> "推荐"
            else -> "极佳"
        }
    }

    override fun setDialogView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_interview_comment, null)
    }

    override fun setDialogCancelable(): Boolean {
        return false
    }

    interface OnButtonClickListener {
        fun onConfirmClick(rating: Int, comment: String)
    }
}
