/*
 * Hosts a phone-number verification page built from a LoginHolder and then routes the verified
 * number onward. The intent extra "type" picks the mode: 2 is upgrade mode, and any other value is
 * plain binding mode. loadData reads the "type" and "login" extras into the field and the title
 * bar. createSuccessPage assembles the header and optional intro views and installs the
 * verification callback, which branches on the same field. The activity is registered with the
 * default EventBus from onCreate to onDestroy and closes itself on an OpenEvent unless that event
 * is for page type 7 with an operate type other than 1 or 3.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.mibebex.R;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.event.OpenEvent;
import com.mibebex.holder.mine.LoginHolder;
import com.mibebex.holder.mine.NonVIPContentHolder;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.LogUtil;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeMobileActivity extends BaseLoadDataActivity {
    /**
     * Mode read from the "type" extra, 0 when the extra is absent. Both createSuccessPage and the
     * verification callback branch on it, so it must be set before the page is built.
     */
    private int type;
    private ProgressDialog dialog;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy. Without it onOpenEvent never
        // fires, and without the unregister the default bus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenEvent(OpenEvent event) {
        LogUtil.e("ChangeMobileActivity onOpenEvent==13800000000" + event);
        if (event.getPageType() == 7) {
            switch (event.getOperateType()){
                case 1:
                    if (!UserManager.getInstance().isVIP()) {
                        Intent intent = new Intent();
                        intent.setClass(ChangeMobileActivity.this, PersonActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                    finish();

                    break;
                case 3:
                    if (!UserManager.getInstance().isVIP()) {
                        if (event.getOperateResult() == 1) {
                            Intent intent = new Intent();
                            intent.setClass(ChangeMobileActivity.this, ChangeMobileActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("login", "升级会员");
                            startActivity(intent);
                        }
                    }
                    finish();
                    break;
            }
        } else {
            // An event for any other page type closes this page.
            finish();
        }
    }

    /**
     * Hides the soft keyboard from the focused view's window. The focused view may be null, and
     * hideSoftInputFromWindow needs a window token, so both are checked first.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void loadData() {
        iv_left.setImageResource(R.drawable.btn_back);
        iv_left.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        String title = intent.getStringExtra("login");
        type = intent.getIntExtra("type", 0);
        // A missing or empty "login" extra falls back to the change-number string. In upgrade mode
        // createSuccessPage overwrites this title anyway.
        if (!TextUtils.isEmpty(title)) {
            tv_title_text.setText(title);
        } else {
            tv_title_text.setText(R.string.change_tel);
        }
        tv_title_text.setTextColor(getResources().getColor(R.color.white));
        tv_title_text.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page finishes first, then the close is reported and the keyboard is hidden.
                finish();
                LogReportManager.getInstance().reportLog("close_login", "登录页");
                hintKbTwo();
            }
        });
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected View createSuccessPage() {
        // The login layout always goes into fl_header. The intro layout is inflated up front but
        // attached to fl_content only in upgrade mode.
        View view = View.inflate(this, R.layout.activity_change_mobile, null);
        View inflate = View.inflate(this, R.layout.holder_login_view, null);
        View introView = View.inflate(this, R.layout.holder_non_vip_content_view, null);
        FrameLayout flHeader = (FrameLayout) getViewById(view, R.id.fl_header);
        flHeader.addView(inflate);
        LoginHolder loginHolder = new LoginHolder(inflate);
        // Upgrade mode replaces any title from the "login" extra, shows the VIP intro and prefills
        // the stored mobile number, if a user is stored.
        if (type == 2) {
            tv_title_text.setText(R.string.upgrade_VIP);
            loginHolder.setData(7);
            new NonVIPContentHolder(introView);
            // FrameLayout.addView throws if the view already has a parent, so the intro view is
            // added only when it is still detached.
            if (introView.getParent() == null) {
                FrameLayout flContent = (FrameLayout) getViewById(view, R.id.fl_content);
                flContent.addView(introView);
            }
            // The intro holder above has already asked to reconnect when no user is stored.
            UserEntity user = UserManager.getInstance().getUserEntity(false);
            if (user != null) {
                loginHolder.setPhone(user.getMobile());
            }
            // Upgrade mode logs a different entry event for logged-in and anonymous users. Binding
            // mode always logs the bind-page event.
            if (UserManager.getInstance().isLogin()) {
                LogReportManager.getInstance().reportLog("enter_open_page", "升级会员页");
            } else {
                LogReportManager.getInstance().reportLog("enter_loginbind_page", "升级会员页", "PHONE");
            }
        } else {
            loginHolder.setData(2);
            LogReportManager.getInstance().reportLog("enter_loginbind_page", "升级会员页", "PHONE");
        }
        loginHolder.setOnCheckVcodeSuccessListener(new LoginHolder.CheckVcodeSuccessListener() {
            @Override
            public void onCheckSuccess(String phone) {
                if (type == 2) {
                    if (PhoneNumberCheck.getInstance().getPhoneType(phone) == 0) {
                        // Example: phone type 0, a VIP user and a stored crbt_state other than 1.
                        // This starts another upgrade-mode instance carrying the number in the
                        // "phone" extra. A non-VIP crbt user goes to OpenBizActivity with 2, 7
                        // instead.
                        if ((UserManager.getInstance().isCrbt() || UserManager.getInstance().isVIP()) && SPUtils.getIntegerValue("crbt_state") != 1) {
                            if (!UserManager.getInstance().isVIP()) {
                                OpenBizActivity.startActivity(ChangeMobileActivity.this, phone, 2, 7);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(ChangeMobileActivity.this, ChangeMobileActivity.class);
                                intent.putExtra("type", 2);
                                intent.putExtra("phone", phone);
                                startActivity(intent);
                            }
                        } else {
                            // On this path a stored crbt_state of 1 is removed for crbt users
                            // before the business page opens. A later verification then no longer
                            // sees it.
                            if (UserManager.getInstance().isCrbt() && SPUtils.getIntegerValue("crbt_state") == 1) {
                                SPUtils.removeValue("crbt_state");
                            }
                            OpenBizActivity.startActivity(ChangeMobileActivity.this, phone, 2, 7);
                        }
                        LogReportManager.getInstance().reportLog("doOpenServe", "升级会员页", "1");
                    } else {
                        OpenBizActivity.startActivity(ChangeMobileActivity.this, phone, 2, 7);
                        LogReportManager.getInstance().reportLog("doOpenServe", "升级会员页", "1");
                    }
                } else if (type == 1) {
                    // Type 1 passes 0, 2 to OpenBizActivity, and every other non-upgrade type
                    // passes 0, 7.
                    OpenBizActivity.startActivity(ChangeMobileActivity.this, phone, 0, 2);
                } else {
                    OpenBizActivity.startActivity(ChangeMobileActivity.this, phone, 0, 7);
                }
            }
        });
        return view;
    }

    @Override
    protected void reloadData() {
    }

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {
    }

}
