/*
 * Sets the default ring for rid through the WebJsAPI bridge instead of the repository, turning the
 * bridge callback into an Observable. A result code of 1 is emitted as a ResultEntity with res 1
 * and the bridge's message. Any other code fails the stream with a WebJsResponseException holding
 * that code and message. execute is overridden so the observer is attached with only a main-thread
 * observeOn.
 */
package com.mibebex.usecase;

import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.ResultEntity;
import com.mibebex.exception.WebJsResponseException;
import com.mibebex.util.Preconditions;
import com.mibebex.util.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

public class MobSetDufRing extends UseCase<ResultEntity, MobSetDufRing.Params> {

    @Override
    public void execute(DisposableObserver<ResultEntity> UseCaseSubscriber, MobSetDufRing.Params params) {
        Preconditions.checkNotNull(UseCaseSubscriber);
        // No subscribeOn is applied, so the bridge call inside subscribe starts on the thread that
        // calls execute. Results are delivered on the Android main thread.
        final Disposable disposable = buildUseCaseObservable(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(UseCaseSubscriber);
        // Passes the disposable to addDisposable, so the use case keeps a handle on this
        // subscription.
        addDisposable(disposable);
    }

    @Override
    Observable<ResultEntity> buildUseCaseObservable(final MobSetDufRing.Params params) {

        return Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> e) throws Exception {
                WebJsAPI.getInstance(UIUtils.getContext()).MobSetDefRing(params.rid, new WebJsAPI.WebJsCallBack() {
                    @Override
                    public void onResult(MobBizOperateResultEntity mobBizOperateResultEntity) {
                        // A callback result that arrives after disposal is ignored, so nothing is
                        // emitted to a disposed subscriber.
                        if (!e.isDisposed()) {
                            if (mobBizOperateResultEntity.getCode() == 1) {
                                e.onNext(mobBizOperateResultEntity);
                                e.onComplete();
                            } else {
                                e.onError(new WebJsResponseException(mobBizOperateResultEntity.getCode(), mobBizOperateResultEntity.getMessage()));
                            }
                        }
                    }
                });
            }
        }).map(new Function<MobBizOperateResultEntity, ResultEntity>() {
            @Override
            public ResultEntity apply(MobBizOperateResultEntity mobBizOperateResultEntity) throws Exception {
                ResultEntity resultEntity = new ResultEntity();
                // res is always 1 here, because only results with code 1 reach map.
                resultEntity.setRes(1);
                resultEntity.setMessage(mobBizOperateResultEntity.getMessage());
                return resultEntity;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public static class Params {
        String rid;

        public Params(String rid) {
            this.rid = rid;
        }

        public static Params params(String rid) {
            return new Params(rid);
        }
    }

}
