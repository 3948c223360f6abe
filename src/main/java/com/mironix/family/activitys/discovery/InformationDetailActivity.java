/*
 * Shows an information article's web page. loadData reads the InformationModel passed under the
 * "data" extra and loads its URL into the WebView found in initView. It then installs a client
 * that turns a failed main-frame load into the error view, whose retry runs loadData again.
 */
package com.mironix.family.activitys.discovery;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mironix.family.R;
import com.mironix.family.models.InformationModel;
import com.mironix.wecaring.base.BaseActivity;

/**
 * 资讯详情
 */
public class InformationDetailActivity extends BaseActivity{
    private WebView webView;
    @Override
    public void initView(View view) {
        webView = view.findViewById(R.id.webView);
        setTitle(getResources().getString(R.string.informationDetail));
    }

    @Override
    public void loadData() {
        // The cast expects the sender to have put a serialized InformationModel under the "data"
        // key of the intent extras.
        InformationModel data = (InformationModel) getIntent().getExtras().getSerializable("data");
        webView.loadUrl(data.getUrl());
        // The client is set after loadUrl. Each retry through loadData loads the URL again and
        // replaces the client with a new one.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed page shows the error screen, not a failed image or script in it.
                if (!request.isForMainFrame()) {
                    return;
                }
                // Here the description is a CharSequence, and the + "" turns it into a String. On
                // the other branch the whole error's toString is shown instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showError(R.drawable.ic_network_error, error.getDescription()+"", v -> loadData());
                }else {
                    showError(R.drawable.ic_network_error, error.toString(), v -> loadData());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 the callback above shows it; its default calls this one too.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Below API 23 this older callback is the one that shows the error. It retries
                    // through loadData just as the newer callback does.
                    showError(R.drawable.ic_network_error, description, v -> loadData());
                }
            }
        });
    }

    @Override
    public int bindLayout() {
        // This is the same layout the activity detail screen uses, so it must contain a view with
        // the webView id.
        return R.layout.activity_discovery_detail;
    }

    @Override
    public void setListener(Context context) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void resume() {

    }

}
