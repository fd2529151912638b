/*
 * Describes a class package set for display: identity, price range, buy count, tags, many integer
 * type flags paired with text or image fields, and a list of package page entries. Like the other
 * model classes it has no logic. Its int flags default to 0 and its strings to null when unset.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class ClassPackageSetDetailBean implements Serializable {
    public int id;
    public int type;
    public int shopState;
    public int isShow;
    public String name;
    public int cityId;
    public String city;
    /**
     * minPrice and maxPrice are doubles here, matching ClassPackagePageListBean, whereas
     * ClassInfoListBean keeps price as a String.
     */
    public double minPrice;
    public double maxPrice;
    public int buyCount;
    public String kcTypeSub;
    public String createTime;
    public String updateTime;
    public String classManagerName;
    public String classManagerMobile;
    public String classManagerSysuserId;
    public String qqNum;
    public String tagsone;
    public String tagstwo;
    public String tagsthree;
    public String classYear;
    public String classContentApp;
    public int kcType;
    public String kcTypeName;
    public int provinceId;
    public String province;
    public String famousTeacher;
    public int classType;
    public int teacherType;
    public int honorType;
    public String honorImg;
    public int otherType;
    public String otherInstructions;
    public String outerchain;
    public int openingSceneType;
    public String openingScene;
    public int studentEvaluateType;
    public String studentEvaluateImg;
    public int content2Type;
    public int sort;
    /**
     * Despite the name, this list holds package page entries (see ClassPackagePageListBean).
     */
    public List<ClassPackageListBean.ClassPackagePageListBean> classPackageComboList;
}
