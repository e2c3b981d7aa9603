/*
 * Runs deferred setup for HomeActivity. holder.element is read only when run() executes, so it
 * must hold an InitXieYiDialog by then or the cast throws. Each click on the dialog then reaches
 * the activity passed at construction.
 */
package app.callbacks;

import android.view.View;

import com.galrerel.dayiyoudao.activity.HomeActivity;
import com.galrerel.dayiyoudao.view.InitXieYiDialog;

/**
 * Installs a click listener on the InitXieYiDialog held in holder.element that calls
 * activity.initEvents().
 */
public final class XieYiDialogRunnable implements Runnable {
    public final HomeActivity activity;
    public final kotlin.jvm.internal.Ref.ObjectRef holder;

    @Override
    public final void run() {
        ((InitXieYiDialog) this.holder.element).setListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                XieYiDialogRunnable.this.activity.initEvents();
            }
        });
    }

    public XieYiDialogRunnable(HomeActivity activity, kotlin.jvm.internal.Ref.ObjectRef holder) {
        this.activity = activity;
        this.holder = holder;
    }
}
