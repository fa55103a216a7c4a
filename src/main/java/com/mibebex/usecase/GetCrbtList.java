/*
 * Loads the user's CRBT ring list. When Params.phoneType is MOB, it asks WebJsAPI for the list for
 * the logged-in user's mobile number. It then swaps each ring's play URL for a local file path
 * when exactly one matching downloaded ring exists in the database, and emits one
 * RingListDataEntity. Otherwise it pages through DataRepository. execute picks threads to match,
 * and the Params factories decide which path runs.
 */
package com.mibebex.usecase;

import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.db.dao.RingEntityDao;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.repository.DataRepository;
import com.mibebex.exception.ResponseException;
import com.mibebex.manager.DBManager;
import com.mibebex.manager.UserManager;
import com.mibebex.util.Constant;
import com.mibebex.util.Preconditions;
import com.mibebex.util.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetCrbtList extends UseCase<RingListDataEntity, GetCrbtList.Params> {
    @Override
    public void execute(DisposableObserver<RingListDataEntity> observer, Params params) {
        Preconditions.checkNotNull(observer);

        // The MOB path is given no scheduler, so subscription and delivery happen on whatever
        // threads the subscribe call and the WebJsAPI callback use. The other path runs on a new
        // thread and delivers on the main thread.
        if (params.phoneType == Constant.PhoneType.MOB) {
            addDisposable(buildUseCaseObservable(params)
                    .subscribeWith(observer));
        } else {
            addDisposable(buildUseCaseObservable(params)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer));
        }
    }

    @Override
    Observable<RingListDataEntity> buildUseCaseObservable(final Params params) {
        if (params.phoneType == Constant.PhoneType.MOB) {
            // The list is emitted once and then completed, or an error is raised instead; results
            // that arrive after disposal are dropped.
            return Observable.create(new ObservableOnSubscribe<RingListDataEntity>() {
                @Override
                public void subscribe(final ObservableEmitter<RingListDataEntity> e) throws Exception {

                    WebJsAPI webJsAPI = WebJsAPI.getInstance(UIUtils.getContext());
                    if (webJsAPI != null) {
                        // The phone comes from UserManager, not from Params, so the MOB path
                        // ignores type, caller, start and records.
                        String phone = UserManager.getInstance().getUserEntity(true).getMobile();
                        webJsAPI.requestCrbtList(phone, new WebJsAPI.WebJsCallBack() {
                            @Override
                            public void onResult(MobBizOperateResultEntity obj) {

                                if (!e.isDisposed()) {
                                    // Code 1 with null data, or any code other than 1, becomes a
                                    // ResponseException with code -1.
                                    if (obj.getCode() == 1) {
                                        MobBizOperateResultEntity.Data data = obj.getData();
                                        if (data != null) {
                                            List<RingEntity> ringEntities = data.getRingEntities();
                                            RingListDataEntity dataEntity = new RingListDataEntity();
                                            // A null or empty ring list is raised as an error
                                            // carrying the data's own result message.
                                            if (ringEntities != null && ringEntities.size() > 0) {

                                                List<RingEntity> tempRingEntities = new ArrayList<RingEntity>();
                                                for (RingEntity entity : ringEntities) {
                                                    // 本地已下载的铃声使用本地文件播放
                                                    List<RingEntity> list = DBManager.getInstance().getDaoSession(true).getRingEntityDao().queryBuilder().
                                                            where(RingEntityDao.Properties.Ringid.eq(entity.getSpringid())).list();
                                                    if (list != null && list.size() == 1) {
                                                        String playUrl = list.get(0).getPlayUrl();
                                                        // A matching row whose file no longer exists also
                                                        // keeps the remote URL, so a stale database row does
                                                        // not replace it.
                                                        if (new File(playUrl).exists()) {
                                                            entity.setPlayUrl(playUrl);
                                                        }
                                                    }
                                                    // Every ring is kept, in its original order, whether
                                                    // or not its URL was replaced.
                                                    tempRingEntities.add(entity);
                                                }
                                                dataEntity.setList(tempRingEntities);
                                                // The whole list is emitted as one page, so with 5
                                                // rings list_count and total_count are both 5.
                                                dataEntity.setList_count(ringEntities.size());
                                                dataEntity.setTotal_count(ringEntities.size());

                                                e.onNext(dataEntity);
                                                e.onComplete();
                                            }else {
                                                e.onError(new ResponseException(-1,data.getResMsg()));
                                            }
                                        } else {
                                            e.onError(new ResponseException(-1, obj.getMessage()));
                                        }
                                    }else {
                                        e.onError(new ResponseException(-1,obj.getMessage()));
                                    }
                                }
                            }
                        });
                    }
                }
            });

        } else {
            // Non-MOB requests pass type, caller, start, records and isdebug straight to the
            // repository; phoneType is not sent.
            return DataRepository.getInstance().getCRBTRingList(params.type, params.caller, params.start, params.records, params.isdebug);

        }
    }

    /**
     * The first three factories set phoneType to -1 and use a default page size of 20 where
     * records is omitted; only params(int) lets the caller choose phoneType.
     */
    public static class Params {

        String type;
        String caller;
        int start;
        int records;
        int isdebug;
        int phoneType;

        public Params(String type, String caller, int start, int records, int debug, int phoneType) {
            this.type = type;
            this.caller = caller;
            this.start = start;
            this.records = records;
            this.isdebug = debug;
            this.phoneType = phoneType;
        }

        public static Params params(String type, String caller, int start, int records, int debug) {
            return new Params(type, caller, start, records, debug, -1);
        }

        public static Params params(String type, String caller, int start) {
            return new Params(type, caller, start, 20, 0, -1);
        }

        public static Params params(String type, int start) {
            return new Params(type, "", start, 20, 0, -1);
        }

        /**
         * This fills type "2", start 0 and records -1, which matter only if the given phoneType
         * leads to the repository path.
         */
        public static Params params(int phoneType) {
            return new Params("2", "", 0, -1, 0, phoneType);
        }
    }
}
