/*
 * Shows a user header and routes taps to the login or personal-data pages. refreshView reads the
 * user and order state from UserManager and, together with the Boolean in data, chooses between a
 * not-logged-in row and a user-info row with either the VIP row or the plain label.
 * setVIPStateText and setLoginView apply the same layouts directly. getMobPhone builds a token
 * listener that exchanges a token for a phone number and province over HTTP, stores the province
 * and opens the business page. If the reply lacks either value, it opens the login activity
 * instead.
 */
package com.mibebex.holder.mine;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.pass.sdk.auth.TokenListener;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.data.okhttp.OkHttpUtils;
import com.mibebex.event.OpenEvent;
import com.mibebex.holder.BaseHolder;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.activity.ChangeMobileActivity;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.ui.activity.PersonActivity;
import com.mibebex.util.LogUtil;
import com.mibebex.util.SPUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:已登录状态
 */
public class LoginedHolder extends BaseHolder<Boolean> implements View.OnClickListener {
    private LinearLayout ll_not_login;
    private LinearLayout ll_user_info;
    private TextView tv_phone_number;
    private TextView tv_custinfo;
    private TextView tv_user;
    private RelativeLayout rl_vip_user;
    /**
     * Set by getMobPhone and null until then.
     */
    TokenListener listener;
    /**
     * The Activity used to start OpenBizActivity from inside the HTTP callback.
     */
    private Activity context;

    public LoginedHolder(View view, Activity context) {
        super(view);
        this.context = context;
    }

    @Override
    protected void initView() {
        ll_not_login = (LinearLayout) getViewById(R.id.ll_not_login);
        ll_user_info = (LinearLayout) getViewById(R.id.ll_user_info);
        tv_phone_number = (TextView) getViewById(R.id.tv_phone_number);
        tv_custinfo = (TextView) getViewById(R.id.tv_custinfo);
        tv_user = (TextView) getViewById(R.id.tv_user);
        rl_vip_user = (RelativeLayout) getViewById(R.id.rl_vip_user);
        // Only the login row gets a listener here. tv_custinfo is wired in refreshView, so its
        // taps are handled only after the first refresh.
        ll_not_login.setOnClickListener(this);
    }

    @Override
    public void refreshView() {
        // 确定用户是否登陆
        UserEntity entity = UserManager.getInstance().getUserEntity(true);
        OrderStateEntity orderStateEntity = UserManager.getInstance().getOrderStateEntity();
        // The logged-in layout appears only when data is true and an order state exists. Otherwise
        // the login row is shown.
        if (data && orderStateEntity != null) {
            // Both VIP branches set the same visibilities: they show the VIP row and hide the
            // plain label. The third branch does the opposite.
            if (UserManager.getInstance().isVIP() && orderStateEntity.getOrderendtime() != -1 && orderStateEntity.getOrderendtime() > 0) {
                tv_custinfo.setVisibility(View.VISIBLE);
                ll_user_info.setVisibility(View.VISIBLE);
                ll_not_login.setVisibility(View.GONE);

                tv_user.setVisibility(View.GONE);
                rl_vip_user.setVisibility(View.VISIBLE);
            } else if (UserManager.getInstance().isVIP()) {
                tv_custinfo.setVisibility(View.VISIBLE);
                ll_user_info.setVisibility(View.VISIBLE);
                tv_user.setVisibility(View.GONE);
                ll_not_login.setVisibility(View.GONE);
                rl_vip_user.setVisibility(View.VISIBLE);
            } else {
                tv_custinfo.setVisibility(View.VISIBLE);
                ll_user_info.setVisibility(View.VISIBLE);
                ll_not_login.setVisibility(View.GONE);
                tv_user.setVisibility(View.VISIBLE);
                rl_vip_user.setVisibility(View.GONE);
            }
        } else {
            tv_custinfo.setVisibility(View.GONE);
            ll_user_info.setVisibility(View.GONE);
            ll_not_login.setVisibility(View.VISIBLE);
        }
        // The phone text is set in every branch, so entity must be non-null here.
        tv_phone_number.setText(entity.getMobile());
        tv_custinfo.setOnClickListener(this);
    }

    /**
     * Defaults to 0, so unless it is reassigned, setVIPStateText treats type 0 as the non-VIP
     * case.
     */
    public static  int notVip;
    /**
     * Any type other than notVip shows the VIP row and hides the plain label. Both paths show the
     * phone and user info and hide the login row.
     */
    public void setVIPStateText(String text,int type) {

        if(type==notVip){
            tv_phone_number.setVisibility(View.VISIBLE);
            tv_custinfo.setVisibility(View.VISIBLE);
            ll_user_info.setVisibility(View.VISIBLE);
            ll_not_login.setVisibility(View.GONE);
            tv_user.setVisibility(View.VISIBLE);
            rl_vip_user.setVisibility(View.GONE);

        }else {

            tv_phone_number.setVisibility(View.VISIBLE);
            tv_custinfo.setVisibility(View.VISIBLE);
            ll_user_info.setVisibility(View.VISIBLE);
            ll_not_login.setVisibility(View.GONE);

            tv_user.setVisibility(View.GONE);
            rl_vip_user.setVisibility(View.VISIBLE);

        }

    }
    /**
     * Hides the info and shows the login row, leaving tv_phone_number, tv_user and rl_vip_user as
     * they were.
     */
    public void setLoginView(){
        tv_custinfo.setVisibility(View.GONE);
        ll_user_info.setVisibility(View.GONE);
        ll_not_login.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_not_login:
                // The "login" extra carries a literal label string to ChangeMobileActivity.
                Intent intent = new Intent(getContext(), ChangeMobileActivity.class);
                intent.putExtra("login", "登录");
                getContext().startActivity(intent);
                LogReportManager.getInstance().reportLog("click_login_button", "我的页");
                break;
            case R.id.tv_change_tel:
                break;
            case R.id.tv_custinfo:
                UserEntity userEntity = UserManager.getInstance().getUserEntity(true);
                Intent intent1 = new Intent();
                // Logged-in users open PersonActivity with type 1. Everyone else goes to
                // ChangeMobileActivity without extras.
                if(UserManager.getInstance().isLogin()){
                    intent1.setClass(getContext(), PersonActivity.class);
                    intent1.putExtra("type",1);
                    LogReportManager.getInstance().reportLog("click_personal_data", "个人资料页");
                }else {
                    intent1.setClass(getContext(),ChangeMobileActivity.class);
                }
                getContext().startActivity(intent1);
                break;
        }
    }

    /**
     * Returns the DATA column of the first row for the given content URI. It returns null when the
     * query gives no cursor or no rows, and the cursor is closed in both cases.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContext().getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    public ContentResolver cr;
    /**
     * Only creates and stores the listener. No request is made until its onGetTokenComplete is
     * called with a JSON result holding accessToken and uniqueid.
     */
    public void getMobPhone(){
        listener = new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject arg) {
                //使用获取到的token 换取手机号
                try {
                    // A missing key throws JSONException, which is caught below, and nothing is
                    // sent.
                    String token = arg.getString("accessToken");
                    String uniqueid = arg.getString("uniqueid");
                    // The token and unique id are embedded in the Authorization header, which
                    // encodeHeadInfo escapes first.
                    OkHttpUtils
                            .post()
                            .url("https://open.mmarket.com:443/omp/2.0/idmp/getUserInfo")
                            .addHeader("Authorization", encodeHeadInfo("OMPAUTH\u00a0realm=OMP,clientId=YOUR_CLIENT_ID,accessToken="+ token +",uniqueId=" + uniqueid + ",apptype=1"))
                            .build()
                            .execute(new com.mibebex.data.okhttp.callback.StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogUtil.e("response====>1" + e.getMessage());
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String msisdn = jsonObject.getString("msisdn");
                                        String province = jsonObject.getString("province");
                                        if (!TextUtils.isEmpty(msisdn) && !TextUtils.isEmpty(province)){

                                            // Drops the last character of the province before
                                            // storing it. For example, a five-character value
                                            // keeps its first four. "pro" then copies the stored
                                            // value.
                                            SPUtils.putStringValue("t_pro", province.substring(0, province.length() - 1));
                                            SPUtils.putStringValue("pro", SPUtils.getStringValue("t_pro"));

                                            // The business page opens only when WebJsAPI reports
                                            // itself available; otherwise the province is stored
                                            // and nothing else happens. The event carries page
                                            // type 2 and operate type 0, and the same values go to
                                            // OpenBizActivity.
                                            if (!TextUtils.isEmpty(msisdn) && WebJsAPI.getInstance(null).isAvailable()) {
                                                OpenEvent event1 = new OpenEvent();
                                                event1.setPhone(msisdn);
                                                event1.setPageType(2);
                                                event1.setOperateType(0);
                                                EventBus.getDefault().post(event1);

                                                OpenBizActivity.startActivity(context, event1.getPhone(),event1.getOperateType(), event1.getPageType());
                                            }
                                        }else {
                                            // An empty phone or province sends the user to the
                                            // login activity instead.
                                            Intent intent = new Intent(getContext(), ChangeMobileActivity.class);
                                            intent.putExtra("login", "登录");
                                            getContext().startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is not JSON, or lacks msisdn or province,
                                        // is only printed, and no page opens.
                                        e.printStackTrace();
                                    }
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }


    private static String encodeHeadInfo(String authstr) {
        StringBuffer sb = new StringBuffer();
        int strLen = authstr.length();
        char c;
        for (int i = 0; i < strLen; i++) {
            c = authstr.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
