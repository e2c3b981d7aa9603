/*
 * Exercises NewResultActivity with a reading fetched from the gua/start endpoint and passed in the
 * "data" extra. login() signs in against a fresh backend before each test. open() requests a
 * reading with a fixed sex and name plus extra name/value pairs, waits for it, and builds the
 * activity around it. row() forces a layout large enough for every list row to exist, and
 * payItem() taps a row's pay button. waitForCall() waits until the backend has seen a given number
 * of calls to an API and returns the last call's parameters. The tests check the header and price
 * bar, the pay requests sent, the already-paid reply and the case with a single price.
 */
package com.galrerel.dayiyoudao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrerel.dayiyoudao.activity.NewResultActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.GuaResult;
import com.galrerel.dayiyoudao.net.R;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import app.net.ErrorHandlingCallback;
import app.util.ApiHelper;
import backend.BackendServer;
import res.ids.ApiClient;

/** NewResultActivity with a reading from the start request, as ZsResultCallback hands it over. */
@RunWith(RobolectricTestRunner.class)
public class NewResultTest {
    private BackendServer server;
    private String token;
    /**
     * Set by the start request's callback; storing it is what ends the wait in open().
     */
    private GuaResult reading;
    private NewResultActivity activity;

    @Before
    public void login() {
        server = AppFlow.server();
        token = AppFlow.loggedIn(server, "result");
    }

    /**
     * params is a flat list of name/value pairs; an odd length throws at params[i + 1].
     */
    private void open(String... params) {
        SimpleUrlRequest.Api request = ApiHelper.getRequest("https://api.service.example/v1.0/gua/start")
                .addHeader("authorization", token).param("sex", "0").param("name", "赵六");
        // Steps by two: params[i] is the name and params[i + 1] its value.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        request.perform(new ErrorHandlingCallback<BaseResponse<GuaResult>>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResponse(SimpleResponse<BaseResponse<GuaResult>, String> response) {
                reading = response.succeed().data;
            }
        });
        AppFlow.waitFor("reading", () -> reading != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewResultActivity.class);
        // The reading goes in as the "data" extra; setup() takes the activity through create,
        // start and resume.
        activity = Robolectric.buildActivity(NewResultActivity.class, intent.putExtra("data", reading)).setup().get();
    }

    private void openLifelong() {
        // type 2 with this event is the lifelong reading. a, b and c give 1990, 3 and 15, which
        // the header shows as 1990-3-15.
        open("type", "2", "event", "终身卦", "a", "1990", "b", "3", "c", "15", "d", "6");
    }

    /** Lays the list out tall enough for every row and returns the row at that adapter position. */
    private static View row(RecyclerView list, int position) {
        // An exact height of 30000 px makes RecyclerView lay out every row at once, so
        // findViewByPosition also finds rows beyond a normal screen height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Taps the pay button of an item (the header is row 0). */
    private void payItem(int item) {
        // item + 1 skips the header row, so payItem(0) taps the first item.
        row(activity.findViewById(R.id.rcv_main), item + 1).findViewById(R.id.btn_pay).performClick();
    }

    private Map<String, String> waitForCall(String api, int count) {
        // Waits for exactly count matching calls; endsWith matches the API path suffix, and a call
        // beyond count would keep the wait from ever passing.
        AppFlow.waitFor(api, () -> server.calls().stream().filter(c -> c.path.endsWith(api)).count() == count);
        List<BackendServer.Call> calls = server.calls();
        // reduce((a, b) -> b) keeps the last matching call. With count at least one, the wait
        // guarantees that get() has a value.
        return calls.stream().filter(c -> c.path.endsWith(api)).reduce((a, b) -> b).get().params;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void headerBarAndPayments() {
        openLifelong();
        View head = activity.headView;
        assertEquals(List.of("赵六", "男", "1990-3-15", "公历1990年3月15日午时"), List.of(text(head, R.id.tv_name),
                text(head, R.id.tv_sex), text(head, R.id.tv_birth), text(head, R.id.tv_gongli)));
        TextView original = activity.findViewById(R.id.tv_ori_price);
        assertEquals("原价：39.6元", original.getText().toString());
        // The original price is drawn struck through.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        View root = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("¥19.9 一键解锁全部", text(root, R.id.tv_all_pay));

        // guaId in the pay requests is the reading's id as a decimal string.
        String guaId = Long.toString(reading.getGua().id);
        payItem(1);
        // Paying an item first calls pay/itemDetail with the item index; the pay-type dialog opens
        // after that reply.
        assertEquals(Map.of("guaId", guaId, "itemIndex", "1"), waitForCall("pay/itemDetail", 1));
        AppFlow.waitFor("pay types", () -> activity.payTypeDialog.getValue().isShowing());
        // Picks row 0 of the pay-type list; the createPay call then carries payType 0 and channl
        // 0.
        row(activity.payTypeDialog.getValue().findViewById(R.id.rcv_paytype), 0).performClick();
        assertEquals(Map.of("itemIndex", "1", "guaId", guaId, "channl", "0", "payType", "0"),
                waitForCall("pay/createPay", 1));
        // waitingWxPay turns true once the app hands over to WeChat pay.
        AppFlow.waitFor("WeChat pay", () -> activity.waitingWxPay);

        activity.findViewById(R.id.tv_all_pay).performClick();
        // The bottom bar pays for every item at once, so the second createPay carries itemIndex
        // "all".
        assertEquals("all", waitForCall("pay/createPay", 2).get("itemIndex"));
    }

    /** Paid elsewhere (302): the item shows the message; "all" refetches the reading, now unlocked. */
    @Test
    public void alreadyPaidItems() {
        openLifelong();
        long id = reading.getGua().id;
        // Marks item 0 paid on the backend, so the pay request for it meets the already-paid
        // reply.
        server.markItemPaid(token, id, "0");
        payItem(0);
        AppFlow.waitForToast("已解锁，无需重复购买");
        // payTypeDialog is lazy. Checking isInitialized first keeps the assertion from building
        // the dialog just to ask isShowing.
        assertFalse(activity.payTypeDialog.isInitialized() && activity.payTypeDialog.getValue().isShowing());

        server.markItemPaid(token, id, "all");
        activity.findViewById(R.id.tv_all_pay).performClick();
        waitForCall("history/resultDetail", 1);
        // Item 1 turning paid shows that the reading was fetched again after the all-unlock.
        AppFlow.waitFor("unlocked", () -> activity.result.getItems().get(1).isPay());
        assertEquals("all", ApiClient.pendingItemIndex);
        // Row 2 is item 1; its pay section is hidden once the item is unlocked.
        assertEquals(View.GONE, row(activity.findViewById(R.id.rcv_main), 2).findViewById(R.id.ll_pay).getVisibility());
    }

    /** A reading that is not lifelong has no all-price bar and unlocks items as "all". */
    @Test
    public void plainReadingPaysAll() {
        open("type", "0", "event", "综合运势");
        // A reading of type 0 is not lifelong, so the all-price bar is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());
        payItem(2);
        // Even item 2 is requested with itemIndex "all" for this kind of reading.
        assertEquals("all", waitForCall("pay/itemDetail", 1).get("itemIndex"));
    }
}
