/*
 * Builds the recommend home page from one RecommendPresenter result. Each section goes into its
 * own FrameLayout: banner, week, day, constellation and class. loadData creates the presenter, and
 * createSuccessPage finds the containers, sets up pull-to-refresh and subscribes to RxBus reload
 * events. The first result inflates one holder per section. A pull-to-refresh result reuses those
 * holders and only feeds them new data. The scroll offset is saved in onStop and restored in
 * onResume, and the bus subscription is disposed in onDestroy.
 */
package com.mibebex.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.mibebex.R;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.RecommendPage;
import com.mibebex.event.RxBus;
import com.mibebex.holder.recommend.BannerHolder;
import com.mibebex.holder.recommend.ClassRecommendHolder;
import com.mibebex.holder.recommend.ConstellationHolder;
import com.mibebex.holder.recommend.DayRecommendHolder;
import com.mibebex.holder.recommend.WeekRecommendHolder;
import com.mibebex.iview.IRecommendView;
import com.mibebex.presenter.BaseLoadRefreshAndMoreDataPresenter;
import com.mibebex.presenter.RecommendPresenter;
import com.mibebex.ui.widget.MPtrClassicFrameLayout;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.LogUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RecommendFragment extends BaseLoadDataFragment implements IRecommendView {

    private FrameLayout fl_banner;
    private FrameLayout fl_week_recommend;
    private FrameLayout fl_class;
    private FrameLayout fl_day_recommend;
    private FrameLayout fl_constellation;
    private BannerHolder bannerHolder;
    private WeekRecommendHolder weekRecommendHolder;
    private ConstellationHolder constellationHolder;
    private DayRecommendHolder dayRecommendHolder;
    private ClassRecommendHolder classRecommendHolder;
    private RecommendPresenter presenter;
    /**
     * Scroll offset saved in onStop; it is 0 until the first stop, so the first resume scrolls to
     * the top.
     */
    private int scrollY;
    private ScrollView scroll_view;
    private MPtrClassicFrameLayout mPtrFrame;
    /**
     * Declared but not assigned or read by any method shown here.
     */
    private BaseLoadRefreshAndMoreDataPresenter presenter2;
    private Disposable disposable;



    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {
        // The frame is passed to the presenter, which calls back to loadRefreshDataComplete or
        // loadRefreshDataFail once the refresh ends.
        presenter.pullToRefresh(frame);
        bannerHolder.stop();
    }




    @Override
    protected void reloadData() {
        // The loading page is shown first; then the presenter made in loadData is asked for the
        // data again.
        showPageByState(PageContainer.PageState.LOADING);
        presenter.loadData();
    }

    @Override
    protected void loadData() {
        LogUtil.e("re====loadData");
        // The presenter is kept in a field because refresh, reload, the bus subscriber and
        // checkCanDoRefresh all use it.
        presenter = new RecommendPresenter(this,getActivity(),2);
        presenter.onStart();
    }

    @Override
    protected View createSuccessPage() {
        LogUtil.e("re====createSuccessPage");
        View view = View.inflate(getActivity(), R.layout.frag_recommend_view,null);
        mPtrFrame =  (MPtrClassicFrameLayout) getViewById(view, R.id.ptr_frame);
        // The frame goes to the base class setup, which is expected to route pulls to
        // checkCanDoRefresh and onRefreshBegin.
        initPtrFrameLayout(mPtrFrame);
        fl_banner = (FrameLayout) getViewById(view,R.id.fl_banner);
        fl_week_recommend = (FrameLayout) getViewById(view,R.id.fl_week_recommend);
        fl_day_recommend = (FrameLayout) getViewById(view,R.id.fl_day_recommend);
        fl_constellation = (FrameLayout) getViewById(view,R.id.fl_constellation);
        scroll_view = (ScrollView) getViewById(view,R.id.scroll_view);
        fl_class = (FrameLayout) getViewById(view,R.id.fl_class);
        // Any RecommendFragment event on the bus reloads the page data. This subscription is made
        // each time the success page is built, which the container keeps until onDestroy disposes
        // it.
        RxBus.getInstance().toObservable(RecommendFragment.class)
                .subscribe(new Observer<RecommendFragment>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The only handle to the subscription is kept here so onDestroy can
                        // dispose it.
                        disposable = d;
                    }

                    @Override
                    public void onNext(RecommendFragment event) {
                        presenter.loadData();

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return view;
    }


    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when the base class allows it and no presenter load is running.
        // This keeps a refresh from overlapping the first load.
        return super.checkCanDoRefresh(frame, content, header) && !presenter.isLoading();
    }



    @Override
    public void onResume() {
        super.onResume();
        if (scroll_view != null) {
            // Restores the offset saved in onStop. On the first resume the success page may not
            // exist yet, hence the null check.
            scroll_view.smoothScrollTo(0, scrollY);
        }
    }







    @Override
    public void onStop() {
        super.onStop();
        if (scroll_view != null) {
            // Saved here so a return to the fragment puts the user back at the same place.
            scrollY = scroll_view.getScrollY();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the fragment and could call the presenter
        // after destruction.
        if (disposable != null) {
            disposable.dispose();
        }
    }


    @Override
    public void loadDataComplete(RecommendPage recommendPage) {
        // Every call inflates fresh section views and adds them to the containers. The holders
        // made here are the ones the refresh path reuses.
        View headerView = View.inflate(getActivity(), R.layout.recommend_banner_view, null);
        bannerHolder = new BannerHolder(headerView);
        bannerHolder.setData(recommendPage.getBannerlist());
        fl_banner.addView(headerView);
        DayRecommendDataEntity weekRecommendList = recommendPage.getRecommendDay();
        // The week and day sections share the same getRecommendDay entity. When it is null both
        // sections are skipped, so their containers stay empty and their holders stay null.
        if (weekRecommendList != null) {
            View weekRecommendView = View.inflate(getActivity(), R.layout.week_recommend_view, null);
            weekRecommendHolder = new WeekRecommendHolder(weekRecommendView);
            weekRecommendHolder.setData(weekRecommendList);
            fl_week_recommend.addView(weekRecommendView);
            View weekDayRecommendView = View.inflate(getActivity(), R.layout.day_recommend_view, null);
            dayRecommendHolder = new DayRecommendHolder(weekDayRecommendView);
            dayRecommendHolder.setData(weekRecommendList);
            fl_day_recommend.addView(weekDayRecommendView);
        }
        View constellationView = View.inflate(getActivity(), R.layout.n_constellation_recommend_view, null);
        constellationHolder = new ConstellationHolder(constellationView);
        // The constellation section takes the inner list of getConstellationList, not the wrapper.
        constellationHolder.setData(recommendPage.getConstellationList().getList());
        fl_constellation.addView(constellationView);
        View classView = View.inflate(getActivity(), R.layout.n_class_recommend_view, null);
        classRecommendHolder = new ClassRecommendHolder(classView);
        classRecommendHolder.setData(recommendPage.getClassInfos());
        fl_class.addView(classView);
    }

    @Override
    public void loadDataFail(String errMsg) {

    }

    @Override
    public void loadRefreshDataComplete(RecommendPage recommendPage) {
        // A null page changes nothing. Each section updates only if its holder was created by
        // loadDataComplete.
        if (recommendPage != null) {
            if (bannerHolder != null) {
                bannerHolder.setData(recommendPage.getBannerlist());
                // A non-null bannerHolder means its view was added as child 0 in loadDataComplete.
                // Removing and re-adding that same view makes the container lay it out again with
                // the new data.
                View headerView = fl_banner.getChildAt(0);
                fl_banner.removeAllViews();
                fl_banner.addView(headerView);
            }
            if (weekRecommendHolder != null) {
                weekRecommendHolder.setData(recommendPage.getRecommendDay());
                // The same re-add as for the banner, followed by requestLayout, so the week
                // section is measured again after its data changes.
                View weekRecommendView = fl_week_recommend.getChildAt(0);
                fl_week_recommend.removeAllViews();
                fl_week_recommend.addView(weekRecommendView);
                fl_week_recommend.requestLayout();
            }

            if (dayRecommendHolder != null) {
                // The day section reads the same getRecommendDay entity as the week section but is
                // not re-added to its container.
                dayRecommendHolder.setData(recommendPage.getRecommendDay());
            }

            if (constellationHolder != null) {
                constellationHolder.setData(recommendPage.getConstellationList().getList());
            }
            if (classRecommendHolder != null) {
                classRecommendHolder.setData(recommendPage.getClassInfos());
            }
        }
    }

    @Override
    public void loadRefreshDataFail(String errMsg) {

    }

}
