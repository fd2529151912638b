/*
 * Collects the endpoint address strings the app requests against, as one singleton of String
 * properties that hold no behaviour. Most entries append a relative path to one of three prefixes
 * from Host: HOST_32 for general account, course, order and community calls, HOST_PLAN for study
 * plans, schedules and most AI-course calls, and HOST_EXAM for the v2 exam, report and
 * writing-material calls. A handful are complete absolute addresses and do not follow any Host
 * prefix. Every initializer runs once, when Address is first touched, so each string keeps the
 * Host value read at that moment. The properties declared var can be reassigned, and every later
 * reader then gets the new string.
 */
package com.cylavia.core.url

/**
 * As a Kotlin object, Address is initialized on first access to any member, running all
 * initializers top to bottom in one pass. If reading a Host prefix throws during that pass, the
 * JVM reports an ExceptionInInitializerError, and later accesses fail with NoClassDefFoundError
 * instead of retrying.
 */
object Address {

    /**
     * Being const, this value is inlined into each caller at compile time, so editing it only
     * takes effect in code that is recompiled. It is a bare origin with no trailing path, and no
     * other property in this object builds on it.
     */
    const val IMAGE_NET = "https://static.academy.example"
    /**
     * The token address is built on HOST_PLAN, while the login and registration addresses below
     * use HOST_32. Pointing one prefix at another server therefore moves token fetching and login
     * independently.
     */
    val JWTOKEN = Host.HOST_PLAN + "api/auth/jwt/token"//获取系统token
    /**
     * The query string is part of the stored value. A caller adding parameters must join them with
     * an ampersand, for example appending page=1 as "&page=1", not with a second question mark.
     * BANNER and BANNERADS reuse this same path and differ only in the t value.
     */
    val START_AD = Host.HOST_32 + "app/index/ads?t=ads"// 获取广告
    /**
     * This is absolute and does not use Host, so changing a Host prefix leaves image uploads on
     * the same server.
     */
    val UP_IMAGE_NET = "https://image.academy.example/goswf"// 得到上传图片的地址
    /**
     * This is also absolute and independent of Host, and it targets a server other than the image
     * upload addresses.
     */
    val UP_FILE_NET = "https://llm.academy.example/chathttp/tongyi/ufile"// 得到上传文件的地址
    val REGISTER = Host.HOST_32 + "app/registerRsa"// 注册
    val LOCATION = Host.HOST_32 + "app/area/ajax/all"// 区域
    val LOGIN = Host.HOST_32 + "app/newestLoginRsa"// 登录
    val LOGINOUT = Host.HOST_32 + "exitAjax"// 退出登录
    val CAPTCHA_IMAGE = Host.HOST_32 + "app/user/getCaptcha"// 获取验证码图形
    val CODE_LOGIN = Host.HOST_32 + "bypassPasswordLogin"// 验证码登录
    val MY_MESSAGE = Host.HOST_32 + "app/user/info"// 获取我的信息
    val UPDATE_HEAD = Host.HOST_32 + "app/user/avatar"// 更新头像
    /**
     * This uses the same path as START_AD, but with a different t value embedded, so the server
     * tells the two requests apart only by that parameter.
     */
    val BANNER = Host.HOST_32 + "app/index/ads?t=integralBanner"// 获取banner
    val BANNERADS = Host.HOST_32 + "app/index/ads?t=marketing"// 获取活动列表
    val GETCOURSETYPE = Host.HOST_32 + "app/course/getCourseType"// 获取课程类型
    val RECENT_CLASS = Host.HOST_32 + "app/course/getLatelyCourse"// 获取最近学习的课程
    val RECENT_MIANSHOU = Host.HOST_32 + "app/classPackage/getLatelyClass"// 获取最近套餐课程
    /**
     * This is one of several AI-course addresses on HOST_PLAN. The test-report and assessment
     * addresses further down use HOST_EXAM instead, so the AI-course flow spans two prefixes.
     */
    val AI_DETAIL_BY_ID = Host.HOST_PLAN + "app/aicourse/getMyAiCourseById"// 根据id获取我的AI课程
    val QUERY_COURSE_LIST = Host.HOST_32 + "app/course/courseList"// 获取课程列表
    val QUERY_COURSE_LIST_ONLY = Host.HOST_32 + "app/course/courseListOnlyByUpgType"// 获取课程列表
    val QUERY_COURSE_DETAILS = Host.HOST_32 + "app/course/courseInfo"// 获取课程详情
    /**
     * This shares the api/evaluate/schedule path with OFFLINE_CLASS_MANAGER, QUERY_CLASS_SCHEDULE
     * and CHECK_IS_TEACHER, all on HOST_PLAN.
     */
    val GET_CLASS_STATUS_AND_USER_TIME_TABLE = Host.HOST_PLAN + "api/evaluate/schedule/getClassStatusAndUserTimetable"// 获取我的课表详情
    val QUERY_PLAN_SERVICE = Host.HOST_PLAN + "app/course-plan-service/getServiceListByPackId"//获取备考服务
    val PLAN_SERVICE_DETAIL = Host.HOST_PLAN + "app/service/getPlanServiceDetailsById"//获取备考服务详情
    val PLAN_EVALUATION = Host.HOST_PLAN + "app/service/getPlanEvaluationByFkPackage"//获取备考服务评论
    val QUERY_COURSE_ACTIVE = Host.HOST_32 + "app/collage/noticeActive"// 拼团中
    val COURSE_COLLECT_LIST = Host.HOST_32 + "app/collection/list"// 课程收藏列表
    val ADD_COURSE_COLLECT = Host.HOST_32 + "app/collection/add"// 课程收藏
    val CANCEL_COLLECT = Host.HOST_32 + "app/collection/cleanFavorites"// 取消收藏
    val HELP_FEEDBACK = Host.HOST_32 + "app/feedback/add"// 帮助反馈
    val UPDATE_PASSWORD = Host.HOST_32 + "app/user/update/pwdRsa"// 修改密码
    val UPDATE_MY_MESSAGE = Host.HOST_32 + "app/user/update/info"// 修改个人信息
    val MY_ORDER_LIST = Host.HOST_32 + "app/order/list"// 我的订单
    val CREATE_ORDER = Host.HOST_32 + "app/create/pay/order"// 创建订单
    val PAYMENT_DETECTION = Host.HOST_32 + "app/order/payment"// 支付检测
    val CHECK_VERSION_UPDATE = Host.HOST_32 + "app/update/info"// 检查版本更新
    val GET_VERIFICATION_CODE = Host.HOST_32 + "app/newestSendMobileMessage"// 获取验证码
    val GET_VERIFICATION_LOGIN_CODE = Host.HOST_32 + "app/newestAppSSendMobileCode"// 获取登录验证码
    val CANCEL_MOBILE_CODE = Host.HOST_32 + "front/ajax/cancelMobileCode"// 取消获取验证码
    val CANCEL_ACCOUNT = Host.HOST_32 + "user/cancelAccount"// 注销账户
    val GET_LOGIN_SIGN = Host.HOST_32 + "mobile/getAppRegisterSSignKeys"//获取注册秘钥
    val GET_SIGN = Host.HOST_32 + "app/getMobileKey"//获取签名秘钥
    val GET_PASSWORD = Host.HOST_32 + "app/retrievePwdRsa"//找回密码
    val ADD_LOGIN_RECORD = Host.HOST_32 + "api/appWebsite/addlogin"//记录登录
    val ADD_INSTALL_RECORD = Host.HOST_32 + "api/install/addinstall"//记录安装/更新
    /**
     * Unlike its neighbours this is var. A reassignment replaces the whole string, and nothing
     * re-applies the Host prefix, so the new value must carry its own prefix.
     */
    var ADD_USE_RECORD = Host.HOST_32 + "api/use/addUse"//使用记录上传
    val REGIST_TYPE = Host.HOST_32 + "app/registerType"//注册方式

    val USER_AGREEMENT = Host.HOST_32 + "app/user/queryUserProtocol"//用户协议
    val WEBSITE_VERIFY_LIST = Host.HOST_32 + "app/website/verify/list"//网校验证方式
    val GET_VERIFICATION_CODE_2 = Host.HOST_32 + "app/mobile/sendCaptcha"// 获取验证码（通用）
    val BIND_STRING = Host.HOST_32 + "app/mobile/bind"//绑定手机号或微信
    val MOD_ADDRESS = Host.HOST_32 + "app/user/address/add"//修改收货地址
    val ADDRESS_LIST = Host.HOST_32 + "app/user/address"//地址列表
    val SET_AS_DEFAULT_ADDRESS = Host.HOST_32 + "app/user/setUserAddress"//设为默认地址
    val DELETE_ADDRESS = Host.HOST_32 + "app/user/address/del"//删除地址
    val GET_PAAY_TYPE = Host.HOST_32 + "app/website/getWebsiteProfileByType"//获取支付类型

    /**
     * The payment addresses come in pairs: a plain one and a _JOIN_PAY one for each payment
     * method. Each member of a pair points at a different path, so the caller decides which flow
     * it is using by picking the property.
     */
    val GET_ALIPAY_PARAMS = Host.HOST_32 + "app/order/alipay/getAlipayParams"//获取支付宝支付参数
    val GET_ALIPAY_PARAMS_JOIN_PAY = Host.HOST_32 + "app/joinPay/courseALiAppPay"//获取支付宝支付参数
    val GET_WECHAT_PARAMS = Host.HOST_32 + "app/order/weixin/getWeiXinAppPackage"//获取微信支付参数
    val GET_WECHAT_PARAMS_JOIN_PAY = Host.HOST_32 + "app/joinPay/courseWeiXinAppPay"//获取微信支付参数

    val QUERY_VIDEO_TYPE = Host.HOST_32 + "app/subject/list"// 获取考试类型
    val QUERY_COURSE_TYPE = Host.HOST_32 + "app/querySubject"// 查询课程类型
    val QUERY_VIDEO_AREA = Host.HOST_32 + "app/region/list"// 获取地区
    val QUERY_MY_VOUCHER = Host.HOST_32 + "app/coupon/queryUserCenterCoupon"// 查询用户代金券
    val QUERY_VOUCHER_WK_LIST = Host.HOST_32 + "app/newpeoplegift/getCoursesByCouponId"// 券可用课程列表
    val QUERY_BUY_VOUCHER = Host.HOST_32 + "app/coupon/queryUserCoupon"// 查询购买课程券
    val QUERY_LOGISTICS = Host.HOST_32 + "eleOrderQueryLogistics"// 查看物流
    val GET_PRICE = Host.HOST_32 + "app/order/queryOrderPrice"// 获取金额
    val GET_INTERE_WRITE_PRICE = Host.HOST_32 + "app/coupon/useCouponByClass"// 班级使用代金券
    val QUERY_WRITTEN_DATA = Host.HOST_32 + "app/signup/toWritten"// 笔试报名信息
    val QUERY_INTERVIEW_DATA = Host.HOST_32 + "app/signup/toInterview"// 面试报名信息
    /**
     * This is split across two lines only for width; it remains a single concatenation evaluated
     * once.
     */
    val QUERY_INTERVIEW_POSITION_LIST =
        Host.HOST_32 + "app/signup/toInterviewPositions"// 面试岗位列表
    val OFFLINE_WRITTEN_SIGN_UP = Host.HOST_32 + "app/signup/writtenClass"//线下笔试班报名
    val OFFLINE_INTERVIEW_SIGN_UP = Host.HOST_32 + "app/signup/interviewClass"// 线下面试班报名
    val QUERY_OFFLINE_CLASS_PAY_RECORD =
        Host.HOST_32 + "app/signup/offlineCourseInfo"// 报名缴费 -查看缴费
    val QUERY_OFFLINE_CLASS_LIST = Host.HOST_32 + "app/signup/classOrderList"// 获取已报名班级信息
    /**
     * This is built on HOST_PLAN, unlike the surrounding offline-class sign-up addresses, which
     * use HOST_32.
     */
    val OFFLINE_CLASS_MANAGER = Host.HOST_PLAN + "api/evaluate/schedule/selectAppClassManageInformation"// 班级管理
    val QUERY_OFFLINE_CLASS_PAY_AMOUNT = Host.HOST_32 + "app/signup/offlineCoursePayment"// 获取线下课程缴费
    val GET_OFFLINE_PAY_PARAMS = Host.HOST_32 + "app/signup/getOfflineCoursePayParams"//获取线下课程支付参数
    val GET_OFFLINE_JOIN_PAY_PARAMS = Host.HOST_32 + "app/classAppJoinPay"//获取线下课程支付参数
    val GET_CLASS_QUESTIONNAIRE = Host.HOST_32 + "app/classinfo/getClassQuestionnaireByUserId"//获取问卷调查信息
    val SEND_ERROR_LOG = Host.HOST_32 + "app/app/errorLog"//上报日志
    /**
     * These three class-package addresses have no trailing comment; their purpose is known only
     * from the path they append to HOST_32.
     */
    val GET_CLASS_PACKAGE_LIST = Host.HOST_32 + "app/classpackage/list"
    val GET_CLASS_PACKAGE_DETAILS = Host.HOST_32 + "app/classpackage/info"
    val GET_CLASS_PACKAGE_INTRODUCE = Host.HOST_32 + "app/classpackage/classcontentapp"
    val GET_CLASS_PACKAGE_COMMENT = Host.HOST_32 + "app/classpackage/assess"//套餐评论
    val GET_CLASS_TYPE_LIST = Host.HOST_32 + "app/classinfo/classTypeListByParentId"//班级筛选项
    val GET_CITY_BY_PROVINCE = Host.HOST_32 + "app/signup/queryDistinctCityClassAddrByClassIdProvince"//考试城市
    val QUERY_INTERVIEW_LOCATION = Host.HOST_32 + "app/signup/queryClassAddrPageListByCondition"//上课地点列表

    val QUERY_COURSE_COMMENT_LIST = Host.HOST_32 + "app/course/assessList"// 我的课程-学习页评论列表
    val ADD_COURSE_COMMENT = Host.HOST_32 + "app/course/addAssess"// 添加我的课程-评论
    val ADD_PLAN_COMMENT = Host.HOST_PLAN + "app/service/createPlanEvaluation"// 发表评论
    val GET_COURSE_COMMENT = Host.HOST_32 + "app/course/ajaxShowAssess"// 获取当前课程评论内容
    /**
     * The path begins at course/ rather than app/, so it reaches a route outside the app/ tree
     * under the same prefix.
     */
    val ADD_VIDEO_RECORD = Host.HOST_32 + "course/recordPlayTime"// 记录播放时长
    val QUERY_MY_COURSE = Host.HOST_32 + "app/course/myCourse"// 获取我的课程列表
    /**
     * QUERY_MY_COURSE, QUERY_MY_COURSE1 and URL_MY_COURSE share a comment but are three separate
     * routes, the last on HOST_PLAN. A caller must choose the property that matches the response
     * shape it parses.
     */
    val QUERY_MY_COURSE1 = Host.HOST_32 + "app/course/myCourseNoLimitPage"// 获取我的课程列表
    val URL_MY_COURSE = Host.HOST_PLAN + "app/course-plan-service/getMyCourseBy"// 获取我的课程列表
    val QUERY_MY_AI_ROBOT_COURSE = Host.HOST_PLAN + "app/aicourse/getMyAiCourse"// 获取我的AI课程列表
    /**
     * This and the next address use HOST_EXAM with a v2 path, while the AI-course task and list
     * calls around them use HOST_PLAN.
     */
    val QUERY_My_AI_ROBOT_FIRST_REPORT = Host.HOST_EXAM + "app/v2/aicourse/getTestPaperAnswerReport"// 获取我的AI课程首刷测试报告
    val QUERY_MY_AI_ROBOT_LAST_REPORT = Host.HOST_EXAM + "app/v2/aicourse/getMockTestAssess"// 获取我的AI课程末刷测试报告
    val UpDate_MY_AI_ROBOT_TASK_PROGRESS = Host.HOST_PLAN + "app/aicourse/doStudyRecord"// 更新我的AI课程任务进度
    val SAVE_MY_LOOK_TIME = Host.HOST_PLAN + "app/aicourse/saveUserSpecializedLookTime"// 答题记录，停留时间
    val QUERY_MY_AI_ROBOT_SPECIAL_CLASS =
        Host.HOST_PLAN + "app/aicourse/getAiCourseDetailsById"//获取我的AI课程-专项突破
    val QUERY_MY_AI_ROBOT_CLASS_MUST =
        Host.HOST_PLAN + "app/aicourse/getMustCourseList"//获取我的AI课程-专项突破-必修
    val QUERY_MY_AI_ROBOT_CLASS_ELECTIVE =
        Host.HOST_PLAN + "app/aicourse/getElectiveCourseList"//获取我的AI课程-专项突破-选修
    val QUERY_MY_AI_ROBOT_SQ_MUST =
        Host.HOST_PLAN + "app/aicourse/getMustSpecialQuestions"//获取我的AI课程-专项突破-专项习题-必修
    val QUERY_MY_AI_ROBOT_SQ_ELECTIVE =
        Host.HOST_PLAN + "app/aicourse/getElectiveSpecialQuestions"//获取我的AI课程-专项突破-专项习题-选修
    /**
     * This assessment address uses HOST_EXAM, while the course-opening variant below uses
     * HOST_PLAN, even though both belong to the same assessment feature.
     */
    val QUERY_MY_AI_ROBOT_ZXPG =
        Host.HOST_EXAM + "app/v2/aicourse/getAiIntelligentQuestions"//获取我的AI课程-智学评估-首刷末刷
    val QUERY_MY_AI_ROBOT_ZXPG_OPEN =
        Host.HOST_PLAN + "app/aicourse/getSpecialEvaluation"//获取我的AI课程-智学评估-课程开启
    val GET_SUBJECT_ASSESS = Host.HOST_PLAN + "app/aicourse/getUserSubjectAssessInfo"//获取用户科目评估信息
    val GET_SUB = Host.HOST_PLAN + "app/aicourse/get/subtitle-courseList"
    val QUERY_USER_THIRD_PARTY_INFO = Host.HOST_32 + "app/appLoginReturn"// 查询第三方用户信息
    val QUERY_USER_HAS_REGISTER = Host.HOST_32 + "checkRegMoblie"// 查询手机号是否已注册
    val REGISTER_AND_BIND_THIRD_PARTY = Host.HOST_32 + "app/appRegisterBinding"// 注册并且绑定第三方
    val LOGIN_AND_BIND_THIRD_PARTY = Host.HOST_32 + "app/loginBinding"// 登录并且绑定第三方
    val QUERY_USER_BIND_DATA = Host.HOST_32 + "app/getUserTpList"// 查询用户绑定信息
    val DELETE_THIRD_PARTY_LOGIN = Host.HOST_32 + "app/deleteProfileById"// 删除第三方登录绑定
    val QUERY_MESSAGE = Host.HOST_32 + "app/user/letter"// 查询用户消息
    val URL_AI_FLAG = Host.HOST_32 + "app/website/get/ai-flag"// ai试听课 控制/网校配置
    val GET_USER_INTEREST = Host.HOST_32 + "app/getUserInterest"// 获取用户标签
    val UPDATE_USER_INTEREST = Host.HOST_32 + "app/updateUserInterest"// 更新用户标签
    /**
     * These mark-related addresses have no trailing comment. CREATE_MARK, GET_MARK_LIST and
     * GET_IMPORT_POINTS append paths with no leading separator, as most entries here do.
     */
    val CREATE_MARK = Host.HOST_32 + "app/course/kpoint/createMark"
    val DELE_MARK = Host.HOST_32 + "/app/course/kpoint/delMarkById"
    val GET_MARK_LIST = Host.HOST_32 + "app/course/kpoint/queryCourseKpointMarkByUserId"
    val GET_IMPORT_POINTS = Host.HOST_32 + "app/course/kpoint/queryCourseKpointImportantMark"

    val ADD_USER_INTEREST = Host.HOST_32 + "app/addUserInterest"// 添加用户标签
    val RECOMMEND_DAILY_COURSE = Host.HOST_32 + "app/course/agk"// 每日推荐
    val RECOMMEND_COURSE = Host.HOST_32 + "app/course/getRecCourse"// 猜你喜欢
    val RECOMMEND_CLASS = Host.HOST_32 + "app/classpackage/queryRecommendclass"// 推荐面授课程
    /**
     * A fixed keyWord parameter is embedded here, so any further parameters have to be joined with
     * an ampersand.
     */
    val GET_EMU_EXAM_TIP = Host.HOST_32 + "app/mock/advert?keyWord=mockBanner"// 模考广告
    val EDIT_CLASS_ORDER = Host.HOST_32 + "apply/updateStudentInfo"// 补充资料
    val QUERY_USER_COMMENT = Host.HOST_32 + "app/uc/myAssess"// 查询用户评论
    val QUERY_USER_BOOK_ORDER = Host.HOST_32 + "app/mybook/list"// 查询用户预约订单
    val GIVE_FLAVOUR_COURSE = Host.HOST_32 + "app/course/experiential/loginCourse"// 登录免费体验课
    val TEACHER_DETAIL_INFO = Host.HOST_32 + "app/teacher/lecturerHomePage"// 老师个人详情
    val TEACHER_DETAIL_COMMENT = Host.HOST_32 + "app/teacher/wkEvaluate"// 老师个人详情评论
    val TEACHER_DETAIL_CLASS = Host.HOST_PLAN + "api/admin/evaluate/moreclass"// 老师个人详情相关课程
    val TEACHER_CLASS_DETAIL = Host.HOST_32 + "app/teacher/classEvaluate"// 老师某课程详情
    val VIDEO_TEACHER_DETAIL = Host.HOST_32 + "app/play/teacher/list"// 老师个人详情（网课）
    /**
     * VIDEO_TEACHER_DETAIL and VIDEO_TEACHER_DETAIL1 carry the same comment but call different
     * paths; VIDEO_TEACHER_CLASS below switches to HOST_PLAN.
     */
    val VIDEO_TEACHER_DETAIL1 = Host.HOST_32 + "app/teacher/info"// 老师个人详情（网课）
    val VIDEO_TEACHER_CLASS =
        Host.HOST_PLAN + "api/admin/evaluate/class"// 老师个人详情相关课程（网课）
    val QUERY_LIVE_STATE = Host.HOST_32 + "mtorLiveState/queryState"// 查询互动状态
    val ALT_LIVE_STATE = Host.HOST_32 + "mtorLiveState/updateState"// 修改互动状态
    val QUERY_RECOMMEND_PHONE = Host.HOST_32 + "app/uc/checkSysUserTel"// 查询推荐者手机号
    val QUERY_STUDY_COURSE_CALENDAR = Host.HOST_32 + "app/studyCalendar"// 查询学习日历
    val QUERY_STUDY_CLASS_CALENDAR = Host.HOST_PLAN + "api/evaluate/lecturer/app/stuCalendar"// 班级学习日历
    val MICRO_COURSE_LIST = Host.HOST_32 + "app/getMicroClassroomList"// 微课课程列表
    val MY_MICRO_COURSE_LIST =
        Host.HOST_32 + "app/getMyLoveMicroClassroomList"// 我喜欢的微课列表
    val RECOMMEND_NEWS = Host.HOST_32 + "app/article/gwycnList"// 资讯列表
    /**
     * This is absolute, on a separate domain, and does not use Host. Search parameters are left
     * for the caller to add.
     */
    val QUERY_NEWS = "http://www.exam-news.example/contentSearch.jspx"// 资讯搜索
    val RECOMMEND_RECENT_LIVE = Host.HOST_32 + "app/course/recentLive"// 最近直播
    val RECOMMEND_CUT_OFF = Host.HOST_32 + "app/course/getFiveCourseDiscountList"// 限时课程
    val RECOMMEND_CUT_OFF_MORE =
        Host.HOST_32 + "app/course/getAllCourseDiscountList"// 限时课程
    val CHANGE_MICRO_COURSE_FAV = Host.HOST_32 + "app/giveLike"// 点赞微课内容
    val SIGN_UP = Host.HOST_32 + "app/doSign"// 签到
    val SIGN_DETAIL = Host.HOST_32 + "app/signGift"// 签到礼品
    val SIGN_LIST = Host.HOST_32 + "app/getClockSquareList"// 打卡广场列表
    val REWARD_LIST = Host.HOST_32 + "app/getIntegralDetail"// 积分详情
    val GET_REWARD = Host.HOST_32 + "app/getIntegral"// 我的积分
    val SIGN_GIVE_NICE = Host.HOST_32 + "app/giveNice"// 签到点赞
    val BOOK_COURSE = Host.HOST_32 + "app/course/orderedLive"// 预约
    val BOOK_COURSE_CHAPTER_INFO =
        Host.HOST_32 + "app/course/getVideoSectionDetail"// 查询视频章节详情
    val SET_BOOK_REMAIN_TIME =
        Host.HOST_32 + "app/course/updateWatchTime"// 更新观看时间
    val QUERY_SIGN_POSITION = Host.HOST_32 + "app/offlineCourse/getClassPostByStudent"// 查询学员报考岗位信息
    val LOGIN_BY_ONE_BTN = Host.HOST_32 + "app/oneLogin"// 一键登录

    /**
     * This is absolute and independent of Host, so behaviour reports go to their own server
     * whatever the prefixes are.
     */
    val ADD_BI_DATA = "https://bi.academy.example/bi/user/behavior/addUserBehavior"// 添加BI数据上报
    val QUERY_CLASS_SCHEDULE = Host.HOST_PLAN +  "api/evaluate/schedule/getMyScheduleInformation"// 查询我的课表信息
    val CHECK_IS_TEACHER_CORRECT = Host.HOST_32 + "app/interviewQst/ifShowCorrection"// 判断是否显示批改
    val CHECK_IS_TEACHER = Host.HOST_PLAN + "api/evaluate/schedule/getUserAuthority"// 判断是否有老师的权限
    val QUERY_CLASS_INTERVIEW_TEST_LIST = Host.HOST_32 + "app/interviewQst/queryModuleList"// 面试批改-题目列表
    val QUERY_CLASS_INTERVIEW_TEST_RECORD_LIST =
        Host.HOST_32 + "app/interviewQst/getCorrectionRecordList"// 面试批改-记录列表
    val QUERY_CLASS_HAS_CORRECT = Host.HOST_32 + "app/interviewQst/getClassCorrectionPurview"// 班级是否有批改权限
    val QUERY_CLASS_AGREEMENT = Host.HOST_32 + "app/agreement/myAgreementNew"// 查询用户班级协议
    val QUERY_COURSE_AGREEMENT = Host.HOST_32 + "app/course/myAgreement"// 查询用户课程协议
    /**
     * This holds the same string as URL_DISCUSS_UPLOAD_IMAGE, but the two are separate properties.
     * Changing the upload server means editing both, and the discussion one can also be reassigned
     * at runtime.
     */
    val UPLOAD_USER_ID_CARD_PIC = "https://image.academy.example/file/newUpload"// 上传用户身份证照片
    val USER_ID_CARD_IMAGE_OCR = Host.HOST_32 + "apply/confirmCard"// 证件OCR
    val USER_ID_CARD_IMAGE_CHECK = Host.HOST_32 + "apply/confirmCardTrue"// 证件本人确认
    val SAVE_USER_AGREEMENT = Host.HOST_32 + "app/agreement/agreementSave"// 保存用户协议信息
    val SAVE_USER_COURSE_AGREEMENT = Host.HOST_32 + "app/course/agreementSave"// 保存用户课程信息协议
    val GET_TEACHER_LIST = Host.HOST_32 + "app/teacher/searchTeacherList"// 模糊搜索老师信息列表
    val QUERY_CLASS_CONFIG_COURSE = Host.HOST_32 + "app/classinfo/getCourseConfigByClassId"// 获取班级课程配置
    val URL_OFFLINE_COURSE_PACKAGE_DETAILS = Host.HOST_32 + "app/classpackage/getClassPackageSetMeal"// 套餐详情
    val URL_SET_TEST_DATE = Host.HOST_32 + "app/addOrUpdateExamCalendar"// 添加我的考试日期
    val QUERY_HOMEWORK_CHAPTER_STATE =
        Host.HOST_32 + "app/course/getCourseInfoByCourseId"// 获取课程信息
    val GET_LUCKYDRAW_INFO =
        Host.HOST_32 + "app/lottery/getLotteryMainRecordById"// 抽奖详情
    val GET_RECOMMEND_ZHIBO =
        Host.HOST_32 + "app/course/kpoint/queryCourseKpointRecommend"//获取回放知识点推荐
    val JOIN_LUCKYDRAW =
        Host.HOST_32 + "app/lottery/insertParticipatePeople"//参与抽奖
    val GET_LUCKYDRAWLIST =
        Host.HOST_32 + "app/lottery/getLotteryMainRecordAwardList"// 中奖列表
    val SUBMIT_LUCKYDRAWADRESS =
        Host.HOST_32 + "app/lottery/upDateUserAddress"// 提交中奖收货地址
    val GET_PASSTOKEN = Host.HOST_32 + "app/user/compareUserPassword"// 校验用户密码

    val GET_DISCUSSLIST = Host.HOST_32 + "app/teaRecruitDiscuss/recruitDiscussByCompositionList"
    /**
     * This is the only discussion-related address built on HOST_EXAM, with a v2 path.
     */
    val GET_AIPG = Host.HOST_EXAM + "app/v2/compos_intell_correct/selectByCondition"// 作文智能批改

    /**
     * From here the discussion addresses are mostly var. Any code may swap one at runtime, and
     * every reader afterwards sees the swapped value, because the object is a single shared
     * instance.
     */
    val URL_DISCUSS_COMMENT_FAV_CHANGE = Host.HOST_32 + "app/teaRecruitDiscuss/addRecruitDiscussLikeRecord"// 掌上教招讨论区-评论-修改点赞
    var URL_DISCUSS_USER_INFO = Host.HOST_32 + "app/teaRecruit/getUserInfoByUserId"// 掌上教招讨论区-用户信息
    var URL_DISCUSS_USER = Host.HOST_32 + "app/teaRecruitDiscuss/getMyTopic"// 掌上教招讨论区-获取自己发布的帖子
    var URL_DISCUSS_CHANGE_FOLLOW_STATE = Host.HOST_32 + "app/teaRecruit/updateUserAttentionStatus"// 掌上教招讨论区-关注状态修改
    var URL_DISCUSS_COMMENT_DEL = Host.HOST_32 + "app/teaRecruitDiscuss/deleteComment"// 掌上教招讨论区-评论删除
    var URL_DISCUSS_UPTADE_YS = Host.HOST_32 + "app/teaRecruit/discussManage/updateImageFuzzy"// 掌上教招讨论区-图片模糊度修改
    var URL_DISCUSS_QUESTION_DETAIL_OFFICIAL = Host.HOST_32 + "app/teaRecruitDiscuss/queryRecruitDiscussByGxDetail"// 掌上教招讨论区-示范贴-详情
    var URL_DISCUSS_QUESTION_DETAIL = Host.HOST_32 + "app/teaRecruitDiscuss/getRecruitDiscussDetailByQAList"// 掌上教招讨论区-详情
    /**
     * This var is absolute rather than Host-based, so reassigning it is the only way to move
     * discussion image uploads at runtime.
     */
    var URL_DISCUSS_UPLOAD_IMAGE = "https://image.academy.example/file/newUpload"// 掌上教招讨论区-上传图片
    var URL_DISCUSS_COMMENT_ADD =
        Host.HOST_32 + "app/teaRecruitDiscuss/addRecruitDiscussComment"// 掌上教招讨论区-添加评论
    var URL_DISCUSS_USER_FOLLOW_LIST = Host.HOST_32 + "app/teaRecruit/getUserAttentionList"// 掌上教招讨论区-用户关注列表
    var URL_DISCUSS_USER_FANS_LIST = Host.HOST_32 + "app/teaRecruit/getUserFansList"// 掌上教招讨论区-用户粉丝列表
    var URL_DISCUSS_ADD = Host.HOST_32 + "app/teaRecruitDiscuss/addQuestionAnswersInformation"//掌上教招讨论区-发贴
    var URL_DISCUSS_USER_MESSAGE = Host.HOST_32 + "app/teaRecruitDiscuss/getMsgNoticeByUserId"// 掌上教招讨论区-用户通知列表
    var URL_DISCUSS_NEW_MESSAGE_COUNT =
        Host.HOST_32 + "app/teaRecruitDiscuss/getUnreadMessagesByUserId"// 掌上教招讨论区-新消息总数
    var GET_DIS_LIST_TEACHER =
        Host.HOST_32 + "app/teaRecruit/discussManage/getMyCorrectionByUserId"//我的批改列表
    var URL_DIS_NUMS_BY_USER =
        Host.HOST_32 + "app/teaRecruit/discussManage/getCorrectionNumByUserId"//获取用户批改次数
    var URL_DIS_NUMS_BY_SYSTEM =
        Host.HOST_32 + "app/teaRecruit/discussManage/getFreeRepertorySum"//获取免费批改总数
    /**
     * This and the next two lines are var and share the HOST_32 prefix. The share-count and
     * share-link addresses sit under different path trees.
     */
    var URL_GET_TEACHER_IDS = Host.HOST_32 + "app/userTeaRecruit"//获取老师id
    var URL_ADD_SHARE_NUMS = Host.HOST_32 + "app/teaRecruit/discussManage/addDiscussShareRecord"//分享后增加分享数
    var URL_GET_LIBAO_SHARE_URLS = Host.HOST_32 + "app/newpeoplegift/shareUrlByUserId"//获取分享链接
    /**
     * The writing-material addresses all use HOST_EXAM under the v2 path, but they mix var and
     * val. GET_UPDATE_WRITE_MATERIAL cannot be reassigned while the rest can.
     */
    var URL_WRITE_MATERIAL_LIST = Host.HOST_EXAM + "app/v2/writematerial/getWriteMaterialList"//首页资料列表
    val GET_UPDATE_WRITE_MATERIAL = Host.HOST_EXAM + "app/v2/writematerial/updateWriteMaterial"//更新浏览次数
    var URL_WRITE_MATERIAL_CATE_LIST = Host.HOST_EXAM + "app/v2/writematerial/getWriteMaterialCateList"//资料分类列表
    var URL_WRITE_MATERIAL_FAV = Host.HOST_EXAM + "app/v2/writematerial/getWriteMateriaFavList"//资料点赞列表
    var URL_WRITE_MATERIAL_COL = Host.HOST_EXAM + "app/v2/writematerial/doCollectionWriteMaterialFav"//添加收藏
    var URL_WRITE_MATERIAL_CANCEL_FAV = Host.HOST_EXAM + "app/v2/writematerial/cancelCollectionWriteMaterialFav"//取消收藏
    var URL_SL_CP = Host.HOST_EXAM + "app/v2/writematerial/getCollectionWriteMaterialFavList"//获取收藏作品列表

    /**
     * These two are separate var addresses on HOST_EXAM, serving the practice-history and AI
     * evaluation views.
     */
    var URL_AI_HISTORY_RECORD = Host.HOST_EXAM + "app/v2/exam/myExercises/getExercisesHistoryRecord"//获取做题历史记录
    var URL_AI_EVALUATION_DATAIL = Host.HOST_EXAM + "app/v2/aicourse/getAiEvaluationDetails"//获取AI评估详情

    var URL_HOT_MOCK_LIST = Host.HOST_EXAM + "app/v2/mockhot/geExamV2MockHotList"//获取热门模考列表
    var URL_HOT_MOCK_BY_ID = Host.HOST_EXAM + "app/v2/mockhot/geExamV2MockHotById"//获取热门模考详情
    /**
     * The clock-in addresses from here through URL_TASK_UPDATE are vars on HOST_32. Most are under
     * the app/clock path, while URL_ERROR_TASK takes a v2 exam path on the same prefix.
     */
    var URL_COURSE_LIVE_DATA = Host.HOST_32 + "app/getCourseLiveData"//获取课程直播数据
    var URL_USER_PHONE = Host.HOST_32 + "app/user/getOtherByNew"
    var URL_CLOCK_MY_COURSE_LIST = Host.HOST_32 + "app/clock/getMyCourseList"//打卡模块我的课程列表
    var URL_CLOCK_DETAIL = Host.HOST_32 + "app/clock/getClockCourseDetails"//课程详情
    var URL_CLASS_MATE = Host.HOST_32 + "app/clock/getClassMateList"//班级同学
    var URL_CLOCK_RANK_LIST = Host.HOST_32 + "app/clock/getClockRankingList"//打卡排行
    var URL_CLOCK_RANK_RECORD_LIST = Host.HOST_32 + "app/clock/getTaskClockRecordList"//打卡明细
    var URL_CLOCK_TASK_LIST = Host.HOST_32 + "app/clock/getClockTaskList"//打卡任务列表
    var URL_TASK_DETAIL = Host.HOST_32 + "app/clock/getTaskDetails"//任务详情
    var URL_CHECK_TASK_DO = Host.HOST_32 + "app/clock/checkTaskDo"//检查任务是否完成
    var URL_TASK_COURSE_ID = Host.HOST_32 + "app/clock/getClockSubTaskListByCourseId"//按课程获取打卡子任务
    var URL_TASK_TIME = Host.HOST_32 + "app/clock/getClockSubTaskListByTime"//按时间获取打卡子任务
    var URL_DO_TASK = Host.HOST_32 + "app/clock/doCompleteTask"//打卡提交
    var URL_TASK_RECORD = Host.HOST_32 + "app/clock/getClockRecordList"//打卡记录
    var URL_ERROR_TASK = Host.HOST_32 + "app/v2/exam/myExercises/getWrongQuestionRecord"//错题记录
    var URL_TASK_UPDATE = Host.HOST_32 + "app/clock/updateTaskStatus"//改变任务状态
    var URL_USER_INfORMATION_MOBILE = Host.HOST_32 + "app/user/getUserInformationByMobile"//根据手机号获取用户信息
    /**
     * The study-plan addresses use HOST_PLAN and split between the app/course-plan-service and
     * app/service paths. URL_DO_PLAN and UPDATE_SCAN_PLAN_RECORD use the latter.
     */
    var URL_PLAN_COURSE_DETAIL = Host.HOST_PLAN + "app/course-plan-service/getCourserDetails"//获取技巧课详情/体验课详情/备考服务详情
    var URL_PLAN_LIST_TIME = Host.HOST_PLAN + "app/course-plan-service/getPlanListByTime"//获取备考时间轴
    var URL_PLAN_LIST_ZNTT = Host.HOST_PLAN + "app/course-plan-service/getPlanInferenceQuestions"//AI 智能推题
    var URL_DO_PLAN = Host.HOST_PLAN + "app/service/doPlanStudyRecord"//提交服务/技巧课打卡
    /**
     * This is val, though the plan addresses around it are var, so it cannot be redirected at
     * runtime the way they can.
     */
    val UPDATE_SCAN_PLAN_RECORD = Host.HOST_PLAN + "app/service/createPlanStudyRecordFormQrCode"//扫描二维码记录
    var URL_RESOURCE = Host.HOST_PLAN + "app/course-plan-service/getResourceById"//资料下载
    var URL_TRY_SEE = Host.HOST_PLAN + "app/course-plan-service/getOnlineCourseByPackageId"//试看网课
    var URL_GET_PLAN_SUB_TASK = Host.HOST_PLAN + "app/course-plan-service/getPlanSubTaskHomeworkById"//作业详情
    var URL_GET_PLAN_SUB_TASK_BY_ID = Host.HOST_PLAN + "app/course-plan-service/getPlanSubTaskById"//子任务详情
    var UMENG_IN_MESSAGE_IF_JOIN_PLANSUB = Host.HOST_PLAN + "app/course-plan-service/getUserIfJoinPlanSubTask"//用户是否加入子任务
    var URL_PLAN_SUB_TASK = Host.HOST_PLAN + "app/course-plan-service/getClassPlanSubTask"//获取备考任务
    var URL_CLASS_INFO = Host.HOST_PLAN + "app/course-plan-service/getClassInfoId"//获取班级信息id
    var URL_LIST_WEEK = Host.HOST_PLAN + "/plan-history-weekly/list/weekly"//备考周历
    /**
     * The four player-token addresses form two pairs: recorded playback and replay. Each pair has
     * a second route, ByVideoIds or ByIOS, that the caller chooses by property. URL_LIVE_PLAY_SIGN
     * fetches the separate live-stream sign.
     */
    var URL_VOD_PLAY_TOKEN = Host.HOST_32 + "app/baijiayun/getVideoPlayerToken"//播放录播token
    var URL_VOD_PLAY_YAK_TOKEN = Host.HOST_32 + "app/baijiayun/getVideoPlayerTokenByVideoIds"//播放录播token
    var URL_LIVE_PLAY_TOKEN = Host.HOST_32 + "app/baijiayun/getPlaybackPlayerToken"//回放token
    var URL_LIVE_PLAY_YDK_TOKEN = Host.HOST_32 + "app/baijiayun/getPlaybackPlayerTokenByIOS"//回放token
    var URL_LIVE_PLAY_SIGN = Host.HOST_32 + "app/baijiayun/getBaiJiaYunSign"//直播sign

    /**
     * Properties named URI_ are ordinary String values exactly like the URL_ ones; the prefix
     * implies no different type or handling.
     */
    var URI_AI_COURSE_SAVE_USER = Host.HOST_PLAN + "app/aicourse/saveUserInformation"//保存学生信息
    var URI_GET_AGREE_URL = Host.HOST_32 + "app/website/getWebsiteAgreementUrl"//获取网校协议
    /**
     * This last entry is var on HOST_32 and, like every other property, is fixed at first access
     * until something reassigns it.
     */
    var URL_GEP_JIANGYI_LIVE = Host.HOST_32 + "app/courseLive/kpointCoursewareById"//获取直播讲义



}
