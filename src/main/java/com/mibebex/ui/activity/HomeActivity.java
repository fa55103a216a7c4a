/*
 * Hosts the main screen's bottom tabs (home, mine, DIY), each backed by a fragment kept in one
 * container and looked up by its tag. showFragmentByTag is the single switch point: it marks the
 * tab, hides every added fragment, shows the target or creates and adds it, and records its tag in
 * currentFragTag. That tag is saved in onSaveInstanceState and read back in onCreate, so a
 * recreated activity reopens the same tab. Tab clicks and SubjectEvent messages from RxBus both go
 * through it. Startup also checks for updates and shows the protocol dialog until a stored flag is
 * set.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.dialog.ExitDialog;
import com.mibebex.dialog.ProtocolDialog;
import com.mibebex.event.RxBus;
import com.mibebex.event.SubjectEvent;
import com.mibebex.manager.AppManager;
import com.mibebex.manager.LogReportManager;
import com.mibebex.player.PlayerManager;
import com.mibebex.ui.fragment.ClassFragment;
import com.mibebex.ui.fragment.HomePageFragment;
import com.mibebex.ui.fragment.NewMineFragment;
import com.mibebex.ui.widget.BottomItemView;
import com.mibebex.util.SPUtils;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 首頁的Fragment的tag
     */
    public final static String HOME_FRAG_TAG = "home_tag";
    /**
     * DIY的Fragment的tag
     */
    public final static String DIY_FRAG_TAG = "diy_tag";
    /**
     * 活动的Fragment的tag
     */
    private static final String ACTIVITY_FRAG_TAG = "activity_tag";
    /**
     * 检索的Fragment的tag
     */
    private static final String SEARCH_FRAG_TAG = "search_tag";
    /**
     * 我的Fragment的tag
     */
    private static final String MINE_FRAG_TAG = "mine_tag";
    /**
     * 当前显示的Fragment tag
     */
    private static final String CURRENT_FRAG_TAG = "current_tag";
    /**
     * 放fragment的容器
     */
    private FrameLayout fl_container;
    /**
     * 首页的按钮
     */
    private BottomItemView bottom_home;

    /**
     * 我的按钮
     */
    private BottomItemView bottom_mine;
    private BottomItemView bottom_diy;
    /**
     * 显示的当前的fragment
     */
    private String currentFragTag;
    /**
     * Subscription to SubjectEvent messages, captured in onSubscribe and disposed in onDestroy so
     * the bus stops delivering to this activity.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        WebJsAPI.getInstance(this);

        AppManager.init(null);
        AppManager.checkUpdate(this);

        fl_container = (FrameLayout) getViewById(R.id.fl_container);

        bottom_home = (BottomItemView) getViewById(R.id.bottom_home);
        bottom_mine = (BottomItemView) getViewById(R.id.bottom_mine);
        bottom_diy = (BottomItemView) getViewById(R.id.bottom_diy);

        bottom_home.setOnClickListener(this);
        bottom_mine.setOnClickListener(this);
        bottom_diy.setOnClickListener(this);
        // Falls back to the home tab on a fresh start or when the saved bundle lacks the key, e.g.
        // a first launch gives "home_tag".
        String showFrag =
                savedInstanceState == null || !savedInstanceState.containsKey(CURRENT_FRAG_TAG) ? HOME_FRAG_TAG
                        : savedInstanceState.getString(CURRENT_FRAG_TAG);
        showFragmentByTag(showFrag);

        RxBus.getInstance().toObservable(SubjectEvent.class).subscribe(new Observer<SubjectEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(SubjectEvent value) {
                // Another screen can switch tabs by posting a SubjectEvent with a fragment tag;
                // afterwards home is marked selected and mine unselected, whatever the tag was.
                showFragmentByTag(value.getTag());
                bottom_home.setSelected(true);
                bottom_mine.setSelected(false);

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        // 首次启动时显示用户协议
        if (!SPUtils.getBooleanValue("show_protocol")) {
            showProtocolDialog();
        }
    }

    private ProgressDialog dialog;

    /**
     * 显示用户协议
     */
    private void showProtocolDialog() {
        ProtocolDialog dialog = new ProtocolDialog(this);
        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected does nothing, so the player is not reset and no
        // log is sent.
        if (v.isSelected()) return;
        // changeBottomState only sets the new tab as selected, so the old selection has to be
        // cleared first.
        clearSelectState();
        PlayerManager.getInstance().reset();
        switch (v.getId()) {
            case R.id.bottom_home:
                showFragmentByTag(HOME_FRAG_TAG);
                LogReportManager.getInstance().reportLog("home_page");
                break;
            case R.id.bottom_mine:
                showFragmentByTag(MINE_FRAG_TAG);
                LogReportManager.getInstance().reportLog("click_mine");
                break;
            case R.id.bottom_diy:
                // 鈴聲DIY頁面
                showFragmentByTag(DIY_FRAG_TAG);
                LogReportManager.getInstance().reportLog("category");
                break;
            default:
                break;
        }
    }

    /**
     * 保存数据
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CURRENT_FRAG_TAG, currentFragTag);
    }

    /**
     * 通过tag显示对应的fragment
     */
    private void showFragmentByTag(String tag) {
        changeBottomState(tag);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        // After recreation the FragmentManager restores earlier fragments, so this loop hides
        // restored ones too, and the lookup below reuses them instead of adding duplicates.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment frag : fragmentList) {
                if (frag.isAdded()) {
                    trans.hide(frag);
                }
            }
        }
        Fragment showFrag = fragmentManager.findFragmentByTag(tag);
        // Only the home, mine and DIY tags create a fragment here.
        if (showFrag == null) {
            if (tag.equals(HOME_FRAG_TAG)) {
                showFrag = new HomePageFragment();
            } else if (tag.equals(MINE_FRAG_TAG)) {
                showFrag = new NewMineFragment();
            } else if (tag.equals(DIY_FRAG_TAG)) {
                // 显示DIY的碎片
                showFrag = new ClassFragment();
            }
        }

        // A reused fragment is only shown; a new one is added under its tag so later lookups by
        // tag find it.
        if (showFrag.isAdded()) {
            trans.show(showFrag);
        } else {
            trans.add(R.id.fl_container, showFrag, tag);
        }
        currentFragTag = tag;
        // commitAllowingStateLoss lets a switch that arrives after the state was saved (for
        // example from a bus event) commit without an IllegalStateException, at the cost that such
        // a change may not survive a restore.
        trans.commitAllowingStateLoss();
    }

    /**
     * 改变bottom的选择状态
     */
    private void changeBottomState(String tag) {
        // The search tag and unknown tags select no tab.
        switch (tag) {
            case HOME_FRAG_TAG:
                bottom_home.setSelected(true);
                break;
            case MINE_FRAG_TAG:
                bottom_mine.setSelected(true);
                break;
            case DIY_FRAG_TAG:
                bottom_diy.setSelected(true);
                break;
            case SEARCH_FRAG_TAG:
                break;
            default:
                break;
        }
    }

    /**
     * 清除选择的状态
     */
    private void clearSelectState() {
        bottom_home.setSelected(false);
        bottom_mine.setSelected(false);
        bottom_diy.setSelected(false);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; it opens ExitDialog instead.
        new ExitDialog(this).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK so share flows it started receive their
        // results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
