package com.galrerel.dayiyoudao.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.galrerel.dayiyoudao.net.R;

import d.b.c_2;

public class SplashActivity_ViewBinding implements Unbinder {

    public SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity splashActivity, View view) {
        this.target = splashActivity;
        ImageView splashImage = (ImageView) c_2.a(c_2.b(view, R.id.iv_splash, "field 'ivSplash'"), R.id.iv_splash, "field 'ivSplash'", ImageView.class);
    }

    @Override
    public void a() {
        if (this.target != null) {
            this.target = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
