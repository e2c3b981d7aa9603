/*
 * Shows a centered, content-sized dialog listing payment types in a vertical SwipeRecyclerView and
 * reports the chosen type through a callback. The constructor builds the layout and attaches an
 * item click listener. showPayTypes later supplies the list, the callback and the adapter, then
 * shows the dialog. The listener reads the list and callback stored here, so showPayTypes must run
 * before any row can be clicked.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galrerel.dayiyoudao.model.PayType;
import com.galrerel.dayiyoudao.net.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import ui.adapter.PayTypeAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class PayTypeDialog extends Dialog {
    public PayTypeCallback callback;
    public List<PayType> payTypes;

    public PayTypeDialog(Context context) {
        super(context, R.style.giftDialog);
        // A null context skips building and ends in the Kotlin runtime's null-pointer throw below.
        if (context != null) {
            setContentView(R.layout.dialog_paytype);
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
            }
            Window window2 = getWindow();
            if (window2 != null) {
                window2.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The content view has to be set before this, since findViewById looks up the rows
            // view inside it.
            LinearLayoutManager filterLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            SwipeRecyclerView rcv_paytype = (SwipeRecyclerView) findViewById(com.galrerel.dayiyoudao.R.id.rcv_paytype);
            rcv_paytype.setLayoutManager(filterLayoutManager);
            ((SwipeRecyclerView) findViewById(com.galrerel.dayiyoudao.R.id.rcv_paytype)).setHasFixedSize(false);
            ((SwipeRecyclerView) findViewById(com.galrerel.dayiyoudao.R.id.rcv_paytype)).setOnItemClickListener(new PayTypeItemClickListener(this));
            return;
        }
        Intrinsics.throwNpe("context");
        throw null;
    }

    /**
     * Stores list and callback before attaching the adapter, so both are in place by the time rows
     * appear; a null list throws instead.
     */
    public final void showPayTypes(List<PayType> list, PayTypeCallback payTypeCallback) {
        if (list != null) {
            this.payTypes = list;
            this.callback = payTypeCallback;
            Context context = getContext();
            PayTypeAdapter filterAdapter = new PayTypeAdapter(context, list);
            SwipeRecyclerView rcv_paytype = (SwipeRecyclerView) findViewById(com.galrerel.dayiyoudao.R.id.rcv_paytype);
            rcv_paytype.setAdapter(filterAdapter);
            show();
            return;
        }
        Intrinsics.throwNpe("list");
        throw null;
    }

    /**
     * Receives the PayType.getType() value of the clicked row, not its position.
     */
    public interface PayTypeCallback {
        void onSelect(int i);
    }
}
