/*
 * Keeps the app's small persistent settings and session values in one private SharedPreferences
 * file named config, behind static put and get pairs that callers use without an instance. Every
 * getter opens the file through getSp and returns a fixed default when its key was never written.
 * Every setter takes a fresh editor from getSpConfig and commits it with apply, so later reads see
 * the new value at once while the disk write happens in the background. The only shared state is
 * the application context captured when the class loads. Some keys are built from a prefix plus an
 * argument, so one method pair covers many stored entries, and several pairs use key strings that
 * differ from their method names. The last helper reads the installed package's version name
 * instead of the preferences.
 */
package com.pritanex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.pritanex.constant.Subject;
import com.cylavia.core.app.Core;

/**
 * Static holder only; the private constructor blocks instances. The key strings are what is stored
 * on disk, so renaming one makes values saved under the old name unreachable and its getter falls
 * back to the default. Reading a key with a different type than it was stored with makes
 * SharedPreferences throw ClassCastException.
 */
public class SpUtils {

    /**
     * Application context taken once in the static initializer and reused by getSp; every accessor
     * goes through it, so a null here would make each call fail with NullPointerException.
     */
    private static Context mAppContext;

    static {
        // Runs on the first use of the class, before any accessor body, so
        // Core.getApplicationContext must already return a usable context at that moment.
        mAppContext = Core.getApplicationContext();
    }

    private SpUtils() {
    }

    /**
     * Each call returns a new editor, so a setter's change is committed by its own apply; edits
     * made on separate getSpConfig calls are separate commits, not one batch.
     */
    private static SharedPreferences.Editor getSpConfig() {
        return getSp().edit();
    }


    /**
     * Looks the config file up by name on every call; the platform caches SharedPreferences per
     * name within a process, so repeated calls share one instance. MODE_PRIVATE limits the file to
     * this app.
     */
    private static SharedPreferences getSp() {
        return mAppContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }


    public static void putShowNetLog(boolean isShowNetLog) {
        getSpConfig().putBoolean("showNetLog", isShowNetLog).apply();
    }

    public static boolean getShowNetLog() {
        // False by default, so network logging stays off until putShowNetLog(true) is stored.
        return getSp().getBoolean("showNetLog", false);
    }

    public static void putIsFirst(boolean isFirst) {
        getSpConfig().putBoolean("isFirst", isFirst).apply();
    }

    public static boolean getIsFirst() {
        // Defaults to true, so a fresh install reads true until putIsFirst(false) is stored.
        return getSp().getBoolean("isFirst", true);
    }

    public static void putIsAi(boolean isAi) {
        getSpConfig().putBoolean("isAI", isAi).apply();
    }

    public static boolean getIsAi() {
        return getSp().getBoolean("isAI", false);
    }

    public static boolean getIsClockTask() {
        return getSp().getBoolean("isClockTask", false);
    }

    public static void putIsClockTask(boolean isClockTask) {
        getSpConfig().putBoolean("isClockTask", isClockTask).apply();
    }

    public static void putIsSLSmallAi(boolean isSLSmallAi) {
        getSpConfig().putBoolean("isSLSmallAI", isSLSmallAi).apply();
    }

    public static boolean getIsSLSmallAi() {
        return getSp().getBoolean("isSLSmallAI", false);
    }

    public static void putIsHome(boolean isHome) {
        getSpConfig().putBoolean("isHome", isHome).apply();
    }

    public static boolean getIsHome() {
        // Defaults to true, like getIsFirst, until a value is stored.
        return getSp().getBoolean("isHome", true);
    }


    public static void putUserPhone(String phone) {
        // Passing null to putString removes the key, so getUserPhone then returns its empty
        // default.
        getSpConfig().putString("phone", phone).apply();
    }

    public static String getUserPhone() {
        // Returns an empty string, not null, when no phone has been saved.
        return getSp().getString("phone", "");
    }

    public static void putUserId(int userId) {
        getSpConfig().putInt("userId", userId).apply();
        // Also hands the id to the core library's class of the same simple name, written fully
        // qualified because this class shadows that name; the local write and that call are two
        // separate steps.
        com.cylavia.core.utils.storage.SpUtils.saveUserId(userId);
    }


    /**
     * Despite the method name, this stores a boolean flag, not an id.
     */
    public static void putTestUserId(boolean isTestUser) {
        getSpConfig().putBoolean("TestUserId", isTestUser).apply();
    }

    public static boolean getTestUserId() {
        // Reads the flag written by putTestUserId; false until stored.
        return getSp().getBoolean("TestUserId", false);
    }

    public static int getUserId() {
        // 0 means no id has been stored; putUserId is the only writer of this key in this class.
        return getSp().getInt("userId", 0);
    }

    public static int getTestSize() {
        // Defaults to 1 rather than 0 when unset.
        return getSp().getInt("testSize", 1);
    }

    public static void putTestSize(int testSize) {
        getSpConfig().putInt("testSize", testSize).apply();
    }

    public static void putLiveOpenAlertWindow(boolean open) {
        getSpConfig().putBoolean("liveOpenAlertWindow", open).apply();
    }

    public static boolean getLiveOpenAlertWindow() {
        return getSp().getBoolean("liveOpenAlertWindow", false);
    }

    public static void putUserInterest(int id, int parentId, String parentName, int childId, String chirldName) {
        // Five separate editors and apply calls, so these fields are written as five commits in
        // this order, not as one batch; the chirldName argument lands under the key childName.
        getSpConfig().putInt("interestId", id).apply();
        getSpConfig().putInt("parentId", parentId).apply();
        getSpConfig().putString("parentName", parentName).apply();
        getSpConfig().putInt("childId", childId).apply();
        getSpConfig().putString("childName", chirldName).apply();
    }

    public static int[] getUserInterest() {
        // Order is interestId, parentId, childId, each 0 when unset; callers index this array by
        // position.
        return new int[]{getSp().getInt("interestId", 0), getSp().getInt("parentId", 0), getSp().getInt("childId", 0)};
    }

    public static String[] getUserInterestArea() {
        // Parent name first, then child name; both are empty strings when unset.
        return new String[]{getSp().getString("parentName", ""), getSp().getString("childName", "")};
    }

    public static int[] getUserInterestAreaId() {
        // Reads the same parentId and childId keys as getUserInterest but with -1 as the default,
        // so -1 only appears before a key was ever written. After clearUserInterest stores 0, this
        // returns {0, 0}, not {-1, -1}.
        return new int[]{getSp().getInt("parentId", -1), getSp().getInt("childId", -1)};
    }


    /**
     * Same keys as putUserInterest minus interestId, which keeps whatever value it already had.
     */
    public static void putUserInterestArea(int parentId, String parentName, int childId, String chirldName) {
        getSpConfig().putInt("parentId", parentId).apply();
        getSpConfig().putString("parentName", parentName).apply();
        getSpConfig().putInt("childId", childId).apply();
        getSpConfig().putString("childName", chirldName).apply();
    }

    public static void clearUserInterest() {
        // Resets by writing zeros and empty strings rather than removing keys, so getters with
        // other defaults, such as getUserInterestAreaId with -1, now see 0.
        getSpConfig().putInt("interestId", 0).apply();
        getSpConfig().putInt("parentId", 0).apply();
        getSpConfig().putInt("childId", 0).apply();
        getSpConfig().putString("parentName", "").apply();
        getSpConfig().putString("childName", "").apply();
    }


    public static void putNickName(String nickName) {
        getSpConfig().putString("nickName", nickName).apply();
    }

    public static String getNickName() {
        // Falls back to a fixed Chinese string when no nickname is stored.
        return getSp().getString("nickName", "游客");
    }

    public static void putUserHead(String userHead) {
        getSpConfig().putString("userHead", userHead).apply();
    }

    public static int getFilterAea() {
        // Returns -1 until a value is stored, which lets callers tell an unset filter from a
        // stored 0.
        return getSp().getInt("filterAea", -1);
    }

    public static void putFilterAea(int filterAea) {
        getSpConfig().putInt("filterAea", filterAea).apply();
    }


    public static int getFilterPrice() {
        // Same -1 unset default as getFilterAea.
        return getSp().getInt("filterPrice", -1);
    }

    public static void putFilterPrice(int filterPrice) {
        getSpConfig().putInt("filterPrice", filterPrice).apply();
    }

    public static String getUserHead() {
        // Empty string when no head value has been stored.
        return getSp().getString("userHead", "");
    }


    /**
     * The parameter is a boxed Boolean. A null argument fails when it is unboxed for putBoolean.
     */
    public static void putHaverequestPerm(Boolean haveRequestPerm) {
        getSpConfig().putBoolean("haverequestPerm", haveRequestPerm).apply();
    }

    public static Boolean getHaverequestPerm() {
        // The primitive read is boxed on return, so this never returns null.
        return getSp().getBoolean("haverequestPerm", false);
    }

    public static void putUserCreateDate(String userCreateDate) {
        getSpConfig().putString("userCreateDate", userCreateDate).apply();
    }

    public static String getUserCreateDate() {
        return getSp().getString("userCreateDate", "");
    }


    public static void putIsWifiDownloadOnly(boolean wifiDownload) {
        // Stored under the short key wifi; getIsWifiDownloadOnly reads the same key.
        getSpConfig().putBoolean("wifi", wifiDownload).apply();
    }

    public static void putCanPush(boolean canpush) {
        getSpConfig().putBoolean("canpush", canpush).apply();
    }

    public static boolean getCanPush() {
        return getSp().getBoolean("canpush", false);
    }

    public static boolean getIsWifiDownloadOnly() {
        return getSp().getBoolean("wifi", false);
    }

    public static void putSubjectType(int id) {
        // Stored under the key testType, which getSubjectType reads back.
        getSpConfig().putInt("testType", id).apply();
    }

    public static int getSubjectType() {
        // Default subject type is Subject.PAPER_XC's value until putSubjectType stores another value.
        return getSp().getInt("testType", Subject.PAPER_XC.getValue());
    }


    public static void putIMEICode(String code) {
        getSpConfig().putString("imei", code).apply();
    }

    public static String getIMEICode() {
        return getSp().getString("imei", "");
    }

    public static void putCurrentAddressId(int id) {
        getSpConfig().putInt("addressId", id).apply();
    }

    public static int getCurrentAddressId() {
        return getSp().getInt("addressId", 0);
    }

    public static void putCurrentVoucherCode(String code) {
        getSpConfig().putString("voucherCode", code).apply();
    }

    public static String getCurrentVoucherCode() {
        return getSp().getString("voucherCode", "");
    }

    public static void putIsInputVoucherCode(boolean isInput) {
        getSpConfig().putBoolean("inputVoucherCode", isInput).apply();
    }

    public static boolean getIsInputVoucherCode() {
        return getSp().getBoolean("inputVoucherCode", false);
    }

    public static void putSearchKeyWord(String key) {
        getSpConfig().putString("keyWord", key).apply();
    }

    public static String getSearchKeyWord() {
        return getSp().getString("keyWord", "");
    }

    public static void putRefreshRecommend(boolean isRefresh) {
        getSpConfig().putBoolean("refreshRecommend", isRefresh).apply();
    }

    public static boolean getRefreshRecommend() {
        // Defaults to true, so a refresh is reported until putRefreshRecommend(false) is stored.
        return getSp().getBoolean("refreshRecommend", true);
    }

    public static void putReadMsgCount(int count) {
        getSpConfig().putInt("readCount", count).apply();
    }

    public static int getReadMsgCount() {
        // Defaults to 0; paired with getTotalMsgCount, which also defaults to 0.
        return getSp().getInt("readCount", 0);
    }

    public static void putTotalMsgCount(int count) {
        getSpConfig().putInt("totalCount", count).apply();
    }

    public static int getTotalMsgCount() {
        return getSp().getInt("totalCount", 0);
    }

    public static void putShowNewHomeworkCorrect(boolean isShow) {
        getSpConfig().putBoolean("showNewHomeworkCorrect", isShow).apply();
    }

    public static boolean getShowNewHomeworkCorrect() {
        return getSp().getBoolean("showNewHomeworkCorrect", false);
    }


    public static void putIsFirstEnterStudy(boolean isFirstEnterStudy) {
        getSpConfig().putBoolean("isFirstEnterStudy", isFirstEnterStudy).apply();
    }

    public static boolean getIsFirstEnterStudy() {
        // Defaults to true until putIsFirstEnterStudy(false) is stored.
        return getSp().getBoolean("isFirstEnterStudy", true);
    }

    public static boolean shouldShowDownloadTip() {
        // This tip flag and the others below default to true, so each tip shows until its setter
        // stores false.
        return getSp().getBoolean("shouldShowDownloadTip", true);
    }

    public static void setShouldShowDownloadTip(boolean shouldShowDownloadTip) {
        getSpConfig().putBoolean("shouldShowDownloadTip", shouldShowDownloadTip).apply();
    }

    public static boolean shouldShowPaperScanTip() {
        return getSp().getBoolean("shouldShowPaperScanTip", true);
    }

    public static void setShouldShowPaperScanTip(boolean shouldShowPaperScanTip) {
        getSpConfig().putBoolean("shouldShowPaperScanTip", shouldShowPaperScanTip).apply();
    }

    public static boolean shouldShowHandWritingTip() {
        return getSp().getBoolean("shouldShowHandWritingTip", true);
    }

    public static void setShouldShowHandWritingTip(boolean shouldShowHandWritingTip) {
        getSpConfig().putBoolean("shouldShowHandWritingTip", shouldShowHandWritingTip).apply();
    }

    public static boolean shouldShowExamGestureTip() {
        return getSp().getBoolean("shouldShowExamGestureTip", true);
    }

    public static void setShouldShowExamGestureTip(boolean shouldShowExamGestureTip) {
        getSpConfig().putBoolean("shouldShowExamGestureTip", shouldShowExamGestureTip).apply();
    }


    public static boolean shouldShowVideoGestureTip() {
        // Unlike the other tip flags, this one defaults to false, so it stays off until
        // setShouldShowVideoGestureTip(true) is stored.
        return getSp().getBoolean("shouldShowVideoGestureTip", false);
    }

    public static void putPreWatchChildChapterId(int preWatchChildChapterId, int id) {
        // Builds one key per chapter argument, e.g. 12 gives preWatchChildChapterId=12;
        // getPreWatchChildChapterId reads it back with default 0.
        getSpConfig().putInt("preWatchChildChapterId=" + preWatchChildChapterId, id).apply();
    }

    public static void setShouldShowVideoGestureTip(boolean shouldShowVideoGestureTip) {
        getSpConfig().putBoolean("shouldShowVideoGestureTip", shouldShowVideoGestureTip).apply();
    }

    public static void setEmuTipShowId(int id) {
        // Shares the emuTipId key with setAdTipShowId and getAdTipShowId, so a value written
        // through either setter is what both getters return.
        getSpConfig().putInt("emuTipId", id).apply();
    }

    public static int getEmuTipShowId() {
        return getSp().getInt("emuTipId", 0);
    }


    public static boolean hasFaceData() {
        // False until setHasFaceData(true) is stored.
        return getSp().getBoolean("hasFaceData", false);
    }

    public static void setHasFaceData(boolean hasFaceData) {
        getSpConfig().putBoolean("hasFaceData", hasFaceData).apply();
    }

    public static boolean shouldShowFaceLoginTip() {
        return getSp().getBoolean("shouldShowFaceLoginTip", true);
    }

    public static void setShouldShowFaceLoginTip(boolean shouldShowFaceLoginTip) {
        getSpConfig().putBoolean("shouldShowFaceLoginTip", shouldShowFaceLoginTip).apply();
    }

    public static void setAdTipShowId(int id) {
        // Writes emuTipId, the same key as setEmuTipShowId, replacing whatever that setter stored.
        getSpConfig().putInt("emuTipId", id).apply();
    }

    public static int getAdTipShowId() {
        return getSp().getInt("emuTipId", 0);
    }

    public static void putPreWatchId(int preWatchId, int id) {
        // One key per argument, e.g. preWatchId 5 maps to preWatchId=5, each holding its own int.
        getSpConfig().putInt("preWatchId=" + preWatchId, id).apply();
    }

    public static int getPreWatchId(int preWatchId) {
        // Returns 0 for any argument whose key has not been written.
        return getSp().getInt("preWatchId=" + preWatchId, 0);
    }

    public static void putAdUrl(String url) {
        getSpConfig().putString("adUrl", url).apply();
    }

    public static String getAdUrl() {
        // The ad and start values below all default to empty strings when unset.
        return getSp().getString("adUrl", "");
    }

    public static void putAdTargetUrl(String url) {
        getSpConfig().putString("adTargetUrl", url).apply();
    }

    public static String getAdTargetUrl() {
        return getSp().getString("adTargetUrl", "");
    }

    public static void putAdTarget(String url) {
        getSpConfig().putString("adTarget", url).apply();
    }

    public static String getAdTarget() {
        return getSp().getString("adTarget", "");
    }

    public static void putAdFilePath(String filePath) {
        getSpConfig().putString("adFilePath", filePath).apply();
    }

    public static String getAdFilePath() {
        return getSp().getString("adFilePath", "");
    }

    public static void putStartUrl(String url) {
        getSpConfig().putString("startUrl", url).apply();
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


    public static void putIsPreviewMock(boolean isPreviewMock) {
        getSpConfig().putBoolean("isPreviewMock", isPreviewMock).apply();
    }

    public static boolean getIsPreviewMock() {
        return getSp().getBoolean("isPreviewMock", false);
    }

    public static void putPracticeMode(int practiceMode) {
        getSpConfig().putInt("practiceMode", practiceMode).apply();
    }

    public static int getPracticeMode() {
        // Defaults to 0 when no mode has been stored.
        return getSp().getInt("practiceMode", 0);
    }

    public static void putPracticeCount(int practiceCount) {
        getSpConfig().putInt("practiceCount", practiceCount).apply();
    }

    public static int getPracticeCount() {
        // Defaults to 10 when no count has been stored.
        return getSp().getInt("practiceCount", 10);
    }

    public static void putPracticeTime(int practiceTime) {
        getSpConfig().putInt("practiceTime", practiceTime).apply();
    }

    public static int getPracticeTime() {
        return getSp().getInt("practiceTime", 0);
    }

    public static void putViewParserIconPosition(int x, int y) {
        // Packs both coordinates into one string joined by a dash, e.g. (120, 340) is stored as
        // 120-340.
        getSpConfig().putString("viewParserIconPosition", x + "-" + y).apply();
    }


    public static int[] getViewParserIconPosition() {
        // A missing key yields an empty string, and the method then returns {0, 0}.
        String position = getSp().getString("viewParserIconPosition", "");
        // Starts as {0, 0} and keeps those values unless a two-part string is found.
        int[] pos = new int[2];
        if (!TextUtils.isEmpty(position)) {
            // Splits on every dash, so a negative coordinate adds a part: (-5, 3) is stored as
            // -5-3, splits into three parts, fails the length check and returns {0, 0}.
            String[] posArr = position.split("-");
            if (posArr.length == 2) {
                // With exactly two parts, both come from ints written by putViewParserIconPosition
                // or from 0-0, so each part parses as a decimal int and is unboxed into the array.
                pos[0] = Integer.valueOf(posArr[0]);
                pos[1] = Integer.valueOf(posArr[1]);
            }
        }
        return pos;
    }


    public static void putPracticePlanPracticeCount(int practicePlanPracticeCount) {
        getSpConfig().putInt("practicePlanPracticeCount", practicePlanPracticeCount).apply();
    }

    public static int getPracticePlanPracticeCount() {
        // Also defaults to 10, like getPracticeCount.
        return getSp().getInt("practicePlanPracticeCount", 10);
    }

    public static void putPracticePlanNewTip(boolean showTip) {
        getSpConfig().putBoolean("practicePlanNewTip", showTip).apply();
    }

    public static boolean getPracticePlanNewTip() {
        // Defaults to true, and so does getPracticePlanJoinListTip.
        return getSp().getBoolean("practicePlanNewTip", true);
    }


    public static void putPracticePlanJoinListTip(boolean showTip) {
        getSpConfig().putBoolean("practicePlanJoinListTip", showTip).apply();
    }

    public static boolean getPracticePlanJoinListTip() {
        return getSp().getBoolean("practicePlanJoinListTip", true);
    }

    public static void putPracticePlanStage3RemainTime(long remainTime) {
        getSpConfig().putLong("practicePlanStage3RemainTime", remainTime).apply();
    }

    public static long getPracticePlanStage3RemainTime() {
        // A long key with default 0; putPracticePlanStage3RemainTime must write it as a long for
        // this read to match.
        return getSp().getLong("practicePlanStage3RemainTime", 0);
    }

    public static void putShouldShowPracticeSettingTip(boolean shouldShowPracticeSettingTip) {
        getSpConfig().putBoolean("shouldShowPracticeSettingTip", shouldShowPracticeSettingTip).apply();
    }

    public static boolean getShouldShowPracticeSettingTip() {
        return getSp().getBoolean("shouldShowPracticeSettingTip", true);
    }

    public static void putClassTestSubject(int classTestSubject) {
        getSpConfig().putInt("classTestSubject", classTestSubject).apply();
    }

    public static void putShowTestQuestionTip(boolean show) {
        getSpConfig().putBoolean("showTestQuestionTip", show).apply();
    }

    public static boolean getShowTestQuestionTip() {
        // Defaults to true until putShowTestQuestionTip(false) is stored.
        return getSp().getBoolean("showTestQuestionTip", true);
    }

    public static int getClassTestSubject() {
        // -1 marks unset: when nothing, or -1 itself, is stored, the default class test subject is
        // used, which in turn falls back to Subject.PAPER_XC's value. With neither key written,
        // the result is Subject.PAPER_XC.getValue().
        int subject = getSp().getInt("classTestSubject", -1);
        if (subject == -1) {
            subject = getDefaultClassTestSubject();
        }
        return subject;
    }


    public static void putDefaultClassTestSubject(int defaultClassTestSubject) {
        getSpConfig().putInt("defaultClassTestSubject", defaultClassTestSubject).apply();
    }

    public static int getDefaultClassTestSubject() {
        // Same fallback value as getSubjectType when no default subject has been stored.
        return getSp().getInt("defaultClassTestSubject", Subject.PAPER_XC.getValue());
    }

    public static boolean getShouldShowOMOViewTip() {
        // Defaults to true until putShouldShowOMOViewTip(false) is stored.
        return getSp().getBoolean("shouldShowOMOViewTip", true);
    }

    public static void putShouldShowOMOViewTip(boolean value) {
        getSpConfig().putBoolean("shouldShowOMOViewTip", value).apply();
    }

    public static void putSmartTestId(int id) {
        getSpConfig().putInt("smartTestId", id).apply();
    }

    public static int getSmartTestId() {
        return getSp().getInt("smartTestId", 0);
    }

    public static void putDiscussImageFuzzy(int discussImgFuzzy) {
        getSpConfig().putInt("discussImageFuzzy", discussImgFuzzy).apply();
    }

    public static int getDiscussImageFuzzy() {
        // Defaults to 0 when unset.
        return getSp().getInt("discussImageFuzzy", 0);
    }

    public static void putIntelligentToManual(boolean intelligentToManual) {
        getSpConfig().putBoolean("intelligentToManual", intelligentToManual).apply();
    }

    public static boolean getIntelligentToManual() {
        return getSp().getBoolean("intelligentToManual", false);
    }

    public static void putIntellectUserAnswerRecord(int userAnswerRecord) {
        getSpConfig().putInt("intellectUserAnswerRecord", userAnswerRecord).apply();
    }

    public static int getIntellectUserAnswerRecord() {
        // Defaults to -1, not 0, when no record has been stored.
        return getSp().getInt("intellectUserAnswerRecord", -1);
    }

    public static void putFkExamV2UserAnswerRecord(int userAnswerRecord) {
        getSpConfig().putInt("fkExamV2UserAnswerRecord", userAnswerRecord).apply();
    }

    public static int getFkExamV2UserAnswerRecord() {
        // Also -1 when unset, like getIntellectUserAnswerRecord.
        return getSp().getInt("fkExamV2UserAnswerRecord", -1);
    }


    public static void putFkClockCourseId(String clockCourseId) {
        getSpConfig().putString("fkClockCourseId", clockCourseId).apply();
    }

    public static void putFkClockTaskListId(String clockTaskListId) {
        getSpConfig().putString("fkClockTaskListId", clockTaskListId).apply();
    }

    public static void putFkClockSubtaskListId(String clockSubtaskListId) {
        getSpConfig().putString("fkClockSubtaskListId", clockSubtaskListId).apply();
    }

    public static void putClockTaskContent(String clockTaskContent) {
        // Stored under the key taskType, which getClockTaskContent reads back.
        getSpConfig().putString("taskType", clockTaskContent).apply();
    }

    public static String getFkClockCourseId() {
        // These three clock getters return empty strings when unset.
        return getSp().getString("fkClockCourseId", "");
    }

    public static String getFkClockTaskListId() {
        return getSp().getString("fkClockTaskListId", "");
    }


    public static String getFkClockSubtaskListId() {
        return getSp().getString("fkClockSubtaskListId", "");
    }

    public static String getClockTaskContent() {
        return getSp().getString("taskType", "");
    }

    public static void putLiveTeacherName(String teacherName) {
        getSpConfig().putString("liveTeacherName", teacherName).apply();
    }

    public static String getLiveTeacherName() {
        return getSp().getString("liveTeacherName", "");
    }

    public static void putHomeworkCorrectCount(int biaozhi, int count) {
        // One key per biaozhi argument, e.g. 3 gives homeworkCorrectCount=3;
        // getHomeworkCorrectCount reads it with default 0.
        getSpConfig().putInt("homeworkCorrectCount=" + biaozhi, count).apply();
    }

    public static int getHomeworkCorrectCount(int biaozhi) {
        return getSp().getInt("homeworkCorrectCount=" + biaozhi, 0);
    }

    public static int getPreWatchChildChapterId(int preWatchChildChapterId) {
        // The reader for putPreWatchChildChapterId; same key format, default 0.
        return getSp().getInt("preWatchChildChapterId=" + preWatchChildChapterId, 0);
    }

    public static void clearViewParserIconPosition() {
        // Stores 0-0 instead of removing the key; getViewParserIconPosition parses it to {0, 0},
        // the same result as an unset key.
        getSpConfig().putString("viewParserIconPosition", "0-0").apply();
    }


    public static void putIsTeacherCorrect(boolean isTeacherCorrect) {
        getSpConfig().putBoolean("isTeacherCorrect", isTeacherCorrect).apply();
    }

    public static Boolean getIsTeacherCorrect() {
        // Boxed from a primitive read, so never null; the same holds for the two Boolean getters
        // below.
        return getSp().getBoolean("isTeacherCorrect", false);
    }

    public static void putIsHomeworkCorrect(boolean isHomeworkCorrect) {
        getSpConfig().putBoolean("isHomeworkCorrect", isHomeworkCorrect).apply();
    }

        public static void putIsZuoWenCorrect(boolean isZuoWenCorrect) {
        getSpConfig().putBoolean("isZuoWenCorrect", isZuoWenCorrect).apply();
    }

    public static Boolean getIsZuoWenCorrect() {
        return getSp().getBoolean("isZuoWenCorrect", false);
    }

    public static Boolean getIsHomeworkCorrect() {
        return getSp().getBoolean("isHomeworkCorrect", false);
    }


    public static void putIsTeacher(int isTeacher) {
        getSpConfig().putInt("isTeacher", isTeacher).apply();
    }

    public static int getIsTeacher() {
        // An int flag with default 0, read back as stored.
        return getSp().getInt("isTeacher", 0);
    }

    public static void putLDTime(int time) {
        // Stored under the key luckydrawresiduetime, which getLDTime reads.
        getSpConfig().putInt("luckydrawresiduetime", time).apply();
    }

    public static int getLDTime() {
        return getSp().getInt("luckydrawresiduetime", 0);
    }

    public static void putLDJoin(int luckyId, boolean isJoin) {
        // Key is luckyid followed directly by the id, e.g. 7 gives luckyid7, so each id has its
        // own flag.
        getSpConfig().putBoolean("luckyid" + luckyId, isJoin).apply();
    }

    public static boolean getLDJoin(int luckyId) {
        // False for any id whose key was never written.
        return getSp().getBoolean("luckyid" + luckyId, false);
    }

    public static void putTaskIsComplete(boolean isComplete) {
        getSpConfig().putBoolean("taskIsComplete", isComplete).apply();
    }

    public static boolean getTaskIsComplete() {
        return getSp().getBoolean("taskIsComplete", false);
    }

    public static boolean getIsFirstTakePhoto() {
        // This and the first-use getters below default to true until their setters store false.
        return getSp().getBoolean("firstTakePhoto", true);
    }

    public static void putIsFirstTakePhoto(boolean isFirstTakePhoto) {
        getSpConfig().putBoolean("firstTakePhoto", isFirstTakePhoto).apply();
    }


    public static boolean getIsFirstMico() {
        return getSp().getBoolean("firstMico", true);
    }

    public static void putIsFirstMico(boolean isFirstMico) {
        getSpConfig().putBoolean("firstMico", isFirstMico).apply();
    }

    public static boolean getIsFirstIntertype() {
        return getSp().getBoolean("firstInter", true);
    }

    public static void putIsFirstIntertype(boolean isFirstinter) {
        getSpConfig().putBoolean("firstInter", isFirstinter).apply();
    }

    public static boolean getIsFirstTaskImg() {
        return getSp().getBoolean("firstTaskImg", true);
    }

    public static void putIsFirstTaskImg(boolean isFirstTaskImg) {
        getSpConfig().putBoolean("firstTaskImg", isFirstTaskImg).apply();
    }

    public static boolean getIsFirstInterCorrest() {
        return getSp().getBoolean("firstInterCorrest", true);
    }

    public static void putIsFirstInterCorrect(boolean isFirstInterCorrest) {
        // Writes the key firstInterCorrest, the same spelling getIsFirstInterCorrest reads, so the
        // pair matches even though the method names differ.
        getSpConfig().putBoolean("firstInterCorrest", isFirstInterCorrest).apply();
    }

    public static boolean getIsFirstCameraExternal() {
        return getSp().getBoolean("firstCameraExternal", true);
    }

    public static void putIsFirstCameraExternal(boolean isFirstCameraExternal) {
        getSpConfig().putBoolean("firstCameraExternal", isFirstCameraExternal).apply();
    }

    public static boolean getIsFirstAlertWindow() {
        // Key starts with an upper-case I; SharedPreferences keys are case-sensitive, so the
        // setter below must use the same spelling.
        return getSp().getBoolean("IsFirstAlertWindow", true);
    }

    public static void putIsFirstAlertWindow(boolean IsFirstAlertWindow) {
        getSpConfig().putBoolean("IsFirstAlertWindow", IsFirstAlertWindow).apply();
    }


    public static void putIsPlan(boolean isPlan) {
        getSpConfig().putBoolean("isPlan", isPlan).apply();
    }

    public static boolean getIsPlan() {
        // False until putIsPlan(true) is stored; getIsPlanCom behaves the same.
        return getSp().getBoolean("isPlan", false);
    }

    public static void putIsPlanCom(boolean isPlanCom) {
        getSpConfig().putBoolean("isPlanCom", isPlanCom).apply();
    }

    public static boolean getIsPlanCom() {
        return getSp().getBoolean("isPlanCom", false);
    }

    public static void putFkPackage(String fkPackage) {
        getSpConfig().putString("fkPackage", fkPackage).apply();
    }

    public static String getFkPackage() {
        return getSp().getString("fkPackage", "");
    }


    public static void putFkSvcType(String fkSvcType) {
        // Stored under the key SvcType, which getFkSvcType reads.
        getSpConfig().putString("SvcType", fkSvcType).apply();
    }

    public static String getFkSvcType() {
        return getSp().getString("SvcType", "");
    }

    public static void putFkService(String fkService) {
        getSpConfig().putString("fkService", fkService).apply();
    }

    public static String getFkService() {
        return getSp().getString("fkService", "");
    }


    public static void putFkSubTask(String fkSubTask) {
        getSpConfig().putString("fkSubTask", fkSubTask).apply();
    }

    public static String getFkSubTask() {
        // Defaults to the string -1 rather than an empty string.
        return getSp().getString("fkSubTask", "-1");
    }


    public static void putIsLivePlan(boolean isLivePlan) {
        getSpConfig().putBoolean("isLivePlan", isLivePlan).apply();
    }

    public static boolean getIsLivePlan() {
        return getSp().getBoolean("isLivePlan", false);
    }


    public static void putPlanStudyRecordId(String PlanStudyRecordId) {
        getSpConfig().putString("planStudyRecordId", PlanStudyRecordId).apply();
    }

    public static String getPlanStudyRecordId() {
        // Empty string when no record id has been stored.
        return getSp().getString("planStudyRecordId", "");
    }

    public static void putToken(String fkToken) {
        // Stored under the key passtoken.
        getSpConfig().putString("passtoken", fkToken).apply();
    }

    public static String getToken() {
        // Returns the string 0, not an empty string, when no token has been stored.
        return getSp().getString("passtoken", "0");
    }

    public static void putFagr(String FirstAgreement, boolean isFagr) {
        // Key is firstAgreement followed by the argument; a null argument is concatenated as the
        // text null by Java string rules, so it gets its own key.
        getSpConfig().putBoolean("firstAgreement" + FirstAgreement, isFagr).apply();
    }

    public static boolean getFagr(String FirstAgreement) {
        // False for any argument whose key was never written.
        return getSp().getBoolean("firstAgreement" + FirstAgreement, false);
    }

    public static void putHeaderToken(String fhToken) {
        getSpConfig().putString("headertoken", fhToken).apply();
    }

    public static String getHeaderToken() {
        // Stored under headertoken, separate from passtoken; defaults to an empty string.
        return getSp().getString("headertoken", "");
    }


    public static void putIsClickXy(boolean isClick) {
        getSpConfig().putBoolean("isclickxy", isClick).apply();
    }

    public static boolean getIsClickXy() {
        // False until putIsClickXy(true) is stored.
        return getSp().getBoolean("isclickxy", false);
    }


    public static void putStartAdTarget(String startAdTarget) {
        getSpConfig().putString("startAdTarget", startAdTarget).apply();
    }

    public static String getStartAdTarget() {
        return getSp().getString("startAdTarget", "");
    }

    public static boolean getIsAgree() {
        // False until putIsAgree(true) is stored.
        return getSp().getBoolean("isAgree", false);
    }

    public static void putIsAgree(boolean isAgree) {
        getSpConfig().putBoolean("isAgree", isAgree).apply();
    }

    public static void putCourseId(String courseId) {
        getSpConfig().putString("courseId", courseId).apply();
    }

    public static String getCourseId() {
        return getSp().getString("courseId", "");
    }


    public static boolean getIsClassOrderFirstApply() {
        // Defaults to true, as does getIsCourseDetailsFirstApply.
        return getSp().getBoolean("firstClassOrderApply", true);
    }

    public static void putIsClassOrderFirstApply(boolean isFirstApply) {
        getSpConfig().putBoolean("firstClassOrderApply", isFirstApply).apply();
    }


    public static boolean getIsCourseDetailsFirstApply() {
        return getSp().getBoolean("courseDetailsFirstApply", true);
    }

    public static void putIsCourseDetailsFirstApply(boolean isFirstApply) {
        getSpConfig().putBoolean("courseDetailsFirstApply", isFirstApply).apply();
    }

    public static boolean getIsIDFirst() {
        return getSp().getBoolean("isIDFirst", true);
    }

    public static void putIsIDFirst(boolean isIDFirst) {
        getSpConfig().putBoolean("isIDFirst", isIDFirst).apply();
    }

    public static boolean getIsFirstSao() {
        return getSp().getBoolean("isFirstSao", true);
    }

    public static void putIsFirstSao(boolean isFirstSao) {
        getSpConfig().putBoolean("isFirstSao", isFirstSao).apply();
    }


    //第一次相机权限
    public static void putIsFirstCameraPermission(boolean isFirstCameraPermission) {
        getSpConfig().putBoolean("isFirstCameraPermission", isFirstCameraPermission).apply();
    }

    public static boolean getIsFirstCameraPermission() {
        // The three permission getters default to true until their setters store false.
        return getSp().getBoolean("isFirstCameraPermission", true);
    }

    public static void putIsFirstCameraPhotoPermission(boolean isFirstCameraPhotoPermission) {
        getSpConfig().putBoolean("isFirstCameraPhotoPermission", isFirstCameraPhotoPermission).apply();
    }

    public static boolean getIsFirstCameraPhotoPermission() {
        return getSp().getBoolean("isFirstCameraPhotoPermission", true);
    }

    public static void putIsFirstStoragePermission(boolean isFirstStoragePermission) {
        getSpConfig().putBoolean("isFirstStoragePermission", isFirstStoragePermission).apply();
    }

    public static boolean getIsFirstStoragePermission() {
        return getSp().getBoolean("isFirstStoragePermission", true);
    }

    public static void putIsFirstHeadPhoto(boolean isFirst) {
        getSpConfig().putBoolean("isFirstHeadPhoto", isFirst).apply();
    }


    public static boolean getIsStudyPlan() {
        return getSp().getBoolean("IsStudyPlan", false);
    }

    public static void putIsStudyPlan(boolean IsStudyPlan) {
        getSpConfig().putBoolean("IsStudyPlan", IsStudyPlan).apply();
    }


    public static void putCheckedData(String checkedData) {
        // Stored under the key checkedDate, which getCheckedData reads.
        getSpConfig().putString("checkedDate", checkedData).apply();
    }

    public static String getCheckedData() {
        return getSp().getString("checkedDate", "");
    }


    public static void putFromTiKu(String fromTiKu) {
        getSpConfig().putString("fromTiKu", fromTiKu).apply();
    }

    public static String getFromTiKu() {
        return getSp().getString("fromTiKu", "");
    }


    public static void putPlanSearchName(String planSearchName) {
        getSpConfig().putString("planSearchName", planSearchName).apply();
    }

    public static String getPlanSearchName() {
        return getSp().getString("planSearchName", "");
    }


    public static void putAiZhuJiao(boolean aizhujiao) {
        getSpConfig().putBoolean("aiZhuJiao", aizhujiao).apply();

    }

    public static boolean getAiZhuJiao() {
        // Defaults to true, unlike most boolean flags here.
        return getSp().getBoolean("aiZhuJiao", true);
    }

    public static void putAiStage(int stage) {
        // Stored under the key stageChoose; getAiStage reads it with default 0.
        getSpConfig().putInt("stageChoose", stage).apply();

    }

    public static int getAiStage() {
        return getSp().getInt("stageChoose", 0);
    }


    public static void putIsFirstShowGif(boolean isFirstShowGif) {
        getSpConfig().putBoolean("firstShowGif", isFirstShowGif).apply();
    }

    public static boolean getIsFirstShowGif() {
        return getSp().getBoolean("firstShowGif", true);
    }


    public static void putIsFirstMockShowGif(boolean isFirstMockShowGif) {
        getSpConfig().putBoolean("mockShowGif", isFirstMockShowGif).apply();
    }

    public static boolean getIsFirstIsMockShowGif() {
        // Reads the key mockShowGif written by putIsFirstMockShowGif; defaults to true.
        return getSp().getBoolean("mockShowGif", true);
    }

    public static void putIsFirstSpeak(boolean isFirstSpeak) {
        getSpConfig().putBoolean("firstSpeak", isFirstSpeak).apply();
    }

    public static boolean getIsFirstSpeak() {
        // Defaults to false, unlike the other first-use flags.
        return getSp().getBoolean("firstSpeak", false);
    }


    public static void putUserSign(String usersign) {
        getSpConfig().putString("userSign", usersign).apply();
    }

    public static String getUserSign() {
        return getSp().getString("userSign", "");
    }


    public static void putEvaluateAppTime(String key, long mEvaluateAppTime) {
        // Writes under the caller's key; getEvaluateAppTime reads only the key mEvaluateAppTime,
        // so it sees a value only when that exact key is passed here.
        getSpConfig().putLong(key, mEvaluateAppTime).apply();
    }

    public static long getEvaluateAppTime() {
        // 0 when nothing has been stored under mEvaluateAppTime.
        return getSp().getLong("mEvaluateAppTime", 0);
    }


    public static void putAiSecondIsDoAi(boolean isDoAi) {
        getSpConfig().putBoolean("aiSecondIsDoAi", isDoAi).apply();
    }

    public static boolean getAiSecondIsDoAi() {
        // False until putAiSecondIsDoAi(true) is stored.
        return getSp().getBoolean("aiSecondIsDoAi", false);

    }


    public static void saveAiFirstTest(String answer) {
        // Stored under aiFirstTestAnswer; getAiFirstTest returns an empty string when unset.
        getSpConfig().putString("aiFirstTestAnswer", answer).apply();
    }

    public static String getAiFirstTest() {
        return getSp().getString("aiFirstTestAnswer", "");

    }

    /**
     * Reads the version name from the package manager for the given context's package rather than
     * from the config file; mAppContext is not used here.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            // Flags 0 requests only the basic package info, which already includes versionName.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the error is logged with an empty tag, and the method
            // returns the empty string it started with.
            Log.e("", e.getMessage());
        }
        return versionName;
    }


}
