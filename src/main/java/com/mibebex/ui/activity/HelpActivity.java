/*
 * Shows a help web page inside a WebView, plus an unsubscribe button whose tap runs a membership
 * check before deciding what to tell the user. loadData and reloadData read the stored phone
 * number only when the network is up, then request the SUCCESS or ERROR page state.
 * createSuccessPage inflates the layout, configures the WebView through initView and prepares the
 * progress dialog. A tap on the button goes through onClick to executeUnsubscribe, where the
 * CheckUserState result picks one of four prompts, one of which leads to UnsubscribeActivity. The
 * running use case is kept in a field so onDestroy can dispose it.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.usecase.CheckUserState;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetWorkUtils;
import com.mibebex.util.SPUtils;
import com.mibebex.util.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.observers.DisposableObserver;

/**
 * 帮助
 */
public class HelpActivity extends BaseLoadDataActivity implements View.OnClickListener {

    private WebView mWebView;
    private TextView tv_unsubscribe;

    /**
     * 手机号
     */
    private String phone;
    /**
     * 加载对话框
     */
    private ProgressDialog dialog;

    /**
     * Holds the use case started by the latest unsubscribe tap; onDestroy disposes it so its
     * callbacks stop driving dialogs once the activity is gone.
     */
    private CheckUserState getUserOrderState;

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {

    }

    /**
     * Retry path: runs the same network check as loadData but does not redo the title bar, which
     * loadData has already set up.
     */
    @Override
    protected void reloadData() {
        showPageByState(PageContainer.PageState.LOADING);
        if (NetWorkUtils.isNetWorkAvailable()) {
            // Read before SUCCESS is requested, so initView and onClick have the phone when the
            // page view is built; the empty default is what onClick treats as not logged in.
            phone = SPUtils.getPhone("");
            showPageByState(PageContainer.PageState.SUCCESS);
        } else {
            showPageByState(PageContainer.PageState.ERROR);
        }
    }

    @Override
    protected void loadData() {
        // Sets up the shared title bar (back icon, white title, tab-coloured background) and then
        // runs the same network check as reloadData; without a network the phone stays unread and
        // the error page is shown.
        iv_left.setOnClickListener(this);
        tv_title_text.setText(R.string.setting_help);
        tv_title_text.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.btn_back);
        tv_title_text.setTextColor(getResources().getColor(R.color.white));
        rl_title_bar.setBackgroundResource(R.color.mine_tab_color);
        if (NetWorkUtils.isNetWorkAvailable()) {
            phone = SPUtils.getPhone("");
            showPageByState(PageContainer.PageState.SUCCESS);
        } else {
            showPageByState(PageContainer.PageState.ERROR);
        }
    }

    @Override
    protected View createSuccessPage() {
        // LOADING is set here and is replaced by the WebView client once the page finishes or
        // reports an error.
        showPageByState(PageContainer.PageState.LOADING);
        View view = UIUtils.inflate(R.layout.help_act);
        tv_unsubscribe = getViewById(view, R.id.tv_unsubscribe);
        mWebView = getViewById(view, R.id.webview);
        tv_unsubscribe.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        initView();
        // Created with the success page; onClick checks isShowing on it to ignore taps while a
        // check is running, so it has to exist before the button can be tapped.
        dialog = new ProgressDialog(this);
        dialog.setMessage(UIUtils.getString(R.string.loading_data));
        return view;
    }

    /**
     * 初始化WebView并设置退订按钮的状态
     */
    private void initView() {
        // JavaScript, zoom and wide-viewport overview mode are enabled so the mobile help page
        // fits the screen and can be zoomed.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showPageByState(PageContainer.PageState.SUCCESS);
                // The unsubscribe button is made visible here, after the page has loaded, so it is
                // not offered over a blank page.
                tv_unsubscribe.setVisibility(View.VISIBLE);
            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // An error reported for a request switches to the error page; reloadData is the
                // way back from it.
                showPageByState(PageContainer.PageState.ERROR);
            }
        });
        mWebView.loadUrl("http://m.helpcenter.example/m/helps.html");

        //订购状态
        UserEntity user = UserManager.getInstance().getUserEntity(true);
        // With no user entity, the selected state of the button is left as it is.
        if (user == null) return;
        LogUtil.e("user.getOrderendtime()=" + user.getOrderendtime());
        // Unselected only for a non-member with a known phone: e.g. order end time 0 with a
        // non-empty phone gives false, while end time 0 with an empty phone, or any positive end
        // time, gives true.
        if (user.getOrderendtime() <= 0 && !TextUtils.isEmpty(phone)) {
            //非会员显示灰色的退订按钮
            tv_unsubscribe.setSelected(false);
        } else {
            tv_unsubscribe.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                HelpActivity.this.finish();
                break;
            case R.id.tv_unsubscribe:
                // Ignores repeat taps while a previous check is in flight, so one CheckUserState
                // runs per showing of the dialog.
                if (dialog.isShowing()) return;
                // Without a stored phone no check is run; the user only sees a single-button
                // not-logged-in prompt.
                if (TextUtils.isEmpty(phone)) {
                    PromptDialog.Builder builder = new PromptDialog.Builder(HelpActivity.this);
                    builder.setOnlyShowRightButton(true);
                    builder.setContent(R.string.unsubscribe_no_login);
                    builder.build().show();
                    return;
                }
                //执行退订
                executeUnsubscribe();
                break;
            default:
                break;
        }
    }

    /**
     * 执行退订
     */
    private void executeUnsubscribe() {
        // The dialog is shown before the request starts and cancelled in both onError and
        // onComplete, so the tap guard in onClick clears on either outcome; values passed to
        // onNext are ignored.
        dialog.show();
        getUserOrderState = new CheckUserState();
        getUserOrderState.execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
            }

            @Override
            public void onError(Throwable e) {
                dialog.cancel();
                UIUtils.showToast(R.string.load_data_error);
            }

            @Override
            public void onComplete() {
                dialog.cancel();
                // The outcome is read from UserManager after the check, not from an emitted value:
                // no user entity gives the not-logged-in prompt, a non-VIP the no-VIP prompt, a
                // VIP allowed to unsubscribe a confirmation, and any other VIP a message with the
                // due time.
                if (UserManager.getInstance().getUserEntity(false) == null) {
                    PromptDialog.Builder builder = new PromptDialog.Builder(
                            HelpActivity.this);
                    builder.setOnlyShowRightButton(true);
                    builder.setContent(R.string.unsubscribe_no_login);
                    builder.setOnlyShowRightButton(true);
                    builder.build().show();
                } else if (!UserManager.getInstance().isVIP()) {
                    PromptDialog.Builder builder = new PromptDialog.Builder(
                            HelpActivity.this);
                    builder.setOnlyShowRightButton(true);
                    builder.setOnlyShowRightButton(true);
                    builder.setContent(R.string.unsubscribe_no_vip);
                    builder.build().show();
                } else if (UserManager.getInstance().isCanUnSubcribe()) {
                    PromptDialog.Builder builder = new PromptDialog.Builder(
                            HelpActivity.this);
                    builder.setTitle("温馨提示");
                    // The right button is the cancel choice here; it only logs the click.
                    builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                        @Override
                        public void onRightButtonClicked(View view) {
                            LogReportManager.getInstance().reportLog("click_cancel_unsubscribe_button");
                        }
                    });
                    builder.setContent(R.string.unsubscribe_ask_content);
                    builder.setLeftButtonClickListener(new PromptDialog.LeftButtonClickListener() {
                        @Override
                        public void onLeftButtonClicked(View view) {
                            // The left button confirms: it logs the click and opens
                            // UnsubscribeActivity, passing the phone under the extra key "type".
                            LogReportManager.getInstance().reportLog("click_confirm_unsubscribe_button");
                            Intent intent = new Intent(HelpActivity.this,
                                    UnsubscribeActivity.class);
                            intent.putExtra("type", phone);
                            startActivity(intent);
                        }
                    });
                    builder.setLeftText(R.string.unsubscribe_ask_left_text);
                    builder.setRightText(R.string.unsubscribe_ask_right_text);
                    builder.build().show();
                } else {
                    // Reached for a VIP who cannot unsubscribe; the due time from UserManager is
                    // formatted into the message text.
                    String dueTime = UserManager.getInstance().getDueTime();
                    PromptDialog.Builder builder = new PromptDialog.Builder(
                            HelpActivity.this);
                    builder.setOnlyShowRightButton(true);
                    builder.setOnlyShowRightButton(true);
                    builder.setContent(UIUtils.getString(R.string.unsubscribe_no,
                            dueTime));
                    builder.build().show();
                }
            }
        }, CheckUserState.Params.params(phone, 0, WebJsAPI.getInstance(this)));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the button was never used; disposing stops pending callbacks from showing
        // dialogs on a destroyed activity.
        if (getUserOrderState != null) {
            getUserOrderState.dispose();
        }
    }
}
