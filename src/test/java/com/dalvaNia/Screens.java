/*
 * Each helper asserts or fails the test itself, so a caller gets back either a ready activity or a
 * non-null value.
 */
package com.dalvaNia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.Supplier;

/** Test helpers: follow the activity a screen started, wait for work that ends on the main thread. */
public class Screens {

    /**
     * Takes the next activity started from the given one and checks its class. It then builds that
     * activity with the same intent through setup, so the extras it was sent reach it.
     */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static <T> T await(Supplier<T> value) {
        // Up to 200 rounds, about 5 s, of draining the main looper, checking the supplier and
        // sleeping 25 ms; main-thread work posted in between runs before each check.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            try { Thread.sleep(25); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out");
        // fail throws, so this return is never reached.
        return null;
    }

    /** The HTML that a help screen handed to its WebView. */
    public static String html(Activity help, int webViewId) {
        ShadowWebView web = shadowOf((WebView) help.findViewById(webViewId));
        // Waits until the WebView has been given HTML through loadDataWithBaseURL, then returns
        // that HTML.
        return await(() -> web.getLastLoadDataWithBaseURL()).data;
    }
}
