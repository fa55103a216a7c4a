/*
 * Fetches one page of rings for a part id by passing pid, start and records straight to the
 * repository's getRingList.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class GetRingListData extends UseCase<RingListDataEntity, GetRingListData.Params> {

    @Override
    Observable<RingListDataEntity> buildUseCaseObservable(Params params) {
        return DataRepository.getInstance().getRingList(params.pid, params.start, params.records);
    }

    /**
     * pid is a String here. start and records are forwarded exactly as given, with no range
     * checks, and only params() can build an instance.
     */
    public static class Params {
        String pid;
        int start;
        int records;

        private Params(String pid, int start, int records) {
            this.pid = pid;
            this.start = start;
            this.records = records;
        }

        public static Params params(String pid, int start, int records) {
            return new Params(pid, start, records);
        }
    }
}
