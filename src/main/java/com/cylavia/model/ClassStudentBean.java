/*
 * Holds one student's class registration record with contact, placement, payment and ranking
 * fields, all stored as plain public fields without logic.
 */
package com.cylavia.model;

import java.io.Serializable;

public class ClassStudentBean implements Serializable {
    public int id;
    public int classId;
    public String className;
    public String name;
    public String phone;
    public String sex;
    public String remarks;
    public String types;
    public String trainingPlace;
    public String trainingNumber;
    public String postAddress;
    public String province;
    public String city;
    public int nums;
    public String rade;
    public int verification;
    public int packageId;
    public int signupNums;
    public int status;
    public String cdate;
    public String salesmanName;
    public String salesmanPhone;
    public int ifFull;
    public String quarter;
    public String address;
    public String depaPost;
    public String district;
    public String depaName;
    /**
     * payable and paidIn are Strings here, while AgrBean in ClassAgreementBean stores paidIn as a
     * double, so the same field name does not mean the same type.
     */
    public String payable;
    public String paidIn;
    public String score;
    public String ranking;
    public String packageName;
    public String studentRemarks;
}
