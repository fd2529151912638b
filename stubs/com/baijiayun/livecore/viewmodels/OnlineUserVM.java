/*
 * Stand-in for the BaiJiaYun live SDK's online users (the vendor's live service can't be had):
 * who is in the room.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livebase.models.LPUserModel;
import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;

import java.util.List;

import io.reactivex.Observable;

public interface OnlineUserVM {
    Observable<IUserInModel> getObservableOfUserIn();

    Observable<IUserModel> getObservableOfUserOut();

    Observable<LPUserModel> getObservableOfUserUpdate();

    Observable<Integer> getObservableOfOnLineUserCount();

    Observable<List<IUserModel>> getObservableOfOnlineUser();

    Observable<List<IUserModel>> getObservableOfBlockedUserList();

    Observable<IUserModel> getObservableOfBlockedUser();

    IUserModel getUserById(String userId);
}
