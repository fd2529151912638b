/*
 * Both fields are strings, so the amount is sent as text.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * One product and amount of a correction-count order, sent as JSON.
 */
public class SLNumSubmitBean implements Serializable {
    public String amount;
    public String productId;
}
