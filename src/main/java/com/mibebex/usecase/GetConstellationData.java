/*
 * Declares a use case that maps a String parameter to a ConstellationContentDataEntity stream.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.ConstellationContentDataEntity;

import io.reactivex.Observable;

public class GetConstellationData
        extends UseCase<ConstellationContentDataEntity, String> {

    @Override
    Observable<ConstellationContentDataEntity> buildUseCaseObservable(String params) {
        return null;
    }
}
