/*
 * Stores and reads user and app settings in one private SharedPreferences file named "config",
 * through the application context. Each setting is a static setter and getter pair around a single
 * key. Getters look the file up again on every call and return a fixed default when the key is
 * missing, so callers see defaults until a setter has run. Setters open a new editor each time and
 * commit with apply(), so each write stands alone. A few values are joined strings ("type&url",
 * "start-end") or per-item keys built by appending an id to a prefix.
 */
package com.cylavia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylavia.application.AcademyApplication;
import com.pritanex.constant.Subject;

/**
 * 用户数据缓存
 */
public class SpUtils {

    /**
     * Read once when the class is initialised and never reassigned in this class, so the
     * application instance must exist before any method here is first used; if this is null then,
     * every later call throws NullPointerException.
     */
    private static Context mAppContext = AcademyApplication.Companion.getSInstance();

    /**
     * Private so the class is used only through its static methods.
     */
    private SpUtils() {

    }

    /**
     * Returns a new Editor on every call, so separate setter calls are never batched together;
     * each one commits on its own.
     */
    private static SharedPreferences.Editor getSpConfig() {
        return getSp().edit();
    }

    /**
     * Looked up by name on every call rather than cached in a field.
     */
    private static SharedPreferences getSp() {
        return mAppContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void putShowNetLog(boolean showLog) {
        getSpConfig().putBoolean("showNetLog", showLog).apply();
    }

    public static boolean getShowNetLog() {
        return getSp().getBoolean("showNetLog", false);
    }


    public static void putIsFirst(boolean isFirst) {
        getSpConfig().putBoolean("isFirst", isFirst).apply();
    }

    public static boolean getIsFirst() {
        // Defaults to true, so a fresh install reads as a first launch until putIsFirst(false) is
        // stored.
        return getSp().getBoolean("isFirst", true);
    }

    public static void putUserPhone(String phone) {
        getSpConfig().putString("phone", phone).apply();
    }

    public static String getUserPhone() {
        return getSp().getString("phone", "");
    }

    public static void putUserId(int userId) {
        getSpConfig().putInt("userId", userId).apply();
        // The id is also handed to the core storage helper after the local write, so both stores
        // hold the same value.
        com.cylavia.core.utils.storage.SpUtils.saveUserId(userId);
    }

    public static int getUserId() {
        // Returns 0 when no id has been stored.
        return getSp().getInt("userId", 0);
    }

    /**
     * Keys do not follow the parameter names: studentId goes to "interestId", gradeId to
     * "parentId", gradeName to "parentName", areaId to "childId" and areaName to "childName". Each
     * of the five values is committed with its own apply().
     */
    public static void putUserInterest(int studentId, int gradeId, String gradeName, int areaId, String areaName) {
        getSpConfig().putInt("interestId", studentId).apply();
        getSpConfig().putInt("parentId", gradeId).apply();
        getSpConfig().putString("parentName", gradeName).apply();

        getSpConfig().putInt("childId", areaId).apply();
        getSpConfig().putString("childName", areaName).apply();
    }

    /**
     * Returns three ids in a fixed order: index 0 interestId, 1 parentId, 2 childId. Before
     * anything is stored the result is {0, 0, 0}.
     */
    public static int[] getUserInterest() {
        int[] userinfo = new int[3];
        userinfo[0] = getSp().getInt("interestId", 0);
        userinfo[1] = getSp().getInt("parentId", 0);
        userinfo[2] = getSp().getInt("childId", 0);
        return userinfo;
    }

    /**
     * Index 0 is the parent name and index 1 the child name, each "" when unset.
     */
    public static String[] getUserInterestArea() {
        String[] userinfo = new String[2];
        userinfo[0] = getSp().getString("parentName", "");
        userinfo[1] = getSp().getString("childName", "");
        return userinfo;
    }

    /**
     * Writes the same values the getters use as defaults instead of removing the keys, so
     * afterwards getUserInterest() gives {0, 0, 0} and getUserInterestArea() gives {"", ""}.
     */
    public static void clearUserInterest() {
        getSpConfig().putInt("interestId", 0).apply();
        getSpConfig().putInt("parentId", 0).apply();
        getSpConfig().putInt("childId", 0).apply();

        getSpConfig().putString("parentName", "").apply();
        getSpConfig().putString("childName", "").apply();
    }

    /**
     * Type and url are joined with "&": type "1" and url "a/b" are stored as "1&a/b".
     * getH5JumpInfo returns that joined string, so readers have to split it themselves.
     */
    public static void putH5JumpInfo(String type, String url) {
        getSpConfig().putString("jumpInfo", type + "&" + url).apply();
    }

    /**
     * Same "type&url" format as putH5JumpInfo but under its own key, so a push jump and an H5 jump
     * do not overwrite each other.
     */
    public static void putPushJumpInfo(String type, String url) {
        getSpConfig().putString("pushjumpInfo", type + "&" + url).apply();
    }

    public static String getPushJumpInfo() {
        return getSp().getString("pushjumpInfo", "");
    }

    /**
     * Clears by storing "", which getPushJumpInfo cannot tell apart from a value that was never
     * set.
     */
    public static void clearPushJumpInfo() {
        getSpConfig().putString("pushjumpInfo", "").apply();
    }

    public static String getH5JumpInfo() {
        return getSp().getString("jumpInfo", "");
    }

    /**
     * Clears by storing "", the same value getH5JumpInfo returns when nothing was ever stored.
     */
    public static void clearH5JumpInfo() {
        getSpConfig().putString("jumpInfo", "").apply();
    }

    public static void putNickName(String nickName) {
        getSpConfig().putString("nickName", nickName).apply();
    }

    public static String getNickName() {
        // The default is the non-empty text "游客", so callers always get a displayable name, even
        // when none was stored.
        return getSp().getString("nickName", "游客");
    }


    public static void putUserHead(String head) {
        getSpConfig().putString("userHead", head).apply();
    }

    public static String getUserHead() {
        return getSp().getString("userHead", "");
    }

    public static void putIsWifiDownloadOnly(boolean isWifiDownloadOnly) {
        // Stored under the short key "wifi"; getIsWifiDownloadOnly returns false until this has
        // been called.
        getSpConfig().putBoolean("wifi", isWifiDownloadOnly).apply();
    }

    public static boolean getIsWifiDownloadOnly() {
        return getSp().getBoolean("wifi", false);
    }

    public static void putNetState(int state) {
        getSpConfig().putInt("netState", state).apply();
    }

    public static int getNetState() {
        return getSp().getInt("netState", 0);
    }


    public static void putSubjectType(int type) {
        getSpConfig().putInt("testType", type).apply();
    }

    public static int getSubjectType() {
        // Unset subject type reads as PAPER_XC_OLD (203).
        return getSp().getInt("testType", Subject.PAPER_XC_OLD.getValue());
    }

    public static void putIMEICode(String imeiCode) {
        getSpConfig().putString("imei", imeiCode).apply();
    }

    public static String getIMEICode() {
        return getSp().getString("imei", "");
    }

    public static void putScreenWidth(int screenWidth) {
        getSpConfig().putInt("screenWidth", screenWidth).apply();
    }

    /**
     * Screen width, screen height and status bar height are all 0 until stored, so a 0 result
     * means no measurement has been saved.
     */
    public static int getScreenWidth() {
        return getSp().getInt("screenWidth", 0);
    }

    public static void putScreenHeight(int screenHeight) {
        getSpConfig().putInt("screenHeight", screenHeight).apply();
    }

    public static int getScreenHeight() {
        return getSp().getInt("screenHeight", 0);
    }

    public static void putStatusBarHeight(int statusBarHeight) {
        getSpConfig().putInt("statusBarHeight", statusBarHeight).apply();
    }

    public static int getStatusBarHeight() {
        return getSp().getInt("statusBarHeight", 0);
    }

    public static void putCurrentAddressId(int addressId) {
        getSpConfig().putInt("addressId", addressId).apply();
    }

    public static int getCurrentAddressId() {
        return getSp().getInt("addressId", 0);
    }


    public static void putCurrentVoucherCode(String voucherCode) {
        getSpConfig().putString("voucherCode", voucherCode).apply();
    }

    public static String getCurrentVoucherCode() {
        return getSp().getString("voucherCode", "");
    }

    public static void putIsInputVoucherCode(boolean inputVoucherCode) {
        getSpConfig().putBoolean("inputVoucherCode", inputVoucherCode).apply();
    }

    public static boolean getIsInputVoucherCode() {
        return getSp().getBoolean("inputVoucherCode", false);
    }

    public static void putSearchKeyWord(String keyWord) {
        getSpConfig().putString("keyWord", keyWord).apply();
    }

    public static String getSearchKeyWord() {
        return getSp().getString("keyWord", "");
    }

    public static void putRefreshRecommend(boolean refresh) {
        getSpConfig().putBoolean("refreshRecommend", refresh).apply();
    }

    public static boolean getRefreshRecommend() {
        // Defaults to true, so the first read asks for a refresh until false is stored.
        return getSp().getBoolean("refreshRecommend", true);
    }

    public static void putReadMsgCount(int count) {
        // The read and total message counts are kept under separate keys and this class does not
        // check that one stays within the other.
        getSpConfig().putInt("readCount", count).apply();
    }

    public static int getReadMsgCount() {
        return getSp().getInt("readCount", 0);
    }

    public static void putTotalMsgCount(int count) {
        getSpConfig().putInt("totalCount", count).apply();
    }

    public static int getTotalMsgCount() {
        return getSp().getInt("totalCount", 0);
    }

    public static void putShowNewHomeworkCorrect(boolean show) {
        getSpConfig().putBoolean("showNewHomeworkCorrect", show).apply();
    }

    public static boolean getShowNewHomeworkCorrect() {
        return getSp().getBoolean("showNewHomeworkCorrect", false);
    }



    public static void putIsFirstEnterStudy(boolean isFirstEnterStudy) {
        getSpConfig().putBoolean("isFirstEnterStudy", isFirstEnterStudy).apply();
    }

    public static boolean getIsFirstEnterStudy() {
        return getSp().getBoolean("isFirstEnterStudy", true);
    }

    /**
     * Each "shouldShow...Tip" getter defaults to true, so its tip counts as due until the matching
     * setter stores false.
     */
    public static boolean shouldShowDownloadTip() {
        return getSp().getBoolean("shouldShowDownloadTip", true);
    }

    public static void setShouldShowDownloadTip(boolean shouldShow) {
        getSpConfig().putBoolean("shouldShowDownloadTip", shouldShow).apply();
    }

    public static boolean shouldShowPaperScanTip() {
        return getSp().getBoolean("shouldShowPaperScanTip", true);
    }

    public static void setShouldShowPaperScanTip(boolean shouldShow) {
        getSpConfig().putBoolean("shouldShowPaperScanTip", shouldShow).apply();
    }

    public static boolean shouldShowExamGestureTip() {
        return getSp().getBoolean("shouldShowExamGestureTip", true);
    }

    public static void setShouldShowExamGestureTip(boolean shouldShow) {
        getSpConfig().putBoolean("shouldShowExamGestureTip", shouldShow).apply();
    }

    public static boolean shouldShowVideoGestureTip() {
        return getSp().getBoolean("shouldShowVideoGestureTip", true);
    }

    public static void setShouldShowVideoGestureTip(boolean shouldShow) {
        getSpConfig().putBoolean("shouldShowVideoGestureTip", shouldShow).apply();
    }

    public static void setAdTipShowId(int id) {
        // Stored under the key "emuTipId"; getAdTipShowId returns 0 when nothing was stored.
        getSpConfig().putInt("emuTipId", id).apply();
    }

    public static int getAdTipShowId() {
        return getSp().getInt("emuTipId", 0);
    }

    public static boolean shouldShowFaceLoginTip() {
        return getSp().getBoolean("shouldShowFaceLoginTip", true);
    }

    public static void setShouldShowFaceLoginTip(boolean shouldShow) {
        getSpConfig().putBoolean("shouldShowFaceLoginTip", shouldShow).apply();
    }

    public static void putPreWatchId(int key, int preWatchId) {
        // One entry per key: key 12 is stored as "preWatchId=12". This class never removes these
        // entries, so one remains for every key ever written.
        getSpConfig().putInt("preWatchId=" + key, preWatchId).apply();
    }

    public static int getPreWatchId(int key) {
        return getSp().getInt("preWatchId=" + key, 0);
    }

    public static void putHomeworkCorrectCount(int key, int correctCount) {
        // Per-key entry in the same pattern: key 7 is stored as "homeworkCorrectCount=7", and
        // reads as 0 when unset.
        getSpConfig().putInt("homeworkCorrectCount=" + key, correctCount).apply();
    }

    public static int getHomeworkCorrectCount(int key) {
        return getSp().getInt("homeworkCorrectCount=" + key, 0);
    }

    public static void putPreWatchChildChapterId(int key, int chapterId) {
        // Per-key entry: key 3 is stored as "preWatchChildChapterId=3", and reads as 0 when unset.
        getSpConfig().putInt("preWatchChildChapterId=" + key, chapterId).apply();
    }

    public static int getPreWatchChildChapterId(int key) {
        return getSp().getInt("preWatchChildChapterId=" + key, 0);
    }

    public static void putStartAdUrl(String url) {
        getSpConfig().putString("startAdUrl", url).apply();
    }

    public static String getStartAdUrl() {
        return getSp().getString("startAdUrl", "");
    }

    public static void putStartAdDuration(long startTime, long endTime) {
        // A window is stored only when both times are positive: (100, 200) is stored as "100-200",
        // while (0, 200) or (100, -1) stores "". getStartAdDuration returns this raw string, so
        // callers split it at "-".
        if (startTime > 0 && endTime > 0) {
            getSpConfig().putString("startAdDuration", startTime + "-" + endTime).apply();
        } else {
            // Storing "" here matches the getter's default, so an invalid window reads the same as
            // one never set.
            getSpConfig().putString("startAdDuration", "").apply();
        }
    }

    public static String getStartAdDuration() {
        return getSp().getString("startAdDuration", "");
    }

    public static void putStartAdTargetUrl(String url) {
        getSpConfig().putString("startAdTargetUrl", url).apply();
    }

    public static String getStartAdTargetUrl() {
        return getSp().getString("startAdTargetUrl", "");
    }

    public static void putStartAdTargetType(String type) {
        getSpConfig().putString("startAdTargetType", type).apply();
    }

    public static String getStartAdTargetType() {
        return getSp().getString("startAdTargetType", "");
    }

    public static void putStartAdTarget(String target) {
        getSpConfig().putString("startAdTarget", target).apply();
    }

    public static String getStartAdTarget() {
        return getSp().getString("startAdTarget", "");
    }

    public static void putStartAdFilePath(String filePath) {
        getSpConfig().putString("startAdFilePath", filePath).apply();
    }

    public static String getStartAdFilePath() {
        return getSp().getString("startAdFilePath", "");
    }

    public static void putStartImageUrl(String url) {
        getSpConfig().putString("startImageUrl", url).apply();
    }

    public static String getStartImageUrl() {
        return getSp().getString("startImageUrl", "");
    }

    public static void putStartImageDuration(long startTime, long endTime) {
        // Same rule as putStartAdDuration, under its own key: both times must be positive,
        // otherwise "" is stored.
        if (startTime > 0 && endTime > 0) {
            getSpConfig().putString("startImageDuration", startTime + "-" + endTime).apply();
        } else {
            getSpConfig().putString("startImageDuration", "").apply();
        }
    }

    public static String getStartImageDuration() {
        return getSp().getString("startImageDuration", "");
    }

    public static void putStartImageFilePath(String filePath) {
        getSpConfig().putString("startImageFilePath", filePath).apply();
    }

    public static String getStartImageFilePath() {
        return getSp().getString("startImageFilePath", "");
    }

    public static void clearViewParserIconPosition() {
        // Resets the stored position to the two-part string "0-0" instead of removing the key.
        getSpConfig().putString("viewParserIconPosition", "0-0").apply();
    }

    public static void putIsTeacherCorrect(boolean isCorrected) {
        getSpConfig().putBoolean("isTeacherCorrect", isCorrected).apply();
    }

    public static Boolean getIsTeacherCorrect() {
        // getBoolean returns a primitive that is autoboxed here, so the result is never null.
        return getSp().getBoolean("isTeacherCorrect", false);
    }

    public static void putIsHomeworkCorrect(boolean isCorrected) {
        getSpConfig().putBoolean("isHomeworkCorrect", isCorrected).apply();
    }

    public static void putIsZuoWenCorrect(boolean isCorrected) {
        getSpConfig().putBoolean("isZuoWenCorrect", isCorrected).apply();
    }

    public static Boolean getIsZuoWenCorrect() {
        return getSp().getBoolean("isZuoWenCorrect", false);
    }

    public static Boolean getIsHomeworkCorrect() {
        return getSp().getBoolean("isHomeworkCorrect", false);
    }

    public static void putClassTestSubject(int subject) {
        getSpConfig().putInt("classTestSubject", subject).apply();
    }

    public static void putIsTeacher(int isTeacher) {
        // Kept as an int rather than a boolean; it reads as 0 when unset.
        getSpConfig().putInt("isTeacher", isTeacher).apply();
    }

    public static int getIsTeacher() {
        return getSp().getInt("isTeacher", 0);
    }

    public static int getClassTestSubject() {
        // -1 marks "no subject chosen". In that case the stored default subject is used, and that
        // falls back to PAPER_XC in turn. Storing -1 through putClassTestSubject also triggers
        // this fallback.
        int classTestSubject = getSp().getInt("classTestSubject", -1);
        if (classTestSubject == -1) {
            return getDefaultClassTestSubject();
        }
        return classTestSubject;
    }

    public static void putDefaultClassTestSubject(int subject) {
        getSpConfig().putInt("defaultClassTestSubject", subject).apply();
    }

    public static int getDefaultClassTestSubject() {
        return getSp().getInt("defaultClassTestSubject", Subject.PAPER_XC.getValue());
    }

    public static void putLDTime(int time) {
        // Stored under the key "luckydrawresiduetime"; it reads as 0 when unset.
        getSpConfig().putInt("luckydrawresiduetime", time).apply();
    }

    public static int getLDTime() {
        return getSp().getInt("luckydrawresiduetime", 0);
    }

    public static void putLDJoin(int testId, boolean join) {
        // The key is the prefix plus the id with no separator: testId 5 becomes "luckyid5". Each
        // test is tracked separately and is false until stored.
        getSpConfig().putBoolean("luckyid" + testId, join).apply();
    }

    public static boolean getLDJoin(int testId) {
        return getSp().getBoolean("luckyid" + testId, false);
    }

    public static void putToken(String token) {
        getSpConfig().putString("passtoken", token).apply();
    }

    public static String getToken() {
        // The default is the string "0" rather than empty, so an unset token reads as "0".
        return getSp().getString("passtoken", "0");
    }

    // 首次协议
    public static void putFagr(String agrType, boolean agree) {
        // One flag per agreement type: agrType "a" is stored as "firstAgreementa". getFagr reads
        // false until true has been stored for that type.
        getSpConfig().putBoolean("firstAgreement" + agrType, agree).apply();
    }

    public static boolean getFagr(String agrType) {
        return getSp().getBoolean("firstAgreement" + agrType, false);
    }

}
