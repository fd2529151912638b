/*
 * Models a first-stage report response: a success flag, a message and an entity with max and min
 * point names, a minValue, the time spent, right and total question counts, two lists of mock
 * answer records and a list of point items. Point items nest their own pointList, so the points
 * form a tree of any depth. Every nested type is a non-static inner class tied to its enclosing
 * instance.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AiRobotFirstReportBean implements Serializable{

    public String message;
    public boolean success;

    public AiRobotFirstBean entity;

    public class AiRobotFirstBean implements Serializable{
        public String maxPointName;
        public String minPointName;
        public String minParentName;
        public float minValue;

        /**
         * Seconds and minutes come as separate ints; nothing here combines them into one duration.
         */
        public int costSecond;
        public int costMin;
        public int answerRecordRightNum;
        public int totalQuestion;
        public List<AiRobotFirstReportMockBeanItem> mockUserAnswerRecordList;
        public List<AiRobotFirstReportMockBeanItem> aiFirstPaperAnswerRecordList;
        public ArrayList<AiRobotFirstReportBeanItem> pointList;

        public class AiRobotFirstReportBeanItem implements Serializable {

            public String pointName;
            public int pointId;
            public int parentId;
            public boolean isStart;
            public boolean isEnd;
            public String path;
            public int questionsAmount;
            public int correctNum;
            public String accuracy;
            public int wrongQstNum;

            /**
             * Starts as an empty list, so a leaf made by this constructor can be iterated without
             * a null check.
             */
            public ArrayList<AiRobotFirstReportBeanItem> pointList = new ArrayList<>();

            /**
             * Lists every scalar field but leaves out the child pointList, so printing a node
             * never walks its subtree.
             */
            @Override
            public String toString() {
                return "AiRobotFirstReportBeanItem{" +
                        "wrongQstNum=" + wrongQstNum +
                        ", path='" + path + '\'' +
                        ", pointName='" + pointName + '\'' +
                        ", pointId='" + pointId + '\'' +
                        ", parentId='" + parentId + '\'' +
                        ", accuracy='" + accuracy + '\'' +
                        ", questionsAmount=" + questionsAmount +
                        ", correctNum=" + correctNum +
                        ", isStart=" + isStart +
                        ", isEnd=" + isEnd +
                        '}';
            }
        }

        public class AiRobotFirstReportMockBeanItem implements Serializable{

            public String paperMainName;
            public int answerRecordType;
            public String answerRecordSocre;

        }

    }
}
