/*
 * Emits the AdvertisementEntity stream from the repository's getlogoinfo unchanged; the use case
 * takes no parameters.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.AdvertisementEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class GetLogoinfoData extends UseCase<AdvertisementEntity, Void> {

    @Override
    Observable<AdvertisementEntity> buildUseCaseObservable(Void aVoid) {
        return DataRepository.getInstance().getlogoinfo();
    }
}
