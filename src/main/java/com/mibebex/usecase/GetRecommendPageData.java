/*
 * Builds a RecommendPage whose class infos are the part list the repository returns for the type
 * fixed at construction. The Void parameter is ignored.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RecommendPage;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class GetRecommendPageData extends UseCase<RecommendPage, Void> {
    /**
     * The field is set in the constructor but is public and mutable, and it is read on each build,
     * so a later change affects the next request.
     */
    public int type;
    public GetRecommendPageData(int type){
        this.type=type;
    }

    @Override
    Observable<RecommendPage> buildUseCaseObservable(Void avoid) {
       // Fixed arguments: pid 0, start 0, records -1, pictype 1. Only the type comes from the
       // instance.
       return DataRepository.getInstance().getPartList(type,0,0,-1,1)
                .map(new Function<DataEntity<PartEntity>, RecommendPage>() {
                    @Override
                    public RecommendPage apply(DataEntity<PartEntity> data) throws Exception {
                        RecommendPage recommendPage = new RecommendPage();
                        recommendPage.setClassInfos(data.getList());
                        return recommendPage;
                    }
                });
    }
}
