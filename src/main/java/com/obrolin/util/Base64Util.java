/*
 * String helpers built on android.util.Base64 and URLDecoder. decryptStr decides whether its input
 * is Base64 by decoding it and re-encoding it, and returns the decoded text or the input
 * unchanged.
 */
package com.obrolin.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Base64Util {

    /**
     * base64还原，不是base64时原样返回
     */
    public static String decryptStr(String sUrl) {
        String sEncrypt = sUrl;
        if (null != sUrl) {
            // Round trip: decode, re-encode, strip the newlines that DEFAULT adds, and compare.
            // "aGk=" decodes to "hi" and re-encodes to "aGk=", so "hi" is returned. "hi!" fails to
            // decode, gives "", and is returned unchanged. A null input is returned as null.
            String decode = getBase64Str(sUrl);
            String encode = encodeBase64Str(decode);
            encode = encode.replace("\n", "");
            Trace.getTracer().d("TAG", "base64 --- " + sUrl + "decode----" + decode + "encode-------" + encode);
            if (sUrl.equals(encode)) {
                try {
                    sEncrypt = getBase64Str(sUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    sEncrypt = null;
                }
            }
        }
        return sEncrypt;
    }

    /**
     * 获取base64解码后的原文
     */
    public static String getBase64Str(String base64) {
        Trace.getTracer().d("TAG", "base64 --- " + base64);
        byte[] result = null;
        String decode = "";
        try {
            // Invalid Base64 is caught and gives "", so a failure looks the same as an empty
            // input.
            result = Base64.decode(base64, Base64.DEFAULT);
            decode = new String(result, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Trace.getTracer().d("TAG", "base64 --- " + decode);
        return decode;
    }

    public static String encodeBase64Str(String str) {

        // DEFAULT wraps lines every 76 characters and adds a trailing newline. The bytes use the
        // platform default charset, while getBase64Str decodes them as UTF-8.
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    }

    /**
     * 按UTF-8进行URL解码
     */
    public static String decodeTextUTF(String str) {
        try {
            // '+' decodes to a space. On UnsupportedEncodingException the input is returned
            // unchanged.
            str = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return str;
    }
}
