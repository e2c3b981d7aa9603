/*
 * Handles the reply to a pay request for one order number. On success the returned WxPayResult and
 * that orderNo go to activity.startWxPay. Every failure shows the failure message. A 302 failure
 * first stores the order in ApiClient.pendingOrderNo and calls activity.onWxPay(true).
 */
package app.callbacks;

import android.content.Context;

import app.net.ErrorHandlingCallback;

import com.galrerel.dayiyoudao.activity.MainActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.WxPayResult;

import com.yanzhenjie.kalle.simple.SimpleResponse;

import res.ids.ApiClient;

public final class MainWxPayCallback extends ErrorHandlingCallback<BaseResponse<WxPayResult>> {
    public final String orderNo;
    public final MainActivity activity;

    public MainWxPayCallback(MainActivity activity, String orderNo, Context context) {
        super(context);

        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public void onResponse(SimpleResponse<BaseResponse<WxPayResult>, String> response) {
        activity.hideLoading();
        if (response.isSucceed()) {
            BaseResponse<WxPayResult> result = response.succeed();

            activity.startWxPay(
                    result.data,
                    orderNo
            );
        } else {
            // Only a 302 code keeps the order number; every other failure code just leads to the
            // toast below.
            if (response.code() == 302) {
                ApiClient.pendingOrderNo = orderNo;
                activity.onWxPay(true);
            }

            activity.showToast(response.failed());
        }
    }
}
