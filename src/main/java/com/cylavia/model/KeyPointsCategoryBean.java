/*
 * Describes one knowledge-point node with its id, parent id, level and child nodes, counts of
 * questions and answers, and UI-only flags for drawing the tree.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class KeyPointsCategoryBean implements Serializable {
    public int id;
    public int parentId;
    public String name;
    public int level;
    public int state;
    public String addTime;
    public String updateTime;
    public int subjectId;
    public int examFrequency;
    //UI所需数据
    public boolean hasChild = false;
    public boolean hasParent = false;
    public boolean expanded = false;
    public boolean isStart = true;
    public boolean isEnd = true;
//        note.qst_count            //这个知识点总题数
//        note.done_qst_num         //答题数　
//        note.total_correct_num    //总的正确率　　答案应是cloud_rate = doneQstNum/totalQstNum*percent(95%)+totalCorrectNum/totalQstNum*percent(5%)
//        note.total_qst_num        // 做出来的数
//        note.qsted                //这个知识点是不是做过
    public ArrayList<KeyPointsCategoryBean> examPointSon;
    public int qstCount;

    public int doneQstNum;
    public int totalCorrectNum;
    public int totalQstNum;
    /**
     * qsted is an int flag rather than a boolean.
     */
    public int qsted;

    //UI所需数据
    public int errorQstCount;//错题的数量
}
