/*
 * Stand-in for the BaiJiaYun live SDK's error (the vendor's live service can't be had):
 * the code and message a launch or room error reports.
 */
package com.baijiayun.livebase.context;

public class LPError {
    /** Reported when a room is asked for: no live service can be reached from this build. */
    public static final int CODE_NOT_AVAILABLE = -1;

    private final int code;
    private final String message;

    public LPError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
