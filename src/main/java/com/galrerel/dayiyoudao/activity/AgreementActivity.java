/*
 * Shows either the user agreement or the privacy page in a WebView, chosen by the int extra
 * "agreement" sent by the launching screen. initViews configures the WebView, wires the back
 * button and reads the extra. initEvents, which BaseActivity.onCreate calls afterwards, then sets
 * the title and loads the matching URL.
 */
package com.galrerel.dayiyoudao.activity;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerel.dayiyoudao.net.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * 协议
 */
public final class AgreementActivity extends BaseActivity {

    /**
     * 1 selects the user agreement and any other value selects the privacy page; defaults to 1
     * when the extra is absent.
     */
    public int agreementType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initViews() {
        WebView wv_agreement = (WebView) getCachedView(R.id.wv_agreement);
        wv_agreement.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSetting = wv_agreement.getSettings();
        webSetting.setDatabaseEnabled(true);
        //优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // File URLs are refused even though JavaScript is enabled above.
        webSetting.setAllowFileAccess(false);
        // 设置支持缩放
        webSetting.setSupportZoom(true);
        // 关闭webview中缩放按钮
        webSetting.setDisplayZoomControls(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setLoadWithOverviewMode(true);   //缩放至屏幕的大小
        webSetting.setBuiltInZoomControls(true); // 设置出现缩放工具。
        webSetting.setSupportMultipleWindows(true);
        // Uses a cached copy even when it has expired and goes to the network only when nothing is
        // cached, so a changed page may keep showing its old copy.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setAppCacheEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Mixed-content mode exists only from API 21; here it blocks plain-HTTP resources inside
        // HTTPS pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Read here because initEvents, which runs later, relies on it.
        agreementType = getIntent().getIntExtra("agreement", 1);
        ((ImageView) getCachedView(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initEvents() {
        // Example: HistoryActivity passes 2 from its privacy entry, which reaches the else branch
        // and loads the privacy page.
        if (agreementType == 1) {
            TextView tv_title = (TextView) getCachedView(R.id.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(tv_title, "tv_title");
            tv_title.setText("用户协议");
            ((WebView) getCachedView(R.id.wv_agreement)).loadUrl("https://www.service.example/protocol/user.html");
        } else {
            TextView tv_title2 = (TextView) getCachedView(R.id.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(tv_title2, "tv_title");
            tv_title2.setText("隐私协议");
            ((WebView) getCachedView(R.id.wv_agreement)).loadUrl("https://www.service.example/protocol/privacy.html");
        }
    }

    public HashMap views;

    /**
     * Returns the cached view for viewId, calling findViewById only when nothing non-null is
     * cached yet.
     */
    public View getCachedView(int viewId) {
        if (this.views == null) {
            this.views = new HashMap();
        }

        View rv = (View) this.views.get(viewId);
        if (rv == null) {
            rv = this.findViewById(viewId);
            this.views.put(viewId, rv);
        }
        return rv;
    }

}
