/*
 * Click handler that reports type 1 to the ShareDialog's callback when one is set, then hides the
 * sheet through its bottom-sheet behavior, even without a callback.
 */
package app.ui.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class ShareMomentsClickListener implements View.OnClickListener {


    public final ShareDialog dialog;

    public ShareMomentsClickListener(ShareDialog shareDialog) {
        this.dialog = shareDialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.callback != null)
            dialog.callback.onSelect(1);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
    }
}
