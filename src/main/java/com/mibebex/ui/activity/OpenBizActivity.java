/*
 * Runs a short-lived screen that drives the bind, login, check-state and open steps through
 * OpenBizPresenter, then reports the outcome as an OpenEvent on the default EventBus and finishes.
 * onCreate chooses the first presenter call from pageType, operateType and whether the user is
 * logged in. The presenter answers through the IOpenBizView callbacks, which chain into the next
 * call: bindSuccess calls login, loginSuccess calls checkUserState, and checkUserStateSuccess may
 * call openBiz. When the flow ends it goes through operateResult, which hides the progress dialog,
 * posts the event and closes the page. For phone types 1 and 2, the shared WebView from WebJsAPI
 * becomes the content view.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.dialog.ImagePromptDialog;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.event.OpenEvent;
import com.mibebex.iview.IOpenBizView;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.ToastManager;
import com.mibebex.manager.UserManager;
import com.mibebex.presenter.OpenBizPresenter;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.LogUtil;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;
import com.mibebex.util.StatueBarUtils;
import com.mibebex.util.UIUtils;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;

public class OpenBizActivity extends BaseActivity implements IOpenBizView {

    /**
     * Intent extra keys read back in getIntentData. The page type is not under either key; it
     * travels under the literal key "type", as written in startActivity.
     */
    public static final String PHONE_KEY = "phone";
    public static final String OPERATE_KEY = "operate_type";

    /**
     * 操作功能：绑定用户
     */
    public static final int TYPE_OPERATE_BIND = 1;
    /**
     * 操作功能：登录
     */
    public static final int TYPE_OPERATE_LOGIN = 2;
    /**
     * 操作功能：检测用户状态(判断用户是否需要开通音乐包)
     */
    public static final int TYPE_OPERATE_CHECK_STATE = 3;
    /**
     * 操作功能：开通音乐包
     */
    public static final int TYPE_OPERATE_OPEN_BIZ = 4;

    /**
     * 检测用户状态：登陆后
     */
    public static final int TYPE_CHECK_USER_STATE_LOGIN = 1;
    /**
     * 检测用户状态：开通音乐包成功后
     */
    public static final int TYPE_CHECK_USER_STATE_OPEN_COMPLETE = 2;
    /**
     * 检测用户状态：onCreate时
     */
    public static final int TYPE_CHECK_USER_STATE_ONCREATE = 3;

    private OpenBizPresenter presenter;
    private ProgressDialog progressDialog;
    /**
     * Page type from the "type" extra: 0 and 7 are the login and upgrade pages, 1 is the ringtone
     * page, 2 only binds, and any other value, including the -1 default, finishes at once.
     */
    private int pageType;
    /**
     * Result of PhoneNumberCheck for phone. It decides whether the WebView is shown, and it picks
     * the first checkUserState argument: 2 when phoneType is 2, otherwise 0.
     */
    private int phoneType;
    /**
     * Requested operation from the operate_type extra, or -1 when the extra is absent. It picks
     * the first presenter call and the operate type copied into the OpenEvent.
     */
    private int operateType;
    private String phone;

    /**
     * Packs phone, operate type and page type into the extras that getIntentData reads back.
     */
    public static void startActivity(Context context, String phone, int operateType, int pageType) {
        Intent intent = new Intent(context, OpenBizActivity.class);
        intent.putExtra(PHONE_KEY, phone);
        intent.putExtra("type", pageType);
        intent.putExtra(OPERATE_KEY, operateType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is shared through the WebJsAPI singleton. removeParent detaches it from any
        // earlier parent first, because a view can be added to only one parent.
        WebJsAPI webJsAPI = WebJsAPI.getInstance(this);
        WebView webView = webJsAPI.getWebView();
        webJsAPI.removeParent();
        StatueBarUtils.setStatusBar(OpenBizActivity.this, false, true);
        presenter = new OpenBizPresenter(this, this, getPageName());
        // pageType, operateType and phone must already be filled from the intent by this point,
        // since every branch below reads them.
        phoneType = PhoneNumberCheck.getInstance().getPhoneType(phone);
        if (phoneType == 2 || phoneType == 1) {
            setContentView(webView);
            // After setContentView the WebView sits in the content FrameLayout, which is why its
            // params can be cast to FrameLayout.LayoutParams. It gets a 25dp top margin.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
            params.setMargins(0, UIUtil.dip2px(this, 25), 0, 0);
            webView.setLayoutParams(params);
            if (phoneType == 2) {
                webView.setBackgroundColor(UIUtils.getCoclor(R.color.translate2));
            }
        }
        // Created before any presenter call, so showProgressDialog and hideProgressDialog have a
        // dialog to act on. Both methods also skip when it is null.
        progressDialog = new ProgressDialog(this);
        LogUtil.e("====> onCreate pageType=" + pageType + " operateType=" + operateType);
        if (pageType == 0 || pageType == 7) {//登录和升级 VIP页
            showProgressDialog("");
            // For login, or when no operation is given, a logged-in user goes straight to openBiz.
            // Otherwise bindUser runs first, and its success chains into login and then a state
            // check.
            if (operateType == 0 || operateType == TYPE_OPERATE_LOGIN) {
                if (UserManager.getInstance().isLogin()) {
                    presenter.openBiz(phone, phoneType);
                } else {
                    presenter.bindUser(phone);
                }
            } else {
                // Any other operateType only checks the user state with
                // TYPE_CHECK_USER_STATE_ONCREATE. checkUserStateSuccess then finishes with the
                // current VIP status as the result.
                if (phoneType == 2) {
                    presenter.checkUserState(2, TYPE_CHECK_USER_STATE_ONCREATE);
                } else {
                    presenter.checkUserState(0, TYPE_CHECK_USER_STATE_ONCREATE);
                }
            }
        } else if (pageType == 1) {//设铃页面
            showProgressDialog("");
            // Unlike the login page, operateType 0 here always binds first, even when the user is
            // already logged in.
            if (operateType == 0) {
                presenter.bindUser(phone);
            } else if (operateType == TYPE_OPERATE_LOGIN) {//设 铃-->登录-->设铃
                if (UserManager.getInstance().isLogin()) {
                    presenter.openBiz(phone, phoneType);
                } else {
                    presenter.bindUser(phone);
                }
            } else {//设铃页检测用户状态
                if (phoneType == 2) {
                    presenter.checkUserState(2, TYPE_CHECK_USER_STATE_ONCREATE);
                } else {
                    presenter.checkUserState(0, TYPE_CHECK_USER_STATE_ONCREATE);
                }
            }
        } else if (pageType == 2) {
            // Page type 2 binds without showing the progress dialog.
            presenter.bindUser(phone);
        } else {
            // Leaves without posting any OpenEvent.
            finish();
        }
    }

    @Override
    protected void getIntentData() {
        // Missing extras leave -1 for both ints and null for phone.
        pageType = getIntent().getIntExtra("type", -1);
        operateType = getIntent().getIntExtra(OPERATE_KEY, -1);
        phone = getIntent().getStringExtra(PHONE_KEY);
    }

    /**
     * 发送操作结果并关闭页面
     */
    private void operateResult(int operateResult, boolean result) {
        // Operation outcome shared by all end paths of the flow.
        hideProgressDialog();
        LogUtil.e("====>operateVIP operateType=" + operateType);
        OpenEvent openEvent = new OpenEvent();
        // The request is mapped to the event's operate type: 0 becomes 1 and TYPE_OPERATE_LOGIN
        // (2) becomes 3. Any other request leaves the OpenEvent default untouched.
        if (operateType == 0) {
            openEvent.setOperateType(1);
        } else if (operateType == TYPE_OPERATE_LOGIN) {
            openEvent.setOperateType(3);
        }
        openEvent.setPageType(pageType);
        openEvent.setPhone(phone);
        openEvent.setOperateResult(result ? 1 : 0);
        LogUtil.e("====>operateVIP post openEvent=" + openEvent);
        // The event is posted before finish, so subscribers learn the result even though the page
        // closes right after.
        EventBus.getDefault().post(openEvent);
        finish();
    }

    @Override
    public void bindSuccess(String phone) {
        LogUtil.e("====>bindSuccess  phone=" + phone);
        // A successful bind leads straight into login, whose callbacks continue the chain.
        presenter.login(phone);
        // Copies the "t_pro" preference into "pro". bindFail repeats this copy only for phone type
        // 2.
        SPUtils.putStringValue("pro", SPUtils.getStringValue("t_pro"));
    }

    @Override
    public void bindFail(String phone, String msg) {
        LogUtil.e("====>bindFail  phone=" + phone + " msg=" + msg);
        UIUtils.showToast(R.string.login_fail);
        // The page is finished before the failure is logged.
        operateResult(1, false);
        LogReportManager.getInstance().reportLog("open_fail", getPageName(),"bindFailed");
        //当绑定失败时,号码类型为2需要回归原{pro}值
        if (!TextUtils.isEmpty(phone) && PhoneNumberCheck.getInstance().getPhoneType(phone) == 2) {
            // The phone passed to the callback is re-checked here, not the phoneType field.
            SPUtils.putStringValue("pro", SPUtils.getStringValue("t_pro"));
        }
    }

    @Override
    public void loginSuccess(String phone) {
        LogUtil.e("====>loginSuccess  phone=" + phone);
        // The first argument follows phoneType, as in onCreate. The answer returns to
        // checkUserStateSuccess with TYPE_CHECK_USER_STATE_LOGIN.
        if (phoneType == 2) {
            presenter.checkUserState(2, TYPE_CHECK_USER_STATE_LOGIN);
        } else {
            presenter.checkUserState(0, TYPE_CHECK_USER_STATE_LOGIN);
        }
        // Reflects the VIP flag UserManager holds now, before the state check answers.
        if (UserManager.getInstance().isVIP()) {
            LogReportManager.getInstance().reportLog("vip_user",getPageName());
        } else {
            LogReportManager.getInstance().reportLog("user",getPageName());
        }
    }

    @Override
    public void loginFail(String phone, String msg) {
        LogUtil.e("====>loginFail  phone=" + phone + " msg=" + msg);
        // An empty or null msg falls back to the stock login-fail string.
        if (TextUtils.isEmpty(msg)) {
            UIUtils.showToast(R.string.login_fail);
        } else {
            UIUtils.showToast(msg);
        }
        operateResult(2, false);
        LogReportManager.getInstance().reportLog("login_fail",getPageName(),"");
    }

    @Override
    public void showOpenFailMsg(String msg, int openType) {
        LogUtil.e("====>showOpenFailMsg  openType=" + openType + " msg=" + msg);
        // This chain only chooses the log entry. For openType 34, a log entry is written only when
        // msg starts with "-3".
        if (openType == 33) {
            LogReportManager.getInstance().reportLog("cannotOrder",getPageName(),"crack");
        }else if (openType == 20||openType==10) {
            LogReportManager.getInstance().reportLog("open_fail",getPageName(),"openCrbtFailed");
        } else if (openType == 34) {
            if (!TextUtils.isEmpty(msg) && msg.startsWith("-3")) {
                LogReportManager.getInstance().reportLog("cannotOrder",getPageName(),"normal");
            }
        } else {
            LogReportManager.getInstance().reportLog("open_fail",getPageName(),"openCrbtFailed");
        }
        // Only for openType 34 with more than five characters is msg taken apart as a prefix, a
        // code and a "|", followed by the text shown to the user.
        if (openType == 34 && msg.length() > 5) {
            // Keeps the text after the first "|"; for "xy42|Some text" that is "Some text". If msg
            // has no "|", indexOf gives -1 and the whole msg is kept.
            final String message = msg.substring(msg.indexOf("|") + 1, msg.length());//截取真正的提示语
            // A "-3" prefix closes the page first and then shows the text as a toast.
            if (msg.startsWith("-3")) {
                operateResult(4, false);
                UIUtils.showToast(message);
            } else {
                // The code sits between the two-character prefix and the "|"; for "xy42|Some text"
                // it is "42".
                final String code = msg.substring(2, msg.indexOf("|"));
                // A text that contains the cancelled-payment phrase opens a retention dialog
                // instead of closing the page.
                if (message.contains("用户取消支付")) {//弹窗提示
                    PromptDialog.Builder builder = new PromptDialog.Builder(this);
                    builder.setTitle("您真要舍弃会员特权吗？");
                    LogReportManager.getInstance().reportLog("cancel_pay", getPageName());
                    builder.setSpanContent("您已取消开通【中国移动-泡泡铃声音乐包服务】，开通音乐包服务即可享受VIP会员特权：\n" +
                            "• 0元彩铃（原价2元/首）：百万高清彩铃\n" +
                            "• 0元振铃（原价1元/首）：百万高清振铃\n" +
                            "• 免费抽奖（每月抽1次）：话费流量红包");
                    builder.setLeftText("残忍舍弃");
                    builder.setRightText("再给次机会");
                    // The dialog cannot be cancelled, so one of the two buttons must be pressed.
                    // Only the left button ends the page.
                    builder.setCancleble(false);
                    builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                        @Override
                        public void onRightButtonClicked(View view) {
                            // Retries opening with phone type 2 and keeps the page open. The
                            // retry's result arrives through the same callbacks again.
                            presenter.openBiz(phone, 2);
                            LogReportManager.getInstance().reportLog("click_mobContinueSubscribe", getPageName());
                        }
                    });
                    builder.setLeftButtonClickListener(new PromptDialog.LeftButtonClickListener() {
                        @Override
                        public void onLeftButtonClicked(View view) {
                            UIUtils.showToast(message);
                            operateResult(4, false);
                            LogReportManager.getInstance().reportLog("click_mobCancelSubscribe", getPageName());
                        }
                    });
                    builder.build().show();
                } else {
                    UIUtils.showToast(message);
                    operateResult(4, false);
                }

            }
            // Returning here keeps the generic dialog and toast below from also appearing for
            // these messages.
            return;
        }
        // With no message, a timeout dialog is shown, and closing the page waits until that dialog
        // is dismissed.
        if (TextUtils.isEmpty(msg)) {
            ImagePromptDialog.Builder builder = new ImagePromptDialog.Builder(this);
            builder.setOnlyShowRightButton(true);
            builder.setTitle(R.string.open_fail_title);
            builder.setContent(R.string.open_fail_content);
            builder.setImageResourceId(R.drawable.icon_timeout);
            builder.setRightText(R.string.dialog_known);
            ImagePromptDialog dialog = builder.build();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    operateResult(4, false);
                }
            });
            dialog.show();
        } else {
            UIUtils.showToast(msg);
            operateResult(4, false);
        }
    }

    @Override
    public void showOpenSuccessMsg(String msg, int openType) {
        LogReportManager.getInstance().reportLog("open_success",getPageName());
        LogUtil.e("====>showOpenSuccessMsg  openType=" + openType + " msg=" + msg);
        // Always checks with first argument 0, while showOpenCrbtSuccess checks with 2. Both end
        // in the TYPE_CHECK_USER_STATE_OPEN_COMPLETE branch.
        presenter.checkUserState(0, TYPE_CHECK_USER_STATE_OPEN_COMPLETE);
    }
    @Override
    public void showOpeningMsg(String msg, int openType) {
        LogUtil.e("====>showOpeningMsg  openType=" + openType + " msg=" + msg);
        // For openType 34, the in-process log entry is skipped.
        if (openType != 34) {
            LogReportManager.getInstance().reportLog("open_inProcess",getPageName());
        }
        if (TextUtils.isEmpty(msg)) {
            UIUtils.showToast(R.string.open_ing);
        } else {
            UIUtils.showToast(msg);
        }
        // Reports success even though the opening is still in progress.
        operateResult(4, true);
    }

    @Override
    public void showOpenedMsg(String msg, int openType) {
        LogUtil.e("====>showOpenedMsg  openType=" + openType + " msg=" + msg);
        // A missing user entity ends the flow with a failure toast instead of a state check.
        if (UserManager.getInstance().getUserEntity(true) != null) {
            // pageType 0, 2 and 7 check with argument 0, and pageType 1 with 2.
            if (pageType == 0 || pageType == 2 || pageType == 7) {
                presenter.checkUserState(0, TYPE_CHECK_USER_STATE_OPEN_COMPLETE);
            } else if (pageType == 1) {
                presenter.checkUserState(2, TYPE_CHECK_USER_STATE_OPEN_COMPLETE);
            }
        } else {
            UIUtils.showToast("用户信息获取异常");
            operateResult(4, false);
        }
    }

    @Override
    public void checkUserStateSuccess(UserEntity userEntity, int checkType, int fromType) {
        LogUtil.e("====>checkUserStateSuccess  userEntity=" + userEntity + " checkType=" + checkType + " fromType=" + fromType);
        // From onCreate the result is just the VIP flag; for example, a non-VIP user yields
        // operateResult(3, false).
        if (fromType == TYPE_CHECK_USER_STATE_ONCREATE) {//页面加载时
            if (UserManager.getInstance().isVIP()) {
                operateResult(3, true);
            } else {
                operateResult(3, false);
            }
        } else if (fromType == TYPE_CHECK_USER_STATE_LOGIN) {//登录后检查用户状态
            // Only three combinations of VIP flag and isnew are logged; a VIP user with isnew "1"
            // writes no login_success entry.
            if (UserManager.getInstance().isVIP() && "0".equals(userEntity.getIsnew())) {
                LogReportManager.getInstance().reportLog("login_success",getPageName(),
                        "PHONE|"+userEntity.getMobile()+"|old_binding_vip");
            } else if ((!UserManager.getInstance().isVIP()) && "0".equals(userEntity.getIsnew())) {
                LogReportManager.getInstance().reportLog("login_success",getPageName(),
                        "PHONE|"+userEntity.getMobile()+"|old_binding_not_vip");
            } else if ((!UserManager.getInstance().isVIP()) && "1".equals(userEntity.getIsnew())) {
                LogReportManager.getInstance().reportLog("login_success",getPageName(),
                        "PHONE|"+userEntity.getMobile()+"|new_binding_not_vip");
            }
            if (UserManager.getInstance().isVIP()) {
                LogReportManager.getInstance().reportLog("regularuser");
            }
            // If the user still needs the service, only a login request continues into openBiz;
            // any other request ends with false. For example, operateType 0 with isNeedOPenBiz
            // true posts a failure.
            if (UserManager.getInstance().isNeedOPenBiz()) {
                if (operateType == TYPE_OPERATE_LOGIN) {
                    presenter.openBiz(phone, phoneType);
                } else {
                    operateResult(3, false);
                }
            } else {
                operateResult(3, true);
            }
        } else if (fromType == TYPE_CHECK_USER_STATE_OPEN_COMPLETE) {//开通服务后检查用户状态
            // After a completed opening, a VIP user on page 0, 2 or 7 sees a success dialog, and
            // the page closes when it is dismissed. Other pages close at once.
            if (UserManager.getInstance().isVIP()) {
                if (pageType == 0 || pageType == 2 || pageType == 7) {
                    ImagePromptDialog.Builder builder = new ImagePromptDialog.Builder(this);
                    builder.setOnlyShowRightButton(true);
                    builder.setTitle(R.string.open_success_title);
                    builder.setContent(R.string.open_success_content);
                    builder.setImageResourceId(R.drawable.icon_success);
                    builder.setRightText(R.string.dialog_known);
                    ImagePromptDialog dialog = builder.build();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            operateResult(3, true);
                        }
                    });
                    dialog.show();
                }else{
                    operateResult(3, true);
                }
            } else {//开通服务流程走完,但判断用户不是VIP时
                // The opening finished but the user is not VIP yet, so an "opening" toast is shown
                // and the result is still reported as true.
                UIUtils.showToast(R.string.open_ing);
                operateResult(3, true);
            }

        }
    }

    @Override
    public void checkUserStateFail(String msg, UserEntity userEntity, int phoneType, int type) {
        LogUtil.e("====>checkUserStateFail  userEntity=" + userEntity + " msg=" + msg);
        if (TextUtils.isEmpty(msg)) {
            UIUtils.showToast(R.string.check_user_state_fail);
        } else {
            UIUtils.showToast(msg);
        }
        // Any failed check ends the page with false, whichever step asked for it.
        operateResult(3, false);
    }

    @Override
    public void showProgressDialog(String msg) {
        // Skips a dialog that is already showing, so repeated calls do not stack. An empty or null
        // msg gets the default loading text.
        if (progressDialog != null && !progressDialog.isShowing()) {
            if (TextUtils.isEmpty(msg)) {
                progressDialog.setMessage("数据加载中");
            } else {
                progressDialog.setMessage(msg);
            }
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        // Dismisses only a dialog that is showing, so calling it more than once is harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showOpenCrbtSuccess(String msg, int openType) {
        LogReportManager.getInstance().reportLog("open_success",getPageName());
        LogUtil.e("====>showOpenSuccessMsg  openType=" + openType + " msg=" + msg);
        // The check runs with first argument 2, and its success takes the
        // TYPE_CHECK_USER_STATE_OPEN_COMPLETE path.
        presenter.checkUserState(2, TYPE_CHECK_USER_STATE_OPEN_COMPLETE);
    }

    @Override
    public void showOpenCrbtFailMsg(String msg, int openType) {
        // Shown through ToastManager rather than UIUtils; the page then closes with false.
        ToastManager.getInstance().showToast(msg);
        operateResult(4, false);
    }


    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    public void showPageByState(PageContainer.PageState state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its own resources when the page goes away.
        presenter.onDestroy();
    }

    /**
     * Label used in log reports and passed to the presenter: pageType 0 or 2 gives the login page,
     * 1 gives the ringtone page, and any other value gives the upgrade page.
     */
    private String getPageName() {
        if (pageType == 0 || pageType == 2) {
            return "登录页";
        } else if (pageType == 1) {
            return "设铃页";
        } else {
            return "升级会员页";
        }
    }

}
