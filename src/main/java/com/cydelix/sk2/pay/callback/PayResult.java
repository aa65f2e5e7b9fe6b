/*
 * Wraps Alipay's raw result string; parse() must be called first, since getResultStatus returns
 * null until a matching part is found.
 */
package com.cydelix.sk2.pay.callback;

import android.text.TextUtils;

/**
 * Alipay's result string, e.g. {@code resultStatus={9000};memo={};result={...}}; parse() reads
 * its status.
 */
public class PayResult {
    private final String rawResult;
    private String resultStatus;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String prefix = "resultStatus={";
        // Example: "resultStatus={9000}" has its last '}' at 18, past the 14-character prefix,
        // giving "9000"; "resultStatus={}" gives an empty status, and a part with no closing brace
        // is skipped. If several parts match, the last one wins.
        for (String part : rawResult.split(";")) {
            int end = part.lastIndexOf('}');
            if (part.startsWith(prefix) && end >= prefix.length()) {
                resultStatus = part.substring(prefix.length(), end);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
