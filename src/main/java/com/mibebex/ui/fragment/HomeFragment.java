/*
 * Builds the four-tab ringtone library screen: loadData makes one child fragment per title through
 * FragmentFactory and then switches to the success state, and createSuccessPage wires those
 * fragments, the titles, a ViewPager and a TabLayout together. Selecting a tab sends a log event
 * for its position, and leaving any tab resets the shared PlayerManager. Two RxBus subscriptions
 * let other screens move the pager to a given page. Their disposables are collected in one
 * CompositeDisposable that onDestroyView clears.
 */
package com.mibebex.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mibebex.R;
import com.mibebex.adapter.FragmentListAdapter;
import com.mibebex.event.RxBus;
import com.mibebex.event.ShowClassifyPageEvent;
import com.mibebex.event.SubjectEvent;
import com.mibebex.manager.LogReportManager;
import com.mibebex.player.PlayerManager;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.TabLayoutUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的fragment
 */

public class HomeFragment extends BaseFragment {
    private ViewPager view_pager;
    private TabLayout tab_layout;
    private List<BaseFragment> fragmentList;
    /**
     * The order of this array fixes the tab positions (0 to 3) used by the log switch and by
     * ShowClassifyPageEvent, and its length sets how many child fragments loadData creates.
     */
    private String[] titles = {"推荐", "排行", "专题", "分类"};

    @Override
    protected void loadData() {
        fragmentList = new ArrayList<>();
        // The four tab pages come from FragmentFactory, in the order of the titles.
        for (int i = 0; i < titles.length; i++) {
            fragmentList.add(FragmentFactory.createFragment(i));
        }
        // The fragment list is filled before the success state is requested, because
        // createSuccessPage hands fragmentList straight to the adapter.
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void reloadData() {

    }

    @Override
    protected View createSuccessPage() {
        View view = View.inflate(getContext(), R.layout.home_fragment, null);
        tab_layout = (TabLayout) getViewById(view, R.id.tab_layout);
        view_pager = (ViewPager) getViewById(view, R.id.view_pager);
        // There are four pages, so any page has at most three others, and a limit of 4 keeps every
        // page alive while the user switches tabs.
        view_pager.setOffscreenPageLimit(4);
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
        // The same titles array goes to the adapter, so tab labels line up with the fragments at
        // the same index.
        view_pager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragmentList, titles));
        // This comes after setAdapter so the tabs are built from the adapter that now holds the
        // four pages.
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Positions follow the titles order, and a position outside 0 to 3 reports
                // nothing.
                switch (tab.getPosition()) {
                    case 0:
                        LogReportManager.getInstance().reportLog("click_tab_recommend", "铃声库-推荐页");
                        break;
                    case 1:
                        LogReportManager.getInstance().reportLog("click_tab_rank", "铃声库-排行页");
                        break;
                    case 2:
                        LogReportManager.getInstance().reportLog("click_tab_subject", "铃声库-专题页");
                        break;
                    case 3:
                        LogReportManager.getInstance().reportLog("click_tab_class", "铃声库-分类页");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // This fires on every tab switch, so any ring playing on one page is reset when
                // the user moves to another.
                PlayerManager.getInstance().reset();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // A new subscription is made each time the success page is built. Its disposable goes into
        // disposables, so the clear in onDestroyView ends it together with the view.
        RxBus.getInstance().toObservable(ShowClassifyPageEvent.class).subscribe(new Observer<ShowClassifyPageEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ShowClassifyPageEvent value) {
                // Index 3 is the fourth title, 分类, the classify page.
                view_pager.setCurrentItem(3);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        RxBus.getInstance().toObservable(SubjectEvent.class).subscribe(new Observer<SubjectEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(SubjectEvent value) {
                // The event's page index is passed to the pager unchanged, with no range check
                // here.
                view_pager.setCurrentItem(value.getPage());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        TabLayoutUtils.setIndicatorMargin(tab_layout, 30, 30);
        return view;
    }

    /**
     * The field is initialised when the fragment is constructed, so it already exists when
     * createSuccessPage adds to it. clear() disposes the contents but leaves the container usable
     * for the next view.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both bus subscriptions are disposed together.
        disposables.clear();
    }
}
