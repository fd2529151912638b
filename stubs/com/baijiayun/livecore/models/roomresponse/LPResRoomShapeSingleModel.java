/*
 * Stand-in for the BaiJiaYun live SDK's one-shape whiteboard message (the vendor's live service
 * can't be had): the shape and the document page it is on.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPShapeModel;

public class LPResRoomShapeSingleModel {
    public LPShapeModel shape;
    public String docId;
    public int page;
}
