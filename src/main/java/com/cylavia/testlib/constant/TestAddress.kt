/*
 * Holds the request addresses used by the exam and practice code as named string fields on one
 * singleton, with no methods or logic. Most fields are built by appending a relative path to one
 * of two prefixes from Host, HOST_EXAM or HOST_32. A few fields hold absolute addresses that do
 * not depend on Host. The declaration kind matters: a const val is fixed when the code is
 * compiled, a val is computed once when the object is initialized, and a var can be replaced at
 * runtime by any caller.
 */
package com.cylavia.testlib.constant

import com.cylavia.core.url.Host

/**
 * Kotlin creates this object once, on first access. At that point every val built from Host is
 * evaluated and kept. If a Host prefix changes after that moment, none of these fields picks up
 * the change. The fields are grouped by feature area, and no field depends on another field of
 * this object.
 */
object TestAddress {
    /**
     * This is declared var, so any code can reassign it at runtime. Code that copies the value
     * early keeps the old address. Reading the field at request time always gives the current one.
     * It is absolute and does not use Host.
     */
    var UP_IMAGE_NET = "https://image.edu-portal.example/goswf"
    /**
     * This shares everything with UP_IMAGE_NET except the last path segment. The two are still
     * independent vars: reassigning one leaves the other unchanged.
     */
    var UP_FILE_NET = "https://image.edu-portal.example/file"

    /**
     * The Host prefix and the relative path are joined with plain string concatenation, and no
     * separator is added. The path starts without a slash, so the result is well formed only if
     * the prefix ends with one. For example, a prefix "x/" gives
     * "x/app/v2/examIndex/getServerTime", while a prefix "x" gives "xapp/v2/…".
     */
    val GET_SERVER_TIME = Host.HOST_EXAM + "app/v2/examIndex/getServerTime"

    /**
     * This is an absolute, reassignable address on its own host, outside both Host prefixes.
     * Changing Host therefore never affects it.
     */
    var ADD_BI_DATA = "https://bi.edu-portal.example/bi/user/behavior/addUserBehavior"

    /**
     * Like every val built from HOST_EXAM, this string is built once during object initialization.
     * After that it is a fixed value for the life of the object.
     */
    val GET_TEST_CATEGORY = Host.HOST_EXAM + "app/v2/examinationpoint/getExaminationPointMenu"

    /**
     * A const val must be a compile-time constant, so it cannot be built from Host and cannot be
     * changed at runtime. The compiler copies its value into every place that uses it, so callers
     * must be recompiled to see a new value.
     */
    const val TEST_IMAGE_NET = "https://exam2.edu-portal.example/exam_v2_ewe"

    /**
     * This is a bare base address with no path and no trailing slash. Code that appends a resource
     * path to it must supply the separating "/" itself, or the host and path run together.
     */
    const val IMAGE_NET = "https://static.edu-portal.example"

    /**
     * 手写识别 多张图片
     */
    const val SEND_HAND_WRITING_MULTIPLE_IMAGE =
            "https://recognition.edu-portal.example/api/getRecognitionResult/multiple/false/"

    /**
     * 手写识别 单张图片
     */
    const val SEND_HAND_WRITING_SINGLE_IMAGE =
            "https://recognition.edu-portal.example/api/getRecognitionResult/single/false/"

    /**
     * 手写识别 纠错训练数据
     */
    const val SEND_HAND_WRITING_TRAINING_DATA =
            "https://recognition.edu-portal.example/api/getRecognitionResult/errorCorrection/"

    /**
     * 客观题 面试题目分类接口
     */
    val GET_INTERVIEW_TEST_CATEGORY =
            Host.HOST_EXAM + "app/v2/correctionPapermain/getExaminationPointsByInterviewQuestion"

    /**
     * 客观题 面试题目列表接口
     */
    val GET_INTERVIEW_TEST_LIST =
            Host.HOST_EXAM + "app/v2/correctionPapermain/getExaminationPointsSubjects"


    /**
     * This uses the same HOST_EXAM prefix as the interview list fields above, but under the
     * argumentCorrect path. It belongs with GET_SL_TEST_CATEGORY and GET_SL_TEST_CATEGORY_PAPER
     * further down. All three would follow the same prefix if it changed at startup.
     */
    val GET_SL_TEST_LIST = Host.HOST_EXAM + "app/v2/argumentCorrect/getExaminationPointsSubjectsByArgument"

    /**
     * 客观题 获取顶级知识点分类
     */
    val GET_TEST_PARENT_CATEGORY =
            Host.HOST_EXAM + "app/v2/examinationpoint/getEpRadioReadParentsJson"

    /**
     * 模拟试题 获取试卷地区列表
     */
    val GET_REAL_TEST_AREA = Host.HOST_EXAM + "app/v2/exam/common/getArea"

    /**
     * 模拟试题 获取试卷列表
     */
    val GET_REAL_PAPER_LIST = Host.HOST_EXAM + "app/v2/papermain/getRecord"

    /**
     * 知识点分类(目录) 对应的题目
     */
    val GET_CATEGORY_PAPER_DETAIL = Host.HOST_EXAM + "app/v2/examinationpoint/getTopicSubject"


    /**
     * 刷题 获取每一道题的试卷,题目,及作答信息
     */
    val GET_PAPER_DETAIL = Host.HOST_EXAM + "app/v2/papermain/getPaperMainAndAllQuestion"


    /**
     * 基础刷题 检查试题是否完成
     */
    val CHECK_PAPER_DONE_STATUS = Host.HOST_EXAM + "app/v2/homeWorkInfo/getUserAnswerRecord"

    /**
     * The relative path ends at the feature segment, with no further method name after it. Any
     * extra segment or query a caller needs has to be appended to this value.
     */
    val GET_SMART_COMBINE_PAPER_DETAIL =
            Host.HOST_EXAM + "app/v2/intelligentMergePaper"

    /**
     * This field and UPDATE_PAPER_RECORD both sit under the useranswer path on HOST_EXAM. They
     * differ only in the final segment, one for a single record and one ending in Batch. The field
     * names are not a reliable guide to which is which, so go by the path.
     */
    val ADD_PAPER_RECORD = Host.HOST_EXAM + "app/v2/useranswer/addUserAnswerRecord"
    /**
     * The constant's name says update, but its path ends in addUserAnswerBatch. Check the path,
     * not the name, when deciding which endpoint a caller hits.
     */
    val UPDATE_PAPER_RECORD = Host.HOST_EXAM + "app/v2/useranswer/addUserAnswerBatch"

    /**
     * 知识点练习答题历史记录昨日答题数
     */
    val MY_TEST_HISTORY = Host.HOST_EXAM + "app/v2/exam/myExercises/getExercisesHistoryRecord"

    /**
     * 面试题目列表接口
     */
    val MY_INTERVIEW_TEST_HISTORY =
            Host.HOST_EXAM + "app/v2/correctionPapermain/myPracticeList"


    /**
     * 知识点分类(目录) 题目解析
     */
    val QUERY_TEST_RECORD =
            Host.HOST_EXAM + "app/v2/papermain/getPaperMainAndAllQuestionAndRecordSimple"

    /**
     * 知识点分类(目录) 获取知识点下 的错误统计信息
     */
    val QUERY_TEST_RECORD_CATEGORY =
            Host.HOST_EXAM + "app/v2/papermain/getPaperMainAndAllQuestionAndRecordStatistics"

    /**
     * 收藏 根据知识点id获取试卷
     */
    val QUERY_CATEGORY_RECORD = Host.HOST_EXAM + "app/v2/exam/myExercises/getUserCollectionQstDetail"

    /**
     * 单体试题解析
     */
    val QUERY_SINGLE_QUESTION_PARSE = Host.HOST_EXAM + "app/v2/headSearch/getOneSmallQuestionMainDetails"

    /**
     * 收藏 添加收藏接口
     */
    val ADD_QUESTION_COLLECT = Host.HOST_EXAM + "app/v2/exam/myExercises/addCollectionQst"

    /**
     * 收藏 取消收藏接口
     */
    val REMOVE_QUESTION_COLLECT = Host.HOST_EXAM + "app/v2/exam/myExercises/cancelCollectionQst"

    /**
     * 收藏 检查题目是否收藏过
     */
    val CHECK_IS_COLLECT = Host.HOST_EXAM + "app/v2/exam/myExercises/getUserIfCollectionBatch"

    /**
     * 解析或题目报错
     */
    val REPORT_ERROR = Host.HOST_EXAM + "app/v2/exam/myExercises/addExamErrorCheck"


    /**
     *  查询我的收藏记录……知识点根据自己选择
     */
    val MY_COLLECT = Host.HOST_EXAM + "app/v2/exam/myExercises/getUserCollectionQstRecord"

    /**
     * 我的错题
     */
    val MY_ERROR = Host.HOST_EXAM + "app/v2/exam/myExercises/getWrongQuestionRecord"

    /**
     *  查询模拟真题列表
     */
    val MOCK_TEST_LIST = Host.HOST_EXAM + "app/v2/mock/getRecordShell"

    /**
     * 查询模拟真题我的报名列表
     */
    val MY_MOCK_TEST_LIST = Host.HOST_EXAM + "app/v2/mock/getRecordShellByUserId"

    /**
     * 查询模拟真题岗位列表
     */
    val MOCK_POSITION_LIST = Host.HOST_EXAM + "app/v2/mock/getStationInfo"

    /**
     * 模拟真题报名接口
     */
    val MOCK_SIGN_UP = Host.HOST_EXAM + "app/v2/mock/addSignInfoRecord"

    /**
     * 模拟真题报名修改
     */
    val MOCK_UPDATE = Host.HOST_EXAM + "app/v2/mock/updateSignInfoRecord"


    /**
     * 查询模拟试卷列表
     */
    val GET_MOCK_PAPER = Host.HOST_EXAM + "app/v2/mock/getPaperByMockId"

    /**
     * 获取某张试卷的排名信息
     */
    val GET_MOCK_RANK = Host.HOST_EXAM + "app/v2/useranswer/getRankList"

    /**
     * 错题重做
     */
    val WRONG_REDO = Host.HOST_EXAM + "app/v2/exam/myExercises/wrongRedo"

    /**
     * 班级练习 查询班级练习待办
     */
    val CLASS_TODO_PRACTICE = Host.HOST_EXAM + "app/v2/homeWorkInfo/awaitExercise"

    /**
     * 班级练习 查询班级练习已完成试卷
     */
    val CLASS_DONE_PRACTICE = Host.HOST_EXAM + "app/v2/homeWorkInfo/exerciseRecord"

    /**
     * This sits under the homeWorkInfo path together with CLASS_TODO_PRACTICE, CLASS_DONE_PRACTICE
     * and CHECK_PAPER_DONE_STATUS. All of these share the HOST_EXAM prefix.
     */
    val CLASS_ABILITY_TREE = Host.HOST_EXAM + "app/v2/homeWorkInfo/exerciseAssess"

    /**
     * 高效提分能力树
     */
    val SPECIAL_ABILITY_TREE = Host.HOST_EXAM + "app/v2/OMOPlan/omoPlanGetExerciseAssess"

    /**
     * 高效提分 更换状态 首页初始化
     */
    val SPECIAL_CURRENT_STATE = Host.HOST_EXAM + "app/v2/OMOPlan/selectOmoPlayInfoByUserId"

    /**
     * 高效提分 查找当前阶段 对应的试卷列表
     */
    val SPECIAL_CURRENT_PMLIST = Host.HOST_EXAM + "app/v2/OMOPlan/selectOmoPlanUserStageByUserId"

    /**
     * 高效提分 打印服务发起打印请求
     */
    val SPECIAL_REQUEST_POST = Host.HOST_32 + "app/omoPlan/addOmoPrintApplyRecord"

    /**
     * 高效提分 查询未完成试卷
     */
    val SPECIAL_QUERY_UNDO_PAPERS = Host.HOST_EXAM + "app/v2/OMOPlan/getNotDonePaperByUserId"


    /**
     * 检测用户高效提分状态
     */
    val CHECK_USER_SPECIAL_STATE =
            Host.HOST_EXAM + "app/v2/OMOPlan/omoPlanGetUserStageInfo"

    /**
     * 开启动力家园 开始时间、结束时间、提醒开始时间、是否开启提醒
     */
    val SET_PRACTICE_REMINDER =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/updateUserRemindStateAndTime"

    /**
     * 查询智能刷题，剩余做题数量
     */
    val CHECK_DONE_QUESTION_COUNT =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/getUserSurplusNum"

    /**
     * 获取当前智能刷题状态 返回阶段数 返回刷题天数 返回提醒时间
     */
    val PRACTICE_PLAN_STATE =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/getUserLeanInformation"

    /**
     * 加入智能刷题计划
     */
    val JOIN_PRACTICE_PLAN =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/addStudyPlanPracticeTask"

    /**
     * 智能刷题 获取第一阶段试卷
     */
    val GET_PRACTICE_PAPER_STAGE_1 =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/firstStageDoExercises"

    /**
     * 智能刷题 获取第一阶段已完成试卷列表
     */
    val GET_PRACTICE_PAPERS_STATE_1 =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/selectFirstStagePaperFromAnserSheetType"

    /**
     * 完成智能刷题 第一阶段
     */
    val FINISH_PRACTICE_STAGE_1 =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/updateUserStudyStateAndStage"

    /**
     * 高效提分 智能刷题 获取第二阶段试卷
     */
    val GET_PRACTICE_PAPER_STAGE_2 =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/appTwoStageIntelligentQuestions"

    /**
     * 高效提分 获取今日榜单或专项排行
     */
    val GET_TODAY_RANK_LIST =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/selectTodayList"

    /**
     * 高效提分 获取预估分排行
     */
    val GET_SCORE_RANK_LIST =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/selectEstimateList"

    /**
     * 高效提分 获取预估分排行 分享使用
     */
    val GET_SCORE_SHARE_RANK_LIST =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/selectEstimateListH5"

    /**
     * 高效提分 查询预估分
     */
    val GET_ESTIMATE_SCORE =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/appTwoStageExerciseAssess"

    /**
     * 高效提分 设置目标分
     */
    val SET_TARGET_SCORE =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/appTwoStageSureTargetScore"

    /**
     * 高效提分 获取目标分
     */
    val GET_TARGET_SCORE =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/appTwoStageTargetScore"

    /**
     * 完成智能刷题第二阶段 并开启第三阶段
     */
    val FINISH_PRACTICE_STAGE_2 =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/updateUserSecondStudyStateAndAddThirdStage"

    /**
     * 高效提分 获取第三阶段试卷
     */
    val GET_PRACTICE_PAPER_STAGE_3 =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/appThreeStageGetpaperMian"

    /**
     * 返回第二阶段
     */
    val RETURN_STAGE_2 =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/returnSecondStage"

    /**
     * 查询第三阶段 平均分
     */
    val QUERY_STAGE_3_AVG_SCORE =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/appThreeStageGetAverageScore"

    /**
     * 高效提分 第三阶段 查询最后决战排行榜
     */
    val STAGE_3_RANK_LIST =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/appThreeStageGetDecisiveBattleList"


    /**
     * 班课习题 生成一套面试客观题
     */
    val CREATE_CLASS_INTERVIEW_TEST_PAPER =
            Host.HOST_EXAM + "app/v2/correctionPapermain/getModuleQst"

    /**
     * 生成一套面试客观题
     */
    val CREATE_INTERVIEW_TEST_PAPER =
        Host.HOST_EXAM + "app/v2/correctionPapermain/interviewQuestionCreatePapers"


    /**
     * 查询面试客观题试卷及作答记录
     */
    val QUERY_INTERVIEW_TEST_RECORD =
        Host.HOST_EXAM + "app/v2/correctionPapermain/getCorrectionPaperMainAndAllQuestion"

    /**
     * 查询是否留下评语
     */
    val CHECK_HAS_COMMENT =
        Host.HOST_EXAM + "app/v2/correctionPapermain/studentIfEvaluate"

    /**
     * 创建一个试卷pdf链接
     */
    val CREATE_PAPER_PDF =
            Host.HOST_EXAM + "papermain/createPaperPDFById"

    /**
     * 高效提分 获取奖励列表
     */
    val PRACTICE_PLAN_REWARD =
        Host.HOST_32 + "app/prize/getPrizelist"

    /**
     * 查询领奖记录
     */
    val QUERY_REWARD_HISTORY =
        Host.HOST_32 + "app/prize/getReceivePrizeRecordlist"

    /**
     * 查询物流信息
     */
    val QUERY_LOGISTICS =
        Host.HOST_32 + "eleOrderQueryLogistics"

    /**
     * 在线面试 提交试卷和录音
     */
    val SUBMIT_INTERVIEW_TEST_PAPER =
        Host.HOST_32 + "app/interviewQst/addCorrectionRecord"

    /**
     * 在线面试 提交纠错答案
     */
    val SUBMIT_INTERVIEW_CORRECT =
        Host.HOST_32 + "app/interviewQst/batchAddTeacherCorrectionRecord"

    /**
     * 在线面试 查询纠错列表
     */
    val QUERY_CLASS_INTERVIEW_CORRECT_LIST =
        Host.HOST_32 + "app/interviewQst/getTeacherCorrectionList"

    /**
     * 在线面试 发送纠错记录
     */
    val SEND_CORRECT_DATA =
        Host.HOST_32 + "app/interviewQst/sendTeacherCorrectionRecord"

    /**
     * 在线面试 学生评价
     */
    val ADD_CORRECT_COMMENT =
        Host.HOST_32 + "app/interviewQst/addStudentEvaluateCorrection"
    /**
     * 在线面试 今日可纠错试卷数
     */
    val CHECK_CORRECT_NUM =
        Host.HOST_32 + "app/interviewQst/getUserCorrectionNum"

    /**
     * 在线面试老师 获取验证关系列表
     */
    val WEBSITE_VERIFY_LIST =
            Host.HOST_32 + "app/website/verify/list"


    /**
     * 在线面试 创建批改订单
     */
    val CREATE_INTERVIEW_CORRECT_ORDER = Host.HOST_32 + "app/creater/interviewCorrect/orderRecord"

    /**
     * 在线面试 获取支付宝支付信息
     */
    val GET_ALI_PAY_PARAMS =
            Host.HOST_32 + "app/interviewCorrect/gotoAlipayAppPay"

    /**
     * 获取微信支付信息
     */
    val GET_WE_CHAT_PAY_PARAMS =
            Host.HOST_32 + "app/interviewCorrect/gotoWeiXinAppPay"


    /**
     * 查询刷题计划用户数据
     */
    val GET_USER_OK_POINTS =
            Host.HOST_EXAM + "app/v2/exam/studyPlan/getStudyPlanUserData"

    /**
     * 根据知识点id,查询知识点名称
     */
    val GET_OK_POINTS_NAME = Host.HOST_EXAM + "/app/v2/examinationpoint/getExaminationPointJson"

    /**
     * 全站搜索 试卷
     */
    val SEARCH_PAPERS = Host.HOST_EXAM + "app/v2/headSearch/searchAllPaperMainList"

    /**
     * 全站搜索 题目
     */
    val SEARCH_QUESTIONS = Host.HOST_EXAM + "app/v2/headSearch/searchAllSmallQuestionMainList"

    /**
     * This belongs to the argumentCorrect group with GET_SL_TEST_LIST and
     * GET_SL_TEST_CATEGORY_PAPER. Its path has no leading slash, so it relies on the HOST_EXAM
     * prefix to supply the separator.
     */
    val GET_SL_TEST_CATEGORY = Host.HOST_EXAM + "app/v2/argumentCorrect/getExaminationPointsByArgument"

    /**
     * This is the last member of the argumentCorrect trio. Like the others it is a val, so it is
     * computed during object initialization from whatever HOST_EXAM holds at that moment.
     */
    val GET_SL_TEST_CATEGORY_PAPER = Host.HOST_EXAM + "app/v2/argumentCorrect/argumentQuestionCreatePapers"

    /**
     * 高效提分 识别语句
     */
    var GET_TEXT_RECOGNITION = "https://correction.edu-portal.example/api/getResultByFileUseXFun/singlePic"

    /**
     * 高效提分 智能批改
     */
    var AI_CORRECT = "https://correction.edu-portal.example/api/compositionbysentence_nosetscore"

    /**
     * 获取申论和综应个知识点报告
     */
    val GET_SL_AND_ZY_CATEGORY_TEST_REPORT = Host.HOST_EXAM + "app/v2/argumentCorrect/getPracticeReportByArgument"

    /**
     * 申论综应收藏
     */
    val GET_SL_AND_ZY_COLLECTION_DATA = Host.HOST_EXAM + "app/v2/argumentCorrect/myCollectionList"

    /**
     * This is built on HOST_32, not HOST_EXAM. Like the other HOST_32 paths here it has no "v2"
     * version segment. A change to one of the two Host prefixes moves only the fields built on
     * that prefix.
     */
    val ADDRESS_LIST = Host.HOST_32 + "app/user/address"

    /**
     * 设置考试时间和刷题计划
     */
    val URL_SET_TEST_DATE = Host.HOST_32 + "app/addOrUpdateExamCalendar"

    /**
     * 查看是否完成刷题
     */
    val QUERY_INTERVIEW_TEST_DONE_STATUS =
            Host.HOST_EXAM + "app/v2/correctionPapermain/getUserIfDoneQst"

    /**
     * 查询课程作业列表
     */
    val QUERY_COURSE_HOMEWORK_LIST =
            Host.HOST_32 + "app/course/getHomeWorkByCourseId"

    /**
     * 课程作业 查询批改状态列表
     */
    val QUERY_COURSE_HOMEWORK_CORRECTION_LIST =
            Host.HOST_EXAM + "app/v2/subjectivev2correction/getSubjectiveQuestionCorrectionV2Record"

    /**
     * 课程作业 创建一套批改记录
     */
    val CREATE_HOMEWORK_CORRECT_RECORD =
            Host.HOST_EXAM + "app/v2/subjectivev2correction/insertOrUpdateSubjectiveQuestionCorrectionRecordV2"


    /**
     * 课程作业 查询批改详情
     */
    val QUERY_COURSE_HOMEWORK_CORRECTION_DETAIL =
        Host.HOST_EXAM + "app/v2/subjectivev2correction/getPaperSubjectiveQuetsionCorrectionInformationV2"

    /**
     * 课程作业 保存或提交批改
     */
    val ADD_OR_UPDATE_HOMEWORK_CORRECTION_DETAIL =
        Host.HOST_EXAM + "app/v2/subjectivev2correction/insertOrUpdateSubjectiveQuestionCorrectionV2"

    /**
     * 课程作业 发起批改
     */
    val SEND_HOMEWORK_CORRECT_DATA =
        Host.HOST_32 + "app/course/courseHomeWorkInformStudent"

}
