/*
 * Searches the ring list through DataRepository by key and type, paging with a caller-supplied
 * start and a fixed record count.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class SearchRingListData extends UseCase<RingListDataEntity, SearchRingListData.Params> {
    @Override
    Observable<RingListDataEntity> buildUseCaseObservable(Params params) {
        // The repository takes type first, then key, start and records, which is a different order
        // from the Params constructor.
        return DataRepository.getInstance()
                .searchRingListData(params.type, params.key
                        , params.start, params.records);
    }

    public static class Params {
        String key;
        int start;
        int records;
        String type;

        public Params(String key, int start, String type) {
            this.key = key;
            this.start = start;
            this.type = type;
            // The record count is fixed at 20 for every search; only key, start and type vary
            // between calls.
            this.records = 20;
        }

        public static Params params(String key, int start, String type) {
            return new Params(key, start, type);
        }
    }
}
