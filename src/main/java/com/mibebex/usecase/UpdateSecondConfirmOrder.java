/*
 * Forwards an order id and a state, with a serial number, to
 * DataRepository.UpdateSecondConfirmOrder and returns its ResponseEntity stream.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class UpdateSecondConfirmOrder extends UseCase<ResponseEntity, UpdateSecondConfirmOrder.Params> {
    @Override
    Observable<ResponseEntity> buildUseCaseObservable(Params params) {
        return DataRepository.getInstance()
                .UpdateSecondConfirmOrder(params.order, params.serialnum, params.state);
    }

    /**
     * The Params constructor is private, so this is the only way to build one, and it always
     * passes an empty serialnum.
     */
    public static Params params(String order, String state) {
        return new Params(order, "", state);
    }

    public static class Params {
        private String order;
        private String serialnum;
        private String state;

        private Params(String order, String serialnum, String state) {
            this.order = order;
            this.serialnum = serialnum;
            this.state = state;
        }
    }
}
