/*
 * Announcement list with a success flag; totalCount is stored separately and is not derived from
 * list.size().
 */
package com.cylavia.module.discuss.model;

import java.io.Serializable;
import java.util.List;

public class DiscussAnnouncementListBean implements Serializable {

    public boolean success;
    public int totalCount;
    public List<DiscussAnnouncementListContentBean> list;

}
