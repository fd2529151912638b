/*
 * Stand-in for the bokecc (CC) live SDK's replay ReplayPageInfo data (the vendor's live service can't be had): a message of a replay; no replay is had, so none is ever made.
 */
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayPageInfo {
}
