/*
 * payUrl is the server's payment string; infos reuses JudgeAliPayBeanItem for the channel
 * settings.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * A joinpay (third-party channel) payment: the payment string from the server and the channel
 * settings of the pay-type query.
 */
public class ThirdPartyPayBean implements Serializable {
    public String payUrl;
    public JudgeAliPayBeanItem infos;
}
