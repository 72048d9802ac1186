/*
 * msgByCode("10001", "x") gives "SIM卡未就绪" and msgByCode("12345", "x") gives "x". A null code also
 * gives the fallback, because HashMap.get(null) finds nothing here.
 */
package com.calvifen.base.sdk;

import java.util.HashMap;
import java.util.Map;

// 一键登录 SDK 返回码的说明
public class OxSdkCode {

    private static final Map<String, String> messages = new HashMap<>();

    static {
        messages.put("00000", "成功");
        messages.put("10001", "SIM卡未就绪");
    }

    public static String msgByCode(String code, String fallback) {
        String msg = messages.get(code);
        return msg == null ? fallback : msg;
    }
}
