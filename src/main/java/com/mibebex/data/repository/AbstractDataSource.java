/*
 * Base for data sources that run a fetch inside an RxJava Observable and then map the raw text.
 * AObservableOnSubscribe calls the subclass's getResponse with the request params and emits the
 * Response once, or a NetworkException when its text is empty. Each of the three function classes
 * parses that text with a subclass-supplied getResponseEntity and throws ResponseException for any
 * code other than 1. When caching is on, they store the raw text in CacheManager under a key from
 * generateParamsKey. Text marked isFromCache is never written back.
 */
package com.mibebex.data.repository;

import android.text.TextUtils;

import com.mibebex.data.cache.CacheManager;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.exception.NetworkException;
import com.mibebex.exception.ResponseException;
import com.mibebex.util.LogUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.Map;

/**
 * 数据源抽象类
 */

public abstract class AbstractDataSource {

    /**
     * Holds the raw body text and whether it came from the cache; the flag stops cached text from
     * being saved again, and list results copy it onto their entity.
     */
    class Response {
        String response;
        boolean isFromCache;
    }

    class AObservableOnSubscribe implements ObservableOnSubscribe<Response> {

        private Map<String, String> params;

        public AObservableOnSubscribe(Map<String, String> params) {
            this.params = params;
        }

        /**
         * getResponse runs synchronously here, so the fetch happens on whatever thread the
         * Observable is subscribed on; params must be non-null and getResponse must not return
         * null.
         */
        @Override
        public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
            LogUtil.e("service=" + params.get("service"));
            LogUtil.e("ObservableEmitter=" + emitter);
            // A subscriber that has already disposed gets no fetch and no events, not even
            // completion.
            if (!emitter.isDisposed()) {
                Response response = getResponse(params);
                LogUtil.e("response=" + response.response);
                // isEmpty treats null and "" alike, so both become a NetworkException instead of
                // reaching the parsers.
                if (TextUtils.isEmpty(response.response)) {
                    emitter.onError(new NetworkException());
                    return;
                }
                emitter.onNext(response);
                emitter.onComplete();
            }
        }
    }


    abstract class ARemoteDataFunction<T> implements Function<Response, T> {

        private Map<String, String> params;
        private boolean cache;

        public ARemoteDataFunction(Map<String, String> params, boolean cache) {
            this.params = params;
            this.cache = cache;
        }

        /**
         * Leaves params null and cache false, so responses parsed through this constructor are
         * never cached.
         */
        public ARemoteDataFunction() {
            super();
        }

        @Override
        public T apply(Response response) throws Exception {
            ResponseEntity<T> responseEntity = getResponseEntity(response.response);
            // 1 is the only success code; any other code becomes a ResponseException carrying the
            // server's code and msg, which RxJava routes to onError.
            if (responseEntity.getCode() != 1) {
                throw new ResponseException(responseEntity.getCode(), responseEntity.getMsg());
            } else {
                if (cache) {
                    // Caches only when params are non-empty, because they form the key, and only
                    // text that came from the network; e.g. params {service=login} store the raw
                    // body under "service=login&@".
                    if (params != null && params.size() > 0 && !response.isFromCache) {
                        String key = AbstractDataSource.this.generateParamsKey(params);
                        LogUtil.e("==save cache===response=" + response.response);
                        CacheManager.getInstance().put(key, response.response);
                    }
                }
            }
            return responseEntity.getData();
        }

        protected abstract ResponseEntity<T> getResponseEntity(String response);
    }


    abstract class ARemoteListFunction<T extends DataEntity<?>> implements Function<Response, T> {

        private Map<String, String> params;
        private boolean cache;

        public ARemoteListFunction(Map<String, String> params, boolean cache) {
            this.params = params;
            this.cache = cache;
        }

        public ARemoteListFunction() {
            super();
        }

        @Override
        public T apply(Response response) throws Exception {
            ResponseEntity<T> responseEntity = getResponseEntity(response.response);
            if (responseEntity.getCode() != 1) {
                throw new ResponseException(responseEntity.getCode(), responseEntity.getMsg());
            } else {
                if (cache) {
                    if (params != null && params.size() > 0 && !response.isFromCache) {
                        String key = AbstractDataSource.this.generateParamsKey(params);
                        LogUtil.e("==save cache===response=" + response.response);
                        CacheManager.getInstance().put(key, response.response);
                    }
                }
            }
            T t = responseEntity.getData();
            // getData must return non-null here; the cache flag is copied onto it so callers can
            // tell cached pages from fresh ones.
            t.setFromCache(response.isFromCache);
            return t;
        }

        protected abstract ResponseEntity<T> getResponseEntity(String response);
    }


    /**
     * Returns the whole entity instead of its data, so callers get code, msg and data together.
     */
    abstract class ARemoteFunction implements Function<Response, ResponseEntity> {

        private Map<String, String> params;
        private boolean cache;

        public ARemoteFunction(Map<String, String> params, boolean cache) {
            this.params = params;
            this.cache = cache;
        }

        public ARemoteFunction() {
            super();
        }

        @Override
        public ResponseEntity apply(Response response) throws Exception {
            ResponseEntity responseEntity = getResponseEntity(response.response);
            if (responseEntity.getCode() != 1) {
                throw new ResponseException(responseEntity.getCode(), responseEntity.getMsg());
            } else {
                if (cache) {
                    if (params != null && params.size() > 0 && !response.isFromCache) {
                        String key = AbstractDataSource.this.generateParamsKey(params);
                        LogUtil.e("==save cache===response=" + response.response);
                        CacheManager.getInstance().put(key, response.response);
                    }
                }
            }
            return responseEntity;
        }

        protected abstract ResponseEntity getResponseEntity(String response);
    }

    /**
     * 获取网络响应数据
     *
     * @param params 参数
     * @return 响应结果
     */
    protected abstract Response getResponse(Map<String, String> params);

    /**
     * Joins each entry as key=value& and ends with @; e.g. {service=login, id=5} iterating in that
     * order gives "service=login&id=5&@", an empty map gives "@", and a null value appears as
     * "null". Order follows the map's iteration, so only maps that iterate alike give the same
     * key.
     */
    protected String generateParamsKey(Map<String, String> params) {
        StringBuilder key = new StringBuilder();
        for (String k : params.keySet()) {
            key.append(k).append("=").append(params.get(k)).append("&");
        }
        key.append("@");
        return key.toString();
    }
}
