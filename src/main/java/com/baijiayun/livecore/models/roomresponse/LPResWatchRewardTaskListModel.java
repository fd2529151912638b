/*
 * Pairs the watch-reward task list, read from the JSON key list, with the viewer's total watch
 * time from user_view_duration.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livebase.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResWatchRewardTaskListModel extends LPDataModel {
    @SerializedName(value = "list")
    public List<LPWatchRewardModel> models;

    /**
     * Stays 0 when the key is absent, which looks the same as a reported zero.
     */
    @SerializedName(value = "user_view_duration")
    public int userViewDuration;

    public List<LPWatchRewardModel> getModels() {
        return models;
    }

    public int getUserViewDuration() {
        return userViewDuration;
    }

    public void setModels(List<LPWatchRewardModel> models) {
        this.models = models;
    }

    public void setUserViewDuration(int userViewDuration) {
        this.userViewDuration = userViewDuration;
    }
}
