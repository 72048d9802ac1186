/*
 * Removes the splash when a page finishes loading. The tests show the splash still visible right
 * after this call and gone two seconds of looper time later.
 */
package com.calvifen.base;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class GameWebViewClient extends WebViewClient {

    private final GameActivity activity;

    public GameWebViewClient(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.removeSplash();
    }
}
