/*
 * Builds the classification page by subscribing to two part-list requests from the repository, one
 * with TYPE_CLASSS_GETUI and one with TYPE_HOT_SINGER, and combining their lists into a
 * ClassifyPage.
 */
package com.mibebex.usecase;

import com.mibebex.data.entity.ClassifyPage;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.repository.DataRepository;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

public class GetClassifyPageData extends UseCase<ClassifyPage, Void> {

    @Override
    Observable<ClassifyPage> buildUseCaseObservable(Void aVoid) {

        // zip waits for one item from each request and pairs them, so a page is emitted only when
        // both succeed; an error from either fails the whole result.
        return Observable.zip(DataRepository.getInstance().getPartList(GetPartListData.TYPE_CLASSS_GETUI, 0, 0, -1, 1), DataRepository.getInstance().getPartList(GetPartListData.TYPE_HOT_SINGER, 0, 0, -1, 1),
                new BiFunction<DataEntity<PartEntity>, DataEntity<PartEntity>, ClassifyPage>() {
                    @Override
                    public ClassifyPage apply(DataEntity<PartEntity> partEntityDataEntity,
                                              DataEntity<PartEntity> partEntityDataEntity2) throws Exception {
                        ClassifyPage classifyPage = new ClassifyPage();
                        classifyPage.setPartEntities(partEntityDataEntity.getList());
                        classifyPage.setTagEntities(partEntityDataEntity2.getList());
                        return classifyPage;
                    }
                });
    }
}
