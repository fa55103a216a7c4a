/*
 * Fetches constellation content for the String parameter from the repository, always passing -1 as
 * the second argument.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class GetConstellationContentData
        extends UseCase<ConstellationContentDataEntity,String>{
    @Override
    Observable<ConstellationContentDataEntity> buildUseCaseObservable(String params) {
        return DataRepository.getInstance().getConstellationContentData(params,-1);
    }
}
