/*
 * Shows the user's phone number, a VIP perk grid and fee texts in one of two modes chosen by the
 * "type" extra: change-mobile (1) or upgrade (any other value). The main button opens
 * ChangeMobileActivity in change-mobile mode. In upgrade mode, depending on the phone type, it
 * either posts an OpenEvent with operate type 2 or routes to ChangeMobileActivity. The screen
 * finishes after every main-button or back click.
 */
package com.mibebex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.event.OpenEvent;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.view.gridview.VipGridView;
import com.mibebex.util.NetWorkUtils;
import com.mibebex.util.PhoneNumberCheck;

import org.greenrobot.eventbus.EventBus;

public class PersonActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_change_mobile;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_phone_number;
    private VipGridView vip_grid;

    /**
     * Values of the "type" extra. Only CHAGNE_MOBLE is compared in this class; any other value,
     * including the default 0, runs upgrade mode.
     */
    public static final int CHAGNE_MOBLE = 1;
    public static final int UPGREADE = 2;
    private LinearLayout ll_remark;
    private int type;
    private TextView tv_message;
    private TextView tv_bottom_prompt;
    private String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personinfo);
        btn_change_mobile = (Button) getViewById(R.id.btn_change_mobile);
        tv_phone_number = (TextView) getViewById(R.id.tv_phone_number);
        ll_remark = (LinearLayout) getViewById(R.id.ll_remark);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) getViewById(R.id.tv_title);
        vip_grid = (VipGridView) getViewById(R.id.vip_grid);
        tv_message = (TextView) getViewById(R.id.tv_message);
        tv_bottom_prompt = (TextView) getViewById(R.id.tv_bottom_prompt);
        // The grid fills itself; nothing here passes data to it.
        vip_grid.setData();
        // Html.fromHtml turns the font tags into red spans around the fee figures.
        tv_message.setText(Html.fromHtml("海量彩铃免费不限次更换，需彩铃功能支持，如果您未开通，我们将为您开通，参考资费<font color='red'>5元/月</font>，联通4G用户<font color='red'>0元/月</font>，如有疑问请详询本地运营商。"));
        tv_bottom_prompt.setText(Html.fromHtml("泡泡铃声VIP会员，参考资费<font color='red'>6元/月</font>，以本地运营商资费为准。后续还有更多VIP会员专享福利。"));
        Intent intent = getIntent();
        // When the extra is missing, type defaults to 0, which selects upgrade mode.
        type = intent.getIntExtra("type", 0);
        phone = intent.getStringExtra("phone");
        if (type == CHAGNE_MOBLE) {
            ll_remark.setVisibility(View.GONE);
        } else {
            ll_remark.setVisibility(View.VISIBLE);
            btn_change_mobile.setText("升级会员");
            tv_title.setText("升级会员");
            // Entering upgrade mode is logged once, on creation.
            LogReportManager.getInstance().reportLog("enter_open_page","升级会员页");
        }

        UserEntity userEntity = UserManager.getInstance().getUserEntity(true);
        // When the extra is missing or empty, the phone falls back to the stored user's mobile
        // number.
        if (TextUtils.isEmpty(phone)) {
            phone = userEntity.getMobile();
        }
        tv_phone_number.setText(phone);
        btn_change_mobile.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_mobile:
                // Change-mobile mode opens ChangeMobileActivity with type 1.
                if (type == CHAGNE_MOBLE) {
                    Intent intent=new Intent(this, ChangeMobileActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    LogReportManager.getInstance().reportLog("click_change_phonenumber","个人资料页");
                } else {
                    // Upgrading starts only when the user is available and the network is up.
                    // Otherwise the click just closes the page.
                    if (UserManager.getInstance().isAvaliableUser(true) && NetWorkUtils.isNetWorkAvailable()) {
                        LogReportManager.getInstance().reportLog(UserManager.getInstance().isLogin()?"listed":"unlisted","升级会员页");
                        // For phone type 2, the open request is posted only when WebJsAPI reports
                        // it is available. If not, nothing is posted, yet the page still closes.
                        if (PhoneNumberCheck.getInstance().getPhoneType(phone) == 2) {
                            if (WebJsAPI.getInstance(null).isAvailable()) {
                                OpenEvent openEvent = new OpenEvent();
                                openEvent.setOperateType(2);
                                openEvent.setPhone(phone);
                                EventBus.getDefault().post(openEvent);
                                LogReportManager.getInstance().reportLog("doOpenServe","升级会员页","1");
                            }
                        } else if (PhoneNumberCheck.getInstance().getPhoneType(phone) == 0) {
                            Intent intent=new Intent(this, ChangeMobileActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                            LogReportManager.getInstance().reportLog("doOpenServe","升级会员页","1");
                        } else {
                            // Any other phone type posts the open request directly, without the
                            // WebJsAPI check.
                            OpenEvent openEvent = new OpenEvent();
                            openEvent.setOperateType(2);
                            openEvent.setPhone(phone);
                            EventBus.getDefault().post(openEvent);
                            LogReportManager.getInstance().reportLog("doOpenServe","升级会员页","1");
                        }
                    }
                }
                // Runs after either branch, so the page closes even when no request was sent.
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
