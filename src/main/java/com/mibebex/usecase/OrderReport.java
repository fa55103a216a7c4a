/*
 * Sends an order report by passing the report type and phone to the repository's orderReport and
 * returns its ResponseEntity stream.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class OrderReport extends UseCase<ResponseEntity, OrderReport.Params> {

    public static final int REPORT_TYPE_UNSUBSCRIBE = 0;//退订上报
    public static final int REPORT_TYPE_SUBSCRIBE =  1;//订购上报

    @Override
    Observable<ResponseEntity> buildUseCaseObservable(Params params) {
        return  DataRepository.getInstance().orderReport(params.type, params.phone);
    }

    public static class Params {
        int type;
        String phone;

        public Params(int type, String phone) {
            this.type = type;
            this.phone = phone;
        }

        /**
         * The factory takes phone first, but the constructor takes type first: params("p",
         * REPORT_TYPE_SUBSCRIBE) builds the same Params as new Params(1, "p").
         */
        public static Params params(String phone, int type) {
            return new Params(type, phone);
        }
    }
}
