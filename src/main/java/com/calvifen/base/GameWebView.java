/*
 * Sets up the game's WebView with JavaScript and DOM storage on, and exposes a Bridge to page
 * script. The bridge forwards the page's requests to GameActivity.main and to SaiSDK.
 */
package com.calvifen.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.calvifen.base.sdk.SaiSDK;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class GameWebView extends WebView {

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The bridge is registered in the constructor, before any page is loaded, so it is in
        // place when the game script first runs.
        addJavascriptInterface(new Bridge(), "android");
    }

    // 游戏页面通过 window.android 请求 SDK 启动和一键登录，在 UI 线程上执行
    public class Bridge {

        @JavascriptInterface
        public void getPerMission() {
            // Script calls reach this object off the main thread, and post() hands the work to the
            // view's UI thread. GameActivity.main is read only when the queued task runs, so it
            // must be set by then.
            post(new Runnable() {
                @Override
                public void run() {
                    GameActivity.main.getPerMission();
                }
            });
        }

        @JavascriptInterface
        public void oneKeyLogin() {
            post(new Runnable() {
                @Override
                public void run() {
                    SaiSDK.login();
                }
            });
        }
    }
}
