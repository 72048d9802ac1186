// Stand-in for the Kuaishou analytics SDK, which no registry serves: it logs what it is handed.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {

    public static void init(TurboConfig config) {
        Log.d("TurboAgent", "init " + config);
    }

    public static void onPageResume(Activity activity) {
        Log.d("TurboAgent", "onPageResume " + activity);
    }

    public static void onPagePause(Activity activity) {
        Log.d("TurboAgent", "onPagePause " + activity);
    }
}
