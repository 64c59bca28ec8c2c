/*
 * Shows one notice article as server-rendered HTML in a WebView, titled from the "title" intent
 * extra. The request goes to the "url" extra when present, otherwise to the stored server's
 * member_notice article_html action, with the "notice_id" extra sent as article_id. The login key
 * is attached only when the target shares scheme, host and port with the stored server or the
 * passport server. The returned string is loaded straight into the WebView.
 */
package com.bridalix.bcmp.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.response.callback.HtmlCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.TitleBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class NoticeDetailActivity extends LActivity {

    private WebView webView;
    private TitleBar titleBar;
    private LSharePreference sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        // sp must be set before requestData() reads preferences, and initView() must run before
        // requestData() so webView exists when the callback loads HTML.
        sp = LSharePreference.getInstance(NoticeDetailActivity.this);
        initTitleBar();
        initView();
        requestData();
    }

    private void initTitleBar() {
        // Wraps the first child of the content frame, which is the root view of the inflated
        // activity layout.
        titleBar = new TitleBar(NoticeDetailActivity.this,
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.initLeftBtn(null, R.drawable.back_arrow, null);
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.notice_detail_webview);
        // 设置webView的参数，支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 支持缩放
        webView.getSettings().setSupportZoom(true);
        // 支持手势缩放
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport together with load-with-overview mode fits the page width to the screen;
        // SINGLE_COLUMN reflows content into the view width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置缓存模式，按照需求来设置，一般都是LOAD_DEFAULT就可以了
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private void requestData() {
        // The "url" extra takes precedence; an empty or missing extra falls back to the stored
        // server's article_html action.
        String url = "";
        if (!TextUtils.isEmpty(getIntent().getStringExtra("url")))
            url = getIntent().getStringExtra("url");
        else
            url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_notice&op=article_html";
        Map<String, String> param = new HashMap<>();
        String key = sp.getString(Common.SP_LOGIN_KEY);
        // Trace: an https URL on the stored server's host with no port matches scheme, host and
        // port -1, so the key is added; the same host over http does not match, so no key is sent.
        if (!TextUtils.isEmpty(key) && isServerUrl(url))
            param.put("key", sp.getString(Common.SP_LOGIN_KEY));
        param.put("article_id", getIntent().getStringExtra("notice_id"));
        OkHttpUtils
                .post()
                .url(url)
                .params(param)
                .build()
                .execute(new HtmlCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        T.ss(e.getMessage());
                    }

                    @Override
                    public void onResponse(LMessage response) {
                        // Loaded with a null base URL, so relative paths in the HTML have no
                        // server to resolve against.
                        String html = response.getStr();
                        //加载返回的html
                        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    }
                });
    }

    private boolean isServerUrl(String url) {
        return sameOrigin(url, sp.getString(Common.SERVER_URL))
                || sameOrigin(url, Common.PASSPORT_SERVER_URL);
    }

    /**
     * Compares scheme and host case-insensitively and port exactly. A URL with no port yields -1,
     * so an explicit default port does not match an implicit one. An empty url or base, or a
     * target without scheme or host, returns false.
     */
    private static boolean sameOrigin(String url, String base) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(base))
            return false;
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(base);
        return target.getScheme() != null && target.getHost() != null
                && target.getScheme().equalsIgnoreCase(server.getScheme())
                && target.getHost().equalsIgnoreCase(server.getHost())
                && target.getPort() == server.getPort();
    }

}
