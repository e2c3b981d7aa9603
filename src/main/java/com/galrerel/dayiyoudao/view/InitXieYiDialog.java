/*
 * Shows a centered dialog built from dialog_xieyi, with agree and disagree buttons and a message
 * text. In that text, the first occurrence of each of two bracketed titles becomes a link without
 * underline. The links open AgreementActivity with the extra "agreement" set to 1 or 2. At first
 * both buttons only dismiss the dialog. setListener replaces the agree action, so that it saves
 * "isAgree" as true, dismisses, and calls the caller's listener; setListener is also what shows
 * the dialog.
 */
package com.galrerel.dayiyoudao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galrerel.dayiyoudao.activity.AgreementActivity;
import com.galrerel.dayiyoudao.net.R;

import app.util.ApiHelper;

/**
 * 首次进入协议dialog
 */
public final class InitXieYiDialog extends Dialog {
    public InitXieYiDialog(final Context context) {
        super(context, R.style.giftDialog);

        setContentView(R.layout.dialog_xieyi);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        Window window1 = getWindow();
        if (window1 != null) {
            // WRAP_CONTENT, so the dialog sizes to its layout.
            window1.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ((TextView) findViewById(R.id.tv_disagree)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                dismiss();
            }
        });
        ((TextView) findViewById(R.id.tv_agree)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                dismiss();
            }
        });
        TextView textView = (TextView) findViewById(R.id.tv_xieyi_message);
        CharSequence spannable = textView.getText();
        // The span copy is built from the layout's text, and the TextView only gets it back
        // through setText further down.
        SpannableString spannableStr = new SpannableString(spannable);

        TextView textView2 = (TextView) findViewById(R.id.tv_xieyi_message);
        CharSequence text = textView2.getText();
        String str = "《用户协议》";
        // The message text must contain both titles; indexOf returns -1 for a missing one, and a
        // span cannot start at -1.
        int start1 = text.toString().indexOf(str);
        TextView textView3 = (TextView) findViewById(R.id.tv_xieyi_message);
        CharSequence text2 = textView3.getText();
        String str2 = "《隐私政策》";
        int start2 = text2.toString().indexOf(str2);
        Context context2 = getContext();
        // Exclusive at both ends, so text typed at either edge is not added to the link.
        spannableStr.setSpan(new MyClickSpan(context2, "1"), start1, start1 + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Context context3 = getContext();
        spannableStr.setSpan(new MyClickSpan(context3, "2"), start2, start2 + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView4 = (TextView) findViewById(R.id.tv_xieyi_message);
        textView4.setText(spannableStr);

        TextView textView5 = (TextView) findViewById(R.id.tv_xieyi_message);
        // Without a LinkMovementMethod, touches on the text never reach the spans' onClick.
        textView5.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A URLSpan whose URL only holds a key that selects an agreement page, started from the
     * Context given at construction.
     */
    public static final class MyClickSpan extends URLSpan {
        public final Context context;

        public MyClickSpan(Context context2, String str) {
            super(str);
            this.context = context2;
        }

        @Override // android.text.style.URLSpan
        public void onClick(View widget) {
            if (widget != null) {
                String url = getURL();
                if (url != null) {
                    // 49 and 50 are the String hash codes of "1" and "2"; equals then confirms the
                    // match. Any other key does nothing.
                    int hashCode = url.hashCode();
                    if (hashCode != 49) {
                        if (hashCode == 50 && url.equals("2")) {
                            Intent intent = new Intent(this.context, AgreementActivity.class);
                            intent.putExtra("agreement", 2);
                            this.context.startActivity(intent);
                            return;
                        }
                        return;
                    } else if (url.equals("1")) {
                        Intent intent2 = new Intent(this.context, AgreementActivity.class);
                        intent2.putExtra("agreement", 1);
                        this.context.startActivity(intent2);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                // A null widget throws a NullPointerException.
                throw null;
            }
        }

        @Override // android.text.style.URLSpan, android.text.style.ClickableSpan
        public void updateDrawState(TextPaint ds) {
            if (ds != null) {
                // The superclass sets the link color, and only the underline is turned off
                // afterwards.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            } else {
                throw null;
            }
        }
    }

    /**
     * A null listener throws a NullPointerException before anything is shown.
     */
    public final void setListener(final View.OnClickListener clickListener) {
        if (clickListener != null) {
            ((TextView) findViewById(R.id.tv_agree)).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // commit writes the flag to storage synchronously, before the dialog is
                    // dismissed and the caller's listener runs; the disagree button still only
                    // dismisses.
                    ApiHelper.getPrefs().edit().putBoolean("isAgree", true).commit();
                    dismiss();
                    clickListener.onClick(view);
                }
            });
            // Callers show this dialog by calling setListener, not show.
            show();
            return;
        }
        throw null;
    }
}
