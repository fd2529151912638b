/*
 * Stand-in for the BaiJiaYun live SDK's speak invitation (the vendor's live service can't be had):
 * who is invited (1) or uninvited (0).
 */
package com.baijiayun.livecore.models;

public class LPSpeakInviteModel {
    public String to;
    public int invite;
}
