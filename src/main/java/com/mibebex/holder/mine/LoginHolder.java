/*
 * Drives a phone-number and SMS-code form whose behavior depends on an integer page type held in
 * data. Tapping the send-code text validates the phone, starts a 60-second countdown, fires a
 * user-state check and requests a code. Tapping confirm validates both fields and then runs the
 * code check. The text watchers and the protocol checkbox keep the confirm button enabled only
 * while the code field has at least four characters and the box is checked. inputPhone,
 * inputTextVcode and phoneType are refreshed from the fields by the check methods and watchers,
 * and are read later by the network callbacks.
 */
package com.mibebex.holder.mine;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.VcodeEntity;
import com.mibebex.event.OpenEvent;
import com.mibebex.event.RxBus;
import com.mibebex.holder.BaseHolder;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.activity.ChangeMobileActivity;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.ui.activity.ProtocolActivity;
import com.mibebex.usecase.CheckUserState;
import com.mibebex.usecase.GetVcode;
import com.mibebex.usecase.checkVcode;
import com.mibebex.util.Constant;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;
import com.mibebex.util.UIUtils;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * The page types read in this class are 0, 1, 2, 3, 7 and 8. They change the layout, the request
 * arguments, the log labels and how a confirmed code is handled.
 */
public class LoginHolder extends BaseHolder<Integer> implements View.OnClickListener {
    private ImageView iv_phone_left;
    private EditText et_phone_input;
    private ImageView iv_textvcode_left;
    private EditText et_textvcode_input;
    private TextView tv_get_text_vcode;
    private TextView btn_confirm;
    private TextView tv_protocol_context;
    private LinearLayout ll_protocol;
    /**
     * Holds the running resend countdown so that a new request can finish and cancel the previous
     * one.
     */
    private CountDownTimer timer;
    /**
     * 60 000 ms, ticked once per second by startCountdownTimer, so the label counts down from
     * about 60 seconds.
     */
    private static final long MAX_COUNTDOWN_TIME = 60 * 1000;
    private String inputPhone;
    private int phoneType;
    private String inputTextVcode;
    /**
     * The code value delivered by GetVcode in its onNext. It stays null until a request has
     * returned a VcodeEntity.
     */
    private String fromNetVcode;
    private CheckVcodeSuccessListener checkVcodeSuccessListener;

    private CheckBox cb_protocol;
    /**
     * Mirrors the protocol checkbox. It starts true, so until the box first changes, the code
     * watcher treats the protocol as accepted.
     */
    private boolean isCheck=true;

    public LoginHolder(View view) {
        super(view);
    }

    @Override
    protected void initView() {
        iv_phone_left = (ImageView) getViewById(R.id.iv_phone_left);
        et_phone_input = (EditText) getViewById(R.id.et_phone_input);
        iv_textvcode_left = (ImageView) getViewById(R.id.iv_textvcode_left);
        et_textvcode_input = (EditText) getViewById(R.id.et_textvcode_input);
        tv_get_text_vcode = (TextView) getViewById(R.id.tv_get_text_vcode);
        btn_confirm = (TextView) getViewById(R.id.btn_confirm);
        tv_protocol_context = (TextView) getViewById(R.id.tv_protocol_context);
        ll_protocol = (LinearLayout) getViewById(R.id.ll_protocol);

        // The button starts unselected and, further down, disabled. Only the code watcher and the
        // checkbox listener enable it again.
        btn_confirm.setSelected(false);
        tv_get_text_vcode.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        tv_protocol_context.setOnClickListener(this);

        et_phone_input.addTextChangedListener(new InputPhoneTextChangedListener());
        et_textvcode_input.addTextChangedListener(new InputTextVcodeTextChangedListener());

        cb_protocol = (CheckBox) getViewById(R.id.cb_protocol);
        cb_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                isCheck=b;

                // For example, with the box checked, a 3-character code such as "123" keeps
                // confirm disabled and "1234" enables it. Unchecking always disables it.
                if(b){
                    // 根据 验证码数量决定 btn是否能使用
                    btn_confirm.setEnabled(et_textvcode_input.getText().toString().length()<4?false:true);
                }else {
                    btn_confirm.setEnabled(false);
                }
            }
        });
        // Disabled after the listeners are attached, so the form never opens with confirm usable,
        // even if attaching them fired a change.
        btn_confirm.setEnabled(false);
    }

    /**
     * phone must be non-null, since its length places the cursor after the last character. Setting
     * the text also triggers the phone watcher, so an 11-character value updates inputPhone and
     * phoneType.
     */
    public void setPhone(String phone){
        et_phone_input.setText(phone);
        et_phone_input.setSelection(phone.length());
    }

    @Override
    protected void refreshView() {
        // Page type 3 locks the phone field, type 0 relabels the confirm button and type 8 hides
        // the protocol row. Other types keep the layout defaults.
        et_phone_input.setEnabled(data != 3);
        if (data == 0) {
            btn_confirm.setText(R.string.mine_confirm_btn_text);
        } else if (data == 8) {
            ll_protocol.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the phone last captured by checkInputPhone, checkVcode or the phone watcher. It is
     * null before any of them has run.
     */
    public String getInputPhone() {
        return inputPhone;
    }

    public String getInputTextVcode() {
        return inputTextVcode;
    }

    public void setOnCheckVcodeSuccessListener(CheckVcodeSuccessListener checkVcodeSuccessListener) {
        this.checkVcodeSuccessListener = checkVcodeSuccessListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Focus moves to the code field only after the phone passes validation. An invalid
            // phone leaves focus on the phone field and sends no request.
            case R.id.tv_get_text_vcode:
                if (checkInputPhone()) {
                    et_textvcode_input.requestFocus();
                    getLocalVcode();
                }
                break;
            case R.id.tv_protocol_context:
                Intent intent = new Intent(getContext(), ProtocolActivity.class);
                getContext().startActivity(intent);
                break;
            // The checks run in this order because checkInputVcode needs inputPhone, which
            // checkInputPhone has just refreshed.
            case R.id.btn_confirm:
                if (checkInputPhone() && checkInputVcode()) {
                    UIUtils.hideSoftInput(getContext());
                    // A test pair from the settings mibebex.testPhone and mibebex.testVcode skips the
                    // server's code check; unset, as by default, no pair does.
                    if (inputPhone.equals(System.getProperty("mibebex.testPhone")) && inputTextVcode.equals(System.getProperty("mibebex.testVcode"))) {
                        OpenEvent event1 = new OpenEvent();
                        event1.setPhone(getInputPhone());
                        event1.setPageType(data);
                        event1.setOperateType(0);
                        EventBus.getDefault().post(event1);

                        OpenBizActivity.startActivity(getContext(), getInputPhone(), 0, data);
                        return;
                    }

                    // The log report is sent as soon as the asynchronous check starts, not after
                    // its result arrives.
                    checkVcode();
                    LogReportManager.getInstance().reportLog("login", getPageNameString(), "PHONE");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Re-reads the code field. A code of 4 to 6 characters passes when a phone has been captured.
     * For example, "12345" passes, while "123" or "1234567" moves focus to the code field and
     * fails. A blank phone also fails here.
     */
    private boolean checkInputVcode() {
        inputTextVcode = et_textvcode_input.getText().toString();
        if (!TextUtils.isEmpty(inputPhone)) {
            if (inputTextVcode.length() < 4 || inputTextVcode.length() > 6) {
                et_textvcode_input.requestFocus();
                return false;
            } else if (data == 3) {
                if (inputTextVcode.equals(fromNetVcode)) {
                    return true;
                } else {
                    return true;
                }
            } else
                return true;
        } else {
            et_textvcode_input.requestFocus();
            return false;
        }
    }

    /**
     * The countdown starts before any network call, so the send-code text is disabled at once.
     * CheckUserState is then fired with inputPhone and 2, and its callbacks ignore the result. The
     * code request follows straight after, without waiting.
     */
    private void getLocalVcode(){
        startCountdownTimer();
        new CheckUserState().execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object entity) {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        }, CheckUserState.Params.params(inputPhone,2, WebJsAPI.getInstance(getContext())));

        getVcode();
        LogReportManager.getInstance().reportLog("doSendCheckcode.before", getPageNameString());
    }

    //发送验证码接口
    public void getVcode(){
        // On success the returned code is kept and its province is written under "t_pro". On error
        // a toast is shown and get_vcode_fail is logged. The two numeric arguments depend on the
        // page: type 3 sends 2 and 3, type 7 sends 6 and 5, and every other type sends 6 and 3.
        new GetVcode().execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object object) {
                if (object instanceof VcodeEntity) {
                    VcodeEntity vcodeEntity = (VcodeEntity) object;
                    fromNetVcode = vcodeEntity.getVcode();
                    SPUtils.putStringValue("t_pro", vcodeEntity.getProvince());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                UIUtils.showToast(R.string.get_vcode_error);
                LogReportManager.getInstance().reportLog("get_vcode_fail",getPageNameString());
            }

            @Override
            public void onComplete() {
                    // After completion, a user not flagged by isCrbt gets crbt_state 1 stored. A
                    // phone whose type is 0 also causes a new ChangeMobileActivity instance to be
                    // sent over RxBus.
                    if (!UserManager.getInstance().isCrbt()) {
                        SPUtils.putIntegerValue("crbt_state", 1);
                    }
                    if(PhoneNumberCheck.getInstance().getPhoneType(inputPhone)==0) {
                        RxBus.getInstance().send(new ChangeMobileActivity());
                    }

                    LogReportManager.getInstance().reportLog("doSendCheckcode",getPageNameString());
            }
        }, GetVcode.Params.params(inputPhone, data == 3 ? 2 : 6, data==7?5:3,"-1"));
    }

    @NonNull
    private String getPageNameString() {
        // Maps the page type to the label sent with log reports. Types 0 and 2 share a label, and
        // a type without a case, such as 8, yields an empty string.
        String pageName = "";
        if (data == 2) {
            pageName = "登录页";
        } else if (data == 3) {
            pageName = "退订页";
        } else if (data == 0) {
            pageName = "登录页";
        } else if (data == 1) {
            pageName = "设铃页";
        }else if (data == 7) {
            pageName = "升级会员页";
        }
        return pageName;
    }

    /**
     * Calling onFinish on the old timer before cancel re-enables the text and restores its label.
     * The new timer then disables it again, so a restart always begins from a clean state.
     */
    private void startCountdownTimer() {
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
        }
        tv_get_text_vcode.setEnabled(false);
        timer = new CountDownTimer(MAX_COUNTDOWN_TIME, 1000) {
            @Override
            public void onTick(long leftTimeInMillis) {
                // Shows the whole seconds left, truncated. For example, 45 300 ms left prints
                // "-45s".
                tv_get_text_vcode.setText("-" + leftTimeInMillis / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tv_get_text_vcode.setEnabled(true);
                tv_get_text_vcode.setText(R.string.get_msg_vcode);
            }
        };
        timer.start();
    }

    /**
     * Stores the raw text under "Phone" before validating, so empty or rejected input is saved
     * too. It returns false and focuses the phone field when the text is blank or when
     * PhoneNumberCheck reports Constant.PhoneType.ERROR.
     */
    private boolean checkInputPhone() {
        inputPhone = et_phone_input.getText().toString();
        phoneType = PhoneNumberCheck.getInstance().getPhoneType(inputPhone);
        SPUtils.putStringValue("Phone", inputPhone);
        if (inputPhone == null || inputPhone.trim().length() == 0) {
            et_phone_input.requestFocus();
            return false;
        } else if (phoneType == Constant.PhoneType.ERROR) {
            et_phone_input.requestFocus();
            return false;
        } else
            return true;
    }

    /**
     * Receives the phone once a code is accepted. Register it with setOnCheckVcodeSuccessListener
     * before confirm is tapped, or the accepted result reaches no one.
     */
    public interface CheckVcodeSuccessListener {
        void onCheckSuccess(String phone);
    }

    /**
     * Re-reads both fields, then branches on the page type. Type 3 runs the server check and, on
     * success, posts an OpenEvent with operate type 4. Type 7 with a phone of type 0 calls the
     * listener directly. All other cases run the server check and call the listener. Wherever a
     * non-null listener is called, the code is also saved under "vcode".
     */
    public void checkVcode() {
        inputTextVcode = et_textvcode_input.getText().toString();
        inputPhone = et_phone_input.getText().toString();
        if (data == 3) {
            if (!TextUtils.isEmpty(inputPhone)) {
                // The server checks the code, as for the other pages.
                new checkVcode().execute(new DisposableObserver<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity entity) {
                        OpenEvent event = new OpenEvent();
                        event.setPhone(getInputPhone());
                        event.setPageType(data);
                        event.setOperateType(4);
                        EventBus.getDefault().post(event);

                        LogReportManager.getInstance().reportLog("click_unsubscribe_button", getPageNameString());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Every failure of the check, network errors included, shows the same
                        // wrong-code toast.
                        UIUtils.showToast("验证码错误");
                    }

                    @Override
                    public void onComplete() {
                    }
                }, checkVcode.params(inputPhone, inputTextVcode));
            } else {
                // An empty phone gets the same toast without any request.
                UIUtils.showToast("验证码错误");
            }
        } else if (data == 7 && PhoneNumberCheck.getInstance().getPhoneType(inputPhone)==0) {
            if (checkVcodeSuccessListener != null) {
                checkVcodeSuccessListener.onCheckSuccess(inputPhone);
                SPUtils.putStringValue("vcode", inputTextVcode);
            }
        }  else {
            new checkVcode().execute(new DisposableObserver<ResponseEntity>() {
                @Override
                public void onNext(ResponseEntity entity) {
                    if (checkVcodeSuccessListener != null) {
                        checkVcodeSuccessListener.onCheckSuccess(inputPhone);
                        SPUtils.putStringValue("vcode", inputTextVcode);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    UIUtils.showToast("验证码错误");
                    LogReportManager.getInstance().reportLog("input_vcode_error",getPageNameString());
                    // Focus returns to the code field so the user can correct the code.
                    et_textvcode_input.requestFocus();
                }

                @Override
                public void onComplete() {

                }
            }, checkVcode.params(inputPhone, inputTextVcode));
        }

    }

    class InputTextVcodeTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs checkInputPhone before every edit of the code, refreshing inputPhone and
            // phoneType. While the phone is blank or invalid, this also moves focus back to the
            // phone field.
            checkInputPhone();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (btn_confirm != null) {
                // The ternary binds looser than &&, so this reads as length < 4 ? false : isCheck.
                // For example, "1234" with the box unchecked stays disabled.
                btn_confirm.setEnabled(charSequence.length() < 4 ? false : true&&isCheck);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Captures the phone and its type only when the field holds exactly 11 characters. Shorter or
     * longer text leaves the previous values in place.
     */
    class InputPhoneTextChangedListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int length = charSequence.length();
            if (length == 11) {
                inputPhone = charSequence.toString();
                phoneType = PhoneNumberCheck.getInstance().getPhoneType(inputPhone);
                int currentType = phoneType;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
