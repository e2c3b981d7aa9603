/*
 * Handles a GuaResult reply for HomeActivity. The loading indicator is hidden first. On success
 * MainActivity starts with the result as its "data" extra. A 400 response code is treated as an
 * expired login, and any other failure shows a fixed toast.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;

import app.net.ErrorHandlingCallback;

import com.galrerel.dayiyoudao.activity.HomeActivity;
import com.galrerel.dayiyoudao.activity.MainActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.GuaResult;

import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.Serializable;

import res.ids.ApiClient;

public final class LoginStatusCallback extends ErrorHandlingCallback<BaseResponse<GuaResult>> {
    public final HomeActivity activity;

    public LoginStatusCallback(HomeActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(SimpleResponse<BaseResponse<GuaResult>, String> response) {
        this.activity.hideLoading();
        if (response.isSucceed()) {
            BaseResponse<GuaResult> result = response.succeed();
            Intent intent = new Intent(this.activity, MainActivity.class);
            intent.putExtra("data", (Serializable) result.data);
            this.activity.startActivity(intent);
        } else if (response.code() == 400) {
            ApiClient.token = null;
            this.activity.updateLoginViews();
            this.activity.showToast("登录状态失效，请重新登录");
        } else {
            this.activity.showToast("起卦失败");
        }
    }
}
