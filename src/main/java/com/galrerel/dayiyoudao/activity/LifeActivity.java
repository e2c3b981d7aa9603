package com.galrerel.dayiyoudao.activity;

import c.m.a.p;

import app.ui.fragment.StartFragment;

import com.galrerel.dayiyoudao.fragment.ZSParamFragment;
import com.galrerel.dayiyoudao.net.R;

public class LifeActivity extends BaseActivity {

    public ZSParamFragment paramFragment;

    @Override
    public void onWxLogin(boolean success) {
        if (success && paramFragment != null) {
            paramFragment.startZsRequest();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_life;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initEvents() {
        StartFragment startFragment = new StartFragment();
        p supportFragmentManager = o();
        c.m.a.a transaction = new c.m.a.a(supportFragmentManager);
        transaction.e(R.id.fragment_content, startFragment);
        transaction.c();
    }
}
