/*
 * Public fields are filled straight from the response; nothing here computes one amount from
 * another.
 */
package com.cylavia.model;

import java.io.Serializable;

/**
 * Amounts of an offline class payment and which ways of paying it allows; prices stay strings as received.
 */
public class OfflinePayAmountBean implements Serializable {
    public String coursePrice;
    public String payable;
    /** Already paid. */
    public String payAmount;
    /**
     * toPayPrice arrives as its own string and is not derived here from payable minus payAmount.
     */
    public String toPayPrice;
    public String earnest;
    public String smallValue;
    public String bigValue;
    public boolean dividedPayment;
    public boolean showDeposit;
    public boolean isCustomPriceType;
}
