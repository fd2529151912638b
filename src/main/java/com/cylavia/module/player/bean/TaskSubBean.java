/*
 * A Serializable set of public task fields. Most are strings, including the times and counts, and
 * only hwType and fkExaminationPaper are ints.
 */
package com.cylavia.module.player.bean;

import java.io.Serializable;

public class TaskSubBean implements Serializable {

    public String id;
    public String createBy;
    public String createTime;
    public String updateBy;
    public String updateTime;
    public String deleteFlag;
    public String planStudyRecordId;
    public String hwTaskName;
    public String hwTaskSort;
    /**
     * As an int, this field is 0 when no value is set, whereas the string fields are null.
     */
    public int hwType;
    public String hwTaskStartTime;
    public String hwTaskEndTime;
    public int fkExaminationPaper;
    public String corrExaminationPaperName;
    public String questionTotalNum;
    public String fkService;
    public String fkFolder;
    public String ids;

}
