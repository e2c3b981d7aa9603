/*
 * Binds the splash image view for SplashActivity when ButterKnife.bind runs, and releases the
 * target on unbind.
 */
package com.galrerel.dayiyoudao.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.galrerel.dayiyoudao.net.R;

import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {

    public SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity splashActivity, View view) {
        this.target = splashActivity;
        // findRequiredView throws when iv_splash is absent, and castView checks that the view is
        // an ImageView; the result is kept only in a local variable.
        ImageView splashImage = (ImageView) Utils.castView(Utils.findRequiredView(view, R.id.iv_splash, "field 'ivSplash'"), R.id.iv_splash, "field 'ivSplash'", ImageView.class);
    }

    /**
     * A second call throws IllegalStateException because target is already null.
     */
    @Override
    public void unbind() {
        if (this.target != null) {
            this.target = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
