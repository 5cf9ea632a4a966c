// Stand-in for the Alipay SDK (com.alipay.sdk.app): own code written from the app's calls, not the maker's.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** No payment is made: every payV2 answers unpaid ("6001"). */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Fixed result here; Alipay's payV2 runs the actual payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        return result;
    }
}
