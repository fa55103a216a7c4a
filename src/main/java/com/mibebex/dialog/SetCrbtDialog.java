/*
 * Runs a centered dialog that collects a phone number and verification code before a ring is set,
 * or sends the user on to OpenBizActivity. initView chooses which inputs and notes are visible
 * from login state, VIP state and phone type. onClick then sends the confirm tap to one of three
 * places: a local VIP result, the open-business screen, or checkVcode. Getting a code runs
 * CheckUserState and, once it completes, GetVcode, while a 60-second timer locks the get-code
 * button. Results reach the caller through OnReciveResultListener, both directly and from
 * OpenEvent posts received on the main thread while the dialog is registered with EventBus, from
 * onCreate until dismissal.
 */
package com.mibebex.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.VcodeEntity;
import com.mibebex.event.OpenEvent;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.usecase.CheckUserState;
import com.mibebex.usecase.GetVcode;
import com.mibebex.usecase.checkVcode;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetWorkUtils;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;
import com.mibebex.util.UIUtils;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetCrbtDialog extends BaseDialog implements View.OnClickListener {
    private TextView tv_get_vcode, tv_confirm, tv_remark1, tv_remark2, tv_vip_set_ring, tv_set_ring_name;
    private EditText et_login_phone, et_vcode;
    private ImageView iv_close;
    /**
     * Last code read from et_vcode; it is re-read in checkVcode and stored under "vcode" in
     * SPUtils on some paths.
     */
    private String inputTextVcode;
    /**
     * Starts as the caller's number. It is overwritten from the phone field when a code is
     * requested or checked, so later steps use the typed number.
     */
    private String inputPhone;
    private String fromNetVcode;
    /**
     * Single callback slot; every use checks it for null, so without a listener results are
     * dropped.
     */
    private OnReciveResultListener mOnReciveResultListener;
    private LinearLayout ll_input_vcode;
    /**
     * Only cancelled here, always after a null check, when an OpenEvent arrives or the server
     * check fails.
     */
    private ProgressDialog dialog;

    public SetCrbtDialog(@NonNull Context context) {
        super(context, R.style.open_dialog);
    }

    private String ringName;
    private String pageName;

    public SetCrbtDialog(@NonNull Context context, String inputPhone, String pageName, String ringName) {
        super(context, R.style.open_dialog);
        this.inputPhone = inputPhone;
        this.pageName = pageName;
        this.ringName = ringName;
        // Worked out once from the constructor number. onClick relies on it when the phone field
        // is hidden, and checkVcode recomputes it from the typed number.
        phoneType = PhoneNumberCheck.getInstance().getPhoneType(inputPhone);
    }

    private int phoneType;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lives only while the dialog is shown. A second setOnDismissListener call
        // would replace this listener and leave the dialog registered.
        EventBus.getDefault().register(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(SetCrbtDialog.this);
            }
        });

    }


    @Override
    protected void initView() {
        iv_close = (ImageView) getViewById(R.id.iv_close);
        et_login_phone = (EditText) getViewById(R.id.et_login_phone);
        et_vcode = (EditText) getViewById(R.id.et_vcode);
        tv_get_vcode = (TextView) getViewById(R.id.tv_get_vcode);
        tv_confirm = (TextView) getViewById(R.id.tv_confirm);
        tv_remark1 = (TextView) getViewById(R.id.tv_remark1);
        tv_remark2 = (TextView) getViewById(R.id.tv_remark2);
        ll_input_vcode = (LinearLayout) getViewById(R.id.ll_input_vcode);
        tv_vip_set_ring = (TextView) getViewById(R.id.tv_vip_set_ring);
        tv_set_ring_name = (TextView) getViewById(R.id.tv_set_ring_name);
        tv_confirm.setOnClickListener(this);
        tv_get_vcode.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        SpannableString ss = new SpannableString(
                UIUtils.getString(R.string.dialog_setcrbt_prompt,ringName));
        tv_set_ring_name.setText(ss);
        // Runs on every layout pass and only logs the visible frame and root height; no view is
        // changed.
        et_login_phone.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int keypadHeight = r.bottom - screenHeight;
                LogUtil.e("Keyboard Size", "Size: " + keypadHeight + " screenHeight=" + screenHeight + " r.bottom=" + r.bottom);
            }
        });
        // Non-VIP users whose passed number is phone type 0 get a prefilled phone field if logged
        // in, or no inputs at all if not. For example, a logged-in non-VIP user with a type-0
        // number sees the number filled in and the cursor at its end.
        if (!UserManager.getInstance().isVIP() && !TextUtils.isEmpty(inputPhone) && PhoneNumberCheck.getInstance().getPhoneType(inputPhone) == 0) {//如果上次输入的号码是电信号码,挡板上默认加入手机号码信息
            if (UserManager.getInstance().isLogin()) {
                ll_input_vcode.setVisibility(View.VISIBLE);
                et_login_phone.setVisibility(View.VISIBLE);
                et_login_phone.setText(inputPhone);
                et_login_phone.setSelection(inputPhone.length());
                tv_vip_set_ring.setVisibility(View.GONE);
            } else {
                ll_input_vcode.setVisibility(View.GONE);
                et_login_phone.setVisibility(View.GONE);
                tv_vip_set_ring.setVisibility(View.GONE);
            }
            tv_remark1.setVisibility(View.VISIBLE);
            tv_remark2.setVisibility(View.VISIBLE);
            // In this branch isVIP is already false, so only isCrbt can choose the shorter single
            // note.
            if (UserManager.getInstance().isCrbt() || UserManager.getInstance().isVIP()){ //已经是会员或彩铃用户
                tv_remark1.setText(Html.fromHtml("* 升级VIP会员,即可畅享特权福利,免费不限次更换所有铃声,参考资费<font color='#FF3C4B'>6元</font'>/月,以本地运营商资费为准。"));
                tv_remark2.setVisibility(View.GONE);
            }else{
                tv_remark1.setText(Html.fromHtml("<font color='#FF3C4B'>* 设置彩铃,需升级VIP会员+彩铃功能,为了防止误操作,需进行两次手机号码验证哦。</font'>"));
                tv_remark2.setText(Html.fromHtml("* 海量高清彩铃免费更换,需要彩铃功能迟滞,参考资费<font color='#FF3C4B'>5元</font'>/月,以本地运营商资费为准。"));
            }
        } else {
            // Otherwise login decides the layout: VIP users see only the set-ring line, logged-in
            // non-VIP users see only the notes, and guests see inputs and notes.
            if (UserManager.getInstance().isLogin()) {
                if (UserManager.getInstance().isVIP()) {
                    tv_vip_set_ring.setVisibility(View.VISIBLE);
                    tv_remark1.setVisibility(View.GONE);
                    tv_remark2.setVisibility(View.GONE);
                    ll_input_vcode.setVisibility(View.GONE);
                    et_login_phone.setVisibility(View.GONE);
                } else {
                    ll_input_vcode.setVisibility(View.GONE);
                    et_login_phone.setVisibility(View.GONE);
                    tv_remark1.setVisibility(View.VISIBLE);
                    tv_remark2.setVisibility(View.VISIBLE);
                    tv_vip_set_ring.setVisibility(View.GONE);
                }
            } else {
                ll_input_vcode.setVisibility(View.VISIBLE);
                et_login_phone.setVisibility(View.VISIBLE);
                tv_remark1.setVisibility(View.VISIBLE);
                tv_remark2.setVisibility(View.VISIBLE);
                tv_vip_set_ring.setVisibility(View.GONE);
            }

        }
    }


    @Override
    protected void setParams() {
        super.setParams();
        dialogWindow.setGravity(Gravity.CENTER);
        // Pan mode shifts the window so the focused field stays above the keyboard instead of
        // resizing the dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The keyboard is hidden before cancelling, so it does not outlive the dialog.
                UIUtils.hideSoftInput(getContext());
                LogReportManager.getInstance().reportLog("click_close_open_dialog", "设铃页");
                cancel();
                break;
            case R.id.tv_get_vcode:
                inputPhone = et_login_phone.getText().toString();
                // Phone type -1 marks a number that cannot be used; it is rejected with a toast
                // before any network call or timer start.
                if (PhoneNumberCheck.getInstance().getPhoneType(inputPhone) == -1) {
                    UIUtils.showToast(R.string.input_phone_error);
                    return;
                }
                getLocalVcode();
                break;
            case R.id.tv_confirm:
                // With no network the tap does nothing and shows no message.
                if (!NetWorkUtils.isNetWorkAvailable()) {
                    return;
                }
                inputTextVcode = et_vcode.getText().toString();
                String mobile = UserManager.getInstance().getUserEntity(true).getMobile();
                // An empty stored mobile means the number must come from the dialog. A stored
                // mobile leads either to the VIP result (operate type 6) or to the open-business
                // screen for non-VIPs.
                if (TextUtils.isEmpty(mobile)) {//没有获取到用户号码,需要用户输入
                    int openType;
                    // With the phone field hidden, a constructor number of type 0 goes straight to
                    // OpenBizActivity. Other types continue with openType 2 and no local code
                    // check.
                    if (et_login_phone.getVisibility() == View.GONE) {
                        if (phoneType == 0) {
                            LogReportManager.getInstance().reportLog("doOpenServe", "设铃页", "1");//埋点
                            // The local variable shadows the field; the field is only the fallback
                            // when no mobile is stored.
                            String inputPhone = UserManager.getInstance().getUserEntity(true).getMobile();
                            if (TextUtils.isEmpty(inputPhone)) {//表示之前用户没有输入过电话号码
                                inputPhone = this.inputPhone;
                            }
                            OpenBizActivity.startActivity(getContext(), inputPhone, 2, 1);//请求订购连接
                            return;
                        }
                        openType = 2;
                    } else {//说明可以手动输入手机号码进行验证
                        if (PhoneNumberCheck.getInstance().getPhoneType(et_login_phone.getText().toString()) == -1) {
                            UIUtils.showToast(R.string.input_phone_error);
                            return;
                        }
                        //本地校验验证码长度
                        if (inputTextVcode.length() < 4 || inputTextVcode.length() > 6 || TextUtils.isEmpty(inputTextVcode)) {
                            UIUtils.showToast(R.string.input_text_code_error);
                            LogReportManager.getInstance().reportLog("input_vcode_error", "设铃页");
                            return;
                        }
                        openType = 0;
                    }
                    // The number checked here is the field value, set by the constructor or the
                    // last get-code tap, not the current text. Type 2 also needs WebJsAPI to
                    // report available, or the tap silently ends.
                    if (PhoneNumberCheck.getInstance().getPhoneType(inputPhone) == 2) {
                        if (!WebJsAPI.getInstance(null).isAvailable()) {
                            return;
                        }
                    }
                    checkVcode(openType);
                } else if (UserManager.getInstance().isVIP()) {
                    // VIP users skip verification: the caller gets operate type 6 and the dialog
                    // closes.
                    OpenEvent openEvent = new OpenEvent();
                    openEvent.setOperateType(6);
                    if (mOnReciveResultListener != null) {
                        mOnReciveResultListener.onRecivedResult(openEvent);
                    }
                    LogReportManager.getInstance().reportLog("doSetRing.doOK", "设铃页");
                    dismiss();
                } else {//已经登录但不是vip
                    // The typed code is stored before leaving, even though this path does not
                    // check it.
                    SPUtils.putStringValue("vcode", inputTextVcode);
                    LogReportManager.getInstance().reportLog("doOpenServe", "设铃页", "1");//埋点
                    String inputPhone = UserManager.getInstance().getUserEntity(true).getMobile();
                    if (TextUtils.isEmpty(inputPhone)) {//表示之前用户没有输入过电话号码,则开通业务的时候填入当前号码
                        inputPhone = this.inputPhone;
                    }
                    OpenBizActivity.startActivity(getContext(), inputPhone, 2, 1);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenEvent(OpenEvent openEvent) {
        LogUtil.e("oopendialog nOpenEvent==" + openEvent);
        // Only page type 1 events count, and only operate types 1 and 3 are forwarded; every other
        // event is ignored.
        if (openEvent.getPageType() != 1) {
            return;
        }
        switch (openEvent.getOperateType()) {
            case 1:
            case 3:
                if (dialog != null) {
                    dialog.cancel();
                }

                if (mOnReciveResultListener != null) {
                    mOnReciveResultListener.onRecivedResult(openEvent);
                }
                break;
        }
    }

    /**
     * 获取验证码：先检查用户状态，完成后再请求验证码
     */
    private void getLocalVcode() {
        // The timer starts before either network call, so the button locks at once.
        // CheckUserState's onError is empty, so a failed check leaves the countdown running and
        // never requests a code.
        startCountdownTimer();
        LogReportManager.getInstance().reportLog("doSendCheckcode.before", "设铃页");
        new CheckUserState().execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                getVcode();
            }
        }, CheckUserState.Params.params(inputPhone, 2, WebJsAPI.getInstance(getContext())));


    }

    /**
     * onNext keeps the code and stores the province under "t_pro". Errors show a toast. Completion
     * refreshes the notes for type-0 numbers. The third parameter is 3 for VIP users and 5
     * otherwise.
     */
    public void getVcode() {
        new GetVcode().execute(new DisposableObserver<Object>() {

            @Override
            public void onNext(Object o) {
                if (o instanceof VcodeEntity) {
                    VcodeEntity vcodeEntity = (VcodeEntity) o;
                    fromNetVcode = vcodeEntity.getVcode();
                    SPUtils.putStringValue("t_pro", vcodeEntity.getProvince());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogReportManager.getInstance().reportLog("get_vcode_fail", inputPhone, "设铃页");
                UIUtils.showToast(R.string.get_vcode_error);
            }

            @Override
            public void onComplete() {
                tv_remark1.setVisibility(View.VISIBLE);
                tv_remark2.setVisibility(View.VISIBLE);
                if (PhoneNumberCheck.getInstance().getPhoneType(inputPhone) == 0) {
                    // VIP users get note 1 made INVISIBLE, which keeps its space, while note 2 is
                    // removed. Non-VIP ring-tone users get the single VIP note.
                    if (UserManager.getInstance().isCrbt() || UserManager.getInstance().checkVip()){ //已经是会员或彩铃用户
                        if (!UserManager.getInstance().checkVip()) {
                            tv_remark1.setText(Html.fromHtml("* 升级VIP会员,即可畅享特权福利,免费不限次更换所有铃声,参考资费<font color='#FF3C4B'>6元</font'>/月,以本地运营商资费为准。"));
                            tv_remark2.setVisibility(View.GONE);
                        } else {
                            tv_remark1.setVisibility(View.INVISIBLE);
                            tv_remark2.setVisibility(View.GONE);
                        }
                    }else{
                        tv_remark1.setText(Html.fromHtml("<font color='#FF3C4B'>* 设置彩铃,需升级VIP会员+彩铃功能,为了防止误操作,需进行两次手机号码验证哦。</font'>"));
                        tv_remark2.setText(Html.fromHtml("* 海量高清彩铃免费更换,需要彩铃功能迟滞,参考资费<font color='#FF3C4B'>5元</font'>/月,以本地运营商资费为准。"));
                    }
                }
                LogReportManager.getInstance().reportLog("doSendCheckcode", inputPhone, "设铃页");
            }
        }, GetVcode.Params.params(inputPhone, 6, UserManager.getInstance().isVIP() ? 3 : 5, "-1"));
    }

    /**
     * 验证码验证,验证通过后进入开通业务页面
     */
    private void checkVcode(int OpenType) {
        // Phone, phone type and code are re-read from the fields, so edits made after onClick's
        // reads are what get checked.
        inputPhone = et_login_phone.getText().toString();
        phoneType = PhoneNumberCheck.getInstance().getPhoneType(inputPhone);
        inputTextVcode = et_vcode.getText().toString();
        // Type-0 numbers entered by hand skip the server check. Ring-tone or VIP users get operate
        // type 9 with the phone, and the code is saved only when a listener is set. Everyone else
        // goes to OpenBizActivity.
        if (phoneType==0&&OpenType==0) {
            if (UserManager.getInstance().isCrbt() || UserManager.getInstance().isVIP()){
                if (mOnReciveResultListener != null) {
                    OpenEvent openEvent = new OpenEvent();
                    openEvent.setOperateType(9);
                    openEvent.setPhone(inputPhone);
                    mOnReciveResultListener.onRecivedResult(openEvent);
                    SPUtils.putStringValue("vcode", inputTextVcode);
                }
            }else{
                OpenBizActivity.startActivity(getContext(), inputPhone, 2, 1);
            }
            return;
        }
        // Any other case asks the server: success opens the open-business screen, failure cancels
        // the progress dialog and shows a toast.
        new checkVcode().execute(new DisposableObserver<ResponseEntity>() {

            @Override
            public void onNext(ResponseEntity vcodeEntity) {
                LogReportManager.getInstance().reportLog("click_login_dialog", inputPhone, "设铃页");
                OpenBizActivity.startActivity(getContext(), inputPhone, 2, 1);

            }

            @Override
            public void onError(Throwable e) {
                if (dialog != null) {
                    dialog.cancel();
                }
                UIUtils.showToast("验证错误");
            }

            @Override
            public void onComplete() {
            }
        }, checkVcode.params(inputPhone, inputTextVcode));
    }

    public void setOnReciveResultListener(OnReciveResultListener mOnReciveResultListener) {
        this.mOnReciveResultListener = mOnReciveResultListener;
    }


    //获取验证码计时
    private CountDownTimer timer;
    /**
     * Sixty seconds, counted down in one-second ticks.
     */
    private final static long MAX_COUNTDOWN_TIME = 60 * 1000L;

    private void startCountdownTimer() {
        // Calling onFinish before cancel restores the button label and enabled state, so a restart
        // begins from a clean button.
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
        }
        tv_get_vcode.setEnabled(false);
        timer = new CountDownTimer(MAX_COUNTDOWN_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, rounded down: 45,500 ms left shows "-45s".
                tv_get_vcode.setText("-" + millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tv_get_vcode.setEnabled(true);
                tv_get_vcode.setText(R.string.get_msg_vcode);
            }
        };
        timer.start();
    }

    /**
     * Receives OpenEvents with operate type 6 or 9 built here, or types 1 and 3 forwarded from
     * EventBus.
     */
    public interface OnReciveResultListener {
        public void onRecivedResult(OpenEvent openEvent);
    }

}
