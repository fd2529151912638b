package com.cylavia.testlib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamV2ExaminationPointListBean implements Serializable {

    public float accuracy;	//	Float			专项正确率
    public int collectionQstNum;	//	int			试题收藏量
    public int correctQstNum;	//	int			回答正确数量
    public long examinationDoneTotalTime;	//	long			试题所有用时
    public String path;	//	String			考点层级路径例子：11010000-11010100-11010101-11010103
    public String pathName;	//	String			考点名称路径例子：常识判断-政治常识-政治常识1-政治常识3
    public int totalCorrectQstNum;	//	int			所有考点做对试题数量 (所有模块)
    public int totalDoneQstNum;	//	int			所有考点做题数量 (所有模块)
    public int totalQstNum;	//	int			考点所有包含总试题数量 (所有模块)
    public int wrongQstNum;	//	int			回答错误数量

    public int doneQstNum;
    public int parentId;
    public int userId;
    public String examinationPointContent; //考点名称
    public String examinationPointFrequency; //考频
    public int id;

    /**
     * These defaults describe a single root node with no children. The no-arg constructor runs the
     * initializers, so missing keys keep these values.
     */
    public boolean hasChild = false;
    public boolean hasParent = false;
    public boolean expanded = false;
    public boolean isStart = true;
    public boolean isEnd = true;
    public int level = 0;
    /**
     * Starts empty rather than null, so children can be appended or iterated right away.
     */
    public List<ExamV2ExaminationPointListBean> childCategory = new ArrayList<>();
}
