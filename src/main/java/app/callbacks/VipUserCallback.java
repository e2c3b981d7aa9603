/*
 * Loads the current user for OpenVipActivity and binds it to the screen when the request succeeds.
 * On failure, nothing else happens after the loading indicator is hidden.
 */
package app.callbacks;

import android.content.Context;

import com.galrerel.dayiyoudao.activity.OpenVipActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.User;

import app.net.ErrorHandlingCallback;

public final class VipUserCallback extends ErrorHandlingCallback<BaseResponse<User>> {
    public final OpenVipActivity activity;

    public VipUserCallback(OpenVipActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(com.yanzhenjie.kalle.simple.SimpleResponse<BaseResponse<User>, String> response) {
        this.activity.hideLoading();
        if (response.isSucceed()) {
            // Only the user data inside the response is passed to bindUser; the wrapper is
            // dropped.
            this.activity.bindUser(response.succeed().data);
        }
    }
}
