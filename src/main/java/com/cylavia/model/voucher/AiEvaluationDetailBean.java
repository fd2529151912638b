/*
 * Carries an evaluation result as two serializable lists of subject records, one for points
 * grasped and one for points not grasped.
 */
package com.cylavia.model.voucher;

import java.io.Serializable;
import java.util.ArrayList;

public class AiEvaluationDetailBean implements Serializable {

    public ArrayList<ListHistoryRecord> graspPoint;
    public ArrayList<ListHistoryRecord> notGraspPoint;
    public static class ListHistoryRecord implements Serializable{
        // 科目id
        public int id;
        // 科目名字
        public String pathName;
    }
}
