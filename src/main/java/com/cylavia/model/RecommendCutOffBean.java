/*
 * Flat public fields for one recommend-page product; prices stay strings and counts stay ints, so
 * callers parse prices before use.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * 预购/抢购 product of the recommend page: a live course (sellType "LIVE") or a class package.
 */
public class RecommendCutOffBean implements Serializable {
    public int id;
    public String name;
    public String sellType;
    /**
     * 5 free, 4 priced by currentprice.
     */
    public int type;
    public String currentprice;
    public String sourceprice;
    public String collageTarget;
    public String bargainingTarget;
    /**
     * maxBuyCount and buycount are separate ints; nothing here keeps buycount within maxBuyCount.
     */
    public int maxBuyCount;
    public int buycount;
    public int pageViewcount;
    public String tagsone;
    public String tagstwo;
    public String tagsthree;
    /**
     * Both lists use TeacherDetailsBean.TeacherBean as their element type.
     */
    public List<TeacherDetailsBean.TeacherBean> teacherList;
    public List<TeacherDetailsBean.TeacherBean> newTeacherList;
}
