/*
 * Sends a like setting for an item id (lid), a phone and a type to DataRepository.setpartlike and
 * returns its ResponseEntity stream.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class SetPartlike extends UseCase<ResponseEntity, SetPartlike.Params> {

    @Override
    Observable<ResponseEntity> buildUseCaseObservable(Params params) {
        // The repository takes lid first while the factory takes phone first. The doOnNext step
        // reads the code without changing the entity that is emitted.
        return DataRepository.getInstance()
                .setpartlike(params.lid, params.phone, params.type)
                .doOnNext(new Consumer<ResponseEntity>() {
                    @Override
                    public void accept(ResponseEntity responseEntity) throws Exception {
                        responseEntity.getCode();
                    }
                });
    }

    public static class Params {
        private String lid;
        private String phone;
        private int type;

        private Params(String phone, String lid, int type) {
            this.phone = phone;
            this.lid = lid;
            this.type = type;
        }
    }

    /**
     * The argument order is phone, lid, type, the reverse of setSingleLikeData.params for the
     * first two.
     */
    public static Params params(String phone, String lid, int type) {
        return new Params(phone, lid, type);
    }
}
