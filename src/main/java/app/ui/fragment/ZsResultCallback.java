package app.ui.fragment;

import android.content.Context;
import android.content.Intent;

import com.galrerel.dayiyoudao.activity.BaseActivity;
import com.galrerel.dayiyoudao.activity.NewResultActivity;
import com.galrerel.dayiyoudao.fragment.ZSParamFragment;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.GuaResult;

import res.ids.ApiClient;
import app.net.ErrorHandlingCallback;
import app.util.ApiHelper;

import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.Serializable;

public class ZsResultCallback extends ErrorHandlingCallback<BaseResponse<GuaResult>> {
    public final ZSParamFragment fragment;

    public ZsResultCallback(ZSParamFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(SimpleResponse<BaseResponse<GuaResult>, String> response) {
        // Dismiss the loading dialog first so it closes on every outcome, success or error.
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
        // Success opens the result screen, passing the GuaResult payload as a Serializable extra,
        // unless the user has left the screen and the fragment is no longer attached.
        if (response.isSucceed()) {
            BaseResponse<GuaResult> data = response.succeed();
            Intent intent = new Intent(fragment.context, NewResultActivity.class);
            intent.putExtra("data", (Serializable) data.data);
            if (fragment.isAdded()) {
                fragment.startActivity(intent);
            }
        } else if (response.code() == 400) {
            ApiClient.token = null;
            // commit() writes synchronously, so the token is gone before login restarts.
            ApiHelper.getPrefs().edit().putString("token",null).commit();//清除token
            ((BaseActivity)fragment.context).sendWxLogin();

        } else {
            // Any other failure, including network errors passed through onException(), shows a generic
            // toast.
            fragment.showToast("起卦失败");
        }
    }
}
