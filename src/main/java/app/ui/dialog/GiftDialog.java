package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.galrerel.dayiyoudao.net.R;

public final class GiftDialog extends Dialog {
    /**
     * Centred dialog that sizes to its content and uses the giftDialog style.
     */
    public GiftDialog(Context context) {
        super(context, R.style.giftDialog);
        setContentView(R.layout.dialog_gift);
        Window window = getWindow();
        if (window != null) {
            // 17 is Gravity.CENTER.
            window.setGravity(17);
        }
        Window window2 = getWindow();
        if (window2 != null) {
            // -2 is WRAP_CONTENT, so the window takes the size of the dialog_gift layout.
            window2.setLayout(-2, -2);
        }
    }
}
