/*
 * Receives the WeChat pay parameters for an item on NewResultActivity and starts the payment. The
 * item index supplied at construction is carried through to the payment or to the failure
 * handling.
 */
package app.callbacks;

import android.content.Context;

import com.galrerel.dayiyoudao.activity.NewResultActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.WxPayResult;

import res.ids.ApiClient;
import app.net.ErrorHandlingCallback;

public final class WxPayCallback extends ErrorHandlingCallback<BaseResponse<WxPayResult>> {
    public final NewResultActivity activity;
    public final String itemIndex;

    public WxPayCallback(NewResultActivity activity, String itemIndex, Context context) {
        super(context);
        this.activity = activity;
        this.itemIndex = itemIndex;
    }

    @Override
    public void onResponse(com.yanzhenjie.kalle.simple.SimpleResponse<BaseResponse<WxPayResult>, String> response) {
        this.activity.hideLoading();
        if (response.isSucceed()) {
            WxPayResult data = response.succeed().data;
            // The item index is passed along so the payment started here is tied to the item that
            // was clicked.
            this.activity.startWxPay(data, this.itemIndex);

        } else {
            // On a failure with code 302, the index is stored in ApiClient.pendingItemIndex before
            // onWxPay(true) runs; the failure toast is still shown afterwards.
            if (response.code() == 302) {
                ApiClient.pendingItemIndex = this.itemIndex;
                this.activity.onWxPay(true);
            }

            this.activity.showToast(response.failed());
        }
    }
}
