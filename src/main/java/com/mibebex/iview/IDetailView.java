/*
 * Callbacks for a detail screen, which extends only IBaseView. It receives a day recommendation,
 * constellation content with a fail callback, and success and fail pairs for ring lists in three
 * groups. Subject has a first load and load-more. Classify and rank each have refresh, first load
 * and load-more.
 */
package com.mibebex.iview;

import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;

import java.util.List;

public interface IDetailView extends IBaseView {
    void showDayRecommendView(DayRecommendDataEntity data);

    void loadConstellationDataComplete(ConstellationContentDataEntity data);

    void loadConstellationDataFail(String msg);

    void loadSubjectDataComplete(RingListDataEntity data);

    void loadSubjectDataFail(String msg);

    /**
     * Load-more callbacks receive bare RingEntity lists, while first loads and refreshes receive
     * the RingListDataEntity wrapper.
     */
    void loadMoreSubjectDataComplete(List<RingEntity> data);

    void loadMoreSubjectDataFail(String msg);

    void loadRefreshClassifyDataComplete(RingListDataEntity data);

    void loadRefreshClassifyDataFail(String msg);

    void loadClassifyDataComplete(RingListDataEntity data);

    void loadClassifyDataFail(String msg);

    void loadMoreClassifyDataComplete(List<RingEntity> data);

    void loadMoreClassifyDataFail(String msg);

    void loadRefreshRankDataComplete(RingListDataEntity data);

    void loadRefreshRankDataFail(String msg);

    void loadRankDataComplete(RingListDataEntity data);

    void loadRankDataFail(String msg);

    void loadMoreRankDataComplete(List<RingEntity> data);

    void loadMoreRankDataFail(String msg);
}
