/*
 * Use case that fetches the recommendation list from the shared repository as a DataEntity of
 * banners. Its Params has no fields and is built only through the params() factory.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.BannerEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class BannerListData
        extends UseCase<DataEntity<BannerEntity>,BannerListData.Params> {
    @Override
    Observable<DataEntity<BannerEntity>> buildUseCaseObservable(Params params) {
        return DataRepository.getInstance().getRecommend();
    }
    public static class Params{
        private Params(){
        }
        public static Params params(){
            Params params = new Params();
            return params;
        }
    }
}
