/*
 * Fetches information entries from the repository, always with the fixed argument "-1"; the Void
 * parameter is ignored.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.InformationEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class GetInformation extends UseCase<DataEntity<InformationEntity>, Void>{

    @Override
    Observable<DataEntity<InformationEntity>> buildUseCaseObservable(Void avoid) {
        return DataRepository.getInstance().getInformation("-1");
    }
}
