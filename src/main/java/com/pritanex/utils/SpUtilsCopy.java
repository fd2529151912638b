/*
 * Stores app-wide settings, first-use flags and small pieces of user and session data in the
 * private SharedPreferences file named "config", through static put/get pairs that each touch one
 * or a few keys. Every getter goes through getSp, which looks up the preferences from the
 * application context captured when the class loads. Each writer opens a fresh editor through
 * getSpConfig and calls apply(), so the new value is visible to readers at once and reaches disk
 * in the background. Getters supply a default when a key is absent, which is how first-run flags
 * read true before any write. Some entries are keyed per id by string concatenation, and putUserId
 * also forwards the id to the core storage SpUtils.
 */
package com.pritanex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pritanex.constant.Subject;
import com.cylavia.core.app.Core;

/**
 * SharePreference工具类
 */
public class SpUtilsCopy {
    /**
     * Application context captured once in the static initializer below. Every read and write in
     * this class resolves the preferences file through it, so the class must not be touched before
     * Core can supply an application context.
     */
    private static Context mAppContext;

    static {
        // Runs on first use of the class, and the field is never assigned again, so a later change
        // in what Core returns is not seen here.
        mAppContext = Core.getApplicationContext();
    }

    /**
     * Private constructor: the class only holds static accessors and is not instantiated.
     */
    private SpUtilsCopy() {
    }

    // 获取存储的编辑类
    private static SharedPreferences.Editor getSpConfig() {
        // Each call returns a new Editor, so every put method below starts with no pending changes
        // and applies only what it adds itself.
        return getSp().edit();
    }

    // 获取存储对象
    private static SharedPreferences getSp() {
        // Looked up on every call rather than cached. The platform returns the same
        // SharedPreferences instance for the same name within a process, so all methods share one
        // in-memory view of "config".
        return mAppContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    // 存入标记是否是第一次打开应用
    public static void putIsFirst(boolean isFirst) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so
        // getIsFirst sees the new value immediately, but a failed disk write is not reported here.
        getSpConfig().putBoolean("isFirst", isFirst).apply();
    }

    // 获取标记是否是第一次打开应用
    public static boolean getIsFirst() {
        // Defaults to true, so a fresh install or cleared data counts as a first launch until
        // putIsFirst(false) is stored.
        return getSp().getBoolean("isFirst", true);
    }


    //登陆后是否将用户信息上传到ai
    public static void putIsAi(boolean isAi) {
        getSpConfig().putBoolean("isAI", isAi).apply();
    }

    // 获取登陆后是否将用户信息上传到ai
    public static boolean getIsAi() {
        // Defaults to false, so nothing counts as uploaded until putIsAi(true) has been stored.
        return getSp().getBoolean("isAI", false);
    }

    // 是否执行过定时任务
    public static boolean getIsClockTask() {
        // Defaults to false, so the clock task counts as not yet run until putIsClockTask(true) is
        // stored.
        return getSp().getBoolean("isClockTask", false);
    }

    // 存入是否执行过定时任务
    public static void putIsClockTask(boolean isClockTask) {
        getSpConfig().putBoolean("isClockTask", isClockTask).apply();
    }

    // 存入是否已上传用户误差率、班级名次、年级名次到小程序
    public static void putIsSLSmallAi(boolean isSLSmallAi) {
        getSpConfig().putBoolean("isSLSmallAI", isSLSmallAi).apply();
    }

    // 是否已上传用户误差率、班级名次、年级名次到小程序
    public static boolean getIsSLSmallAi() {
        // Reads false until the upload has been recorded with putIsSLSmallAi(true).
        return getSp().getBoolean("isSLSmallAI", false);
    }

    // 存入用户的手机号
    public static void putUserPhone(String phone) {
        getSpConfig().putString("phone", phone).apply();
    }

    // 获取用户的手机号
    public static String getUserPhone() {
        // An empty string, not null, comes back when no phone number has been saved.
        return getSp().getString("phone", "");
    }

    // 存入用户的id
    public static void putUserId(int userId) {
        getSpConfig().putInt("userId", userId).apply();
        // The local "userId" key is written first, then the same id is handed to the core storage
        // SpUtils. getUserId below reads only the local copy.
        com.cylavia.core.utils.storage.SpUtils.saveUserId(userId);
    }

    // 获取用户的id
    public static int getUserId() {
        // Returns 0 when no id has been stored.
        return getSp().getInt("userId", 0);
    }

    // 获取测试题目的数量
    public static int getTestSize() {
        // Defaults to 1 rather than 0, so a caller that sizes a test before any setting exists
        // gets one question.
        return getSp().getInt("testSize", 1);
    }

    // 存入测试题目的数量
    public static void putTestSize(int testSize) {
        getSpConfig().putInt("testSize", testSize).apply();
    }

    // 存入用户感兴趣的内容
    public static void putUserInterest(int area, int parentId, String parentName, int childId, String childName) {
        // Each of the five keys goes through its own editor and apply(), so they are committed one
        // by one rather than as one batch. The area argument is saved under "interestId".
        getSpConfig().putInt("interestId", area).apply();
        getSpConfig().putInt("parentId", parentId).apply();
        getSpConfig().putString("parentName", parentName).apply();
        getSpConfig().putInt("childId", childId).apply();
        getSpConfig().putString("childName", childName).apply();
    }

    // 获取用户感兴趣的内容
    public static int[] getUserInterest() {
        // Fixed order: index 0 is the area ("interestId"), 1 is the parent id and 2 is the child
        // id. Each is 0 when unset, for example after clearUserInterest.
        int[] result = new int[3];
        result[0] = getSp().getInt("interestId", 0);
        result[1] = getSp().getInt("parentId", 0);
        result[2] = getSp().getInt("childId", 0);
        return result;
    }

    // 获取用户感兴趣的内容的名字
    public static String[] getUserInterestArea() {
        // Index 0 is the parent name and 1 is the child name, matching the ids at indexes 1 and 2
        // of getUserInterest. Both are empty strings when unset.
        String[] result = new String[2];
        result[0] = getSp().getString("parentName", "");
        result[1] = getSp().getString("childName", "");
        return result;
    }


    // 重置用户感兴趣的内容
    public static void clearUserInterest() {
        // Writes the same values the getters use as defaults (0 and ""), so after a reset the
        // getters return exactly what they would for a user who never chose.
        getSpConfig().putInt("interestId", 0).apply();
        getSpConfig().putInt("parentId", 0).apply();
        getSpConfig().putInt("childId", 0).apply();
        getSpConfig().putString("parentName", "").apply();
        getSpConfig().putString("childName", "").apply();
    }

    // 存入用户的昵称
    public static void putNickName(String nickName) {
        getSpConfig().putString("nickName", nickName).apply();
    }

    // 获取用户的昵称
    public static String getNickName() {
        // Falls back to the literal "游客" when no nickname has been saved, so callers get a display
        // name instead of the empty default the other string getters use.
        return getSp().getString("nickName", "游客");
    }

    // 存入当前的题目模式
    public static void putSubjectType(int type) {
        getSpConfig().putInt("testType", type).apply();
    }

    // 获取当前的测试模式
    public static int getSubjectType() {
        // When no mode has been stored, Subject.PAPER_XC's value is returned as the default mode.
        return getSp().getInt("testType", Subject.PAPER_XC.getValue());
    }

    // 存入用户的IMEI码
    public static void putIMEICode(String imei) {
        getSpConfig().putString("imei", imei).apply();
    }

    // 获取用户的IMEI码
    public static String getIMEICode() {
        // An empty string comes back when no IMEI has been stored.
        return getSp().getString("imei", "");
    }

    // 存入屏幕宽度
    public static void putScreenWidth(int width) {
        getSpConfig().putInt("screenWidth", width).apply();
    }

    // 获取屏幕宽度
    public static int getScreenWidth() {
        // Screen width, height and status bar height read 0 until their put method has run, so 0
        // means the size was never stored.
        return getSp().getInt("screenWidth", 0);
    }

    // 存入屏幕高度
    public static void putScreenHeight(int height) {
        getSpConfig().putInt("screenHeight", height).apply();
    }

    // 获取屏幕高度
    public static int getScreenHeight() {
        return getSp().getInt("screenHeight", 0);
    }

    // 存入状态栏的高度
    public static void putStatusBarHeight(int statusBarHeight) {
        getSpConfig().putInt("statusBarHeight", statusBarHeight).apply();
    }

    // 获取状态栏的高度
    public static int getStatusBarHeight() {
        return getSp().getInt("statusBarHeight", 0);
    }

    // 存入当前购买课程选择地址的id
    public static void putCurrentAddressId(int addressId) {
        getSpConfig().putInt("addressId", addressId).apply();
    }

    // 获取当前购买课程选择地址的id
    public static int getCurrentAddressId() {
        return getSp().getInt("addressId", 0);
    }

    // 存入订单使用的兑换码
    public static void putCurrentVoucherCode(String code) {
        getSpConfig().putString("voucherCode", code).apply();
    }

    // 获取订单使用的兑换码
    public static String getCurrentVoucherCode() {
        // The voucher code reads as "" when none is saved. Whether it was typed in by hand is kept
        // separately under "inputVoucherCode".
        return getSp().getString("voucherCode", "");
    }

    // 存入是否手动输入过兑换码
    public static void putIsInputVoucherCode(boolean isInput) {
        getSpConfig().putBoolean("inputVoucherCode", isInput).apply();
    }

    // 获取是否手动口输入过兑换码
    public static boolean getIsInputVoucherCode() {
        return getSp().getBoolean("inputVoucherCode", false);
    }

    // 存入最近一次点击查找的关键词
    public static void putSearchKeyWord(String keyWord) {
        getSpConfig().putString("keyWord", keyWord).apply();
    }

    // 获取最近一次点击查找的关键词
    public static String getSearchKeyWord() {
        return getSp().getString("keyWord", "");
    }


    // 存入是否刷新推荐课程
    public static void putRefreshRecommend(boolean refresh) {
        getSpConfig().putBoolean("refreshRecommend", refresh).apply();
    }

    // 获取是否刷新推荐课程
    public static boolean getRefreshRecommend() {
        // Defaults to true, so recommended courses count as needing a refresh until
        // putRefreshRecommend(false) is stored.
        return getSp().getBoolean("refreshRecommend", true);
    }

    // 存入已读消息的数量
    public static void putReadMsgCount(int readCount) {
        getSpConfig().putInt("readCount", readCount).apply();
    }

    // 获取已读消息的数量
    public static int getReadMsgCount() {
        // Read and total message counts are separate keys and are not checked against each other
        // here. For example, storing 5 read and 3 total is kept as is.
        return getSp().getInt("readCount", 0);
    }

    // 存入消息的总数量
    public static void putTotalMsgCount(int totalCount) {
        getSpConfig().putInt("totalCount", totalCount).apply();
    }

    // 获取消息的总数量
    public static int getTotalMsgCount() {
        return getSp().getInt("totalCount", 0);
    }

    // 存入是否标记第一次进入首页学习
    public static void putIsFirstEnterStudy(boolean isFirstEnter) {
        getSpConfig().putBoolean("isFirstEnterStudy", isFirstEnter).apply();
    }

    // 获取是否标记第一次进入首页学习
    public static boolean getIsFirstEnterStudy() {
        // Defaults to true until putIsFirstEnterStudy(false) is stored.
        return getSp().getBoolean("isFirstEnterStudy", true);
    }


    // 只在Wifi下才下载
    // 存入是否仅在Wifi下下载课程
    public static void putIsWifiDownloadOnly(boolean isWifi) {
        getSpConfig().putBoolean("wifi", isWifi).apply();
    }

    // 获取是否仅在Wifi下下载课程
    public static boolean getIsWifiDownloadOnly() {
        // Defaults to false, so downloads are not limited to Wi-Fi until true is stored.
        return getSp().getBoolean("wifi", false);
    }

    /**
     * 是否需要显示下载的提示
     */
    public static boolean shouldShowDownloadTip() {
        // Tip flags in this group default to true: a tip counts as due until its setter stores
        // false.
        return getSp().getBoolean("shouldShowDownloadTip",true);
    }

    /**
     * 是否需要显示下载的提示
     */
    public static void setShouldShowDownloadTip(boolean should) {
        getSpConfig().putBoolean("shouldShowDownloadTip",should).apply();
    }


    /**
     * 试卷批改是否需要展示简单的提示
     */
    public static boolean shouldShowPaperScanTip(){
        return getSp().getBoolean("shouldShowPaperScanTip",true);
    }

    /**
     * 试卷批改是否需要显示简单的提示
     */
    public static void setShouldShowPaperScanTip(boolean should){
        getSpConfig().putBoolean("shouldShowPaperScanTip",should).apply();
    }


    /**
     * 是否需要手写识别的提示
     */
    public static boolean shouldShowHandWritingTip(){
        return getSp().getBoolean("shouldShowHandWritingTip",true);
    }

    /**
     * 是否需要手写识别的提示
     */
    public static void setShouldShowHandWritingTip(boolean should){
        getSpConfig().putBoolean("shouldShowHandWritingTip",should).apply();
    }

    /**
     * 考试时是否需要显示手势提示
     */
    public static boolean shouldShowExamGestureTip(){
        return getSp().getBoolean("shouldShowExamGestureTip",true);
    }

    /**
     * 考试时是否需要显示手势提示
     */
    public static void setShouldShowExamGestureTip(boolean should){
        getSpConfig().putBoolean("shouldShowExamGestureTip",should).apply();
    }

    /**
     * 视频播放时是否需要显示手势提示
     */
    public static boolean shouldShowVideoGestureTip(){
        return getSp().getBoolean("shouldShowVideoGestureTip",true);
    }

    /**
     * 存储用户对单个视频看到的进度
     */
    public static void putPreWatchChildChapterId(int childChapterId,int sectionId){
        // One entry per child chapter, keyed by concatenating the id. For example, childChapterId
        // 42 stores the section id under "preWatchChildChapterId=42".
        getSpConfig().putInt("preWatchChildChapterId="+childChapterId,sectionId).apply();
    }


    /**
     * 视频播放时是否需要显示手势提示
     */
    public static void setShouldShowVideoGestureTip(boolean should){
        getSpConfig().putBoolean("shouldShowVideoGestureTip",should).apply();
    }


    /**
     * 上次显示的模拟器提示是哪一个
     */
    public static void setEmuTipShowId(int id){
        getSpConfig().putInt("emuTipId", id).apply();
    }
    /**
     * 上次显示的模拟器提示是哪一个
     */

    public static int getEmuTipShowId(){
         // Returns 0 when no tip id has been recorded yet.
         return getSp().getInt("emuTipId", 0);
    }

    /**
     * 是否已经录入人脸
     */
    public static boolean hasFaceData(){
        // Defaults to false until setHasFaceData(true) is stored.
        return getSp().getBoolean("hasFaceData", false);
    }

    public static void setHasFaceData(boolean should){
        getSpConfig().putBoolean("hasFaceData", should).apply();
    }

    /**
     * 是首页是否需要显示人脸登陆的提示
     */
    public static boolean shouldShowFaceLoginTip(){
        return getSp().getBoolean("shouldShowFaceLoginTip", true);
    }

    public static void setShouldShowFaceLoginTip(boolean should){
        getSpConfig().putBoolean("shouldShowFaceLoginTip",should).apply();
    }

    public static void putPreWatchId(int courseId,int stageCourseId){
        // Keyed per course: courseId 7 stores stageCourseId under "preWatchId=7", and
        // getPreWatchId(7) reads the same key.
        getSpConfig().putInt("preWatchId=" + courseId,stageCourseId).apply();
    }

    public static int getPreWatchId(int courseId){
        // Returns 0 for a course with no stored entry.
        return getSp().getInt("preWatchId=" + courseId,0);
    }

    /**
     * @Description:开屏广告
     */
    public static void putAdUrl(String adUrl) {
        // The start-up ad fields are separate string keys, and an absent key reads back as "".
        getSpConfig().putString("adUrl", adUrl).apply();
    }

    public static String getAdUrl() {
        return getSp().getString("adUrl", "");
    }

    public static void putAdTargetUrl(String adTargetUrl) {
        getSpConfig().putString("adTargetUrl", adTargetUrl).apply();
    }

    public static String getAdTargetUrl() {
        return getSp().getString("adTargetUrl", "");
    }

    public static void putAdTarget(String adTarget) {
        getSpConfig().putString("adTarget", adTarget).apply();
    }

    public static String getAdTarget() {
        return getSp().getString("adTarget", "");
    }

    public static void putAdFilePath(String adFilePath) {
        getSpConfig().putString("adFilePath", adFilePath).apply();
    }

    public static String getAdFilePath() {
        return getSp().getString("adFilePath", "");
    }


    public static void putStartUrl(String startUrl) {
        // The start-screen URL and file path follow the same pattern as the ad fields, each
        // reading "" when absent.
        getSpConfig().putString("startUrl", startUrl).apply();
    }

    public static String getStartUrl() {
        return getSp().getString("startUrl", "");
    }

    public static void putStartFilePath(String filePath) {
        getSpConfig().putString("startFilePath", filePath).apply();
    }

    public static String getStartFilePath() {
        return getSp().getString("startFilePath", "");
    }

    /**
     * 是否开启mock数据
     */
    public static void putIsPreviewMock(boolean isPreviewMock) {
        getSpConfig().putBoolean("isPreviewMock", isPreviewMock).apply();
    }

    public static boolean getIsPreviewMock() {
        // Mock data is off by default; only a stored true turns it on.
        return getSp().getBoolean("isPreviewMock", false);
    }

    /**
     * 练习设置相关
     */
    public static void putPracticeMode(int practiceMode) {
        getSpConfig().putInt("practiceMode", practiceMode).apply();
    }

    public static int getPracticeMode() {
        // Practice mode and practice time default to 0 and practice count to 10 when unset.
        return getSp().getInt("practiceMode", 0);
    }

    public static void putPracticeCount(int practiceCount) {
        getSpConfig().putInt("practiceCount", practiceCount).apply();
    }

    public static int getPracticeCount() {
        return getSp().getInt("practiceCount", 10);
    }


    public static void putPracticeTime(int practiceTime) {
        getSpConfig().putInt("practiceTime", practiceTime).apply();
    }

    public static int getPracticeTime() {
        return getSp().getInt("practiceTime", 0);
    }


    /**
     * @Description: 查题器浮标位置保存
     */
    public static void putViewParserIconPosition(int x, int y) {
        // Both coordinates go into one string joined by "-". For example, x=120 and y=340 is
        // stored as "120-340", which getViewParserIconPosition splits back.
        getSpConfig().putString("viewParserIconPosition", x + "-" + y).apply();
    }

    /**
     * @Description: 查题器浮标位置读取
     */
    public static int[] getViewParserIconPosition() {
        // The empty default means no position has been saved, and the method then returns {0, 0}.
        String position = getSp().getString("viewParserIconPosition", "");
        int[] positions = new int[2];
        if (!TextUtils.isEmpty(position)) {
            // The split must give exactly two parts to be used: "120-340" gives {120, 340}, and
            // any other part count leaves both entries 0.
            String pos[] = position.split("-");
            if (pos.length == 2) {
                // Integer.valueOf throws NumberFormatException if a part is not a decimal integer,
                // so the stored string must come from putViewParserIconPosition.
                positions[0] = Integer.valueOf(pos[0]);
                positions[1] = Integer.valueOf(pos[1]);
            }
        }
        return positions;
    }

    /**
     * @Description:练习计划练习数量设置
     */
    public static void putPracticePlanPracticeCount(int practicePracticeCount) {
        getSpConfig().putInt("practicePlanPracticeCount", practicePracticeCount).apply();
    }

    public static int getPracticePlanPracticeCount() {
        // Defaults to 10 questions when no practice plan count has been set.
        return getSp().getInt("practicePlanPracticeCount", 10);
    }

    /**
     * @Description: 练习计划首页最新消息
     */
    public static void putPracticePlanNewTip(boolean isTip) {
        getSpConfig().putBoolean("practicePlanNewTip", isTip).apply();
    }

    public static boolean getPracticePlanNewTip() {
        // Defaults to true, so the newest-message tip shows until false is stored.
        return getSp().getBoolean("practicePlanNewTip", true);
    }

    /**
     * 练习计划设置一下参加班级/取消 铃铛的提示
     */
    public static void putPracticePlanJoinListTip(boolean isTip) {
        getSpConfig().putBoolean("practicePlanJoinListTip", isTip).apply();
    }

    public static boolean getPracticePlanJoinListTip() {
        // Defaults to true, so the bell tip shows until false is stored.
        return getSp().getBoolean("practicePlanJoinListTip", true);
    }

    /**
     * 练习层级剩余时间相关
     */
    public static void putPracticePlanStage3RemainTime(long remainTime) {
        getSpConfig().putLong("practicePlanStage3RemainTime", remainTime).apply();
    }

    public static long getPracticePlanStage3RemainTime() {
        // The remaining time is stored as a long and reads 0 when nothing has been saved.
        return getSp().getLong("practicePlanStage3RemainTime", 0);
    }

    /**
     * 练习层级是否显示设置提示
     */
    public static void putShouldShowPracticeSettingTip(boolean shouldShowPracticeSettingTip) {
        getSpConfig().putBoolean("shouldShowPracticeSettingTip", shouldShowPracticeSettingTip).apply();
    }

    public static boolean getShouldShowPracticeSettingTip() {
        // Defaults to true, so the setting tip shows until false is stored.
        return getSp().getBoolean("shouldShowPracticeSettingTip", true);
    }

    /**
     * 人脸留存班级详情相关
     */
    public static void putClassTestSubject(int classTestSubject) {
        getSpConfig().putInt("classTestSubject", classTestSubject).apply();
    }

    public static void putShowTestQuestionTip(boolean shouldShowTestQuestionTip) {
        getSpConfig().putBoolean("showTestQuestionTip", shouldShowTestQuestionTip).apply();
    }

    public static boolean getShowTestQuestionTip() {
        // Defaults to true until putShowTestQuestionTip(false) is stored.
        return getSp().getBoolean("showTestQuestionTip", true);
    }

    public static int getClassTestSubject() {
        // -1 marks "not set". With no stored value, the subject comes from
        // getDefaultClassTestSubject, which itself falls back to Subject.PAPER_XC's value, so with
        // both keys absent the result is that value. An explicitly stored -1 takes the same
        // fallback path.
        int classTestSubject = getSp().getInt("classTestSubject", -1);
        if (classTestSubject == -1) {
            classTestSubject = getDefaultClassTestSubject();
        }
        return classTestSubject;
    }

    // 每个季节默认的试卷批改科目设置
    public static void putDefaultClassTestSubject(int classTestSubject) {
        // Writing the default does not touch "classTestSubject", so getClassTestSubject returns
        // this default only while no explicit subject is stored.
        getSpConfig().putInt("defaultClassTestSubject", classTestSubject).apply();
    }

    public static int getDefaultClassTestSubject() {
        // Uses the same fallback as getSubjectType, so both read Subject.PAPER_XC's value when
        // nothing is stored.
        return getSp().getInt("defaultClassTestSubject", Subject.PAPER_XC.getValue());
    }

    /**
     * OMOVoiceLayout是否需要显示引导提示
     */
    public static boolean getShouldShowOMOViewTip() {
        // Defaults to true until putShouldShowOMOViewTip(false) is stored.
        return getSp().getBoolean("shouldShowOMOViewTip", true);
    }

    public static void putShouldShowOMOViewTip(boolean shouldShow) {
        getSpConfig().putBoolean("shouldShowOMOViewTip", shouldShow).apply();
    }


    /**
     * 有奖闯关相关参数
     */
    public static void putUserHead(String userHead) {
        getSpConfig().putString("userHead", userHead).apply();
    }

    public static String getUserHead() {
        // The user head value reads "" when nothing is saved.
        return getSp().getString("userHead", "");
    }

    public static void putSmartTestId(int smartTestId) {
        getSpConfig().putInt("smartTestId", smartTestId).apply();
    }

    public static int getSmartTestId() {
        // Returns 0 when no id has been stored.
        return getSp().getInt("smartTestId", 0);
    }

    // 试卷批改拍照时的图片模糊开关
    public static void putDiscussImageFuzzy(int fuzzy) {
        getSpConfig().putInt("discussImageFuzzy", fuzzy).apply();
    }

    // 试卷批改拍照时的图片模糊开关
    public static int getDiscussImageFuzzy() {
        // Stored as an int switch that reads 0 by default.
        return getSp().getInt("discussImageFuzzy", 0);
    }


    //智能识别返回手动识别标识
    public static void putIntelligentToManual(boolean IntelligentToManual) {
        getSpConfig().putBoolean("intelligentToManual", IntelligentToManual).apply();
    }

    // 智能识别返回手动识别标识
    public static boolean getIntelligentToManual() {
        // Defaults to false until true is stored.
        return getSp().getBoolean("intelligentToManual", false);
    }

    // 用户选中的智能模拟卷模式，取值：-1 无，1: 标准模式, 2: 绿模式双算分，3: 绿模式不双算分，
    public static void putIntellectUserAnswerRecord(int type) {
        getSpConfig().putInt("intellectUserAnswerRecord", type).apply();
    }


    // 用户选中的智能模拟卷模式， 取值： -1 无，1: 标准模式, 2: 绿模式双算分，3: 绿模式不双算分，
    public static int getIntellectUserAnswerRecord() {
        // Returns -1, the "none" value, when no mode has been chosen.
        return getSp().getInt("intellectUserAnswerRecord", -1);
    }

    //第五阶段模拟卷模式保存

    // 用户选中的终极模式， 取值：-1 无，0：专业冲刺
    public static void putFkExamV2UserAnswerRecord(int type) {
        getSpConfig().putInt("fkExamV2UserAnswerRecord", type).apply();
    }


    // 用户选中的终极模式，取值： -1 无，0：专业
    public static int getFkExamV2UserAnswerRecord() {
        // Returns -1 when no mode has been chosen.
        return getSp().getInt("fkExamV2UserAnswerRecord", -1);
    }

    // 存入课程id
    public static void putFkClockCourseId(String courseId) {
        getSpConfig().putString("fkClockCourseId", courseId).apply();
    }

    // 存入任务id
    public static void putFkClockTaskListId(String clockTaskListId) {
        getSpConfig().putString("fkClockTaskListId", clockTaskListId).apply();
    }

    // 存入子任务id
    public static void putFkClockSubtaskListId(String clockSubtaskListId) {
        getSpConfig().putString("fkClockSubtaskListId", clockSubtaskListId).apply();
    }

    // 存入任务内容
    public static void putClockTaskContent(String clockTaskContent) {
        // Saved under the key "taskType", the same key getClockTaskContent reads.
        getSpConfig().putString("taskType", clockTaskContent).apply();
    }

    // 获取课程id
    public static String getFkClockCourseId() {
        // The course, task and subtask ids are kept as strings and read back as "" when absent.
        return getSp().getString("fkClockCourseId", "");
    }

    // 获取任务id
    public static String getFkClockTaskListId() {
        return getSp().getString("fkClockTaskListId", "");
    }

    // 获取子任务id
    public static String getFkClockSubtaskListId() {
        return getSp().getString("fkClockSubtaskListId", "");
    }

    // 获取任务内容
    public static String getClockTaskContent() {
        return getSp().getString("taskType", "");
    }

    /**
     * 直播老师名字
     */
    public static void putLiveTeacherName(String teacherName){
        getSpConfig().putString("liveTeacherName", teacherName).apply();
    }
    public static String getLiveTeacherName(){
        // Reads "" when no teacher name has been stored.
        return getSp().getString("liveTeacherName","");
    }

    /**
     * @description: 保存存储抽奖信息设置抽奖的最新时间
     */
    public static void putLDTime(int time) {
        // Stored as an int under "luckydrawresiduetime", which getLDTime reads, returning 0 when
        // unset.
        getSpConfig().putInt("luckydrawresiduetime", time).apply();
    }

    public static int getLDTime() {
        return getSp().getInt("luckydrawresiduetime", 0);
    }

    /**
     * @description: 对应ID是否已经参与 方法
     */
    public static void putLDJoin(int id, boolean isJoin) {
        // One flag per draw id, keyed by concatenation: id 12 is stored under "luckyid12", and
        // getLDJoin(12) returns false until it is set.
        getSpConfig().putBoolean("luckyid" + id, isJoin).apply();
    }

    public static boolean getLDJoin(int id) {
        return getSp().getBoolean("luckyid" + id, false);
    }

//     保存账户任务完成状态

    public static void putTaskIsComplete(boolean isComplete){
        getSpConfig().putBoolean("taskIsComplete",isComplete).apply();
    }
    public static boolean getTaskIsComplete(){
        // Defaults to false until putTaskIsComplete(true) is stored.
        return getSp().getBoolean("taskIsComplete",false);
    }

    /**
     * 存储数据是否显示首次弹窗
     */
    public static boolean getIsFirstTakePhoto() {
        // First-use flags from here on default to true and change only when their put method
        // stores false.
        return getSp().getBoolean("firstTakePhoto", true);
    }


    public static void putIsFirstTakePhoto(boolean isFirst) {
        getSpConfig().putBoolean("firstTakePhoto", isFirst).apply();
    }

    /**
     * 是否第一次弹出米刻提示
     */
    public static boolean getIsFirstMico() {
        return getSp().getBoolean("firstMico", true);
    }

    public static void putIsFirstMico(boolean isFirst) {
        getSpConfig().putBoolean("firstMico", isFirst).apply();
    }


    //智能拍照是否能选题是否弹窗

    public static boolean getIsFirstIntertype() {
        return getSp().getBoolean("firstInter", true);
    }
    public static void putIsFirstIntertype(boolean isfirst) {
        getSpConfig().putBoolean("firstInter", isfirst).apply();
    }

//    提交选题答案图标是否第一次显示
    public static boolean getIsFirstTaskImg() {
        return getSp().getBoolean("firstTaskImg", true);
    }

    public static void putIsFirstTaskImg(boolean isfirst) {
        getSpConfig().putBoolean("firstTaskImg", isfirst).apply();
    }




//    对错按钮时候是不是第一次显示

    public static boolean getIsFirstInterCorrest() {
        return getSp().getBoolean("firstInterCorrest", true);
    }
    /**
     * The getter and setter names are spelled differently, but both use the key
     * "firstInterCorrest", so they read and write the same flag.
     */
    public static void putIsFirstInterCorrect(boolean isfirst) {
        getSpConfig().putBoolean("firstInterCorrest", isfirst).apply();
    }


//    查题器是否弹出窗口

    public static boolean getIsFirstAlertWindow() {
        // The key starts with a capital letter, "IsFirstAlertWindow". Keys are case-sensitive, so
        // any other reader must use this exact spelling.
        return getSp().getBoolean("IsFirstAlertWindow", true);
    }
    public static void putIsFirstAlertWindow(boolean firstAlertWindow) {
        getSpConfig().putBoolean("IsFirstAlertWindow", firstAlertWindow).apply();
    }


    //是否第一次使用扫一扫
    public static boolean getIsFirstSao() {
        return getSp().getBoolean("isFirstSao", true);
    }
    public static void putIsFirstSao(boolean isfirst) {
        getSpConfig().putBoolean("isFirstSao", isfirst).apply();
    }
//    学习计划-查看计划完成情况的请求，当result为false时候，展示按钮
   public static void putIsPlan(boolean isPlan){
       getSpConfig().putBoolean("isPlan", isPlan).apply();
    }

    public static boolean getIsPlan() {
        // Defaults to false when unset, which is the state in which the comment above has the
        // button shown.
        return getSp().getBoolean("isPlan", false);
    }
    //  | 学习计划-查看计划拉远情况完成结果：true，所有日程都已完成；false，未完成所有日程
    public static void putIsPlanCom(boolean isPlanCom){
        getSpConfig().putBoolean("isPlanCom", isPlanCom).apply();
    }
    public static boolean getIsPlanCom() {
        // Reads false until a completed result has been stored.
        return getSp().getBoolean("isPlanCom", false);
    }


    //    关于学习计划详情

    public static void putFkPackage(String fkPackage){
        getSpConfig().putString("fkPackage", fkPackage).apply();
    }
    public static String getFkPackage(){
        // The plan detail fields are stored as strings and read "" when absent.
        return getSp().getString("fkPackage","");
    }

    public static void putFkSvcType(String svcType){
        // Stored under "SvcType", without the "fk" prefix the method name carries; getFkSvcType
        // reads the same key.
        getSpConfig().putString("SvcType", svcType).apply();
    }
    public static String getFkSvcType(){
        return getSp().getString("SvcType","");
    }


    public static void putFkService(String fkService){
        getSpConfig().putString("fkService", fkService).apply();
    }
    public static String getFkService(){
        return getSp().getString("fkService","");
    }

    public static void putFkSubTask(String fkSubTask){
        getSpConfig().putString("fkSubTask", fkSubTask).apply();
    }
    public static String getFkSubTask(){
        return getSp().getString("fkSubTask","");
    }

    public static void putIsLivePlan(boolean isLivePlan){
        getSpConfig().putBoolean("isLivePlan", isLivePlan).apply();
    }

    public static boolean getIsLivePlan(){
        // Defaults to false until putIsLivePlan(true) is stored.
        return getSp().getBoolean("isLivePlan",false);
    }

    public static void putPlanStudyRecordId(String planStudyRecordId){
        getSpConfig().putString("planStudyRecordId", planStudyRecordId).apply();
    }
    public static String getPlanStudyRecordId(){
        // The study record id is a string that reads "" when none is stored.
        return getSp().getString("planStudyRecordId","");
    }



}
