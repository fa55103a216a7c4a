/*
 * Base for presenters whose list supports an initial load, pull-to-refresh and paged load-more,
 * tracked by isLoading, start and resultCount. Each entry point calls getData with a
 * LoadMoreHolder, a PtrFrameLayout or neither; getData drops the call while loading, resets the
 * offset on refresh and marks loading. CustomDisposableObserver carries the same holder and frame,
 * clears isLoading in each callback, and routes the result to the matching success or fail method.
 * Those methods update resultList and the IBaseLoadRefreshAndMoreDataView. Subclasses supply the
 * use case through getUseCase.
 */
package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.IBaseLoadRefreshAndMoreDataView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.usecase.UseCase;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public abstract class BaseLoadRefreshAndMoreDataPresenter<T extends DataEntity<?>> implements BasePresenter{


    protected boolean isLoading;

    /**
     * Rows shown now; replaced by the initial load or a non-empty refresh, and appended to by
     * load-more.
     */
    protected List<?> resultList;

    protected IBaseLoadRefreshAndMoreDataView iView;

    protected Context context;

    protected UseCase useCase;

    /**
     * list_count of the latest page, which load-more compares with the page size of 20.
     */
    protected int resultCount;

    protected int start;

    public BaseLoadRefreshAndMoreDataPresenter(IBaseLoadRefreshAndMoreDataView iView, Context context) {
        this.iView = iView;
        this.context = context;

        // getUseCase runs inside this constructor, before any subclass field initializers have
        // run.
        useCase = getUseCase();
    }

    @Override
    public void onStart() {
        loadData();
    }


    public void loadData() {
        getData(null, null);
    }

    public void loadRefreshData(PtrFrameLayout ptrFrameLayout) {
        getData(null, ptrFrameLayout);
    }

    public void loadMoreData(LoadMoreHolder holder) {
        // A last page shorter than 20 means there are no more rows. The holder goes to
        // NO_DATA_STATUS without a request.
        if (20 > resultCount) {
            holder.setData(LoadMoreHolder.NO_DATA_STATUS);
            return;
        }
        getData(holder, null);
    }


    protected void getData(LoadMoreHolder holder, PtrFrameLayout ptrFrameLayout) {
        if (isLoading){
            return;
        }
        // Only a refresh restarts from offset 0; load-more keeps the offset left by earlier pages.
        if(ptrFrameLayout != null) {
            start = 0;
        }
        isLoading = true;
    }

    /**
     * Holds the holder and frame of the request it serves, so routing does not depend on presenter
     * fields that a later call could change.
     */
    class CustomDisposableObserver extends DisposableObserver<T>{

        LoadMoreHolder holder;

        PtrFrameLayout frame;

        public CustomDisposableObserver(LoadMoreHolder holder, PtrFrameLayout frame) {
            this.holder = holder;
            this.frame = frame;
        }

        @Override
        public void onNext(T data) {
            // Clears isLoading before the handlers run, so a request made from inside them is not
            // dropped.
            isLoading = false;
            resultCount = data.getList_count();
            // Example: a refresh sets start to 0 and a page with list_count 20 moves it to 20; a
            // later page of 5 moves it to 25 and sets resultCount to 5, so the next load-more
            // stops without a request.
            start += resultCount;
            // holder is checked before frame, but the public entry points pass only one of the
            // two.
            if(holder!=null){
                loadMoreDataSuccess(data, holder);
            }else {
                if(frame!=null) {
                    loadRefreshDataSuccess(data, frame);
                }else {
                    loadDataSuccess(data);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            isLoading = false;
            if(holder!=null){
                loadMoreDataFail(holder, e.getMessage());
            }else {
                if(frame!=null) {
                    loadRefreshDataFail(e.getMessage(), frame);
                }else {
                    loadDataFail(e.getMessage());
                }
            }
        }

        @Override
        public void onComplete() {
            isLoading = false;
        }
    }

    private void loadDataSuccess(T data){
        resultList = data.getList();
        if(resultList == null){//错误
            iView.showPageByState(PageContainer.PageState.ERROR);
        }else if(resultList.size() == 0){//空
            iView.showPageByState(PageContainer.PageState.EMPTY);
            iView.loadDataComplete(resultList);
        }else {//成功
            iView.showPageByState(PageContainer.PageState.SUCCESS);
            iView.loadDataComplete(resultList);
        }
    }

    private void loadRefreshDataSuccess(T data, PtrFrameLayout ptrFrameLayout){
        List<?> refreshList = data.getList();
        if(refreshList==null){
            // A null or empty refresh is shown as a page error through loadDataFail, and
            // resultList stays as it was.
            loadDataFail("数据获取失败");
        }else if (refreshList.size() == 0){
            loadDataFail("数据获取为空");
        }else {
            resultList = refreshList;
            iView.refreshDataComplete(resultList);
        }
        if(ptrFrameLayout==null) return;
        if(ptrFrameLayout.isRefreshing()){
            ptrFrameLayout.refreshComplete();
        }
    }

    private void loadMoreDataSuccess(T data, LoadMoreHolder holder){
        List moreList = data.getList();
        // An empty page also ends paging, even when list_count was 20 or more.
        if (null == moreList || moreList.size() <= 0) {
            holder.setData(LoadMoreHolder.NO_DATA_STATUS);
        } else {
            resultList.addAll(moreList);
            iView.loadMoreDataComplete(resultList);
        }
    }

    private void loadDataFail(String responseMessage){
        iView.showPageByState(PageContainer.PageState.ERROR);
        iView.loadDataFail(responseMessage);
    }

    private void loadRefreshDataFail(String responseMessage, PtrFrameLayout ptrFrameLayout){
        iView.refreshDataFail(responseMessage);
        if (ptrFrameLayout==null) return;
        if(ptrFrameLayout.isRefreshing()){
            ptrFrameLayout.refreshComplete();
        }
    }

    private void loadMoreDataFail(LoadMoreHolder holder, String responseMessage){
        holder.setData(LoadMoreHolder.ERROR_STATUS);
        iView.loadMoreDataFail(responseMessage);
    }


    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onDestroy() {
        useCase.dispose();
    }

    protected abstract UseCase getUseCase();
}
