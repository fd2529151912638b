/*
 * Stand-in for the BaiJiaYun live SDK's laser pointer layer (the vendor's live service can't be
 * had): the page area type and the listener the app's own laser layer reports to.
 */
package com.baijiayun.livecore.ppt.whiteboard;

public class LaserShapeLayer {

    /** The page area on the layer: its size and its offsets from the layer's edges. */
    public static class PositionInfo {
        public boolean isFull;
        public int width;
        public int height;
        public int offsetWidth;
        public int offsetHeight;
    }

    public interface OnChangeLaserShapeListener {
        void onLaserShapeInfo(PositionInfo positionInfo);
    }
}
