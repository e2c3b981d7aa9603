/*
 * Completes a login request. On success the returned token is stored both in ApiClient.token and
 * in shared preferences under "token". ApiClient.pendingPayload is then cleared and
 * activity.onWxLogin(true) runs. On failure onWxLogin(false) runs and a fixed toast is shown.
 */
package app.callbacks;

import android.content.Context;

import app.net.ErrorHandlingCallback;
import app.util.ApiHelper;

import com.galrerel.dayiyoudao.activity.BaseActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;

import com.yanzhenjie.kalle.simple.SimpleResponse;

import res.ids.ApiClient;

public class LoginCallback extends ErrorHandlingCallback<BaseResponse<String>> {
    public final BaseActivity activity;

    public LoginCallback(BaseActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(SimpleResponse<BaseResponse<String>, String> response) {
        if (response.isSucceed()) {
            String token = ApiClient.token = response.succeed().data;

            // save token.
            ApiHelper.getPrefs().edit().putString("token", token).commit();
            activity.showToast("登录成功");

            ApiClient.pendingPayload = null;
            activity.onWxLogin(true);
        } else {
            activity.onWxLogin(false);
            activity.showToast("登录失败");
        }
    }
}
