/*
 * Bottom-sheet state callback for a ShareDialog. It forces the sheet to hidden as soon as it
 * settles half-expanded, so the sheet never rests at that middle height. Slide progress is
 * ignored.
 */
package app.ui.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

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

        // Only the half-expanded state hides the sheet; other states are ignored.
        if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {

            dialog.getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);

        }
    }
}
