/*
 * Keeps one process-wide record of the signed-in user, the crbt state and the order state. Other
 * code sets these after fetching them, then reads them through getters or derived checks.
 * setUserEntity also saves the uid and mobile through SPUtils. isCrbt, isVIP, checkVip and
 * isNeedOPenBiz decide only from the stored entities and the clock. getUserEntity and
 * isAvaliableUser can, on request, open the non-cancelable reconnect dialog from login, whose
 * right button reruns AppManager.init on the current activity.
 */
package com.mibebex.manager;

import android.text.TextUtils;
import android.view.View;

import com.mibebex.data.entity.CrbtStateEntity;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.util.ActivityCollection;
import com.mibebex.util.DateUtil;
import com.mibebex.util.LogUtil;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;

/**
 * desc   :用户管理类
 */

public class UserManager {

    /**
     * Created on the first getInstance call; with the double null check, the lock is taken only
     * until the instance exists.
     */
    private static UserManager instance;
    /**
     * Set from outside through setInitSuccess; isAvaliableUser treats the user as usable only
     * while this is true.
     */
    private boolean isInitSuccess;
    /**
     * Null until setUserEntity; getUserEntity and isAvaliableUser test its uid, while isLogin and
     * getPhoneType test its mobile.
     */
    private UserEntity userEntity ;
    private CrbtStateEntity crbtStateEntity;
    private OrderStateEntity orderStateEntity;

    private UserManager() {
    }

    /**
     * The inner check repeats the outer one under the class lock, so two threads that both saw
     * null still create only one instance.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    public void setInitSuccess(boolean initSuccess) {
        isInitSuccess = initSuccess;
    }

    /**
     * The dialog from login is shown without waiting, so with isReLogin true the returned value
     * can still be null or have an empty uid; callers must check it.
     */
    public UserEntity getUserEntity(boolean isReLogin) {
        if ((userEntity == null || TextUtils.isEmpty(userEntity.getUid())) && isReLogin)
            login();
        return userEntity;
    }

    /**
     * True only when init succeeded and the user has a non-empty uid. When any part fails and
     * isLogin is true, the reconnect dialog is shown and false is still returned.
     */
    public boolean isAvaliableUser(boolean isLogin){
        if(isInitSuccess && userEntity != null && !TextUtils.isEmpty(userEntity.getUid())) {
            return true;
        }else {
            if(isLogin) {
                login();
            }
            return false;
        }
    }

    public void setUserEntity(UserEntity userEntity) {
        LogUtil.e( "====>setUserEntity userEntity=" + userEntity);
        this.userEntity = userEntity;
        // A null user clears only the in-memory entity; the uid and phone saved earlier through
        // SPUtils stay as they were.
        if (userEntity == null) return;
        SPUtils.putStringValue("uid",userEntity.getUid());
        SPUtils.putPhone(userEntity.getMobile());

    }

    public CrbtStateEntity getCrbtStateEntity() {
        return crbtStateEntity;
    }

    public void setCrbtStateEntity(CrbtStateEntity crbtStateEntity) {
        this.crbtStateEntity = crbtStateEntity;
        LogUtil.e( "====>setCrbtStateEntity crbtStateEntity=" + crbtStateEntity);
    }

    public OrderStateEntity getOrderStateEntity() {
        return orderStateEntity;
    }

    public void setOrderStateEntity(OrderStateEntity orderStateEntity) {
        this.orderStateEntity = orderStateEntity;
        LogUtil.e( "====>setOrderStateEntity orderStateEntity=" + orderStateEntity);
    }

    /**
     * 判断是否开通彩铃业务
     * @return 是否已开通
     */
    public boolean isCrbt() {
        // Only the exact string "1" counts; a null state, a null or empty flag, or any other value
        // returns false.
        if (crbtStateEntity != null) {
            String iscrbt = crbtStateEntity.getIscrbt();
            //1:开通
            if (!TextUtils.isEmpty(iscrbt) && "1".equals(iscrbt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否套餐内用户：orderendtime=-1时orderstate为2或3即是，否则未到期即是
     */
    public boolean isVIP() {
        LogUtil.e( "====>isVIP orderStateEntity=" + orderStateEntity);
        // With orderendtime -1 the result depends on orderstate alone, e.g. state 3 gives true and
        // state 1 gives false. An end time of 0 gives false. Any other value is compared with the
        // current time, so an end 5000 ms ahead gives true and any other negative value gives
        // false.
        if (orderStateEntity != null) {
            int orderstate = orderStateEntity.getOrderstate();
            long orderendtime = orderStateEntity.getOrderendtime();
            if (orderendtime == -1) {
                switch (orderstate) {
                    case 2:
                    case 3:
                        return true;
                    default:
                        return false;
                }
            }
            else if (orderendtime == 0) {
                return false;
            }
            else if (System.currentTimeMillis() <= orderendtime) {
                return true;
            }
        }
        LogUtil.e( "====>isVIP false=");
        return false;
    }

    /**
     * 检查是否套餐内用户：orderendtime=-1时orderstate为2或3即是，否则未到期即是
     */
    public boolean checkVip() {
        LogUtil.e( "====>isVIP orderStateEntity=" + orderStateEntity);
        // Same rules and same log text as isVIP, decided again from the current order state.
        if (orderStateEntity != null) {
            int orderstate = orderStateEntity.getOrderstate();
            long orderendtime = orderStateEntity.getOrderendtime();
            if (orderendtime == -1) {
                switch (orderstate) {
                    case 2:
                    case 3:
                        return true;
                    default:
                        return false;
                }
            }
            else if (orderendtime == 0) {
                return false;
            }
            else if (System.currentTimeMillis() <= orderendtime) {
                return true;
            }
        }
        LogUtil.e( "====>isVIP false=");
        return false;
    }


    /**
     * 判断是否登录
     */
    public boolean isLogin() {
        // Decided by the mobile number, not by the uid that isAvaliableUser requires, so the two
        // checks can disagree for the same entity.
        if (userEntity != null && !TextUtils.isEmpty(userEntity.getMobile())) {
            return true;
        }
        return false;
    }

    /**
     * 获取手机号运营商类型
     * @return  运营商类型，无手机号时返回-1
     */
    public int getPhoneType() {
        // The -1 for a missing user or mobile comes from here; any other value is whatever
        // PhoneNumberCheck returns for the number.
        if (userEntity != null && !TextUtils.isEmpty(userEntity.getMobile())) {
            return PhoneNumberCheck.getInstance().getPhoneType(userEntity.getMobile());
        }
        return -1;
    }

    /**
     * 判断是否需要开通业务
     * @return  是否需要开通业务
     */
    public boolean isNeedOPenBiz() {
        LogUtil.e( "====>isNeedOPenBiz orderStateEntity=" + orderStateEntity);
        // Returns false only when orderendtime is -1 and orderstate is 2 or 3. A null state, an
        // end time of 0, a passed end time and every other path all reach true.
        if (orderStateEntity != null) {
            int orderstate = orderStateEntity.getOrderstate();
            long orderendtime = orderStateEntity.getOrderendtime();
            if (orderendtime == -1) {
                switch (orderstate) {
                    case 2:
                    case 3:
                        return false;
                    default:
                        return true;
                }
            }
            else if (orderendtime == 0) {
                return true;
            }
            else if (System.currentTimeMillis() >= orderendtime) {
                return true;
            }
        }
        return true;
    }

    /**
     * 是否可以退订业务
     */
    public boolean isCanUnSubcribe() {
        // The order state must already be set; with none, this throws NullPointerException. Only
        // the -1 end time allows unsubscribing.
        if (orderStateEntity.getOrderendtime() == -1) {
            return true;
        }
        return false;
    }

    /**
     * 获取业务到期时间
     */
    public String getDueTime() {
        // Same precondition as isCanUnSubcribe; a -1 or 0 end time is passed to DateUtil
        // unchanged.
        return DateUtil.formatDateyyMMdd(orderStateEntity.getOrderendtime());
    }

    /**
     * 获取业务到期时间
     */
    public String getDueTime(long time) {
        // Formats the given time twice, once for the log and once for the result.
        LogUtil.e(time + "---->" + DateUtil.formatDateyyMMdd(time));
        return DateUtil.formatDateyyMMdd(time);
    }

    public void login() {
        // Each call builds and shows a new dialog on whatever activity ActivityCollection reports
        // as current, so repeated failed checks can show several dialogs.
        PromptDialog.Builder builder = new PromptDialog.Builder(ActivityCollection.getInstance().getCurrentActivity());
        builder.setContent("已从个人中心断开，是否重新连接");
        // Not cancelable, so the user has to answer the prompt through its buttons.
        builder.setCancleble(false);
        // The right button re-initialises through AppManager with the activity current at click
        // time, which may differ from the one that showed the dialog.
        builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
            @Override
            public void onRightButtonClicked(View view) {
                //重新登录
                AppManager.init(ActivityCollection.getInstance().getCurrentActivity());
            }
        });
        builder.build().show();
    }
}
