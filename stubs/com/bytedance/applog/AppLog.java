// Stand-in for the Toutiao (ByteDance) analytics SDK, which no registry serves: it logs what it is handed.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    public static void init(Context context, String channel) {
        Log.d("AppLog", "init " + channel);
    }

    public static void onResume(Context context) {
        Log.d("AppLog", "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.d("AppLog", "onPause " + context);
    }
}
