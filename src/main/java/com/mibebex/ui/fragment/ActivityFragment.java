/*
 * Hosts a tab strip over a pager of child pages. Nothing is fetched here, so loadData switches the
 * page container straight to its success state and the tabs make up the whole content.
 */
package com.mibebex.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mibebex.R;
import com.mibebex.adapter.ActivityFragmentAdapter;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.TabLayoutUtils;

/**
 * @ClassName: ActivityFragment
 * @Description: 活动
 */
public class ActivityFragment extends BaseFragment {


    @Override
    protected void loadData() {
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void reloadData() {
    }

    @Override
    protected View createSuccessPage() {
        View view = View.inflate(getActivity(), R.layout.frag_activity, null);

        TabLayout tl_activity = getViewById(view, R.id.tl_activity);
        ViewPager pager = getViewById(view, R.id.vp_activity);

        // The child fragment manager is used because the pager's pages are fragments nested inside
        // this one.
        ActivityFragmentAdapter mAdapter = new ActivityFragmentAdapter(getChildFragmentManager());
        pager.setAdapter(mAdapter);

        // Links the tabs to the pager so that selecting a tab and swiping stay in step, with one
        // tab for each adapter page.
        tl_activity.setupWithViewPager(pager);

        TabLayoutUtils.setIndicatorMargin(tl_activity, 70, 70);

        return view;
    }

}
