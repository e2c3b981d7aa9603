package app.ui.dialog;

import android.content.Context;
import android.widget.ImageView;

/**
 * Holds the top view and an optional selection callback; the listeners report 1 or 2 through it.
 */
public class ShareDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {
    public ImageView topView;
    public SelectCallback callback;

    public interface SelectCallback {
        void onSelect(int type);
    }

    public ShareDialog(Context context) {
        super(context);
    }


}
