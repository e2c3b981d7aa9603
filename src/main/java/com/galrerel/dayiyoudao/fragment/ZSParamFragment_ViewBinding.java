/*
 * Wires ZSParamFragment's views for the ButterKnife library: it finds each view by id, casts it
 * into the fragment's fields, and routes the five clickable views to onViewClicked. Unbinding
 * reverses this by nulling the fields and detaching every click listener. A second unbind call
 * fails.
 */
package com.galrerel.dayiyoudao.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrerel.dayiyoudao.net.R;

public class ZSParamFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is also how a repeated unbind is detected.
   */
  public ZSParamFragment target;

  public View tvManView;
  public View tvWomanView;
  public View tvBrithView;
  public View btnLinkView;
  public View btnStartZsView;

  public ZSParamFragment_ViewBinding(final ZSParamFragment target, View source) {
    this.target = target;

    View view;
    // The result is discarded. The lookup only requires the view to exist and have the right type,
    // and findRequiredView fails with the given description if the id is absent.
    Utils.castView(Utils.findRequiredView(source, R.id.tv_zheng, "field 'tvZheng'"), R.id.tv_zheng, "field 'tvZheng'", TextView.class);
    target.etName = Utils.castView(Utils.findRequiredView(source, R.id.et_name, "field 'etName'"), R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_man, "field 'tvMan' and method 'onViewClicked'");
    target.tvMan = Utils.castView(view, R.id.tv_man, "field 'tvMan'", Button.class);
    tvManView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_woman, "field 'tvWoman' and method 'onViewClicked'");
    target.tvWoman = Utils.castView(view, R.id.tv_woman, "field 'tvWoman'", Button.class);
    tvWomanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_brith, "field 'tvBrith' and method 'onViewClicked'");
    target.tvBrith = Utils.castView(view, R.id.tv_brith, "field 'tvBrith'", TextView.class);
    tvBrithView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These lookups only check that the views are present. Nothing is stored.
    Utils.castView(Utils.findRequiredView(source, R.id.ll_param, "field 'llParam'"), R.id.ll_param, "field 'llParam'", LinearLayout.class);
    Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
    view = Utils.findRequiredView(source, R.id.btn_link, "field 'btnLink' and method 'onViewClicked'");
    // The cast only checks the type. This view is kept in btnLinkView solely so unbind can remove
    // its listener.
    Utils.castView(view, R.id.btn_link, "field 'btnLink'", Button.class);
    btnLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start_zs, "field 'btnStartZs' and method 'onViewClicked'");
    Utils.castView(view, R.id.btn_start_zs, "field 'btnStartZs'", Button.class);
    btnStartZsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ZSParamFragment target = this.target;
    // Clearing target first makes any later unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.tvMan = null;
    target.tvWoman = null;
    target.tvBrith = null;

    // Each listener holds the fragment through target, so detaching them releases the fragment
    // from the views.
    tvManView.setOnClickListener(null);
    tvManView = null;
    tvWomanView.setOnClickListener(null);
    tvWomanView = null;
    tvBrithView.setOnClickListener(null);
    tvBrithView = null;
    btnLinkView.setOnClickListener(null);
    btnLinkView = null;
    btnStartZsView.setOnClickListener(null);
    btnStartZsView = null;
  }
}
