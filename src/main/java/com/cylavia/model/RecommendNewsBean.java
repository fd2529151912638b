/*
 * Pairs a success flag with one page of news rows, each row an id, title, channel and time.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of news articles.
 */
public class RecommendNewsBean implements Serializable {
    public boolean success;
    public List<ListBean> list;

    public static class ListBean implements Serializable {
        public int id;
        public String title;
        public int channelId;
        /** Publish time, yyyy-MM-dd HH:mm:ss. */
        public String rq;
    }
}
