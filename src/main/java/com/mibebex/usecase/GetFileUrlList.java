/*
 * Resolves a playable URL list for a ring by one of two routes, chosen from Params. When
 * playUrlType is "3" (MOBILELIBRARY), it asks the WebJsAPI bridge for an audition URL and wraps
 * that single URL into a DataEntity list. For any other value, including the empty string set by
 * the two-argument factory, it passes ringid and source to the repository. Both routes emit the
 * same DataEntity<FileUrlEntity> shape.
 */
package com.mibebex.usecase;

import android.text.TextUtils;

import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.FileUrlEntity;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.repository.DataRepository;
import com.mibebex.exception.WebJsResponseException;
import com.mibebex.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class GetFileUrlList extends UseCase<DataEntity<FileUrlEntity>, GetFileUrlList.Params> {

    public static final int ELSE_RING_LIST =1;
    public static final int USER_RING_LIST =2;
    public static final String MOBILELIBRARY = "3";

    @Override
    Observable<DataEntity<FileUrlEntity>> buildUseCaseObservable(Params params) {
        // TextUtils.isEmpty is checked first, so a null playUrlType goes to the repository branch
        // instead of throwing on equals.
        if (!TextUtils.isEmpty(params.playUrlType)&&params.playUrlType.equals(MOBILELIBRARY)) {
            return toMobileLibraryGetPlayUrl(params);
        } else {
            return DataRepository.getInstance().getFileUrlList(params.ringid, params.source);
        }
    }

    /**
     * The raw Observable return type lets this mapped stream be returned where
     * buildUseCaseObservable expects Observable<DataEntity<FileUrlEntity>>.
     */
    private Observable toMobileLibraryGetPlayUrl(final GetFileUrlList.Params params) {
        return Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> e) {
                WebJsAPI.getInstance(null).requestAudition(params.ringid, new WebJsAPI.WebJsCallBack() {
                    @Override
                    public void onResult(MobBizOperateResultEntity mobBizOperateResultEntity) {
                        // A result that arrives after the subscriber has disposed is dropped, so
                        // the emitter is never signalled after disposal.
                        if (!e.isDisposed()) {
                            // Only the WEBVIEW_LOADING code becomes a WebJsResponseException
                            // carrying that code; every other code is passed on as a success.
                            if (mobBizOperateResultEntity.getCode() == WebJsAPI.WEBVIEW_LOADING) {
                                LogUtil.e("====>checkuserstate getCheckVIPObservable WEBVIEW_LOADING");
                                e.onError(new WebJsResponseException(WebJsAPI.WEBVIEW_LOADING, "WEBVIEW_LOADING"));
                            } else {
                                e.onNext(mobBizOperateResultEntity);
                                e.onComplete();
                            }
                        }
                    }
                });
            }
        }).map(new Function<MobBizOperateResultEntity, DataEntity<FileUrlEntity>>() {
            @Override
            public DataEntity<FileUrlEntity> apply(MobBizOperateResultEntity mobBizOperateResultEntity) throws Exception {
                // Builds a one-element list: an audition URL u yields a DataEntity whose list is
                // [FileUrlEntity with url u]. Params.source plays no part on this route.
                FileUrlEntity fileUrlEntity = new FileUrlEntity();
                fileUrlEntity.setUrl(mobBizOperateResultEntity.getAuditionUrl());
                DataEntity<FileUrlEntity> listDataEntity = new DataEntity<>();
                List<FileUrlEntity> list = new ArrayList<>();
                list.add(fileUrlEntity);
                listDataEntity.setList(list);
                return listDataEntity;
            }
        });
    }

    public static class Params {
        int source;
        String ringid;

        private String playUrlType;

        public Params(int source, String ringid,String playUrlType) {
            this.source = source;
            this.ringid = ringid;
            this.playUrlType=playUrlType;
        }

        /**
         * The empty playUrlType makes buildUseCaseObservable take the repository route.
         */
        public static Params params(int source, String ringid) {
            return new Params(source, ringid,"");
        }

        public static Params params(int source, String ringid,String playUrlType) {
            return new Params(source, ringid,playUrlType);
        }
    }
}
