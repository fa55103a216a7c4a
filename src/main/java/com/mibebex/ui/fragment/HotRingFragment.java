/*
 * Shows the ranked ring list for the pid passed in the fragment arguments. loadData builds a
 * DetailPresenter, reads "pid" and requests the first page. The presenter reports back through
 * loadRankDataComplete, which fills the RingDetailListView, and through loadMoreRankDataComplete,
 * which appends pages that the list's load-more footer asked for via onLoadMore. Reload and
 * pull-to-refresh both show the loading state and request the first page again. Tearing down the
 * view stops any playing ring, and the many IDetailView callbacks for other kinds of data are left
 * empty.
 */
package com.mibebex.ui.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.mibebex.R;
import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.IDetailView;
import com.mibebex.player.PlayerManager;
import com.mibebex.presenter.DetailPresenter;
import com.mibebex.ui.view.listview.RingDetailListView;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门铃声界面
 */

public class HotRingFragment extends BaseFragment implements IDetailView, AbsListView.OnScrollListener, LoadMoreHolder.OnLoadMoreListener {
    private RingDetailListView lv_ring_list;
    private PtrClassicFrameLayout ptr_frame;
    /**
     * Holds only the first page. It is replaced in loadRankDataComplete, and later pages go to the
     * list view without being added here.
     */
    private List<RingEntity> list = new ArrayList<>();
    /**
     * Read once in loadData and reused by reload, refresh and load-more, so every request targets
     * the same ranking.
     */
    private String pid;
    private DetailPresenter detailPresenter;

    @Override
    protected void reloadData() {
        showPageByState(PageContainer.PageState.LOADING);
        detailPresenter.loadRankData(pid);
    }

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh takes the same first-page path as reload, not a separate refresh call, so
        // loadRefreshRankDataComplete stays unused and the result arrives through
        // loadRankDataComplete.
        showPageByState(PageContainer.PageState.LOADING);
        detailPresenter.loadRankData(pid);
    }

    @Override
    protected void loadData() {
        detailPresenter = new DetailPresenter(getActivity(), this);
        // The fragment must be created with an arguments Bundle holding "pid".
        pid = getArguments().getString("pid");
        detailPresenter.loadRankData(pid);
    }

    @Override
    protected View createSuccessPage() {
        View view = View.inflate(getContext(), R.layout.hodler_new_ring, null);
        ptr_frame = (PtrClassicFrameLayout) getViewById(view, R.id.ptr_frame);
        lv_ring_list = (RingDetailListView) getViewById(view, R.id.lv_ring_list);
        // Both listeners are this fragment. The scroll callbacks are empty, so paging is driven
        // only by the list's load-more callback.
        lv_ring_list.setOnScrollListener(this);
        lv_ring_list.setOnLoadMoreDataListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is stopped only when it reports that it is playing.
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().stop();
        }
    }

    @Override
    public void showDayRecommendView(DayRecommendDataEntity dayRecommendDataEntity) {

    }

    @Override
    public void loadClassifyDataComplete(RingListDataEntity data) {

    }

    @Override
    public void loadClassifyDataFail(String msg) {

    }

    @Override
    public void loadRefreshClassifyDataComplete(RingListDataEntity data) {

    }

    @Override
    public void loadRefreshClassifyDataFail(String msg) {

    }

    @Override
    public void loadMoreClassifyDataComplete(List<RingEntity> list) {

    }

    @Override
    public void loadMoreClassifyDataFail(String msg) {

    }

    @Override
    public void loadSubjectDataComplete(RingListDataEntity data) {

    }

    @Override
    public void loadSubjectDataFail(String msg) {

    }

    @Override
    public void loadMoreSubjectDataComplete(List<RingEntity> list) {

    }

    @Override
    public void loadMoreSubjectDataFail(String msg) {

    }

    @Override
    public void loadRankDataComplete(RingListDataEntity data) {
        // The new list replaces the old one in the view rather than being merged into it, so a
        // reload starts the list over.
        list = data.getList();
        lv_ring_list.setData(list);
    }

    @Override
    public void loadMoreRankDataComplete(List<RingEntity> list) {
        // The parameter shadows the field. Only the list view receives the new page, and the field
        // still holds the first page.
        lv_ring_list.updateData(list);
    }

    @Override
    public void loadMoreRankDataFail(String msg) {

    }

    @Override
    public void loadRankDataFail(String msg) {

    }

    @Override
    public void loadRefreshRankDataComplete(RingListDataEntity data) {

    }

    @Override
    public void loadRefreshRankDataFail(String msg) {

    }

    @Override
    public void loadConstellationDataComplete(ConstellationContentDataEntity data) {

    }

    @Override
    public void loadConstellationDataFail(String msg) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onLoadMore(LoadMoreHolder loadMoreHolder) {
        // Load-more asks for the next page of the fragment's own pid, as its first page does.
        detailPresenter.loadMoreRankData(pid, loadMoreHolder);
    }
}
