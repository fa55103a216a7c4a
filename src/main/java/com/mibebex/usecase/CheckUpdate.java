/*
 * Requests a check-in from the repository with the app's current version name and empty strings
 * for the other two arguments; the use case takes no parameter.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.ChecKInEntity;
import com.mibebex.data.repository.DataRepository;
import com.mibebex.util.CommonUtils;

import io.reactivex.Observable;

public class CheckUpdate extends UseCase<ChecKInEntity,Void> {


    @Override
    Observable<ChecKInEntity> buildUseCaseObservable(Void o) {

        String curversion = CommonUtils.getAppVersionName();
        String version = "" + curversion;
        return DataRepository.getInstance().requestCheckin(version,"","");
    }
}
