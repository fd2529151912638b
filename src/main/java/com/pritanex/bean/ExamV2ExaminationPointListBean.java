/*
 * Serializable tree node for examination points: childCategory holds child nodes of the same type,
 * and level, isStart, isEnd and expanded carry per-node display state next to the per-point counts
 * and accuracy. childCategory starts as an empty list rather than null, so children can be
 * appended without a null check.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamV2ExaminationPointListBean implements Serializable {

    public int id;
    public int parentId;
    public String examinationPointContent;
    public String path;
    public boolean hasChild = false;//true表示有下级考点（判断是否是知识模块或具体考点）
    public boolean hasParent = false;//true表示有上级考点（判断是否是具体考点）
    public boolean expanded = false;
    public float accuracy;
    public int doneQstNum;

    /**
     * Declared as ArrayList, so any value assigned here must be that concrete type.
     */
    public ArrayList<Integer> userAnswerErrorIds;

    public int correctQstNum;
    public int wrongQstNum;
    public int collectionQstNum;

    /**
     * Starts empty, never null on construction; the isStart and isEnd flags below default to true
     * until set otherwise.
     */
    public List<ExamV2ExaminationPointListBean> childCategory = new ArrayList<>();
    //是否是开头
    public boolean isStart = true;
    //是否是结尾
    public boolean isEnd = true;
    //当前的level
    public int level = 0;
    /**
     * Total counters are ints, 0 when unset.
     */
    public int totalDoneQstNum;
    public int totalCorrectQstNum;
    public int totalQstNum;
    public String examinationPointFrequency;
    public long examinationDoneTotalTime;
    public String pathName;

    public int userId;
}
