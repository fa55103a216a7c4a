/*
 * Fetches recommendation data for the given Integer type by handing it directly to the
 * repository's getRecommendData.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class GetRecommendData extends UseCase<DataEntity<RecommendEntity>, Integer> {
    /**
     * A named type value, 2, that callers can pass as the Integer parameter.
     */
    public static final int SEARCH_HOT_RECOMMEND=2;
    @Override
    Observable<DataEntity<RecommendEntity>> buildUseCaseObservable(Integer type) {
        return DataRepository.getInstance().getRecommendData(type);
    }

}
