/*
 * Stand-in for the BaiJiaYun live SDK's whiteboard shape model (the vendor's live service can't
 * be had): a shape's id, colour, kind and position as a share (0..1) of the page.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.context.LPConstants;

public class LPShapeModel {
    public String id;
    public String strokeStyle;
    public LPConstants.ShapeType shapeType;
    public float x;
    public float y;

    public LPConstants.ShapeType getShapeType() {
        return shapeType;
    }
}
