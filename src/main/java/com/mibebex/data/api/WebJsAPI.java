/*
 * Drives one hidden WebView that loads a remote page and exposes a JavaScript bridge named CL. App
 * calls become JavaScript calls, and the page's JSON replies become MobBizOperateResultEntity
 * callbacks. The singleton keeps two state fields. webViewInitState tracks page setup under
 * network-dependent timeout timers and a retry count, and webViewLoadState marks the single script
 * request that can be outstanding. Request methods check their arguments, build a JsRequest and
 * hand it to check. notifiyState either marks setup as done and releases the waiting init
 * observers, or finishes the pending request and signals load-state subscribers.
 */
package com.mibebex.data.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.exception.WebJsResponseException;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UserManager;
import com.mibebex.util.Constant;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetWorkUtils;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;
import com.mibebex.util.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observables.ConnectableObservable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through getInstance. The WebView, the pending request and the instance itself are
 * static, while the state fields, timers and observer list belong to the instance.
 */
public class WebJsAPI {

    /**
     * WebView未初始化
     */
    public static final int WEBVIEW_INIT = -1;
    /**
     * Set by loadUrl while the first page load is waiting for the page's "init" reply.
     */
    public static final int WEBVIEW_INIT_ING = -2;
    /**
     * Set only by notifiyState when the page reports name "init"; this is the only state in which
     * isAvailable returns true.
     */
    public static final int WEBVIEW_INIT_SUCCESS = -4;
    /**
     * Set when there is no network at load time, or when CustomCountDownTimer.onFinish sees
     * currentInitCount at or above WEBVIEW_INIT_MAX_COUNT.
     */
    public static final int WEBVIEW_INIT_FAIL = -5;
    /**
     * CustomCountDownTimer.onFinish retries only while currentInitCount is below this. The first
     * loadUrl makes it 1 and each reload adds 1, so at most 15 attempts are made before the state
     * becomes WEBVIEW_INIT_FAIL.
     */
    public static final int WEBVIEW_INIT_MAX_COUNT = 15;
    /**
     * Once currentTempInitCount exceeds this value during a timer tick, every queued init observer
     * gets an error. The first load makes the count 1 and the first reload makes it 2, so the
     * error comes during the second attempt.
     */
    public static final int WEBVIEW_TEMP_INIT_MAX_COUNT = 1;
    /**
     * Set by reload(); the console handler also writes it into webViewLoadState after a
     * cross-origin error.
     */
    public static final int WEBVIEW_RE_INIT_ING = -33;

    /**
     * These load-state values reuse numbers from the init group (-1, -2, -33), so compare each
     * field only against its own group of constants.
     */
    public static final int WEBVIEW_LOADING = -1;//loading
    public static final int WEBVIEW_LOAD_COMPLETE = -2;
    public static final int WEBVIEW_LOAD_FAIL = WEBVIEW_RE_INIT_ING;

    /**
     * Static, so every caller shares one WebView; initWebView detaches and destroys the old one
     * before building a new one.
     */
    private static WebView mWebView;
    private int webViewInitState = WEBVIEW_INIT;
    private int webViewLoadState = WEBVIEW_LOAD_COMPLETE;

    private static WebJsAPI mInstance;
    /**
     * The request whose reply notifiyState will deliver. check writes it and notifiyState clears
     * it, so a second request must never overwrite it while one is in flight.
     */
    private static JsRequest jsRequest;//当前webjs请求
    private Context context;
    private String content;
    /**
     * Per-request watchdog. It is replaced on every send and cancelled when a reply arrives.
     */
    private CountDownTimer requestTimer;
    /**
     * Counts loadUrl and reload attempts toward WEBVIEW_INIT_MAX_COUNT. It is set back to 0 only
     * before the periodic reload.
     */
    private int currentInitCount = 0;//重新reload的次数
    /**
     * Also counts attempts, but check resets it on every request and the timer tick resets it
     * after it reports failure to the init observers.
     */
    private int currentTempInitCount = 0;

    private CustomCountDownTimer reloadUrltimer = null;//url 加载原网页超时定时器
    /**
     * Runs for 28 minutes with 4-minute ticks that only log. It is started each time the page
     * reports "init", so a page that has stayed ready that long gets reloaded.
     */
    private CountDownTimer reloadWebviewtimer = new CountDownTimer(28 * 60 * 1000, 4 * 60 * 1000) {

        //每间隔4分钟一次,28分钟后网页仍处于初始化成功状态时重新加载
        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.e("====>reloadWebviewtimer onTick millisUntilFinished=" + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            if (webViewInitState == WEBVIEW_INIT_SUCCESS) {
                // Resetting the count gives the periodic reload the full 15 attempts instead of
                // the ones left over from startup.
                currentInitCount = 0;
                reload();
            }

        }
    };

    private Handler handler;
    /**
     * Each subscription runs the create block again and replaces loadStateEmitter. Emitter calls
     * therefore reach only the most recent subscriber, and it receives them on the main thread.
     */
    private Observable<WebJsAPI> webJsLoadStateObservable;
    private ObservableEmitter<WebJsAPI> loadStateEmitter;
    /**
     * Observers waiting for page setup. They are released and cleared either by notifiyState on
     * "init" or with an error by a timer tick.
     */
    private LinkedList<WebJsInitObserver> webJsInitObservers;


    private ProgressDialog progressDialog;

    /**
     * The context argument is not used; the WebView is built on UIUtils.getContext(). Construction
     * already starts the page load through initWebView.
     */
    private WebJsAPI(Context context) {
        LogUtil.e("test DisposableObserver start");
        this.context = UIUtils.getContext();
        initWebView();
        webJsInitObservers = new LinkedList<>();

        webJsLoadStateObservable = Observable.create(new ObservableOnSubscribe<WebJsAPI>() {
            @Override
            public void subscribe(ObservableEmitter<WebJsAPI> e) throws Exception {
                // Runs at subscribe time, so the emitter belongs to whichever observer subscribed
                // last.
                loadStateEmitter = e;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Resets both states and stops the URL and refresh timers. It keeps the WebView, the pending
     * request and the queued observers.
     */
    public synchronized void destroy() {
        LogUtil.e("====>WebJSAPI destroy");
        webViewInitState = WEBVIEW_INIT;
        webViewLoadState = WEBVIEW_LOAD_COMPLETE;
        if (reloadUrltimer != null) {
            reloadUrltimer.cancel();
        }
        if (reloadWebviewtimer != null) {
            reloadWebviewtimer.cancel();
        }
    }


    /**
     * destroy runs at once, but the new WebView is built in a runnable handed to
     * UIUtils.runOnMainThread. Until that runs, the state reads WEBVIEW_INIT.
     */
    public synchronized void reInit() {
        LogUtil.e("webjs====>reInit");

        LogUtil.e("webjs====>reInit====>" + webViewInitState);

        destroy();
        UIUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                initWebView();
            }
        });
    }

    /**
     * 切换账号时取消token
     */
    public void changeMobile() {
        // Goes through check like any other request, so while a request is loading the callback
        // receives code WEBVIEW_LOADING instead of a page reply.
        if (mWebView != null) {
            mInstance.cancelToken(new WebJsCallBack() {
                @Override
                public void onResult(MobBizOperateResultEntity result) {
                    LogUtil.e(result.getMessage());
                }
            });
        }
    }


    /**
     * Receives either a page reply parsed by notifiyState, or a local result with code 0 for bad
     * arguments or WEBVIEW_LOADING when the request was not sent.
     */
    public static interface WebJsCallBack {
        void onResult(MobBizOperateResultEntity mobBizOperateResultEntity);
    }

    /**
     * If setup has already finished, the observer is answered at once. Otherwise it waits in the
     * list for the "init" reply or for the error raised by CustomCountDownTimer.
     */
    public void subscribeWebJsInitObserver(WebJsInitObserver observer) {
        LogUtil.e("webjs====>subscribeWebJsInitObserver webViewInitState=" + webViewInitState);
        if (webViewInitState == WEBVIEW_INIT_SUCCESS) {
            observer.onNext(webViewInitState);
            observer.onComplete();
        } else {
            LogUtil.e("webjs====>subscribeWebJsInitObserver add initObserver webViewInitState=" + webViewInitState);
            webJsInitObservers.add(observer);
        }
    }

    /**
     * 注册监听webview加载的回调操作
     *
     * @param observer
     */
    public void subscribeWebJsLoadStateObserver(WebJsLoadStateObserver observer) {
        // Any value other than WEBVIEW_LOADING is answered at once with the singleton.
        // WEBVIEW_LOAD_FAIL, which is -33, is included, so a failed request is not reported as an
        // error here.
        if (webViewLoadState == WEBVIEW_LOAD_COMPLETE || webViewLoadState == WEBVIEW_LOAD_FAIL) {
            LogUtil.e("====> subscribeWebJsLoadStateObserver WEBVIEW_LOAD_COMPLETE|WEBVIEW_LOAD_FAIL");
            observer.onNext(mInstance);
            observer.onComplete();
        } else {
            LogUtil.e("====> subscribeWebJsLoadStateObserver WEBVIEW_LOADING");
            // Subscribing also makes this observer the target of loadStateEmitter, which
            // notifiyState, the console handler and the timer below all use.
            webJsLoadStateObservable.subscribe(observer);
            // Gives the pending request 3 seconds. After that the subscriber gets an error if the
            // request is still loading, or onNext and onComplete otherwise.
            new CountDownTimer(3 * 1000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtil.e("====> subscribeWebJsLoadStateObserver onTick millisUntilFinished=" + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    LogUtil.e("====> subscribeWebJsLoadStateObserver onFinish webViewLoadState=" + webViewLoadState);
                    // notifiyState may already have completed this emitter, which disposes it; the
                    // check prevents a second terminal event.
                    if (loadStateEmitter != null && !loadStateEmitter.isDisposed()) {
                        if (webViewLoadState == WEBVIEW_LOADING) {
                            LogUtil.e("loadStateEmitter.onError==>subscribeWebJsLoadStateObserver");
                            loadStateEmitter.onError(new WebJsResponseException(WEBVIEW_LOADING, "loading"));
                        } else {
                            loadStateEmitter.onNext(mInstance);
                            loadStateEmitter.onComplete();
                        }
                    }
                }
            }.start();

        }
    }

    /**
     * Rebuilds the WebView from scratch on the calling thread and ends by starting the page load.
     * It must run on a thread with a Looper, because new Handler() binds to the current thread's
     * looper.
     */
    private void initWebView() {
        removeAllCookie();
        // consumeCurrentRequest posts its scripts to this handler, so they run on the thread that
        // last built the WebView.
        handler = new Handler();

        if (mWebView != null) {
            // The old view is taken out of its layout before destroy so no parent keeps a
            // destroyed WebView.
            removeParent();
            mWebView.destroy();
        }
        mWebView = new WebView(context);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // DOM storage and cache are turned off so each load fetches the page fresh, in line with
        // the cookie clearing above.
        webSettings.setDomStorageEnabled(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The page reaches JsInterface as the global CL object; CL.notifiyState carries every
        // reply.
        mWebView.addJavascriptInterface(new JsInterface(), "CL");
        mWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage cm) {
                LogUtil.e("===webjs===onConsoleMessage " +
                        cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId());
                if (cm != null) {
                    String message = cm.message();
                    // A cross-origin load error in the console means the page failed to reach its
                    // backend. During setup or a reload the page is reloaded. During a request
                    // after setup the load state becomes -33 and the latest load-state subscriber
                    // gets an error.
                    if (!TextUtils.isEmpty(message) && message.contains("XMLHttpRequest cannot load")) {//页面CORS跨域出现
                        if (webViewInitState == WEBVIEW_INIT_ING || webViewInitState == WEBVIEW_RE_INIT_ING) {//WebView没有加载成功,reload
                            reload();
                        } else if (webViewInitState == WEBVIEW_INIT_SUCCESS && webViewLoadState == WEBVIEW_LOADING) {
                            webViewLoadState = WEBVIEW_RE_INIT_ING;
                            if (loadStateEmitter != null) {
                                LogUtil.e("loadStateEmitter.onError==>initWebView");
                                loadStateEmitter.onError(new WebJsResponseException(WEBVIEW_RE_INIT_ING, "WEBVIEW_LOAD_FAIL"));
                            }
                        }
                    }
                }
                // Returning true marks the console message as handled by this client.
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            // Every navigation the page starts is cancelled by returning true, and the current URL
            // is loaded again instead, so the WebView stays on the proxy page.
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
                view.loadUrl(view.getUrl());
                return true;
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Requests ending in getPolicyInfo are only reported to LogReportManager;
                // returning the super result lets the WebView load them normally.
                if (url.endsWith("getPolicyInfo")) {
                    LogReportManager.getInstance().reportLog("getPolicyInfo", "设铃页", "1");
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        loadUrl();
    }

    /**
     * Performs a blocking GET and returns the body decoded as UTF-8. It returns "" on any
     * MalformedURLException or IOException, including one partway through the read. It does
     * network I/O, so it has to be called off the main thread.
     */
    public String getScriptStr(String urlString) {
        LogUtil.e("url=" + urlString + " thread:" + Thread.currentThread().getName());
        String res = "";
        HttpURLConnection conn = null;
        InputStream in = null;
        try {

            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            in = conn.getInputStream();
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len = 0;
            // read returns -1 at the end of the stream, which ends the loop; the buffer holds up
            // to 4096 bytes per pass.
            while ((len = in.read(buffer)) > 0) {
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();
            res = new String(data, "UTF-8");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }

    /**
     * Double-checked creation under the class lock. The context matters only on the very first
     * call, and even then the constructor does not use it.
     */
    public static WebJsAPI getInstance(Context context) {
        if (mInstance == null) {
            synchronized (WebJsAPI.class) {
                if (mInstance == null) {
                    mInstance = new WebJsAPI(context);
                }
            }
        }
        return (mInstance);
    }

    /**
     * Returns true only when setup has finished. WEBVIEW_INIT and WEBVIEW_INIT_FAIL also start a
     * full rebuild through reInit. Every false case can show the same "initialising" toast when
     * isShowNotify is set.
     */
    public boolean isAvailable(boolean isShowNotify) {
        switch (webViewInitState) {
            case WEBVIEW_INIT:
                reInit();
                if (isShowNotify) {
                    UIUtils.showToast("数据正在初始化，请稍后……");
                }

                return false;
            case WEBVIEW_INIT_SUCCESS:
                return true;
            case WEBVIEW_INIT_ING:
            case WEBVIEW_RE_INIT_ING:
                if (isShowNotify) {
                    UIUtils.showToast("数据正在初始化，请稍后……");
                }
                return false;
            case WEBVIEW_INIT_FAIL:
                //初始化失败,重新初始化
                reInit();
                if (isShowNotify) {
                    UIUtils.showToast("数据正在初始化，请稍后……");
                }
                return false;
            // Covers any other value, such as a state left by destroy before a rebuild runs.
            default:
                if (isShowNotify) {
                    UIUtils.showToast("数据正在初始化，请稍后……");
                }
                return false;
        }
    }

    public boolean isAvailable() {
        return isAvailable(true);
    }

    /**
     * A View can have only one parent, and addView throws if the child is still attached
     * elsewhere, so the WebView is detached first.
     */
    public void setParent(ViewGroup parent) {
        if (mWebView == null) {
            initWebView();
        }
        removeParent();
        parent.addView(mWebView);
    }

    public void removeParent() {
        LogUtil.e("===>removeParent mWebView=" + mWebView);
        // mWebView must already exist here; setParent and initWebView check it before calling.
        ViewParent parent = mWebView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mWebView);
        }
        LogUtil.e("===>removeParent ok mWebView=" + mWebView);
    }

    /**
     * A new ProgressDialog is created on every call but not shown here; notifiyState dismisses
     * whichever one was created last.
     */
    public WebView getWebView() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("数据加载中，请稍后");
        if (mWebView == null) {
            synchronized (WebView.class) {
                if (mWebView == null) {
                    initWebView();
                }
            }
        }
        return mWebView;
    }

    /**
     * Removes all cookies.
     */
    private void removeAllCookie() {
        UIUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.clearCache(true);
                    mWebView.clearFormData();
                    mWebView.clearHistory();
                    mWebView.clearMatches();
                }
            }
        });
        // CookieSyncManager.getInstance throws unless createInstance has run, so this call must
        // come before the sync at the end.
        CookieSyncManager.createInstance(context);
        CookieManager cm = CookieManager.getInstance();
        Log.e("tag", "hasCookies:" + cm.hasCookies());
        cm.setAcceptCookie(true);
        cm.removeSessionCookie();
        cm.removeAllCookie();
        Log.e("tag", "remove cookie!");
        Log.e("tag", "hasCookies:" + cm.hasCookies());
        CookieSyncManager.getInstance().sync();
        clearWebViewCache();
    }

    public void setCOntent(String content) {
        this.content = content;
    }

    /**
     * Each call resets the temp attempt count. Only one request is held at a time: a request that
     * comes while another is loading is not sent, and its callback gets code WEBVIEW_LOADING.
     */
    private synchronized void check(JsRequest jsRequest) {
        currentTempInitCount = 0;
        LogUtil.e("==webjs==check webViewInitState=" + webViewInitState + " webViewLoadState=" + webViewLoadState);
        // Requests whose function starts with toPay need page setup to be finished. Every other
        // request is sent as long as no request is loading, even before setup is done.
        if (jsRequest.getFunction().startsWith("toPay")) {
            if (webViewInitState == WEBVIEW_INIT_SUCCESS) {//网页初始化成功
                if (webViewLoadState != WEBVIEW_LOADING) {
                    this.jsRequest = jsRequest;
                    consumeCurrentRequest();
                } else {
                    answerLoading(jsRequest, "WEBVIEW_LOADING");
                }
            } else {
                String msg = "";
                // A new load is started only from the untouched WEBVIEW_INIT state. Loads already
                // in progress, and failures, are left to their own timers.
                if (NetWorkUtils.isNetWorkAvailable() && webViewInitState == WEBVIEW_INIT) {//有网
                    loadUrl();
                }
                //网页未初始化,正在加载,或者初始化失败中
                if (msg == "") {
                    msg = "正在初始化";
                }
                // The caller is told to wait; the request is dropped, not queued.
                answerLoading(jsRequest, msg);
            }
        } else if (webViewLoadState != WEBVIEW_LOADING) {
            this.jsRequest = jsRequest;
            consumeCurrentRequest();
        } else {
            answerLoading(jsRequest, "WEBVIEW_LOADING");
        }
    }

    /**
     * Answers a request that is not sent: its callback, if any, gets code WEBVIEW_LOADING.
     */
    private void answerLoading(JsRequest jsRequest, String msg) {
        // A request without a callback is dropped silently.
        WebJsCallBack jsCallback = jsRequest.getJsCallBack();
        if (jsCallback != null) {
            MobBizOperateResultEntity result = new MobBizOperateResultEntity();
            result.setCode(WEBVIEW_LOADING);
            result.setMessage(msg);
            jsCallback.onResult(result);
        }
    }

    /**
     * Only the static jsRequest is sent, and nothing is sent while the load state is
     * WEBVIEW_LOADING, which it holds from sending until the reply or the 15-second timer. The
     * script runs on the Handler created in initWebView.
     */
    private void consumeCurrentRequest() {
        LogUtil.e("==consumeCurrentRequest mWebView=" + mWebView);
        // With no WebView or no request there is nothing to run; jsRequest is the static field set
        // by check.
        if (mWebView == null || jsRequest == null)
            return;

        if (webViewLoadState == WEBVIEW_LOADING) {
            return;
        }
        LogUtil.e("==consumeCurrentRequest Function=" + jsRequest.getFunction());
        if (handler != null) {
            // The state is set before posting, not inside the runnable, so a check arriving before
            // the script runs already sees WEBVIEW_LOADING and refuses.
            webViewLoadState = WEBVIEW_LOADING;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("==run mWebView=" + mWebView);
                    mWebView.getUrl();
                    LogUtil.e("==run Function=" + jsRequest.getFunction());
                    // The function text was built with jsQuote arguments and runs as a javascript:
                    // URL in the current page.
                    mWebView.loadUrl("javascript:" + jsRequest.getFunction());
                    if (requestTimer != null) {
                        requestTimer.cancel();
                    }
                    // Gives the page 15 seconds to reply. Without a reply the state becomes
                    // WEBVIEW_LOAD_FAIL, which unblocks check because it refuses only while
                    // WEBVIEW_LOADING. The stale jsRequest is then overwritten by the next
                    // request.
                    requestTimer = new CountDownTimer(15 * 1000, 1000) {

                        @Override
                        public void onTick(long l) {
                            LogUtil.e("==consumeCurrentRequest onTick=" + l);
                        }

                        @Override
                        public void onFinish() {
                            LogUtil.e("==consumeCurrentRequest onFinish webViewLoadState=" + webViewLoadState);
                            if (webViewLoadState == WEBVIEW_LOADING) {
                                webViewLoadState = WEBVIEW_LOAD_FAIL;
                                if (loadStateEmitter != null) {
                                    try {
                                        LogUtil.e("loadStateEmitter.onError==>consumeCurrentRequest");
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    };
                    requestTimer.start();
                }
            });
        }
    }

    /**
     * Timer length for load attempts. Network types not matched in loadUrl or reload keep the last
     * value set, which starts at 5000 ms.
     */
    private int/*最终的超时时间*/ timeout = 5000;

    /**
     * Starts the first page load. Example: on 3G the timeout becomes 8000 ms, both counters go up
     * by one, and a CustomCountDownTimer ticks each second. If "init" has not arrived after 8
     * seconds, onFinish calls reload.
     */
    private void loadUrl() {
        int currentNetWorkState = NetWorkUtils.getNetworkType();
        // With no network, no timer is armed, so nothing retries until isAvailable or check starts
        // a new attempt.
        if (currentNetWorkState == NetWorkUtils.NETWORK_NONE) {
            if (reloadUrltimer != null) {
                reloadUrltimer.cancel();
            }
            webViewInitState = WEBVIEW_INIT_FAIL;
            return;
        }
        //按网络类型设置超时时间
        if (currentNetWorkState == NetWorkUtils.NETWORK_2G) {
            timeout = 10 * 1000;
        } else if (currentNetWorkState == NetWorkUtils.NETWORK_3G) {
            timeout = 8 * 1000;
        } else if (currentNetWorkState == NetWorkUtils.NETWORK_4G) {
            timeout = 6 * 1000;
        } else if (currentNetWorkState == NetWorkUtils.NETWORK_WIFI) {
            timeout = 6 * 1000;
        }
        webViewInitState = WEBVIEW_INIT_ING;
        currentInitCount++;
        currentTempInitCount++;
        LogUtil.e("==webjs======loadUrl====timeout=" + timeout);
        if (reloadUrltimer != null) {
            reloadUrltimer.cancel();
        }
        // The previous timer is cancelled first so only one attempt timer ever drives reloads.
        reloadUrltimer = new CustomCountDownTimer(timeout, 1000);
        reloadUrltimer.start();
        mWebView.loadUrl("https://m.ringtone-app.example/app/mobile-proxy-2,00000940811.html");//设彩铃地址
    }

    /**
     * Same flow as loadUrl, except that it marks WEBVIEW_RE_INIT_ING and reloads the page already
     * loaded. Both counters grow, so repeated timeouts reach the limit of 15 attempts.
     */
    private void reload() {
        int currentNetWorkState = NetWorkUtils.getNetworkType();
        if (currentNetWorkState == NetWorkUtils.NETWORK_NONE) {
            if (reloadUrltimer != null) {
                reloadUrltimer.cancel();
            }
            webViewInitState = WEBVIEW_INIT_FAIL;
            return;
        }
        //按网络类型设置超时时间
        if (currentNetWorkState == NetWorkUtils.NETWORK_2G) {
            timeout = 10 * 1000;
        } else if (currentNetWorkState == NetWorkUtils.NETWORK_3G) {
            timeout = 8 * 1000;
        } else if (currentNetWorkState == NetWorkUtils.NETWORK_4G) {
            timeout = 6 * 1000;
        } else if (currentNetWorkState == NetWorkUtils.NETWORK_WIFI) {
            timeout = 6 * 1000;
        }
        webViewInitState = WEBVIEW_RE_INIT_ING;
        currentInitCount++;
        currentTempInitCount++;
        LogUtil.e("==webjs======reload====timeout=" + timeout);
        if (reloadUrltimer != null) {
            reloadUrltimer.cancel();
        }
        reloadUrltimer = new CustomCountDownTimer(timeout, 1000);
        reloadUrltimer.start();
        mWebView.reload();
    }

    /**
     * 查询用户彩铃列表接口
     * toQryUserRingBase(number);
     * 网页会通过JS接口【CL.notifiyState】回传
     *
     * @param number 手机号码
     */
    public void requestCrbtList(String number, WebJsCallBack jsCallback) {
        // Requests are sent only for numbers that PhoneNumberCheck classes as
        // Constant.PhoneType.MOB. Other numbers are answered at once with code 0, so jsCallback
        // must not be null in that case.
        String proCode = SPUtils.getStringValue("pro");
        JsRequest jsRequest = new JsRequest();
        jsRequest.setType("toQryUserRingBase");
        // jsQuote turns the number into a quoted literal, so no character in it can end the string
        // inside the script.
        jsRequest.setFunction("toQryUserRingBase(" + jsQuote(number) + ")");
        jsRequest.setJsCallBack(jsCallback);
        if (PhoneNumberCheck.getInstance().getPhoneType(number) == Constant.PhoneType.MOB) {
            check(jsRequest);
        } else {
            MobBizOperateResultEntity result = new MobBizOperateResultEntity();
            result.setCode(0);
            result.setMsg("参数异常");
            jsCallback.onResult(result);
        }
    }

    /**
     * 查询系统默认铃声
     * toQryDefRing(number);
     * 网页会通过JS接口【CL.notifiyState】回传
     *
     * @param number
     * @param jsCallback
     */
    public void requestDefaultCrbtList(String number, WebJsCallBack jsCallback) {
        String proCode = SPUtils.getStringValue("pro");
        JsRequest jsRequest = new JsRequest();
        jsRequest.setType("toQryDefRing");
        jsRequest.setFunction("toQryDefRing(" + jsQuote(number) + ")");
        jsRequest.setJsCallBack(jsCallback);
        if (PhoneNumberCheck.getInstance().getPhoneType(number) == Constant.PhoneType.MOB) {
            check(jsRequest);
        } else {
            MobBizOperateResultEntity result = new MobBizOperateResultEntity();
            result.setCode(0);
            result.setMsg("参数异常");
            jsCallback.onResult(result);
        }
    }

    /**
     * 查询彩铃状态
     * toGetCrbtState(number, pro);
     * 网页会通过JS接口【CL.notifiyState】回传
     *
     * @param number 手机号码
     */
    public void requestCrbtState(String number, WebJsCallBack jsCallback) {
        String proCode = SPUtils.getStringValue("pro");
        // A null pro code becomes "", because jsQuote would otherwise send the text 'null' to the
        // page.
        if (proCode == null) {
            proCode = "";
        }
        JsRequest jsRequest = new JsRequest();
        jsRequest.setType("toGetCrbtState");
        jsRequest.setFunction("toGetCrbtState(" + jsQuote(number) + "," + jsQuote(proCode) + ")");
        jsRequest.setJsCallBack(jsCallback);
        if (PhoneNumberCheck.getInstance().getPhoneType(number) == 2) {
            check(jsRequest);
        } else {
            MobBizOperateResultEntity result = new MobBizOperateResultEntity();
            result.setCode(0);
            result.setMsg("参数异常");
            jsCallback.onResult(result);
        }
    }

    /**
     * 查询会员状态
     * toGetOrderState(number);
     * 网页会通过JS接口【CL.notifiyState】回传
     *
     * @param number 手机号码
     */
    public void requestVipState(String number, WebJsCallBack jsCallback) {
        String proCode = SPUtils.getStringValue("pro");
        JsRequest jsRequest = new JsRequest();
        jsRequest.setType("toGetOrderState");
        jsRequest.setFunction("toGetOrderState(" + jsQuote(number) + ")");
        jsRequest.setJsCallBack(jsCallback);
        if (PhoneNumberCheck.getInstance().getPhoneType(number) == 2) {
            check(jsRequest);
        } else {
            MobBizOperateResultEntity result = new MobBizOperateResultEntity();
            result.setCode(0);
            result.setMsg("参数异常");
            jsCallback.onResult(result);
        }
    }


    /**
     * 设置彩铃
     * toSetRing(number, pro, ringId);
     * 网页会通过JS接口【CL.notifiyState】回传
     *
     * @param number 手机号码
     * @param ringId 铃声ID
     */
    public void requestSetCrbt(String number, String ringId, WebJsCallBack jsCallback) {
        String proCode = SPUtils.getStringValue("pro");
        if (proCode == null) {
            proCode = "";
        }
        JsRequest jsRequest = new JsRequest();
        jsRequest.setType("toSetRing");
        jsRequest.setFunction("toSetRing(" + jsQuote(number) + "," + jsQuote(proCode) + "," + jsQuote(ringId) + ")");
        jsRequest.setJsCallBack(jsCallback);
        // Both a valid number and a non-empty ringId are required before anything is sent.
        if (PhoneNumberCheck.getInstance().getPhoneType(number) == Constant.PhoneType.MOB && !TextUtils.isEmpty(ringId)) {
            check(jsRequest);
        } else {
            MobBizOperateResultEntity result = new MobBizOperateResultEntity();
            result.setCode(0);
            result.setMsg("参数异常");
            jsCallback.onResult(result);
        }
    }

    /**
     * toAudition(ringId);
     * 网页会通过JS接口【CL.notifiyState】回传
     *
     * @param ringId 铃声ID
     */
    public void requestAudition(String ringId, WebJsCallBack jsCallback) {
        JsRequest jsRequest = new JsRequest();
        jsRequest.setType("toAudition");
        jsRequest.setFunction("toAudition(" + jsQuote(ringId) + ")");
        jsRequest.setJsCallBack(jsCallback);
        // Only the ringId is checked here; no phone number is involved.
        if (!TextUtils.isEmpty(ringId)) {
            check(jsRequest);
        } else {
            MobBizOperateResultEntity result = new MobBizOperateResultEntity();
            result.setCode(0);
            result.setMsg("参数异常");
            jsCallback.onResult(result);
        }
    }

    /**
     * 跳转到包月页面
     * toPay(number, pro);
     * 网页会通过JS接口【CL.notifiyState】回传
     *
     * @param number 手机号码
     */
    public void requestToPay(String number, WebJsCallBack jsCallback) {
        String proCode = SPUtils.getStringValue("pro");
        if (proCode == null) {
            proCode = "";
        }
        JsRequest jsRequest = new JsRequest();
        jsRequest.setType("toPay");
        jsRequest.setFunction("toPay(" + jsQuote(number) + "," + jsQuote(proCode) + ")");
        jsRequest.setJsCallBack(jsCallback);
        // The function starts with toPay, so check sends it only after page setup has finished,
        // and may start a load when none has begun.
        if (PhoneNumberCheck.getInstance().getPhoneType(number) == 2) {
            check(jsRequest);
        } else {
            MobBizOperateResultEntity result = new MobBizOperateResultEntity();
            result.setCode(0);
            result.setMsg("参数异常");
            jsCallback.onResult(result);
        }
    }

    /**
     * 取消token
     * to_cancel_token();
     * 网页会通过JS接口【CL.notifiyState】回传
     */
    public void cancelToken(WebJsCallBack jsCallback) {
        JsRequest jsRequest = new JsRequest();
        jsRequest.setType("canceltoken");
        jsRequest.setFunction("to_cancel_token()");
        jsRequest.setJsCallBack(jsCallback);
        // No argument check; the request always goes through check.
        check(jsRequest);
    }

    /**
     * 设置默认铃声
     * toSetDefRing(mobile, ringId);
     * 网页会通过JS接口【CL.notifiyState】回传
     */
    public void MobSetDefRing(String ringId, WebJsCallBack jsCallback) {
        JsRequest jsRequest = new JsRequest();
        jsRequest.setType("toSetDefRing");
        // The number is read twice from the user entity: once for the script and once for the type
        // check below.
        jsRequest.setFunction("toSetDefRing(" + jsQuote(UserManager.getInstance().getUserEntity(true).getMobile()) + "," + jsQuote(ringId) + ")");
        jsRequest.setJsCallBack(jsCallback);
        if (PhoneNumberCheck.getInstance().getPhoneType(UserManager.getInstance().getUserEntity(true).getMobile()) == Constant.PhoneType.MOB) {
            check(jsRequest);
        } else {
            MobBizOperateResultEntity result = new MobBizOperateResultEntity();
            result.setCode(0);
            result.setMsg("参数异常");
            jsCallback.onResult(result);
        }
    }


    /**
     * 删除铃声
     * toDelRing(number, ringId);
     * 网页会通过JS接口【CL.notifiyState】回传
     *
     * @param number 手机号码
     * @param ringId 铃声ID
     */
    public void requestDelCrbt(String number, String ringId, WebJsCallBack jsCallback) {
        String proCode = SPUtils.getStringValue("pro");
        JsRequest jsRequest = new JsRequest();
        jsRequest.setType("toDelRing");
        jsRequest.setFunction("toDelRing(" + jsQuote(number) + "," + jsQuote(ringId) + ")");
        jsRequest.setJsCallBack(jsCallback);
        // Deletion needs a valid number and a non-empty ringId.
        if (PhoneNumberCheck.getInstance().getPhoneType(number) == Constant.PhoneType.MOB
                && !TextUtils.isEmpty(ringId)) {
            check(jsRequest);
        } else {
            MobBizOperateResultEntity result = new MobBizOperateResultEntity();
            result.setCode(0);
            result.setMsg("参数异常");
            jsCallback.onResult(result);
        }
    }

    /**
     * 退订会员业务
     * toCancelOrder(number);
     * 网页会通过JS接口【CL.notifiyState】回传
     *
     * @param number 手机号码
     */
    public void requestUnsubscribeVIP(String number, WebJsCallBack jsCallback) {
        String proCode = SPUtils.getStringValue("pro");
        JsRequest jsRequest = new JsRequest();
        jsRequest.setType("toCancelOrder");
        jsRequest.setFunction("toCancelOrder(" + jsQuote(number) + ")");
        jsRequest.setJsCallBack(jsCallback);
        if (PhoneNumberCheck.getInstance().getPhoneType(number) == 2) {
            check(jsRequest);
        } else {
            MobBizOperateResultEntity result = new MobBizOperateResultEntity();
            result.setCode(0);
            result.setMsg("参数异常");
            jsCallback.onResult(result);
        }
    }


    /**
     * 在WebView中打开订购页面
     *
     * @param url url
     */
    public void OpenRingSetOrder(final String url, WebJsCallBack jsCallback) {
        //停止reloadWebviewtimer 和 reloadUrltimer
        if (reloadWebviewtimer != null) {
            reloadWebviewtimer.cancel();
        }
        if (reloadUrltimer != null) {
            reloadUrltimer.cancel();
        }
        JsRequest jsRequest = new JsRequest();
        jsRequest.setType("toPay");
        jsRequest.setFunction("toPay('" + url + "+')");
        jsRequest.setJsCallBack(jsCallback);
        // The request bypasses check and leaves the load state as it was. Any later notifiyState
        // reply from the loaded page is delivered to this callback.
        this.jsRequest = jsRequest;
        mWebView.loadUrl(url);
    }

    private static String jsQuote(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    public int getWebViewInitState() {
        return webViewInitState;
    }

    public int getWebViewLoadState() {
        return webViewLoadState;
    }

    /**
     * Watchdog for a single load attempt. Its ticks report failure early to the waiting init
     * observers, and its finish either retries or gives up.
     */
    class CustomCountDownTimer extends CountDownTimer {
        public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.e("==webjs==millisUntilFinished=" + millisUntilFinished + " webViewInitState=" + webViewInitState);
            LogUtil.e("==webjs==currentInitCount=" + currentInitCount + " currentTempInitCount=" + currentTempInitCount);
            // After setup succeeds the timer stops itself, so onFinish never retries a page that
            // is ready.
            if (webViewInitState == WEBVIEW_INIT_SUCCESS) {//已经初始化完成了,停止定时器
                reloadUrltimer.cancel();
            }
            if (currentTempInitCount > WEBVIEW_TEMP_INIT_MAX_COUNT) {
                // The source throws, which RxJava delivers as onError. publish lets every queued
                // observer subscribe before connect runs the source once, so all of them receive
                // the same error.
                ConnectableObservable<Integer> connectableObservable = Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        throw new WebJsResponseException(webViewInitState, "WEBVIEW_INIT_Fail");
                    }
                }).publish();
                if (webJsInitObservers != null && webJsInitObservers.size() > 0) {
                    Iterator<WebJsInitObserver> iterator = webJsInitObservers.iterator();
                    while (iterator.hasNext()) {
                        WebJsInitObserver initObserver = iterator.next();
                        connectableObservable.subscribe(initObserver);
                    }
                    connectableObservable.connect();
                    // Once failed, the observers leave the list, so a later "init" reply does not
                    // notify them again.
                    webJsInitObservers.clear();
                }
                currentTempInitCount = 0;
            }

        }

        @Override
        public void onFinish() {
            // Retries continue in the background after the observers were failed. A later success
            // still flips the state, and callers see it through isAvailable.
            if (webViewInitState != WEBVIEW_INIT_SUCCESS) {//未初始化成功,就执行重试
                if (currentInitCount < WEBVIEW_INIT_MAX_COUNT) {//未超过最大重试次数
                    reload();
                } else {//超过最大重试次数
                    webViewInitState = WEBVIEW_INIT_FAIL;
                }
            }
        }
    }

    public class JsInterface {

        /**
         * Called by the page through CL, on a WebView bridge thread rather than the main thread,
         * so callbacks made here also run on that thread.
         */
        @JavascriptInterface
        public void notifiyState(String str) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }


            LogUtil.e("==webjs==>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>jsCallback" + str + " " + Thread.currentThread().getName());
            if (str == null) {
                return;
            }
            MobBizOperateResultEntity result = new MobBizOperateResultEntity();

            try {
                //JSON解析
                JSONObject jsonObject = new JSONObject(str);
                if (!jsonObject.isNull("code")) {
                    result.setCode(jsonObject.getInt("code"));
                }
                if (!jsonObject.isNull("ringbase")) {
                    result.setCurrentType(jsonObject.getString("ringbase"));
                }
                if (!jsonObject.isNull("name")) {
                    result.setType(jsonObject.getString("name"));
                }
                if (!jsonObject.isNull("auditionUrl")) {
                    result.setAuditionUrl(jsonObject.getString("auditionUrl"));
                }
                if (!jsonObject.isNull("msg")) {
                    result.setMessage(jsonObject.getString("msg"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply becomes code 0 with an empty type, so it is still handled
                // below as a request reply.
                result.setCode(0);
                result.setType("");
                result.setMessage("parse error");
            }
            //页面初始化完成
            String type = result.getType();
            if (!TextUtils.isEmpty(type) && type.equals("init")) {
                // An "init" reply marks setup as done. It does not touch jsRequest or the load
                // state, so any pending request keeps waiting.
                webViewInitState = WEBVIEW_INIT_SUCCESS;

                // observeOn moves the init notification to the main thread; publish and connect
                // give every queued observer the same single emission.
                ConnectableObservable<Integer> connectableObservable = Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        LogUtil.e("webjs ====>subscribe ");
                        emitter.onNext(webViewInitState);
                        emitter.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .publish();

                if (webJsInitObservers != null && webJsInitObservers.size() > 0) {
                    Iterator<WebJsInitObserver> iterator = webJsInitObservers.iterator();
                    while (iterator.hasNext()) {
                        WebJsInitObserver initObserver = iterator.next();
                        connectableObservable.subscribe(initObserver);
                    }
                    connectableObservable.connect();
                    webJsInitObservers.clear();
                }
                if (reloadWebviewtimer != null) {
                    // Starts the 28-minute refresh countdown each time the page reports that it is
                    // ready.
                    reloadWebviewtimer.start();
                }
            } else {
                parseRingInfo(result);
                LogUtil.e("notifiy_state=" + str);
                LogUtil.e("notifiy_state jsRequest=" + jsRequest);
                // The callback is taken before the field is cleared, so the reply goes to the
                // request that was in flight. Clearing the request and setting
                // WEBVIEW_LOAD_COMPLETE lets the next request be sent.
                WebJsCallBack jsCallback = jsRequest == null ? null : jsRequest.getJsCallBack();
                jsRequest = null;
                webViewLoadState = WEBVIEW_LOAD_COMPLETE;
                if (requestTimer != null) {
                    // Stops the 15-second watchdog, which would otherwise later mark this finished
                    // request as WEBVIEW_LOAD_FAIL.
                    requestTimer.cancel();
                }
                if (jsCallback != null) {
                    jsCallback.onResult(result);
                }
                if (loadStateEmitter != null && !loadStateEmitter.isDisposed()) {
                    LogUtil.e("webjs WEBVIEW_LOAD_COMPLETE onNext=");
                    // Wakes the latest load-state subscriber only after the caller's own callback
                    // has run.
                    loadStateEmitter.onNext(mInstance);
                    loadStateEmitter.onComplete();
                }
            }
        }

        @JavascriptInterface
        public void showSource(String pageOutHTML, String pageOutUrl) {
            LogUtil.e("==webjs==showSource html.length()=:" + pageOutHTML.length() + " " + Thread.currentThread().getName());
            LogUtil.e("==webjs==showSource url:" + pageOutUrl);
        }
    }

    private void parseRingInfo(MobBizOperateResultEntity result){
        // Only successful list replies (code 1, type toQryUserRingBase or toQryDefRing) are turned
        // into rings; other replies keep data unset.
        if (!TextUtils.isEmpty(result.getType()) && result.getCode() == 1 && (result.getType()
                .equals("toQryUserRingBase") || result.getType().equals("toQryDefRing"))) {
            String str = result.getCurrentType();
            // The ringbase text comes wrapped in a call, such as ({...});}. These two replacements
            // turn it into a bracketed array so JSONArray can parse it.
            if (str.contains("({")) {
                str = str.replace("({", "[{");
            }
            if (str.contains(");}")) {
                str = str.replace(");}", "],}");
            }
            MobBizOperateResultEntity.Data data = result.new Data();
            try {
                data.setResCode(result.getCode() + "");
                JSONArray jsonArray = new JSONArray(str);
                List<RingEntity> ringEntities = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    RingEntity ringEntity = new RingEntity();
                    if (!jsonObject1.isNull("contentId")) {
                        ringEntity.setRingid(jsonObject1.getString("contentId"));
                    }
                    // Unlike the other fields, contentId is read without an isNull check. A ring
                    // missing it throws, and the catch below then replaces the whole list with an
                    // empty one.
                    ringEntity.setSpringid(jsonObject1.getString("contentId"));
                    if (!jsonObject1.isNull("singerName")) {
                        ringEntity.setSonger(jsonObject1.getString("singerName"));
                    }
                    if (!jsonObject1.isNull("toneName")) {
                        ringEntity.setName(jsonObject1.getString("toneName"));
                    }
                    if (!jsonObject1.isNull("tonePreListenAddress")) {
                        ringEntity.setPlayUrl(jsonObject1.getString("tonePreListenAddress"));
                    }
                    // Every parsed ring is marked as coming from the user's ring list, including
                    // rings from toQryDefRing replies.
                    ringEntity.setSource(Constant.RingSourceType.USER_CRBT_LIST);
                    ringEntities.add(ringEntity);
                }
                data.setRingEntities(ringEntities);
                result.setData(data);
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure data still gets an empty list rather than null, so callers
                // can iterate it.
                data.setRingEntities(new ArrayList<RingEntity>());
                result.setData(data);
            }
        }
    }

    /**
     * Deletes the WebView databases and two cache folders, one under the files dir and one under
     * the cache dir. A failed database delete is printed and does not stop the folder cleanup.
     */
    public void clearWebViewCache() {

        try {
            UIUtils.getContext().deleteDatabase("webview.db");
            UIUtils.getContext().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        File appCacheDir = new File(UIUtils.getContext().getFilesDir().getAbsolutePath() + "/webcache");
        LogUtil.e("appCacheDir path=" + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(UIUtils.getContext().getCacheDir().getAbsolutePath() + "/webviewCache");
        LogUtil.e("webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteDir(webviewCacheDir);
        }

        //删除应用缓存目录
        if (appCacheDir.exists()) {
            deleteDir(appCacheDir);
        }

    }

    /**
     * Deletes a folder of the app's own dirs with all it holds.
     */
    private static void deleteDir(File dir) {
        // listFiles returns null for a plain file, which ends the recursion at leaves. Children
        // are deleted first because File.delete does not remove a non-empty folder.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }

}
