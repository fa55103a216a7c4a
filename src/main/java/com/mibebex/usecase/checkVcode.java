/*
 * Sends a mobile number and pwd to DataRepository.checkVcode and returns its ResponseEntity stream
 * as it is.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class checkVcode extends UseCase<ResponseEntity, checkVcode.Params> {

    @Override
    Observable<ResponseEntity> buildUseCaseObservable(Params params) {
        return DataRepository.getInstance()
                .checkVcode(params.mobile,params.pwd);
    }

    public static class Params {
        private String mobile;
        private String pwd;

        private Params(String mobile, String pwd) {
            this.mobile=mobile;
            this.pwd=pwd;
        }
    }
    /**
     * Params has a private constructor, so callers can build one only through this factory, with
     * mobile first.
     */
    public static Params params(String mobile, String pwd) {
        return new Params(mobile, pwd);
    }

}
