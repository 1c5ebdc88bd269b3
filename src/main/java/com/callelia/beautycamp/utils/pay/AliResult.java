package com.callelia.beautycamp.utils.pay;

/**
 * An Alipay result, parsed from the text PayTask.pay returns:
 * resultStatus={9000};memo={...};result={partner="..."&out_trade_no="..."&...&success="true"}.
 * resultStatus 9000 means paid, 8000 still being confirmed, anything else not paid (6001 the user
 * cancelled). orderNo is the result's out_trade_no, or null when the result has none.
 */
public class AliResult {

    public String resultStatus;
    public String memo;
    public String result;
    public String orderNo;

    public AliResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = braced(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = braced(part, "memo");
            } else if (part.startsWith("result")) {
                result = braced(part, "result");
            }
        }
        orderNo = value(result, "out_trade_no");
    }

    /** The text inside "key={...}". */
    private static String braced(String part, String key) {
        String prefix = key + "={";
        if (!part.startsWith(prefix)) {
            return "";
        }
        int end = part.lastIndexOf('}');
        return end < prefix.length() ? "" : part.substring(prefix.length(), end);
    }

    /** The value of key="value" (or key=value) among the &-joined pairs of text, or null. */
    private static String value(String text, String key) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (String pair : text.split("&")) {
            if (pair.startsWith(key + "=")) {
                String v = pair.substring(key.length() + 1);
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }
}
