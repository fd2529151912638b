/*
 * Stand-in for the BaiJiaYun live SDK's live room (the vendor's live service can't be had):
 * a room can't be entered here, so none is ever made;
 * this names what the app asks of one.
 */
package com.baijiayun.livecore.context;

import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.models.LPKeyValueModel;
import com.baijiayun.livecore.models.LPRoomInfo;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;

import io.reactivex.Observable;

public interface LiveRoom {
    ChatVM getChatVM();

    OnlineUserVM getOnlineUserVM();

    SpeakQueueVM getSpeakQueueVM();

    LPPlayer getPlayer();

    LPRecorder getRecorder();

    IUserModel getCurrentUser();

    boolean isClassStarted();

    boolean hasStudentRaise();

    boolean getForbidRaiseHandStatus();

    Observable<Boolean> getObservableOfForbidRaiseHand();

    Observable<Integer> getObservableOfClassStart();

    Observable<Integer> getObservableOfClassEnd();

    Observable<ILoginConflictModel> getObservableOfLoginConflict();

    Observable<LPKeyValueModel> getObservableOfBroadcast();

    void quitRoom();

    LPRoomInfo getRoomInfo();

    ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener);
}
