/*
 * Splits the raw result on semicolons and routes each part by its key prefix to one of three
 * fields. A field whose part is missing stays null, and an empty input leaves all three null.
 */
package com.pritanex.bean;

import android.text.TextUtils;

/**
 * The result string of Alipay's PayTask.pay, "resultStatus={9000};memo={...};result={...}",
 * split into its three parts (9000 paid, 8000 awaiting confirmation, anything else unpaid).
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    /** The text between "key={" and the last "}" of one part. */
    private String getValue(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        // Example: "memo={ok}" gives "ok", while a part that lacks "={" right after the key or
        // lacks a closing brace gives empty text.
        if (!part.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
