/*
 * Shows a two-tab music picker in which the first page holds recommended rings and the second
 * holds local music, paired in order with the two tab titles passed to the adapter. The back icon
 * closes the screen.
 */
package com.mibebex.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.adapter.FragmentListAdapter;
import com.mibebex.ui.fragment.NativeMusicFragment;
import com.mibebex.ui.fragment.RcommendRingFragment;
import com.mibebex.util.TabLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectRingActivity extends AppCompatActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_editer;
    private TabLayout tab_layout;
    private ViewPager view_pager;
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the frag_diy layout, hides its editor text and sets its own title.
        setContentView(R.layout.frag_diy);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_editer = (TextView) findViewById(R.id.tv_editer);
        tv_editer.setVisibility(View.GONE);
        tv_title.setText("选择音乐");
        iv_back = (ImageView)findViewById(R.id.iv_back);
        fragmentList = new ArrayList<>();
        fragmentList.add(new RcommendRingFragment());
        fragmentList.add(new NativeMusicFragment());
        // The fragment order must match the title order given after the list, because the adapter
        // pairs them by position.
        view_pager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragmentList, "推荐铃声", "本地音乐"));
        tab_layout.setupWithViewPager(view_pager);
        // Uses wider indicator margins than the search screen, 60 on each side.
        TabLayoutUtils.setIndicatorMargin(tab_layout, 60, 60);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
