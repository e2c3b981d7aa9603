package com.galrerel.dayiyoudao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrerel.dayiyoudao.R$id;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.UserShareResult;
import com.galrerel.dayiyoudao.net.R;

import app.callbacks.ShareQrCallback;
import res.ids.ApiClient;
import app.net.ErrorHandlingCallback;
import app.util.ApiHelper;

import e.k.a.x.j_2;
import e.k.a.x.l;

import f.m.c.e_2;

import java.util.HashMap;

public final class ShareActivity extends BaseActivity {

    public final int requestCode = 128;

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
        j_2.b_2 request = ApiHelper.postRequest("http://api.backend.example/v1.0/gua/user/userShareResult");
        request.b.b("authorization", ApiClient.token);
        request.b(new ErrorHandlingCallback<BaseResponse<UserShareResult>>(this) {
            @Override
            public void e(l<BaseResponse<UserShareResult>, String> response) {
                if (response == null) {
                    e_2.e("response");
                    throw null;
                }
                if (response.a()) {
                    TextView textView = (TextView) findCachedView(R$id.tv_share_count);
                    e_2.b(textView, "tv_share_count");
                    textView.setText(response.b.data.getShareCount() + "人");

                    TextView textView2 = (TextView) findCachedView(R$id.tv_amount);
                    e_2.b(textView2, "tv_amount");
                    textView2.setText(response.b.data.getUserCashBackAmount() + "元");

                    TextView textView3 = (TextView) findCachedView(R$id.tv_gift_amount);
                    e_2.b(textView3, "tv_gift_amount");
                    textView3.setText(response.b.data.getUserGiftAmount() + "元");
                }
            }
        });

        ((Button) findCachedView(R$id.btn_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showLoading();
                final j_2.b_2 shareRequest = ApiHelper.postRequest("http://api.backend.example/v1.0/gua/user//userShare");
                shareRequest.b.b("authorization", ApiClient.token);
                shareRequest.b(new ShareQrCallback(ShareActivity.this, ShareActivity.this));
            }
        });
    }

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
