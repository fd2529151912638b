/*
 * Stand-in for the bokecc (CC) live SDK room entry (the vendor's live service can't be had): it names the play states its listener reports.
 */
package com.bokecc.sdk.mobile.live;

public class DWLive {
    public enum PlayStatus {
        PREPARING,
        PLAYING
    }
}
