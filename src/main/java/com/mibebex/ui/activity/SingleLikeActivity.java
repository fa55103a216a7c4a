/*
 * Shows the user's liked rings as a list page. loadData shows the loading state, creates a
 * SingleLikePresenter with this activity as its view and starts it; loadDataComplete and
 * refreshDataComplete put the returned list into the UserLikeListView. Pull-to-refresh and
 * load-more are handed to the same presenter. An RxBus subscription on UserlikeRingEvent reloads
 * the list whenever that event is posted, and onDestroy disposes it.
 */
package com.mibebex.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.event.RxBus;
import com.mibebex.event.UserlikeRingEvent;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.IBaseLoadRefreshAndMoreDataView;
import com.mibebex.presenter.SingleLikePresenter;
import com.mibebex.ui.view.listview.UserLikeListView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.LogUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class SingleLikeActivity extends BaseLoadDataActivity implements IBaseLoadRefreshAndMoreDataView<List<RingEntity>>, LoadMoreHolder.OnLoadMoreListener {

    private UserLikeListView lv_single_like;
    private SingleLikePresenter presenter;
    private LinearLayout ll_single_like;
    private TextView tv_to_ring;
    private Disposable disposable;

    @Override
    protected View createSuccessPage() {
        View view = View.inflate(this, R.layout.frag_ring_like, null);
        lv_single_like = (UserLikeListView) getViewById(view,R.id.lv_single_like);
        iv_left.setImageResource(R.drawable.home_icon_back);
        tv_title_text.setText("收藏");
        tv_title_text.setTextColor(getResources().getColor(R.color.white));
        tv_title_text.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keeping the subscription in a field lets onDestroy dispose it. Each event calls
        // presenter.loadData, so an event that arrives before loadData has created the presenter
        // would hit a null presenter.
        disposable = RxBus.getInstance().toObservable(UserlikeRingEvent.class).subscribe(new Consumer<UserlikeRingEvent>() {
            @Override
            public void accept(UserlikeRingEvent userlikeRingEvent) throws Exception {
                presenter.loadData();
            }
        });

        return view;
    }

    @Override
    protected void reloadData() {
        presenter.loadData();
    }

    @Override
    protected void loadData() {
        showPageByState(PageContainer.PageState.LOADING);
        // Every caller uses this instance: reloadData, onRefreshBegin, onLoadMore and the RxBus
        // handler. They all rely on loadData having run first.
        presenter = new SingleLikePresenter(this,this,1);
        presenter.onStart();
    }

    @Override
    public void loadDataComplete(List<RingEntity> entity) {
        showPageByState(PageContainer.PageState.SUCCESS);
        // The list view is only assigned in createSuccessPage, so it is checked before use.
        if(lv_single_like != null){
            lv_single_like.setData(entity);
        }
    }

    @Override
    public void loadDataFail(String msg) {
        // Failures are only logged, and the page state set by loadData is not changed here.
        LogUtil.e("sssss=>msg"+msg);

    }

    @Override
    public void loadMoreDataComplete(List<RingEntity> entity) {

    }

    @Override
    public void refreshDataComplete(List<RingEntity> entity) {
        // Refreshed results replace the list contents, without the null check that
        // loadDataComplete makes.
        lv_single_like.setData(entity);
    }

    @Override
    public void refreshDataFail(String msg) {
        LogUtil.e("sssss=>dmsg"+msg);

    }

    @Override
    public void loadMoreDataFail(String msg) {
        LogUtil.e("sssss=>mmsg"+msg);

    }

    @Override
    protected void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        presenter.loadRefreshData(frame);
    }


    @Override
    public void onLoadMore(LoadMoreHolder holder) {
        presenter.loadMoreData(holder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null only if createSuccessPage never ran.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
