/*
 * Row holding the search history list plus a clear button. The constructor gives one
 * OnHistoryOperateListener to both: the list receives it through setOnHistoryOperateListener, and
 * the clear button calls its onDeleteClicked with -1 and null. refreshView passes the history
 * strings to the list.
 */
package com.mibebex.holder;

import android.view.View;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.ui.view.listview.HistorySearchListView;

import java.util.List;

/**
 * @Description: 搜索历史
 */

public class HistorySearchHolder extends BaseHolder<List<String>> {

    private TextView tv_delete_history;
    private HistorySearchListView lv_history_list;

    private HistorySearchListView.OnHistoryOperateListener mOnHistoryOperateListener;

    public HistorySearchHolder(View contentView, HistorySearchListView.OnHistoryOperateListener listener) {
        super(contentView);
        mOnHistoryOperateListener = listener;
        // lv_history_list is already assigned here because initView ran inside super(contentView).
        lv_history_list.setOnHistoryOperateListener(listener);
    }

    @Override
    protected void initView() {
        tv_delete_history = getViewById(R.id.tv_delete_history);
        lv_history_list = getViewById(R.id.lv_history_list);

        // The listener field is read at tap time, so the value stored later in the constructor is
        // the one used; -1 and null cannot collide with a real row index and text.
        tv_delete_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击删除按钮
                mOnHistoryOperateListener.onDeleteClicked(-1, null);
            }
        });
    }

    @Override
    protected void refreshView() {
        lv_history_list.setData(data);
    }
}
