package com.pritanex.ui.start_test.speech

/**
 * Callbacks of SpeechService for one press of the microphone; every method may be left as is.
 */
abstract class SpeechListener {
    /** The recogniser could not start (no recogniser on the device, or it failed). */
    open fun speechInitFailure(e: Exception?) {}

    /** Recording started (finger down on the microphone). */
    open fun speechStart() {}

    /** Recognised text of this press; it arrives once, before speechRecongnizeEnd. */
    open fun speechRecongnizing(content: String) {}

    /** Recognition of this press is over. */
    open fun speechRecongnizeEnd() {}

    /** The press ended (finger up, cancelled or timed out); always the last call of a press. */
    open fun speechFinish() {}

    /** The finger slid off the microphone: the recording is dropped. */
    open fun speechOutOfBounds() {}

    /** 15 seconds of recording are left. */
    open fun speech15Second() {}

    /** The longest recording time was reached: recording stops. */
    open fun speechTimeOut() {}

    /** Input level while recording; bytes is the latest audio buffer (may be empty). */
    open fun onVolumeChanged(volume: Int, bytes: ByteArray) {}
}
