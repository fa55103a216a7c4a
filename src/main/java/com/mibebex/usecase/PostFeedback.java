/*
 * Builds the request that sends a feedback text and a version string through the shared
 * DataRepository, leaving threading and subscription to the UseCase base class.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;

public class PostFeedback extends UseCase<ResponseEntity, PostFeedback.Params> {
    @Override
    Observable<ResponseEntity> buildUseCaseObservable(Params params) {
        // Content goes before version, which is the order the repository call expects. Params does
        // no null checks, so both values are passed through as given.
        return DataRepository.getInstance().postFeedback(params.content, params.version);
    }

    public static class Params {
        String content;
        String version;

        public Params(String content, String version) {
            this.content = content;
            this.version = version;
        }

        public static Params params(String content, String version) {
            return new Params(content, version);
        }
    }
}
