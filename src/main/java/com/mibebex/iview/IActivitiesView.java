/*
 * Callbacks for an activities list. Besides the inherited initial load, it has separate success
 * and failure callbacks for loading the latest data and for loading more.
 */
package com.mibebex.iview;

import com.mibebex.data.entity.ActivityEntity;

import java.util.List;

/**
 * 活动
 */

public interface IActivitiesView extends IBaseLoadDataView<List<ActivityEntity>> {

    void loadLatestActivitiesDataComplete(List<ActivityEntity> data);

    void loadLatestActivitiesDataFail(String msg);

    void loadMoreActivitiesDataComplete(List<ActivityEntity> data);

    void loadMoreActivitiesDataFail(String msg);

}
