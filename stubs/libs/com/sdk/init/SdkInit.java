// Stand-in for a third-party SDK's one-time initialisation (the SDK is unknown and not
// served); written from the app's calls (HomeActivity.initSession). It keeps the
// state the caller sets and does no other work.
package com.sdk.init;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class SdkInit {
    /** Set once the configuration has been loaded. */
    public static boolean configured;
    /** Set once the SDK has been initialised. */
    public static boolean initialized;
    public static WeakReference<Activity> activityRef;
    public static boolean debug;
    public static Object cachedConfig;
    public static Object cachedCallback;

    private SdkInit() {
    }

    /** The SDK's background start-up step; nothing to do in the stand-in. */
    public static class InitTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }
}
