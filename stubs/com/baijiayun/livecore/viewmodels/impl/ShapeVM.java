/*
 * Stand-in for the BaiJiaYun live SDK's whiteboard view model (the vendor's live service can't be
 * had): what the app's laser layer receives and sends.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;

public interface ShapeVM {
    void requestShapeLaserUpdate(LPResRoomShapeSingleModel model);

    interface LPShapeReceiverListener {
        void updateShapeInfo(LPResRoomShapeSingleModel singleModel);

        void appendShape(LPResRoomShapeSingleModel singleModel);

        void updateShape(LPResRoomShapeMultipleModel multiModel);

        void deleteShape(LPResRoomShapeDelModel model);

        void deleteAllShape(LPResRoomShapeDelModel model);

        void deleteAllShape(LPMockClearCacheModel model);

        void drawAllShape(LPResRoomShapeMultipleModel shapeMultipleModel);
    }
}
