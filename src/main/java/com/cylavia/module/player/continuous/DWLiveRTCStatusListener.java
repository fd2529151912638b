package com.cylavia.module.player.continuous;

public interface DWLiveRTCStatusListener {
    /**
     * @param audioAvailable all allow audio or not
     * @param videoAvailable all allow video or not
     */
    void onRTCAvailableTypeChange(boolean audioAvailable,
                                  boolean videoAvailable);
    
    /**
     * send request to join rtc unsuccessed
     */
    void onCloseSpeak();
    
    /**
     * Called on entering the RTC session; the flag is passed through as given and its meaning is
     * set by the implementer.
     */
    void onEnterRTC(boolean mIsInList);
    
    void onExitRTC();
    
    /**
     * join rtc successed or open audio and open video successed
     */
    void onCalling();
    
    /**
     * Paired with onReceiveCancelCall, which withdraws an incoming call.
     */
    void onReceiveCall();
    
    void onReceiveCancelCall();
}
