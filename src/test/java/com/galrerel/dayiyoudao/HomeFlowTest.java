/*
 * Tests the start of the app: the splash delay, the first-run agreement dialog, the agreement
 * pages and the home screen's casting modes. It also covers WeChat login, the one-time gift
 * dialog, and casting a reading with a checked form and an expired token. Each test starts from an
 * emptied backend with no one logged in. openHome builds HomeActivity, first storing the agreement
 * flag when asked, and then waits for the five events. Timing runs on Robolectric's paused main
 * looper: idleUntil runs it up to a given uptime, so a delay can be checked one millisecond before
 * its end and at its end.
 */
package com.galrerel.dayiyoudao;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrerel.dayiyoudao.activity.AgreementActivity;
import com.galrerel.dayiyoudao.activity.HomeActivity;
import com.galrerel.dayiyoudao.activity.MainActivity;
import com.galrerel.dayiyoudao.activity.SplashActivity;
import com.galrerel.dayiyoudao.model.GuaResult;
import com.galrerel.dayiyoudao.net.R;
import com.galrerel.dayiyoudao.view.InitXieYiDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

import app.ui.dialog.GiftDialog;
import app.util.ApiHelper;
import backend.BackendServer;
import res.ids.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class HomeFlowTest {
    /**
     * Emptied by setUp for each test; its call log is what called() and the asserts read.
     */
    private BackendServer server;
    /**
     * Kept so a test can pause and resume the screen around a WeChat round trip.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        server = AppFlow.server();
        // Grants the listed permissions up front, so any permission check in the screens finds
        // them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.INTERNET",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE");
    }

    private void openHome(boolean agreed) {
        // With the flag stored before setup, the screen skips the agreement dialog and asks for
        // the events at once.
        if (agreed) {
            ApiHelper.getPrefs().edit().putBoolean("isAgree", true).commit();
        }
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        if (agreed) {
            // Five spinner entries mean the event list has arrived and been bound.
            AppFlow.waitFor("events", () -> spinner().getCount() == 5);
        }
    }

    private Spinner spinner() {
        return home.findViewById(R.id.sp_event);
    }

    private Button button(int id) {
        return home.findViewById(id);
    }

    private boolean called(String api) {
        // Matches by path suffix, so "start" counts any path that ends in it.
        return server.calls().stream().anyMatch(c -> c.path.endsWith(api));
    }

    private void select(int position) {
        spinner().setSelection(position);
        // The selection listener is posted to the main looper, so it runs only once the looper
        // idles.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper up to a time (setup() moves the clock a frame on). */
    private static void idleUntil(long uptime) {
        // Idles only the time remaining from the current clock; a fixed duration would overshoot
        // by the frame setup() has already spent.
        ShadowLooper.idleMainLooper(uptime - SystemClock.uptimeMillis(), MILLISECONDS);
    }

    @Test
    public void splashOpensHomeAfterTwoSeconds() {
        // The time is taken before setup, so the delay is measured from just before the screen was
        // created.
        long resumed = SystemClock.uptimeMillis();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // At 1999 ms nothing has started. One more millisecond reaches 2000, which opens
        // HomeActivity and finishes the splash.
        idleUntil(resumed + 1999);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // leaving the splash screen before the delay cancels the move
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pausing before the delay ends drops the pending move, so nothing has started three
        // seconds later.
        left.pause();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void firstRunAgreementLinksAndAgree() {
        // With no agreement stored, the dialog appears 300 ms after creation: absent at 299, shown
        // at 300.
        long created = SystemClock.uptimeMillis();
        openHome(false);
        idleUntil(created + 299);
        assertFalse(ShadowDialog.getLatestDialog() instanceof InitXieYiDialog);
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        InitXieYiDialog dialog = (InitXieYiDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.tv_xieyi_message);
        Spanned text = (Spanned) message.getText();
        for (String link : new String[]{"《用户协议》", "《隐私政策》"}) {
            // Asks for spans over the second character of the link text, which lies inside that
            // link's span; exactly one must be found.
            ClickableSpan[] spans = text.getSpans(text.toString().indexOf(link) + 1,
                    text.toString().indexOf(link) + 2, ClickableSpan.class);
            assertEquals(1, spans.length);
            spans[0].onClick(message);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
            // The user agreement opens with agreement 1 and the privacy policy with 2.
            assertEquals(link.contains("用户") ? 1 : 2, intent.getIntExtra("agreement", 0));
        }
        // No event list is requested while the agreement is unanswered.
        assertFalse(called("eventListV2"));
        // Agreeing closes the dialog and stores isAgree, and only then are the five events loaded,
        // 综合运势 first.
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ApiHelper.getPrefs().getBoolean("isAgree", false));
        AppFlow.waitFor("events", () -> spinner().getCount() == 5);
        assertEquals("综合运势", spinner().getItemAtPosition(0));
    }

    @Test
    public void agreementPageForEachType() {
        // Each row holds the agreement type, the expected title and the page name under the
        // server's protocol path.
        String[][] pages = {{"1", "用户协议", "user"}, {"2", "隐私协议", "privacy"}};
        for (String[] page : pages) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
                    .putExtra("agreement", Integer.parseInt(page[0]));
            Activity activity = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
            assertEquals(page[1], ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            WebView web = activity.findViewById(R.id.wv_agreement);
            assertEquals("https://www.service.example/protocol/" + page[2] + ".html", shadowOf(web).getLastLoadedUrl());
            // The page view must have file access off and must never allow mixed content.
            assertFalse(web.getSettings().getAllowFileAccess());
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        }
    }

    @Test
    public void eventMethodTypeRulesTheModes() {
        openHome(true);
        // Mode 0 casts by time and mode 1 by two numbers. Event 0 allows both, so the number
        // button switches the mode to 1.
        assertEquals(0, home.mode);
        button(R.id.tv_num).performClick(); // event 0 allows both
        assertEquals(1, home.mode);
        // Event 2 allows time only. Selecting it forces mode 0 and hides the number inputs, and
        // the number button then only shows a toast.
        select(2); // 事业工作: time only
        assertEquals(0, home.mode);
        assertEquals(View.GONE, home.findViewById(R.id.ll_num).getVisibility());
        button(R.id.tv_num).performClick();
        assertEquals("此分类不支持此方式起卦", ShadowToast.getTextOfLatestToast());
        assertEquals(0, home.mode);
        // Event 3 allows numbers only: mode 1, the inputs shown with their own hint, and the time
        // button refused.
        select(3); // 感情婚姻: numbers only
        assertEquals(1, home.mode);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_num).getVisibility());
        assertEquals("心中默念对方，写一个数字", ((EditText) home.findViewById(R.id.et_one)).getHint().toString());
        // Clears the earlier toast, so the next assert sees a new toast that has the same text.
        ShadowToast.reset();
        button(R.id.tv_tine).performClick();
        assertEquals("此分类不支持此方式起卦", ShadowToast.getTextOfLatestToast());
        assertEquals(1, home.mode);
    }

    @Test
    public void weChatLoginShowsLoggedInButtons() {
        openHome(true);
        // When logged out, the start button has no text and the history, share and lifelong
        // buttons are hidden.
        assertEquals("", button(R.id.btn_start).getText().toString());
        for (int id : new int[]{R.id.btn_history, R.id.btn_share, R.id.btn_zhongshen}) {
            assertEquals(View.GONE, button(id).getVisibility());
        }
        // back from WeChat without a code: nothing is sent
        button(R.id.btn_start).performClick();
        AppFlow.returnFromWeChat(controller, () -> { });

        button(R.id.btn_start).performClick();
        // The start tap marks the screen as waiting for the WeChat reply, which it reads on
        // resume.
        assertTrue(home.waitingWxLogin);
        AppFlow.returnFromWeChat(controller, () -> AppFlow.playWxLogin("wx-code-1"));
        // The token appears once the server's wxLogin reply has been handled.
        AppFlow.waitFor("login", () -> ApiClient.token != null);
        // Exactly one wxLogin call, carrying the code, shows that the earlier empty return sent
        // nothing.
        assertEquals("[wx-code-1]", server.calls().stream().filter(c -> c.path.endsWith("wxLogin"))
                .map(c -> c.params.get("code")).collect(Collectors.toList()).toString());
        // The token is also stored in prefs, and the start button switches to its logged-in label
        // with the history button shown.
        assertEquals(ApiClient.token, ApiHelper.getPrefs().getString("token", null));
        assertEquals("获取新报告", button(R.id.btn_start).getText().toString());
        assertEquals(View.VISIBLE, button(R.id.btn_history).getVisibility());
    }

    @Test
    public void giftDialogShowsAmountOnce() {
        // The gift request needs a logged-in user, so the login happens before the screen opens.
        AppFlow.loggedIn(server, "gift-user");
        openHome(true);
        AppFlow.waitFor("gift dialog", () -> {
            // Each poll also idles 100 ms of looper time, so a dialog shown after a delay is
            // reached.
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
            return ShadowDialog.getLatestDialog() instanceof GiftDialog;
        });
        GiftDialog gift = (GiftDialog) ShadowDialog.getLatestDialog();
        // The amount is shown as 已领取 followed by the server's 8.8.
        assertEquals("已领取:8.8元", ((TextView) gift.findViewById(R.id.tv_amount)).getText().toString());
        gift.findViewById(R.id.btn_dismiss).performClick();
        assertFalse(gift.isShowing());

        // the gift is taken: the next home screen asks again but shows no dialog
        ShadowDialog.reset();
        openHome(true);
        // Waits for the second gift call, then allows a further second for any dialog before
        // checking that none appeared.
        AppFlow.waitFor("second gift request", () -> server.calls().stream()
                .filter(c -> c.path.endsWith("userGift")).count() == 2);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog() instanceof GiftDialog);
    }

    @Test
    public void castingChecksInputAndTokenExpiry() {
        String token = AppFlow.loggedIn(server, "cast-user");
        openHome(true);
        Button start = button(R.id.btn_start);
        start.performClick();
        // An empty name stops the cast with a toast before anything else is checked.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.et_name)).setText("张三");
        // In number mode, empty number fields give their own toast, and no start request has been
        // sent yet.
        button(R.id.tv_num).performClick();
        start.performClick();
        assertEquals("请填写数字", ShadowToast.getTextOfLatestToast());
        assertFalse(called("start"));

        ((EditText) home.findViewById(R.id.et_one)).setText("12");
        ((EditText) home.findViewById(R.id.et_two)).setText("34");
        start.performClick();
        // peek leaves the intent queued so that getNextStartedActivity below takes it.
        AppFlow.waitFor("reading", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent reading = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reading.getComponent().getClassName());
        assertTrue(reading.getSerializableExtra("data") instanceof GuaResult);
        BackendServer.Call call = server.calls().stream().filter(c -> c.path.endsWith("start")).findFirst().get();
        // The request carries type 1, the name, the event label as text, and the two numbers as a
        // and b.
        assertEquals("1 张三 综合运势 12 34", String.join(" ", call.params.get("type"), call.params.get("name"),
                call.params.get("event"), call.params.get("a"), call.params.get("b")));

        // With the token expired, the server refuses the next cast. The app shows the re-login
        // toast, drops the token and returns the button to its empty logged-out text.
        server.expireToken(token);
        start.performClick();
        AppFlow.waitForToast("登录状态失效，请重新登录");
        assertNull(ApiClient.token);
        assertEquals("", start.getText().toString());
    }
}
