/*
 * Holds a verification result: a result code, a token and a request code, plus msg(), which turns
 * the code into display text. Only msg() reads a field, and it reads only code; token and
 * requestCode are just carried.
 */
package com.cylavia.model;

import java.io.Serializable;

public class UmengVerifyBean implements Serializable {


    /**
     * code : 700000
     * requestCode : 0
     */

    public String code;
    public String token;
    public int requestCode;


    /**
     * Matches code exactly against each listed value from 600000 to 600021 and returns that case's
     * fixed text; unlisted codes, such as 600003 or the sample's 700000, return an empty string. A
     * null code makes the String switch throw NullPointerException, so code is set before calling.
     */
    public String msg() {
        switch (code) {
            case "600000":
                return "\u83b7\u53d6token\u6210\u529f";
            case "600001":
                return "\u5524\u8d77\u6388\u6743\u9875\u6210\u529f";
            case "600002":
                return "\u5524\u8d77\u6388\u6743\u9875\u5931\u8d25\uff0c\u8bf7\u5207\u6362\u5230\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f";
            case "600004":
                return "\u83b7\u53d6\u8fd0\u8425\u5546\u914d\u7f6e\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u5207\u6362\u5230\u5176\u5b83\u767b\u5f55\u65b9\u5f0f";
            case "600005":
                return "\u624b\u673a\u7ec8\u7aef\u4e0d\u5b89\u5168\u6216\u5df2\u88abroot\uff0c\u8bf7\u5207\u6362\u5230\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f";
            case "600007":
                return "\u672a\u68c0\u6d4b\u5230sim\u5361\uff0c\u8bf7\u68c0\u67e5sim\u5361\u540e\u91cd\u8bd5";
            case "600008":
                return "\u8702\u7a9d\u7f51\u7edc\u672a\u5f00\u542f\uff0c\u8bf7\u5f00\u542f\u79fb\u52a8\u7f51\u7edc\u540e\u91cd\u8bd5";
            case "600009":
                return "\u65e0\u6cd5\u5224\u65ad\u8fd0\u8425\u5546\uff0c\u8bf7\u5207\u6362\u5230\u5176\u5b83\u767b\u5f55\u65b9\u5f0f";
            case "600010":
                return "\u672a\u77e5\u5f02\u5e38\uff0c\u8bf7\u5207\u6362\u5230\u5176\u5b83\u767b\u5f55\u65b9\u5f0f";
            case "600011":
                return "\u83b7\u53d6token\u5931\u8d25\uff0c\u8bf7\u5207\u6362\u5230\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f";
            case "600012":
                return "\u83b7\u53d6\u9884\u53d6\u53f7\u5931\u8d25\uff0c\u8bf7\u5207\u6362\u5230\u5176\u5b83\u767b\u5f55\u65b9\u5f0f";
            case "600013":
                return "\u8fd0\u8425\u5546\u7ef4\u62a4\u5347\u7ea7\uff0c\u8bf7\u5207\u6362\u5230\u5176\u5b83\u767b\u5f55\u65b9\u5f0f";
            case "600014":
                return "\u8fd0\u8425\u5546\u8be5\u529f\u80fd\u5df2\u8fbe\u6700\u5927\u8c03\u7528\u6b21\u6570\uff0c\u8bf7\u5207\u6362\u5230\u5176\u5b83\u767b\u5f55\u65b9\u5f0f";
            case "600015":
                return "\u63a5\u53e3\u8d85\u65f6\uff0c\u8bf7\u5207\u6362\u5230\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f";
            case "600017":
                // Matching is on the whole string, so a code with extra spaces falls through to
                // the default.
                return "AppID\u6216AppKey\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u5207\u6362\u5230\u5176\u5b83\u767b\u5f55\u65b9\u5f0f";
            case "600021":
                return "\u70b9\u51fb\u767b\u5f55\u65f6\u68c0\u6d4b\u5230\u8fd0\u8425\u5546\u5df2\u5207\u6362\uff0c\u8bf7\u5207\u6362\u5230\u5176\u5b83\u767b\u5f55\u65b9\u5f0f";
            // Also covers gaps in the run such as 600006, 600016 and 600018 to 600020; callers get
            // "" and supply their own text.
            default:
                return "";
        }

    }
}
