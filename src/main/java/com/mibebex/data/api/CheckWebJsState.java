/*
 * Holds back a caller's work until the shared WebJsAPI instance is ready, and reports the outcome
 * through the abstract OnComplete and OnCancel. checkInitState reads the init state. While init is
 * in progress it shows a progress dialog and waits on an init observer. After a failure it asks
 * the user, through showReInitDialog, whether to retry, and otherwise it completes at once.
 * checkLoadState does the same for the load state: it re-checks after each load notification until
 * loading ends or this instance's retry count runs out.
 */
package com.mibebex.data.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.mibebex.R;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.util.LogUtil;
import com.mibebex.util.UIUtils;

public abstract class CheckWebJsState {
    /**
     * Counts every checkLoadState call on this instance, recursive re-checks included. Nothing
     * here resets it, so the retry limit covers all calls on the instance.
     */
    int checkLoadStateCount;
    /**
     * Set once the init dialog is dismissed; the in-progress observer then drops its result
     * instead of completing or prompting.
     */
    boolean isCancle;
    /**
     * Load-state dialog kept in a field so that repeated and recursive checks reuse one dialog
     * instead of stacking new ones.
     */
    ProgressDialog progressDialog;

    public void checkInitState(Context context, boolean isForceReInit) {
        LogUtil.e("====>checkInitState ");
        // This local dialog shadows the field, so the init check and the load check never share a
        // dialog.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LogUtil.e("====>checkInitState onDismiss ");
                isCancle = true;
            }
        });
        progressDialog.setMessage("数据正在初始化……");
        WebJsAPI webJsAPI = WebJsAPI.getInstance(null);
        int webViewInitState = webJsAPI.getWebViewInitState();
        // -2: 正在初始化, -33: 正在重新初始化
        if (webViewInitState == WebJsAPI.WEBVIEW_INIT_ING || webViewInitState == WebJsAPI.WEBVIEW_RE_INIT_ING) {
            LogUtil.e("====>checkInitState webViewInitState= WEBVIEW_INIT_ING|WEBVIEW_RE_INIT_ING");
            progressDialog.show();
            // On error this observer passes itself to showReInitDialog, so a retry the user
            // confirms reports back to this same observer.
            webJsAPI.subscribeWebJsInitObserver(new WebJsInitObserver("checkInitState WEBVIEW_INIT_ING") {
                @Override
                public void onComplete() {
                    super.onComplete();
                    LogUtil.e("====>checkInitState onComplete webViewInitState= WEBVIEW_INIT_ING|WEBVIEW_RE_INIT_ING isCancle=" + isCancle);
                    if (isCancle) {
                        return;
                    }
                    progressDialog.cancel();
                    OnComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (isCancle) {
                        return;
                    }
                    LogUtil.e("====>checkInitState onErrors webViewInitState= WEBVIEW_INIT_ING|WEBVIEW_RE_INIT_ING");
                    showReInitDialog(progressDialog, this, isForceReInit, context);
                }
            });
        } else if (webViewInitState == WebJsAPI.WEBVIEW_INIT_FAIL) {
            // -5: 初始化失败
            LogUtil.e("====>checkInitState webViewInitState= WEBVIEW_INIT_FAIL");
            progressDialog.show();
            // Failure path: the observer is subscribed only after the user confirms a retry, and
            // with isForceReinit false the retry just subscribes again. Each further error reopens
            // the prompt, so the loop ends only on success or when the user declines.
            showReInitDialog(progressDialog, new WebJsInitObserver("checkInitState WEBVIEW_INIT_FAIL") {
                @Override
                public void onComplete() {
                    super.onComplete();
                    progressDialog.cancel();
                    OnComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showReInitDialog(progressDialog, this, false, context);
                }
            }, false, context);
        } else {
            //如果已经初始化成功
            LogUtil.e("====>checkInitState webViewInitState=WEBVIEW_INIT_SUCCESS");
            OnComplete();
        }

    }

    public void checkLoadState(Context context) {
        LogUtil.e("====>checkLoadState ");
        // Incremented before the state is read, so the first call sees 1.
        checkLoadStateCount++;
        WebJsAPI webJsAPI = WebJsAPI.getInstance(null);
        int webViewLoadState = webJsAPI.getWebViewLoadState();
        // -1: 正在加载
        if (webViewLoadState == WebJsAPI.WEBVIEW_LOADING) {
            LogUtil.e("====>checkLoadState webViewLoadState= WEBVIEW_LOADING checkLoadStateCount+" + checkLoadStateCount);
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(UIUtils.getString(R.string.loading_data));
                progressDialog.show();
            } else if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            webJsAPI.subscribeWebJsLoadStateObserver(new WebJsLoadStateObserver() {

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Re-checks while the count is at most 5, so calls 1 to 5 each allow one more
                    // check. If the sixth check still finds loading, its completion closes the
                    // dialog, shows the failure toast and calls OnCancel, for at most six checks
                    // per instance.
                    if (checkLoadStateCount <= 5)
                        checkLoadState(context);
                    else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        UIUtils.showToast("数据获取失败，请稍后重试");
                        OnCancel();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    OnCancel();
                    UIUtils.showToast("数据获取失败，请稍后重试");
                }
            });
        } else {
            // Any state other than loading counts as done; a dialog still showing from an earlier
            // loading pass is closed before OnComplete.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            LogUtil.e("====>checkLoadState webViewLoadState webViewInitState=WEBVIEW_LOAD_COMPLETE");
            OnComplete();
        }
    }

    /**
     * Builds a prompt that the user cannot cancel. Its right button retries by subscribing
     * webJsInitObserver, first calling reInit when isForceReinit is true. Its left button closes
     * progressDialog and calls OnCancel.
     */
    private void showReInitDialog(ProgressDialog progressDialog, WebJsInitObserver webJsInitObserver, boolean isForceReinit, Context context) {
        LogUtil.e("====>showReInitDialog ");

        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setContent(R.string.re_init_prompt);
        builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
            @Override
            public void onRightButtonClicked(View view) {
                if (isForceReinit) {
                    WebJsAPI webJsAPI = WebJsAPI.getInstance(null);
                    webJsAPI.reInit();
                    webJsAPI.subscribeWebJsInitObserver(webJsInitObserver);
                } else {
                    WebJsAPI.getInstance(null).subscribeWebJsInitObserver(webJsInitObserver);
                }
            }
        });
        builder.setLeftButtonClickListener(new PromptDialog.LeftButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View view) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                OnCancel();
            }
        });
        builder.setCancleble(false);
        builder.build().show();
    }

    /**
     * Runs once the awaited init or load state is reached; subclasses put the work that was held
     * back here.
     */
    protected abstract void OnComplete();

    /**
     * Runs when the user declines a retry, when a load error arrives, or when load re-checks run
     * out.
     */
    protected abstract void OnCancel();
}
