/*
 * Collects the addresses of remote endpoints as plain string fields of one singleton object, with
 * no methods and no request logic of its own. Most entries join one of two imported prefixes,
 * HOST_EXAM or HOST_32, to a relative path. A few are complete absolute addresses written out in
 * full and so do not depend on either prefix. None of the relative paths starts with a slash, so a
 * joined address is only well formed if the prefix itself ends with the separator. For example,
 * GET_SERVER_TIME becomes HOST_EXAM's text followed directly by app/v2/examIndex/getServerTime.
 */
package com.pritanex.constant

import com.cylavia.core.url.Host.HOST_32
import com.cylavia.core.url.Host.HOST_EXAM

/**
 * Kotlin builds this single instance the first time any of its non-const fields is read. At that
 * moment every prefixed value is concatenated once and stored, so each field keeps whatever
 * HOST_EXAM or HOST_32 held during that initialization, and later reads do not repeat the join.
 * Fields marked const take no part in that step, because the compiler copies their literal text
 * into each place that uses them. MY_REPORT_DETAIL and QUERY_TEST_RECORD hold the very same path
 * under different names, so editing one leaves the other pointing at the old address. Both need
 * changing together if that endpoint moves.
 */
object TestAddress {

  /**
   * Being const, this literal is inlined into every caller at compile time, so a change here only
   * reaches code that is recompiled along with it. It ends without a slash, while the three
   * recognition addresses just below end with one. Anything appended here therefore has to bring
   * its own separator, for example IMAGE_NET + "/" + a relative path. A value appended to a
   * recognition address goes straight after its final slash instead.
   */
  const val IMAGE_NET ="https://static.studyhub.example"

  //手写识别--多张图片
  const val SEND_HAND_WRITING_MULTIPLE_IMAGE = "https://recognition.studyhub.example/api/getRecognitionResult/multiple/false/"

  //手写识别--单张图片
  const val SEND_HAND_WRITING_SINGLE_IMAGE = "https://recognition.studyhub.example/api/getRecognitionResult/single/false/"

  //手写识别--纠错训练数据
  const val SEND_HAND_WRITING_TRAINING_DATA = "https://recognition.studyhub.example/api/getRecognitionResult/errorCorrection/"

  /**
   * This is another compile-time base rather than a finished endpoint. Its last path segment has
   * no trailing slash, so, as with IMAGE_NET, a path added to it needs a leading separator. It is
   * not joined to HOST_EXAM, so it stays the same whatever that prefix holds. It is also the last
   * const in the object. From the upload addresses onward, every field is an ordinary property
   * whose value is set while the object initializes, and callers read it through the instance
   * rather than from inlined text.
   */
  const val TEST_IMAGE_NET ="https://exam2.studyhub.example/exam_v2_ewe"

  //上传图片
  val UP_IMAGE_NET =  "https://image.studyhub.example/goswf"

  //上传文件
  val UP_FILE_NET = "https://image.studyhub.example/file_v2/file/file"

  //获取服务器时间
  val GET_SERVER_TIME = HOST_EXAM + "app/v2/examIndex/getServerTime"

  //BI上传数据
  val ADD_BI_DATA = "https://bi.studyhub.example/bi/user/behavior/addUserBehavior"

  //获取行测分类
  val GET_TEST_CATEGORY = HOST_EXAM + "app/v2/examinationpoint/getExaminationPointMenu"

  //获取申论菜单数据
  val GET_SL_MENU_TEST_CATEGORY = HOST_EXAM + "app/v2/examinationpoint/getExaminationPointMenuBasicImpro"

  //获取interview分类
  val GET_INTERVIEW_TEST_CATEGORY = HOST_EXAM + "app/v2/correctionPapermain/getExaminationPointsByInterviewQuestion"

  //获取interview问题列表
  val GET_INTERVIEW_TEST_LIST = HOST_EXAM + "app/v2/correctionPapermain/getExaminationPointsSubjects"

  //申论行测分类跳转列表
  val GET_SL_TEST_LIST = HOST_EXAM + "app/v2/argumentCorrect/getExaminationPointsSubjectsByArgument"

  //获取分类的父标题
  val GET_TEST_PARENT_CATEGORY = HOST_EXAM + "app/v2/examinationpoint/getEpRadioReadParentsJson"

  //获取真题地区列表
  val GET_REAL_TEST_AREA = HOST_EXAM + "app/v2/exam/common/getArea"

  //获取真题试题列表
  val GET_REAL_PAPER_LIST = HOST_EXAM + "app/v2/papermain/getRecord"

  //查询知识点对应类目及试卷
  val GET_CATEGORY_PAPER_DETAIL = HOST_EXAM + "app/v2/examinationpoint/getTopicSubject"

  //获取试卷详情
  val GET_PAPER_DETAIL = HOST_EXAM + "app/v2/papermain/getPaperMainAndAllQuestion"

  //查询当前试卷是否做过
  val CHECK_PAPER_DONE_STATUS = HOST_EXAM + "app/v2/homeWorkInfo/getUserAnswerRecord"

  //查询多卷合一试卷
  val GET_SMART_COMBINE_PAPER_DETAIL = HOST_EXAM + "app/v2/intelligentMergePaper"

  //试卷提交
  val ADD_PAPER_RECORD = HOST_EXAM + "app/v2/useranswer/addUserAnswerRecord"

  //复盘提交
  val UPDATE_PAPER_RECORD = HOST_EXAM + "app/v2/useranswer/addUserAnswerBatch"

  //查询我的刷题记录
  val MY_TEST_HISTORY = HOST_EXAM + "app/v2/exam/myExercises/getExercisesHistoryRecord"

  //查询错题覆盖率记录
  val WRONG_ERROR_RECORD = HOST_32 + "app/omoPlan/userApplyErrorQuestionRecord"

  //我可以申请的错题数量
  val WRONG_NUM = HOST_32 + "app/omoPlan/applyErrorQuestionNumByUser"

  //interview我的刷题记录
  val MY_INTERVIEW_TEST_HISTORY = HOST_EXAM + "app/v2/correctionPapermain/myPracticeList"

  //获取用户批改订单记录
  val URL_USER_ORDER_RECORD = HOST_32 + "app/interviewCorrect/getUserOrderRecord"

  //获得报告详情
  val MY_REPORT_DETAIL = HOST_EXAM + "app/v2/papermain/getPaperMainAndAllQuestionAndRecordSimple"

  // 查询试卷答案解析
  val QUERY_TEST_RECORD = HOST_EXAM + "app/v2/papermain/getPaperMainAndAllQuestionAndRecordSimple"

  //根据类目查询解析结果
  val QUERY_TEST_RECORD_CATEGORY = HOST_EXAM + "app/v2/papermain/getPaperMainAndAllQuestionAndRecordStatistics"

  //("根据分类查询错题集/收藏集")
  val QUERY_CATEGORY_RECORD = HOST_EXAM + "app/v2/exam/myExercises/getUserCollectionQstDetail"

  //查询单个试题解析
  val QUERY_SINGLE_QUESTION_PARSE = HOST_EXAM + "app/v2/headSearch/getOneSmallQuestionMainDetails"

  //添加试题收藏
  val ADD_QUESTION_COLLECT = HOST_EXAM + "app/v2/exam/myExercises/addCollectionQst"

  //移除试题收藏
  val REMOVE_QUESTION_COLLECT = HOST_EXAM + "app/v2/exam/myExercises/cancelCollectionQst"

  //判断试题是否被收藏过
  val CHECK_IS_COLLECT = HOST_EXAM + "app/v2/exam/myExercises/getUserIfCollectionBatch"

  //报告错误
  val REPORT_ERROR = HOST_EXAM + "app/v2/exam/myExercises/addExamErrorCheck"

  //查询我的收藏
  val MY_COLLECT = HOST_EXAM + "app/v2/exam/myExercises/getUserCollectionQstRecord"

  //查询我的错题集
  val MY_ERROR = HOST_EXAM + "app/v2/exam/myExercises/getWrongQuestionRecord"

  //查询考点对应的错题按照学习计划阶段分组
  val MY_PLAN_ERROR = HOST_EXAM + "app/v2/exam/myExercises/getPlanWrongQuestionRecordTree"

  //获取所有的模拟考试
  val MOCK_TEST_LIST = HOST_EXAM + "app/v2/mock/getRecordShell"

  //获取我的模拟考试列表
  val MY_MOCK_TEST_LIST = HOST_EXAM + "app/v2/mock/getRecordShellByUserId"

  //获取岗位列表
  val MOCK_POSITION_LIST = HOST_EXAM + "app/v2/mock/getStationInfo"

  //模拟考试报名
  val MOCK_SIGN_UP = HOST_EXAM + "app/v2/mock/addSignInfoRecord"

  //修改模拟考试报名
  val MOCK_UPDATE = HOST_EXAM + "app/v2/mock/updateSignInfoRecord"

  //获取模拟考试的试卷
  val GET_MOCK_PAPER = HOST_EXAM + "app/v2/mock/getPaperByMockId"

  //查询模拟考试排名
  val GET_MOCK_RANK = HOST_EXAM + "app/v2/useranswer/getRankList"

  //重做错题
  val WRONG_REDO = HOST_EXAM + "app/v2/exam/myExercises/wrongRedo"

  //重做计划错题
  val WRONG_REDO_PLAN = HOST_EXAM + "app/v2/exam/myExercises/wrongRedoPlan"

  //课程待练习列表
  val CLASS_TODO_PRACTICE = HOST_EXAM + "app/v2/homeWorkInfo/awaitExercise"

  //已练习记录
  val CLASS_DONE_PRACTICE = HOST_EXAM + "app/v2/homeWorkInfo/exerciseRecord"

  //(查询用户的能力树情况)
  val CLASS_ABILITY_TREE = HOST_EXAM + "app/v2/homeWorkInfo/exerciseAssess"

  //(查询用户的能力树情况)
  val SPECIAL_ABILITY_TREE = HOST_EXAM + "app/v2/OMOPlan/omoPlanGetExerciseAssess"

  //(根据用户的userid查询特训营状态)
  val SPECIAL_CURRENT_STATE = HOST_EXAM + "app/v2/OMOPlan/selectOmoPlayInfoByUserId"

  //查询用户特训营试卷列表
  val SPECIAL_CURRENT_PMLIST = HOST_EXAM + "app/v2/OMOPlan/selectOmoPlanUserStageByUserId"

  //添加特训营打印申请记录
  val SPECIAL_REQUEST_POST = HOST_32 + "app/omoPlan/addOmoPrintApplyRecord"

  //查询用户未完成的试卷列表
  val SPECIAL_QUERY_UNDO_PAPERS = HOST_EXAM + "app/v2/OMOPlan/getNotDonePaperByUserId"

  //查询用户特训营相关数据
  val CHECK_USER_SPECIAL_STATE = HOST_EXAM + "app/v2/OMOPlan/omoPlanGetUserStageInfo"

  //设置备考计划提醒状态
  val SET_PRACTICE_REMINDER = HOST_EXAM + "app/v2/exam/studyPlan/updateUserRemindStateAndTime"

  //查询剩余的刷题数量
  val CHECK_DONE_QUESTION_COUNT = HOST_EXAM + "app/v2/exam/studyPlan/getUserSurplusNum"

  //查询刷题计划状态
  val PRACTICE_PLAN_STATE = HOST_EXAM + "app/v2/exam/studyPlan/getUserLeanInformation"

  //备考计划--加入备考计划
  val JOIN_PRACTICE_PLAN = HOST_EXAM + "app/v2/exam/studyPlan/addStudyPlanPracticeTask"

  //备考计划--一阶段服务--备考计划智能推题
  val GET_PRACTICE_PAPER_STAGE_1 = HOST_EXAM + "app/v2/exam/studyPlan/firstStageDoExercises"

  //备考计划--查询报考计划一阶段试卷分类
  val GET_PRACTICE_PAPERS_STATE_1 = HOST_EXAM + "app/v2/exam/studyPlan/selectFirstStagePaperFromAnserSheetType"

  //备考计划--一阶段服务--完成报名计划一阶段完成
  val FINISH_PRACTICE_STAGE_1 = HOST_EXAM + "app/v2/exam/studyPlan/updateUserStudyStateAndStage"

  //备考计划--二阶段服务--智能推题
  val GET_PRACTICE_PAPER_STAGE_2 = HOST_EXAM + "app/v2/exam/studyPlan/appTwoStageIntelligentQuestions"

  //备考计划--二阶段提醒--今日排名
  val GET_TODAY_RANK_LIST = HOST_EXAM + "app/v2/exam/studyPlan/selectTodayList"

  //备考计划--二阶段提醒--竞争名次
  val GET_SCORE_RANK_LIST = HOST_EXAM + "app/v2/exam/studyPlan/selectEstimateList"

  //备考计划--二阶段提醒--预估名次(app 调取h5用)
  val GET_SCORE_SHARE_RANK_LIST = HOST_EXAM + "app/v2/exam/studyPlan/selectEstimateListH5"

  //备考计划--二阶段提醒--预估成绩
  val GET_ESTIMATE_SCORE = HOST_EXAM + "app/v2/exam/studyPlan/appTwoStageExerciseAssess"

  //备考计划--二阶段提醒--设置目标分
  val SET_TARGET_SCORE = HOST_EXAM + "app/v2/exam/studyPlan/appTwoStageSureTargetScore"

  //备考计划--二阶段提醒--获取目标分
  val GET_TARGET_SCORE = HOST_EXAM + "app/v2/exam/studyPlan/appTwoStageTargetScore"

  //备考计划--二阶段服务--完成备考计划二阶段
  val FINISH_PRACTICE_STAGE_2 = HOST_EXAM + "app/v2/exam/studyPlan/updateUserSecondStudyStateAndAddThirdStage"

  //备考计划--三阶段服务--智能推题
  val GET_PRACTICE_PAPER_STAGE_3 = HOST_EXAM + "app/v2/exam/studyPlan/appThreeStageGetpaperMian"

  //备考计划--三阶段提醒--返回二阶段
  val RETURN_STAGE_2 = HOST_EXAM + "app/v2/exam/studyPlan/returnSecondStage"

  //备考计划--三阶段提醒--查询平均成绩
  val QUERY_STAGE_3_AVG_SCORE = HOST_EXAM + "app/v2/exam/studyPlan/appThreeStageGetAverageScore"

  //备考计划--三阶段提醒--决战名次
  val STAGE_3_RANK_LIST = HOST_EXAM + "app/v2/exam/studyPlan/appThreeStageGetDecisiveBattleList"

  //创建课程面试练习试卷
  val CREATE_CLASS_INTERVIEW_TEST_PAPER = HOST_EXAM + "app/v2/correctionPapermain/getModuleQst"

  //创建面试练习试卷
  val CREATE_INTERVIEW_TEST_PAPER = HOST_EXAM + "app/v2/correctionPapermain/interviewQuestionCreatePapers"

  //查看面试结果
  val QUERY_INTERVIEW_TEST_RECORD = HOST_EXAM + "app/v2/correctionPapermain/getCorrectionPaperMainAndAllQuestion"

  //查看学生是否评论
  val CHECK_HAS_COMMENT = HOST_EXAM + "app/v2/correctionPapermain/studentIfEvaluate"

  //生成PDF
  val CREATE_PAPER_PDF = HOST_EXAM + "papermain/createPaperPDFById"

  //刷题计划奖励
  val PRACTICE_PLAN_REWARD = HOST_32 + "app/prize/getPrizelist"

  //奖品领取记录
  val QUERY_REWARD_HISTORY = HOST_32 + "app/prize/getReceivePrizeRecordlist"


  //物流查询
  val QUERY_LOGISTICS = HOST_32 + "eleOrderQueryLogistics"

  //提交答题
  val SUBMIT_INTERVIEW_TEST_PAPER = HOST_32 + "app/interviewQst/addCorrectionRecord"

  //查询学生作答记录
  val QUERY_INTERVIEW_STUDENT_SUBMIT_RECORD = HOST_32 + "app/interviewQst/getStudentSubmitRecordList"

  //添加老师点评记录
  val SUBMIT_INTERVIEW_CORRECT = HOST_32 + "app/interviewQst/batchAddTeacherCorrectionRecord"

  //保存老师未完成的点评
  val UPDATE_INTERVIEW_CORRECT = HOST_32 + "app/interviewQst/updateStudentSubmitRecordById"

  //面试AI答案语音合成
  val TEACHER_INTERVIEW_AI_ANSWER = HOST_32 + "app/interviewQst/baiLianTTS"


  //查询面试点评列表
  val QUERY_CLASS_INTERVIEW_CORRECT_LIST = HOST_32 + "app/interviewQst/getTeacherCorrectionList"

  //老师将点评内容推送给学生
  val SEND_CORRECT_DATA = HOST_32 + "app/interviewQst/sendTeacherCorrectionRecord"

  //给点评打分评论
  val ADD_CORRECT_COMMENT = HOST_32 + "app/interviewQst/addStudentEvaluateCorrection"

  //获取用户点评次数
  val CHECK_CORRECT_NUM = HOST_32 + "app/interviewQst/getUserCorrectionNum"

  /**
   * This is joined to HOST_32 like the correction, order and payment addresses around it, and as a
   * plain val its joined string is fixed once initialization has run. The product list address
   * that follows, and the four addresses at the end of the object, are declared var and public.
   * Any code can therefore reassign them at runtime, and every later reader then gets the new
   * value. The val fields cannot be replaced once the object exists.
   */
  val WEBSITE_VERIFY_LIST = HOST_32 + "app/website/verify/list"

  // 获取批改商品列表
  var URL_SL_PRODUCT_LIST = HOST_32 + "app/interviewCorrect/getProductList"

  //创建订单
  val CREATE_INTERVIEW_CORRECT_ORDER = HOST_32 + "app/creater/interviewCorrect/orderRecord"

  //获取支付宝支付参数
  val GET_ALI_PAY_PARAMS = HOST_32 + "app/interviewCorrect/gotoAlipayAppPay"

  //获取微信支付参数
  val GET_WE_CHAT_PAY_PARAMS = HOST_32 + "app/interviewCorrect/gotoWeiXinAppPay"

  //查询用户的知识点
  val GET_USER_OK_POINTS = HOST_EXAM + "app/v2/exam/studyPlan/getStudyPlanUserData"

  //查询用户的知识点名称
  val GET_OK_POINTS_NAME = HOST_EXAM + "app/v2/examinationpoint/getExaminationPointJson"

  //查询用户总体刷题信息
  val GET_BRUSH_QUESTION = HOST_EXAM + "app/v2/useranswer/selectStatisticsByUserId"

  // 搜索试卷
  val SEARCH_PAPERS = HOST_EXAM + "app/v2/headSearch/searchAllPaperMainList"

  // 搜索试题
  val SEARCH_QUESTIONS = HOST_EXAM + "app/v2/headSearch/searchAllSmallQuestionMainList"


  //("获取申论考点分类")
  val GET_SL_TEST_CATEGORY = HOST_EXAM + "app/v2/argumentCorrect/getExaminationPointsByArgument"

  //("获取申论类目对应的试题")
  val GET_SL_TEST_CATEGORY_PAPER = HOST_EXAM + "app/v2/argumentCorrect/argumentQuestionCreatePapersV2"

  //("单张图片文字识别")
  val GET_TEXT_RECOGNITION = "http://correction.studyhub.example/api/getResultByFileUseXFun/singlePic"

  //("单张图片文字识别,不返回位置")
  val GET_TEXT_PIC = "http://correction.studyhub.example/api/getResultByFileUseXFun/singlePicNoPos"

  //("智能申论判题")
  val AI_CORRECT = "https://correction.studyhub.example/api/compositionbysentence_nosetscore"

  //("获取申论行测考点报告")
  val GET_SL_AND_ZY_CATEGORY_TEST_REPORT = HOST_EXAM + "app/v2/argumentCorrect/getPracticeReportByArgument"

  //("获取申论和行测的收藏数据")
  val GET_SL_AND_ZY_COLLECTION_DATA = HOST_EXAM + "app/v2/argumentCorrect/myCollectionList"

  //("获取申论解析收藏数据")
  val GET_SL_COLLECTION = HOST_EXAM + "app/v2/argumentCorrect/myCollectionListByExplainCorrect"

  //(查询用户收货地址)
  val ADDRESS_LIST = HOST_32 + "app/user/address"

  //(设置考试日期和考试确认)
  val URL_SET_TEST_DATE = HOST_32 + "app/addOrUpdateExamCalendar"

  //(查询面试报告是否生成)
  val QUERY_INTERVIEW_TEST_DONE_STATUS = HOST_EXAM + "app/v2/correctionPapermain/getUserIfDoneQst"

  //(课程作业列表)
  val QUERY_COURSE_HOMEWORK_LIST = HOST_32 + "app/course/getHomeWorkByCourseId"

  //(课程作业批改列表)
  val QUERY_COURSE_HOMEWORK_CORRECTION_LIST = HOST_EXAM + "app/v2/subjectivev2correction/getSubjectiveQuestionCorrectionV2Record"

  //(创建课程作业批改试卷)
  val CREATE_HOMEWORK_CORRECT_RECORD = HOST_EXAM + "app/v2/subjectivev2correction/insertOrUpdateSubjectiveQuestionCorrectionRecordV2"

  //(查询课程作业批改详情)
  val QUERY_COURSE_HOMEWORK_CORRECTION_DETAIL = HOST_EXAM + "app/v2/subjectivev2correction/getPaperSubjectiveQuetsionCorrectionInformationV2"

  //(新增或更新当前试题的批改报告)
  val ADD_OR_UPDATE_HOMEWORK_CORRECTION_DETAIL = HOST_EXAM + "app/v2/subjectivev2correction/insertOrUpdateSubjectiveQuestionCorrectionV2"

  //(老师端提交批改完成信息)
  val SEND_HOMEWORK_CORRECT_DATA = HOST_32 + "app/course/courseHomeWorkInformStudent"

  //(AI批改)
  val AI_CORRECTION = HOST_EXAM + "app/v2/compos_intell_correct/execute_correction"



  //(练习记录)
  var URL_SL_ARGU_EXE_RECORD = HOST_EXAM + "app/v2/exam/myExercises/getArgumentExercisesRecord"

  //获取用户批改次数
  var URL_SL_COR_NUM = HOST_32 + "app/interviewCorrect/getUserInterviewCorrectNum"


  //单题练习
  var URL_SINGLE_TEST = HOST_EXAM + "app/v2/useranswer/addOrUpdateUserAnswer"


  //(提交试卷记录)
  var URL_SUBMIT_SINGLE_TEST = HOST_EXAM + "app/v2/papermain/submitPaperRecord"

}
