/*
 * Persists app-wide settings and user state as key-value entries in one private SharedPreferences
 * file named "config", through static put/get pairs. Every accessor goes through getSp, which uses
 * the application context captured once in the static initializer; writers take a fresh Editor
 * from getSpConfig and call apply for each value. Getters supply a fixed default when a key is
 * absent, so reading before any write is allowed. Some keys are built from a prefix plus an id, so
 * each id gets its own entry. The screen and status-bar getters derive their values from stored
 * numbers plus the current configuration or a mutable static override.
 */
package com.cylavia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.pritanex.constant.Subject;
import com.cylavia.application.AcademyApplication;
import com.cylavia.core.utils.storage.SpUtils;

/**
 * Holds only static members. The private constructor means callers never create an instance.
 */
public class SpUtilsCopy {
    /**
     * Set once by the static initializer and used by getSp for every read and write, and by the
     * split-screen checks in the screen-size getters.
     */
    private static Context mAppContext;
    /**
     * This value is kept only in memory, not in the preferences file. getStatusBarHeight uses it
     * only when it is nonzero and smaller than the stored height, so 0 means no override.
     */
    public static int statusBarOverride = 0;


    private SpUtilsCopy() {
    }


    static {
        // Runs when the class is first used, so the application instance must already be available
        // at that point. If it is null, every later getSp call throws NullPointerException.
        mAppContext = AcademyApplication.Companion.getSInstance();

    }

    /**
     * Each call returns a new Editor. A method that calls this several times therefore commits
     * each value on its own, not as one batch.
     */
    private static SharedPreferences.Editor getSpConfig() {
        return getSp().edit();
    }

    private static SharedPreferences getSp() {
        // The platform returns the same SharedPreferences object for the same name, so calling
        // this on every access reuses one in-memory map.
        return mAppContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    //写入是否显示网络日志
    public static void putShowNetLog(boolean showNetLog) {
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        getSpConfig().putBoolean("showNetLog", showNetLog).apply();
    }

    //获取是否显示网络日志
    public static boolean getShowNetLog() {
        return getSp().getBoolean("showNetLog", false);
    }

    //写入是否是第一次启动
    public static void putIsFirst(boolean isFirst) {
        getSpConfig().putBoolean("isFirst", isFirst).apply();
    }

    //获取是否是第一次启动。
    public static boolean getIsFirst() {
        // Defaults to true, so a fresh install reads as a first launch until putIsFirst(false) is
        // called.
        return getSp().getBoolean("isFirst", true);
    }

    //写入是否显示home界面
    public static void putIsHome(boolean isHome) {
        getSpConfig().putBoolean("isHome", isHome).apply();
    }

    //获取是否显示home界面。
    public static boolean getIsHome() {
        return getSp().getBoolean("isHome", true);
    }

    //写入用户手机号
    public static void putUserPhone(String phone) {
        getSpConfig().putString("phone", phone).apply();
    }

    //获取用户手机号。
    public static String getUserPhone() {
        return getSp().getString("phone", "");
    }

    //写入用户Id
    public static void putUserId(int id) {
        getSpConfig().putInt("userId", id).apply();
        // The id is also passed to SpUtils.saveUserId, so two stores hold it. getUserId reads only
        // the "config" copy.
        SpUtils.saveUserId(id);
    }

    //获取用户Id。
    public static int getUserId() {
        return getSp().getInt("userId", 0);
    }

    //写入用户添加的兴趣
    public static void putUserInterest(int interestId, int childId, String childName, int subChildId, String subChildName) {
        // The parameter names and keys differ: childId is stored as "parentId" and subChildId as
        // "childId", and the same holds for the name pair. The five applies are separate, so a
        // reader in between can see a mix of old and new values.
        getSpConfig().putInt("interestId", interestId).apply();
        getSpConfig().putInt("parentId", childId).apply();
        getSpConfig().putString("parentName", childName).apply();
        getSpConfig().putInt("childId", subChildId).apply();
        getSpConfig().putString("childName", subChildName).apply();
    }

    //获取用户兴趣
    public static int[] getUserInterest() {
        // Order is [0] interestId, [1] the value saved from childId, [2] the value saved from
        // subChildId. Each entry is 0 when absent.
        int[] result = new int[3];
        result[0] = getSp().getInt("interestId", 0);
        result[1] = getSp().getInt("parentId", 0);
        result[2] = getSp().getInt("childId", 0);
        return result;
    }

    //获取用户兴趣区域
    public static String[] getUserInterestArea() {
        // Index 0 is the name saved from childName and index 1 the name saved from subChildName.
        // Both are "" when absent.
        String[] result = new String[2];
        result[0] = getSp().getString("parentName", "");
        result[1] = getSp().getString("childName", "");
        return result;
    }

    //清除用户兴趣
    public static void clearUserInterest() {
        // Writes the same values the getters use as defaults instead of removing keys, so cleared
        // and never-set look the same to callers.
        getSpConfig().putInt("interestId", 0).apply();
        getSpConfig().putInt("parentId", 0).apply();
        getSpConfig().putInt("childId", 0).apply();
        getSpConfig().putString("parentName", "").apply();
        getSpConfig().putString("childName", "").apply();
    }

    //写入用户昵称
    public static void putNickName(String nickName) {
        getSpConfig().putString("nickName", nickName).apply();
    }

    //获取用户昵称。
    public static String getNickName() {
        // Unlike the other string getters, the default here is a non-empty fixed nickname.
        return getSp().getString("nickName", "游客");
    }

    //写入用户头像
    public static void putUserHead(String head) {
        getSpConfig().putString("userHead", head).apply();
    }

    //获取用户头像。
    public static String getUserHead() {
        return getSp().getString("userHead", "");
    }

    //写入是否已申请过权限
    public static void putHaverequestPerm(Boolean haveRequestPerm) {
        // The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
        getSpConfig().putBoolean("haverequestPerm", haveRequestPerm).apply();
    }

    //获取是否已申请过权限。
    public static Boolean getHaverequestPerm() {
        return getSp().getBoolean("haverequestPerm", false);
    }

    //写入用户创建日期
    public static void putUserCreateDate(String createDate) {
        getSpConfig().putString("userCreateDate", createDate).apply();
    }

    //获取用户创建日期。
    public static String getUserCreateDate() {
        return getSp().getString("userCreateDate", "");
    }

    //写入是否wifi下下载
    public static void putIsWifiDownloadOnly(boolean isWifiDownloadOnly) {
        // Stored under the short key "wifi", which getIsWifiDownloadOnly reads back with a default
        // of false.
        getSpConfig().putBoolean("wifi", isWifiDownloadOnly).apply();
    }

    //写入是否可以推送消息
    public static void putCanPush(boolean canpush) {
        getSpConfig().putBoolean("canpush", canpush).apply();
    }

    //获取是否可以推送消息。
    public static boolean getCanPush() {
        return getSp().getBoolean("canpush", false);
    }

    //获取是否wifi下下载。
    public static boolean getIsWifiDownloadOnly() {
        return getSp().getBoolean("wifi", false);
    }

    //写入试卷类型
    public static void putSubjectType(int type) {
        getSpConfig().putInt("testType", type).apply();
    }

    //获取试卷类型。
    public static int getSubjectType() {
        return getSp().getInt("testType", 0);

    }

    /**
     * 写入IMEI
     */

    public static void putIMEICode(String imeiCode) {
        getSpConfig().putString("imei", imeiCode).apply();
    }

    //获取IMEI
    public static String getIMEICode() {
        return getSp().getString("imei", "");
    }

    //写入手机宽度
    public static void putScreenWidth(int screenWidth) {
        // Stored as given. The Auto getters later compare it with the stored height to choose an
        // orientation-based value.
        getSpConfig().putInt("screenWidth", screenWidth).apply();
    }

    //获取手机宽度
    public static int getScreenWidth() {
        return getSp().getInt("screenWidth", 0);
    }

    //获取手机高度
    public static int getScreenHeight() {
        return getSp().getInt("screenHeight", 0);
    }

    //获取手机宽度，需要判断横竖屏
    public static int getScreenWidthAuto(Context context) {
        // Both values are 0 when not stored, so every branch then returns 0 or, in split mode, -3.
        int width = getSp().getInt("screenWidth", 0);
        int height = getSp().getInt("screenHeight", 0);
        // Landscape is decided from the passed context, but the split-screen check below uses
        // mAppContext instead. Landscape returns the larger of the two stored values.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            Log.d("TiKuFragment", "111111横屏");
            return width > height ? width : height;

        } else {
            // For example, with width 1080 and height 2340, normal portrait gives 1080. When the
            // app configuration's string contains "zui-magic-windows", it gives 2340 / 2 - 3 =
            // 1167.
            Log.d("TiKuFragment", "111111竖屏");
            //竖屏
            if (mAppContext.getResources().getConfiguration().toString().contains("zui-magic-windows")) {
                //分屏  width>height 说明横屏了
                return width > height ? (width / 2 - 3) : (height / 2 - 3);
            } else {
                //正常竖屏
                return width > height ? height : width;
            }
        }
    }


    //写入手机高度
    public static void putScreenHeight(int screenHeight) {
        getSpConfig().putInt("screenHeight", screenHeight).apply();
    }

    //获取手机高度，需要判断横竖屏
    public static int getScreenHeightAuto(Context context) {
        // Returns 0 when neither dimension was stored. In normal portrait this returns the larger
        // of the stored width and height.
        int width = getSp().getInt("screenWidth", 0);
        int height = getSp().getInt("screenHeight", 0);
        // With width 1080 and height 2340, landscape gives 1080 and the split-screen case also
        // gives 1080. Only normal portrait gives 2340.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            return width > height ? height : width;

        } else {
            //竖屏
            if (mAppContext.getResources().getConfiguration().toString().contains("zui-magic-windows")) {
                //分屏  width>height 说明横屏了
                return width > height ? height : width;
            } else {
                //正常竖屏
                return width > height ? width : height;
            }
        }
    }


    //写入状态栏高度
    public static void putStatusBarHeight(int
                                                  statusBarHeight) {
        // Read back through getStatusBarHeight, where statusBarOverride can replace it.
        getSpConfig().putInt("statusBarHeight", statusBarHeight).apply();
    }

    //获取状态栏高度
    public static int getStatusBarHeight() {
        // The smaller nonzero value wins. For example, with statusBarOverride = 60 and a stored 72
        // this returns 60; with statusBarOverride = 0 or 80 it returns the stored 72.
        if (statusBarOverride != 0 && statusBarOverride < getSp().getInt("statusBarHeight", 0)) {
            return statusBarOverride;
        }
        // With nothing stored this returns 0 even when a positive override is set, because the
        // override is never below 0.
        return getSp().getInt("statusBarHeight", 0);
    }


    //写入当前地址id
    public static void putCurrentAddressId
    (int id) {
        // Defaults to 0 when never written.
        getSpConfig().putInt("addressId", id).apply();
    }

    //获取当前地址Id
    public static int getCurrentAddressId() {
        return getSp().getInt("addressId", 0);
    }


    public static void putCurrentVoucherCode
            (String voucherCode) {
        // Stored apart from the inputVoucherCode flag; nothing here keeps the code and the flag in
        // step.
        getSpConfig().putString("voucherCode", voucherCode).apply();
    }

    //获取当前兑换码
    public static String getCurrentVoucherCode() {
        return getSp().getString("voucherCode", "");
    }


    public static void putIsInputVoucherCode(boolean isInputVoucherCode) {
        getSpConfig().putBoolean("inputVoucherCode", isInputVoucherCode).apply();
    }

    //获取是否已输入兑换码
    public static boolean getIsInputVoucherCode() {
        return getSp().getBoolean("inputVoucherCode", false);
    }


    //写入搜索关键字
    public static void putSearchKeyWord(String keyWord) {
        getSpConfig().putString("keyWord", keyWord).apply();
    }

    //获取搜索关键字
    public static String getSearchKeyWord() {
        return getSp().getString("keyWord", "");
    }

    //写入是否刷新推荐课程
    public static void putRefreshRecommend(boolean refreshRecommend) {
        getSpConfig().putBoolean("refreshRecommend", refreshRecommend).apply();
    }

    //获取是否刷新推荐课程
    public static boolean getRefreshRecommend() {
        // Defaults to true, so a refresh is reported until false is written.
        return getSp().getBoolean("refreshRecommend", true);
    }

    //写入已读通知数
    public static void putReadMsgCount(int count) {
        // The read count and the total count are separate keys. Nothing here keeps the read count
        // at or below the total.
        getSpConfig().putInt("readCount", count).apply();
    }

    //获取已读通知数
    public static int getReadMsgCount() {
        return getSp().getInt("readCount", 0);
    }

    //写入消息总数
    public static void putTotalMsgCount(int count) {
        getSpConfig().putInt("totalCount", count).apply();
    }

    //获取消息总数
    public static int getTotalMsgCount() {
        return getSp().getInt("totalCount", 0);
    }

    //写入是否展示新版作业批改
    public static void putShowNewHomeworkCorrect(boolean enable) {
        getSpConfig().putBoolean("showNewHomeworkCorrect", enable).apply();
    }

    //获取是否展示新版作业批改
    public static boolean getShowNewHomeworkCorrect() {
        return getSp().getBoolean("showNewHomeworkCorrect", false);
    }


    //写入首次进入课程状态
    public static void putIsFirstEnterStudy(boolean enable) {
        getSpConfig().putBoolean("isFirstEnterStudy", enable).apply();
    }


    //获取首次进入课程状态
    public static boolean getIsFirstEnterStudy() {
        // Defaults to true until the flag is written.
        return getSp().getBoolean("isFirstEnterStudy", true);
    }

    /**
     * 获取是否应该展示视频伸缩手势引导图
     */
    public static boolean shouldShowVideoGestureTip() {
        return getSp().getBoolean("shouldShowVideoGestureTip", true);
    }

    /**
     * 设置是否应该展示视频伸缩手势引导图
     */
    public static void setShouldShowVideoGestureTip(boolean flag) {
        getSpConfig().putBoolean("shouldShowVideoGestureTip", flag).apply();
    }

    public static void setAdTipShowId(int adTemuId) {
        // Stored under the key "emuTipId" and read back with a default of 0.
        getSpConfig().putInt("emuTipId", adTemuId).apply();
    }

    public static int getAdTipShowId() {
        return getSp().getInt("emuTipId", 0);
    }

    public static void putPreWatchId(int id, int preWatchId) {
        // Each id gets its own key. For example, id 42 uses "preWatchId=42". No method here
        // removes these keys.
        getSpConfig().putInt("preWatchId=" + id, preWatchId).apply();
    }

    public static int getPreWatchId(int id) {
        return getSp().getInt("preWatchId=" + id, 0);
    }

    public static void putHomeworkCorrectCount(int id, int correctCount) {
        // Same per-id scheme as the key "homeworkCorrectCount=" + id, with 0 when absent.
        getSpConfig().putInt("homeworkCorrectCount=" + id, correctCount).apply();
    }

    public static int getHomeworkCorrectCount(int id) {
        return getSp().getInt("homeworkCorrectCount=" + id, 0);
    }

    public static void putPreWatchChildChapterId(int watchLogId, int subChapterId) {
        // The key uses watchLogId, and getPreWatchChildChapterId must be passed the same value to
        // read it back.
        getSpConfig().putInt("preWatchChildChapterId=" + watchLogId, subChapterId).apply();
    }

    public static int getPreWatchChildChapterId(int id) {
        return getSp().getInt("preWatchChildChapterId=" + id, 0);
    }


    /**
     * 清理icon的位置
     */
    public static void clearViewParserIconPosition() {
        // Resets the value to the string "0-0". No getter in this class reads this key.
        getSpConfig().putString("viewParserIconPosition", "0-0").apply();
    }

    /**
     * 记录是否是老师批改
     */

    public static void putIsTeacherCorrect(
            boolean isCorrected) {
        getSpConfig().putBoolean("isTeacherCorrect", isCorrected).apply();
    }

    public static Boolean getIsTeacherCorrect() {
        // Returns false when never written, autoboxed to Boolean.
        return getSp().getBoolean("isTeacherCorrect", false);
    }


    /**
     * 记录作业批改状态
     */

    public static void putIsHomeworkCorrect(
            boolean isCorrected) {
        // Separate from the isTeacherCorrect and isZuoWenCorrect keys; each flag is written and
        // read on its own.
        getSpConfig().putBoolean("isHomeworkCorrect", isCorrected).apply();
    }


    /**
     * 记录作文批改状态
     */

    public static void putIsZuoWenCorrect(
            boolean isCorrected) {
        getSpConfig().putBoolean("isZuoWenCorrect", isCorrected).apply();
    }


    public static Boolean getIsZuoWenCorrect() {
        return getSp().getBoolean("isZuoWenCorrect", false);
    }


    public static Boolean getIsHomeworkCorrect() {
        return getSp().getBoolean("isHomeworkCorrect", false);
    }


    /**
     * 保存班级测评科目
     */
    public static void putClassTestSubject(int subject) {
        getSpConfig().putInt("classTestSubject", subject).apply();
    }

    /**
     * 保存是否是老师
     */
    public static void putIsTeacher(int isTeacher) {
        // Stored as an int flag, with 0 returned when absent.
        getSpConfig().putInt("isTeacher", isTeacher).apply();
    }

    /**
     * 获取是否是老师
     */
    public static int getIsTeacher() {
        return getSp().getInt("isTeacher", 0);
    }

    public static int getClassTestSubject() {
        // -1 marks the subject as unset, and then the stored default is used. Storing -1 through
        // putClassTestSubject also falls back; for example, -1 returns
        // getDefaultClassTestSubject() and 3 returns 3.
        int subject = getSp().getInt("classTestSubject", -1);
        return subject == -1 ? getDefaultClassTestSubject() : subject;
    }


    /**
     * 保存默认班级测评科目
     */
    public static void putDefaultClassTestSubject(int subject) {
        getSpConfig().putInt("defaultClassTestSubject", subject).apply();
    }

    public static int getDefaultClassTestSubject() {
        // If no default was saved either, this falls back to Subject.PAPER_XC's value.
        return getSp().getInt("defaultClassTestSubject", Subject.PAPER_XC.getValue());
    }


    public static void putLDTime(int time) {
        // Stored under the key "luckydrawresiduetime", with 0 returned when absent.
        getSpConfig().putInt("luckydrawresiduetime", time).apply();
    }


    public static int getLDTime() {
        return getSp().getInt("luckydrawresiduetime", 0);
    }

    public static void putLDJoin(int id, boolean join) {
        // Each id gets its own entry; for example, id 7 uses the key "luckyid7".
        getSpConfig().putBoolean("luckyid" + id, join).apply();
    }

    public static boolean getLDJoin(int id) {
        return getSp().getBoolean("luckyid" + id, false);
    }


    /**
     * 记录token
     */
    public static void putToken(
            String token) {
        getSpConfig().putString("passtoken", token).apply();
    }


    public static String getToken() {
        // The default is "0", not "", so a missing token does not read as an empty string.
        return getSp().getString("passtoken", "0");
    }


    public static void putFagr(String agrType, boolean agree) {
        // The key is "firstAgreement" followed by agrType. A null agrType yields the key
        // "firstAgreementnull".
        getSpConfig().putBoolean("firstAgreement" + agrType, agree).apply();
    }


    public static boolean getFagr(String agrType) {
        // Builds the same key as putFagr, so an agrType that was never written reads as false.
        return getSp().getBoolean("firstAgreement" + agrType, false);
    }

    public static void putIsClickXy(
            boolean isClickXy) {
        // Stored under the lowercase key "isclickxy".
        getSpConfig().putBoolean("isclickxy", isClickXy).apply();
    }


    public static boolean getIsClickXy() {
        return getSp().getBoolean("isclickxy", false);
    }


    public static void putStartAdTarget(String target) {
        getSpConfig().putString("startAdTarget", target).apply();
    }


    public static String getStartAdTarget() {
        return getSp().getString("startAdTarget", "");
    }

    public static boolean getIsAgree() {
        // Defaults to false, so the agreement is not treated as given until putIsAgree(true).
        return getSp().getBoolean("isAgree", false);
    }

    public static void putIsAgree(boolean isAgree) {
        getSpConfig().putBoolean("isAgree", isAgree).apply();
    }

    public static void putLiveTeacherName(String name) {
        getSpConfig().putString("liveTeacherName", name).apply();
    }


    public static String getLiveTeacherName() {
        return getSp().getString("liveTeacherName", "");
    }

    public static void putCourseId(String id) {
        // The course id is kept as a string, with "" returned when absent.
        getSpConfig().putString("courseId", id).apply();

    }

    public static String getCourseId() {
        return getSp().getString("courseId", "");
    }

    public static boolean getIsClassOrderFirstApply() {
        // Defaults to true until put with false.
        return getSp().getBoolean("firstClassOrderApply", true);
    }

    public static void putIsClassOrderFirstApply(boolean isFirst) {
        getSpConfig().putBoolean("firstClassOrderApply", isFirst).apply();
    }

    public static boolean getIsCourseDetailsFirstApply() {
        return getSp().getBoolean("courseDetailsFirstApply", true);
    }

    public static void putIsCourseDetailsFirstApply(boolean isFirst) {
        getSpConfig().putBoolean("courseDetailsFirstApply", isFirst).apply();
    }


    public static boolean getIsIDFirst() {
        // Defaults to true until putIsIDFirst(false) is called.
        return getSp().getBoolean("isIDFirst", true);
    }

    public static void putIsIDFirst(boolean isFirst) {
        getSpConfig().putBoolean("isIDFirst", isFirst).apply();
    }


    public static boolean getIsFirstSao() {
        // Defaults to true until putIsFirstSao(false) is called.
        return getSp().getBoolean("isFirstSao", true);
    }

    public static void putIsFirstSao(boolean isFirst) {
        getSpConfig().putBoolean("isFirstSao", isFirst).apply();
    }

    public static boolean getIsStudyPlan() {
        // Unlike the nearby "first" flags, this key defaults to false.
        return getSp().getBoolean("IsStudyPlan", false);
    }

    public static void putIsStudyPlan(boolean isFirst) {
        // The argument is stored directly under "IsStudyPlan".
        getSpConfig().putBoolean("IsStudyPlan", isFirst).apply();
    }

    public static void putCheckedData(String date) {
        // Stored under the key "checkedDate", with "" returned by getCheckedData when absent.
        getSpConfig().putString("checkedDate", date).apply();
    }

    public static String getCheckedData() {
        return getSp().getString("checkedDate", "");
    }


}
