/*
 * Gson-mapped correction result holding two message strings and a list of per-item results.
 * @SerializedName ties the short JSON keys to the readable field names.
 */
package com.pritanex.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AiCorrectBean implements Serializable {

    public String result_msg;
    public String msg;
    @SerializedName("result_arr")
    public List<ResultArrBean> results;

    public static class ResultArrBean implements Serializable{

        @SerializedName("aa")
        public String origin;
        @SerializedName("bb")
        public String answer;
        @SerializedName("sco")
        public float score;
        /**
         * Gson leaves this null when not_pass_by_ngram is missing from the JSON.
         */
        @SerializedName("not_pass_by_ngram")
        public List<String> errorLines;
    }
}
