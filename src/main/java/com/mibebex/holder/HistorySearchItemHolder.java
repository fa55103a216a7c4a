/*
 * One search history row: refreshView shows the stored string, and tapping the delete icon reports
 * this row's position and text to an OnDeleteViewClickListener. The listener is assigned after
 * initView runs, so the click handler reads it at tap time and checks it for null.
 */
package com.mibebex.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;

/**
 * @Description: 搜索历史Item
 */

public class HistorySearchItemHolder extends BaseHolder<String> {


    private ImageView iv_delete_history;
    private TextView tv_history_text;
    private TextView tv_update_ring;

    private OnDeleteViewClickListener mOnDeleteViewClickListener;

    public interface OnDeleteViewClickListener {
        void onDeleteClicked(int position, String history);
    }


    public HistorySearchItemHolder(View contentView, OnDeleteViewClickListener listener) {
        super(contentView);
        mOnDeleteViewClickListener = listener;
    }

    @Override
    protected void initView() {
        iv_delete_history = getViewById(R.id.iv_delete_history);
        tv_history_text = getViewById(R.id.tv_history_text);
        tv_update_ring = getViewById(R.id.tv_update_ring);

        // 删除按钮点击事件
        iv_delete_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 执行删除
                if (mOnDeleteViewClickListener != null) {
                    // position changes only through setData(data, position); binding with
                    // setData(data) alone leaves the previous value, 0 by default.
                    mOnDeleteViewClickListener.onDeleteClicked(position, data);
                }
            }
        });
    }

    @Override
    protected void refreshView() {
        // data is non-null here because BaseHolder skips refreshView for null; concatenating with
        // "" turns it into the shown text.
        tv_history_text.setText("" + data);
    }
}
