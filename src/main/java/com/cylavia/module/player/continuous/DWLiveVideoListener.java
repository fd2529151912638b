/*
 * Callbacks reporting a live stream starting or ending, and an account being banned or unbanned.
 */
package com.cylavia.module.player.continuous;

public interface DWLiveVideoListener {
    /**
     * @param isTimeout 是否因为直播过程中网络状况差，而导致的直播结束
     */
    void onStreamEnd(boolean isTimeout);
    
    void onStreamStart();
    
    /**
     * @param userName 禁用直播账户名称
     */
    void onBanStream(String userName);

    void onUnbanStream();
}
