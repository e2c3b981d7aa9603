/*
 * Tests ShareActivity's stats and the poster it shares to WeChat. post() sends a direct authorized
 * POST to a gua/user endpoint to record a share or a gift. share() presses share, waits for a new
 * ShareDialog, taps a target, and rebuilds the SendMessageToWX request from the extras of the
 * started intent. qr() decodes the shared poster image and reads its QR code with ZXing. The
 * second test uses an expired login, where pressing share must show no sheet and must close the
 * loading dialog.
 */
package com.galrerel.dayiyoudao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galrerel.dayiyoudao.activity.ShareActivity;
import com.galrerel.dayiyoudao.net.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import app.ui.dialog.ShareDialog;
import backend.BackendServer;

/**
 * WeChat is not installed here: with checkSignature off the SDK still builds its request and
 * starts WeChat's entry activity with it, so the started intent is what the app sends.
 * Real pixels (NATIVE) so the poster can be read; xxhdpi as on a phone (the code is 30 dp wide).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class ShareTest {

    static void post(String token, String api) throws Exception {
        // Calls the API host directly, outside the app's client; the request must be answered with
        // 200.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.backend.example/v1.0/gua/user/" + api).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("authorization", token);
        assertEquals(200, c.getResponseCode());
        // Reads the body to the end so that the exchange completes.
        c.getInputStream().readAllBytes();
    }

    static String text(ShareActivity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses share, then the sheet's target; returns the request WeChat was started with. */
    static SendMessageToWX.Req share(ShareActivity a, int target) {
        // Keeps the previous dialog so that the wait below needs a new one, not a sheet left over
        // from an earlier share.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btn_share).performClick();
        AppFlow.waitFor("share sheet", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertFalse(a.loadingDialog.isShowing());
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
        // The SDK starts WeChat's activity, and the extras of that intent are the request.
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle reads back the fields the SDK wrote into the bundle.
        req.fromBundle(sent.getExtras());
        return req;
    }

    static String qr(SendMessageToWX.Req req) throws Exception {
        byte[] image = ((WXImageObject) req.message.mediaObject).imageData;
        Bitmap b = BitmapFactory.decodeByteArray(image, 0, image.length);
        // One int per ARGB pixel, stored row by row.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns luminance into black and white. decode throws when it finds no QR
        // code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void shareShowsStatsAndSendsQrPosterToMomentsAndFriend() throws Exception {
        BackendServer server = AppFlow.server();
        String token = AppFlow.loggedIn(server, "s1");
        // Records one share and one gift before the screen loads its stats.
        post(token, "userShare");
        post(token, "userGift");
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        AppFlow.waitFor("stats", () -> text(a, R.id.tv_share_count).length() > 0);
        // The count, the earnings and the gift amount are joined by spaces into one assertion.
        assertEquals("1人 0.0元 8.8元", text(a, R.id.tv_share_count) + " " + text(a, R.id.tv_amount) + " "
                + text(a, R.id.tv_gift_amount));

        SendMessageToWX.Req moments = share(a, R.id.ll_share_quan);
        // Scene 1 is the Moments timeline, and scene 0 is a chat with a friend.
        assertEquals(1, moments.scene);
        assertEquals("大易有道 · 免费测一卦|我在用大易有道起卦，邀你一起来看看。",
                moments.message.title + "|" + moments.message.description);
        // The poster's QR code carries the share link; the friend share below has the same one.
        assertEquals("https://www.service.example/share/10001", qr(moments));

        SendMessageToWX.Req friend = share(a, R.id.ll_share_friend);
        assertEquals(0, friend.scene);
        assertEquals("https://www.service.example/share/10001", qr(friend));
    }

    @Test
    public void refusedShareShowsNoSheetAndClearsLoading() {
        BackendServer server = AppFlow.server();
        // The token is expired as soon as the login is made.
        server.expireToken(AppFlow.loggedIn(server, "s2"));
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        a.findViewById(R.id.btn_share).performClick();
        // Waits until the backend has recorded two calls and the loading dialog has closed.
        AppFlow.waitFor("both replies", () -> server.calls().size() == 2 && !a.loadingDialog.isShowing());
        // The refused stats reply leaves the count empty.
        assertEquals("", text(a, R.id.tv_share_count));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }
}
