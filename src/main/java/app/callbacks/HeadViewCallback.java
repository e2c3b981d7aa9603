/*
 * Receives a GuaResult reply for MainActivity. It always hides the loading indicator first. On
 * success it passes the result and the activity's headView to activity.bindHeadView; on failure it
 * shows a fixed toast.
 */
package app.callbacks;

import android.content.Context;

import app.net.ErrorHandlingCallback;

import com.galrerel.dayiyoudao.activity.MainActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.GuaResult;

import com.yanzhenjie.kalle.simple.SimpleResponse;

public final class HeadViewCallback extends ErrorHandlingCallback<BaseResponse<GuaResult>> {
    public final MainActivity activity;

    public HeadViewCallback(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(SimpleResponse<BaseResponse<GuaResult>, String> response) {
        activity.hideLoading();
        if (response.isSucceed()) {
            BaseResponse<GuaResult> result = response.succeed();

            activity.bindHeadView(
                    activity.headView,
                    (GuaResult) result.data);
            // Returning here keeps the failure toast below from also showing after a successful
            // bind.
            return;
        }
        activity.showToast("获取失败");
    }
}
