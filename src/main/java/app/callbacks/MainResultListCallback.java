/*
 * Fetches the list of PayType entries for MainActivity. The loading indicator is hidden in both
 * outcomes. On success the list is shown through the activity's lazily created PayTypeDialog, with
 * a MainPayCallback bound to the same activity to handle the choice. On failure the server's
 * failure message is shown.
 */
package app.callbacks;

import android.content.Context;

import app.net.ErrorHandlingCallback;
import app.ui.dialog.PayTypeDialog;

import com.galrerel.dayiyoudao.activity.MainActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.PayType;

import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.util.List;

public final class MainResultListCallback extends ErrorHandlingCallback<BaseResponse<List<PayType>>> {
    public final MainActivity activity;

    public MainResultListCallback(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(SimpleResponse<BaseResponse<List<PayType>>, String> response) {
        this.activity.hideLoading();
        // Failure shows the message text from response.failed() as a toast.
        if (!response.isSucceed()) {
            this.activity.showToast(response.failed());
        } else {
            MainActivity activityVar = this.activity;
            List<PayType> list = response.succeed().data;
            // getValue() creates the dialog on first use and returns the same instance on later
            // calls, so repeated fetches reuse one dialog.
            kotlin.Lazy payTypeDialogLazy = activityVar.payTypeDialog;
            ((PayTypeDialog) payTypeDialogLazy.getValue()).showPayTypes(list, new MainPayCallback(activityVar));
        }
    }
}
