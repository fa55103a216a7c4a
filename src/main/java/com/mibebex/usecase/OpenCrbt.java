/*
 * Opens CRBT for a mobile number by passing mobile, pwd, type and withDiy to the repository's
 * openCrbt and returns its Object stream.
 */
package com.mibebex.usecase;

import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class OpenCrbt extends UseCase<Object, OpenCrbt.Params> {
    /**
     * Values for Params.type. GetVcode also calls openCrbt with type 1 and withDiy 1.
     */
    public static final int TYPE_OPEN_CRBT = 1;
    public static final int TYPE_OPEN_DIY = 2;

    @Override
    Observable<Object> buildUseCaseObservable(Params params) {
        return DataRepository.getInstance().openCrbt(params.mobile, params.pwd, params.type, params.withDiy);
    }

    /**
     * The public constructor and params() build identical instances, and the four fields are
     * forwarded in declaration order.
     */
    public static class Params {
        String mobile;
        String pwd;
        int type;
        int withDiy;

        public Params(String mobile, String pwd, int type, int withDiy) {
            this.mobile = mobile;
            this.pwd = pwd;
            this.type = type;
            this.withDiy = withDiy;
        }

        public static Params params(String mobile, String pwd, int type, int withDiy) {
            return new Params(mobile, pwd, type, withDiy);
        }
    }
}
