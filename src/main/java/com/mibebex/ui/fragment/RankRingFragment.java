/*
 * Shows the ring list of one ranking, chosen by the "pid" argument, and pages through it with
 * DetailPresenter. loadData reads pid and requests rank data; loadRankDataComplete fills the list,
 * and load-more requests append through loadMoreRankData and loadMoreRankDataComplete. Of the
 * IDetailView callbacks, only these two act. When the fragment is no longer visible to the user,
 * playback stops and the list is redrawn. A scroll listener records the height and top of each
 * first-visible row, which getScrollY sums into a scroll offset.
 */
package com.mibebex.ui.fragment;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.SparseArray;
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
import com.mibebex.ui.view.listview.RankRingListView;
import com.mibebex.ui.widget.PageContainer;

import java.util.List;

public class RankRingFragment extends BaseFragment implements IDetailView, LoadMoreHolder.OnLoadMoreListener {
    private RankRingListView lv_ring_list;
    private DetailPresenter detailPresenter;
    /**
     * Read again on every loadData and reused by onLoadMore, so later pages come from the same
     * ranking.
     */
    private String pid;
    /**
     * Two thirds of the display height in pixels; the division comes first, so 1921 px gives
     * 1921/3 = 640, then 640*2 = 1280.
     */
    private int heigth;


    @Override
    protected void reloadData() {
        showPageByState(PageContainer.PageState.LOADING);
        loadData();
    }

    @Override
    protected void loadData() {
        // The presenter is kept across reloads. The fragment's arguments must carry a "pid" entry.
        if (detailPresenter == null) {
            detailPresenter = new DetailPresenter(getContext(), this);
        }
        pid = getArguments().getString("pid");
        detailPresenter.loadRankData(pid);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected View createSuccessPage() {
        View view = View.inflate(getContext(), R.layout.rank_ring_fra, null);
        lv_ring_list = getViewById(view, R.id.lv_ring_list);
        lv_ring_list.setOnLoadMoreDataListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        heigth = dm.heightPixels / 3 * 2;
        lv_ring_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Maps each position seen as the first visible row to that row's last measured height
            // and top.
            private SparseArray recordSp = new SparseArray(0);
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View c = view.getChildAt(0);
                // With no child there is nothing to measure, as with an empty list.
                if (c == null) {
                    return;
                }
                // An existing record is updated in place; append adds the key or replaces its
                // value.
                ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
                if (itemRecod == null) {
                    itemRecod = new ItemRecod();
                }
                itemRecod.height = c.getHeight();
                itemRecod.top = c.getTop();
                recordSp.append(firstVisibleItem,itemRecod);
            }
        });
        return view;
    }
    /**
     * Estimates the scroll offset as the summed recorded heights of the rows before position,
     * minus that row's recorded top. Example: rows 0 and 1 recorded at 100 px each and row 2 at
     * top -30 give 200 - (-30) = 230. Rows never recorded count as 0.
     */
    private int getScrollY(int position,SparseArray recordSp){
        int h = 0;
        for (int i = 0;i<position;i++){
            ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
            if (itemRecod!=null){
                h+=itemRecod.height;
            }
        }
        ItemRecod itemRecod = (ItemRecod) recordSp.get(position);
        if (itemRecod == null) {
            itemRecod = new ItemRecod();
        }
        return h - itemRecod.top;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Playback stops only when the fragment becomes invisible while playing; redrawing the
        // list lets its rows reflect the stopped player. The list is null until the success page
        // exists.
        if (!isVisibleToUser && PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().stop();
            if (lv_ring_list != null) {
                lv_ring_list.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void loadClassifyDataComplete(RingListDataEntity ringListDataEntity) {
    }

    @Override
    public void loadClassifyDataFail(String error) {
    }

    @Override
    public void loadMoreClassifyDataComplete(List<RingEntity> ringEntities) {
    }

    @Override
    public void loadMoreClassifyDataFail(String error) {
    }

    @Override
    public void loadRankDataComplete(RingListDataEntity ringListDataEntity) {
        // The first page replaces the list contents, and later pages are appended through
        // updateData.
        lv_ring_list.setData(ringListDataEntity.getList());
    }

    @Override
    public void loadRankDataFail(String error) {
    }

    @Override
    public void loadMoreRankDataComplete(List<RingEntity> ringEntities) {
        lv_ring_list.updateData(ringEntities);
    }

    @Override
    public void loadMoreRankDataFail(String error) {
    }

    @Override
    public void loadSubjectDataComplete(RingListDataEntity ringListDataEntity) {
    }

    @Override
    public void loadSubjectDataFail(String error) {
    }

    @Override
    public void loadMoreSubjectDataComplete(List<RingEntity> ringEntities) {
    }

    @Override
    public void loadMoreSubjectDataFail(String error) {
    }

    @Override
    public void loadRefreshRankDataComplete(RingListDataEntity ringListDataEntity) {
    }

    @Override
    public void loadRefreshRankDataFail(String error) {
    }

    @Override
    public void loadRefreshClassifyDataComplete(RingListDataEntity ringListDataEntity) {
    }

    @Override
    public void loadRefreshClassifyDataFail(String error) {
    }

    @Override
    public void loadConstellationDataComplete(ConstellationContentDataEntity constellationContentDataEntity) {
    }

    @Override
    public void loadConstellationDataFail(String error) {
    }

    @Override
    public void showDayRecommendView(DayRecommendDataEntity dayRecommendDataEntity) {
    }

    @Override
    public void onLoadMore(LoadMoreHolder holder) {
        // Asks for the next page of the same pid and passes the load-more holder on to the
        // presenter.
        detailPresenter.loadMoreRankData(pid,holder);
    }
    /**
     * Last measured size of a row, as height and top in pixels; the zero defaults let rows never
     * seen add nothing to getScrollY.
     */
    class ItemRecod{
        int height = 0;
        int top = 0;
    }
}
