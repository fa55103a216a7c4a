/*
 * Fetches a user's liked rings by forwarding phone and integer type to the repository's
 * getUserLikeRing and returns that stream unchanged.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class GetUserLikeRingData extends UseCase<DataEntity<RingEntity>, GetUserLikeRingData.Params> {

    @Override
    Observable<DataEntity<RingEntity>> buildUseCaseObservable(Params params) {
        return DataRepository.getInstance().getUserLikeRing(params.phone, params.type);
    }

    /**
     * Unlike GetUserLikeListData.Params, this constructor is public, so callers may build it
     * directly or through params().
     */
    public static class Params {
        String phone;
        int type;

        public Params(String phone, int type) {
            this.phone = phone;
            this.type = type;
        }

        public static Params params(String phone, int type) {
            return new Params(phone, type);
        }
    }
}
