/*
 * Loads part entries from the repository using the type, pid, start, records and pictype in
 * Params. Only when type is TYPE_RANK (2) is each returned part also given ring entries. For that,
 * a separate ring-list request is subscribed inside map for every part, and its onNext writes the
 * list onto that part. All other types return the repository stream unchanged.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

public class GetPartListData extends UseCase<DataEntity<PartEntity>, GetPartListData.Params> {

    public static final int TYPE_SUBJECT = 1;
    public static final int TYPE_RANK = 2;
    public static final int TYPE_CLASSS = 3;
    public static final int TYPE_CLASSS_GETUI = 5;
    public static final int TYPE_HOT_SINGER = 11;

    @Override
    Observable<DataEntity<PartEntity>> buildUseCaseObservable(Params params) {
        if (params.type == TYPE_RANK) {
            return DataRepository.getInstance().getPartList(params.type, params.pid, params.start, params.records, params.pictype)
                    .map(new Function<DataEntity<PartEntity>, DataEntity<PartEntity>>() {
                        @Override
                        public DataEntity<PartEntity> apply(DataEntity<PartEntity> data) throws Exception {
                            // The ring requests mutate the same data object that this map returns.
                            // Whether a part's ring entities are filled before or after the return
                            // depends on how the repository stream schedules its emissions.
                            for (PartEntity partEntity : data.getList()) {
                                // Each inner request asks for start 0 and 3 records under the
                                // part's pid. For example, a rank part with pid 7 gets whatever
                                // list the repository returns for (7, 0, 3).
                                DataRepository.getInstance().getRingList(partEntity.getPid(), 0, 3).subscribe(new DisposableObserver<DataEntity<RingEntity>>() {
                                    @Override
                                    public void onNext(DataEntity<RingEntity> ringDataEntity) {
                                        partEntity.setRingEntities(ringDataEntity.getList());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                            }
                            return data;
                        }
                    });
        } else {
            return DataRepository.getInstance().getPartList(params.type, params.pid, params.start, params.records, params.pictype);
        }

    }

    /**
     * Built only via params(). The five ints reach getPartList in this same order.
     */
    public static class Params {
        int type;
        int pid;
        int start;
        int records;
        int pictype;

        private Params(int type, int pid, int start, int records, int pictype) {
            this.type = type;
            this.pid = pid;
            this.start = start;
            this.records = records;
            this.pictype = pictype;
        }

        public static Params params(int type, int pid, int start, int records, int pictype) {
            return new Params(type, pid, start, records, pictype);
        }
    }
}
