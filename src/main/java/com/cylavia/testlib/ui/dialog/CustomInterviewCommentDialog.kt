/*
 * Shows a centered dialog with a star rating and a comment box for an interview, prefilled from
 * mRating and mComment. When mCanComment is true, the stars and the input can be edited, and
 * confirm checks both before passing the rating and text to mOnButtonClickListener. Otherwise
 * everything is read-only and confirm is hidden. Each star change updates a text tip through
 * setStarTip.
 */
package com.cylavia.testlib.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.willy.ratingbar.BaseRatingBar
import com.willy.ratingbar.ScaleRatingBar
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R

/**
 * 面试评论弹框
 */
class CustomInterviewCommentDialog(
    context: Context,
    private val mRating: Int = 0,
    private val mComment: String = "",
    private val mCanComment: Boolean = true
) : CustomBaseDialog(context) {


    override fun initWindow(windowManager: WindowManager, window: Window) {
        window.run {
            setGravity(Gravity.CENTER)
            attributes = attributes.apply {
                width = context.resources.getDimension(R.dimen.x600).toInt()
                height = context.resources.getDimension(R.dimen.x750).toInt()
            }
            // Ratings outside 1..5, including the default 0, show 5 stars without setting the tip;
            // e.g. mRating 3 shows 3 stars and the tip 良好.
            if (1 > mRating || 5 < mRating) {
                findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating = 5f
            } else {
                findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating = mRating.toFloat()
                setStarTip(mRating)
            }

            if (!TextUtils.isEmpty(mComment)) {
                findViewById<EditText>(R.id.et_comment_input).run {
                    setText(mComment)
                    // Puts the cursor at the end of the prefilled comment.
                    setSelection(mComment.length)
                }

            }

            if (mCanComment) {
                findViewById<TextView>(R.id.tv_title).text = "点击星星评价星级"
                findViewById<ScaleRatingBar>(R.id.srb_comment_rating).run {
                    setClickable(true)
                    setScrollable(true)
                }

                findViewById<EditText>(R.id.et_comment_input).run {
                    isEnabled = true
                }
                findViewById<TextView>(R.id.tv_confirm_comment).run {
                    visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_confirm_comment).setOnClickListener {
                    // Confirm is refused while no star is chosen.
                    if (findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating == 0f) {
                        ToastUtils.showToast("请选择评价星数")
                        return@setOnClickListener
                    }
                    val comment = findViewById<EditText>(R.id.et_comment_input).text.toString()
                    // Whitespace-only comments are rejected, but the untrimmed text is what gets
                    // passed on.
                    if (TextUtils.isEmpty(comment.trim())) {
                        ToastUtils.showToast("请输入评价内容")
                        return@setOnClickListener
                    }
                    // With no listener set, confirm does nothing; the dialog is not dismissed here
                    // in either case.
                    mOnButtonClickListener?.apply {
                        // The float rating is truncated, e.g. 4.5 becomes 4.
                        onConfirmClick(
                            findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating.toInt(),
                            findViewById<EditText>(R.id.et_comment_input).text.toString()
                        )
                    }
                }
            } else {
                findViewById<TextView>(R.id.tv_title).text = "已评价星级"
                findViewById<ScaleRatingBar>(R.id.srb_comment_rating).run {
                    setClickable(false)
                    setScrollable(false)
                }
                findViewById<EditText>(R.id.et_comment_input).isEnabled = false
                findViewById<TextView>(R.id.tv_confirm_comment).visibility = View.GONE
            }

            // Registered in both modes, so the tip follows every rating change.
            findViewById<ScaleRatingBar>(R.id.srb_comment_rating).setOnRatingChangeListener(
                object : BaseRatingBar.OnRatingChangeListener {
                    override fun onRatingChange(ratingBar: BaseRatingBar?, rating: Float) {
                        // Fractional ratings are truncated before the tip is chosen, e.g. 2.5
                        // gives 2 and 一般.
                        val numOfStars = rating.toInt()
                        try {
                            setStarTip(numOfStars)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                })

            findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                dismiss()
            }

        }
    }

    /**
     * Writes the label for a star count into tv_comment_tip; 0 clears it, and any count outside
     * 0..5 falls back to the 5-star label.
     */
    private fun setStarTip(numOfStars: Int) {
        findViewById<TextView>(R.id.tv_comment_tip).text = when (numOfStars) {
            0 -> ""
            1 -> "较差"
            2 -> "一般"
            3 -> "良好"
            4 -> "推荐"
            5 -> "极佳"
            else -> "极佳"
        }
    }

    override fun setDialogView(): View? {
        return LayoutInflater.from(context).inflate(R.layout.dialog_interview_comment, null)
    }

    interface OnButtonClickListener {
        fun onConfirmClick(rating: Int, comment: String)
    }

    /**
     * Set by the caller before showing; read on each confirm click.
     */
    var mOnButtonClickListener: OnButtonClickListener? = null

    /**
     * Returns false to CustomBaseDialog's cancelable hook.
     */
    override fun setDialogCancelable(): Boolean {
        return false
    }
}
