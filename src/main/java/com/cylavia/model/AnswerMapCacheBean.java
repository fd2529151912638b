/*
 * Ties a cached list of AnswerDetailBean entries to the paper id they belong to.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 缓存答题数据
 *
 */
public class AnswerMapCacheBean implements Serializable {
    public List<AnswerDetailBean> answerCache; //缓存答题卡 数组
    public int paperId;

    /**
     * Keeps the given list itself, so later changes to it show in the cache.
     */
    public AnswerMapCacheBean(int paperId, List<AnswerDetailBean> answerCache) {
        this.paperId = paperId;
        this.answerCache = answerCache;
    }


}
