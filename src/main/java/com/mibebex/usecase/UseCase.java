package com.mibebex.usecase;

import com.mibebex.util.Preconditions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of every use case: subclasses build the Observable, execute runs it off the main thread
 * and delivers results on it, and dispose cancels every subscription made so far.
 *
 * @param <T>      the type emitted to the observer
 * @param <Params> the parameters of one run (callers pass null for none)
 */
public abstract class UseCase<T, Params> {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public UseCase() {
    }

    abstract Observable<T> buildUseCaseObservable(Params params);

    public void execute(DisposableObserver<T> observer, Params params) {
        Preconditions.checkNotNull(observer);
        addDisposable(buildUseCaseObservable(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    /**
     * Cancels every running subscription. The use case stays usable: a holder that keeps one
     * instance (MineFragment across view rebuilds) may execute it again afterwards.
     */
    public void dispose() {
        disposables.clear();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(Preconditions.checkNotNull(disposable));
    }
}
