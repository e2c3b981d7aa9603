/*
 * Covers OpenVipActivity: its list of VIP types, the promotion card and the openVip request.
 * setUp() signs in against a fresh backend. open() builds the activity through setup(), rows()
 * waits for the list to hold three rows, and lastCall() returns the newest request the backend
 * recorded. One test passes a User in the intent and taps a row and then the card. The other lets
 * the activity load the user from the server, then repeats with no saved token, where the screen
 * closes before asking for VIP types.
 */
package com.galrerel.dayiyoudao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrerel.dayiyoudao.activity.OpenVipActivity;
import com.galrerel.dayiyoudao.model.User;
import com.galrerel.dayiyoudao.net.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** OpenVipActivity: the VIP types, the promotion card and opening a VIP. */
@RunWith(RobolectricTestRunner.class)
public class OpenVipTest {
    private BackendServer server;
    private String token;

    @Before
    public void setUp() {
        server = AppFlow.server();
        token = AppFlow.loggedIn(server, "vip-user");
    }

    private static OpenVipActivity open(Intent intent) {
        return Robolectric.buildActivity(OpenVipActivity.class, intent).setup().get();
    }

    private static ViewGroup rows(OpenVipActivity vip) {
        ViewGroup list = vip.findViewById(R.id.ll_vip_list);
        // Rows appear only after the VIP types arrive; the test expects three.
        AppFlow.waitFor("vip rows", () -> list.getChildCount() == 3);
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private BackendServer.Call lastCall() {
        java.util.List<BackendServer.Call> calls = server.calls();
        // Throws when no call was recorded, so it is only used after a request.
        return calls.get(calls.size() - 1);
    }

    @Test
    public void givenUserSeesVipTypesAndTapOpensVip() {
        User user = new User();
        // A level-1 user given in the intent is the case in which the promotion card shows.
        user.vipLevel = 1;
        OpenVipActivity vip = open(new Intent(RuntimeEnvironment.getApplication(), OpenVipActivity.class)
                .putExtra("user", user));
        ViewGroup list = rows(vip);
        assertEquals("月度会员", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("38元", text(list.getChildAt(0), R.id.tv_amount));
        assertEquals("30天内全部报告免费看", text(list.getChildAt(0), R.id.tv_hint));
        // The third type has no hint line.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_hint).getVisibility());
        View card = vip.findViewById(R.id.rl_promotion);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("198元", text(card, R.id.tv_open_vip));
        assertEquals("398元", text(card, R.id.tv_original_price));

        // Tapping the third row opens VIP type 3, sent with the login token.
        list.getChildAt(2).performClick();
        AppFlow.waitFor("openVip", () -> vip.waitingWxPay);
        assertTrue(lastCall().path.endsWith("vip/openVip"));
        assertEquals("3", lastCall().params.get("type"));
        assertEquals(token, lastCall().token);

        // Cleared by hand, so the next wait only passes after the card's own request.
        vip.waitingWxPay = false;
        card.performClick();
        AppFlow.waitFor("openVip", () -> vip.waitingWxPay);
        // The card opens type 2.
        assertEquals("2", lastCall().params.get("type"));
    }

    @Test
    public void serverUserOfLevelTwoHasNoPromotionCard() {
        // With no User extra the activity fetches the user from the server; level 2 there hides
        // the card.
        server.markVip(token, 2);
        OpenVipActivity vip = open(new Intent(RuntimeEnvironment.getApplication(), OpenVipActivity.class));
        rows(vip);
        AppFlow.waitFor("user", () -> vip.findViewById(R.id.rl_promotion).getVisibility() == View.GONE);
        assertTrue(server.calls().stream().anyMatch(c -> c.path.endsWith("user/userInfo") && token.equals(c.token)));

        // no login: no user, no VIP types, the screen closes
        AppFlow.server();
        app.util.ApiHelper.getPrefs().edit().remove("token").commit();
        OpenVipActivity none = open(new Intent(RuntimeEnvironment.getApplication(), OpenVipActivity.class));
        // The missing-user toast shows, and the activity finishes during setup.
        assertTrue(ShadowToast.showedToast("用户信息不存在"));
        assertTrue(none.isFinishing());
        // Idling the main looper runs any posted work first, so the absent getVipType call cannot
        // still be pending.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(server.calls().stream().anyMatch(c -> c.path.endsWith("vip/getVipType")));
    }
}
