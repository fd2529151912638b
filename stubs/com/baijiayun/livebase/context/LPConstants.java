/*
 * Stand-in for the BaiJiaYun live SDK's constants (the vendor's live service can't be had):
 * the user, view and media kinds the app names.
 */
package com.baijiayun.livebase.context;

public class LPConstants {
    public enum LPUserType {
        Student(0), Teacher(1), Assistant(2), Visitor(3);

        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPVideoViewType {
        SURFACE_VIEW, TEXTURE_VIEW
    }

    public enum LPAspectRatio {
        Fit, Fill
    }

    public enum MediaSourceType {
        MainCamera, MainScreenShare
    }

    public enum LPEndType {
        Android(0), iOS(1), PC(2), Web(3);

        private final int type;

        LPEndType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPRoomType {
        Single, Multi, SmallGroup, NewSmallGroup
    }

    public enum ShapeType {
        Mouse, Laser
    }
}
