/*
 * Shows an advertisement page in a web view and decides where leaving goes. The address and the
 * sign arrive as injected extras. initView sets up and loads the view. onBackPressed, which the
 * header button also reaches, walks back through the page history before it closes the screen.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.utils.StringUtils;

/**
 * 广告页：在 WebView 中打开广告链接 urlStr。
 * signGo "begin" means the splash screen opened it and has finished, so leaving goes on to
 * MainActivity; from the banners (signGo "") leaving just closes this page.
 */
public class AdvertiseActitvity extends BaseActivity {

    @InjectView(id = R.id.advertise_webView)
    WebView webView;
    @InjectExtra
    String urlStr;
    @InjectExtra
    String signGo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise);
        initView();
    }

    private void initView() {
        WebSettings settings = webView.getSettings();
        // Script and DOM storage are switched on so advertisement pages that depend on them still
        // work here.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with the wide viewport, this scales the page to fit the screen width instead of
        // showing it at desktop width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Links inside the advertisement stay in this page instead of opening a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the web view this load was already handled, because it was
                // started by hand on the line above.
                return true;
            }
        });
        // With a blank or missing address nothing loads, and the empty page can still be left with
        // back.
        if (StringUtils.isNotBlank(urlStr)) {
            webView.loadUrl(urlStr);
        }
    }

    @OnClick(id = R.id.advertise_back)
    public void clickBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Each back press first goes one page back inside the advertisement, and only on its first
        // page does the screen close.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        if ("begin".equals(signGo)) {
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
