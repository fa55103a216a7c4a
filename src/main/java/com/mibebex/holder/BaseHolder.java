/*
 * Base for RecyclerView holders that keep one data item. The constructor stores the root view and
 * immediately calls initView so the subclass can look up its child views; afterwards each setData
 * call stores the item, optionally with its list position, and calls refreshView to draw it.
 */
package com.mibebex.holder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @Description: ViewHolder基类
 */

public abstract class BaseHolder<DATA> extends RecyclerView.ViewHolder {

    /**
     * ViewHolder的根布局
     */
    protected View contentView;

    protected int position;

    /**
     * 设置给ViewHolder的数据
     */
    protected DATA data;

    public BaseHolder(View contentView) {
        super(contentView);
        this.contentView = contentView;

        // Runs before the subclass constructor body, so fields a subclass assigns in its
        // constructor, such as listeners, are still null during initView and can only be read
        // later, inside callbacks.
        initView();
    }

    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        if (contentView != null) {
            return contentView.getContext();
        } else {
            return null;
        }
    }

    public DATA getData() {
        return data;
    }

    public void setData(DATA data, int position) {
        this.position = position;
        setData(data);
    }

    public void setData(DATA data) {
        this.data = data;
        // A null item is still stored, but refreshView is skipped, so the views keep whatever the
        // previous bind drew.
        if (data == null) {
            //数据为空
            return;
        }
        refreshView();
    }

    /**
     * 初始化View，findViewById相关
     */
    protected abstract void initView();

    /**
     * 刷新View
     */
    protected abstract void refreshView();

    protected <T extends View> T getViewById(@IdRes int resId) {
        return (T) contentView.findViewById(resId);
    }
}
