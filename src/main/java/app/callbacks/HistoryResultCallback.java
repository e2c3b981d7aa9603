/*
 * Handles a GuaResult reply for a HistoryActivity entry. It first hides the loading indicator. On
 * success the event of the History given at construction picks the screen, NewResultActivity or
 * MainActivity, and the result goes along as the "data" extra. A failed reply only shows a fixed
 * toast.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;

import app.net.ErrorHandlingCallback;

import com.galrerel.dayiyoudao.activity.HistoryActivity;
import com.galrerel.dayiyoudao.activity.MainActivity;
import com.galrerel.dayiyoudao.activity.NewResultActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.GuaResult;
import com.galrerel.dayiyoudao.model.History;

import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.Serializable;

public final class HistoryResultCallback extends ErrorHandlingCallback<BaseResponse<GuaResult>> {
    public final HistoryActivity activity;
    public final History history;

    public HistoryResultCallback(HistoryActivity activity, History history, Context context) {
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
            // Because the literal is the receiver of equals, a null event falls through to
            // MainActivity rather than throwing.
            if ("终身卦".equals(item.getEvent())) {
                Intent intent = new Intent(this.activity, NewResultActivity.class);
                // The cast to Serializable selects the matching putExtra overload; it throws
                // ClassCastException if the data doesn't implement that interface.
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
