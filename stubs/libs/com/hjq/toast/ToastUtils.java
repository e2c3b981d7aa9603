// Stand-in for ToastUtils (com.hjq:toast), which is not served; written from the app's calls
// (DyydApplication, ResponseConverter).
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts from any thread, always on the main thread.
 */
public class ToastUtils {
    private static Application application;
    private static Handler mainHandler;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** Shows the text; does nothing before {@link #init}. */
    public static void show(CharSequence text) {
        if (application == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(() -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show());
        }
    }
}
