package app.callbacks;

import android.widget.Button;
import android.widget.TextView;

import app.ui.dialog.DismissClickListener;
import app.ui.dialog.GiftDialog;

import com.galrerel.dayiyoudao.R$id;

public final class AmountDialogRunnable implements Runnable {
    public final f.m.c.k holder;
    public final String amount;

    @Override
    public final void run() {
        // The dialog is read from holder.a when this runs, not at construction. The cast throws if
        // holder.a holds another type.
        GiftDialog dialog = (GiftDialog) this.holder.a;
        final String amount = this.amount;

        TextView amountView = (TextView) dialog.findViewById(R$id.tv_amount);
        // An amount of "8.8" shows "已领取:8.8元".
        amountView.setText("已领取:" + amount + "元");

        dialog.show();
        ((Button) dialog.findViewById(R$id.btn_dismiss)).setOnClickListener(new DismissClickListener(dialog));
    }

    public AmountDialogRunnable(f.m.c.k holder, String amount) {
        this.holder = holder;
        this.amount = amount;
    }
}
