/*
 * Receives the WeChat pay parameters for a chosen VIP plan and starts the payment on
 * OpenVipActivity. The plan name is passed on with them; a failure is shown as a toast.
 */
package app.callbacks;

import android.content.Context;

import com.galrerel.dayiyoudao.activity.OpenVipActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.Vip;
import com.galrerel.dayiyoudao.model.WxPayResult;

import app.net.ErrorHandlingCallback;

public final class VipPayCallback extends ErrorHandlingCallback<BaseResponse<WxPayResult>> {
    public final OpenVipActivity activity;
    public final Vip vip;

    public VipPayCallback(OpenVipActivity activity, Vip vip, Context context) {
        super(context);
        this.activity = activity;
        this.vip = vip;
    }

    @Override
    public void onResponse(com.yanzhenjie.kalle.simple.SimpleResponse<BaseResponse<WxPayResult>, String> response) {
        // The loading indicator is hidden before either branch, so it never stays visible after
        // the reply.
        this.activity.hideLoading();
        if (response.isSucceed()) {
            WxPayResult data = response.succeed().data;
            // The plan's name is passed where WxPayCallback passes an item index.
            this.activity.startWxPay(data, this.vip.getName());
        } else {
            // The toast shows the failure body returned by the server.
            this.activity.showToast(response.failed());
        }
    }
}
