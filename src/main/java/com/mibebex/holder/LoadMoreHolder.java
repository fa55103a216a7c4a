/*
 * Footer row whose Integer data is a load status. refreshView shows the error view for
 * ERROR_STATUS, shows the loading view and calls onLoadMore(this) for HAVE_DATA_STATUS, and hides
 * both otherwise; tapping the error view rebinds with HAVE_DATA_STATUS, so a failed page is
 * requested again.
 */
package com.mibebex.holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.mibebex.R;

public class LoadMoreHolder extends BaseHolder<Integer> {

    public final static int ERROR_STATUS = 0;
    public final static int HAVE_DATA_STATUS = 1;
    public final static int NO_DATA_STATUS = 2;


    private RelativeLayout rl_loading;
    private RelativeLayout rl_load_error;

    private OnLoadMoreListener loadMoreListener;

    /**
     * The listener is assigned after initView, so the click handler can only rely on it at tap
     * time.
     */
    public LoadMoreHolder(View contentView,OnLoadMoreListener loadMoreListener) {
        super(contentView);
        this.loadMoreListener=loadMoreListener;
    }

    @Override
    protected void initView() {
        rl_loading = getViewById(R.id.rl_loading);
        rl_load_error = getViewById(R.id.rl_load_error);

        rl_load_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 加载更多
                if (loadMoreListener != null) {
                    // Setting HAVE_DATA_STATUS through setData shows the loading view again and
                    // starts the next page load once.
                    data=HAVE_DATA_STATUS;
                    setData(data);
                }

            }
        });

    }

    @Override
    protected void refreshView() {

        // 判断data访问,控制加载更多按钮是否可见
        if (data == ERROR_STATUS) {
            // 加载错误
            rl_loading.setVisibility(View.GONE);
            rl_load_error.setVisibility(View.VISIBLE);

        } else if(data == HAVE_DATA_STATUS){
            // 获取更多数据
            // 加载更多 HAVE_DATA_STATUS
            rl_loading.setVisibility(View.VISIBLE);
            rl_load_error.setVisibility(View.GONE);
            if (loadMoreListener!=null){
                // Each bind with HAVE_DATA_STATUS calls onLoadMore once more, and the listener
                // receives this holder so it can pass the next status back through setData.
                loadMoreListener.onLoadMore(this);
            }
        }else{
            // 没有更多数据
            rl_loading.setVisibility(View.GONE);
            rl_load_error.setVisibility(View.GONE);
        }

    }

    // 加载更多接口
    public interface  OnLoadMoreListener{
        void onLoadMore(LoadMoreHolder holder);
    }
}
