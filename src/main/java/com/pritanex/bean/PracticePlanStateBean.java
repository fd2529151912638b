/*
 * Serializable snapshot of a user's practice plan state, shaped like the sample in the class
 * comment. It holds reminder settings, counts, the current practice task and a comma-separated
 * list of paper ids.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class PracticePlanStateBean implements Serializable {

    /**
     * reminderTime : 21:00
     * answerModel : 0
     * userInfoIsRemind : 1
     * firstStageTotalQstNum : 0
     * totalDoneQstNum : 0
     * studyPlanPracticeTask : {"id":121,"userId":957,"practiceTaskStage":1,"practiceTaskProportion":"0","practiceTaskState":1,"practiceTaskAddTime":"2020-12-03 16:53:48","practiceTaskUpdateTime":"2020-12-03 16:53:48","doneQstNum":0,"attr1":0}
     * joinStudyPlanNum : 0
     * threeStagePaperIds : 127,37,261
     * surplusNum : 10
     */

    public String reminderTime;
    public int answerModel;
    public int userInfoIsRemind;
    public int firstStageTotalQstNum;
    public int totalDoneQstNum;
    public StudyPlanPracticeTaskBean studyPlanPracticeTask;
    public int joinStudyPlanNum;
    /**
     * Paper ids in one comma-separated String such as "127,37,261"; split on commas and parse each
     * part to get ints.
     */
    public String threeStagePaperIds;
    public int surplusNum;


    public static class StudyPlanPracticeTaskBean implements Serializable {
        /**
         * id : 121
         * userId : 957
         * practiceTaskStage : 1
         * practiceTaskProportion : 0
         * practiceTaskState : 1
         * practiceTaskAddTime : 2020-12-03 16:53:48
         * practiceTaskUpdateTime : 2020-12-03 16:53:48
         * doneQstNum : 0
         * attr1 : 0
         */

        public int id;
        public int userId;
        public int practiceTaskStage;
        /**
         * A String even though the sample holds "0", so parse it before using it as a number.
         */
        public String practiceTaskProportion;
        public int practiceTaskState;
        public String practiceTaskAddTime;
        public String practiceTaskUpdateTime;
        public int doneQstNum;
        public int attr1;
    }
}
