/*
 * Activity the WeChat SDK opens to return a payment result. Both onCreate and onNewIntent pass the
 * intent to the SDK, which then calls onResp. For a pay response, onResp shows a toast chosen by
 * error code. On success it also sets ApiClient.wxPayState to true and copies the response's
 * extData into ApiClient.payExtData.
 */
package com.galrerel.dayiyoudao.net.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import res.ids.ApiClient;

/**
 * Description:微信支付返回类
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public IWXAPI wxApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the two-argument createWXAPI and, unlike WXEntryActivity, calls no registerApp.
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        wxApi.handleIntent(getIntent(), this);
    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Non-pay responses match nothing here, so the activity is not finished for them.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Codes other than OK, user cancel and ERR_COMM match no case, so no toast appears and
            // finish is not called.
            switch (baseResp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                    // The flag and extData are written before finish, so ApiClient holds them once
                    // this activity closes.
                    ApiClient.wxPayState = true;
                    ApiClient.payExtData = ((PayResp) baseResp).extData;
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(WXPayEntryActivity.this, "支付取消", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    Toast.makeText(WXPayEntryActivity.this, "支付出错", Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    }

}
