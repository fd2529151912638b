/*
 * Stand-in for the BaiJiaYun playback SDK's chat (the vendor's playback service can't be had):
 * the replayed chat; with no room there are no messages
 * and no expressions.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.imodels.IMessageModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class ChatVM {
    public Map<String, String> getExpressions() {
        return Collections.emptyMap();
    }

    public Observable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        return Observable.never();
    }
}
