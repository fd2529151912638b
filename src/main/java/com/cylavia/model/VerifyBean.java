package com.cylavia.model;

import java.io.Serializable;

/**
 * 短信验证管理
 */
public class VerifyBean implements Serializable {

    /**
     * verifyaccount : open
     * verifywx : open
     * verifySns : open
     * verifyCourse : open
     * verifypk : open
     * explain : open
     * verifyCourseDiscuss : open
     * verifyPractice : open
     * verifyTeacherArticle : open
     * verifyTeacherMien : open
     * verifySensitive : off
     * verifyDistribution : open
     * verifyGro : open
     * verifyAlipay : open
     * verifyCourseLive : open
     * verifyH5 : open
     * verifyExam : open
     * verifyLogin : open
     * verifyRegister : open
     * verifyTranspond : on
     * verifyApp : open
     * verifyLimitLogin : 1
     * verifyRegMobileCode : open
     * verifyRegEmailCode : absent
     * verifyEmail : absent
     * verifyPhone : open
     * verifykq : open
     * visitorsToSeeTheCourse : false
     * yee : open
     * yzf : open
     */

    public String verifyaccount;
    public String verifywx;
    public String verifySns;
    public String verifyCourse;
    public String verifyCourseDiscuss;
    public String verifyPractice;
    public String verifyTeacherArticle;
    public String verifyTeacherMien;
    public String verifySensitive;
    public String verifyDistribution;
    public String verifyGro;
    public String verifyAlipay;
    public String verifyCourseLive;
    public String verifyH5;
    public String verifyExam;
    public String verifyLogin;
    public String verifyRegister;
    public String verifyTranspond;
    public String verifyApp;
    /**
     * verifyLimitLogin is numeric in the sample, yet it is read as a String.
     */
    public String verifyLimitLogin;
    public String verifyRegMobileCode;
    public String verifyRegEmailCode;
    public String verifyEmail;
    public String verifyPhone;
    public String verifykq;
    /**
     * This holds "false" as text, not a boolean, so compare it as a String.
     */
    public String visitorsToSeeTheCourse;
    public String yee;
    public String yzf;

}
