/*
 * Passes the chosen pay type, together with the index that NewResultItemClickListener stored
 * earlier, to NewResultActivity.createPayOrder.
 */
package app.callbacks;

import com.galrerel.dayiyoudao.activity.NewResultActivity;

import app.ui.dialog.PayTypeDialog;

public final class NewResultPayCallback implements PayTypeDialog.PayTypeCallback {
    public final NewResultActivity activity;

    public NewResultPayCallback(NewResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int payType) {
        NewResultActivity.createPayOrder(activity, activity.pendingValue,
                payType);
    }
}
