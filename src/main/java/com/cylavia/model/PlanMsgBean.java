/*
 * Wraps a single StudyPlanDetailsBean.ListBean in data for serialization.
 */
package com.cylavia.model;

import java.io.Serializable;

/**
 * A study plan sub task fetched by id from a message.
 */
public class PlanMsgBean implements Serializable {
    public StudyPlanDetailsBean.ListBean data;
}
