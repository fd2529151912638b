/*
 * Stand-in for the BaiJiaYun live SDK's chat expression (the vendor's live service can't be had):
 * an emoji name and its image.
 */
package com.baijiayun.livecore.models;

public class LPExpressionModel {
    public String name;
    public String key;
    public String nameEn;
    public String url;
}
