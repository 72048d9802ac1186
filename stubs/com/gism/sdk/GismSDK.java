// Stand-in for the UC (Gism) analytics SDK, which no registry serves: it logs what it is handed.
package com.gism.sdk;

import android.util.Log;

public class GismSDK {

    public static void onLaunchApp() {
        Log.d("GismSDK", "onLaunchApp");
    }

    public static void onExitApp() {
        Log.d("GismSDK", "onExitApp");
    }
}
