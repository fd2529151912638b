/*
 * Shows a modal warning whose button text counts down from 5 and then closes both the dialog and
 * its hosting activity. A one-second Rx interval drives the countdown and is delivered on the main
 * looper so it can update views. The timer is held in one field so the final tick, the button tap
 * and view teardown can all dispose it.
 */
package com.baijiayun.livebase.widgets.dialog

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.livebase.R
import com.baijiayun.livebase.base.BaseDialogFragment2
import com.baijiayun.livebase.databinding.BjyBaseRecordWarningDialogBinding
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class RecordWarningDialog : BaseDialogFragment2<BjyBaseRecordWarningDialogBinding>() {

    private var disposeOfTimer: Disposable? = null

    override fun initViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): BjyBaseRecordWarningDialogBinding {
        return BjyBaseRecordWarningDialogBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.container.background = DrawableBuilder()
            .cornerRadius(getDp(12))
            .solidColor(Color.WHITE)
            .build()
        // Together with the next line, blocks outside touches and back presses, so only the button
        // or the timer can close the dialog.
        setCanceledOnTouchOutside(false)
        isCancelable = false
        // Starts the label at 5 so the first tick, one second later, shows 4.
        binding.confirmTv.text = getString(R.string.bjy_base_record_warning_exit, 5)
        // Count down once per second and close the activity when it runs out
        disposeOfTimer = Observable.interval(1, TimeUnit.SECONDS)
            .take(5)
            .observeOn(Schedulers.from(Executor { Handler(Looper.getMainLooper()).post(it) }))
            .subscribe {
                // The interval emits 0 through 4, so the label reads 4, 3, 2, 1, 0; for example,
                // tick 2 shows 2.
                binding.confirmTv.text = getString(R.string.bjy_base_record_warning_exit, 4 - it)
                // Tick 4 arrives after five seconds and is the last one that take(5) lets through.
                if (it == 4L) {
                    RxUtils.dispose(this@RecordWarningDialog.disposeOfTimer)
                    dismissAllowingStateLoss()
                    activity?.finish()
                }
            }
        // Tapping skips the rest of the countdown and takes the same exit as the timer.
        binding.confirmTv.setOnClickListener {
            RxUtils.dispose(disposeOfTimer)
            dismissAllowingStateLoss()
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any ticks still pending, so none updates the label after the view is gone.
        RxUtils.dispose(disposeOfTimer)
    }

    override fun generateWindowParams(): WindowManager.LayoutParams? {
        // Returns null when there is no dialog or window yet.
        return dialog?.window?.attributes?.apply {
            dimAmount = 0.5f
            // The dimAmount above takes effect only while FLAG_DIM_BEHIND is set.
            flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            width = getDp(260)
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
    }
}
