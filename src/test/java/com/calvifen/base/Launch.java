/*
 * Prints the consent text and whether each main view is shown, then presses 同意 and prints the
 * views again. It asserts nothing, so the printed lines are its only result.
 */
package com.calvifen.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start (mvn -q test -Dtest=Launch): Robolectric plays Android, starts GameApplication and GameActivity,
// prints what the screen shows, presses 同意 and prints it again.
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // A fresh run has no first_install.txt, so the consent screen is up at this point.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println(((TextView) activity.findViewById(R.id.textOne)).getText());
        print(activity);
        System.out.println("-- 同意 pressed");
        activity.findViewById(R.id.AgreeBtn).performClick();
        // Gives the update and domain checks real time on their worker threads; idle then runs
        // what they posted.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
    }

    private static void print(GameActivity activity) {
        String[] names = {"splash", "game view", "consent", "agreement", "update progress"};
        int[] ids = {R.id.imageView, R.id.mainX5WebView, R.id.supView, R.id.supView2, R.id.textView};
        for (int i = 0; i < ids.length; i++) {
            // isShown also requires every parent to be visible, unlike the getVisibility check in
            // GameActivityTest.
            System.out.println(names[i] + ": " + (activity.findViewById(ids[i]).isShown() ? "shown" : "hidden"));
        }
        // Prints null if nothing has been loaded yet.
        System.out.println("game view URL: " + shadowOf((WebView) activity.mGameWebView.getView()).getLastLoadedUrl());
    }
}
