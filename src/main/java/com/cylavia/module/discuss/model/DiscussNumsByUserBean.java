/*
 * Two per-user counts that start at 0; unlike its neighbours, this class is not Serializable.
 */
package com.cylavia.module.discuss.model;

public class DiscussNumsByUserBean {
    /**
     * 可批改次数
     */
    public int compositionCorrectionNum = 0;

    /**
     * 免费批改次数
     */
    public int freeCount = 0;

}
