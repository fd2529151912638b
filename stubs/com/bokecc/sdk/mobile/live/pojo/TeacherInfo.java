/*
 * Stand-in for the bokecc (CC) live SDK's TeacherInfo data (the vendor's live service can't be had): a message of the room; no room is had, so none is ever made.
 */
package com.bokecc.sdk.mobile.live.pojo;

public class TeacherInfo {
}
