/*
 * Adds refresh success and failure callbacks, typed with the same T, to the base load contract.
 */
package com.mibebex.iview;

/**
 * 数据加载,刷新
 */
public interface IBaseLoadRefreshDataView<T> extends IBaseLoadDataView<T> {

    void refreshDataComplete(T data);

    void refreshDataFail(String msg);

}
