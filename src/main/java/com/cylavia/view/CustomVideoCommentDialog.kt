/*
 * Shows a centered, full-width dialog for rating a video with stars and a text comment, prefilled
 * from the constructor's rating and comment. initWindow seeds the views first and attaches the
 * listeners afterwards, so the seeded values do not fire change callbacks. Edits to the text or
 * stars go to OnCommentChangeListener with the whole-number rating and trimmed text. Confirm
 * checks that stars and text are present before calling OnButtonClickListener, and does not close
 * the dialog itself. Cancel dismisses, and tapping the scroll container hides the keyboard.
 */
package com.cylavia.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.cylavia.academy.R
import com.cylavia.adapter.TextAdapter
import com.cylavia.framework.ui.activity.BaseSupportActivity
import com.cylavia.utils.CommonUtils
import cpm.nzh.core.views.ratingbar.ScaleRatingBar

class CustomVideoCommentDialog constructor(context: Context, private val mRating: Int, private val mComment: String) : CustomBaseDialog(context) {
    var mOnButtonClickListener: OnButtonClickListener? = null
    var mOnCommentChangeListener: OnCommentChangeListener? = null

    interface OnButtonClickListener {
        fun onConfirmClick(rating:Int, comment: String)
    }


    interface OnCommentChangeListener {
        fun onCommentChange(rating:Int, comment: String)
    }


    /**
     * Maps a whole star count to the tip text: empty for 0, a fixed label for each of 1 to 4, and
     * the same top label for 5 and any other value.
     */
    private fun setStarTip(numOfStars: Int) {
        findViewById<TextView>(R.id.tv_comment_tip).text = when (numOfStars) {
            0 -> ""
            1 -> "非常差"
            2 -> "差"
            3 -> "一般"
            4 -> "好"
            else-> "非常好"
        }
    }

    override fun initWindow(windowManager: WindowManager, window: Window) {
        window.setGravity(Gravity.CENTER)
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params

        // Out-of-range ratings such as 0 or 6 show five stars but leave the tip as it is. The
        // rating listener is attached later, so these assignments do not reach setStarTip; it is
        // called directly here.
        if (mRating in 1..5) {
            findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating = mRating.toFloat()
            setStarTip(mRating)
        }else{
            findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating = 5F
        }


        if (!TextUtils.isEmpty(mComment)){
            findViewById<EditTextInScrollView>(R.id.et_comment_input).setText(mComment)
            findViewById<EditTextInScrollView>(R.id.et_comment_input).setSelection(mComment.length)
        }

        findViewById<NestedScrollView>(R.id.dialog_lin).setOnClickListener {
            hideInput()
        }

        findViewById<TextView>(R.id.tv_confirm_comment).setOnClickListener {
            // A zero rating or whitespace-only text shows an error tip and returns before the
            // listener runs.
            if (findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating == 0F) {
                CommonUtils.showErrorTip("请选择评价星数")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditTextInScrollView>(R.id.et_comment_input).text.toString().trim())){
                CommonUtils.showErrorTip("请输入评价内容")
                return@setOnClickListener
            }
            // The rating is truncated, so 4.5 stars are reported as 4; the comment is passed
            // untrimmed here, while the change callbacks pass it trimmed.
            mOnButtonClickListener?.onConfirmClick(findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating.toInt(),findViewById<EditTextInScrollView>(R.id.et_comment_input).text.toString())
        }


        findViewById<EditTextInScrollView>(R.id.et_comment_input).addTextChangedListener(object: TextAdapter(){
            override fun afterTextChanged(s: Editable?) {
                mOnCommentChangeListener?.onCommentChange(findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating.toInt(),findViewById<EditTextInScrollView>(R.id.et_comment_input).text.toString().trim())
            }

        })

        // Any exception from the tip update or the callback is caught and printed rather than
        // thrown out of the listener.
        findViewById<ScaleRatingBar>(R.id.srb_comment_rating).setOnRatingChangeListener { _, rating ->
            try {
                setStarTip(rating.toInt())
                mOnCommentChangeListener?.onCommentChange(findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating.toInt(),findViewById<EditTextInScrollView>(R.id.et_comment_input).text.toString().trim())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun hideInput(){
        try {
            // Contexts of this activity type hide the keyboard through their own delayed call. Any
            // other context falls back to InputMethodManager, using the window token of the
            // dialog's focused view.
            if (context is BaseSupportActivity){
                (context as BaseSupportActivity).hideInputDelay(200L)
            }else{
                val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun setDialogView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_video_comment, null)
    }

    override fun setDialogCancelable(): Boolean {
        return false
    }
}
