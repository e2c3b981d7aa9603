/*
 * Shows the user's share statistics and starts a share. initEvents posts a userShareResult request
 * with the stored token; on success it writes the share count, cash-back amount and gift amount
 * into three text views with unit suffixes. It also wires btn_share to post a share request whose
 * reply is handled by ShareQrCallback. Views are looked up through findCachedView, which keeps
 * them in a lazily created map.
 */
package com.galrerel.dayiyoudao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.UserShareResult;
import com.galrerel.dayiyoudao.net.R;

import app.callbacks.ShareQrCallback;
import res.ids.ApiClient;
import app.net.ErrorHandlingCallback;
import app.util.ApiHelper;

import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ShareActivity extends BaseActivity {

    public final int thumbSize = 128;

    public static final int INDEX = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initEvents() {
        SimpleBodyRequest.Api request = ApiHelper.postRequest("https://api.backend.example/v1.0/gua/user/userShareResult");
        // ApiClient.token is sent as it is; the request is made even when no token is stored.
        request.addHeader("authorization", ApiClient.token);
        request.perform(new ErrorHandlingCallback<BaseResponse<UserShareResult>>(this) {
            @Override
            public void onResponse(SimpleResponse<BaseResponse<UserShareResult>, String> response) {
                if (response == null) {
                    Intrinsics.throwNpe("response");
                    throw null;
                }
                // Failed responses leave the three text views unchanged. Example: a share count of
                // 3 and amounts of 1.5 and 2 display as "3人", "1.5元" and "2元".
                if (response.isSucceed()) {
                    TextView shareCountView = (TextView) findCachedView(R.id.tv_share_count);
                    shareCountView.setText(response.succeed().data.getShareCount() + "人");

                    TextView amountView = (TextView) findCachedView(R.id.tv_amount);
                    amountView.setText(response.succeed().data.getUserCashBackAmount() + "元");

                    TextView giftAmountView = (TextView) findCachedView(R.id.tv_gift_amount);
                    giftAmountView.setText(response.succeed().data.getUserGiftAmount() + "元");
                }
            }
        });

        ((Button) findCachedView(R.id.btn_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each tap shows loading and sends a new share request, so repeated taps send
                // repeated requests.
                showLoading();
                final SimpleBodyRequest.Api shareRequest = ApiHelper.postRequest("https://api.backend.example/v1.0/gua/user//userShare");
                shareRequest.addHeader("authorization", ApiClient.token);
                shareRequest.perform(new ShareQrCallback(ShareActivity.this, ShareActivity.this));
            }
        });
    }

    /**
     * View cache keyed by boxed id. A null lookup result is stored but reads as a miss, so
     * findViewById runs again on the next call.
     */
    public HashMap viewCache;

    // caches findViewById results by view id
    public View findCachedView(int input) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(input);
        if (view == null) {
            view = this.findViewById(input);
            this.viewCache.put(input, view);
        }

        return view;
    }
}
