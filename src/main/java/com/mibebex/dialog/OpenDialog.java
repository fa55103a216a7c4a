/*
 * Shows a full-screen dialog that collects a phone number and SMS verification code, then routes
 * the user on to OpenBizActivity or back to a listener. initView chooses between an editable
 * phone-and-code form and a read-only prompt, based on the number's type and the login state.
 * Tapping the get-code button starts a 60-second countdown, checks the user state and then
 * requests a code. Confirm either verifies the typed code through checkVcode or, when a mobile is
 * already bound, forwards a result or opens OpenBizActivity directly. Between onCreate and
 * dismissal the dialog receives EventBus OpenEvents and closes itself when a matching page-1
 * result arrives.
 */
package com.mibebex.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.VcodeEntity;
import com.mibebex.event.OpenEvent;
import com.mibebex.event.RxBus;
import com.mibebex.manager.ConfigManager;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.activity.ChangeMobileActivity;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.ui.activity.ProtocolActivity;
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

/**
 * Handles clicks on the confirm, get-code, close and protocol views itself. Results reach the
 * caller only through OnReciveResultListener.
 */
public class OpenDialog extends BaseDialog implements View.OnClickListener {
    private EditText et_vcode;
    private EditText et_phone;
    private TextView tv_get_vcode;
    private TextView tv_confirm;
    private TextView tv_open_prompt;
    private LinearLayout ll_input_vcode;
    private TextView tv_open_tips;
    private ScrollView sl_root;
    /**
     * PhoneNumberCheck type code for the number, set in the constructor and recomputed in
     * checkVcode; elsewhere -1 is rejected and 0, 1 and 2 pick different flows.
     */
    private int phoneType;
    private ImageView iv_close;
    private TextView tv_protocol_context;
    private CheckBox cb_protocol;
    /**
     * Starts as the constructor argument and is overwritten with the typed text each time the
     * get-code button is tapped.
     */
    private String inputPhone;
    private OnReciveResultListener mOnReciveResultListener;
    private CountDownTimer timer;
    /**
     * Set from the VcodeEntity emitted in getVcode's onNext.
     */
    private String fromNetVcode;
    /**
     * Countdown length in milliseconds, 60 s, before the get-code button is enabled again.
     */
    private static final long MAX_COUNTDOWN_TIME = 60000;
    private String inputTextVcode;
    private boolean isCheck = true;
    private ProgressDialog dialog;
    /**
     * Library type handed to isOpenVip after the server accepts the code.
     */
    private String ringLibrary;

    public OpenDialog(@NonNull Context context) {
        super(context, R.style.open_dialog);
    }

    /**
     * phoneType is derived once here, so onClick can tell the read-only prompt case apart before
     * anything is typed.
     */
    public OpenDialog(@NonNull Context context, String inputPhone, String extra, String ringLibrary) {
        super(context, R.style.open_dialog);
        this.inputPhone = inputPhone;
        this.ringLibrary=ringLibrary;
        phoneType = PhoneNumberCheck.getInstance().getPhoneType(inputPhone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This registration is paired with the unregister in the dismiss listener below; without
        // it EventBus would keep a reference and deliver onOpenEvent to a closed dialog. Setting
        // another OnDismissListener on this dialog would replace this one and skip the unregister.
        EventBus.getDefault().register(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(OpenDialog.this);
            }
        });
    }

    @Override
    protected void initView() {
        sl_root = (ScrollView) getViewById(R.id.sl_root);
        iv_close = (ImageView) getViewById(R.id.iv_close);
        et_phone = (EditText) getViewById(R.id.et_phone);
        et_vcode = (EditText) getViewById(R.id.et_vcode);
        tv_get_vcode = (TextView) getViewById(R.id.tv_get_vcode);
        tv_confirm = (TextView) getViewById(R.id.tv_confirm);
        tv_open_prompt = (TextView) getViewById(R.id.tv_open_prompt);
        ll_input_vcode = (LinearLayout) getViewById(R.id.ll_input_vcode);
        tv_open_tips = (TextView) getViewById(R.id.tv_open_tips);
        tv_protocol_context = (TextView) getViewById(R.id.tv_protocol_context);
        tv_confirm.setOnClickListener(this);
        tv_get_vcode.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        tv_protocol_context.setOnClickListener(this);
        cb_protocol = ((CheckBox) getViewById(R.id.cb_protocol));
        // Unchecking always disables confirm; checking enables it only when the get-code button's
        // current label is at least four characters long, e.g. a countdown label such as -45s.
        cb_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_confirm.setEnabled(tv_get_vcode.getText().toString().length() >= 4);
                } else {
                    tv_confirm.setEnabled(false);
                }
            }
        });

        // Runs on every layout pass of the phone field, so the tips text is kept visible above the
        // soft keyboard.
        et_phone.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // 获取屏幕的可视区域
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        // 获取屏幕的高度
                        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                        // 计算出可视区域与底部的距离
                        int heightDifference = screenHeight - r.bottom;

                        // 如果比较大则证明键盘弹出了
                        if (heightDifference > 200) {
                            // A gap of more than 200 px between the root bottom and the visible
                            // frame is taken as an open keyboard. Example: root height 1920 and
                            // visible bottom 1100 give 820; with tv_open_tips at y 600 the scroll
                            // target is 820 - 600 + 20 = 240.
                            sl_root.smoothScrollTo(0, (int) (heightDifference - tv_open_tips.getY() + 20));
                        } else {
                            // With no keyboard the view settles at a fixed 20 px offset rather
                            // than at the top.
                            sl_root.smoothScrollTo(0, 20);
                        }
                    }

                });
        // Types -1 and 0 get the editable form by default. Any other type goes straight to the
        // read-only prompt with the protocol checkbox and text hidden, so confirm is handled
        // without a typed code.
        if(PhoneNumberCheck.getInstance().getPhoneType(inputPhone)==-1||PhoneNumberCheck.getInstance().getPhoneType(inputPhone)==0){
            et_phone.setVisibility(View.VISIBLE);
            ll_input_vcode.setVisibility(View.VISIBLE);
            tv_open_prompt.setVisibility(View.GONE);
            // A logged-out user who has the ring-back feature and a known number sees only the
            // prompt, the same layout as the else branch but with the protocol views still shown.
            // isEmpty is called on inputPhone here, so it must be non-null.
            if (!UserManager.getInstance().isLogin() && UserManager.getInstance().isCrbt() && !inputPhone.isEmpty()) {
                SpannableString spannableString = new SpannableString(UIUtils.getString(R.string.open_dialog_prompt, inputPhone));
                //将手机号码大号加粗显示
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The bold and color spans share the fixed range 3 to 14 of the formatted prompt,
                // the part the comment above marks as the phone number.
                spannableString.setSpan(new ForegroundColorSpan(UIUtils.getCoclor(R.color.open_dialog_prompt_text_phone_color)), 3, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_open_prompt.setText(spannableString);
                et_phone.setVisibility(View.GONE);
                ll_input_vcode.setVisibility(View.GONE);
                tv_open_prompt.setVisibility(View.VISIBLE);
            } else if (!inputPhone.isEmpty()) {
                // Otherwise a non-empty number is pre-filled and made non-focusable, leaving only
                // the code to type.
                et_phone.setText(inputPhone);
                et_phone.setFocusable(false);
            }
        }else {
            et_phone.setVisibility(View.GONE);
            ll_input_vcode.setVisibility(View.GONE);
            tv_open_prompt.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(UIUtils.getString(R.string.open_dialog_prompt, inputPhone));
            //将手机号码大号加粗显示
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(UIUtils.getCoclor(R.color.open_dialog_prompt_text_phone_color)), 3, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_open_prompt.setText(spannableString);
            cb_protocol.setVisibility(View.GONE);
            tv_protocol_context.setVisibility(View.GONE);
        }

        // Two page-entry events are reported, each tagged by whether the user is logged in.
        LogReportManager.getInstance().reportLog(UserManager.getInstance().isLogin() ? "listed" : "unlisted", "设铃页");
        LogReportManager.getInstance().reportLog(UserManager.getInstance().isLogin() ? "enter_open_page" : "enter_loginbind_page", "设铃页", "PHONE");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.open_dialog;
    }

    @Override
    protected void setParams() {
        // Fills the whole screen. ADJUST_PAN pans the window instead of resizing it when the
        // keyboard opens, and the global-layout listener in initView does the scrolling inside the
        // ScrollView.
        dialogWindow.setGravity(Gravity.CENTER);
        Rect r = new Rect();
        // 获取屏幕的可视区域
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // 设置dialog的宽高为屏幕的宽高
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_vcode:
                // Re-reads the field, so the code request, the logs and a later checkVcode all use
                // the typed number rather than the constructor value.
                inputPhone = et_phone.getText().toString();

                // Only type -1 is rejected here; any other type goes on to request a code.
                if (PhoneNumberCheck.getInstance().getPhoneType(inputPhone) == -1) {
                    UIUtils.showToast(R.string.input_phone_error);
                    return;
                }
                // The countdown starts at once, before the network calls finish.
                getLocalVcode(); //设置值于 fromNetVcode;
                hideInput(getContext());
                break;
            case R.id.tv_confirm:
                // Without a network the tap is ignored and no toast is shown here.
                if (!NetWorkUtils.isNetWorkAvailable()) {
                    return;
                }
                inputTextVcode = et_vcode.getText().toString();

                // An empty mobile on the current user entity means no bound number, so the user
                // goes through code entry or the prompt path. A bound mobile skips verification
                // entirely.
                if (TextUtils.isEmpty(UserManager.getInstance().getUserEntity(true).getMobile())) {
                    // A hidden phone field means the prompt layout. Type 0 then opens
                    // OpenBizActivity directly, using the bound mobile if there is one and falling
                    // back to inputPhone. Other types fall through to checkVcode without any code
                    // length check.
                    if (et_phone.getVisibility() == View.GONE) {
                        if (phoneType == 0) {
                            int operateType = UserManager.getInstance().isVIP() ? 0 : 2;
                            String mobile = UserManager.getInstance().getUserEntity(true).getMobile();
                            OpenBizActivity.startActivity(getContext(), TextUtils.isEmpty(mobile) ? inputPhone : mobile, operateType, 1);
                            return;
                        }
                    } else {
                        if (PhoneNumberCheck.getInstance().getPhoneType(et_phone.getText().toString()) == -1) {
                            UIUtils.showToast(R.string.input_phone_error);
                            return;
                        }
                        // Accepts 4 to 6 characters. For example, a 3-character entry shows the
                        // error toast, logs input_vcode_error and returns.
                        if (inputTextVcode.length() < 4 || inputTextVcode.length() > 6 || TextUtils.isEmpty(inputTextVcode)) {
                            UIUtils.showToast(R.string.input_text_code_error);
                            LogReportManager.getInstance().reportLog("input_vcode_error", "设铃页", inputPhone);
                            return;
                        }
                    }
                    // Type 2 numbers also need WebJsAPI to be available; otherwise the tap does
                    // nothing more.
                    if (PhoneNumberCheck.getInstance().getPhoneType(inputPhone) == 2 && !WebJsAPI.getInstance(null).isAvailable()) {
                        return;
                    }
                    int operateType = UserManager.getInstance().isVIP() ? 0 : 2;

                    checkVcode(operateType);
                } else {
                    // With a bound mobile, a VIP user triggers an OpenEvent with operate type 6 to
                    // the listener and the dialog closes. A non-VIP user has the typed code stored
                    // under "vcode" and OpenBizActivity opened with type 2.
                    if (UserManager.getInstance().isVIP()) {
                        OpenEvent openEvent = new OpenEvent();
                        openEvent.setOperateType(6);
                        if (mOnReciveResultListener != null) {
                            mOnReciveResultListener.onRecivedResult(openEvent);
                        }
                        LogReportManager.getInstance().reportLog("doSetRing.doOK", "设铃页", inputPhone);
                        dismiss();
                    } else {
                        SPUtils.putStringValue("vcode", inputTextVcode);
                        String mobile = UserManager.getInstance().getUserEntity(true).getMobile();
                        OpenBizActivity.startActivity(getContext(), TextUtils.isEmpty(mobile) ? inputPhone : mobile, 2, 1);
                    }
                }
                // Reached by every confirm path except the early returns above.
                if (UserManager.getInstance().isLogin()) {
                    LogReportManager.getInstance().reportLog("doOpenServe", "设铃页", "1", inputPhone);
                } else {
                    LogReportManager.getInstance().reportLog("login", "设铃页", "PHONE");
                }
                break;
            case R.id.iv_close:
                // cancel also fires the dismiss listener, so the EventBus unregister still runs on
                // close.
                UIUtils.hideSoftInput(getContext());
                cancel();
                LogReportManager.getInstance().reportLog("click_close_open_dialog", "设铃页");
                break;
            case R.id.tv_protocol_context:
                Intent intent = new Intent(getContext(), ProtocolActivity.class);
                getContext().startActivity(intent);
                break;
        }

    }

    /**
     * Delivered on the main thread because it touches views and dismisses the dialog. Only page
     * type 1 with operate type 1 or 3 closes the dialog; every other event is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenEvent(OpenEvent openEvent) {
        LogUtil.e("oopendialog nOpenEvent==" + openEvent);
        if (openEvent.getPageType() == 1) {
            int operateType = openEvent.getOperateType();
            if (operateType == 1 || operateType == 3) {
                if (dialog != null) {
                    dialog.cancel();
                }
                if (mOnReciveResultListener != null) {
                    mOnReciveResultListener.onRecivedResult(openEvent);
                }
                dismiss();
            }
        }
    }

    /**
     * The user-state check must end before the code request. getVcode runs from both onError and
     * onComplete, so a failed state check still sends the code.
     */
    private void getLocalVcode() {
        startCountdownTimer();
        LogReportManager.getInstance().reportLog("doSendCheckcode.before", "设铃页", "", inputPhone);
        new CheckUserState().execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                getVcode();
            }

            @Override
            public void onComplete() {
                // The code is requested once CheckUserState ends, also when it fails; a failed code
                // request then shows its toast.
                getVcode();
            }
        }, CheckUserState.Params.params(inputPhone, 0, WebJsAPI.getInstance(getContext())));
    }

    /**
     * Rx calls onComplete only when no error occurred, so the tips text, the crbt_state flag and
     * the RxBus post happen only after a successful request.
     */
    private void getVcode() {
        new GetVcode().execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
                if (o instanceof VcodeEntity) {
                    LogReportManager.getInstance().reportLog("doSendCheckcode", "设铃页", "", inputPhone);
                    VcodeEntity vcodeEntity = (VcodeEntity) o;
                    // fromNetVcode and the "t_pro" preference are set only when the emitted item
                    // is a VcodeEntity.
                    fromNetVcode = vcodeEntity.getVcode();
                    LogUtil.e("fromNetVcode received");
                    SPUtils.putStringValue("t_pro", vcodeEntity.getProvince());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogReportManager.getInstance().reportLog("get_vcode_fail", "设铃页", "", inputPhone);
                UIUtils.showToast(R.string.get_vcode_error);
            }

            @Override
            public void onComplete() {
                // crbt_state is stored as 1 whenever the user is not yet flagged for the ring-back
                // feature.
                if (!UserManager.getInstance().isCrbt()) {
                    SPUtils.putIntegerValue("crbt_state", 1);
                }

                // Type 0 shows one of two tips depending on ring-back and VIP status, and none for
                // a VIP user; every other type gets one combined tip.
                if (PhoneNumberCheck.getInstance().getPhoneType(inputPhone) == 0) {
                    if (!UserManager.getInstance().isCrbt() && !UserManager.getInstance().isVIP()) {
                        tv_open_tips.setText(Html.fromHtml("温馨提示：<br/>•  <font color='red'>设置彩铃，需升级VIP会员+彩铃功能，为防止误操作，需进行两次手机号码验证哦。</font>，<br/>• 海量高清彩铃免费更换，需彩铃功能支持，参考资费<font color='red'>5元/月</font>以本地运营商资费为准。"));
                    } else if (!UserManager.getInstance().isVIP()) {
                        tv_open_tips.setText(Html.fromHtml("温馨提示：<br/>•  升级VIP会员，即可畅享特权福利，免费不限次更换所有铃声，参考资费<font color='red'>6元/月</font>，以本地运营商资费为准。"));
                    }
                } else {
                    tv_open_tips.setText(Html.fromHtml("温馨提示：<br/>•  VIP会员，参考资费<font color='red'>6元/月</font>，次月自动续订,以本地运营商资费为准。<br/>•" +
                            " 设置彩铃需开通彩铃功能，参考资费<font color='red'>5元/月</font>（详询当地运营商），已开通的不会重复开通。"));
                }

                if (PhoneNumberCheck.getInstance().getPhoneType(inputPhone) == 0) {
                    // Type 0 also posts a ChangeMobileActivity instance on RxBus for whichever
                    // subscriber listens for it.
                    RxBus.getInstance().send(new ChangeMobileActivity());
                }
            }
        }, GetVcode.Params.params(inputPhone, 6, UserManager.getInstance().isVIP() ? 3 : 5, "-1"));
    }

    public void setOnReciveResultListener(OnReciveResultListener onReciveResultListener) {
        mOnReciveResultListener = onReciveResultListener;
    }

    public interface OnReciveResultListener {
        void onRecivedResult(OpenEvent openEvent);
    }

    /**
     * Calling onFinish on the old timer re-enables the button and resets its label before cancel
     * stops further ticks, so a second tap restarts cleanly at 60 s.
     */
    private void startCountdownTimer() {
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
        }
        tv_get_vcode.setEnabled(false);
        // Ticks every second; e.g. 45,000 ms remaining shows "-45s".
        timer = new CountDownTimer(MAX_COUNTDOWN_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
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
     * 强制隐藏键盘
     *
     * @param context 上下文
     */
    protected void hideInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏
        View view = getWindow().peekDecorView();
        // peekDecorView returns null rather than creating the decor view when none exists yet, and
        // in that case there is no keyboard to hide.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void checkVcode(int operateType) {
        // phoneType and the typed code are read again here because the confirm path may arrive
        // with a phoneType computed from the constructor's number.
        phoneType = PhoneNumberCheck.getInstance().getPhoneType(inputPhone);
        inputTextVcode = et_vcode.getText().toString();

        // Server verification is skipped only when the number is type 0, the user is not VIP and
        // operateType is 0. A user without ring-back then goes to OpenBizActivity with type 2;
        // otherwise the listener gets an OpenEvent with operate type 9 and the phone. Both
        // branches save the typed code under "vcode".
        if (phoneType == 0 && !UserManager.getInstance().isVIP() && operateType == 0) {               //用户特殊流程不需要验证
            if (!UserManager.getInstance().isCrbt() && !UserManager.getInstance().isVIP()) {
                SPUtils.putStringValue("vcode", inputTextVcode);
                OpenBizActivity.startActivity(getContext(), inputPhone, 2, 1);
            } else if (mOnReciveResultListener != null) {
                OpenEvent openEvent = new OpenEvent();
                openEvent.setOperateType(9);
                openEvent.setPhone(inputPhone);
                mOnReciveResultListener.onRecivedResult(openEvent);
                SPUtils.putStringValue("vcode", inputTextVcode);
            }
        } else {
            // Otherwise the server checks the code. On success OpenBizActivity opens with type 0
            // when isOpenVip is false and with operateType when it is true; an error closes any
            // progress dialog and shows a toast.
            new checkVcode().execute(new DisposableObserver<ResponseEntity>() {
                @Override
                public void onNext(ResponseEntity response) {
                    LogReportManager.getInstance().reportLog("click_login_dialog", "设铃页", "", inputPhone);
                    if(!isOpenVip(inputPhone,ringLibrary)){
                        OpenBizActivity.startActivity(getContext(), inputPhone, 0, 1);
                    }else {
                        OpenBizActivity.startActivity(getContext(), inputPhone, operateType, 1);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    UIUtils.showToast("验证错误");
                    LogReportManager.getInstance().reportLog("input_vcode_error", "设铃页", "", inputPhone);
                }

                @Override
                public void onComplete() {

                }
            }, checkVcode.params(inputPhone, inputTextVcode));
        }
    }

    /**
     * 根据号码类型、无权益订购开关与铃音库类型判断是否开通VIP
     */
    public boolean isOpenVip(String phone,String libraryType){
        // openVip starts as true, so types outside 0, 1 and 2, -1 included, return true. Types 0
        // and 1 return true whenever the no-rights-order switch is 1; otherwise they need library
        // "2" or "4" respectively. Type 2 ignores the switch and needs library "3". Example: type
        // 1 with switch 0 and library "2" gives false.
        int noRightsOrder = ConfigManager.getInstance().getEntity().getNoRightsOrder();
        boolean openVip=true;
        switch (PhoneNumberCheck.getInstance().getPhoneType(phone)){
            case 0:
                if(noRightsOrder==1){
                    openVip=true;
                }else {
                    openVip = "2".equals(libraryType);
                }
                break;
            case 1:
                if(noRightsOrder==1){
                    openVip=true;
                }else {
                    openVip = "4".equals(libraryType);
                }
                break;
            case 2:
                if("3".equals(libraryType)){
                    openVip=true;
                }else {
                    openVip = false;
                }
                break;
            default:
                break;
        }
        return openVip;
    }
}
