/*
 * Stand-in for the BaiJiaYun player SDK's player error (the vendor's SDK can't be had).
 */
package com.baijiayun.videoplayer.player.error;

public class PlayerError extends Exception {
    private final int code;

    public PlayerError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
