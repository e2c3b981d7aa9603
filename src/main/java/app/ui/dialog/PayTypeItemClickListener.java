/*
 * Handles row clicks in PayTypeDialog: it looks up the clicked PayType in the dialog's list,
 * passes its type to the dialog's callback and closes the dialog.
 */
package app.ui.dialog;

import android.view.View;

import com.galrerel.dayiyoudao.model.PayType;

import java.util.List;

public final class PayTypeItemClickListener implements com.yanzhenjie.recyclerview.OnItemClickListener {
    public final PayTypeDialog dialog;

    @Override
    public final void onItemClick(View view, int position) {
        PayTypeDialog.PayTypeCallback callback = dialog.callback;
        // Both fields are set together by showPayTypes; if either is missing, a Kotlin
        // uninitialized-property exception is thrown. position indexes the same list given to the
        // adapter.
        if (callback != null) {
            List<PayType> payTypes = dialog.payTypes;
            if (payTypes != null) {
                callback.onSelect(payTypes.get(position).getType());
                dialog.dismiss();
                return;
            }
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("list");
            throw null;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("callBack");
        throw null;
    }

    public PayTypeItemClickListener(PayTypeDialog payTypeDialog) {
        this.dialog = payTypeDialog;
    }
}
