/*
 * Shows a ranking list inside a pull-to-refresh frame and leaves loading to RankPresenter.
 * loadData creates and starts the presenter, and both pull-to-refresh and load-more forward to it.
 * The presenter's callbacks fill RankListView: the first load with setData, refresh and load-more
 * results with updateData. The failure callbacks leave the list unchanged.
 */
package com.mibebex.ui.fragment;

import android.view.View;

import com.mibebex.data.entity.PartEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.IRankView;
import com.mibebex.presenter.BaseLoadRefreshAndMoreDataPresenter;
import com.mibebex.presenter.RankPresenter;
import com.mibebex.ui.view.listview.RankListView;
import com.mibebex.ui.widget.MPtrClassicFrameLayout;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class RankFragment extends BaseLoadDataFragment implements LoadMoreHolder.OnLoadMoreListener, IRankView {
    private RankListView rankListView;
    private BaseLoadRefreshAndMoreDataPresenter presenter;

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {
        // The presenter is created in loadData, so refresh relies on loadData having run first.
        presenter.loadRefreshData(frame);
    }

    @Override
    protected void reloadData() {
        showPageByState(PageContainer.PageState.LOADING);
        // Shows the loading page and reloads through the existing presenter instead of creating a
        // new one.
        presenter.loadData();
    }

    @Override
    protected void loadData() {
        presenter = new RankPresenter(this,getActivity());
        presenter.onStart();
    }

    @Override
    protected View createSuccessPage() {
        MPtrClassicFrameLayout frameLayout = new MPtrClassicFrameLayout(getActivity(), null);
        initPtrFrameLayout(frameLayout);
        rankListView = new RankListView(getActivity());
        rankListView.setOnLoadMoreDataListener(this);
        frameLayout.setContentView(rankListView);
        return frameLayout;
    }

    @Override
    public void loadDataFail(String error) {

    }

    @Override
    public void loadDataComplete(List<PartEntity> partEntities) {
        rankListView.setData(partEntities);
    }

    @Override
    public void refreshDataFail(String error) {

    }

    @Override
    public void refreshDataComplete(List<PartEntity> partEntities) {
        rankListView.updateData(partEntities);
    }

    @Override
    public void loadMoreDataFail(String error) {

    }

    @Override
    public void loadMoreDataComplete(List<PartEntity> partEntities) {
        rankListView.updateData(partEntities);
    }

    @Override
    public void onLoadMore(LoadMoreHolder holder) {
        // Skips the request while the presenter is busy, so repeated scrolls to the end do not
        // stack requests.
        if (presenter.isLoading()){
            return;
        }
        presenter.loadMoreData(holder);
    }
}
