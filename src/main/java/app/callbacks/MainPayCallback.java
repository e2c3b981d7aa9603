/*
 * When a pay type is picked on MainActivity, this posts a createPay request for the item index
 * saved by MainItemClickListener. The server's reply goes to MainWxPayCallback.
 */
package app.callbacks;

import com.galrerel.dayiyoudao.activity.MainActivity;

import res.ids.ApiClient;
import app.ui.dialog.PayTypeDialog;
import app.util.ApiHelper;

public final class MainPayCallback implements PayTypeDialog.PayTypeCallback {
    public final MainActivity activity;

    public MainPayCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int payType) {
        MainActivity activity = this.activity;
        // Read once, at the moment of selection, so a later click that overwrites pendingValue
        // does not change this request; it is also passed on to MainWxPayCallback.
        final String itemIndex = activity.pendingValue;
        activity.showLoading();
        com.yanzhenjie.kalle.simple.SimpleBodyRequest.Api requestBuilder = ApiHelper.postRequest("https://www.service.example/v1.0/gua/pay/createPay");
        // The stored ApiClient token is sent as the authorization header.
        requestBuilder.addHeader("authorization", ApiClient.token);
        requestBuilder.param("itemIndex", itemIndex);
        long guaId = activity.result.getGua().id;
        // The gua id is sent as decimal text, for example 42 becomes "42".
        requestBuilder.param("guaId", Long.toString(guaId));
        requestBuilder.param("channl", 0);
        requestBuilder.param("payType", payType);

        requestBuilder.perform(new MainWxPayCallback(activity, itemIndex, activity));
    }
}
