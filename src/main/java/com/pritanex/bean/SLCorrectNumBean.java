/*
 * Success, message and entity envelope; the three remaining counts come as strings and must be
 * parsed before any comparison or arithmetic.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * The user's remaining manual-correction counts (URL_SL_COR_NUM): whole papers, small questions, compositions.
 */
public class SLCorrectNumBean implements Serializable {
    public boolean success;
    public String message;
    public EntityBean entity;

    public static class EntityBean implements Serializable {
        public String paperCorrectionNum;
        public String questionsCorrectionNum;
        public String compositionCorrectionNum;
    }
}
