/*
 * Logs each event of an RxJava stream of Integer init states, tagged with the name given at
 * construction. CheckWebJsState subclasses it inline and calls super before acting in onComplete
 * or onError.
 */
package com.mibebex.data.api;

import com.mibebex.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class WebJsInitObserver implements Observer<Integer> {
    /**
     * Label used only in the log lines.
     */
    String name;

    public WebJsInitObserver(String name) {
        this.name = name;
    }

    @Override
    public void onSubscribe(Disposable d) {
        LogUtil.e("====>WebJsInitObserver onSubscribe name=" + name);
    }

    @Override
    public void onNext(Integer integers) {
        LogUtil.e("====>WebJsInitObserver onNext value=" + integers + "name=" + name);
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e("====>WebJsInitObserver onError e " + e);
    }

    @Override
    public void onComplete() {
        LogUtil.e("====>WebJsInitObserver onComplete name=" + name);
    }
}
