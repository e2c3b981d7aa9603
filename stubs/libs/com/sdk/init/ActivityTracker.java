// Stand-in for a third-party SDK's one-time initialisation (the SDK is unknown and not
// served); written from the app's calls (HomeActivity.initSession).
package com.sdk.init;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTracker {
    private static WeakReference<Activity> current;

    private ActivityTracker() {
    }

    /** Remembers the activity the SDK was started from. */
    public static void attach(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
