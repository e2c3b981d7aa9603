/*
 * Builds a share poster from the UserShare the server returns and opens it in a bottom-sheet
 * ShareDialog. A QR code for the share URL is drawn onto the bg_share background.
 * SharePosterListener is attached as the dialog's callback, and it sends the poster to WeChat. If
 * the request fails, this method only hides the loading indicator.
 */
package app.callbacks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galrerel.dayiyoudao.activity.ShareActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.UserShare;
import com.galrerel.dayiyoudao.net.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

import app.ui.dialog.SheetCallback;
import app.ui.dialog.ShareDialog;
import app.ui.dialog.ShareFriendClickListener;
import app.ui.dialog.ShareMomentsClickListener;
import app.net.ErrorHandlingCallback;
import app.util.Logger;

public final class ShareQrCallback extends ErrorHandlingCallback<BaseResponse<UserShare>> {
    public final ShareActivity activity;

    public ShareQrCallback(ShareActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(com.yanzhenjie.kalle.simple.SimpleResponse<BaseResponse<UserShare>, String> response) {
        // This stays null if the background cannot be decoded; the dialog and the listener then
        // receive null.
        Bitmap generateShareBitmap = null;
        this.activity.hideLoading();
        if (response.isSucceed()) {
            ShareActivity activity = this.activity;
            UserShare share = response.succeed().data;
            String shareUrl = share.getShareUrl();
            // 30 dp is converted to pixels and rounded by adding 0.5 and truncating; at density
            // 3.0 this gives 90.5, which becomes 90 pixels. The height uses the same formula, so
            // the code is square.
            int qrWidth = (int) (activity.getResources().getDisplayMetrics().density * 30.0F + 0.5F);
            int qrHeight = (int) (activity.getResources().getDisplayMetrics().density * 30.0F + 0.5F);
            Bitmap qrBitmap = null;
            // If the URL is empty or null, no QR code is made and the poster is only the
            // background.
            if (!TextUtils.isEmpty(shareUrl)) {
                try {
                    int halfWidth = qrWidth / 2;
                    int halfHeight = qrHeight / 2;
                    Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                    // The highest error-correction level and a margin of zero let the code fill
                    // the whole pixel area.
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    hints.put(EncodeHintType.MARGIN, 0);
                    BitMatrix matrix = new QRCodeWriter().encode(shareUrl, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
                    // The pixels are stored row by row, so point (x, y) sits at index y * qrWidth
                    // + x; at 90 px, point (5, 2) is at index 185.
                    int[] pixels = new int[qrWidth * qrHeight];
                    for (int y = 0; y < qrHeight; y++) {
                        for (int x = 0; x < qrWidth; x++) {
                            // logo area of size 0, never matches
                            if (x >= halfWidth && x < halfWidth + 0 && y >= halfHeight && y < halfHeight + 0) {
                                throw new NullPointerException();
                            }
                            // Set modules become black and clear ones white, which gives a fully
                            // opaque code.
                            if (matrix.get(x, y)) {
                                pixels[y * qrWidth + x] = Color.BLACK;
                            } else {
                                pixels[y * qrWidth + x] = Color.WHITE;
                            }
                        }
                    }
                    qrBitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
                    qrBitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            Bitmap background = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_share);
            if (background != null) {
                int bgWidth = background.getWidth();
                int bgHeight = background.getHeight();
                Logger.log("bgWidth:" + bgWidth + "--bgHeight" + bgHeight);
                // The poster has the background's own pixel size, so the QR position scales with
                // the background and not with the screen.
                generateShareBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(generateShareBitmap);
                canvas.drawBitmap(background, 0.0F, 0.0F, null);
                if (qrBitmap != null) {
                    // The code's top-left corner is placed at 8% of the width and 81.8% of the
                    // height; a 1000 x 2000 background puts it at (80, 1636).
                    canvas.drawBitmap(qrBitmap, bgWidth * 0.08F, bgHeight * 0.818F, null);
                }
                canvas.save();
                canvas.restore();
            }
            ShareDialog shareDialog = new ShareDialog(activity);
            SharePosterListener listener = new SharePosterListener(activity,
                    share, generateShareBitmap);
            // The content view has to be set before the findViewById calls below, or they would
            // find nothing.
            shareDialog.setContentView(R.layout.dialog_share);
            shareDialog.topView = (ImageView) shareDialog.findViewById(R.id.dialog_top_view);
            shareDialog.findViewById(R.id.ll_share_quan).setOnClickListener(new ShareMomentsClickListener(shareDialog));
            shareDialog.findViewById(R.id.ll_share_friend).setOnClickListener(new ShareFriendClickListener(shareDialog));
            BottomSheetBehavior behavior = shareDialog.getBehavior();
            behavior.addBottomSheetCallback(new SheetCallback(shareDialog));
            // topView has to be assigned on the line above before the poster can be set on it.
            shareDialog.topView.setImageBitmap(generateShareBitmap);
            // The callback is set before show, so a target chosen right away still reaches
            // SharePosterListener.
            shareDialog.callback = listener;
            shareDialog.show();
            // Expanded, so the sheet opens fully instead of peeking.
            shareDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

}
