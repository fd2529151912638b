// Stand-in for the Alipay SDK in this build. Alipay payment is not available: pay() answers
// with a failed, unpaid result (resultStatus 4000), never a success.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID_RESULT =
            "resultStatus={4000};memo={Alipay is not available in this build};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        // Ignores both arguments, which Alipay's SDK pays with.
        return UNPAID_RESULT;
    }
}
