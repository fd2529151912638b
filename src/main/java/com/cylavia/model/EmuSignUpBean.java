/*
 * Holds a list of sign-up results, each wrapped in PublicBean, carrying a flag, a remaining time
 * and the mock exam's details.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class EmuSignUpBean implements Serializable {


    public List<PublicBean<ReturnListBean>> returnList;

    public static class ReturnListBean implements Serializable {

        public int flag;
        public MockInfoBean mockInfo;
        public long restTime;

        public static class MockInfoBean implements Serializable {
            public int applicantNum;
            public String classType;
            public int courseId;
            public String description;
            public String endTime;
            public int id;
            public int isDelete;
            public String mockName;
            public String mockNum;
            public int mockPaperId;
            public String mockSubject;
            /**
             * mockTime is a String here, while EmuExamListBean stores it as a Long, so values
             * cannot move between the two beans without conversion.
             */
            public String mockTime;
            public String mockType;
            public String qqNum;
            public String startTime;
            public int subjectId;
        }
    }
}
