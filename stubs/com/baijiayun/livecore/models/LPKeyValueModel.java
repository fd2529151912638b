/*
 * Stand-in for the BaiJiaYun live SDK's broadcast (the vendor's live service can't be had):
 * a key and its value sent to the room.
 */
package com.baijiayun.livecore.models;

public class LPKeyValueModel {
    public String key;
    public Object value;
}
