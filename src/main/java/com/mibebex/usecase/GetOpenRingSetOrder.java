/*
 * Passes mobile, ordertype and key from Params straight to the repository's getOpenRingSetOrder
 * and returns its untyped Object stream unchanged.
 */
package com.mibebex.usecase;

import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class GetOpenRingSetOrder extends UseCase<Object, GetOpenRingSetOrder.Params> {

    @Override
    Observable<Object> buildUseCaseObservable(Params params) {
        return DataRepository.getInstance().getOpenRingSetOrder(params.mobile, params.ordertype,params.key);
    }

    /**
     * Built only through params(). GetVcode calls the same repository method directly with
     * ordertype "0" instead of going through this class.
     */
    public static class Params {
        private String mobile;
        private String ordertype ;
        private String key;
        private Params(String mobile, String ordertype,String key) {
            this.mobile = mobile;
            this.ordertype = ordertype;
            this.key=key;
        }
        public static Params params(String mobile, String ordertype,String key) {
            return new Params(mobile, ordertype,key);
        }
    }
}
