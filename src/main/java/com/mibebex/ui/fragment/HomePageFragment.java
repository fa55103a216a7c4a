/*
 * Builds the home page, whose category tabs come from a RecommendPresenter. loadData creates and
 * starts the presenter. reloadData shows the loading state and asks again, and pull-to-refresh
 * passes the refresh frame to the presenter. When loadDataComplete arrives, the class list in the
 * result feeds both the ViewPager adapter and a MagicIndicator CommonNavigator, and the two are
 * bound so swipes and tab taps stay in step. Tapping the search bar opens SearchActivity, and the
 * refresh and failure callbacks do nothing.
 */
package com.mibebex.ui.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mibebex.R;
import com.mibebex.adapter.HomeFragmentAdapter;
import com.mibebex.adapter.NavigatorAdapter;
import com.mibebex.data.entity.RecommendPage;
import com.mibebex.iview.IRecommendView;
import com.mibebex.presenter.RecommendPresenter;
import com.mibebex.ui.activity.SearchActivity;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 首页页面
 */

public class HomePageFragment extends BaseLoadDataFragment implements IRecommendView, View.OnClickListener {
    private ViewPager view_pager;
    private MagicIndicator tab_layout;
    private RelativeLayout rl_search;
    private LinearLayout ll_search;

    private RecommendPresenter presenter;

    @Override
    protected void reloadData() {
        showPageByState(PageContainer.PageState.LOADING);
        // presenter is created only in loadData, so reload and pull-to-refresh depend on loadData
        // having run first.
        presenter.loadData();
    }

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {
        presenter.pullToRefresh(frame);
    }

    @Override
    protected void loadData() {
        presenter = new RecommendPresenter(this, getActivity(), 2);
        presenter.onStart();// 首页去加载分类数据
    }

    @Override
    protected View createSuccessPage() {
        View view = View.inflate(getContext(), R.layout.home_page_fra, null);
        view_pager = (ViewPager) getViewById(view, R.id.view_pager);
        tab_layout = (MagicIndicator) getViewById(view, R.id.tab_layout);
        rl_search = (RelativeLayout) getViewById(view, R.id.rl_search);
        rl_search.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_search) {
            Intent intent = new Intent(getContext(), SearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void loadDataComplete(RecommendPage data) {
        // view_pager is assigned in createSuccessPage, so this callback needs the success page to
        // exist before the presenter reports data.
        view_pager.setAdapter(new HomeFragmentAdapter(getChildFragmentManager(), data.getClassInfos()));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        tab_layout.setNavigator(commonNavigator);
        // The navigator adapter gets the same class list as the pager adapter, so each tab matches
        // the page at the same index.
        commonNavigator.setAdapter(new NavigatorAdapter(data.getClassInfos(), view_pager));
        // Binding comes after the navigator and its adapter are set, so page scrolls drive the
        // indicator that is now in place.
        ViewPagerHelper.bind(tab_layout, view_pager);
    }

    @Override
    public void loadDataFail(String msg) {

    }

    @Override
    public void loadRefreshDataComplete(RecommendPage data) {

    }

    @Override
    public void loadRefreshDataFail(String msg) {

    }
}
