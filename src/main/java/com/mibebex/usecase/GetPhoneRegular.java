/*
 * Returns the repository's phone-regular data stream unchanged. The Void argument is ignored, and
 * null is its only possible value.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.PhoneRegularEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class GetPhoneRegular extends UseCase<DataEntity<PhoneRegularEntity>, Void> {

    @Override
    Observable<DataEntity<PhoneRegularEntity>> buildUseCaseObservable(Void avoid) {
        return DataRepository.getInstance().getPhoneRegular();
    }
}
