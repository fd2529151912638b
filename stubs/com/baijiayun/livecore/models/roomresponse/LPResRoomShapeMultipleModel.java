/*
 * Stand-in for the BaiJiaYun live SDK's whiteboard message LPResRoomShapeMultipleModel (the vendor's live service
 * can't be had): the app only passes it on.
 */
package com.baijiayun.livecore.models.roomresponse;

public class LPResRoomShapeMultipleModel {
}
