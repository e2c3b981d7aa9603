package com.galrerel.dayiyoudao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galrerel.dayiyoudao.net.wxapi.WXEntryActivity;
import com.galrerel.dayiyoudao.net.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.util.ApiHelper;
import backend.BackendServer;
import res.ids.ApiClient;

/**
 * Shared setup of the tests: the backend stand-in (reached through the hosts setting in the
 * surefire argLine), waiting for replies delivered to the main looper, and WeChat played by
 * calling the handlers the app registered.
 */
public final class AppFlow {

    private AppFlow() {
    }

    /** The backend stand-in, emptied, with no user logged in on the app's side. */
    public static BackendServer server() {
        // reset() clears whatever earlier tests left on the server, so each test starts with no
        // users, readings or recorded calls.
        BackendServer server = BackendServer.start();
        server.reset();
        // Cleared on the app side too, so no test starts logged in with the previous test's token.
        ApiClient.token = null;
        ApiHelper.getPrefs().edit().clear().commit(); // ApiHelper keeps one prefs object across tests
        // ButterKnife's click debouncing is re-enabled by a post that a test's end drops from the
        // main looper; without this every ButterKnife click of the next test would be ignored.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, so the receiver is null.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Logs a user in on the server and stores its token where the app keeps it. */
    public static String loggedIn(BackendServer server, String code) {
        String token = server.login(code);
        // isAgree is set as well, so the home screen skips its first-run agreement dialog, as
        // openHome(true) relies on.
        ApiHelper.getPrefs().edit().putString("token", token).putBoolean("isAgree", true).commit();
        ApiClient.token = token;
        return token;
    }

    /** Runs the main looper until the condition holds (replies come from a background thread). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // 400 rounds with a 25 ms sleep give roughly ten seconds of wall time before the test
        // fails.
        for (int i = 0; i < 400; i++) {
            // Replies are posted to the main looper from a background thread and only run when it
            // is idled, so it is idled every round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** WeChat's answer to a login request: the code reaches the app's WXEntryActivity. */
    public static void playWxLogin(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // Created only, not resumed; onResp is called directly, as the WeChat SDK would call it.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).create();
        entry.get().onResp(resp);
    }

    /** WeChat's answer to a payment request (ERR_OK or a cancel) to the app's WXPayEntryActivity. */
    public static void playWxPay(int errCode, String extData) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = extData;
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class).create();
        entry.get().onResp(resp);
    }

    /** Pauses and resumes an activity, as leaving for WeChat and coming back does. */
    public static <T extends Activity> void returnFromWeChat(ActivityController<T> controller, Runnable weChat) {
        // Paused before WeChat acts and resumed after it, so checks made on resume see its result.
        controller.pause();
        weChat.run();
        controller.resume();
    }
}
