/*
 * Activity the WeChat SDK opens to deliver results such as a login. On create it builds an IWXAPI
 * for the app id, registers the app, and listens for a refresh broadcast that re-registers it. It
 * then hands the launching intent to the SDK, which calls back onReq or onResp on this object.
 * Both callbacks end the activity, and an auth response first stores its code in ApiClient.wxCode.
 */
package com.galrerel.dayiyoudao.net.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import res.ids.ApiClient;

/**
 * Description:微信响应class
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public IWXAPI wxApi;
    public BroadcastReceiver refreshReceiver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);

        wxApi.registerApp(WX_APP_ID);
        // Re-registers the app whenever WeChat's refresh broadcast arrives. The receiver is
        // unregistered in onDestroy, balancing this registration.
        refreshReceiver= new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp(WX_APP_ID);
            }
        };
        this.registerReceiver(refreshReceiver,new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // If handleIntent throws, the trace is printed and no callback runs, so finish is not
        // reached on that path.
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so later getIntent calls see the new one before the
        // SDK parses it.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
    @Override
    public void onReq(BaseReq baseReq) {
        // The type is read but unused; any request simply closes the activity.
        baseReq.getType();
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only the auth type is acted on; every response type, matched or not, reaches finish.
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                // The COMMAND_SENDAUTH type is what makes this cast to SendAuth.Resp valid.
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                ApiClient.wxCode = resp.code;
                break;
            default:
                break;
        }
        finish();
    }
}
