package com.mironix.family.activitys.mine;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.mironix.family.R;
import com.mironix.wecaring.base.WebViewBaseActivity;

/**
 * @description 用户协议
 */

public class UserAgreementActivity extends WebViewBaseActivity {

    @Override
    public int bindLayout() {
        return R.layout.activity_user_agreement;
    }


    @Override
    public void setListener(Context context) {

    }

    @Override
    public WebView bindWebView(View rootView) {
        return findViewById(R.id.webView);
    }

    @Override
    public void SetTitle(String title) {
        // Puts the page title reported by the web view into the title bar.
        titlebar.setTitle(title);
    }

    @Override
    public void SetProgress(int progress) {

    }

    @Override
    public void Todo(Context context, WebView webView) {
        // Loads a blank page.
        webView.loadUrl("about:blank");
    }

    @Override
    public void resume() {

    }

    @Override
    public void onClick(View v) {

    }

}
