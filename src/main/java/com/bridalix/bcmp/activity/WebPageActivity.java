/*
 * Shows one web page in a WebView. The title bar is built first, then the WebView's settings are
 * applied, and only then is the URL loaded, because webView is assigned in initView.
 */
package com.bridalix.bcmp.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.utils.TitleBar;

/**
 * Shows the page at the "url" extra in a WebView, under a title bar titled with the "ac_title"
 * extra. Links followed on the page open in the same WebView.
 */
public class WebPageActivity extends LActivity {

    private WebView webView;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        initTitleBar();
        initView();
        // Loaded after initView so the first load already uses the settings made there.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void initTitleBar() {
        titleBar = new TitleBar(WebPageActivity.this,
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle(getIntent().getStringExtra("ac_title"));
        titleBar.initLeftBtn(null, R.drawable.back_arrow, null);
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.web_page_webview);
        // 设置webView的参数，支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 支持缩放
        webView.getSettings().setSupportZoom(true);
        // 支持手势缩放
        webView.getSettings().setBuiltInZoomControls(true);
        // Together with overview mode below, the page is laid out at its own viewport width and
        // first shown zoomed out to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // LOAD_DEFAULT uses the cache as the HTTP cache headers allow and fetches otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Any WebViewClient set here keeps followed links inside this WebView, and a plain one is
        // enough for that.
        webView.setWebViewClient(new WebViewClient());
    }
}
