/*
 * Reads a url and a title from the intent, each falling back to a default when missing, and shows
 * that url in a web view under a back-button title bar. loadData hands off to reloadData, which
 * picks the success or error page from a network check.
 */
package com.mibebex.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mibebex.R;
import com.mibebex.manager.AppManager;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.NetWorkUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Terms page: shows the "url" extra under the "title" extra. Callers that pass neither get the
 * privacy policy.
 */
public class ProtocolActivity extends BaseLoadDataActivity {

    private String url;
    private String title;

    @Override
    protected void getIntentData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // An empty string counts as missing too, so a "url" extra of "" still opens the policy
        // page.
        if (TextUtils.isEmpty(url)) {
            url = AppManager.POLICY_URL;
        }
        if (TextUtils.isEmpty(title)) {
            title = "隐私声明";
        }
    }

    @Override
    protected void loadData() {
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.btn_back);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_text.setVisibility(View.VISIBLE);
        tv_title_text.setText(title);
        // The network check sits in reloadData so that any later call to it repeats the same
        // check.
        reloadData();
    }

    @Override
    protected void reloadData() {
        // Only connectivity is checked: once a network is up the success page shows, and a url
        // that then fails to load still appears in the web view, not as the error page.
        if (NetWorkUtils.isNetWorkAvailable()) {
            showPageByState(PageContainer.PageState.SUCCESS);
        } else {
            showPageByState(PageContainer.PageState.ERROR);
        }
    }

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    protected View createSuccessPage() {
        View view = View.inflate(this, R.layout.activity_webview, null);
        WebView wv_webview = (WebView) getViewById(view, R.id.wv_webview);
        // Links open inside this page rather than in another app.
        wv_webview.setWebViewClient(new WebViewClient());
        wv_webview.loadUrl(url);
        return view;
    }
}
