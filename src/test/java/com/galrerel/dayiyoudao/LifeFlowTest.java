/*
 * Walks the lifelong reading path against the test backend with a logged-in user. Setup opens
 * LifeActivity and its parameter fragment. Each test fills in the name, picks a birth date and
 * hour through two chained dialogs, and taps start. The start request's parameters are read back
 * from the server's call log, and the result screen is found among the started intents. Other
 * cases cover leaving before the reply, a toast from another thread, starting before the birth is
 * chosen, a refused start, and an expired token that leads to a WeChat login before the request is
 * sent.
 */
package com.galrerel.dayiyoudao;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.galrerel.dayiyoudao.activity.LifeActivity;
import com.galrerel.dayiyoudao.activity.NewResultActivity;
import com.galrerel.dayiyoudao.fragment.ZSParamFragment;
import com.galrerel.dayiyoudao.model.GuaResult;
import com.galrerel.dayiyoudao.net.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.ui.fragment.BaseFragment;
import backend.BackendServer;
import res.ids.ApiClient;

/** LifeActivity → ZSParamFragment → birth pickers → lifelong reading → NewResultActivity. */
@RunWith(RobolectricTestRunner.class)
public class LifeFlowTest {
    private BackendServer server;
    private String token;
    /**
     * Kept so a test can destroy the screen, or pause and resume it around WeChat.
     */
    private ActivityController<LifeActivity> controller;
    private LifeActivity life;
    private ZSParamFragment zs;

    @Before
    public void openParams() {
        server = AppFlow.server();
        token = AppFlow.loggedIn(server, "life");
        controller = Robolectric.buildActivity(LifeActivity.class).setup();
        life = controller.get();
        // This first start tap brings in the parameter fragment; idling commits it before
        // paramFragment is read.
        life.findViewById(R.id.btn_start_zs).performClick();
        shadowOf(getMainLooper()).idle();
        zs = life.paramFragment;
    }

    /** A tap some time after the last one (ButterKnife ignores taps until the main looper runs). */
    private static void tap(android.view.View view) {
        shadowOf(getMainLooper()).idle();
        view.performClick();
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the positive button's handling runs, which for the date dialog opens the hour
        // dialog.
        shadowOf(getMainLooper()).idle();
    }

    /** Picks month (0-based) and hour index in the date dialog, then the hour dialog it chains to. */
    private static void pick(int year, int month, int day, int hour) {
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) date.findViewById(TimePickerView.ID_DATE_PICKER)).updateDate(year, month, day);
        confirm(date);
        AlertDialog hours = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) hours.findViewById(OptionsPickerView.ID_OPTIONS_WHEEL)).setValue(hour);
        confirm(hours);
    }

    /** Waits for an activity whose class name starts with the prefix to be started, and takes it. */
    private Intent started(String prefix) {
        Intent[] found = new Intent[1];
        AppFlow.waitFor(prefix, () -> {
            // Drains every started intent and keeps the last match, since other screens may start
            // before the wanted one.
            for (Intent i; (i = shadowOf(life).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().startsWith(prefix)) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private Intent resultOpened() {
        return started(NewResultActivity.class.getName());
    }

    private Map<String, String> lastStart() {
        List<BackendServer.Call> calls = server.calls();
        BackendServer.Call last = calls.get(calls.size() - 1);
        // The last call must be the start request, sent with the current token.
        assertEquals("/v1.0/gua/start", last.path);
        assertEquals(token, last.token);
        return last.params;
    }

    private long starts() {
        // Matches the exact path, so only start requests are counted.
        return server.calls().stream().filter(c -> c.path.equals("/v1.0/gua/start")).count();
    }

    @Test
    public void lifelongReadingOpensResult() {
        zs.etName.setText("张三");
        tap(zs.tvBrith);
        pick(1990, 2, 15, 6);
        assertEquals("1990年3月15日 午时", zs.tvBrith.getText().toString());
        tap(life.findViewById(R.id.btn_start_zs));
        GuaResult result = (GuaResult) resultOpened().getSerializableExtra("data");
        // type 2 and event 终身卦 mark the lifelong reading, sex 0 is sent when no gender was tapped,
        // and b is the 1-based month.
        assertEquals(Map.of("type", "2", "sex", "0", "name", "张三", "event", "终身卦",
                "a", "1990", "b", "3", "c", "15", "d", "6"), lastStart());
        assertEquals("张三", result.getGua().name);
        assertEquals("公历1990年3月15日午时", result.getGua().timeGongLi);
        assertTrue(result.getGua().isZhongShen);
    }

    /** Leaving the screen before the reply: no result opens, and nothing fails. */
    @Test
    public void leavingBeforeTheReplyOpensNothing() throws InterruptedException {
        zs.etName.setText("张三");
        tap(zs.tvBrith);
        pick(1990, 2, 15, 6);
        tap(life.findViewById(R.id.btn_start_zs));
        // The screen is destroyed before the reply arrives, so the late callback must not start a
        // result screen.
        controller.pause().stop().destroy();
        // The request still reaches the server; the sleep lets its reply come back and the idle
        // delivers it.
        AppFlow.waitFor("start", () -> starts() == 1);
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(life).getNextStartedActivity());
    }

    /** A toast asked for off the main thread shows, and the asking thread goes on. */
    @Test
    public void toastFromAWorkerThread() throws InterruptedException {
        // Cleared so that showToast makes a new toast instead of reusing one.
        BaseFragment.toast = null;
        Thread worker = new Thread(() -> zs.showToast("起卦失败"));
        worker.setDaemon(true);
        worker.start();
        // The worker must finish within two seconds, so showToast does not wait on the main
        // thread; the toast appears once the looper runs.
        worker.join(2000);
        assertFalse(worker.isAlive());
        AppFlow.waitForToast("起卦失败");
    }

    /** No name: no picker, a toast; start before the birth input opens the picker and goes on after it. */
    @Test
    public void nameFirstThenStartWaitsForBirth() throws InterruptedException {
        tap(life.findViewById(R.id.btn_start_zs));
        // Without a name the tap stops at a toast: no picker and no request.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(server.calls().isEmpty());

        zs.etName.setText("李四");
        // Choosing woman sends sex 1.
        tap(zs.tvWoman);
        // Starting with no birth chosen opens the picker, and the start goes on after the hour is
        // confirmed.
        tap(life.findViewById(R.id.btn_start_zs));
        pick(2000, 0, 1, 11);
        resultOpened();
        assertEquals(1, starts());
        Map<String, String> p = lastStart();
        assertEquals(List.of("1", "2000", "1", "1", "11"),
                List.of(p.get("sex"), p.get("a"), p.get("b"), p.get("c"), p.get("d")));

        // The pickers reopen on the earlier choice.
        tap(zs.tvBrith);
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker dp = date.findViewById(TimePickerView.ID_DATE_PICKER);
        // The date dialog reopens on the chosen date, and below, the hour wheel on the chosen
        // index.
        assertEquals(List.of(2000, 0, 1), List.of(dp.getYear(), dp.getMonth(), dp.getDayOfMonth()));
        confirm(date);
        AlertDialog hours = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker wheel = hours.findViewById(OptionsPickerView.ID_OPTIONS_WHEEL);
        assertEquals(11, wheel.getValue());

        // The waiting start went on once: picking the birth again sends none.
        confirm(hours);
        // Gives any extra request time to arrive; the count must still be one.
        Thread.sleep(300);
        assertEquals(1, starts());
    }

    /** A refused start shows 起卦失败; an expired token logs in again and then sends the request. */
    @Test
    public void refusedAndExpiredStarts() {
        zs.etName.setText("王五");
        tap(zs.tvBrith);
        // A birth year of 2100 is refused by the server, which the screen shows as 起卦失败.
        pick(2100, 0, 1, 0);
        tap(life.findViewById(R.id.btn_start_zs));
        AppFlow.waitForToast("起卦失败");

        tap(zs.tvBrith);
        pick(1985, 5, 20, 3);
        // With the token expired, the start makes the screen log in again: the token is cleared
        // and WeChat is launched.
        server.expireToken(token);
        tap(life.findViewById(R.id.btn_start_zs));
        AppFlow.waitFor("login restart", () -> life.waitingWxLogin);
        assertNull(ApiClient.token);
        // The launched WeChat activity is matched by its package prefix.
        started("com.tencent.mm");
        // The reply logs the same user in again, and the held start is then sent with the new
        // token.
        AppFlow.returnFromWeChat(controller, () -> AppFlow.playWxLogin("life"));
        resultOpened();
        // The new token is the one lastStart checks against.
        token = ApiClient.token;
        // b=6 comes from the second pick, month index 5.
        assertEquals("6", lastStart().get("b"));
    }
}
