/*
 * Static wrapper over OxClientEntry. init must come first, because it hands over the Activity and
 * the Handler that later results use.
 */
package com.calvifen.base.sdk;

import android.app.Activity;
import android.os.Handler;

import org.ox.face.OxClientEntry;

// 一键登录：SDK 的结果经 init 时给的 Handler 回到 GameActivity
public class SaiSDK {

    public static boolean initOK = false;
    public static String token = "";

    public static void init(Activity activity, Handler handler) {
        OxClientEntry.init(activity, handler);
    }

    // 预取号
    public static void preGetPermission() {
        OxClientEntry.preLogin();
    }

    // 游戏页面请求一键登录
    public static void login() {
        // Until something sets initOK to true, a login request is silently dropped. The tests show
        // the page answered through mobileQuickLoginCallBack: type 2 without a SIM, type 1 with an
        // access_token when the SIM is ready.
        if (initOK) {
            OxClientEntry.login();
        }
    }
}
