/*
 * Handles the reply that carries a GuaResult for NewResultActivity: the result is bound into the
 * activity's head view, or a failure toast is shown.
 */
package app.callbacks;

import android.content.Context;

import com.galrerel.dayiyoudao.activity.NewResultActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.GuaResult;

import app.net.ErrorHandlingCallback;

public final class ResultDetailCallback extends ErrorHandlingCallback<BaseResponse<GuaResult>> {
    public final NewResultActivity activity;

    public ResultDetailCallback(NewResultActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(com.yanzhenjie.kalle.simple.SimpleResponse<BaseResponse<GuaResult>, String> response) {
        // The loading indicator is hidden first, so it goes away whether the request succeeds or
        // fails.
        this.activity.hideLoading();
        if (response.isSucceed()) {
            BaseResponse<GuaResult> succeed = response.succeed();
            // The parsed data is bound into the existing headView, without inflating a new one.
            this.activity.bindHeadView(this.activity.headView, succeed.data);
        } else {
            this.activity.showToast("获取失败");
        }
    }
}
