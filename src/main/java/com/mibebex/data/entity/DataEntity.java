package com.mibebex.data.entity;

import java.util.List;

/**
 * List payload of a service answer: the items of this page, how many they are, and how many
 * there are in all.
 */
public class DataEntity<T> {

    private List<T> list;

    private int list_count;

    private int total_count;

    /**
     * Set by the client when the answer came from the local cache; never sent by the server.
     */
    private transient boolean fromCache;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getList_count() {
        return list_count;
    }

    public void setList_count(int list_count) {
        this.list_count = list_count;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }
}
