/*
 * Serializable record of one captured exception, holding user, device model and brand, screen
 * pixels, memory, process, network, version and route text.
 */
package com.tordelia;

import java.io.Serializable;

public class UserExceptionHistoryBean implements Serializable{
    public int mId;
    public int mUserId;
    public long mDate;
    public String mModel;
    public String mBrand;
    public String mPixel;
    public String mMaxMem;
    public String mUsedMem;
    public String mPidInfo;
    public String mUERoute;
    public String mNetInfo;
    public String mVersionCode;
    public String mException;

    @Override
    public String toString(){
        // mId is left out of the text. String fields are quoted, so a null field shows as 'null'.
        return "UserExceptionHistoryBean{" +
                "mUserId=" + mUserId +
                ", mDate=" + mDate +
                ", mModel='" + mModel + '\'' +
                ", mBrand='" + mBrand + '\'' +
                ", mPixel='" + mPixel + '\'' +
                ", mMaxMem='" + mMaxMem + '\'' +
                ", mUsedMem='" + mUsedMem + '\'' +
                ", mPidInfo='" + mPidInfo + '\'' +
                ", mUERoute='" + mUERoute + '\'' +
                ", mNetInfo='" + mNetInfo + '\'' +
                ", mVersionCode='" + mVersionCode + '\'' +
                ", mException='" + mException + '\'' +
                '}';
    }
}
