package com.mironix.wecaring.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页页面：子类提供 WebView，本类开启 JavaScript、在页内打开链接，并把网页标题和加载进度回调给子类
 */
public abstract class WebViewBaseActivity extends BaseActivity {

    protected WebView webView;

    public abstract WebView bindWebView(View rootView);

    /**
     * 网页标题
     */
    public abstract void SetTitle(String title);

    /**
     * 加载进度 0–100
     */
    public abstract void SetProgress(int progress);

    /**
     * 在这里加载内容
     */
    public abstract void Todo(Context context, WebView webView);

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(View view) {
        webView = bindWebView(view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                SetTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                SetProgress(newProgress);
            }
        });
        Todo(this, webView);
    }

    /**
     * 子类直接往标题栏写网页标题，所以这里让标题栏显示出来
     */
    @Override
    public void loadData() {
        titlebar.setVisibility(View.VISIBLE);
    }
}
