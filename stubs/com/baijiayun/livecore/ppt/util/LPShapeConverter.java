/*
 * Stand-in for the BaiJiaYun live SDK's shape converter (the vendor's live service can't be had):
 * turns a laser shape into a page-relative model and back.
 */
package com.baijiayun.livecore.ppt.util;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;

public class LPShapeConverter {

    public static LaserShape getShapeFromModel(LPShapeModel model, int width, int height, int offsetWidth, int offsetHeight) {
        if (model == null) {
            return null;
        }
        LaserShape shape = new LaserShape(model);
        shape.moveShapeTo((int) (model.x * width) + offsetWidth, (int) (model.y * height) + offsetHeight);
        return shape;
    }

    public static LPShapeModel getModelFromShape(LaserShape shape, int width, int height, int offsetWidth, int offsetHeight, int scale) {
        LPShapeModel model = new LPShapeModel();
        model.id = "laser";
        model.shapeType = LPConstants.ShapeType.Laser;
        model.x = width > 0 ? (shape.getX() - offsetWidth) / (float) width / scale : 0f;
        model.y = height > 0 ? (shape.getY() - offsetHeight) / (float) height / scale : 0f;
        return model;
    }
}
