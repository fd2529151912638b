/*
 * Serializable state with a stage number and three nested parts. One holds isDone and sum
 * counters. Two and three each hold a code, an isOpenStage int, a type int and a
 * UserAddressListBean delivery address.
 */
package com.pritanex.bean;

import com.cylavia.core.bean.UserAddressListBean;

import java.io.Serializable;

public class SpecialTestStateBean implements Serializable {
    public OneBean one;
    public int fkOmoPlanUserStage;
    public TwoBean two;
    public ThreeBean three;

    /**
     * The nested classes are static, so Gson can create them without an enclosing instance.
     */
    public static class ThreeBean implements Serializable {

        public String code;
        public int isOpenStage;
        public int omoStudentErrorBookType;
        public UserAddressListBean threeStageDeliveryAddress;
    }

    public static class TwoBean implements Serializable {

        public String code;
        public int isOpenStage;
        public int omoStudentIntentionType;
        public UserAddressListBean twoStageDeliveryAddress;
    }

    public static class OneBean implements Serializable {

        public int isDone;
        public int sum;
    }
}
