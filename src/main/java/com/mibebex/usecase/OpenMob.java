/*
 * Forwards a phone number and a string type to the repository's openMob and returns its
 * ResponseEntity stream unchanged.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class OpenMob extends UseCase<ResponseEntity, OpenMob.Params> {
    /**
     * String values for Params.type.
     */
    public static final String TYPE_CRBT = "crbt";
    public static final String TYPE_ORDER = "order";

    @Override
    Observable<ResponseEntity> buildUseCaseObservable(Params params) {
        return DataRepository.getInstance().openMob(params.phone, params.type);
    }

    /**
     * Holds the phone and type strings as given, with no checks.
     */
    public static class Params {
        String phone;
        String type;

        public Params(String phone, String type) {
            this.phone = phone;
            this.type = type;
        }

        public static Params params(String phone, String type) {
            return new Params(phone, type);
        }
    }
}
