/*
 * Logs a user in by passing the login type, user info and auto-register flag from Params to the
 * repository's requestLogin, and returns the UserEntity stream.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.UserEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class Login extends UseCase<UserEntity, Login.Params> {
    /**
     * Values for Params.type. TYPE_DEVICES (1) is the value used by the one-argument factory and
     * by Initializtion.
     */
    public static final int TYPE_DEVICES = 1;
    public static final int TYPE_PHONE = 2;

    /**
     * Values for Params.auotRegister.
     */
    public static final int AUTO_REGISTER = 1;
    public static final int NOT_AUTO_REGISTER = 0;

    @Override
    Observable<UserEntity> buildUseCaseObservable(Params params) {
        return DataRepository.getInstance().requestLogin(params.type, params.userInfo, params.auotRegister);
    }

    public static class Params {
        int type;
        String userInfo;
        int auotRegister;

        public Params(int type, String userInfo, int auotRegister) {
            this.type = type;
            this.userInfo = userInfo;
            this.auotRegister = auotRegister;
        }

        public static Params params(int type, String userInfo, int autoRegister) {
            return new Params(type, userInfo, autoRegister);
        }

        /**
         * Shortcut for a device-type login with auto-register on: params("abc") builds the same
         * Params as params(TYPE_DEVICES, "abc", AUTO_REGISTER).
         */
        public static Params params(String userInfo) {
            return new Params(1, userInfo, 1);
        }
    }
}
