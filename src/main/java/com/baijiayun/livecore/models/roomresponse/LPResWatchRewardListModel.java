/*
 * Wraps the watch-reward list that Gson reads from the JSON key list into the field models.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livebase.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResWatchRewardListModel extends LPDataModel {
    @SerializedName(value = "list")
    public List<LPWatchRewardModel> models;

    /**
     * Returns the held list itself, which is null if the key was absent.
     */
    public List<LPWatchRewardModel> getModels() {
        return models;
    }

    public void setModels(List<LPWatchRewardModel> models) {
        this.models = models;
    }
}
