package com.mibebex.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.mibebex.R;
import com.mibebex.adapter.FragmentListAdapter;
import com.mibebex.ui.fragment.SubjectLikeFragment;
import com.mibebex.util.TabLayoutUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the tab layout and pager for liked items. This is a BaseActivity, so it is the current
 * activity that prompts open on, but it has none of the page states used by BaseLoadDataActivity.
 */
public class UserLikeActivity extends BaseActivity {
    private List<Fragment> fragmentList;


    String[] titles = new String[]{"单曲","专题"};
    private TabLayout tab_layout;
    private Disposable disposable;
    private ViewPager view_pager;
    private ImageView iv_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_like);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new SubjectLikeFragment());
        // The one page lists liked subjects, so its tab takes the second title.
        view_pager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragmentList, titles[1]));
        // setupWithViewPager builds the tabs from the pager's adapter.
        tab_layout.setupWithViewPager(view_pager);
        TabLayoutUtils.setIndicatorMargin(tab_layout,75,75);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
}
