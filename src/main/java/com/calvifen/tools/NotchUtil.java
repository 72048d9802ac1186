/*
 * Uses Display.getCutout on API 29 and above, and the decor view's root insets on API 28.
 */
package com.calvifen.tools;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchUtil {

    // 刘海屏：屏幕有挖孔区域（API 28 起）
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return activity.getWindowManager().getDefaultDisplay().getCutout() != null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        // Root insets are null until the decor view is attached to a window, so a call made
        // earlier returns false even on a notched screen.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
