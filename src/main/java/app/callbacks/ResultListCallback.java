package app.callbacks;

import android.content.Context;

import com.galrerel.dayiyoudao.activity.NewResultActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;

import java.util.List;

import app.dialog.PayTypeDialog;
import app.net.ErrorHandlingCallback;

/**
 * Raw types are used, so the casts below assume the data field is a List of pay options.
 */
public final class ResultListCallback extends ErrorHandlingCallback {
    public final NewResultActivity activity;

    public ResultListCallback(NewResultActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(e.k.a.x.l response) {
        this.activity.hideLoading();
        if (response.a()) {
            ((PayTypeDialog) this.activity.payTypeDialog.getValue()).show((List) ((BaseResponse) response.b).data,
                    new NewResultPayCallback(activity));
        } else {
            // On failure the server's message is shown and no dialog opens.
            this.activity.showToast((String) response.c);
        }
    }
}
