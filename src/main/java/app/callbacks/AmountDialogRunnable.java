package app.callbacks;

import android.widget.Button;
import android.widget.TextView;

import app.ui.dialog.DismissClickListener;
import app.ui.dialog.GiftDialog;

import com.galrerel.dayiyoudao.net.R;

public final class AmountDialogRunnable implements Runnable {
    public final kotlin.jvm.internal.Ref.ObjectRef holder;
    public final String amount;

    @Override
    public final void run() {
        // The dialog is read from holder.element when this runs, not at construction. The cast
        // throws if holder.element holds another type.
        GiftDialog dialog = (GiftDialog) this.holder.element;
        final String amount = this.amount;

        TextView amountView = (TextView) dialog.findViewById(R.id.tv_amount);
        // An amount of "8.8" shows "已领取:8.8元".
        amountView.setText("已领取:" + amount + "元");

        dialog.show();
        ((Button) dialog.findViewById(R.id.btn_dismiss)).setOnClickListener(new DismissClickListener(dialog));
    }

    public AmountDialogRunnable(kotlin.jvm.internal.Ref.ObjectRef holder, String amount) {
        this.holder = holder;
        this.amount = amount;
    }
}
