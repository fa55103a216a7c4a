/*
 * Generic load result contract. A view receives either the loaded data of type T or a failure
 * message.
 */
package com.mibebex.iview;

/**
 * 数据加载
 */
public interface IBaseLoadDataView<T> extends IBaseView {

    void loadDataComplete(T data);

    void loadDataFail(String msg);

}
