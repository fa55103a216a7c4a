/*
 * Performs start-up. It logs in with type 1, empty user info and auto-register 1, stores the
 * resulting user in UserManager, then starts three requests keyed on that user's mobile number at
 * the same time. The CRBT-state and order-state results are saved into UserManager as side
 * effects, while the information result is only logged. Subscribers receive every item from the
 * three streams as plain Objects, interleaved in arrival order.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.CrbtStateEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.InformationEntity;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.data.repository.DataRepository;
import com.mibebex.manager.UserManager;
import com.mibebex.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class Initializtion extends UseCase<Object, Void> {
    @Override
    Observable<Object> buildUseCaseObservable(Void aVoid) {
        return DataRepository.getInstance().requestLogin(1, "", 1).flatMap(new Function<UserEntity, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(UserEntity userEntity) throws Exception {
                // The user is stored before the three requests start, so it stays set even if one
                // of them later fails.
                UserManager.getInstance().setUserEntity(userEntity);
                // merge subscribes to all three streams at once. The first error from any of them
                // ends the combined stream with that error, and it completes only after all three
                // complete.
                return Observable.merge(
                        DataRepository.getInstance().getCrbtState(userEntity.getMobile()).doOnNext(new Consumer<CrbtStateEntity>() {
                            @Override
                            public void accept(CrbtStateEntity crbtStateEntity) throws Exception {
                                LogUtil.e("doonnext==" + crbtStateEntity);
                                // Each CRBT-state emission overwrites the one UserManager already
                                // holds; order state is handled the same way below.
                                UserManager.getInstance().setCrbtStateEntity(crbtStateEntity);
                            }
                        }),
                        DataRepository.getInstance().getOrderState(userEntity.getMobile()).doOnNext(new Consumer<OrderStateEntity>() {
                            @Override
                            public void accept(OrderStateEntity orderStateEntity) throws Exception {
                                LogUtil.e("doonnext==" + orderStateEntity);
                                UserManager.getInstance().setOrderStateEntity(orderStateEntity);
                            }
                        }),
                        DataRepository.getInstance().getInformation("-1").doOnNext(new Consumer<DataEntity<InformationEntity>>() {
                            @Override
                            public void accept(DataEntity<InformationEntity> entity) throws Exception {
                                LogUtil.e("doonnext==" + entity);
                            }
                        }));
            }
        });
    }
}
