// Stand-in for Umeng analytics (com.umeng.umsdk), which is not served; written from the app's
// calls (BaseActivity). No analytics are collected.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
