/*
 * Shows a five-level rating dialog of face icons and submits the chosen score. Tapping icon n sets
 * evaluate to 2n as a string and shows that level's label. It paints icons 1 to n with the level's
 * yellow image and greys the rest. Tapping the selected icon again clears the choice through
 * showMark. The mMark flags record which icon is selected, and every tap resets the other four.
 * Submitting logs the score as an analytics event and calls the listener's sure. If evaluate is
 * empty, it asks for a rating instead.
 */
package com.cylavia.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.view.CustomBaseDialog

class EvaluateDialog(context: Context) : CustomBaseDialog(context) {

    /**
     * True only for the icon whose selection is active; after any tap at most one of the five
     * flags is true.
     */
    var mMark1: Boolean = false
    var mMark2: Boolean = false
    var mMark3: Boolean = false
    var mMark4: Boolean = false
    var mMark5: Boolean = false
    /**
     * Score sent on submit. It starts as "10" while every flag is false, so submitting without
     * tapping sends 10.
     */
    var evaluate = "10"
    private var mOnBtnClickListener: OnBtnClickListener? = null


    /**
     * Builds the content view and wires the close, submit and icon listeners. Every lookup goes
     * through mView, the inflated layout, which the listeners capture.
     */
    override fun setDialogView(): View? {

        val mView: View = LayoutInflater.from(context).inflate(R.layout.dialog_pingjia, null)
        mView.findViewById<ImageView>(R.id.img_close).setOnClickListener { this.dismiss() }
        mView.findViewById<SuperTextView>(R.id.stv_go).setOnClickListener {

            // An empty score only arises after showMark has cleared a selection.
            if (evaluate != "") {
                ToastUtils.showLongToast("评价成功~")
                // Logs event "SK-aipf" with the score under key "score" before notifying the
                // listener.
                MobclickAgent.onEvent(context, "SK-aipf", hashMapOf("score" to evaluate))
                mOnBtnClickListener?.sure()
                dismiss()
            } else {
                ToastUtils.showLongToast("请先评分哟~")
            }
        }
        mView.findViewById<ImageView>(R.id.img_mark1).setOnClickListener {
            // Tapping the already selected icon clears the rating; the toggle below then turns
            // this flag back to false.
            if (mMark1) {
                showMark(mView)
            } else {
                evaluate = "2"
                mView.findViewById<TextView>(R.id.tv_evaluate).text = "很不满"
                mView.findViewById<ImageView>(R.id.img_mark1).setImageResource(R.mipmap.yellow_man1)
                mView.findViewById<ImageView>(R.id.img_mark2).setImageResource(R.mipmap.grey_man2)
                mView.findViewById<ImageView>(R.id.img_mark3).setImageResource(R.mipmap.grey_man3)
                mView.findViewById<ImageView>(R.id.img_mark4).setImageResource(R.mipmap.grey_man4)
                mView.findViewById<ImageView>(R.id.img_mark5).setImageResource(R.mipmap.grey_man5)
            }
            // Toggled after the branch: true after a selection, false after a clear.
            mMark1 = !mMark1
            mMark2 = false
            mMark3 = false
            mMark4 = false
            mMark5 = false
        }


        mView.findViewById<ImageView>(R.id.img_mark2).setOnClickListener {
            if (mMark2) {
                showMark(mView)
            } else {
                evaluate = "4"
                mView.findViewById<TextView>(R.id.tv_evaluate).text = "不满"
                // Icon 2's level paints icons 1 and 2 with yellow_man2; only icon 1's level uses
                // yellow_man1.
                mView.findViewById<ImageView>(R.id.img_mark1).setImageResource(R.mipmap.yellow_man2)
                mView.findViewById<ImageView>(R.id.img_mark2).setImageResource(R.mipmap.yellow_man2)
                mView.findViewById<ImageView>(R.id.img_mark3).setImageResource(R.mipmap.grey_man3)
                mView.findViewById<ImageView>(R.id.img_mark4).setImageResource(R.mipmap.grey_man4)
                mView.findViewById<ImageView>(R.id.img_mark5).setImageResource(R.mipmap.grey_man5)
            }
            mMark2 = !mMark2
            mMark1 = false
            mMark3 = false
            mMark4 = false
            mMark5 = false
        }

        // Example: with icon 4 selected, tapping icon 3 finds mMark3 false. So evaluate becomes
        // "6", icons 1 to 3 show yellow_man3, icons 4 and 5 turn grey, mMark3 becomes true and
        // mMark4 false.
        mView.findViewById<ImageView>(R.id.img_mark3).setOnClickListener {

            if (mMark3) {
                showMark(mView)
            } else {
                evaluate = "6"
                mView.findViewById<TextView>(R.id.tv_evaluate).text = "一般"
                mView.findViewById<ImageView>(R.id.img_mark1).setImageResource(R.mipmap.yellow_man3)
                mView.findViewById<ImageView>(R.id.img_mark2).setImageResource(R.mipmap.yellow_man3)
                mView.findViewById<ImageView>(R.id.img_mark3).setImageResource(R.mipmap.yellow_man3)
                mView.findViewById<ImageView>(R.id.img_mark4).setImageResource(R.mipmap.grey_man4)
                mView.findViewById<ImageView>(R.id.img_mark5).setImageResource(R.mipmap.grey_man5)
            }
            mMark3 = !mMark3
            mMark1 = false
            mMark2 = false
            mMark4 = false
            mMark5 = false
        }

        mView.findViewById<ImageView>(R.id.img_mark4).setOnClickListener {

            if (mMark4) {
                showMark(mView)
            } else {
                evaluate = "8"
                mView.findViewById<TextView>(R.id.tv_evaluate).text = "满意"
                mView.findViewById<ImageView>(R.id.img_mark1).setImageResource(R.mipmap.yellow_man4)
                mView.findViewById<ImageView>(R.id.img_mark2).setImageResource(R.mipmap.yellow_man4)
                mView.findViewById<ImageView>(R.id.img_mark3).setImageResource(R.mipmap.yellow_man4)
                mView.findViewById<ImageView>(R.id.img_mark4).setImageResource(R.mipmap.yellow_man4)
                mView.findViewById<ImageView>(R.id.img_mark5).setImageResource(R.mipmap.grey_man5)
            }
            mMark4 = !mMark4
            mMark1 = false
            mMark2 = false
            mMark3 = false
            mMark5 = false
        }

        mView.findViewById<ImageView>(R.id.img_mark5).setOnClickListener {

            if (mMark5) {
                showMark(mView)
            } else {
                evaluate = "10"
                mView.findViewById<TextView>(R.id.tv_evaluate).text = "非常满意"
                mView.findViewById<ImageView>(R.id.img_mark1).setImageResource(R.mipmap.yellow_man5)
                mView.findViewById<ImageView>(R.id.img_mark2).setImageResource(R.mipmap.yellow_man5)
                mView.findViewById<ImageView>(R.id.img_mark3).setImageResource(R.mipmap.yellow_man5)
                mView.findViewById<ImageView>(R.id.img_mark4).setImageResource(R.mipmap.yellow_man5)
                mView.findViewById<ImageView>(R.id.img_mark5).setImageResource(R.mipmap.yellow_man5)
            }
            mMark5 = !mMark5
            mMark1 = false
            mMark2 = false
            mMark3 = false
            mMark4 = false

        }
        return mView
    }

    /**
     * Resets to the unrated state: empty score and label, all icons grey. It leaves the flags to
     * the caller, which toggles the tapped flag off.
     */
    fun showMark(mView: View) {
        evaluate = ""
        mView.findViewById<TextView>(R.id.tv_evaluate).text = ""
        mView.findViewById<ImageView>(R.id.img_mark1).setImageResource(R.mipmap.grey_man1)
        mView.findViewById<ImageView>(R.id.img_mark2).setImageResource(R.mipmap.grey_man2)
        mView.findViewById<ImageView>(R.id.img_mark3).setImageResource(R.mipmap.grey_man3)
        mView.findViewById<ImageView>(R.id.img_mark4).setImageResource(R.mipmap.grey_man4)
        mView.findViewById<ImageView>(R.id.img_mark5).setImageResource(R.mipmap.grey_man5)

    }

    override fun setDialogCancelable(): Boolean {
        return true
    }

    /**
     * Centers the window at 90% of the screen width from DimenUtils, with the height following the
     * content. Both arguments must be non-null, or the !! throws.
     */
    override fun initWindow(wm: WindowManager?, win: Window?) {

        win!!.setGravity(Gravity.CENTER)
        val h = wm!!.defaultDisplay.height
        val lp = win.attributes
        lp.width = (DimenUtils.getScreenWidth() * 0.9f).toInt()
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        win.attributes = lp
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    fun setOnBtnClickListener(onBtnClickListener: OnBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener
    }

    /**
     * Called after a successful submit, just before the dialog dismisses.
     */
    interface OnBtnClickListener {
        fun sure()
    }
}
