/*
 * Tests MainActivity, the screen for one reading, and paying for its items against the test
 * backend. newReading() drives HomeActivity to start a reading and returns the MainActivity
 * intent. fetched() reloads that reading by id, as history does, so server-side changes such as
 * paid items or VIP show up in a new screen. row() waits for an item's list row. unpaid() counts a
 * row as unpaid when its pay section is visible and its bottom area is empty. payFirstItem() walks
 * item 0 through the pay-type dialog to the createPay call. The h4000dp screen gives the list
 * height for the rows the tests reach.
 */
package com.galrerel.dayiyoudao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrerel.dayiyoudao.activity.HomeActivity;
import com.galrerel.dayiyoudao.activity.MainActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.GuaResult;
import com.galrerel.dayiyoudao.net.R;
import com.galrerel.dayiyoudao.view.GuaResultView;
import com.galrerel.dayiyoudao.view.ItemView;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.net.ErrorHandlingCallback;
import app.ui.dialog.InfoRowView;
import app.ui.dialog.PayTypeDialog;
import backend.BackendServer;
import res.ids.ApiClient;

/** MainActivity (a reading's result screen) and paying one of its items. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class ResultPayTest {
    private BackendServer server;
    private String token;

    @Before
    public void setUp() {
        server = AppFlow.server();
        token = AppFlow.loggedIn(server, "result-user");
    }

    /** A new reading as HomeActivity makes it; returns the intent it starts MainActivity with. */
    private Intent newReading() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.INTERNET",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE");
        // HomeActivity is started only after the permissions are granted, so it finds them already
        // held.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Spinner events = home.findViewById(R.id.sp_event);
        // Waits for the event spinner to be filled before pressing start.
        AppFlow.waitFor("events", () -> events.getCount() > 0);
        ((EditText) home.findViewById(R.id.et_name)).setText("张三");
        home.findViewById(R.id.btn_start).performClick();
        // peekNextStartedActivity leaves the intent in place; getNextStartedActivity then takes
        // it.
        AppFlow.waitFor("result screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The reading fetched again as the history screen does, in the intent it builds. */
    private Intent fetched(Intent reading) {
        long id = ((GuaResult) reading.getSerializableExtra("data")).getGua().id;
        // A one-element array lets the anonymous callback hand its result out.
        GuaResult[] got = new GuaResult[1];
        ApiClient.getHistoryDetail(id, new ErrorHandlingCallback<BaseResponse<GuaResult>>(
                RuntimeEnvironment.getApplication()) {
            @Override
            public void onResponse(SimpleResponse<BaseResponse<GuaResult>, String> response) {
                got[0] = response.succeed().data;
            }
        });
        AppFlow.waitFor("detail", () -> got[0] != null);
        // Copies the original intent and replaces only the data extra.
        return new Intent(reading).putExtra("data", got[0]);
    }

    private static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The list row of item i (the header is row 0). */
    private static View row(MainActivity main, int i) {
        SwipeRecyclerView list = main.findViewById(R.id.rcv_main);
        // Adapter position i + 1, because row 0 is the header.
        AppFlow.waitFor("row " + i, () -> list.getLayoutManager().findViewByPosition(i + 1) != null);
        return list.getLayoutManager().findViewByPosition(i + 1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean unpaid(View row) {
        // A paid row hides ll_pay and fills ll_bottom with InfoRowView lines, so an empty
        // ll_bottom together with a visible ll_pay marks it unpaid.
        return row.findViewById(R.id.ll_pay).getVisibility() == View.VISIBLE
                && ((android.view.ViewGroup) row.findViewById(R.id.ll_bottom)).getChildCount() == 0;
    }

    @Test
    public void readingShowsHeaderPaidAndUnpaidItemsAndBottomBar() {
        Intent reading = newReading();
        GuaResult result = (GuaResult) reading.getSerializableExtra("data");
        MainActivity main = open(reading);
        // The view holds the same gua instance as the result in the intent.
        assertSame(result.getGua(), ((GuaResultView) main.findViewById(R.id.gua_result)).gua);
        assertEquals("张三", text(main.headView, R.id.tv_name));
        assertEquals(result.getGua().event, text(main.headView, R.id.tv_event));
        View first = row(main, 0);
        assertTrue(unpaid(first));
        assertEquals(result.getItems().get(0).getPayBtnStr(), text(first, R.id.btn_pay));
        assertEquals(result.getItems().get(0).getPayHint(), text(first, R.id.tv_pay_hint));
        View bar = main.findViewById(R.id.ll_bottom);
        assertNotEquals(View.GONE, bar.getVisibility());
        assertEquals(result.vipHint, ((TextView) main.findViewById(R.id.tv_all_pay)).getText().toString());

        // item 0 paid on the server: its text shows, item 1 still asks for payment
        server.markItemPaid(token, result.getGua().id, "0");
        // Opens a new screen from the refetched reading, because the first one still holds the old
        // data.
        main = open(fetched(reading));
        first = row(main, 0);
        assertEquals(View.GONE, first.findViewById(R.id.ll_pay).getVisibility());
        InfoRowView line = (InfoRowView) ((android.view.ViewGroup) first.findViewById(R.id.ll_bottom)).getChildAt(0);
        // The paid text includes the name entered on the home screen.
        assertTrue(line.textView.getText().toString().contains("张三"));
        assertTrue(unpaid(row(main, 1)));

        // a VIP has no bottom bar
        server.markVip(token, 1);
        // With VIP level 1 on the server, the refetched reading hides the bar.
        main = open(fetched(reading));
        assertEquals(View.GONE, main.findViewById(R.id.ll_bottom).getVisibility());
    }

    /** Presses item 0's pay button and picks WeChat pay from the dialog, up to leaving for WeChat. */
    private void payFirstItem(MainActivity main, Runnable beforePick) {
        row(main, 0).findViewById(R.id.btn_pay).performClick();
        // Checks isInitialized first so that the lazy dialog is not built by the check itself.
        AppFlow.waitFor("pay types", () -> main.payTypeDialog.isInitialized() && main.payTypeDialog.getValue().isShowing());
        PayTypeDialog dialog = main.payTypeDialog.getValue();
        SwipeRecyclerView types = dialog.findViewById(com.galrerel.dayiyoudao.R.id.rcv_paytype);
        // Exactly two pay types are listed, with WeChat pay first.
        AppFlow.waitFor("pay type rows", () -> types.getChildCount() == 2);
        assertEquals("微信支付", text(types.getChildAt(0), R.id.tv_name));
        assertEquals("礼金抵扣", text(types.getChildAt(1), R.id.tv_name));
        // beforePick runs while the dialog is open, for example to mark the item paid on the
        // server so that createPay meets the already-paid reply.
        beforePick.run();
        types.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        // Either outcome ends the wait: handing over to WeChat, or the loading dialog closing
        // after a refused order.
        AppFlow.waitFor("createPay", () -> main.waitingWxPay || !main.loadingDialog.isShowing());
        BackendServer.Call pay = last("pay/createPay");
        assertEquals(token, pay.token);
        // An item of this reading is ordered as "all", not by its own index.
        assertEquals("all", pay.params.get("itemIndex"));
        assertEquals(String.valueOf(main.result.getGua().id), pay.params.get("guaId"));
        assertEquals("0", pay.params.get("payType"));
    }

    private BackendServer.Call last(String api) {
        BackendServer.Call found = null;
        for (BackendServer.Call c : server.calls()) {
            // Keeps the last call whose path ends with api, or null when there is none.
            found = c.path.endsWith(api) ? c : found;
        }
        return found;
    }

    @Test
    public void payingAnItemShowsItsText() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, newReading()).setup();
        MainActivity main = controller.get();
        payFirstItem(main, () -> { });
        assertTrue(main.waitingWxPay);
        AppFlow.returnFromWeChat(controller, () -> {
            // The backend marks the latest order paid before the WeChat result is played back;
            // markPaid must report success.
            assertTrue(server.markPaid(server.lastOrderNo()));
            // Result code 0 is success, played back with the activity's pendingValue.
            AppFlow.playWxPay(0, main.pendingValue);
        });
        AppFlow.waitFor("item paid", () -> !unpaid(row(main, 0)));
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.ll_pay).getVisibility());
        // Item 3 is unlocked too, because the order was for all items.
        assertFalse(unpaid(row(main, 3)));
    }

    @Test
    public void cancelledPayKeepsItemUnpaidAndAlreadyPaidRefreshes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, newReading()).setup();
        MainActivity main = controller.get();
        payFirstItem(main, () -> { });
        // -2 is WeChat's user-cancel code. Nothing is marked paid on the server, so the item stays
        // unpaid.
        AppFlow.returnFromWeChat(controller, () -> AppFlow.playWxPay(-2, main.pendingValue));
        AppFlow.waitFor("cancel shown", () -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unpaid(row(main, 0)));
        // A cancel never asks the server whether payment went through.
        assertNull(last("pay/checkPaid"));

        // paid elsewhere while the dialog is open: the server refuses a second order (302) and the
        // screen asks again and shows the text
        long id = main.result.getGua().id;
        payFirstItem(main, () -> server.markItemPaid(token, id, "all"));
        AppFlow.waitForToast("已解锁，无需重复购买");
        AppFlow.waitFor("item paid", () -> !unpaid(row(main, 0)));
        // The refused order never hands over to WeChat.
        assertFalse(main.waitingWxPay);
    }

    /** A row whose middle is no whole number of tiles: its bottom cap covers the last tile. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowBackgroundEndsWithItsBottomCap() {
        ItemView row = new ItemView(RuntimeEnvironment.getApplication(), null);
        row.layout(0, 0, 300, 66); // caps of 24 px, a middle of 18 px: two 12 px tiles, the last under the cap
        Bitmap shot = Bitmap.createBitmap(300, 66, Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(shot));
        // Compares the drawn row against pixels of the scaled bitmaps the view keeps: y 30 lies in
        // the first middle tile (24 to 36), and y 44 lies inside the bottom cap that starts at 42.
        assertEquals(row.scaledCententBitmap.getPixel(10, 2), shot.getPixel(10, 30));
        assertEquals(row.scaledBottomBitmap.getPixel(10, 2), shot.getPixel(10, 44));
    }
}
