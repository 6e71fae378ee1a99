/*
 * Shows the current user's uploads in an in-app WebView. initView enables JavaScript and DOM
 * storage and keeps every link inside the WebView. It then loads the page with an encrypted resStr
 * parameter. Any exception on the way is shown as a toast instead of closing the screen.
 */
package cn.veltelio.shipping.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;

/**
 * 我的上传：在 WebView 中显示当前用户上传内容的页面。
 * The page is the main host's Phone/MyUpload, identified by the same resStr certificate as the
 * other "my" screens.
 */
public class UploadActivity extends BaseActivity {

    @InjectView(id = R.id.upload_webView)
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        // initView runs after setContentView, because BaseActivity injects webView only once the
        // layout is set.
        initView();
    }

    private void initView() {
        try {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true keeps the navigation in this WebView
                    // instead of passing the link to an outside browser.
                    view.loadUrl(url);
                    return true;
                }
            });
            UrlBuilder builder = new UrlBuilder(APIConstant.URL_HOST + "Phone/MyUpload");
            // The resStr value comes from Util.encryptParameter, called with this activity as its
            // argument.
            builder.parameter("resStr", new Util().encryptParameter(this));
            webView.loadUrl(builder.buildUrl());
        } catch (Exception e) {
            toast(e.toString());
        }
    }

    @OnClick(id = R.id.upload_back)
    public void clickBack() {
        finish();
    }
}
