/*
 * Runs the settings screen. Each row sends its click to one switch, which opens a page, shows the
 * share dialog, clears the cache after confirmation, logs out, or opens write-off. The network
 * checkbox stores the inverse of its checked state under "wifi_network". The static logout method
 * binds the mobile number, requests a fresh login and publishes the resulting user before running
 * the caller's callback.
 */
package com.mibebex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boxring.ui.activity.WriteOffActivity;
import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.cache.CacheManager;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.data.repository.DataRepository;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.dialog.ShareDialog;
import com.mibebex.event.OpenEvent;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UserManager;
import com.mibebex.util.Constant;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;
import com.mibebex.util.UIUtils;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox cb_change_network;
    private TextView tv_cache_size;
    private LinearLayout ll_recommend_app;
    private LinearLayout ll_help;
    private LinearLayout ll_feedback;
    private LinearLayout ll_about;
    private LinearLayout ll_clear_cache;
    private ImageView iv_back;
    private LinearLayout ll_music;
    private LinearLayout ll_exit_app;
    private LinearLayout ll_writeOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        cb_change_network = (CheckBox) getViewById(R.id.cb_change_network);
        tv_cache_size = (TextView) getViewById(R.id.tv_cache_size);
        ll_recommend_app = (LinearLayout) getViewById(R.id.ll_recommend_app);
        ll_help = (LinearLayout) getViewById(R.id.ll_help);
        ll_feedback = (LinearLayout) getViewById(R.id.ll_feedback);
        ll_about = (LinearLayout) getViewById(R.id.ll_about);
        ll_clear_cache = (LinearLayout) getViewById(R.id.ll_clear_cache);
        iv_back = (ImageView) getViewById(R.id.iv_back);
        ll_music = (LinearLayout) getViewById(R.id.ll_music);
        ll_exit_app = (LinearLayout) getViewById(R.id.ll_exit_app);
        ll_writeOff = (LinearLayout) getViewById(R.id.ll_writeOff);
        ll_recommend_app.setOnClickListener(this);
        ll_help.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_music.setOnClickListener(this);
        ll_exit_app.setOnClickListener(this);
        ll_writeOff.setOnClickListener(this);
        // Fills the cache label once on creation; the clear-cache flow calls it again after
        // deleting.
        setCache();

        // The checkbox shows the inverse of the stored flag: a stored true shows unchecked, and
        // checking the box stores false.
        cb_change_network.setChecked(!SPUtils.getBooleanValue("wifi_network"));
        cb_change_network.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.putBooleanValue("wifi_network", !isChecked);
            }
        });
    }

    /**
     * Integer division truncates. Example: 1,572,864 bytes shows "(1m)" and 524,288 bytes shows
     * "(512k)"; anything under 1,048,576 bytes is shown in k.
     */
    private void setCache() {
        long size = CacheManager.getInstance().size();
        if (size >= 1024 * 1024) {
            tv_cache_size.setText("(" + size / 1024 / 1024 + "m)");
        } else {
            tv_cache_size.setText("(" + size / 1024 + "k)");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recommend_app:
                // Shares the app with a fixed download link and image, using the same string as
                // title and description, and passes a log action and log content for reporting.
                new ShareDialog(this,
                        "https://m.app-share.example/download/?appinstall=0",
                        UIUtils.getString(R.string.share_title),
                        UIUtils.getString(R.string.share_title),
                        "https://res.app-share.example/m/images/100.png",
                        "设置页",
                        "",
                        "click_shareApp",
                        LogReportManager.getContent("RingBoxApp", "", "", "", "", "")).show();
                break;
            case R.id.ll_help:
                LogReportManager.getInstance().reportLog("click_help_button");
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.ll_feedback:
                LogReportManager.getInstance().reportLog("click_feedback_button");
                startActivity(new Intent(this, FeedBackActvity.class));
                break;
            case R.id.ll_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_music:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            case R.id.ll_clear_cache:
                // Under 1024 bytes the cache counts as empty, so a toast replaces the confirmation
                // dialog.
                if (CacheManager.getInstance().size() < 1024) {//小于1k说明空
                    UIUtils.showToast(R.string.setting_clear_cache_empty);
                    return;
                }
                final PromptDialog.Builder builder = new PromptDialog.Builder(this);
                // On confirmation: delete the cache, show a one-button success prompt, then
                // refresh the size label.
                builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                    @Override
                    public void onRightButtonClicked(View view) {
                        CacheManager.getInstance().delete();
                        final PromptDialog.Builder builder = new PromptDialog.Builder(SettingActivity.this);
                        builder.setContent("缓存清除成功！");
                        builder.setOnlyShowRightButton(true);
                        builder.build().show();
                        builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                            @Override
                            public void onRightButtonClicked(View v) {
                                builder.build().dismiss();
                            }
                        });
                        setCache();
                    }
                });
                builder.setContent(R.string.setting_clear_cache_ask);
                builder.build().show();
                break;
            case R.id.ll_exit_app:
                // Logout only applies to a logged-in user; a guest gets a toast and no dialog.
                if (!UserManager.getInstance().isLogin()) {
                    UIUtils.showToast("您还未登录，无法退出登录");
                    return;
                }
                final PromptDialog.Builder exitLogin = new PromptDialog.Builder(this);
                exitLogin.setContent("确定不是手滑?");
                exitLogin.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                    @Override
                    public void onRightButtonClicked(View v) {
                        // Logs out the current user's mobile; only after the new user is published
                        // does the dialog close and the settings screen finish.
                        logout(UserManager.getInstance().getUserEntity(true).getMobile(), new Runnable() {
                            @Override
                            public void run() {
                                exitLogin.build().dismiss();
                                finish();
                            }
                        });
                    }
                });
                exitLogin.build().show();
                break;
            case R.id.ll_writeOff:
                // A guest is sent to the login form with a "login" extra and this screen closes; a
                // logged-in user opens the write-off screen instead.
                if (!UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(this, ChangeMobileActivity.class);
                    intent.putExtra("login", "登录");
                    startActivity(intent);
                    finish();
                    return;
                }
                startActivity(new Intent(this, WriteOffActivity.class));
                break;
        }
    }

    /**
     * Ends the session of mobile, for logout and write-off. after runs on the main thread once the
     * new anonymous user is stored and announced.
     */
    public static void logout(final String mobile, final Runnable after) {
        // Logout runs two requests: bindUser with the given mobile, then
        // requestLogin. The UserEntity returned by requestLogin becomes the
        // current user.
        DataRepository.getInstance().bindUser(1, mobile, 0).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<ResponseEntity>() {
                              @Override
                              public void accept(ResponseEntity responseEntity) throws Exception {

                              }
                          }
                ).flatMap(new Function<ResponseEntity, ObservableSource<UserEntity>>() {
            @Override
            public ObservableSource<UserEntity> apply(ResponseEntity
                                                              responseEntity) throws Exception {
                // The bind response is not used; its arrival only triggers a fresh login request
                // whose user replaces the current one.
                return DataRepository.getInstance().requestLogin(1, "", 1);
            }
        }).observeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserEntity>() {
            @Override
            public void accept(UserEntity userEntity) throws Exception {
                // Only when the number's type is MOB is the web JS API reinitialised.
                if (PhoneNumberCheck.getInstance().getPhoneType(mobile) == Constant.PhoneType.MOB) {
                    WebJsAPI.getInstance(null).reInit();
                }
                // The user and the init flag are stored before the OpenEvent is posted, so
                // subscribers see the new user.
                UserManager.getInstance().setUserEntity(userEntity);
                UserManager.getInstance().setInitSuccess(true);
                OpenEvent openEvent = new OpenEvent();
                openEvent.setOperateType(OpenEvent.TYPE_OPERATE_COMPLETE_LOGIN);
                EventBus.getDefault().post(openEvent);
                // The caller's callback runs last, after the event has been posted.
                after.run();
            }
        }, new Consumer<Throwable>() {
            // Errors from either request end here with no action, so after never runs and the
            // caller's dialog stays open.
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }
}
