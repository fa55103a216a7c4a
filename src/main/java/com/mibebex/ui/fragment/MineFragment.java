/*
 * Runs the "mine" page, which switches between a login header and a logged-in header and between
 * VIP and non-VIP content. createSuccessPage inflates all four holder views at once into two
 * FrameLayouts, and updatePage makes one header and one content view visible based on
 * UserManager's user, mobile and VIP state. checkUserState refreshes the user's state through the
 * CheckUserState use case and calls updatePage when it completes. For phone type 2 it first waits
 * on two nested CheckWebJsState checks. It is triggered on view creation, by pull-to-refresh, by
 * reshowing the hidden fragment at most once per five seconds, and by OpenEvent type 5. EventBus
 * registration in onCreateView is paired with unregistering in onDestroyView, which also disposes
 * the use case.
 */
package com.mibebex.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mibebex.R;
import com.mibebex.data.api.CheckWebJsState;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.event.OpenEvent;
import com.mibebex.holder.mine.LoginHolder;
import com.mibebex.holder.mine.LoginedHolder;
import com.mibebex.holder.mine.NonVIPContentHolder;
import com.mibebex.holder.mine.VIPContentHolder;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.ui.activity.SettingActivity;
import com.mibebex.ui.view.listview.UserCrbtListView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.usecase.CheckUserState;
import com.mibebex.usecase.GetCrbtList;
import com.mibebex.util.LogUtil;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;
import com.mibebex.util.UIUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的界面的fragment
 */

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private FrameLayout fl_header;
    private FrameLayout fl_content;
    private ImageView iv_setting;
    private ImageView iv_back;
    private UserCrbtListView lv_crbt_list;
    /**
     * Starts from the saved phone in loadData and is overwritten with the user's mobile in
     * updatePage. When it is empty, checkCanDoRefresh blocks pull-to-refresh.
     */
    private String phone;
    private CheckUserState checkUserState;
    private VIPContentHolder vipContentHolder;
    private NonVIPContentHolder nonVIPContentHolder;
    private LoginedHolder loginedHolder;
    private LoginHolder loginHolder;
    /**
     * Created and shown when OpenEvent type 0 or 2 arrives, and cancelled when type 1 or 3
     * arrives.
     */
    private ProgressDialog dialog;
    /**
     * Time of the last refresh triggered by onHiddenChanged. It starts at 0, so the first
     * qualifying show always passes the five-second gap.
     */
    private long lastTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering per view creation matches the unregister in onDestroyView, so each view life
        // has exactly one registration.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The use case exists only after the first checkUserState call, hence the null check.
        if (checkUserState != null) {
            checkUserState.dispose();
        }
    }

    @Override
    protected void loadData() {
        phone = SPUtils.getPhone("");
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void reloadData() {

    }

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {
        checkUserState(frame);
    }

    @Override
    protected View createSuccessPage() {
        View view = View.inflate(getActivity(), R.layout.frag_mine, null);
        iv_back = (ImageView) getViewById(view, R.id.iv_back);
        fl_header = (FrameLayout) getViewById(view, R.id.fl_header);
        fl_content = (FrameLayout) getViewById(view, R.id.fl_content);
        iv_setting = (ImageView) getViewById(view, R.id.iv_setting);

        initPtrFrameLayout((PtrClassicFrameLayout) getViewById(view, R.id.ptr_refresh), null);

        iv_setting.setOnClickListener(this);

        //创建loginView
        View loginView = View.inflate(getActivity(), R.layout.holder_login_view, null);
        loginHolder = new LoginHolder(loginView);
        loginHolder.setData(0);
        fl_header.addView(loginView);

        //创建loginedView
        View loginedView = View.inflate(getActivity(), R.layout.holder_logined_view, null);
        loginedHolder = new LoginedHolder(loginedView, getActivity());
        fl_header.addView(loginedView);

        //创建nonVIPContentView
        View nonVIPContentView = View.inflate(getActivity(), R.layout.holder_non_vip_content_view, null);
        nonVIPContentHolder = new NonVIPContentHolder(nonVIPContentView);
        fl_content.addView(nonVIPContentView);

        //创建vipContentView
        View vipContentView = View.inflate(getActivity(), R.layout.holder_vip_content_view, null);
        vipContentHolder = new VIPContentHolder(vipContentView);
        lv_crbt_list = (UserCrbtListView) getViewById(vipContentView, R.id.lv_crbt_list);
        fl_content.addView(vipContentView);

        // updatePage touches all four holders, so it can only run after every holder above has
        // been created.
        updatePage();

        // A fresh state check is started only when UserManager reports a usable user. Otherwise
        // the view chosen by updatePage stays as it is.
        if (UserManager.getInstance().isAvaliableUser(false)) {
            checkUserState(null);
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isCreated guards against refreshing before the holders exist.
        if (!hidden && isCreated) {
            if (UserManager.getInstance().isAvaliableUser(true)) {
                long currentTime = System.currentTimeMillis();
                // For example, with lastTime 3000, a show at 10000 gives 7000 > 5000, so the check
                // runs and lastTime becomes 10000. A show at 6000 gives 3000, so it is skipped and
                // lastTime stays 3000.
                if (currentTime - lastTime > 5 * 1000)// 防止重复刷新
                {
                    lastTime = currentTime;
                    checkUserState(null);
                }
            }
        }
    }

    private void updatePage() {
        if (UserManager.getInstance().isAvaliableUser(true)) {
            UserEntity userEntity = UserManager.getInstance().getUserEntity(true);
            phone = userEntity.getMobile();
            LogUtil.e("mine===>updatePage");
            // A usable user without a mobile number still gets the login view.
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

    /**
     * Each show method sets all four holder views, so exactly one header and one content view are
     * visible afterwards.
     */
    private void showLoginView() {
        LogUtil.e("mine===>showLoginView");
        vipContentHolder.getContentView().setVisibility(View.GONE);
        loginedHolder.getContentView().setVisibility(View.GONE);

        loginHolder.getContentView().setVisibility(View.VISIBLE);
        nonVIPContentHolder.getContentView().setVisibility(View.VISIBLE);
    }

    private void showLoginedNonVIPView() {
        LogUtil.e("mine===>showLoginedNonVIPView");
        vipContentHolder.getContentView().setVisibility(View.GONE);
        loginHolder.getContentView().setVisibility(View.GONE);

        loginedHolder.getContentView().setVisibility(View.VISIBLE);
        nonVIPContentHolder.getContentView().setVisibility(View.VISIBLE);
        loginedHolder.setData(false);

        // Other phone types keep whatever VIP label setData(false) set.
        int phoneType = PhoneNumberCheck.getInstance().getPhoneType(phone);
        if (phoneType == 2) {
            // 引擎初始化失败且加载失败时直接显示非会员
            if (WebJsAPI.getInstance(null).getWebViewInitState() == -4 && WebJsAPI.getInstance(null).getWebViewLoadState() == -2) {
                loginedHolder.setVIPStateText(UIUtils.getString(R.string.nonvip), LoginedHolder.notVip);
            } else {
                loginedHolder.setVIPStateText("会员状态获取中……", LoginedHolder.notVip);
            }
        }
    }

    private void showLoginedVIPView() {
        LogUtil.e("mine===>showLoginedVIPView");
        loginHolder.getContentView().setVisibility(View.GONE);
        nonVIPContentHolder.getContentView().setVisibility(View.GONE);

        loginedHolder.getContentView().setVisibility(View.VISIBLE);
        vipContentHolder.getContentView().setVisibility(View.VISIBLE);
        loginedHolder.setData(true);
        // The ring list is fetched again every time this view is chosen, including on each
        // updatePage after a state check.
        getCrbtList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenEvent(OpenEvent event) {
        LogUtil.e("onOpenEvent==" + event);
        // Type 5 asks for a server state check, 0 and 2 start an operation with a progress dialog,
        // and 1 and 3 end it and redraw from local state.
        switch (event.getOperateType()) {
            case 5:
                checkUserState(null);
                break;
            case 0:
            case 2:
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage(UIUtils.getString(R.string.loading_data));
                dialog.show();
                // Only page type 0 makes this fragment open OpenBizActivity. Other page types just
                // show the dialog.
                if (event.getPageType() == 0) {
                    OpenBizActivity.startActivity(getActivity(), event.getPhone(), event.getOperateType(), 0);
                }
                break;
            case 1:
            case 3:
                dialog.cancel();
                // After the dialog closes, the page is rebuilt from UserManager's current data
                // without a new server check.
                updatePage();
                break;
            default:
                break;
        }
    }

    private void getCrbtList() {
        LogUtil.e("mine===>getCrbtList");
        GetCrbtList getCrbtList = new GetCrbtList();
        getCrbtList.execute(new DisposableObserver<RingListDataEntity>() {
            @Override
            public void onNext(final RingListDataEntity value) {
                LogUtil.e("mine===>getCrbtList onNext value=" + value);
                if (vipContentHolder != null)
                    UIUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            vipContentHolder.setData(value.getList());
                        }
                    });
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("mine===>getCrbtList onError e=" + e);
            }

            @Override
            public void onComplete() {
                LogUtil.e("mine===>getCrbtList onComplete=");
            }
        }, GetCrbtList.Params.params(PhoneNumberCheck.getInstance().getPhoneType(phone)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_setting) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    }

    /**
     * frame is null for the calls that do not come from pull-to-refresh. When a frame is given, it
     * is completed once the check ends. The user entity is read with getMobile right away, so it
     * must be present.
     */
    public void checkUserState(final PtrFrameLayout frame) {

        final UserEntity userEntity = UserManager.getInstance().getUserEntity(false);
        LogUtil.e("====>checkUserState userEntity=" + userEntity);
        // One use case instance is kept and reused for every check, and onDestroyView disposes it.
        if (checkUserState == null)
            checkUserState = new CheckUserState();
        int phoneType = PhoneNumberCheck.getInstance().getPhoneType(userEntity.getMobile());
        // For phone type 2 the init check must complete, then the load check, before the state
        // check runs. A cancel at either step skips the check.
        if (phoneType == 2) {
            CheckWebJsState checkWebJsState = new CheckWebJsState() {
                @Override
                protected void OnComplete() {
                    new CheckWebJsState() {
                        @Override
                        protected void OnComplete() {
                            executeCheckUserState(frame, userEntity);
                        }

                        @Override
                        protected void OnCancel() {

                        }
                    }.checkLoadState(getActivity());
                }

                @Override
                protected void OnCancel() {

                }
            };
            checkWebJsState.checkInitState(getActivity(), false);
        } else {
            executeCheckUserState(frame, userEntity);
        }
    }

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
                // The refresh frame is released on error as well as on completion so its spinner
                // stops either way, but only completion calls updatePage.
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
        }, CheckUserState.Params.params(userEntity.getMobile(), 0, WebJsAPI.getInstance(getActivity())));
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header, CustomPtrHandler handler) {
        // Pull-to-refresh is allowed only once a phone number is known and the base class also
        // allows it.
        return !TextUtils.isEmpty(phone) && super.checkCanDoRefresh(frame, content, header, handler);
    }
}
