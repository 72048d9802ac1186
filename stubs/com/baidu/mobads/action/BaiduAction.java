// Stand-in for Baidu's conversion-tracking (ad) SDK, which no registry serves: it logs what it is handed.
package com.baidu.mobads.action;

import android.util.Log;

import java.util.Arrays;

public class BaiduAction {

    public static void setPrivacyStatus(int status) {
        Log.d("BaiduAction", "setPrivacyStatus " + status);
    }

    public static void setPrintLog(boolean print) {
        Log.d("BaiduAction", "setPrintLog " + print);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("BaiduAction", "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }
}
