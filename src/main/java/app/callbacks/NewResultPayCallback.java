package app.callbacks;

import com.galrerel.dayiyoudao.activity.NewResultActivity;

import app.dialog.PayTypeDialog;

public final class NewResultPayCallback implements PayTypeDialog.OnPayTypeSelectedListener {
    public final NewResultActivity activity;

    public NewResultPayCallback(NewResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayTypeSelected(int payType) {
        // Relies on pendingValue set by the earlier item click.
        NewResultActivity.createPayOrder(activity, activity.pendingValue,
                payType);
    }
}
