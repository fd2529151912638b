/*
 * Three booleans that Gson fills from the JSON keys "1", "3" and "5" through @SerializedName, not
 * from the field names.
 */
package com.pritanex.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpecialTestStageBean implements Serializable {
    @SerializedName("1")
    public boolean subjectXC;
    @SerializedName("3")
    public boolean subjectZC;
    @SerializedName("5")
    public boolean subjectGJ;
}
