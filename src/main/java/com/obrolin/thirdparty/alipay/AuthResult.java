/*
 * Parses the map returned by an Alipay auth call into a status, a result code and an auth code.
 * The status is copied as is; the other two are taken from the key=value pairs of the result
 * string.
 */
package com.obrolin.thirdparty.alipay;

import java.util.Map;

/**
 * 支付宝授权结果
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets 是否去掉值两边的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // Without a result string only resultStatus is set, and both codes stay null.
        if (result == null) {
            return;
        }
        // result 形如 success="true"&result_code="200"&auth_code="xxx"
        for (String value : result.split("&")) {
            if (value.startsWith("result_code=")) {
                resultCode = getValue("result_code=", value, removeBrackets);
            } else if (value.startsWith("auth_code=")) {
                authCode = getValue("auth_code=", value, removeBrackets);
            }
        }
    }

    private String getValue(String header, String data, boolean removeBrackets) {
        String value = data.substring(header.length());
        // Drops the first and last characters when the value starts with a quote, so "200" in
        // quotes becomes 200.
        if (removeBrackets && value.length() >= 2 && value.startsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
