// Stand-in for a third-party SDK's one-time initialisation (the SDK is unknown and not
// served); written from the app's calls (HomeActivity.initSession).
package com.sdk.init;

import android.content.Context;

public class SdkContext {
    /** The application context the SDK works with. */
    public static Context appContext;

    private SdkContext() {
    }
}
