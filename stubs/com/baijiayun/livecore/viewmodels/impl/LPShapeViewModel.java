/*
 * Stand-in for the BaiJiaYun live SDK's whiteboard view model (the vendor's live service can't be
 * had): it holds the laser listener; with no room, updates are sent nowhere.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;

public class LPShapeViewModel implements ShapeVM {
    private LPShapeReceiverListener laserShapeListener;

    public void setLaserShapeListener(LPShapeReceiverListener listener) {
        laserShapeListener = listener;
    }

    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel model) {
    }
}
