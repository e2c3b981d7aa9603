package app.callbacks;

import com.galrerel.dayiyoudao.activity.MainActivity;

import res.ids.ApiClient;
import app.dialog.PayTypeDialog;
import app.util.ApiHelper;

public final class MainPayCallback implements PayTypeDialog.OnPayTypeSelectedListener {
    public final MainActivity activity;

    public MainPayCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayTypeSelected(int payType) {
        MainActivity activity = this.activity;
        // Reads the index cached by the item click; if no item was clicked first, whatever value
        // is cached is sent.
        final String itemIndex = activity.pendingValue;
        activity.showLoading();
        // Loading is shown before the request, and the pay callback built below receives the
        // activity that must hide it.
        e.k.a.x.j_2.b_2 requestBuilder = ApiHelper.postRequest("https://www.service.example/v1.0/gua/pay/createPay");
        requestBuilder.b.b("authorization", ApiClient.authToken);
        requestBuilder.h.b("itemIndex", itemIndex);
        long guaId = activity.result.getGua().id;
        // The id is sent as a decimal string, e.g. 12 becomes "12".
        requestBuilder.h.b("guaId", Long.toString(guaId));
        requestBuilder.a("channl", 0);
        requestBuilder.a("payType", payType);

        requestBuilder.b(new MainWxPayCallback(activity, itemIndex, activity));
    }
}
