/*
 * Shows the splash layout for two seconds after each resume, then opens HomeActivity without a
 * transition animation and finishes itself. The handler created in initViews carries the delayed
 * navigation. onPause cancels it, so leaving before the delay ends restarts the full two seconds
 * on return.
 */
package com.galrerel.dayiyoudao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import butterknife.ButterKnife;

import com.galrerel.dayiyoudao.net.R;

public class SplashActivity extends BaseActivity {

    public Handler handler;

    @Override
    public void initViews() {
        this.handler = new Handler();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // ButterKnife.bind builds the generated SplashActivity_ViewBinding for this activity
        // against the decor view.
        ButterKnife.bind(SplashActivity.this, getWindow().getDecorView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPause runs before onDestroy, so any pending navigation has already been removed from
        // the handler by this point.
        this.handler = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        }, 2000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initEvents() {
    }
}
