// Stand-in for Tencent's GDT conversion-tracking (ad) SDK, which no registry serves: it logs what it is handed.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {

    public static void init(Context context, String setId, String secret) {
        Log.d("GDTAction", "init " + setId);
    }

    public static void logAction(String action) {
        Log.d("GDTAction", "logAction " + action);
    }
}
