/*
 * Holds twenty-eight public String settings and no methods, so it only carries values; nothing in
 * it checks, defaults or converts them, and any unset field stays null.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * Every flag is a String, so callers compare text values rather than booleans.
 */
public class VerifyBean implements Serializable {
    public String verifyRegister;
    public String verifyLogin;
    public String verifyLimitLogin;
    public String verifyGro;
    public String verifyExam;
    public String verifyTranspond;
    public String verifyRegEmailCode;
    public String verifyCourse;
    /**
     * Spelled with a lowercase a, unlike the camel-case fields around it; any code reading this
     * field by name must use this exact spelling.
     */
    public String verifyaccount;
    public String verifyRegMobileCode;
    public String verifyTeacherArticle;
    public String verifyPractice;
    public String verifyAlipay;
    public String verifySensitive;
    public String verifySns;
    public String yee;
    public String verifyPhone;
    public String verifyDistribution;
    public String verifywx;
    public String visitorsToSeeTheCourse;
    public String verifyH5;
    public String verifyTeacherMien;
    public String verifyCourseDiscuss;
    public String yzf;
    public String verifyApp;
    public String verifykq;
    public String verifyEmail;
    public String verifyCourseLive;
}
