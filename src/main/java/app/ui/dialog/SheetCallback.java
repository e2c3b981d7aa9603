package app.ui.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet callback for ShareDialog that reacts to state changes only.
 */
public class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {

    public final ShareDialog dialog;

    public SheetCallback(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {

    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {

        // 6 is BottomSheetBehavior.STATE_HALF_EXPANDED; other states are ignored.
        if (newState == 6) {

            // 5 is BottomSheetBehavior.STATE_HIDDEN.
            dialog.getBehavior().setState(5);

        }
    }
}
