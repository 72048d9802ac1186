/*
 * Passes GameConfig.Channel to AppLog, so a downloaded channel is reported only if this runs after
 * GameConfig.Init.
 */
package com.calvifen.base.sdk;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.calvifen.base.GameConfig;

// 头条渠道的统计
public class RangersAppLog {

    public static void init(Context context) {
        AppLog.init(context, GameConfig.Channel);
    }
}
