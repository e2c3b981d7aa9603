// Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle), written from the app's calls.
package com.yanzhenjie.kalle;

/**
 * Holds the global configuration that every request reads (the app registers it once, in
 * DyydApplication).
 */
public final class Kalle {
    private static volatile KalleConfig config;

    private Kalle() {
    }

    public static void setConfig(KalleConfig kalleConfig) {
        config = kalleConfig;
    }

    /** The configuration set by {@link #setConfig}, or null before that. */
    public static KalleConfig getConfig() {
        return config;
    }
}
