/*
 * Lists search history strings without dividers. It passes two user actions, tapping a row and
 * tapping its delete control, to one optional OnHistoryOperateListener. Row taps come from
 * BaseListView's click handling, and delete taps come from a callback handed to each
 * HistorySearchItemHolder. Both are dropped while no listener is set.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mibebex.R;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.HistorySearchItemHolder;

import java.util.List;

public class HistorySearchListView extends BaseListView<String> {

    private OnHistoryOperateListener mOnHistoryOperateListener;

    public HistorySearchListView(Context context) {
        super(context);
    }

    public HistorySearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // Runs from the BaseListView constructors, so dividers are removed before any data is set.
        setDividerHeight(0);
    }

    @Override
    protected void onItemClick(View view, int position, List<String> data) {
        if (mOnHistoryOperateListener != null) {
            mOnHistoryOperateListener.onItemClicked(position, data);
        }
    }

    public interface OnHistoryOperateListener {

        void onDeleteClicked(int position, String name);

        void onItemClicked(int position, List<String> data);
    }

    public void setOnHistoryOperateListener(OnHistoryOperateListener listener) {
        this.mOnHistoryOperateListener = listener;
    }

    /**
     * AT_MOST with the largest MeasureSpec size makes the list as tall as all its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    @Override
    protected BaseHolder<String> getItemViewHolder() {
        View view = inflate(getContext(),R.layout.holder_history_search_item,null);
        // The callback reads mOnHistoryOperateListener at tap time, so holders created before
        // setOnHistoryOperateListener still reach a listener set later.
        return new HistorySearchItemHolder(view,new HistorySearchItemHolder.OnDeleteViewClickListener() {
            @Override
            public void onDeleteClicked(int position, String name) {
                if (mOnHistoryOperateListener != null) {
                    mOnHistoryOperateListener.onDeleteClicked(position, name);
                }
            }
        });
    }

}
