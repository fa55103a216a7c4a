/*
 * Runs either a normal unsubscribe or, when the cancel flag equals ISCANCELL, an account
 * write-off. Each call goes either through a web JS bridge or straight to DataRepository. execute
 * picks the threading from the phone type. buildUseCaseObservable then routes the flag to
 * WriteOffAccount, sends phone type 2 users to the bridge (except one hard-coded order id), and
 * sends everything else to the repository. A bridge result with code 1 becomes an OrderStateEntity
 * with end time 0 and state 4. Any other code becomes a WebJsResponseException.
 */
package com.mibebex.usecase;

import com.mibebex.data.api.CheckWebJsState;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.repository.DataRepository;
import com.mibebex.exception.WebJsResponseException;
import com.mibebex.manager.UserManager;
import com.mibebex.util.ActivityCollection;
import com.mibebex.util.PhoneNumberCheck;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class RequestUnsubscribe extends UseCase<OrderStateEntity, RequestUnsubscribe.Params> {
    @Override
    public void execute(DisposableObserver<OrderStateEntity> observer, Params params) {
        // Phone type 2 gets no subscribeOn, so the bridge work starts on the calling thread. Other
        // types run on a new thread. Both paths deliver on the main thread.
        if (PhoneNumberCheck.getInstance().getPhoneType(params.phone) == 2) {
            addDisposable(this.buildUseCaseObservable(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer));
        } else {
            addDisposable(this.buildUseCaseObservable(params)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer));
        }
    }

    @Override
    Observable<OrderStateEntity> buildUseCaseObservable(final Params params) {
        // The flag is tested first, so a write-off never falls into the unsubscribe branches
        // below, whatever the phone type.
        if (params.iscancell == Params.ISCANCELL) {
            return this.WriteOffAccount(params);

        } else if (PhoneNumberCheck.getInstance().getPhoneType(params.phone) == 2 && !UserManager.getInstance().getUserEntity(true).getOrderid().equals("698039020100000125")) {
            return Observable.create(new ObservableOnSubscribe<OrderStateEntity>() {
                @Override
                public void subscribe(final ObservableEmitter<OrderStateEntity> e) throws Exception {
                    // The bridge request waits until CheckWebJsState finishes checking the current
                    // activity. OnComplete issues it, and OnCancel ends the stream with an error
                    // instead.
                    new CheckWebJsState() {
                        @Override
                        protected void OnComplete() {
                            WebJsAPI.getInstance(null).requestUnsubscribeVIP(params.phone, new WebJsAPI.WebJsCallBack() {
                                @Override
                                public void onResult(MobBizOperateResultEntity entity) {
                                    final OrderStateEntity orderStateEntity = new OrderStateEntity();
                                    // Only code 1 is success. The item is built locally instead of
                                    // coming from the bridge, and any other code is turned into an
                                    // error that carries the bridge's code and message.
                                    if (entity.getCode() == 1) {
                                        orderStateEntity.setOrderendtime(0L);
                                        orderStateEntity.setOrderstate(4);
                                        e.onNext(orderStateEntity);
                                        e.onComplete();
                                    } else {
                                        e.onError(new WebJsResponseException(entity.getCode(), entity.getMessage()));
                                    }
                                }
                            });
                        }

                        // Cancelling ends the observable with a WEBVIEW_LOADING error.
                        @Override
                        protected void OnCancel() {
                            e.onError(new WebJsResponseException(WebJsAPI.WEBVIEW_LOADING, "WEBVIEW_LOADING"));
                        }
                    }.checkLoadState(ActivityCollection.getInstance().getCurrentActivity());
                }
            });
        } else {
            // The flag handed to the repository here never equals ISCANCELL, since that value
            // returned earlier.
            return DataRepository.getInstance()
                    .unsubscribeVip(params.phone, params.debug, params.sms, params.iscancell);
        }
    }

    /**
     * For a phone type 2 VIP, the bridge unsubscribe runs first and the repository write-off runs
     * only after it succeeds. A bridge error skips the repository entirely. Unlike the branch
     * above, this path does not wait on CheckWebJsState.
     */
    public Observable WriteOffAccount(final Params params) {
        if (PhoneNumberCheck.getInstance().getPhoneType(params.phone) == 2 && UserManager.getInstance().isVIP()) {
            return Observable.create(new ObservableOnSubscribe<OrderStateEntity>() {
                @Override
                public void subscribe(final ObservableEmitter<OrderStateEntity> e) throws Exception {
                    WebJsAPI.getInstance(null).requestUnsubscribeVIP(params.phone, new WebJsAPI.WebJsCallBack() {
                        @Override
                        public void onResult(MobBizOperateResultEntity entity) {
                            final OrderStateEntity orderStateEntity = new OrderStateEntity();
                            if (entity.getCode() == 1) {
                                orderStateEntity.setOrderendtime(0L);
                                orderStateEntity.setOrderstate(4);
                                e.onNext(orderStateEntity);
                                e.onComplete();
                            } else {
                                e.onError(new WebJsResponseException(entity.getCode(), entity.getMessage()));
                            }
                        }
                    });
                }
            }).flatMap(new Function<OrderStateEntity, ObservableSource<?>>() {
                // The bridge item only triggers this step. flatMap drops it, so callers receive
                // whatever the repository emits, not the locally built OrderStateEntity.
                @Override
                public ObservableSource<?> apply(OrderStateEntity orderStateEntity) throws Exception {
                    return DataRepository.getInstance()
                            .unsubscribeVip(params.phone, params.debug, params.sms, params.iscancell);
                }
            });
        } else {
            return DataRepository.getInstance()
                    .unsubscribeVip(params.phone, params.debug, params.sms, params.iscancell);
        }
    }


    public static class Params {
        String phone;
        int debug;
        String sms;
        public static final int ISCANCELL = 1;
        private int iscancell;

        public Params(String phone, int debug, String sms, int iscancell) {
            this.phone = phone;
            this.debug = debug;
            this.sms = sms;
            this.iscancell = iscancell;
        }

        public static Params params(String phone, int debug, String sms) {
            return new Params(phone, debug, sms, 0);
        }

        public static Params params(String phone) {
            return new Params(phone, 0, "", 0);
        }

        /**
         * Passing ISCANCELL routes the call to WriteOffAccount. Any other value is handled as a
         * normal unsubscribe with debug 0 and an empty sms.
         */
        public static Params params(String phone, int iscancell) {
            return new Params(phone, 0, "", iscancell);
        }
    }
}
