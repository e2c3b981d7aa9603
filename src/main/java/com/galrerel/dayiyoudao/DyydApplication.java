package com.galrerel.dayiyoudao;

import android.app.Application;

import com.hjq.toast.ToastUtils;
import com.yanzhenjie.kalle.KalleConfig;

import app.net.ResponseConverter;
import app.util.ApiHelper;
import app.util.CrashHandler;

/**
 * The application: holds the instance the helpers read, registers the HTTP converter and starts
 * the crash handler.
 */
public class DyydApplication extends Application {

    public static DyydApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls below, so anything they reach that reads instance already
        // finds it.
        instance = this;
        ToastUtils.init(this);
        // Every request built through ApiHelper after this point uses this config, including
        // ResponseConverter.
        ApiHelper.initHttpClient(KalleConfig.newBuilder().converter(new ResponseConverter(this)).build());
        CrashHandler.getInstance().init(this);
    }
}
