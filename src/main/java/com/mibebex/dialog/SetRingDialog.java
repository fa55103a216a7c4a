/*
 * Lets the user tick ring-tone, notification and alarm targets for one ring. On confirm it asks
 * RingManager to download the ring once per ticked target. Checkbox changes keep mParams in step
 * with the boxes, each code 1, 2 or 4 mapped to itself. Confirm emits each value through an
 * Observable and logs one click event per value. canDownLoad decides from login state and the
 * ring's cptype whether downloading is allowed, and hasCopyRight matches cptype against the phone
 * type of the stored mobile.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.RingManager;
import com.mibebex.manager.UserManager;
import com.mibebex.util.PhoneNumberCheck;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SetRingDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private CheckBox cb_alarm, cb_ring_tong, cb_sms;
    private TextView tv_confirm, tv_cancel;
    /**
     * A HashMap, so values are emitted in hash order rather than tick order; repeated ticks only
     * overwrite the same key.
     */
    Map<Integer, Integer> mParams;
    private String ringId;
    private String ringName;
    private String pageName;
    private String cptype;

    public SetRingDialog(@NonNull Context context, String ringId, String ringName, String pageName, String cptype) {
        super(context, R.style.open_dialog);
        this.ringId = ringId;
        this.ringName = ringName;
        this.pageName = pageName;
        this.cptype = cptype;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_set_ring;
    }

    @Override
    protected void initView() {
        cb_ring_tong = (CheckBox) getViewById(R.id.cb_ring_tong);
        cb_sms = (CheckBox) getViewById(R.id.cb_sms);
        cb_alarm = (CheckBox) getViewById(R.id.cb_alarm);
        tv_confirm = (TextView) getViewById(R.id.tv_confirm);
        tv_cancel = (TextView) getViewById(R.id.tv_cancel);
        cb_ring_tong.setOnCheckedChangeListener(this);
        cb_sms.setOnCheckedChangeListener(this);
        cb_alarm.setOnCheckedChangeListener(this);
        mParams = new HashMap<>();
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_ring_tong:
                if (isChecked) {
                    mParams.put(1, 1);
                } else {
                    mParams.remove(Integer.valueOf(1));
                }
                break;
            case R.id.cb_sms:
                if (isChecked) {
                    mParams.put(2, 2);
                } else {
                    mParams.remove(Integer.valueOf(2));
                }
                break;
            case R.id.cb_alarm:
                if (isChecked) {
                    mParams.put(4, 4);
                } else {
                    mParams.remove(Integer.valueOf(4));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // No scheduler is given, so the subscription runs on the click thread and each
                // downloadRing call happens inside the loop. With nothing ticked, nothing is
                // emitted and the dialog stays open.
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        Iterator iter = mParams.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            e.onNext((Integer) entry.getValue());
                            // Codes map to event names: 1 is ring tone, 2 is notification, and
                            // anything else is alarm.
                            LogReportManager.getInstance().reportLog(((Integer) entry.getValue()) == 1 ? "click_set_ring_tone" : ((Integer) entry.getValue()) == 2 ? "click_set_notification"
                                    : "click_set_alarm", pageName, ringId + "|" + ringName + "|");
                        }
                    }
                }).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer params) throws Exception {
                        // canDownLoad is checked again for each target, and dismiss runs after
                        // each one. Ticking ring tone and alarm gives two downloads, with values 1
                        // and 4.
                        RingManager.getInstance().downloadRing(getContext(), ringId, ringName, cptype, params, canDownLoad());
                        dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Guests are always refused. Rings without a cptype are always allowed. Otherwise the stored
     * mobile's phone type must match the cptype.
     */
    public boolean canDownLoad() {
        if (!UserManager.getInstance().isLogin()) {
            return false;
        }
        // 没有cptype的铃声可直接下载
        if (TextUtils.isEmpty(cptype)) {
            return true;
        }
        return hasCopyRight(UserManager.getInstance().getUserEntity(true).getMobile(), cptype);
    }

    /**
     * Type 1 with cptype "4" returns true, and with "3" returns false. Phone types outside 0 to 2,
     * such as -1, fall through to true.
     */
    public boolean hasCopyRight(String mobile, String cptype) {
        int phoneType = PhoneNumberCheck.getInstance().getPhoneType(mobile);
        switch (phoneType) {
            case 0: // 电信
                return "2".equals(cptype);
            case 1: // 移动
                return "4".equals(cptype);
            case 2: // 联通
                return "3".equals(cptype);
        }
        return true;
    }


}
