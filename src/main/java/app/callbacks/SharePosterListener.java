/*
 * Shares a generated poster to WeChat as an image message when a share target is chosen in
 * ShareDialog. Its three fields are set by ShareQrCallback when it builds the dialog.
 */
package app.callbacks;

import android.graphics.Bitmap;

import com.galrerel.dayiyoudao.activity.ShareActivity;
import com.galrerel.dayiyoudao.model.UserShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;

import app.ui.dialog.ShareDialog;

public final class SharePosterListener implements ShareDialog.SelectCallback {
    public final ShareActivity activity;
    public final UserShare share;
    public final Bitmap bitmap;

    public SharePosterListener(ShareActivity activity, UserShare share, Bitmap bitmap) {
        this.activity = activity;
        this.share = share;
        this.bitmap = bitmap;
    }

    @Override
    public final void onSelect(int target) {
        UserShare share = this.share;
        Bitmap bitmap = this.bitmap;
        WXImageObject msg = new WXImageObject(bitmap);
        WXMediaMessage sendMsg = new WXMediaMessage();
        sendMsg.mediaObject = msg;
        // The thumbnail is scaled to a square of thumbSize pixels each side; if the poster is
        // null this throws.
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, activity.thumbSize, activity.thumbSize, true);
        // The poster is recycled only after the image object and the scaled thumbnail have been
        // made from it; recycling it earlier would make those calls fail.
        bitmap.recycle();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality value 100 has no effect on PNG, which is lossless.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bmp.recycle();
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendMsg.thumbData = bytes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time in milliseconds keeps each transaction id distinct, for example "img" followed
        // by the current clock value.
        req.transaction = "img" + System.currentTimeMillis();
        sendMsg.title = share.getShareTitle();
        sendMsg.description = share.getShareContent();
        req.message = sendMsg;
        // Target 1 maps to scene 1; every other target maps to scene 0.
        req.scene = target == 1 ? 1 : 0;
        activity.wxApi.sendReq(req);
    }
}
