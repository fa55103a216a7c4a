/*
 * Sets a ring for a phone number. Phone type MOB goes through the WebJsAPI bridge and every other
 * type goes through DataRepository. execute checks the observer and phone, then subscribes. The
 * bridge observable already switches itself to the main thread, while the repository one is moved
 * to a new thread and observed on the main thread. A bridge success is mapped into a ResultEntity,
 * so callers get one result type from both paths.
 */
package com.mibebex.usecase;

import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.ResultEntity;
import com.mibebex.data.repository.DataRepository;
import com.mibebex.exception.WebJsResponseException;
import com.mibebex.util.Constant;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.Preconditions;
import com.mibebex.util.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SetCRBT extends UseCase<ResultEntity, SetCRBT.Params> {
    @Override
    public void execute(DisposableObserver<ResultEntity> observer, Params params) {
        // Both checks happen before any work. The phone decides which path is built.
        Preconditions.checkNotNull(observer);
        Preconditions.checkNotNull(params.phone);
        // MOB gets no subscribeOn, so the bridge request is issued on the calling thread. The
        // built observable adds observeOn(main) itself.
        if (PhoneNumberCheck.getInstance().getPhoneType(params.phone) == Constant.PhoneType.MOB) {
            addDisposable(this.buildUseCaseObservable(params)
                    .subscribeWith(observer));
        } else {
            addDisposable(this.buildUseCaseObservable(params)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer));
        }
    }

    @Override
    Observable<ResultEntity> buildUseCaseObservable(final Params params) {
        if (PhoneNumberCheck.getInstance().getPhoneType(params.phone) == Constant.PhoneType.MOB) {
            return Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
                @Override
                public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> e) throws Exception {
                    WebJsAPI.getInstance(UIUtils.getContext()).requestSetCrbt(params.phone,
                            params.ringid, new WebJsAPI.WebJsCallBack() {
                                @Override
                                public void onResult(MobBizOperateResultEntity entity) {
                                    // A result that arrives after the subscriber has disposed is
                                    // dropped instead of being pushed into the emitter.
                                    if (!e.isDisposed()) {
                                        // Only code 1 counts as success. Any other code becomes a
                                        // WebJsResponseException with the bridge's code and
                                        // message.
                                        if (entity.getCode() == 1) {
                                            e.onNext(entity);
                                            e.onComplete();
                                        } else {
                                            e.onError(new WebJsResponseException(entity.getCode(), entity.getMessage()));
                                        }
                                    }
                                }
                            });
                }
            }).map(new Function<MobBizOperateResultEntity, ResultEntity>() {
                @Override
                public ResultEntity apply(MobBizOperateResultEntity entity) throws Exception {
                    final ResultEntity result = new ResultEntity();
                    // Errors never reach this map, so every bridge result seen here gets res 1
                    // plus the bridge's message.
                    result.setRes(1);
                    result.setMessage(entity.getMessage());
                    return result;
                }
            }).observeOn(AndroidSchedulers.mainThread());
        } else {
            // Every Params field is sent on this path. The bridge path above uses only phone and
            // ringid.
            return DataRepository.getInstance()
                    .setCrbt(params.phone, params.caller,
                            params.callername, params.mode, params.idtype, params.ringid, params.isdel, params.issyn,
                            params.issms, params.isset, params.isasyn);
        }
    }

    public static class Params {
        String phone;
        String caller;
        String callername;
        int mode;
        int idtype;
        String ringid;
        int isdel;
        int issyn;
        int issms;
        int isset;
        int isasyn;

        public Params(String phone, String caller, String callername, int mode, int idtype, String ringid, int isdel, int issyn, int issms, int isset, int isasyn) {
            this.phone = phone;
            this.caller = caller;
            this.callername = callername;
            this.mode = mode;
            this.idtype = idtype;
            this.ringid = ringid;
            this.isdel = isdel;
            this.issyn = issyn;
            this.issms = issms;
            this.isset = isset;
            this.isasyn = isasyn;
        }

        public static Params params(String phone,
                                    String ringId,
                                    int idtype) {
            // Fills fixed defaults: empty caller and callername, mode 2, isdel 0, issyn 1, issms
            // 1, isset 1 and isasyn 0. Only phone, ring id and idtype vary.
            return new Params(phone, "", "", 2, idtype, ringId, 0,
                    1, 1, 1, 0);
        }
    }
}
