/*
 * Every other class reads these mutable statics directly. The tests show how they combine. The
 * game page is Domain1 + URL. When Domain1 + Check answers anything but "success", Domain2 + URL
 * loads instead. The update check goes to UpdateUrl1 + "/check_version" and moves to UpdateUrl2
 * when that fails.
 */
package com.calvifen.base;

import org.json.JSONObject;

// 游戏配置：出厂值，checkUpdate 下发的配置（同名字段）覆盖它们
public class GameConfig {

    public static String Channel = "toutiao";
    public static String GdtSetId = "";
    public static String GdtSecret = "";
    public static String KuaishouAppId = "";
    public static String KuaishouappName = "";
    public static String ConfigVersion = "1.0.0";
    public static String UpdateUrlDebug = "https://update-test.studio.example";
    public static String UpdateUrl1 = "https://update1.studio.example";
    public static String UpdateUrl2 = "https://update2.studio.example";
    public static String Domain1 = "https://game1.studio.example";
    public static String Domain2 = "https://game2.studio.example";
    public static String URL = "/index.html";
    public static String Check = "/check";

    /**
     * Each key falls back to the field's current value, not to the built-in one, so an absent key
     * keeps whatever was set last. For example, {"URL":"/saved.html"} changes only URL. A
     * non-string value is stored as its text.
     */
    public static void Init(JSONObject json) {
        Channel = json.optString("Channel", Channel);
        GdtSetId = json.optString("GdtSetId", GdtSetId);
        GdtSecret = json.optString("GdtSecret", GdtSecret);
        KuaishouAppId = json.optString("KuaishouAppId", KuaishouAppId);
        KuaishouappName = json.optString("KuaishouappName", KuaishouappName);
        ConfigVersion = json.optString("ConfigVersion", ConfigVersion);
        UpdateUrlDebug = json.optString("UpdateUrlDebug", UpdateUrlDebug);
        UpdateUrl1 = json.optString("UpdateUrl1", UpdateUrl1);
        UpdateUrl2 = json.optString("UpdateUrl2", UpdateUrl2);
        Domain1 = json.optString("Domain1", Domain1);
        Domain2 = json.optString("Domain2", Domain2);
        URL = json.optString("URL", URL);
        Check = json.optString("Check", Check);
    }
}
