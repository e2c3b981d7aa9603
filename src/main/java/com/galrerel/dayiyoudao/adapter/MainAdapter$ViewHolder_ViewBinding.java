/*
 * Fills the six view fields of MainAdapter.ViewHolder from an inflated item layout and clears them
 * again in unbind. ButterKnife.bind in that holder's constructor finds this class by the holder's
 * binary class name plus the _ViewBinding suffix, so the constructor runs once per holder, and
 * unbind may then run only once.
 */
package com.galrerel.dayiyoudao.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrerel.dayiyoudao.net.R;

public class MainAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind; a null here marks the bindings as already cleared,
     * which makes a second unbind throw.
     */
    public MainAdapter.ViewHolder target = null;

    public MainAdapter$ViewHolder_ViewBinding(MainAdapter.ViewHolder target, View source) {
        this.target = target;
        // Each lookup finds the id inside source and casts the view to the field's widget type;
        // the quoted field name only labels the error raised if the id is missing or the view has
        // another type.
        target.tvTitle = (TextView) Utils.castView(Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.llBottom = (LinearLayout) Utils.castView(Utils.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'"), R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        target.tvPayHint = (TextView) Utils.castView(Utils.findRequiredView(source, R.id.tv_pay_hint, "field 'tvPayHint'"), R.id.tv_pay_hint, "field 'tvPayHint'", TextView.class);
        target.btnPay = (Button) Utils.castView(Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay'"), R.id.btn_pay, "field 'btnPay'", Button.class);
        target.llPay = (LinearLayout) Utils.castView(Utils.findRequiredView(source, R.id.ll_pay, "field 'llPay'"), R.id.ll_pay, "field 'llPay'", LinearLayout.class);
        target.tvBottomHint = (TextView) Utils.castView(Utils.findRequiredView(source, R.id.tv_bottom_hint, "field 'tvBottomHint'"), R.id.tv_bottom_hint, "field 'tvBottomHint'", TextView.class);
    }

    @Override
    public void unbind() {
        MainAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvTitle = null;
        target.llBottom = null;
        target.tvPayHint = null;
        target.btnPay = null;
        target.llPay = null;
        target.tvBottomHint = null;
    }
}
