/*
 * Queries a phone number's order state, its CRBT state, or both, and stores each result in
 * UserManager as it arrives. Each query has two paths: numbers that PhoneNumberCheck reports as
 * type 2 go through a callback on the supplied WebJsAPI wrapped in Observable.create, and other
 * numbers go through DataRepository. execute chooses the threads, buildUseCaseObservable chooses
 * which queries run from Params.type, and the two private builders pick the path and attach the
 * UserManager updates.
 */
package com.mibebex.usecase;

import android.text.TextUtils;

import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.CrbtStateEntity;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.repository.DataRepository;
import com.mibebex.exception.WebJsResponseException;
import com.mibebex.manager.UserManager;
import com.mibebex.util.LogUtil;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.Preconditions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class CheckUserState extends UseCase<Object, CheckUserState.Params> {
    /**
     * These are the values for Params.type; any value other than ORDER_STATE or CRBT_STATE is
     * handled like ALL_STATE.
     */
    public final static int ORDER_STATE = 0;
    public final static int CRBT_STATE = 1;
    public final static int ALL_STATE = 2;

    @Override
    public void execute(DisposableObserver<Object> observer, Params params) {

        // A missing WebJsAPI or an empty phone returns without subscribing, so the observer
        // receives no signal at all.
        Preconditions.checkNotNull(observer);
        final String phone = params.phone;
        if (params.webJsAPI == null || TextUtils.isEmpty(phone)) {
            return;
        }

        // 类型 2 的号码通过 WebJsAPI 查询，不切换订阅线程
        if(PhoneNumberCheck.getInstance().getPhoneType(phone) == 2){
            addDisposable(buildUseCaseObservable(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer));
        }else {
            // Other numbers run their repository requests on a new thread, and both paths deliver
            // results on the main thread.
            addDisposable(buildUseCaseObservable(params)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer));
        }
    }

    @Override
    Observable<Object> buildUseCaseObservable(final Params params) {
        String phone = params.phone;

        // Types 0 and 1 are checked before the phone type, so each of them returns a single query
        // whatever the number is.
        if (params.type == ORDER_STATE) {
            return getCheckVIPObservable(params.webJsAPI, phone);
        }

        if (params.type == CRBT_STATE) {
            return getCheckCRBTObservable(params.webJsAPI, phone);
        }

        //查询全部状态
        if(PhoneNumberCheck.getInstance().getPhoneType(phone) == 2){
            return getCheckVIPObservable(params.webJsAPI,phone);
        }

        // merge subscribes to both queries and forwards items in arrival order, so the observer
        // may see the order item and the CRBT item in either order. An error from either query
        // ends the merged stream.
        return Observable.merge(getCheckVIPObservable(params.webJsAPI, phone),
                getCheckCRBTObservable(params.webJsAPI, phone));

    }

    /**
     * The raw return type lets either item type, MobBizOperateResultEntity on the WebJsAPI path or
     * CrbtStateEntity on the repository path, be returned as Observable<Object>.
     */
    private Observable getCheckCRBTObservable(final WebJsAPI webJsAPI, final String phone) {
        Observable crbtObservable = null;
        if (PhoneNumberCheck.getInstance().getPhoneType(phone) == 2) {

            crbtObservable = Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
                @Override
                public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> e) throws Exception {

                    // The emitter is finished only from this callback, so the stream stays open
                    // until it fires; results that arrive after disposal are dropped.
                    webJsAPI.requestCrbtState(phone, new WebJsAPI.WebJsCallBack() {
                        @Override
                        public void onResult(MobBizOperateResultEntity obj) {
                            if (!e.isDisposed()) {
                                // Code -1 is reported as a WEBVIEW_LOADING WebJsResponseException
                                // rather than emitted as an item.
                                if (obj.getCode() == -1) {
                                    LogUtil.e("====>checkuserstate getCheckCRBTObservable WEBVIEW_LOADING");
                                    e.onError(new WebJsResponseException(-1, "WEBVIEW_LOADING"));
                                } else {
                                    e.onNext(obj);
                                    e.onComplete();

                                }
                            }
                        }
                    });
                }
            }).doOnNext(new Consumer<MobBizOperateResultEntity>() {
                @Override
                public void accept(MobBizOperateResultEntity result) throws Exception {
                    LogUtil.e("getCheckCRBTObservable doonnext mob ==" + result);
                    CrbtStateEntity entity = new CrbtStateEntity();
                    if (!UserManager.getInstance().isCrbt()) {
                        UserManager.getInstance().setCrbtStateEntity(entity);
                    } else {
                        UserManager.getInstance().setCrbtStateEntity(entity);
                    }
                }
            });
        } else {
            // Each emitted CrbtStateEntity is stored in UserManager before it reaches the
            // observer.
            crbtObservable = DataRepository.getInstance().getCrbtState(phone)
                    .doOnNext(new Consumer<CrbtStateEntity>() {
                        @Override
                        public void accept(CrbtStateEntity crbtStateEntity) throws Exception {
                            LogUtil.e("getCheckCRBTObservable doonnext==" + crbtStateEntity);
                            if (!UserManager.getInstance().isCrbt()) {
                                UserManager.getInstance().setCrbtStateEntity(crbtStateEntity);
                            } else {
                                UserManager.getInstance().setCrbtStateEntity(crbtStateEntity);
                            }
                        }
                    });
        }
        return crbtObservable;

    }

    private Observable getCheckVIPObservable(final WebJsAPI webJsAPI, final String phone) {


        Observable vipObservable = null;
        if (PhoneNumberCheck.getInstance().getPhoneType(phone) == 2) {

            // This has the same shape as the CRBT WebJsAPI path: one callback, code -1 becomes an
            // error, and any other code is emitted once and then completes.
            vipObservable = Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
                @Override
                public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> e) throws Exception {
                    webJsAPI.requestVipState(phone, new WebJsAPI.WebJsCallBack() {
                        @Override
                        public void onResult(MobBizOperateResultEntity entity) {
                            if (!e.isDisposed()) {

                                if (entity.getCode() == -1) {
                                    LogUtil.e("====>checkuserstate getCheckVIPObservable WEBVIEW_LOADING");
                                    e.onError(new WebJsResponseException(-1, "WEBVIEW_LOADING"));
                                } else {

                                    e.onNext(entity);
                                    e.onComplete();
                                }
                            }
                        }
                    });
                }
            }).doOnNext(new Consumer<MobBizOperateResultEntity>() {
                @Override
                public void accept(MobBizOperateResultEntity entity) throws Exception {
                    LogUtil.e("getCheckVIPObservable doonnext mob ==" + entity);
                    OrderStateEntity orderStateEntity = new OrderStateEntity();
                    // A WebJsAPI code of 1 maps to order state 3 with end time -1; any other code
                    // that reaches this point maps to state 4 with end time 0.
                    if (entity.getCode() == 1) {
                        orderStateEntity.setOrderendtime(-1L);
                        orderStateEntity.setOrderstate(3);
                    } else {
                        orderStateEntity.setOrderendtime(0L);
                        orderStateEntity.setOrderstate(4);
                    }
                    UserManager.getInstance().setOrderStateEntity(orderStateEntity);
                }
            });
        } else {
            // Repository order states are stored unchanged before the observer receives them.
            vipObservable = DataRepository.getInstance().getOrderState(phone)
                    .doOnNext(new Consumer<OrderStateEntity>() {
                        @Override
                        public void accept(OrderStateEntity orderStateEntity) throws Exception {
                            LogUtil.e("getCheckVIPObservable doonnext==" + orderStateEntity);
                            UserManager.getInstance().setOrderStateEntity(orderStateEntity);
                        }
                    });
        }
        return vipObservable;

    }


    /**
     * Holder built through the constructor or the params factory; execute checks phone and
     * webJsAPI, but not type.
     */
    public static class Params {

        private String phone;
        private int type;
        private WebJsAPI webJsAPI;

        public Params(String phone, int type, WebJsAPI webJsAPI) {
            this.phone = phone;
            this.type = type;
            this.webJsAPI = webJsAPI;
        }

        public static Params params(String phone, int type, WebJsAPI webJsAPI) {
            return new Params(phone, type, webJsAPI);
        }
    }
}
