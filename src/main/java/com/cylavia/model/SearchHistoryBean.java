/*
 * Wraps a list of past search strings so it serializes whole.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;

// 搜索历史的Bean
public class SearchHistoryBean implements Serializable {
    public ArrayList<String> mHistory = new ArrayList<>();
}
