/*
 * Base activity for the app's screens. It registers each instance with ActivityCollection from
 * creation until destruction and calls the getIntentData hook before styling the status bar. It
 * reports page start and end, plus resume and pause, to MobclickAgent under the subclass's simple
 * class name. It also resets the shared player whenever an activity stops.
 */
package com.mibebex.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mibebex.R;
import com.mibebex.player.PlayerManager;
import com.mibebex.util.ActivityCollection;
import com.mibebex.util.StatueBarUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity{

    public static final String TYPE_KEY = "type";
    public static final String DATA_KEY = "data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityCollection.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        // This runs inside super.onCreate of any subclass, so a subclass's getIntentData override
        // can read getIntent() before the rest of its own onCreate body runs.
        getIntentData();
        StatueBarUtils.setStatusBar(this, true, true);
    }

    protected void getIntentData() {

    }

    /**
     * 停止播放当前铃声
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Because this runs on every onStop, playback ends whenever a screen stops being visible,
        // including when another screen of this app opens.
        PlayerManager.getInstance().reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollection.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 根据Id查找View
     */
    protected <T extends View> T getViewById(int id) {
        // The cast is unchecked, so choosing the wrong T fails with a ClassCastException at the
        // caller's assignment.
        return (T) findViewById(id);
    }

    protected <T extends View> T getViewById(View root, int id) {
        return (T) root.findViewById(id);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed, so it replaces the default exit animation of the
        // activity that is closing.
        overridePendingTransition(R.anim.anim_exit_t, R.anim.anim_exit);
    }
}
