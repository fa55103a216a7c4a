/*
 * Logs each event of an RxJava WebJsAPI load-state stream and does nothing else. CheckWebJsState
 * overrides onComplete and onError, calling super first, to drive its load re-checks.
 */
package com.mibebex.data.api;

import com.mibebex.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class WebJsLoadStateObserver implements Observer<WebJsAPI> {
    @Override
    public void onSubscribe(Disposable d) {
        LogUtil.e("====>WebJsLoadStateObserver onSubscribe ");
    }

    @Override
    public void onNext(WebJsAPI webJsAPI) {
        LogUtil.e("====>WebJsLoadStateObserver onNext ");
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e("====>WebJsLoadStateObserver onError e " + e);
    }

    @Override
    public void onComplete() {
        LogUtil.e("====>WebJsLoadStateObserver onComplete ");
    }
}
