/*
 * Lists subject entries with pull-to-refresh and load-more, built entirely in code.
 * createSuccessPage wraps a SubjectListView inside an MPtrClassicFrameLayout. loadData starts a
 * SubjectPresenter, which reports back through the IBaseLoadRefreshAndMoreDataView callbacks. The
 * first load uses setData. Refreshed and extra pages both go through updateData.
 */
package com.mibebex.ui.fragment;

import android.view.View;

import com.mibebex.data.entity.PartEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.IBaseLoadRefreshAndMoreDataView;
import com.mibebex.presenter.BaseLoadRefreshAndMoreDataPresenter;
import com.mibebex.presenter.SubjectPresenter;
import com.mibebex.ui.view.listview.SubjectListView;
import com.mibebex.ui.widget.MPtrClassicFrameLayout;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class SubjectFragment extends BaseLoadDataFragment implements LoadMoreHolder.OnLoadMoreListener,IBaseLoadRefreshAndMoreDataView<List<PartEntity>> {

    private BaseLoadRefreshAndMoreDataPresenter presenter;
    private SubjectListView mListView;


    @Override
    protected void loadData() {

        // onRefreshBegin, reloadData and onLoadMore all use this presenter, so it must exist
        // before any of them run.
        presenter = new SubjectPresenter(this,getActivity());
        presenter.onStart();
    }

    @Override
    protected View createSuccessPage() {

        // The frame is built without XML attributes; initPtrFrameLayout then applies the shared
        // setup from the base class.
        MPtrClassicFrameLayout mPtrFrame = new MPtrClassicFrameLayout(getActivity(), null);
        initPtrFrameLayout(mPtrFrame);
        mListView = new SubjectListView(getContext());
        mListView.setOnLoadMoreDataListener(this);
        // A divider height of 0 means the rows sit directly against each other.
        mListView.setDividerHeight(0);
        mPtrFrame.setContentView(mListView);

        return mPtrFrame;
    }

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {

        // The frame is passed along so the presenter can work with the refresh header when it
        // finishes.
        presenter.loadRefreshData(frame);
    }


    @Override
    protected void reloadData() {
        // The loading page is shown before the presenter is asked again.
        showPageByState(PageContainer.PageState.LOADING);
        presenter.loadData();

    }

    @Override
    public void onLoadMore(LoadMoreHolder loadMoreHolder) {
        presenter.loadMoreData(loadMoreHolder);
    }



    @Override
    public void loadDataComplete(List<PartEntity> data) {

        mListView.setData(data);

    }

    @Override
    public void loadDataFail(String errMsg) {

    }

    @Override
    public void refreshDataComplete(List<PartEntity> data) {

        // A refresh result goes to updateData, not setData, just as an extra page does.
        mListView.updateData(data);

    }

    @Override
    public void loadMoreDataComplete(List<PartEntity> data) {

        mListView.updateData(data);
    }

    @Override
    public void loadMoreDataFail(String errMsg) {

    }

    @Override
    public void refreshDataFail(String errMsg) {

    }
}
