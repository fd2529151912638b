/*
 * Serializable holder pairing an int id with one text field.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class AddInterviewTeacherAiBean implements Serializable {
   public int id;
    public String aiInterviewText;
}
