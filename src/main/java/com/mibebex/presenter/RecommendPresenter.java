/*
 * Loads a recommendation page through a GetRecommendPageData built from the constructor's type and
 * reports it to IRecommendView. The frameLayout field doubles as the mode switch. pullToRefresh
 * stores it before loadData, and while it is set, results and errors go to the refresh callbacks
 * instead of the first-load ones, which also set the page state.
 */
package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.data.entity.RecommendPage;
import com.mibebex.iview.IRecommendView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.usecase.GetRecommendPageData;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 推荐Presenter类
 */
public class RecommendPresenter extends BaseLoadDataPresenter {
    private IRecommendView iRecommendView;
    /**
     * Non-null while a pull-to-refresh is pending. It goes back to null only when the layout still
     * reports refreshing at completion; otherwise it stays set, and later results also take the
     * refresh route.
     */
    private PtrFrameLayout frameLayout;

    public RecommendPresenter(IRecommendView iRecommendView, Context context, int type) {
        super(context, new GetRecommendPageData(type));
        this.iRecommendView = iRecommendView;
    }

    public void pullToRefresh(PtrFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
        // The layout must be stored before loading, because the observer reads it to route the
        // result.
        loadData();
    }

    private void loadRefreshDataComplete(RecommendPage recommendPage) {
        if (frameLayout != null && frameLayout.isRefreshing()) {
            frameLayout.refreshComplete();
            frameLayout = null;
        }
        iRecommendView.loadRefreshDataComplete(recommendPage);
    }

    private void loadRefreshDataFail(String result) {
        if (frameLayout != null && frameLayout.isRefreshing()) {
            frameLayout.refreshComplete();
            frameLayout = null;
        }
        iRecommendView.loadRefreshDataFail(result);
    }

    @Override
    protected void execute() {
        // No parameter is passed, since the use case's type was fixed at construction.
        useCase.execute(new DefaultDisposableObserver<RecommendPage>() {

            @Override
            public void onNext(RecommendPage t) {
                if (frameLayout == null) {
                    loadDataComplete(t);
                } else {
                    loadRefreshDataComplete(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (frameLayout == null) {
                    // The raw exception message goes to the view, and Throwable.getMessage can
                    // return null.
                    loadDataFail(e.getMessage());
                } else {
                    loadRefreshDataFail(e.getMessage());
                }
            }
        }, null);
    }

    private void loadDataFail(String result) {
        iRecommendView.showPageByState(PageContainer.PageState.ERROR);
        iRecommendView.loadDataFail(result);
    }

    private void loadDataComplete(RecommendPage recommendPage) {
        iRecommendView.showPageByState(PageContainer.PageState.SUCCESS);
        iRecommendView.loadDataComplete(recommendPage);
    }
}
