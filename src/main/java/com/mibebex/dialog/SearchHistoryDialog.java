/*
 * Shows search history as a popup list that is sized to its content. Tapping an entry passes its
 * text to the search listener and closes the popup. Tapping tv_history clears all stored history
 * through SearchHistoryDao and also closes it. The list's layout manager measures the rows itself,
 * so the popup can wrap their total height, which is capped at ten row measurements.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.adapter.HistoryAdapter;
import com.mibebex.data.db.SearchHistoryDao;
import com.mibebex.holder.SearchInputHolder;

import java.util.List;

public class SearchHistoryDialog extends PopupWindow {
    private RecyclerView rl_history;
    private TextView tv_history;
    private SearchInputHolder.OnSearchViewClickListener OnSearchViewClickListener;
    private SearchHistoryDao mSearchHistoryDao;
    private List<String> list;

    public SearchHistoryDialog(Context context, List<String> list, SearchInputHolder.OnSearchViewClickListener OnSearchViewClickListener) {
        super(context);
        this.OnSearchViewClickListener = OnSearchViewClickListener;
        mSearchHistoryDao = new SearchHistoryDao(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Not focusable, so the popup does not take input focus from the window beneath it, while
        // outside touches still close it.
        setFocusable(false);
        //给PopupWindow设置一个空的背景，如果不设置，点击外部区域将无法使其dismiss消失
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = View.inflate(context, R.layout.dialog_search, null);
        setContentView(view);
        rl_history = (RecyclerView) view.findViewById(R.id.rl_history);
        tv_history = (TextView) view.findViewById(R.id.tv_history);
        final HistoryAdapter adapter = new HistoryAdapter(context, list);
        rl_history.setAdapter(adapter);
        // Measuring is overridden so that the RecyclerView reports a real height inside a
        // WRAP_CONTENT popup.
        rl_history.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                final int itemCount = state.getItemCount();// 得到总条数
                if (itemCount > 0) {
                    int itemHeight = 0; // 用来存放每一个item的累加高度值
                    int maxWidth = 0;// 用来存放最宽的条目宽度
                    int count = itemCount;
                    // At most ten views are measured: three items each 40px tall sum to a height
                    // of 120, while fifteen items stop after ten measurements.
                    if (itemCount > 10) {// 设置显示条目的数量
                        count = 10;
                    }
                    for (int i = 0; i < count; i++) {
                        View view = recycler.getViewForPosition(0);
                        if (view != null) {
                            measureChild(view, widthSpec, heightSpec);
                            itemHeight = itemHeight + view.getMeasuredHeight();
                            // The width is taken from the spec's size, not from the child, so
                            // every pass produces the same value.
                            int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                            if (maxWidth <= measuredWidth) {
                                maxWidth = measuredWidth;
                            }
                        }
                        setMeasuredDimension(maxWidth, itemHeight);
                    }
                }
            }
        });
        adapter.setOnItemClickLitener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Uses the list passed to the constructor, which is the same list given to the
                // adapter, so the position indexes the tapped entry.
                OnSearchViewClickListener.onSearchViewClicked(list.get(position));
                dismiss();
            }
        });
        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored history through the DAO, then closes the popup.
                mSearchHistoryDao.remove();
                dismiss();
            }
        });
    }
}
