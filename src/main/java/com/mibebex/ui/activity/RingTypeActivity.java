/*
 * Reads the ring kind from the intent and titles the page by it: alarm, notification, or the ring
 * box title for any other value. It then builds two tabs, a hot-rings fragment and a native
 * fragment, and passes them with the kind to RingFragmentAdapter, which the TabLayout follows.
 */
package com.mibebex.ui.activity;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.adapter.RingFragmentAdapter;
import com.mibebex.ui.fragment.HotRingFragment;
import com.mibebex.ui.fragment.NativeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring box for one ring kind, chosen by the int extra "type" (RingtoneManager types: 1 ringtone,
 * 2 notification, 4 alarm): the latest rings of that kind and the system's own.
 */
public class RingTypeActivity extends BaseActivity {

    private int type;

    @Override
    protected void getIntentData() {
        // A missing extra gives TYPE_RINGTONE, which the title below falls through to as the ring
        // box title.
        type = getIntent().getIntExtra(TYPE_KEY, RingtoneManager.TYPE_RINGTONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_type);
        TextView tv_title = getViewById(R.id.tv_title);
        TabLayout tab_layout = getViewById(R.id.tab_layout);
        ViewPager view_pager = getViewById(R.id.view_pager);
        tv_title.setText(type == RingtoneManager.TYPE_ALARM ? "闹钟" : type == RingtoneManager.TYPE_NOTIFICATION ? "信息音" : "铃音盒");
        ImageView iv_back = getViewById(R.id.iv_back);
        iv_back.setImageResource(R.drawable.btn_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new HotRingFragment());
        fragmentList.add(new NativeFragment());
        // The fragments are created here with no arguments; the kind goes to the adapter alongside
        // them.
        view_pager.setAdapter(new RingFragmentAdapter(getSupportFragmentManager(), fragmentList, type));
        // setupWithViewPager takes the tab labels from the adapter's page titles, so the order of
        // fragmentList sets the tab order.
        tab_layout.setupWithViewPager(view_pager);
    }
}
