/*
 * Shows a web page in a WebView. Its url, title and share fields come from the Parcelable extra
 * "data", read according to the int extra "type". getIntentData fills these fields. loadData sets
 * up the title bar and shows the success page when the network is available, otherwise the error
 * page. createSuccessPage configures the WebView and loads the url. The pause, resume and destroy
 * lifecycle calls are passed on to the WebView, and the back key moves through web history before
 * closing.
 */
package com.mibebex.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mibebex.R;
import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.NetWorkUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class WebViewActivity extends BaseLoadDataActivity implements View.OnClickListener {

    /**
     * These type values decide which entity class the "data" extra is cast to in getIntentData.
     */
    public static final int TYPE_ACTIVITY_ZYQ = 1;
    public static final int TYPE_ACTIVITY_ZHW = 2;
    public static final int TYPE_ONE_RECOMMEND = 0;
    private WebView wv_webview;
    private ImageView iv_webview_back;
    private String url;
    private int type;
    private String title;
    private Object intentData;
    private String shareDesc;
    private ImageView iv_webview_share;
    private String shareImage;


    @Override
    public void getIntentData() {
        Intent intent = getIntent();
        // The default of -1 matches no branch, which leaves url, title and the share fields null.
        type = intent.getIntExtra("type", -1);
        intentData = intent.getParcelableExtra("data");
        if (type == TYPE_ACTIVITY_ZHW || type ==TYPE_ACTIVITY_ZYQ) {
            // The cast assumes the extra matches the type; a different class throws
            // ClassCastException.
            ActivityEntity activityEntity = (ActivityEntity) intentData;
            url = activityEntity.getUrl();
            title = activityEntity.getName();
            shareDesc = "";
            shareImage = activityEntity.getLogopath();
        }else if (type == TYPE_ONE_RECOMMEND){
            DayRecommendDataEntity dataEntity = (DayRecommendDataEntity) intentData;
            url = dataEntity.getOneshare();
            title = dataEntity.getOnetitle();
            // The share text is the ring name followed by " by " and the ringer, then a fixed tag
            // line on a new line.
            shareDesc = dataEntity.getOneringname() + " by " + dataEntity.getOneringer() + "\n" + "#每日推荐带你飞，或鸡汤或砒霜或吐槽或科普#";
            shareImage = dataEntity.getOnepicpath();
        }
    }

    @Override
    protected void reloadData() {
        // The LOADING state is replaced at once by SUCCESS or ERROR based only on the network
        // check; the page is not requested here.
        showPageByState(PageContainer.PageState.LOADING);
        if (NetWorkUtils.isNetWorkAvailable()) {
            showPageByState(PageContainer.PageState.SUCCESS);
        } else {
            showPageByState(PageContainer.PageState.ERROR);
        }

    }


    @Override
    protected void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {

    }

    @Override
    protected View createSuccessPage() {
        View view = View.inflate(this, R.layout.activity_webview, null);
        wv_webview = (WebView) getViewById(view, R.id.wv_webview);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        WebSettings webSettings = wv_webview.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load come from the network, so an offline page fails rather
        // than showing cached content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        wv_webview.setWebViewClient(new WebViewClient());

        // url is null here when the type extra did not match a known value.
        wv_webview.loadUrl(url);

        return view;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The WebView exists only after createSuccessPage, so each lifecycle call checks for null.
        if (wv_webview != null) {
            wv_webview.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wv_webview != null) {
            wv_webview.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wv_webview != null) {
            wv_webview.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and closes the activity only when there is no
        // page to go back to.
        if (wv_webview != null && wv_webview.canGoBack()) {
            wv_webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void loadData() {
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.btn_back);
        iv_right.setImageResource(R.drawable.btn_share);
        iv_right.setVisibility(View.VISIBLE);
        tv_title_text.setVisibility(View.VISIBLE);
        tv_title_text.setText(title);
        // This replaces the activity-wide listener set on iv_left in createSuccessPage. Both
        // listeners call finish, so the back icon behaves the same whichever runs last.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (NetWorkUtils.isNetWorkAvailable()) {
            showPageByState(PageContainer.PageState.SUCCESS);
        } else {
            showPageByState(PageContainer.PageState.ERROR);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                // the share button has no action
                break;
        }
    }

}
