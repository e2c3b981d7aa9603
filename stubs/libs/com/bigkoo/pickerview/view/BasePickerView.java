// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which is not served;
// written from the app's calls (ZSParamFragment): a plain AlertDialog instead of the library's
// bottom sheet.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * Common part of the pickers: a dialog with the title, the picker's wheel view and a confirm
 * ("确定", the positive button) and a cancel ("取消") button.
 */
public abstract class BasePickerView {
    public final PickerOptions mPickerOptions;
    private AlertDialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.mPickerOptions = options;
    }

    /** The view put into the dialog (the wheels). */
    protected abstract View getContentView();

    /** Hands what was chosen to the listener; v is the confirm button. */
    protected abstract void returnData(View v);

    public AlertDialog getDialog() {
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mPickerOptions.context)
                    .setView(getContentView())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            returnData(getConfirmButton());
                        }
                    })
                    .setNegativeButton("取消", null);
            if (mPickerOptions.textContentTitle != null) {
                builder.setTitle(mPickerOptions.textContentTitle);
            }
            dialog = builder.create();
        }
        return dialog;
    }

    /** The confirm button; exists once the dialog has been shown. */
    public Button getConfirmButton() {
        return getDialog().getButton(DialogInterface.BUTTON_POSITIVE);
    }

    public void show() {
        getDialog().show();
    }
}
