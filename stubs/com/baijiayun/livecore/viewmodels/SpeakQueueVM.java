/*
 * Stand-in for the BaiJiaYun live SDK's speak queue (the vendor's live service can't be had):
 * the streams and speaking requests of the room.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPResRoomSpeakingRequestModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import java.util.List;

import io.reactivex.Observable;

public interface SpeakQueueVM {
    Observable<IMediaModel> getObservableOfMediaPublish();

    Observable<IMediaModel> getObservableOfMixModeMediaPublish();

    Observable<List<IMediaModel>> getObservableOfActiveUsers();

    Observable<LPResRoomSpeakingRequestModel> getObservableOfSpeakResponse();

    Observable<LPResRoomSpeakingRequestModel> getObservableOfSpeakApply();

    Observable<LPResRoomSpeakingRequestModel> getObservableOfSpeakApplyDeny();

    Observable<LPResRoomSpeakingRequestModel> getObservableOfMediaControl();

    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();

    Observable<LPSpeakInviteModel> getObservableOfSpeakInviteRes();

    Observable<Boolean> getPublishSubjectOfDrawingAuth();

    Observable<Boolean> getPublishSubjectOfStudentDrawingAuth();

    void requestSpeakApply();

    void cancelSpeakApply();

    void sendSpeakInvite(int invite);
}
