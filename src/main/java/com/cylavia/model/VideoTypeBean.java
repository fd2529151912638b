/*
 * Holds one subject node of a tree: each VideoTypeBean has an id, name, level, parent id, sort and
 * status, plus child nodes of the same type. The tree can be walked by recursing into
 * childSubjectList or rebuilt from parentId links. In the sample the child list of node 6360 holds
 * level-5 leaves and level-3 roots alike, including 6360 itself and 6631, so a walker cannot
 * assume each child's parentId equals the holder's id.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class VideoTypeBean implements Serializable {

    /**
     * childSubjectList : [{"childSubjectList":[],"subjectId":5678,"subjectName":"幼儿教师","functionType":"","level":5,"parentId":6360,"sort":0,"status":0,"createTime":"2016-06-23 14:54:40","updateTime":"2016-06-23 14:54:40"},{"childSubjectList":[],"subjectId":5679,"subjectName":"保育员","functionType":"","level":5,"parentId":6360,"sort":0,"status":0,"createTime":"2016-06-23 14:55:05","updateTime":"2016-06-23 14:55:05"},{"childSubjectList":[],"subjectId":5680,"subjectName":"事业单位","functionType":"","level":5,"parentId":6360,"sort":0,"status":0,"createTime":"2016-06-23 14:55:29","updateTime":"2016-06-23 14:55:29"},{"childSubjectList":[],"subjectId":5681,"subjectName":"村官/街道/特岗","functionType":"","level":5,"parentId":6360,"sort":0,"status":0,"createTime":"2016-06-23 14:55:48","updateTime":"2016-06-23 14:55:48"},{"childSubjectList":[],"subjectId":5682,"subjectName":"政法干警","functionType":"","level":5,"parentId":6360,"sort":0,"status":0,"createTime":"2016-06-23 14:56:09","updateTime":"2016-06-23 14:56:09"},{"childSubjectList":[],"subjectId":5684,"subjectName":"银行类","functionType":"","level":5,"parentId":6360,"sort":0,"status":0,"createTime":"2016-06-23 14:56:42","updateTime":"2016-06-23 14:56:42"},{"childSubjectList":[],"subjectId":5685,"subjectName":"中小学教师","functionType":"","level":5,"parentId":6360,"sort":0,"status":0,"createTime":"2016-06-23 14:56:59","updateTime":"2016-06-23 14:56:59"},{"childSubjectList":[],"subjectId":5687,"subjectName":"企业招聘类","functionType":"","level":5,"parentId":6360,"sort":0,"status":0,"createTime":"2016-06-23 14:57:23","updateTime":"2016-06-23 14:57:23"},{"childSubjectList":[],"subjectId":5688,"subjectName":"中公内部","functionType":"","level":5,"parentId":6360,"sort":0,"status":0,"createTime":"2016-06-23 14:57:38","updateTime":"2016-06-23 14:57:38"},{"childSubjectList":[],"subjectId":5689,"subjectName":"大学生村官","functionType":"","level":5,"parentId":6360,"sort":0,"status":0,"createTime":"2016-06-23 14:57:57","updateTime":"2016-06-23 14:57:57"},{"childSubjectList":[],"subjectId":5690,"subjectName":"选调生","functionType":"","level":5,"parentId":6360,"sort":0,"status":0,"createTime":"2016-06-23 14:58:11","updateTime":"2016-06-23 14:58:11"},{"childSubjectList":[],"subjectId":5691,"subjectName":"特岗教师招聘","functionType":"","level":5,"parentId":6360,"sort":0,"status":0,"createTime":"2016-06-23 14:58:32","updateTime":"2016-06-23 14:58:32"},{"childSubjectList":[],"subjectId":5692,"subjectName":"其他当地考试","functionType":"","level":5,"parentId":6360,"sort":0,"status":0,"createTime":"2016-06-23 14:58:52","updateTime":"2016-06-23 14:58:52"},{"childSubjectList":[],"subjectId":6360,"subjectName":"招聘考试","functionType":"","level":3,"parentId":0,"sort":0,"status":0,"createTime":"2016-06-24 17:24:42","updateTime":"2016-06-24 17:24:42"},{"childSubjectList":[],"subjectId":6361,"subjectName":"研公共课","functionType":"","level":5,"parentId":6631,"sort":0,"status":0,"createTime":"2016-06-24 17:32:15","updateTime":"2016-06-24 17:32:15"},{"childSubjectList":[],"subjectId":6631,"subjectName":"研究生","functionType":"","level":3,"parentId":0,"sort":0,"status":0,"createTime":"2016-06-26 11:27:38","updateTime":"2016-06-26 11:27:38"},{"childSubjectList":[],"subjectId":6661,"subjectName":"中小学公共课","functionType":"","level":5,"parentId":6657,"sort":0,"status":0,"createTime":"2016-06-26 18:26:36","updateTime":"2016-06-26 18:26:36"},{"childSubjectList":[],"subjectId":6657,"subjectName":"中小学教师","functionType":"","level":3,"parentId":0,"sort":0,"status":0,"createTime":"2017-11-08 12:06:36","updateTime":"2017-11-08 12:06:36"}]
     * subjectId : 6360
     * subjectName : 招聘考试
     * functionType :
     * level : 3
     * parentId : 0
     * sort : 0
     * status : 0
     * createTime : 2016-06-24 17:24:42
     * updateTime : 2016-06-24 17:24:42
     */




    public int subjectId;
    public String subjectName;
    /**
     * Empty in every sample entry.
     */
    public String functionType;
    /**
     * Depth level; the sample uses 3 for entries with parentId 0 and 5 for the rest, so levels
     * skip 4.
     */
    public int level;
    /**
     * Id of the parent subject, 0 for top entries; e.g. 5678 has parentId 6360, and 6360 has
     * parentId 0.
     */
    public int parentId;
    /**
     * Sort and status are 0 for every sample entry, so the sample shows neither their ordering nor
     * their meaning.
     */
    public int sort;
    public int status;
    /**
     * Times are text like 2016-06-24 17:24:42; this fixed format sorts correctly as text, but date
     * math needs parsing.
     */
    public String createTime;
    public String updateTime;
    /**
     * Children of the same type; an entry without children carries an empty list in the sample,
     * not null.
     */
    public List<VideoTypeBean> childSubjectList;






}
