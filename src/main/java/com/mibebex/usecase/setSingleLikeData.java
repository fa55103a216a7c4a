/*
 * Sends a single like setting for lid, phone and type to DataRepository.setSingLike and passes its
 * ResponseEntity stream through.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class setSingleLikeData extends UseCase<ResponseEntity, setSingleLikeData.Params> {

    @Override
    Observable<ResponseEntity> buildUseCaseObservable(Params params) {
        // The doOnNext consumer leaves each ResponseEntity as it is, so subscribers get exactly
        // what the repository emits.
        return DataRepository.getInstance()
                .setSingLike(params.lid, params.phone, params.type)
                .doOnNext(new Consumer<ResponseEntity>() {
                    @Override
                    public void accept(ResponseEntity responseEntity) throws Exception {
                    }
                });
    }

    public static class Params {
        private String lid;
        private String phone;
        private int type;

        private Params(String lid, String phone, int type) {
            this.phone = phone;
            this.lid = lid;
            this.type = type;
        }
    }

    /**
     * Takes lid before phone, the reverse of SetPartlike.params. The private constructor uses the
     * same order and assigns each field by name.
     */
    public static Params params(String lid, String phone, int type) {
        return new Params(lid, phone, type);
    }
}
