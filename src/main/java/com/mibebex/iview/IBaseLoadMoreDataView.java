/*
 * Adds load-more success and failure callbacks to the base load contract, typed with the same T as
 * the initial load.
 */
package com.mibebex.iview;

/**
 * 最新数据,更多数据加载
 */
public interface IBaseLoadMoreDataView<T> extends IBaseLoadDataView<T> {

    void loadMoreDataComplete(T data);

    void loadMoreDataFail(String msg);

}
