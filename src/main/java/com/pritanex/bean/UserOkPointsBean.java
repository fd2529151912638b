/*
 * Identifies an entry by fkExamV2ExaminationPoint alone. equals compares only that int, and
 * hashCode hashes its decimal string (for example 42 hashes "42"), so equal beans share a hash and
 * collapse in sets.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class UserOkPointsBean implements Serializable {
    public int fkExamV2ExaminationPoint;

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UserOkPointsBean && fkExamV2ExaminationPoint == ((UserOkPointsBean)obj).fkExamV2ExaminationPoint;
    }

    @Override
    public int hashCode() {
        return String.valueOf(fkExamV2ExaminationPoint).hashCode();
    }
}
