/*
 * Carries one remote participant's user id, display name and whether audio and video are allowed;
 * both flags start true, so a fresh instance allows both until it is told otherwise.
 */
package com.cylavia.module.player.continuous;

public class RemoteStreamInfo {
    /**
     * MultiRTCVideoLayout uses this id as the tile's tag and media id.
     */
    private String userId;
    private String userName;
    private boolean allowAudio = true;
    private boolean allowVideo = true;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isAllowAudio() {
        return allowAudio;
    }

    public void setAllowAudio(boolean allowAudio) {
        this.allowAudio = allowAudio;
    }

    public boolean isAllowVideo() {
        return allowVideo;
    }

    public void setAllowVideo(boolean allowVideo) {
        this.allowVideo = allowVideo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
