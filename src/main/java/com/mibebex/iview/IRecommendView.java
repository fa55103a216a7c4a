/*
 * Recommend page view. Besides the inherited initial load, a separate refresh success and failure
 * pair also delivers a RecommendPage.
 */
package com.mibebex.iview;

import com.mibebex.data.entity.RecommendPage;

/**
 * 推荐
 */
public interface IRecommendView extends IBaseLoadDataView<RecommendPage> {

    void loadRefreshDataComplete(RecommendPage data);

    void loadRefreshDataFail(String msg);
}
