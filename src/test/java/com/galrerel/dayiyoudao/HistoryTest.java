/*
 * Drives the history and after-payment screens against the test backend. Readings are created over
 * plain HTTP with a user's token, the screen is built with Robolectric, and AppFlow.waitFor runs
 * the main looper until replies reach the adapter. The tests check the user header for VIP and
 * plain users, and paging in steps of 20, including a second page that fails. They also check the
 * menu rows' target screens and extras, and that tapping a row fetches the reading and opens
 * MainActivity or NewResultActivity as the asserts state.
 */
package com.galrerel.dayiyoudao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrerel.dayiyoudao.activity.AfterPaymentActivity;
import com.galrerel.dayiyoudao.activity.HistoryActivity;
import com.galrerel.dayiyoudao.activity.MainActivity;
import com.galrerel.dayiyoudao.activity.NewResultActivity;
import com.galrerel.dayiyoudao.model.GuaResult;
import com.galrerel.dayiyoudao.net.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import ui.adapter.HistoryAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w411dp-h891dp") // on the default 470 dp screen the menu rows leave the list no height
public class HistoryTest {

    /** Makes a reading on the server as the start screens do: type 2 is a lifelong one. */
    static void reading(String token, String query) throws Exception {
        // The request goes straight to the server host rather than through the app's client, so
        // the readings exist before any screen is opened.
        HttpURLConnection c = (HttpURLConnection) new URL(
                "https://www.service.example/v1.0/gua/start?name=Li&sex=0&" + query).openConnection();
        c.setRequestProperty("authorization", token);
        // A refused reading fails the test here rather than later as a short list.
        assertEquals(200, c.getResponseCode());
        // Reads the reply through, so the reading is complete before the next one is made.
        c.getInputStream().readAllBytes();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps row {@code pos} and returns the result screen it opens (its reading checked by id). */
    static String open(Activity a, HistoryAdapter adapter, int pos) {
        RecyclerView rcv = a.findViewById(R.id.rcv_history);
        // A row far down has no view holder until it is scrolled in. The 100 ms idle below lets
        // the list lay it out; without it, findViewHolderForAdapterPosition returns null.
        rcv.scrollToPosition(pos);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        rcv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // A one-slot array is used because the lambda cannot assign a local.
        // getNextStartedActivity takes the intent off the queue, so it is kept the first time it
        // is seen.
        Intent[] next = new Intent[1];
        // The next screen starts only after the detail reply arrives, hence the wait.
        AppFlow.waitFor("result screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        // The GuaResult passed as "data" must be the tapped row's reading, compared by id.
        assertEquals(adapter.histories.get(pos).getId(), ((GuaResult) next[0].getSerializableExtra("data")).getGua().id);
        return next[0].getComponent().getClassName();
    }

    /** Flings the list to its end, as the user does to load more. */
    static void loadMore(Activity a) {
        RecyclerView rcv = a.findViewById(R.id.rcv_history);
        // Scrolling to the last row is what makes the screen ask for the next page.
        rcv.smoothScrollToPosition(rcv.getAdapter().getItemCount() - 1);
        // One second lets the smooth scroll run to its end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void historyShowsUserPagesAndOpensResultByEvent() throws Exception {
        BackendServer server = AppFlow.server();
        String token = AppFlow.loggedIn(server, "h1");
        // VIP level 2 gives the 年度会员 name, a visible expiry date and a hidden open-VIP row, as
        // asserted below.
        server.markVip(token, 2);
        // One lifelong reading and then 20 event readings make 21, so the first page is full and
        // the second holds one row.
        reading(token, "type=2&a=1990&b=5&c=6&d=3");
        for (int i = 0; i < 20; i++) {
            reading(token, "type=1&event=1&a=" + i + "&b=7");
        }
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        HistoryAdapter adapter = a.historyAdapter;
        AppFlow.waitFor("header and first page", () -> a.user != null && adapter.histories.size() == 20);
        // The four header texts are joined with "|" so that one assert shows them all.
        assertEquals("微信用户10001|男|年度会员|" + a.getString(R.string.vip_date_time, a.user.vipDate),
                text(a, R.id.tv_user_name) + "|" + text(a, R.id.tv_user_sex) + "|" + text(a, R.id.tv_user_vipName)
                        + "|" + text(a, R.id.tv_vip_date));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_vip_date).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_open_vip).getVisibility());

        loadMore(a);
        AppFlow.waitFor("second page", () -> adapter.histories.size() == 21);
        // The second page is requested as page 1 (the first is page 0) with page size 20.
        assertEquals("{page=1, pageSize=20}", server.calls().get(server.calls().size() - 1).params.toString());
        // Once the list settles, a page shorter than 20 makes the footer say there is no more
        // data.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("没有更多数据啦", text(a, R.id.tv_load_more_message));
        // Row 20 is the lifelong reading, made before the 20 others, so it comes last.
        assertEquals("Li的终身卦报告", ((TextView) ((RecyclerView) a.findViewById(R.id.rcv_history))
                .findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.tv_event)).getText().toString());

        // Row 0, an event reading, opens MainActivity; row 20, the lifelong one, opens
        // NewResultActivity.
        assertEquals(MainActivity.class.getName(), open(a, adapter, 0));
        assertEquals(NewResultActivity.class.getName(), open(a, adapter, 20));
    }

    @Test
    public void failedLoadMoreKeepsRowsAndSaysNoMore() throws Exception {
        BackendServer server = AppFlow.server();
        String token = AppFlow.loggedIn(server, "h2");
        for (int i = 0; i < 20; i++) {
            reading(token, "type=1&event=0&a=" + i + "&b=1");
        }
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        AppFlow.waitFor("first page", () -> a.historyAdapter.histories.size() == 20);
        // Stopping the server makes the load-more request fail.
        server.stop();
        loadMore(a);
        AppFlow.waitForToast("没有更多了");
        // The failed page leaves the 20 loaded rows in place.
        assertEquals(20, a.historyAdapter.getItemCount());
    }

    @Test
    public void menuRowsOpenTheirScreensAndContactImageShowsAndHides() {
        BackendServer server = AppFlow.server();
        // No user yet (not logged in): the VIP screen opens without one and loads it itself.
        HistoryActivity out = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Tapped before any user has loaded.
        out.findViewById(R.id.rl_open_vip).performClick();
        assertFalse(shadowOf(out).getNextStartedActivity().hasExtra("user"));

        AppFlow.loggedIn(server, "h3");
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // A logged-in user with no VIP mark: plain name, date hidden, open-VIP row shown.
        AppFlow.waitFor("user", () -> a.user != null);
        assertEquals("普通用户", text(a, R.id.tv_user_vipName));
        assertEquals(View.GONE, a.findViewById(R.id.tv_vip_date).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_open_vip).getVisibility());
        StringBuilder opened = new StringBuilder();
        // Each row's target is reduced to its simple class name (the regex turns the package into
        // one space), followed by its "agreement" extra (0 when absent) and "+user" when the user
        // is passed.
        for (int id : new int[]{R.id.ll_after_payment, R.id.ll_join, R.id.ll_user_notice, R.id.ll_privacy_notice,
                R.id.rl_open_vip, R.id.ll_vip_add}) {
            a.findViewById(id).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            opened.append(i.getComponent().getClassName().replaceAll(".*\\.", " "))
                    .append(i.getIntExtra("agreement", 0)).append(i.hasExtra("user") ? "+user" : "");
        }
        // Agreement 1 is the user agreement and 2 the privacy notice; both VIP rows pass the
        // loaded user.
        assertEquals(" AfterPaymentActivity0 ShareActivity0 AgreementActivity1 AgreementActivity2"
                + " OpenVipActivity0+user OpenVipActivity0+user", opened.toString());
        ImageView show = a.findViewById(R.id.iv_show);
        // The contact row shows the link_us image over the screen.
        a.findViewById(R.id.ll_link_kefu).performClick();
        assertEquals(View.VISIBLE, show.getVisibility());
        assertEquals(R.drawable.link_us, shadowOf(show.getDrawable()).getCreatedFromResId());
        // Tapping the image hides it and leaves its drawable with no bitmap.
        show.performClick();
        assertEquals(View.GONE, show.getVisibility());
        assertNull(((android.graphics.drawable.BitmapDrawable) show.getDrawable()).getBitmap());
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void afterPaymentListsPaidReadingsAndOpensResultByEvent() throws Exception {
        BackendServer server = AppFlow.server();
        String token = AppFlow.loggedIn(server, "h4");
        reading(token, "type=1&event=1&a=1&b=2");
        reading(token, "type=1&event=1&a=3&b=4");
        reading(token, "type=2&a=1990&b=5&c=6&d=3");
        // Two of the three readings get a paid item, one only item "0" and the other "all". The
        // unmarked reading is left out of the list, so there are two rows.
        server.markItemPaid(token, 1002, "0");
        server.markItemPaid(token, 1003, "all");
        AfterPaymentActivity a = Robolectric.buildActivity(AfterPaymentActivity.class).setup().get();
        HistoryAdapter adapter = a.historyAdapter;
        AppFlow.waitFor("paid readings", () -> adapter.histories.size() == 2);
        // Row 0, the other paid reading, opens NewResultActivity; row 1, reading 1002 with one
        // paid item, opens MainActivity.
        assertEquals(NewResultActivity.class.getName(), open(a, adapter, 0));
        assertEquals(MainActivity.class.getName(), open(a, adapter, 1));
        assertEquals(1002, adapter.histories.get(1).getId());
    }
}
