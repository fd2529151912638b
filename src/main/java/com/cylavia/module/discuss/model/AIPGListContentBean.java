/*
 * Wraps one list of AIPGListBean records; the list stays null until assigned.
 */
package com.cylavia.module.discuss.model;

import java.io.Serializable;
import java.util.List;

public class AIPGListContentBean implements Serializable {

    public List<AIPGListBean> list;

}
