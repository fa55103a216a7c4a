/*
 * Deletes a CRBT setting for a phone number. For numbers that PhoneNumberCheck reports as MOB, it
 * waits through CheckWebJsState for the current activity's page to finish loading, then asks
 * WebJsAPI to delete the ring and turns the callback into one item or an error. Other numbers go
 * straight to DataRepository. execute picks threading to match the path and delivers on the main
 * thread in both cases.
 */
package com.mibebex.usecase;

import com.mibebex.data.api.CheckWebJsState;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.repository.DataRepository;
import com.mibebex.exception.WebJsResponseException;
import com.mibebex.util.ActivityCollection;
import com.mibebex.util.Constant;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.Preconditions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class DeleteCrbtSetting extends UseCase<ResponseEntity, DeleteCrbtSetting.Params> {

    @Override
    public void execute(DisposableObserver<ResponseEntity> observer, Params params) {
        Preconditions.checkNotNull(observer);

        // MOB numbers start the load check on the subscribing thread, while other numbers run the
        // repository request on a new thread.
        if (PhoneNumberCheck.getInstance().getPhoneType(params.phone) == Constant.PhoneType.MOB) {
            addDisposable(buildUseCaseObservable(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer));
        } else {
            addDisposable(buildUseCaseObservable(params)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer));
        }
    }

    @Override
    Observable<ResponseEntity> buildUseCaseObservable(final Params params) {

        // 类型 2 的号码等网页加载完成后通过 WebJsAPI 删除
        if (PhoneNumberCheck.getInstance().getPhoneType(params.phone) == Constant.PhoneType.MOB) {
            // The delete request is sent only after checkLoadState on the current activity reports
            // completion. If it cancels, the stream ends with a WEBVIEW_LOADING error.
            return Observable.create(new ObservableOnSubscribe<ResponseEntity>() {
                @Override
                public void subscribe(final ObservableEmitter<ResponseEntity> e) throws Exception {
                    // The emitter is finished only from the CheckWebJsState callbacks or the
                    // WebJsAPI callback, so the stream stays open until one of them runs.
                    new CheckWebJsState() {

                        @Override
                        protected void OnComplete() {
                            WebJsAPI.getInstance(null).requestDelCrbt(params.phone, params.ringid, new WebJsAPI.WebJsCallBack() {
                                @Override
                                public void onResult(MobBizOperateResultEntity obj) {

                                    // The entity always carries code 1 and the WebJsAPI message.
                                    // It is emitted only when the WebJsAPI code is 1; any other
                                    // code becomes a WebJsResponseException with that code and
                                    // message.
                                    ResponseEntity entity = new ResponseEntity();
                                    entity.setCode(1);
                                    entity.setMsg(obj.getMessage());
                                    if (obj.getCode() == 1) {
                                        e.onNext(entity);
                                        e.onComplete();
                                    } else {
                                        e.onError(new WebJsResponseException(obj.getCode(), obj.getMessage()));
                                    }
                                }
                            });
                        }

                        @Override
                        protected void OnCancel() {
                            e.onError(new WebJsResponseException(WebJsAPI.WEBVIEW_LOADING, "WEBVIEW_LOADING"));
                        }
                    }.checkLoadState(ActivityCollection.getInstance().getCurrentActivity());
                }
            });
        } else {
            // The repository path passes all four Params values, including caller and issyn.
            return DataRepository.getInstance().deleteCrbtSetting(params.phone,
                    params.caller, params.ringid, params.issyn);
        }
    }

    /**
     * Holds the request values. The MOB path uses only phone and ringid, while caller and issyn go
     * only to the repository.
     */
    public static class Params {

        String phone;
        String caller;
        String ringid;
        int issyn;

        public Params(String phone, String caller, String ringid, int issyn) {
            this.phone = phone;
            this.caller = caller;
            this.ringid = ringid;
            this.issyn = issyn;
        }

        public static Params params(String phone, String caller, String ringid, int issyn) {
            return new Params(phone, caller, ringid, issyn);
        }

        /**
         * The shorter factories default issyn to 1, and the two-argument one also sets caller to
         * "-2".
         */
        public static Params params(String phone, String caller, String ringid) {
            return new Params(phone, caller, ringid, 1);
        }

        public static Params params(String phone, String ringid) {
            return new Params(phone, "-2", ringid, 1);
        }
    }

}
