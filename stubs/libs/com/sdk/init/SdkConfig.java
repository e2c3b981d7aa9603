// Stand-in for a third-party SDK's one-time initialisation (the SDK is unknown and not
// served); written from the app's calls (HomeActivity.initSession).
package com.sdk.init;

public class SdkConfig {
    private SdkConfig() {
    }

    /** Loads the SDK's configuration; the stand-in has none. */
    public static void load() {
    }
}
