/*
 * Classify page view. Besides the inherited initial load, a separate latest-data success and
 * failure pair also delivers a ClassifyPage.
 */
package com.mibebex.iview;

import com.mibebex.data.entity.ClassifyPage;

/**
 * 分类
 */
public interface IClassifyView extends IBaseLoadDataView<ClassifyPage> {

    void loadLatestDataComplete(ClassifyPage data);

    void loadLatestDataFail(String msg);

}
