package app.callbacks;

import android.content.Context;

import app.net.ErrorHandlingCallback;
import app.ui.dialog.PayTypeDialog;

import com.galrerel.dayiyoudao.activity.MainActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;

import e.k.a.x.l;

import java.util.List;

public final class EventsListCallback extends ErrorHandlingCallback {
    public final MainActivity activity;

    public EventsListCallback(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(l response) {
        this.activity.hideLoading();
        // Failure shows the message text from response.c as a toast.
        if (!response.a()) {
            this.activity.showToast((String) response.c);
        } else {
            MainActivity activityVar = this.activity;
            List list = (List) ((BaseResponse) response.b).data;
            // The pay type dialog comes from payTypeDialog.getValue(). It lists the returned pay
            // types, and a pick is handled by MainPayCallback for this activity.
            f.c_2 payTypeDialogLazy = activityVar.payTypeDialog;
            f.o.e_2 property = MainActivity.delegatedProperties[0];
            ((PayTypeDialog) payTypeDialogLazy.getValue()).showPayTypes(list, new MainPayCallback(activityVar));
        }
    }
}
