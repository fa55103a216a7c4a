/*
 * Fetches a user's liked list by forwarding the phone number and integer type to the repository's
 * getUserlikelist, unchanged.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.TEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class GetUserLikeListData extends UseCase<DataEntity<TEntity>, GetUserLikeListData.Params> {

    @Override
    Observable<DataEntity<TEntity>> buildUseCaseObservable(Params params) {
        return DataRepository.getInstance().getUserlikelist(params.phone, params.type);
    }

    /**
     * The constructor is private, so instances come only from params(). Phone and type are stored
     * without any checks.
     */
    public static class Params {
        String phone;
        int type;

        private Params(String phone, int type) {
            this.phone = phone;
            this.type = type;
        }

        public static Params params(String phone, int type) {
            return new Params(phone, type);
        }
    }
}
