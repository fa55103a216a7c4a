/*
 * Shows one list of activity entries picked by the type argument and loads it through
 * ActivityChildPresenter once the page is visible and its view exists. The first load and each
 * pull-to-refresh replace the list through setData. The list's load-more callback goes to the
 * presenter, and its result goes to updateData. A pull may start only when the list sits exactly
 * at its top edge.
 */
package com.mibebex.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.mibebex.R;
import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.IActivitiesView;
import com.mibebex.presenter.ActivityChildPresenter;
import com.mibebex.ui.view.listview.ActivityListView;
import com.mibebex.ui.widget.MPtrClassicFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * @ClassName: ActivityChildFragment
 * @Description: 活动子页面
 */
public class ActivityChildFragment extends BaseLoadDataFragment implements IActivitiesView, LoadMoreHolder.OnLoadMoreListener {

    /**
     * Read from the arguments in getIntentData, which the base onCreateView calls before it builds
     * the page or starts the load, so the presenter and the list see the same value; a missing key
     * gives 0.
     */
    private int type = 0;//标识作为什么内容的子

    private ActivityListView activityListView;

    private ActivityChildPresenter presenter;

    @Override
    protected void loadData() {
        // A new presenter is made on each load, because the base class runs loadData again
        // whenever the view is rebuilt.
        presenter = new ActivityChildPresenter(getActivity(), this, type);
        presenter.onStart();
    }

    @Override
    protected void reloadData() {
        presenter.loadData();
    }

    @Override
    protected void getIntentData() {
        type = getArguments().getInt("type");
    }

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {
        presenter.loadLatestActiviesData(frame);
    }

    @Override
    protected View createSuccessPage() {
        MPtrClassicFrameLayout view = new MPtrClassicFrameLayout(getActivity(), null);

        View container = View.inflate(getActivity(), R.layout.frag_activity_view, null);
        activityListView = getViewById(container, R.id.lv_activity);
        activityListView.setType(type);
        activityListView.setOnLoadMoreDataListener(this);


        // The one-argument overload installs the base handler, which asks this class's
        // checkCanDoRefresh and forwards refreshes to onRefreshBegin.
        initPtrFrameLayout(view);

        view.setContentView(container);
        return view;
    }


    @Override
    public void loadDataComplete(List<ActivityEntity> data) {

        activityListView.setData(data);

    }

    @Override
    public void loadDataFail(String msg) {

    }

    @Override
    public void onLoadMore(LoadMoreHolder loadMoreHolder) {

        presenter.loadMoreActiviesData(loadMoreHolder);

    }


    @Override
    public void loadLatestActivitiesDataComplete(List<ActivityEntity> data) {

        activityListView.setData(data);

    }

    @Override
    public void loadLatestActivitiesDataFail(String msg) {

    }

    @Override
    public void loadMoreActivitiesDataComplete(List<ActivityEntity> data) {
        activityListView.updateData(data);
    }

    @Override
    public void loadMoreActivitiesDataFail(String msg) {

    }


    /**
     * 重写此方法，可以自定义什么情况下可以显示下拉刷新
     *
     * @param frame
     * @param mContent
     * @param mHeader
     */
    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View mContent, View mHeader) {
        // Replaces the library's default check, so a pull starts refreshing only when the list
        // cannot scroll further up.
        return isListViewReachTopEdge(activityListView);
    }

    public boolean isListViewReachTopEdge(ListView listView) {
        // An empty list has no child, so it counts as not at the top and cannot be pulled. If the
        // first row is visible but scrolled so that its top is -12, the check also fails.
        if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() != 0) {
            if (listView.getChildAt(0).getTop() == 0)
                return true;
        }

        return false;
    }
}
