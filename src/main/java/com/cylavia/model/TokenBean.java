/*
 * Wraps a single token string from a response.
 */
package com.cylavia.model;

import java.io.Serializable;

public class TokenBean implements Serializable {

    public String token;

}
