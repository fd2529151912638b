package com.baijiayun.livebase.widgets.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.livebase.R
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livebase.widgets.view.StateTextView

open class NoteDialog : BaseDialogFragment() {
    var mainText: String = ""
    var assistantText: String = ""
    var mainTextColor: Int = 0
    var assistantTextColor: Int = 0
    var hideCheckBox: Boolean = false
    var hideAssistantText: Boolean = false
    var hideNegativeButton: Boolean = false
    var negativeText: String = ""
    var positiveText: String = ""
    var negativeTextColor: Int = 0
    var positiveTextColor: Int = 0
    var backgroundColor: Int = 0
    var backgroundDrawable: Drawable? = null
    var onNegativeClickListener: OnClickListener? = null
    var onPositiveClickListener: OnClickListener? = null
    var buttonMargin = -1
    var width = getDp(464)
    var height = getDp(190)
    var dimAmount: Float = 0f
    var negativeBackgroundDrawable: Drawable? = null
    var positiveBackgroundDrawable: Drawable? = null
    protected lateinit var tvMainText: TextView
    protected lateinit var tvNegative: StateTextView
    protected lateinit var tvPositive: StateTextView
    protected lateinit var checkbox: CheckBox
    override fun getLayoutId() = R.layout.bjysc_dialog_note

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        tvMainText = `$`.id(R.id.tvMainText).view() as TextView
        tvNegative = `$`.id(R.id.tvNegative).view() as StateTextView
        tvPositive = `$`.id(R.id.tvPositive).view() as StateTextView
        checkbox = `$`.id(R.id.checkbox).view() as CheckBox
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideTitleBar()
        initEventListener()
        initData()
    }


    private fun initEventListener() {
        tvNegative.setOnClickListener {
            onNegativeClickListener?.onClick(this)
            dismissAllowingStateLoss()
        }
        tvPositive.setOnClickListener {
            onPositiveClickListener?.onClick(this, checkbox.isChecked)
            dismissAllowingStateLoss()
        }
    }

    fun setText(text: String) {
        positiveText = text
        if (positiveText.isNotEmpty()) {
            tvPositive.text = positiveText
        }
    }

    private fun initData() {
        if (buttonMargin != -1) {
            (tvNegative.layoutParams as ConstraintLayout.LayoutParams).marginEnd = buttonMargin
        }
        if (negativeText.isNotEmpty()) {
            tvNegative.text = negativeText
        }
        if (positiveText.isNotEmpty()) {
            tvPositive.text = positiveText
        }
        if (negativeTextColor != 0) {
            tvNegative.setTextColor(negativeTextColor)
        }
        if (positiveTextColor != 0) {
            tvPositive.setTextColor(positiveTextColor)
        }
        if (hideCheckBox) {
            // Keep the text but drop the check mark
            checkbox.setButtonDrawable(null)
        }
        if (hideAssistantText) {
            checkbox.visibility = View.GONE
        }
        if (hideNegativeButton) {
            tvNegative.visibility = View.GONE
        }
        if (mainText.isNotEmpty()) {
            tvMainText.text = mainText
        }
        if (assistantText.isNotEmpty()) {
            checkbox.text = assistantText
        }
        if (mainTextColor != 0) {
            tvMainText.setTextColor(mainTextColor)
        }
        if (assistantTextColor != 0) {
            checkbox.setTextColor(assistantTextColor)
        }

        positiveBackgroundDrawable?.let {
            tvPositive.background = it
        }

        negativeBackgroundDrawable?.let {
            tvNegative.background = it
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)

        context?.let {
            if (backgroundColor == 0) {
                backgroundColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    it,
                    R.attr.base_theme_window_bg_color
                )
            }
            if (backgroundDrawable == null) {
                backgroundDrawable = DrawableBuilder()
                    .solidColor(backgroundColor)
                    .cornerRadius(it.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .strokeWidth(getDp(1))
                    .strokeColor(
                        ContextCompat.getColor(
                            it,
                            R.color.bjysc_bg_stroke_10
                        )
                    )
                    .build()
            }
            dialog?.window?.setBackgroundDrawable(backgroundDrawable)
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.width = width
        windowParams.height = height
        windowParams.gravity = Gravity.CENTER
        if (dimAmount != 0f) {
            windowParams.dimAmount = dimAmount
        }
    }

    interface OnClickListener {
        fun onClick(dialog: NoteDialog, checked: Boolean? = null)
    }
}
