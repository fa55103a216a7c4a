/*
 * Fetches a page of activities from the repository as a DataEntity of ActivityEntity, passing
 * type, start and records from Params unchanged.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class GetActivitiesListData extends UseCase<DataEntity<ActivityEntity>,
        GetActivitiesListData.Params> {

    @Override
    Observable<DataEntity<ActivityEntity>> buildUseCaseObservable(Params params) {
        return DataRepository.getInstance().getActivitiesListData(params.type, params.start,
                params.records);
    }

    public static class Params {

        int type;
        int start;
        int records;


        /**
         * Params can only be built through the params factory, which takes the three values in the
         * same order the repository call uses.
         */
        private Params(int type, int start, int records) {
            this.type = type;
            this.start = start;
            this.records = records;
        }

        public static Params params(int type, int start, int records) {
            return new Params(type, start, records);
        }
    }
}
