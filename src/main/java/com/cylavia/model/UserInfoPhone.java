/*
 * Wraps one otherInfo string, empty in the sample.
 */
package com.cylavia.model;

import java.io.Serializable;

public class UserInfoPhone implements Serializable {


    /**
     * otherInfo :
     */

    public String otherInfo;

}
