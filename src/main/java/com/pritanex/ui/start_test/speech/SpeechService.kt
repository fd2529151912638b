/*
 * Runs hold-to-talk speech recognition through one shared instance that holds the application
 * context. init stores the listener, drops any recogniser from an earlier screen and hooks the
 * microphone's touches: down calls start, up or cancel calls stop, and sliding off the view
 * cancels the press. start begins listening and schedules a warning and a time-out on the
 * main-thread handler. stop asks the recogniser to finish, and its onResults or onError callback
 * reports back and ends the press through finish, with mRecording and mCancelled carrying the
 * press state between these calls.
 */
package com.pritanex.ui.start_test.speech

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.cylavia.academy.R

/**
 * App-wide hold-to-talk speech input. init attaches it to a screen: while the finger is held on
 * the screen's microphone (R.id.img_ic_mic under the given root) it records and recognises speech
 * with the platform SpeechRecognizer, for at most MAX_RECORD_MS, and reports to the listener.
 */
class SpeechService private constructor(private val context: Context) {

    private val mHandler = Handler(Looper.getMainLooper())
    private var mRecognizer: SpeechRecognizer? = null
    private var mListener: SpeechListener? = null
    /**
     * True from a successful startListening until finish, and start ignores presses while it
     * holds.
     */
    private var mRecording = false
    /**
     * Set when the finger leaves the microphone; results, errors and stop are then ignored until
     * the next start clears it.
     */
    private var mCancelled = false

    private val m15SecondTask = Runnable { mListener?.speech15Second() }
    /**
     * Runs once MAX_RECORD_MS has passed, and stop then makes the recogniser deliver what it
     * heard, as on finger up.
     */
    private val mTimeOutTask = Runnable {
        mListener?.speechTimeOut()
        stop()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun init(rootView: View, listener: SpeechListener) {
        mListener = listener
        // Destroys the previous recogniser and clears pending tasks, so a new recogniser is
        // created on the next press.
        release()
        val mic = rootView.findViewById<View>(R.id.img_ic_mic) ?: return
        // Returns false, so the screen's own click and long-click handlers still run.
        mic.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> start()
                // Coordinates are relative to the microphone view: with a width of 100, an x of
                // 120 or -5 means the finger left it.
                MotionEvent.ACTION_MOVE -> if (mRecording && !mCancelled &&
                    (event.x < 0 || event.y < 0 || event.x > v.width || event.y > v.height)
                ) {
                    mCancelled = true
                    mListener?.speechOutOfBounds()
                    mRecognizer?.cancel()
                    // finish is called directly because the cancelled recogniser's callbacks are
                    // ignored while mCancelled is set.
                    finish()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stop()
            }
            false
        }
    }

    private fun start() {
        if (mRecording) return
        // Without the microphone permission the screen asks for it; nothing is recorded.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) return
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            mListener?.speechInitFailure(IllegalStateException("no speech recognizer"))
            return
        }
        // Created once and reused for later presses until release destroys it.
        val recognizer = mRecognizer ?: SpeechRecognizer.createSpeechRecognizer(context).also {
            it.setRecognitionListener(mRecognitionListener)
            mRecognizer = it
        }
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN")
        mRecording = true
        mCancelled = false
        try {
            recognizer.startListening(intent)
        } catch (e: Exception) {
            // Reset so that the next press can try again.
            mRecording = false
            mListener?.speechInitFailure(e)
            return
        }
        mListener?.speechStart()
        // With MAX_RECORD_MS at 60 000, the warning fires at 45 000 ms and the time-out at 60 000
        // ms.
        mHandler.postDelayed(m15SecondTask, MAX_RECORD_MS - 15_000L)
        mHandler.postDelayed(mTimeOutTask, MAX_RECORD_MS)
    }

    /** Finger up or time out: recognition of what was said follows in onResults. */
    private fun stop() {
        if (!mRecording || mCancelled) return
        mHandler.removeCallbacks(m15SecondTask)
        mHandler.removeCallbacks(mTimeOutTask)
        mRecognizer?.stopListening()
    }

    private fun finish() {
        mHandler.removeCallbacks(m15SecondTask)
        mHandler.removeCallbacks(mTimeOutTask)
        if (!mRecording) return
        mRecording = false
        mListener?.speechFinish()
    }

    private fun release() {
        mHandler.removeCallbacks(m15SecondTask)
        mHandler.removeCallbacks(mTimeOutTask)
        mRecording = false
        mRecognizer?.destroy()
        mRecognizer = null
    }

    private val mRecognitionListener = object : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) {}
        override fun onBeginningOfSpeech() {}
        override fun onRmsChanged(rmsdB: Float) {
            // The level is truncated to an integer, so 7.8 dB reports 7, and no audio bytes are
            // passed.
            mListener?.onVolumeChanged(rmsdB.toInt(), ByteArray(0))
        }

        override fun onBufferReceived(buffer: ByteArray?) {}
        override fun onEndOfSpeech() {}
        override fun onError(error: Int) {
            if (mCancelled) return
            mListener?.speechRecongnizeEnd()
            finish()
        }

        override fun onResults(results: Bundle?) {
            if (mCancelled) return
            // Only the first hypothesis is used; an empty or missing result still ends the press.
            val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
            if (!text.isNullOrEmpty()) {
                mListener?.speechRecongnizing(text)
            }
            mListener?.speechRecongnizeEnd()
            finish()
        }

        override fun onPartialResults(partialResults: Bundle?) {}
        override fun onEvent(eventType: Int, params: Bundle?) {}
    }

    companion object {
        /** Longest recording of one press. */
        const val MAX_RECORD_MS = 60_000L

        @SuppressLint("StaticFieldLeak")
        private var sInstance: SpeechService? = null

        /**
         * Created on first use with the application context, so later calls return the same object
         * whatever context they pass.
         */
        fun getInstance(context: Context): SpeechService =
            sInstance ?: SpeechService(context.applicationContext).also { sInstance = it }
    }
}
