/*
 * Holds the Activity that AndroidUtil.getUpdateBody reads; the field is null until Init runs.
 */
package com.calvifen.tools;

import android.app.Activity;

// 读取平台信息用的 Activity
public class PlatformUtil {

    public static Activity activity;

    public static void Init(Activity activity) {
        PlatformUtil.activity = activity;
    }
}
