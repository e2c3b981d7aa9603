/*
 * Click listener that dismisses the GiftDialog it was built with, whatever view was clicked.
 */
package app.ui.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final GiftDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    public DismissClickListener(GiftDialog giftDialog) {
        this.dialog = giftDialog;
    }
}
