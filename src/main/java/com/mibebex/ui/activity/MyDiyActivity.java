/*
 * Shows the user's own DIY ringtones in two tabs, clips and recordings, with an edit/done toggle
 * shared between them. The toggle looks up the current tab's saved items in DiyDao and, when there
 * are any, flips editer and broadcasts a DiyEvent carrying the tab index and the new state over
 * RxBus. Switching pages, or receiving a MyDiyActivity object on the bus, resets the label to "编辑"
 * and editer to false without sending an event.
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
import com.mibebex.data.db.DiyDao;
import com.mibebex.data.entity.SaveRingEntity;
import com.mibebex.event.DiyEvent;
import com.mibebex.event.RxBus;
import com.mibebex.manager.LogReportManager;
import com.mibebex.ui.fragment.MyCutFragment;
import com.mibebex.ui.fragment.MyReadFragment;
import com.mibebex.util.TabLayoutUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MyDiyActivity extends AppCompatActivity {

        private TabLayout tab_layout;
        private ViewPager view_pager;
        private List<Fragment> fragmentList;
        private ImageView iv_back;
        private TextView tv_editer;
        /**
         * Edit mode of the current tab; true while the label reads "完成".
         */
        private Boolean editer=false;
        private DiyDao diyDao;
        /**
         * Bus subscription for reset requests, disposed in onDestroy.
         */
        private Disposable disposable;
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.frag_diy);
            tab_layout = (android.support.design.widget.TabLayout) findViewById(R.id.tab_layout);
            view_pager = (ViewPager) findViewById(R.id.view_pager);
            iv_back = (ImageView) findViewById(R.id.iv_back);
            tv_editer= (TextView) findViewById(R.id.tv_editer);
            fragmentList = new ArrayList<>();
            // Order matters: index 0 is MyCutFragment and index 1 is MyReadFragment, matching the
            // titles "剪辑" and "录音" and the index used as the DiyDao key.
            fragmentList.add(new MyCutFragment());
            fragmentList.add(new MyReadFragment());

            // The caller picks the starting tab with the "item" extra, 0 by default; it is applied
            // only after the adapter is set.
            int item = getIntent().getIntExtra("item", 0);
            view_pager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragmentList, "剪辑", "录音"));
            tab_layout.setupWithViewPager(view_pager);

        TabLayoutUtils.setIndicatorMargin(tab_layout, 60, 60);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDiyActivity.this.finish();
                }
            });
            //设置viewPager 显示那个页面
            view_pager.setCurrentItem(item);
            view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    tv_editer.setText("编辑");
                    // Only the label and flag are reset on a page change; no DiyEvent is sent.
                    editer=false;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            tv_editer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int currentItem = view_pager.getCurrentItem();
                    diyDao=new DiyDao(MyDiyActivity.this);
                    // The tab index as a string selects that tab's saved rings; e.g. on the
                    // recordings tab the key is "1".
                    List<SaveRingEntity> list = diyDao.getList(currentItem + "");
                    //list数量不为零
                    if (list != null && list.size()!=0){
                        tv_editer.setText(editer?"编辑":"完成");

                        //修改boolean
                        editer=!editer;
                        //状态
                        DiyEvent e=new DiyEvent(currentItem,editer);
                       RxBus.getInstance().send(e);
                        LogReportManager.getInstance().reportLog("click_edit_button");
                    }
                }
            });
        // Subscribes by the class MyDiyActivity, so any object of that type posted on the bus ends
        // edit mode here.
        RxBus.getInstance().toObservable(MyDiyActivity.class).subscribe(new Observer<MyDiyActivity>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(MyDiyActivity event) {
                tv_editer.setText("编辑");
                //修改boolean
                editer=false;
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Disposes the bus subscription so events stop reaching this destroyed activity.
            if (disposable != null) {
                disposable.dispose();
            }
        }
}
