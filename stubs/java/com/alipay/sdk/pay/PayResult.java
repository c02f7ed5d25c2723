/*
 * Part of the Alipay payment stand-in (com.alipay.sdk.pay, not in any served package): reads the
 * answer of PayTask.pay, "resultStatus={..};memo={..};result={..}".
 */
package com.alipay.sdk.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        Matcher m = Pattern.compile("(\\w+)=\\{([^}]*)\\}").matcher(rawResult == null ? "" : rawResult);
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) resultStatus = m.group(2);
            if ("result".equals(m.group(1))) result = m.group(2);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
