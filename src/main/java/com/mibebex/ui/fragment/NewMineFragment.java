/*
 * Shows the user's account page: an account header managed by LoginedHolder, rows that open ring,
 * like, settings and message screens, a VIP upgrade button, and labels naming the current
 * ringtone, alarm and SMS sounds. createSuccessPage builds the page, wires clicks, renders from
 * cached user data and may start a user-state check. checkUserState runs CheckUserState, for
 * type-2 numbers only after waiting on WebJsAPI, and a completed check calls updatePage to choose
 * the login, non-VIP or VIP header. OpenEvent posts from EventBus drive a progress dialog and
 * re-renders, and RingoneEvent posts from RxBus rename the sound labels.
 */
package com.mibebex.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.api.CheckWebJsState;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.event.OpenEvent;
import com.mibebex.event.RingoneEvent;
import com.mibebex.event.RxBus;
import com.mibebex.holder.mine.LoginedHolder;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.activity.ChangeMobileActivity;
import com.mibebex.ui.activity.MessageActivity;
import com.mibebex.ui.activity.MyringActivity;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.ui.activity.RingTypeActivity;
import com.mibebex.ui.activity.SettingActivity;
import com.mibebex.ui.activity.SingleLikeActivity;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.usecase.CheckUserState;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetWorkUtils;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;
import com.mibebex.util.UIUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewMineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_back, iv_msg;
    private FrameLayout fl_content;
    private RelativeLayout rl_ring, rl_ring_tong, rl_like, rl_setting, rl_open_vip;
    private RelativeLayout rl_alarm, rl_sms;
    private TextView tv_system_ring, tv_sms, tv_alarm;
    private LoginedHolder loginedHolder;
    /**
     * Mobile number that gates pull-to-refresh and the VIP-opening event; loadData reads it from
     * SPUtils and updatePage overwrites it from the user entity.
     */
    private String phone;
    /**
     * Created lazily by the first checkUserState call, reused by later checks and disposed in
     * onDestroyView.
     */
    private CheckUserState checkUserState;
    /**
     * Progress dialog shown for OpenEvent operate types 0 and 2 and cancelled for types 1 and 3.
     */
    private ProgressDialog dialog;
    /**
     * Time in milliseconds of the last check started from onHiddenChanged, used to throttle
     * repeats.
     */
    private long lastTime;
    /**
     * RxBus subscription created in createSuccessPage and disposed in onDestroy.
     */
    private Disposable ringoneDisposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView limits OpenEvent delivery to the
        // lifetime of this view.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The check is disposed along with the view because its completion handler calls
        // updatePage on this view's widgets.
        if (checkUserState != null) {
            checkUserState.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ringoneDisposable != null) {
            ringoneDisposable.dispose();
        }
    }

    @Override
    protected void loadData() {
        // An empty default means no stored phone, which checkCanDoRefresh treats as "refresh not
        // allowed". The success page is shown at once and account state is refreshed afterwards by
        // checkUserState.
        phone = SPUtils.getPhone("");
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void reloadData() {
    }

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {
        // The pull frame is passed on so the check can end the refresh animation on completion,
        // error or cancellation.
        checkUserState(frame);
    }

    @Override
    protected View createSuccessPage() {
        View view = View.inflate(getActivity(), R.layout.frag_new_mine, null);
        iv_back = getViewById(view, R.id.iv_back);
        fl_content = getViewById(view, R.id.fl_content);
        iv_msg = getViewById(view, R.id.iv_msg);
        rl_ring = getViewById(view, R.id.rl_ring);
        rl_ring_tong = getViewById(view, R.id.rl_ring_tong);
        rl_like = getViewById(view, R.id.rl_like);
        rl_setting = getViewById(view, R.id.rl_setting);
        tv_system_ring = getViewById(view, R.id.tv_system_ring);
        rl_alarm = getViewById(view, R.id.rl_alarm);
        rl_open_vip = getViewById(view, R.id.rl_open_vip);
        tv_sms = getViewById(view, R.id.tv_sms);
        tv_alarm = getViewById(view, R.id.tv_alarm);
        rl_sms = getViewById(view, R.id.rl_sms);
        PtrClassicFrameLayout frameLayout = getViewById(view, R.id.ptr_refresh);
        // The null second argument is passed on to the base class as is.
        initPtrFrameLayout(frameLayout, null);
        // The account header is inflated on its own and hosted in fl_content; loginedHolder must
        // exist before updatePage runs below.
        View h = View.inflate(getActivity(), R.layout.hodler_logininfo, null);
        loginedHolder = new LoginedHolder(h, getActivity());
        fl_content.addView(h);

        iv_msg.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_like.setOnClickListener(this);
        rl_ring_tong.setOnClickListener(this);
        rl_ring.setOnClickListener(this);
        rl_alarm.setOnClickListener(this);
        rl_open_vip.setOnClickListener(this);
        rl_sms.setOnClickListener(this);

        UserEntity userEntity = UserManager.getInstance().getUserEntity(false);
        // The message icon is shown only when a stored user has a mobile; neither this nor onPause
        // hides it again.
        if (userEntity != null && !TextUtils.isEmpty(userEntity.getMobile())) {
            iv_msg.setVisibility(View.VISIBLE);
        }
        // The header is first rendered from cached state, and a remote check follows only for an
        // available user.
        updatePage();
        if (UserManager.getInstance().isAvaliableUser(false)) {
            checkUserState(null);
        }
        // Event type TYPE_RINGTONE renames the system-ring label and any other type renames the
        // alarm label. Events with an empty name are ignored. The success page, and with it this
        // subscription, lasts until onDestroy.
        ringoneDisposable = RxBus.getInstance().toObservable(RingoneEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RingoneEvent>() {
                    @Override
                    public void accept(RingoneEvent ringoneEvent) throws Exception {
                        if (!TextUtils.isEmpty(ringoneEvent.getName())) {
                            if (ringoneEvent.getType() == RingtoneManager.TYPE_RINGTONE) {
                                tv_system_ring.setText(ringoneEvent.getName());
                            } else {
                                tv_alarm.setText(ringoneEvent.getName());
                            }
                        }
                    }
                });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isCreated keeps the check from running before the success page has been built.
        if (!hidden && isCreated) {
            if (UserManager.getInstance().isAvaliableUser(true)) {
                // Example: shown at t=10000 after a check at t=4000 gives a gap of 6000, so a
                // check runs; shown again at t=13000 gives a gap of 3000, so it is skipped.
                long current = System.currentTimeMillis();
                // re-check the user state at most every 5 seconds
                if (current - lastTime > 5000L) {
                    lastTime = current;
                    checkUserState(null);
                }
            }
        }
        // A null label means the success page does not exist yet. The labels are reloaded from
        // stored names on every hidden change, including when the fragment is hidden.
        if (tv_system_ring != null) {
            tv_system_ring.setText(getRingname("RINGTONE"));
            tv_alarm.setText(getRingname("ALARM"));
            tv_sms.setText(getRingname("SMS"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same rule as in createSuccessPage: the icon appears once a stored user has a mobile.
        UserEntity userEntity = UserManager.getInstance().getUserEntity(false);
        if (userEntity != null && !TextUtils.isEmpty(userEntity.getMobile())) {
            iv_msg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the login header when the user is not available or has an empty mobile, and otherwise
     * the VIP or non-VIP header according to isVIP. It also refreshes phone, which
     * checkCanDoRefresh and the VIP button read.
     */
    private void updatePage() {
        if (UserManager.getInstance().isAvaliableUser(true)) {
            phone = UserManager.getInstance().getUserEntity(true).getMobile();
            if (TextUtils.isEmpty(phone)) {
                showLoginView();
            } else {
                if (UserManager.getInstance().isVIP()) {
                    showLoginedVIPView();
                } else {
                    showLoginedNonVIPView();
                }
            }
        } else {
            showLoginView();
        }
    }

    private void showLoginView() {
        LogUtil.e("mine===>showLoginView");
        loginedHolder.getContentView().setVisibility(View.VISIBLE);
        loginedHolder.setLoginView();
        rl_open_vip.setVisibility(View.VISIBLE);
    }

    private void showLoginedNonVIPView() {
        LogUtil.e("mine===>showLoginedNonVIPView");
        loginedHolder.getContentView().setVisibility(View.VISIBLE);
        loginedHolder.setData(true);
        rl_open_vip.setVisibility(View.VISIBLE);
        // Only phone type 2 gets a VIP-state text: the non-VIP string when WebJsAPI reports init
        // state -4 and load state -2, and a fixed in-progress text in every other case.
        if (PhoneNumberCheck.getInstance().getPhoneType(phone) == 2) {
            if (WebJsAPI.getInstance(null).getWebViewInitState() == -4 && WebJsAPI.getInstance(null).getWebViewLoadState() == -2) {
                loginedHolder.setVIPStateText(UIUtils.getString(R.string.nonvip), LoginedHolder.notVip);
            } else {
                loginedHolder.setVIPStateText("会员状态获取中……", LoginedHolder.notVip);
            }
        }
    }

    private void showLoginedVIPView() {
        LogUtil.e("mine===>showLoginedVIPView");
        loginedHolder.getContentView().setVisibility(View.VISIBLE);
        loginedHolder.setData(true);
        // VIP users have no upgrade entry, so only this header hides the button; the other two
        // show it.
        rl_open_vip.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenEvent(OpenEvent openEvent) {
        LogUtil.e("onOpenEvent==" + openEvent);
        switch (openEvent.getOperateType()) {
            case 0:
            case 2:
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage(UIUtils.getString(R.string.loading_data));
                dialog.show();
                if (openEvent.getPageType() == 0
                        || openEvent.getPageType() == 7) {
                    OpenBizActivity.startActivity(getActivity(), openEvent.getPhone(), openEvent.getOperateType(), 0);
                }
                break;
            case 1:
            case 3:
                // The dialog is still null if no type 0 or 2 event has arrived yet.
                if (dialog != null) {
                    dialog.cancel();
                }
                updatePage();
                break;
            case 5:
                checkUserState(null);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_msg:
                intentActivitys(MessageActivity.class);
                LogReportManager.getInstance().reportLog("click_msg_button", "我的页");
                break;
            case R.id.rl_ring_tong://铃音盒
                intent = new Intent(getActivity(), RingTypeActivity.class);
                // The "type" extra selects the ring category: TYPE_RINGTONE here, TYPE_ALARM for
                // alarm, TYPE_NOTIFICATION for SMS.
                intent.putExtra("type", RingtoneManager.TYPE_RINGTONE);
                startActivity(intent);
                LogReportManager.getInstance().reportLog("click_my_ring_tone", "我的页");
                break;
            case R.id.rl_ring://彩铃
                // The ring and like pages need a logged-in user; otherwise ChangeMobileActivity
                // opens with the login title extra.
                if (!UserManager.getInstance().isLogin()) {
                    Intent loginIntent = new Intent(getActivity(), ChangeMobileActivity.class);
                    loginIntent.putExtra("login", "登录");
                    startActivity(loginIntent);
                } else {
                    LogReportManager.getInstance().reportLog("click_my_crbt", "我的页");

                    intentActivitys(MyringActivity.class);
                }
                break;
            case R.id.rl_setting://设置
                LogReportManager.getInstance().reportLog("click_system_settings", "我的页");
                intentActivitys(SettingActivity.class);
                break;
            case R.id.rl_like://喜欢
                if (!UserManager.getInstance().isLogin()) {
                    Intent loginIntent = new Intent(getActivity(), ChangeMobileActivity.class);
                    loginIntent.putExtra("login", "登录");
                    startActivity(loginIntent);
                } else {
                    LogReportManager.getInstance().reportLog("click_my_like", "我的页");
                    intentActivitys(SingleLikeActivity.class);
                }
                break;
            case R.id.rl_alarm://闹钟
                intent = new Intent(getActivity(), RingTypeActivity.class);
                intent.putExtra("type", RingtoneManager.TYPE_ALARM);
                LogReportManager.getInstance().reportLog("click_my_alarm", "我的页");
                startActivity(intent);
                break;
            case R.id.rl_sms://信息音
                intent = new Intent(getActivity(), RingTypeActivity.class);
                intent.putExtra("type", RingtoneManager.TYPE_NOTIFICATION);
                startActivity(intent);
                break;
            case R.id.rl_open_vip:
                Intent i = new Intent();
                UserEntity user = UserManager.getInstance().getUserEntity(false);
                String mobile = user != null ? user.getMobile() : null;
                // No stored user or an empty mobile goes to the login screen and is reported as
                // "unlisted".
                if (!TextUtils.isEmpty(mobile)) {
                    // Phone type 0 goes to ChangeMobileActivity with type 2 instead of opening the
                    // service.
                    if (PhoneNumberCheck.getInstance().getPhoneType(mobile) == 0) {
                        i.setClass(getActivity(), ChangeMobileActivity.class);
                        i.putExtra("login", "升级会员");
                        i.putExtra("type", 2);
                        startActivity(i);
                    } else {
                        // The posted OpenEvent with operate type 2 comes back to onOpenEvent,
                        // which shows the dialog. Nothing is posted without an available user and
                        // network, or for type-2 numbers while WebJsAPI is not available. The type
                        // check and the event use the field phone set by updatePage, not the local
                        // mobile.
                        if (UserManager.getInstance().isAvaliableUser(true) && NetWorkUtils.isNetWorkAvailable()) {
                            if (PhoneNumberCheck.getInstance().getPhoneType(phone) == 2) {
                                if (WebJsAPI.getInstance(null).isAvailable()) {
                                    OpenEvent openEvent = new OpenEvent();
                                    openEvent.setOperateType(2);
                                    openEvent.setPhone(phone);
                                    EventBus.getDefault().post(openEvent);
                                    LogReportManager.getInstance().reportLog("doOpenServe", "升级会员页", "1");
                                }
                            } else {
                                OpenEvent openEvent = new OpenEvent();
                                openEvent.setOperateType(2);
                                openEvent.setPhone(phone);
                                EventBus.getDefault().post(openEvent);
                                LogReportManager.getInstance().reportLog("doOpenServe", "升级会员页", "1");
                            }
                        }
                    }
                    // These two reports are sent whenever a mobile exists, whether or not an event
                    // was posted.
                    LogReportManager.getInstance().reportLog("listed", "我的页");
                    LogReportManager.getInstance().reportLog("click_upgrade_button", "升级会员页", "1");
                } else {
                    i.setClass(getActivity(), ChangeMobileActivity.class);
                    i.putExtra("login", "登录");
                    i.putExtra("type", 2);
                    startActivity(i);
                    LogReportManager.getInstance().reportLog("click_upgrade_button", "升级会员页", "2");
                    LogReportManager.getInstance().reportLog("unlisted", "我的页");
                }
                break;
        }
    }

    /**
     * For type-2 numbers the check waits for WebJsAPI: first initialization, then loading. If
     * either wait is cancelled, the check is skipped and a running pull refresh ends.
     */
    public void checkUserState(final PtrFrameLayout frame) {
        final UserEntity userEntity = UserManager.getInstance().getUserEntity(false);
        LogUtil.e("====>checkUserState userEntity=" + userEntity);
        // A single instance is reused so that onDestroyView disposes whichever check is running.
        if (checkUserState == null) {
            checkUserState = new CheckUserState();
        }
        if (PhoneNumberCheck.getInstance().getPhoneType(userEntity.getMobile()) == 2) {
            // wait for the web view to be initialized and loaded before checking
            new CheckWebJsState() {
                @Override
                protected void OnComplete() {
                    // The load-state wait starts only after the init wait completes, so the two
                    // waits run strictly one after the other.
                    new CheckWebJsState() {
                        @Override
                        protected void OnComplete() {
                            executeCheckUserState(frame, userEntity);
                        }

                        @Override
                        protected void OnCancel() {
                            if (frame != null) {
                                frame.refreshComplete();
                            }
                        }
                    }.checkLoadState(getActivity());
                }

                @Override
                protected void OnCancel() {
                    if (frame != null) {
                        frame.refreshComplete();
                    }
                }
            }.checkInitState(getActivity(), false);
        } else {
            // Numbers of any other type are checked at once, with no wait on WebJsAPI.
            executeCheckUserState(frame, userEntity);
        }
    }

    /**
     * Runs the check for the user's mobile, the fixed value 2 and the WebJsAPI instance; values
     * delivered to onNext are only logged. An error and a completion both end a running refresh,
     * but only a completion re-renders, so after a failed check the header stays as it was.
     */
    private void executeCheckUserState(final PtrFrameLayout frame, final UserEntity userEntity) {
        LogUtil.e("====>executeCheckUserState userEntity=" + userEntity);
        checkUserState.execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                LogUtil.e("====>executeCheckUserState onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("====>executeCheckUserState onError e=" + e);
                if (frame != null) {
                    frame.refreshComplete();
                }
            }

            @Override
            public void onComplete() {
                if (frame != null) {
                    frame.refreshComplete();
                }
                LogUtil.e("====>executeCheckUserState onComplete  phone=" + userEntity.getMobile());
                updatePage();
            }
        }, CheckUserState.Params.params(userEntity.getMobile(), 2, WebJsAPI.getInstance(getActivity())));
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header, CustomPtrHandler handler) {
        if (!TextUtils.isEmpty(phone)) {
            return super.checkCanDoRefresh(frame, content, header, handler);
        }
        return false;
    }

    public void intentActivitys(Class cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    public String getRingname(String key) {
        // A missing or empty stored value becomes "", so labels are cleared and never show null.
        String name = SPUtils.getStringValue(key);
        if (TextUtils.isEmpty(name)) {
            return "";
        } else {
            return name;
        }
    }
}
