/*
 * Maps a message and a list of per-item results whose JSON keys differ from the Java field names.
 */
package com.cylavia.testlib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AiCorrectBean implements Serializable {

    public String msg;
    @SerializedName("result_arr")
    public List<ResultArrBean> results;

    public static class ResultArrBean implements Serializable {

        /**
         * Only the annotations tie these fields to their JSON keys, so renaming a Java field is
         * harmless.
         */
        @SerializedName("aa")
        public String origin;
        @SerializedName("bb")
        public String answer;
        @SerializedName("sco")
        public float score;
        @SerializedName("not_pass_by_ngram")
        public List<String> errorLines;
    }
}
