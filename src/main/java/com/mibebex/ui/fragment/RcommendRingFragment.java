/*
 * Shows a ring list loaded through DetailPresenter under the fixed id "1124". loadData creates the
 * presenter and asks for the first page. createSuccessPage builds the CutListView and registers
 * this fragment as its load-more listener. The presenter then calls back into the IDetailView
 * methods: the first page replaces the list data and later pages go through updateData. Hiding the
 * fragment stops any playback and redraws the list.
 */
package com.mibebex.ui.fragment;

import android.view.LayoutInflater;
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
import com.mibebex.ui.view.listview.CutListView;

import java.util.List;

public class RcommendRingFragment  extends BaseFragment implements IDetailView, AbsListView.OnScrollListener, LoadMoreHolder.OnLoadMoreListener {


    /**
     * Stays null until createSuccessPage runs, so code reached before then, such as
     * setUserVisibleHint, must null-check it.
     */
    private CutListView lv_recommend_ring;

    /**
     * Created in loadData; onLoadMore uses it too, so loadData has to run before the list can ask
     * for more.
     */
    private DetailPresenter detailPresenter;
    @Override
    protected void loadData() {
        detailPresenter = new DetailPresenter(getContext(),this);
        // onStart is called before the first request, matching how the other fragments start their
        // presenters.
        detailPresenter.onStart();
        // The same id is passed again in onLoadMore, so first and later pages come from one
        // source.
        detailPresenter.loadRankData("1124");
    }

    @Override
    protected View createSuccessPage() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hodler_recommend_ring,null);
        lv_recommend_ring =  (CutListView) getViewById(view, R.id.lv_recommend_ring);
        // Without this registration onLoadMore is never called and the list stops after the first
        // page.
        lv_recommend_ring.setOnLoadMoreDataListener(this);
        return view;
    }

    @Override
    protected void reloadData() {

    }


    @Override
    public void loadRankDataComplete(RingListDataEntity rank) {
        // The first page goes to setData, while later pages go to updateData below.
        lv_recommend_ring.setData(rank.getList());

    }

    /**
     * A failed first load is ignored, so the list keeps whatever it showed before.
     */
    @Override
    public void loadRankDataFail(String errMsg) {

    }

    @Override
    public void loadMoreRankDataComplete(List<RingEntity> dataList) {
        lv_recommend_ring.updateData(dataList);
    }

    @Override
    public void loadMoreRankDataFail(String errMsg) {

    }

    @Override
    public void loadSubjectDataComplete(RingListDataEntity subject) {

    }

    @Override
    public void loadSubjectDataFail(String errMsg) {

    }

    @Override
    public void loadMoreSubjectDataComplete(List<RingEntity> dataList) {

    }

    @Override
    public void loadMoreSubjectDataFail(String errMsg) {

    }

    @Override
    public void loadClassifyDataComplete(RingListDataEntity classify) {

    }

    @Override
    public void loadClassifyDataFail(String errMsg) {

    }

    @Override
    public void loadMoreClassifyDataComplete(List<RingEntity> dataList) {

    }

    @Override
    public void loadMoreClassifyDataFail(String errMsg) {

    }

    @Override
    public void loadRefreshClassifyDataComplete(RingListDataEntity classify) {

    }

    @Override
    public void loadRefreshClassifyDataFail(String errMsg) {

    }

    @Override
    public void loadRefreshRankDataComplete(RingListDataEntity rank) {

    }

    @Override
    public void loadRefreshRankDataFail(String errMsg) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void loadConstellationDataComplete(ConstellationContentDataEntity rank) {

    }

    @Override
    public void loadConstellationDataFail(String errMsg) {

    }

    @Override
    public void showDayRecommendView(DayRecommendDataEntity dayRecommendItems) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Playback is stopped only when the fragment becomes hidden and something is playing. The
        // list, once the success page has built it, is then redrawn so the rows stop showing a
        // playing state.
        if (!isVisibleToUser && PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().stop();
            if (lv_recommend_ring != null) {
                lv_recommend_ring.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onLoadMore(LoadMoreHolder loadMoreHolder) {
        // The holder is handed to the presenter with the same id as the first request, leaving the
        // presenter to deal with the holder once the next page arrives or fails.
        detailPresenter.loadMoreRankData("1124",loadMoreHolder);
    }
}
