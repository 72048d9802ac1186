/*
 * Hides the splash once the page reports full progress. GameWebViewClient.onPageFinished does the
 * same, so removeSplash can run twice for one load.
 */
package com.calvifen.base;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class GameWebChromeClient extends WebChromeClient {

    private final GameActivity activity;

    public GameWebChromeClient(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only exactly 100 acts; a value such as 80 does nothing.
        if (newProgress == 100) {
            activity.removeSplash();
        }
    }
}
