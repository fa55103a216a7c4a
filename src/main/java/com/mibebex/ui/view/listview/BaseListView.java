/*
 * Base for list views where subclasses supply an item holder and a click handler, while this class
 * owns the data list, a DefaultAdapter and the load-more listener. The first setData creates the
 * adapter, gives it the load-more listener and attaches it. Later setData or updateData calls pass
 * new lists to that same adapter. Row taps arrive through the view's own OnItemClickListener and
 * are shifted past header rows before reaching the subclass.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibebex.adapter.DefaultAdapter;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.util.LogUtil;
import com.mibebex.util.UIUtils;

import java.util.List;

public abstract class BaseListView<T> extends ListView implements AdapterView.OnItemClickListener {
    /**
     * 查看全部的item数量
     */
    public static final int ALL_ITEM             = -1;
    /**
     * 默认显示20条
     */
    public static final int DEFAULT_ITEM_LENGTH = 20;

    /**
     * 数据集合
     */
    protected List<T> data;

    /**
     * 适配器
     */
    protected DefaultAdapter<T> adapter;

    public BaseListView(Context context) {
        super(context);
        init();
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Subclasses that override init must call super.init so taps still reach onItemClick.
     */
    protected void init() {
        setOnItemClickListener(this);
    }



    /**
     * data must not be null, since its size is logged first. A load-more listener set after the
     * first call never reaches the adapter. Without one, a default marks the load-more row as
     * having no more data.
     */
    public void setData(List<T> data) {
        this.data = data;
        LogUtil.e("===setData===" + data.size());
        if (adapter == null) {
            adapter = getDefaultAdapter(data);
            LogUtil.e("loadMoreDataListener=" + loadMoreDataListener);
            if(loadMoreDataListener == null) {
                loadMoreDataListener = new LoadMoreHolder.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(LoadMoreHolder loadMoreHolder) {
                        loadMoreHolder.setData(LoadMoreHolder.NO_DATA_STATUS);
                    }
                };

            }
            adapter.setLoadMoreListener(loadMoreDataListener);
            setAdapter(adapter);
        } else {
            adapter.updateData(data);
        }
    }

    private LoadMoreHolder.OnLoadMoreListener loadMoreDataListener;
    public void setOnLoadMoreDataListener(LoadMoreHolder.OnLoadMoreListener loadMoreDataListener) {
        this.loadMoreDataListener = loadMoreDataListener;
    }

    /**
     * 设置没有更多数据
     *
     * @param isAllData true 没有更多数据
     */
    public void isLoadAllData(boolean isAllData) {
        if (adapter != null) {
            adapter.setIsLoadAllData(isAllData);
        }
    }

    /**
     * 更新数据
     */
    public void updateData(List<T> data) {
        // Requires a prior setData, because adapter is used here without a null check.
        this.data = data;
        adapter.updateData(data);
    }

    /**
     * 更新条目
     */
    public void notifyDataSetChanged() {
        // Before setData creates the adapter this does nothing; otherwise the refresh is handed to
        // UIUtils.runOnMainThread.
        if (adapter != null) {
            UIUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With one header, ListView position 3 maps to data index 2; taps on headers give a
        // negative index and are dropped.
        int location = position - getHeaderViewsCount(); // header location
        if (location >= 0) {
            onItemClick(view, location, data);
        }
    }

    /**
     * 获取adapter 值，子类可以重写
     *
     * @param list 集合数据
     * @return 默认的adapter
     */
    protected DefaultAdapter<T> getDefaultAdapter(List<T> list) {
        // Anonymous adapter that asks this list view for each new holder, so subclasses only
        // implement getItemViewHolder.
        return new DefaultAdapter<T>(list, getContext()) {
            @Override
            protected BaseHolder<T> getItemViewHolder() {
                return BaseListView.this.getItemViewHolder();
            }

        };
    }

    /**
     * 获取holder
     */
    abstract protected BaseHolder<T> getItemViewHolder();

    /**
     * 当item 点击的时候，返回内容
     *
     * @param view     当前view
     * @param position 当前数据的位置
     * @param data     数据
     */
    abstract protected void onItemClick(View view, int position, List<T> data);
}
