/*
 * Common base for the screens: forces portrait, loads the saved token into ApiClient, inflates
 * getLayoutId, then calls initViews and after it initEvents, so views exist before any loading
 * starts. It also owns a shared loading dialog and the WeChat API handle, and drives WeChat login
 * and payment round trips. sendWxLogin and startWxPay set a waiting flag before leaving the app,
 * and onResume clears it and reports through the onWxLogin and onWxPay hooks. The broadcast
 * receiver is registered in onResume and unregistered in onPause, keeping the two calls paired.
 */
package com.galrerel.dayiyoudao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrerel.dayiyoudao.model.WxPayResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;

import res.ids.ApiClient;
import app.callbacks.LoginCallback;
import app.ui.dialog.LoadingDialog;
import app.util.ApiHelper;
import app.util.Logger;

/**
 * 基类。
 */
public abstract class BaseActivity extends AppCompatActivity{

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initEvents();

    public boolean waitingWxLogin;

    public boolean waitingWxPay;

    public LoadingDialog loadingDialog;

    public IWXAPI wxApi;

    public BroadcastReceiver wxReceiver;

    /**
     * Creates the dialog on first use and shows it only when hidden, so repeated calls do not
     * stack dialogs.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String toastStr) {
        Toast.makeText(BaseActivity.this, toastStr, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before the layout is set, so the screen is built in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏。
        super.onCreate(savedInstanceState);

        // Read before initViews and initEvents so their first requests carry the token; null when
        // none is stored.
        ApiClient.token = ApiHelper.getPrefs().getString("token", null);
        setContentView(getLayoutId());

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // On this broadcast the app is registered with the WeChat API again.
        wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        };

        initViews();
        initEvents();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Logger.log(getClass().getSimpleName() + "--onPause");
        unregisterReceiver(wxReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Logger.log(getClass().getSimpleName() + "--onResume");

        registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        // Cleared first so one login attempt is handled once. An empty or null wxCode reports
        // failure through onWxLogin(false); otherwise the code is posted to the login endpoint and
        // LoginCallback handles the reply.
        if (waitingWxLogin) {
            waitingWxLogin = false;
            if (TextUtils.isEmpty(ApiClient.wxCode)) {
                onWxLogin(false);
            } else {
                String code = ApiClient.wxCode;
                SimpleBodyRequest.Api request = ApiHelper.postRequest("https://www.service.example/v1.0/gua/user/wxLogin");
                request.param("code", code);
                request.param("channl", 0);
                request.perform(new LoginCallback(this, this));
            }
        }

        if (waitingWxPay) {
            waitingWxPay = false;
            // startWxPay resets wxPayState to false, so this reports false unless it was set true
            // while the activity was away.
            onWxPay(ApiClient.wxPayState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed before the reference is dropped, so the dialog window is not left attached to
        // a destroyed activity.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public void sendWxLogin() {
        waitingWxLogin = true;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Appending the current time gives each request a different state value.
        req.state = "dyyd_wechat" + System.currentTimeMillis();
        wxApi.sendReq(req);
        ApiClient.wxCode = null;

    }

    /**
     * Hook for subclasses; the base version does nothing.
     */
    public void onWxLogin(boolean success) {}

    public void startWxPay(WxPayResult result, String orderId) {
        PayReq request = new PayReq();
        request.appId = result.getAppId();
        request.partnerId = result.getPartnerId();
        request.prepayId= result.getPrepayId();
        request.nonceStr= result.getNonceStr();
        request.timeStamp= result.getTimeStamp();
        request.packageValue = result.getPackageValue();
        request.sign= result.getSign();
        request.extData = orderId;
        waitingWxPay = true;
        // Reset before sending, so a stale success from an earlier payment cannot be reported for
        // this one.
        ApiClient.wxPayState = false;
        wxApi.sendReq(request);
    }

    public void onWxPay(boolean success) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
