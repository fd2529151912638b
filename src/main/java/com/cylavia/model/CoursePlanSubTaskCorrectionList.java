package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学习计划任务列表
 */
public class CoursePlanSubTaskCorrectionList implements Serializable {

    /**
     * Each of the five task kinds arrives in its own wrapper, and any of them may be null when the
     * response omits that list.
     */
    public CoursePlanSubTaskCorrectionListBean planSubTaskCorrectionList;
    public CoursePlanSubTaskCorrectionListBean planSubTaskHomeworkList;
    public CoursePlanSubTaskCorrectionListBean planSubTaskMockExamList;
    public CoursePlanSubTaskCorrectionListBean planSubTaskOnlineCourseList;
    public CoursePlanSubTaskCorrectionListBean planSubTaskResourceList;
    //批改任务的提交列表
    public List<CoursePlanSubTaskCorrectionListBean.RecordsBean> planStudyRecordList;

    public static class CoursePlanSubTaskCorrectionListBean implements Serializable {
        /**
         * Null when the response has no records, so callers must check before they iterate.
         */
        public List<RecordsBean> records;

        public static class RecordsBean implements Serializable {
            public String attr1;//交卷阅卷方式(1.学生交卷教研阅卷;2.在线作答;3.学生交卷学生自批改;4.学生交卷系统自批改)
            public String attr2;//任务规则(select 系统任务 1 )  快递内容(select 智能软件批改 2 高效伴学智能网课 3 深度提升模拟押题 4 实战考前老师批改 5)
            public String attr3;//老师名字
            public String attr4;//题目个数,试卷类型（1.模考试卷，为空的话表示真题文件）,视频id
            public String conditionType;//规则类型（批改任务）(1.主观题 2.客观题)  如果微课规则类型是在线听课或在线做题的话，调用我要做题
            public String corrExaminationPaperName;//批改名字
            public String corrTaskEndTime;//批改截止时间
            public String corrTaskName;//批改名字
            /**
             * Declared as a primitive int, so a missing value reads as 0 rather than null.
             */
            public int corrTaskSort;//批改顺序
            public String corrTaskStartTime;//批改开始时间
            public String corrType;//（1.学生交卷教研阅卷;2.在线作答;3.学生交卷学生自批改;4.学生交卷系统自批改，5.学生上传交卷，6老师阅卷，7直播任务）
            public String courseExamPointFirstLevel;//知识点名称
            public String courseExamPointFirstLevelId;//知识点一级id
            public String courseExamPointSecondLevel;//知识点名称
            public String courseExamPointSecondLevelId;//知识点二级id
            public String courseLiveRoomId;//直播id
            public String courseSort;//直播课节数
            public String courseTaskEndTime;//直播课程截止时间
            public String courseTaskName;//直播课程名称
            public String courseTaskStartTime;//直播课程开始时间
            public String courseTeacherIds;//老师逗号分隔
            public String courseTeacherNames;//老师逗号分隔
            /**
             * This int, not subTaskType, picks the live playback path: 2 and 5 are the two values
             * the comment names.
             */
            public int courseType;//依据此来判断type  直播2是旧系统 5是新接口
            public String endTime;//微课截止时间
            public String examExaminationPaperName;//试卷名字
            public String examSort;//试卷顺序
            public String examTaskEndTime;//模考截止时间
            public String examTaskName;//模考名字
            public String examTaskStartTime;//模考开始时间
            public String examType;//（1行测模考 2申论模考）
            /**
             * Boxed Integer, so null means the count was not sent, which is not the same as zero.
             */
            public Integer examV2BigTotalNum;//阅卷份数
            public String fkExamV2MockExamId;//模考主键
            public String fkExaminationPaper;//主键id
            public String fkFolder;//（高效伴学的id）
            public String fkService;//（高效伴学的考试id）
            public String folderName;//(高效伴学的名称)
            public String hwTaskEndTime;//作业截止时间
            public String hwTaskName;//作业名字
            public String hwTaskSort;//作业顺序
            public String hwTaskStartTime;//作业开始时间
            public String hwType;//（1行测作业 2申论作业）
            public int id;//主键id
            /**
             * Both -1 and 2 mean replay, so a replay check has to accept either value.
             */
            public int liveStatus;//当前直播状态（-1回放 0未开始，1直播中 2回放，3已点播，4未点播）
            public String lvLiveId;//直播id
            public int lvLiveMode;//（大班0、1对1、1对多2为中班）
            public String lvReplayFlag;//回放标识
            public String lvReplayId;//欧辉回放ID
            public int lvReplayTrialDurationMin;//防拉片需求，回放试看时长（分钟）
            public int lvTouristModeFlag;//防拉片需求，是否开启了防拉片功能
            /**
             * Boxed Integer: null means no correction type, separate from the values 1 and 2.
             */
            public Integer packCorrectType;//批改类型  1深度提升  2 高效伴学
            public String paper;//试卷名称
            public String paperMainAnswerTime;//(缺省，默认值为120分钟)
            public String paperName;//试卷名字
            public String paperQuestionTotalNum;//题目个数
            public String questionTotalNum;//直播时长
            /**
             * An empty or null string both read as not finished.
             */
            public String recFinishTime;//完成时间如果等于空的话，则没有完成
            public String richContent;//直播预告内容
            public String rsrcAttachmentName;//资源名字
            public String rsrcAttachmentUrl;//资源地址
            public String rsrcExamPointFirstLevel;//知识点一级名称
            public String rsrcExamPointFirstLevelId;//知识点一级id
            public String rsrcExamPointSecondLevel;//知识点二级名称
            public String rsrcExamPointSecondLevelId;//知识点二级id
            public String rsrcSort;//资源顺序
            public String rsrcTaskEndTime;//资源结束时间
            public String rsrcTaskName;//资源名字
            public String rsrcTaskStartTime;//资源开始时间
            public String rsrcType;//（1.试卷 2.文件 3.md视频(三方视频)）
            public String startTime;//微课开始时间
            public String subTaskType;//任务类型:1.资源(rsrc) 2.在线课程(onlineCourse) 3.作业(homework) 4.批改(correction) 5.模考(mockExam)
            public String taskName;
            public String taskUniversal3;//直播地址，及点播地址
            public int totalNum;//时间分钟
            public String userId;//用户主键
            public int vodDurationMin;//回放时长（分钟）
            public int vodDurationSec;//回放时长（秒）
            public int vodTrialDurationMin;//防拉片需求，视频试看时长（分钟）
            /**
             * Starts as an empty list, so callers can add child records without a null check.
             */
            public ArrayList<RecordsBean> courserRecords = new ArrayList<>();
            public String recRemark = "";//老师备注
            /**
             * Defaults to "" rather than null, so string compares against "0" never throw.
             */
            public String fkPlanStudyRecord = "";//防切屏需要监听是否为0
            public String taskUniversal2 = "";//枚举状态（1文件资源转码中；2文件资源转码完成；3模考列表刷新;4阅卷列表刷新）
            public String videoDownloadPath = "";//下载地址
            public String taskUniversal1;//type=1,开始时间(2019-04-25 09:00:00)
            /**
             * Defaults to true, so the second item shows unless the code clears this flag.
             */
            public boolean isShowSecondItem = true;
            /**
             * Defaults to "", which matches none of the listed status codes.
             */
            public String recStatus = "";//学生完成状态:1-完成,0-未完成,2-已交作业(申论用，行测不用),3-老师已阅卷,4-批改已保存,5-批改已发布，6提交中
        }
    }
}
