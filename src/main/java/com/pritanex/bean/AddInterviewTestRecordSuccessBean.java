/*
 * Serializable result with an int id and two Integer id lists that stay null unless set.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class AddInterviewTestRecordSuccessBean implements Serializable{
    public int id;
    public List<Integer> backCorrectIdList;
    public List<Integer> backIdList;
}
