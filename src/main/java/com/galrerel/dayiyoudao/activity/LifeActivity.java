/*
 * Hosts the life-reading flow: initEvents places a new StartFragment in fragment_content, and a
 * successful login resumes the request of the ZSParamFragment held in paramFragment.
 */
package com.galrerel.dayiyoudao.activity;

import androidx.fragment.app.FragmentManager;

import app.ui.fragment.StartFragment;

import com.galrerel.dayiyoudao.fragment.ZSParamFragment;
import com.galrerel.dayiyoudao.net.R;

public class LifeActivity extends BaseActivity {

    /**
     * Nothing in this class assigns it; while it is null, login results are ignored.
     */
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
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Using replace rather than add removes any fragment already in fragment_content.
        transaction.replace(R.id.fragment_content, startFragment);
        transaction.commit();
    }
}
