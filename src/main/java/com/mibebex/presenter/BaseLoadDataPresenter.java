/*
 * Base for presenters that run one UseCase at a time: onStart calls loadData, and requestData sets
 * isLoading and calls execute. A subclass overrides execute to start the use case with a
 * DefaultDisposableObserver, and that observer clears isLoading on error or completion.
 */
package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.usecase.UseCase;
import com.mibebex.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

public class BaseLoadDataPresenter implements BasePresenter {


    protected UseCase useCase;

    protected Context context;

    protected boolean isLoading;

    public BaseLoadDataPresenter(Context context) {
        this(context, null);
    }

    public BaseLoadDataPresenter(Context context, UseCase useCase){
        this.context = context;
        this.useCase = useCase;
    }

    @Override
    public void onStart() {
        loadData();
    }


    public void loadData() {
        requestData();
    }

    protected void requestData() {
        // A call made while a request runs is dropped, not queued.
        if (isLoading){
            return;
        }
        // Without a use case nothing runs and isLoading stays false.
        if (null != useCase) {
            isLoading = true;
            execute();
        }
    }

    protected void execute() {

    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onDestroy() {
        useCase.dispose();
    }


    abstract class DefaultDisposableObserver<T> extends DisposableObserver<T>{

        @Override public void onError(Throwable e) {
            LogUtil.e("==onError=="+e);
            isLoading = false;
        }

        @Override public void onComplete() {
            isLoading = false;
        }
    }
}
