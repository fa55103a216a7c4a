/*
 * Search screen. The inherited load delivers RecommendEntity lists, while search and search
 * load-more deliver RingEntity lists. It also shows history strings and toggles a loading
 * indicator.
 */
package com.mibebex.iview;

import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.data.entity.RingEntity;

import java.util.List;

/**
 * 搜索
 */

public interface ISearchView extends IBaseLoadDataView<List<RecommendEntity>> {

    void showHistoryData(List<String> listHistory);

    void showLoading();

    void hideLoading();

    void loadSearchDataComplete(List<RingEntity> data);

    void loadMoreSearchDataComplete(List<RingEntity> data);

    void loadSearchDataFail(String msg);

    void loadMoreSearchDataFail(String msg);

}
