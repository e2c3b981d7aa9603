/*
 * Receives the pay options for a result item on NewResultActivity and shows them in the activity's
 * pay-type dialog. That dialog calls NewResultPayCallback when the user chooses a type.
 */
package app.callbacks;

import android.content.Context;

import com.galrerel.dayiyoudao.activity.NewResultActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.PayType;

import java.util.List;

import app.net.ErrorHandlingCallback;

/**
 * The data field is parsed as a List of pay options, the type argument below.
 */
public final class ResultListCallback extends ErrorHandlingCallback<BaseResponse<List<PayType>>> {
    public final NewResultActivity activity;

    public ResultListCallback(NewResultActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(com.yanzhenjie.kalle.simple.SimpleResponse<BaseResponse<List<PayType>>, String> response) {
        // The loading indicator is hidden before either branch, so it never stays visible after
        // the reply.
        this.activity.hideLoading();
        if (response.isSucceed()) {
            // Each option in the list becomes a choice in the dialog; picking one leads to
            // createPayOrder with the stored item index.
            this.activity.payTypeDialog.getValue().showPayTypes(response.succeed().data,
                    new NewResultPayCallback(activity));
        } else {
            // On failure, the failure body from the server is shown as the toast text.
            this.activity.showToast(response.failed());
        }
    }
}
