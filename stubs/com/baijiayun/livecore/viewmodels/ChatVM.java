/*
 * Stand-in for the BaiJiaYun live SDK's chat (the vendor's live service can't be had):
 * the room chat's messages and expressions.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;

import java.util.List;

import io.reactivex.Observable;

public interface ChatVM {
    List<LPExpressionModel> getExpressions();

    Observable<List<IMessageModel>> getObservableOfNotifyDataChange();

    Observable<IMessageModel> getObservableOfReceiveMessage();

    void sendMessage(String message);
}
