package com.cylavia.module.player.continuous;

import android.content.Context;
import android.media.AudioManager;

/**
 * Puts the device audio into communication mode for the co-mic (RTC) session: start switches to
 * MODE_IN_COMMUNICATION with the speaker on and takes audio focus once (reporting the change to
 * the events listener, if any); stop gives back the focus, mode and speaker it found.
 */
public class AppRTCAudioManager {
    /** Told when the audio set-up changes. */
    public interface AudioManagerEvents {
        void onAudioManagerStarted(boolean speakerOn);
    }

    private final AudioManager mAudioManager;
    private boolean mRunning;
    private int mSavedMode;
    private boolean mSavedSpeakerOn;

    private AppRTCAudioManager(Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        if (mAudioManager == null) {
            return;
        }
        if (!mRunning) {
            mSavedMode = mAudioManager.getMode();
            mSavedSpeakerOn = mAudioManager.isSpeakerphoneOn();
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            mRunning = true;
        }
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(true);
        if (events != null) {
            events.onAudioManagerStarted(true);
        }
    }

    public void stop() {
        if (mAudioManager == null || !mRunning) {
            return;
        }
        mAudioManager.setSpeakerphoneOn(mSavedSpeakerOn);
        mAudioManager.setMode(mSavedMode);
        mAudioManager.abandonAudioFocus(null);
        mRunning = false;
    }
}
