/*
 * Builds a dialog from dialog_gift with the giftDialog style entirely in its constructor and
 * centers the window on screen, so it can be shown right after creation.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.galrerel.dayiyoudao.net.R;

public final class GiftDialog extends Dialog {
    public GiftDialog(Context context) {
        super(context, R.style.giftDialog);
        setContentView(R.layout.dialog_gift);
        Window window = getWindow();
        // getWindow can return null, so each window setting is guarded.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        Window window2 = getWindow();
        if (window2 != null) {
            // WRAP_CONTENT, so the window takes the size of the dialog_gift layout.
            window2.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
