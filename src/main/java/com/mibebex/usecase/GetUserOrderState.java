/*
 * Looks up the order state for the mobile number given as the String parameter, through the
 * repository's getOrderState.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class GetUserOrderState extends UseCase<OrderStateEntity, String> {


    @Override
    Observable<OrderStateEntity> buildUseCaseObservable(String mobile) {
        return DataRepository.getInstance().getOrderState(mobile);
    }

}
