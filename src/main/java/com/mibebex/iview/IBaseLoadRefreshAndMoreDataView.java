/*
 * Extends the base load contract with refresh and load-more callbacks. Both success callbacks take
 * the same type T as the initial load.
 */
package com.mibebex.iview;

/**
 * 最新数据,更多数据加载
 */
public interface IBaseLoadRefreshAndMoreDataView<T> extends IBaseLoadDataView<T> {

    void refreshDataComplete(T data);

    void refreshDataFail(String msg);

    void loadMoreDataComplete(T data);

    void loadMoreDataFail(String msg);

}
