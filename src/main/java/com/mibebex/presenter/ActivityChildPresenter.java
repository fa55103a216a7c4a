/*
 * Loads a paged list of activities of one type for an IActivitiesView, through three entry points:
 * the inherited initial load, a pull-to-refresh and load-more. Each entry point sets the offset
 * and which of ptrFrameLayout or holder is non-null. It then goes through requestData into
 * execute, which asks GetActivitiesListData for 20 rows from start. The observer picks a complete
 * or fail handler from those same fields, so they must not change while a request is in flight,
 * and the isLoading checks hold them steady. The handlers keep activityInfos as the shown list,
 * replacing it on refresh and appending to it on load-more.
 */
package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.exception.DefaultErrorBundle;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.IActivitiesView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.usecase.GetActivitiesListData;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ActivityChildPresenter extends BaseLoadDataPresenter {


    private IActivitiesView activitiesView;
    private List<ActivityEntity> activityInfos;
    private int type = 0;
    private LoadMoreHolder holder;
    /**
     * Offset of the next page, reset to 0 by a refresh and advanced by each page's list_count.
     */
    private int start;
    /**
     * list_count of the last page received, which load-more compares with the page size of 20.
     */
    private int totalCount;
    private PtrFrameLayout ptrFrameLayout;


    public ActivityChildPresenter(Context context, IActivitiesView activitiesView, int type) {
        // Each instance owns its own GetActivitiesListData use case, which the base class disposes
        // in onDestroy.
        super(context, new GetActivitiesListData());
        this.context = context;
        this.activitiesView = activitiesView;
        this.type = type;
    }

    /**
     * A refresh restarts paging from offset 0. Setting ptrFrameLayout routes the result to the
     * refresh handlers. While a load-more request is in flight the refresh is dropped and its
     * animation ended, leaving the offset and the routing to that request.
     */
    public void loadLatestActiviesData(PtrFrameLayout frameLayout) {
        if (isLoading) {
            frameLayout.refreshComplete();
            return;
        }
        start = 0;
        ptrFrameLayout = frameLayout;
        requestData();
    }

    public void loadMoreActiviesData(LoadMoreHolder holder) {
        // Dropped while a refresh is in flight, so its result is still handled as a refresh.
        if (isLoading) {
            return;
        }
        this.holder = holder;
        // a load-more request must not be handled as a refresh
        ptrFrameLayout = null;
        // A last page shorter than 20 means there is nothing more to fetch, so the holder goes to
        // NO_DATA_STATUS and no request is sent.
        if (20 > totalCount) {
            holder.setData(LoadMoreHolder.NO_DATA_STATUS);
            return;
        }
        requestData();
    }

    @Override
    protected void execute() {
        super.execute();
        useCase.execute(new DefaultDisposableObserver<DataEntity<ActivityEntity>>() {

            @Override
            public void onNext(DataEntity<ActivityEntity> data) {
                // Example: a refresh gets list_count 20, so start becomes 20 and load-more is
                // allowed; the next page returns 7, so start becomes 27 and the following
                // load-more stops at NO_DATA_STATUS.
                totalCount = data.getList_count();
                start += totalCount;
                // ptrFrameLayout is checked before holder because holder keeps its last value
                // after a load-more, while ptrFrameLayout is cleared there and set again by the
                // next refresh.
                if(ptrFrameLayout != null) {
                    loadLatestActivitiesDataComplete(data, ptrFrameLayout);
                }else if(holder != null) {
                    loadMoreActivitiesDataComplete(data, holder);
                }else {
                    loadActivitiesDataComplete(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                // super.onError logs the error and clears isLoading before the handlers run; on
                // success, isLoading is cleared in onComplete instead.
                super.onError(e);
                if(ptrFrameLayout != null) {
                    loadLatestActivitiesDataFail(new DefaultErrorBundle((Exception) e).getErrorMessage(), ptrFrameLayout);
                }else if(holder != null) {
                    loadMoreActivitiesDataFail(new DefaultErrorBundle((Exception) e).getErrorMessage(), holder);
                }else {
                    loadActivitiesDataFail(new DefaultErrorBundle((Exception) e).getErrorMessage());
                }
            }
        }, GetActivitiesListData.Params.params(type, start, 20));
    }

    private void loadActivitiesDataComplete(DataEntity<ActivityEntity> data) {
        // Replaces the shown list with the first page.
        activityInfos = data.getList();
        activitiesView.showPageByState(PageContainer.PageState.SUCCESS);
        activitiesView.loadDataComplete(activityInfos);
    }

    private void loadActivitiesDataFail(String message) {
        activitiesView.showPageByState(PageContainer.PageState.ERROR);
        activitiesView.loadDataFail(message);
    }

    private void loadMoreActivitiesDataComplete(DataEntity<ActivityEntity> data, LoadMoreHolder holder) {
        List<ActivityEntity> moreActivityInfos = data.getList();
        // A null or empty page leaves the list unchanged, but the view is still told that loading
        // finished.
        if (null != moreActivityInfos && moreActivityInfos.size() > 0) {
            activityInfos.addAll(moreActivityInfos);
        }
        activitiesView.loadMoreActivitiesDataComplete(activityInfos);
    }

    private void loadMoreActivitiesDataFail(String message, LoadMoreHolder holder) {
        activitiesView.loadMoreActivitiesDataFail(message);
        holder.setData(LoadMoreHolder.ERROR_STATUS);
    }

    private void loadLatestActivitiesDataComplete(DataEntity<ActivityEntity> data, PtrFrameLayout ptrFrameLayout) {
        List<ActivityEntity> latestActivityInfos = data.getList();
        // A refresh that returns no rows keeps the previous list instead of clearing the screen.
        if (null != latestActivityInfos && latestActivityInfos.size() > 0) {
            activityInfos = latestActivityInfos;
        }
        activitiesView.loadLatestActivitiesDataComplete(activityInfos);
        // Ends the pull-to-refresh animation only if it is still running.
        if(ptrFrameLayout!=null&&ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
    }

    private void loadLatestActivitiesDataFail(String message, PtrFrameLayout ptrFrameLayout) {
        activitiesView.loadLatestActivitiesDataFail(message);
        if(ptrFrameLayout!=null&&ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
    }
}
