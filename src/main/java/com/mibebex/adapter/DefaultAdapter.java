package com.mibebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mibebex.R;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.LoadMoreHolder;

import java.util.List;

/**
 * List adapter that always adds one trailing "load more" row after the data rows. Subclasses
 * supply the holder for data rows.
 */
public abstract class DefaultAdapter<T> extends BaseAdapter{
    /** 布局类型：item */
    private static final int ITEM_VIEW_TYPE = 0;
    /** 布局类型：加载更多 */
    private static final int MORE_VIEW_TYPE = 1;

    /** 数据列表 */
    private List<T> data;

    private Context context;

    /** 当前是否已经加载所有数据 */
    private boolean isLoadAllData = false;

    public DefaultAdapter(List<T> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // 返回当前item对应的布局
        if(position < data.size()) {
            return ITEM_VIEW_TYPE;
        }

        return MORE_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter reports one view type, and the +1 makes two. This matches type ids 0 and 1,
        // which must stay below this count.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getCount() {
        // The extra 1 is the footer, so an empty list still yields 1 row, the footer alone.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if(position < data.size()) {
            return data.get(position);
        }else {
            // For the footer row, the position itself is returned as the item.
            return position;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 1.复用convertView
        BaseHolder holder=null;
        if(convertView == null) {
            if(getItemViewType(position) == ITEM_VIEW_TYPE) {
                // 创建不同类型的viewholder
                holder=getItemViewHolder();
            }else if(getItemViewType(position) == MORE_VIEW_TYPE) {
                // 创建自定义的加载更多的baseHolder
                holder=getLoadMoreViewHolder();
            }
            // 打标记
            holder.getContentView().setTag(holder);
        } else {
            // ListView reuses a convertView only for the same view type, so the holder tagged at
            // creation matches this row's type.
            holder=(BaseHolder) convertView.getTag();
        }

        // 2.获取数据 -- 绑定数据，刷新界面
        if(getItemViewType(position) == ITEM_VIEW_TYPE) {
            holder.setData(data.get(position), position);
        }else if(getItemViewType(position) == MORE_VIEW_TYPE) {
            ((LoadMoreHolder)holder).setData(hasMoreData());
        }

        // 3.返回有效数据
        return holder.getContentView();
    }

    public void setIsLoadAllData(boolean isLoadAllData) {
        this.isLoadAllData = isLoadAllData;
    }

    private LoadMoreHolder.OnLoadMoreListener loadMoreListener;

    public void setLoadMoreListener(LoadMoreHolder.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /** 是否有更多数据：1 还有更多，2 没有更多 */
    private int hasMoreData() {
        // The footer gets 1 while more data may load. It gets 2 once setIsLoadAllData(true) has
        // been called.
        if(!isLoadAllData) {
            return 1;
        }else {
            // 没有更多数据
            return 2;
        }

    }

    /** 创建自定义的加载更多的baseHolder */
    protected LoadMoreHolder getLoadMoreViewHolder() {
        View view = View.inflate(context, R.layout.default_loadmore_view, null);
        LoadMoreHolder holder = new LoadMoreHolder(view, loadMoreListener);
        return holder;

    }

    /** 更新数据刷新界面 */
    public void updateData(List<T> data) {
        // The given list is stored itself and replaces the previous one before the refresh.
        this.data = data;
        notifyDataSetChanged();
    }

    /** 创建自定义的viewholder */
    protected abstract BaseHolder<T> getItemViewHolder();

}
