// Stand-in for the Alipay SDK (com.alipay.sdk.app): own code written from the app's calls, not the maker's.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** No payment is made: every payV2 answers unpaid ("6001") unless a test set the next answer. */
public class PayTask {
    private static volatile String nextForTest;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextForTest;
        nextForTest = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status != null ? status : "6001");
        result.put("result", "");
        result.put("memo", status != null ? "" : "用户取消");
        return result;
    }

    /** For tests only: the next payV2 answers with this resultStatus (e.g. "9000"). */
    public static void setNextResultForTest(String resultStatus) {
        nextForTest = resultStatus;
    }
}
