/*
 * Handles the server reply that follows a payment. It first hides the activity's loading
 * indicator. On success it opens a result screen and passes the returned GuaResult as the "data"
 * extra. The event of the History given at construction decides whether that screen is
 * NewResultActivity or MainActivity. A failed reply only shows a fixed toast.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;

import app.net.ErrorHandlingCallback;

import com.galrerel.dayiyoudao.activity.AfterPaymentActivity;
import com.galrerel.dayiyoudao.activity.MainActivity;
import com.galrerel.dayiyoudao.activity.NewResultActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.GuaResult;
import com.galrerel.dayiyoudao.model.History;

import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.Serializable;

public final class AfterPaymentCallback extends ErrorHandlingCallback<BaseResponse<GuaResult>> {
    public final AfterPaymentActivity activity;
    public final History history;

    public AfterPaymentCallback(AfterPaymentActivity activity, History history, Context context) {
        super(context);
        this.activity = activity;
        this.history = history;
    }

    @Override
    public void onResponse(SimpleResponse<BaseResponse<GuaResult>, String> response) {
        this.activity.hideLoading();
        if (response.isSucceed()) {
            BaseResponse<GuaResult> result = response.succeed();
            History item = this.history;
            // The literal is on the left of equals, so a null event takes the MainActivity branch
            // instead of throwing.
            if ("终身卦".equals(item.getEvent())) {
                Intent intent = new Intent(this.activity, NewResultActivity.class);
                // The cast to Serializable selects the putExtra overload that takes a
                // Serializable; it throws ClassCastException if the data doesn't implement it.
                intent.putExtra("data", (Serializable) result.data);
                this.activity.startActivity(intent);
            } else {
                Intent intent = new Intent(this.activity, MainActivity.class);
                intent.putExtra("data", (Serializable) result.data);
                this.activity.startActivity(intent);
            }
        } else {
            this.activity.showToast("获取失败");
        }
    }
}
