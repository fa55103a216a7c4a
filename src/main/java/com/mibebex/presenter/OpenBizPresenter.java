package com.mibebex.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.exception.DefaultErrorBundle;
import com.mibebex.iview.IOpenBizView;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UserManager;
import com.mibebex.usecase.BindUser;
import com.mibebex.usecase.CheckUserState;
import com.mibebex.usecase.GetOpenRingSetOrder;
import com.mibebex.usecase.Login;
import com.mibebex.usecase.OpenCrbt;
import com.mibebex.usecase.OpenMob;
import com.mibebex.usecase.OrderReport;
import com.mibebex.usecase.UseCase;
import com.mibebex.util.Constant;
import com.mibebex.util.LogUtil;
import com.mibebex.util.SPUtils;
import com.mibebex.util.UIUtils;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定、登录、检测用户状态与开通音乐包。
 * Telecom (type 0) and Unicom (type 1) numbers order through the server; a Mobile (type 2) number
 * tries the server's crack order first and then pays on the carrier page (toPay). Every outcome
 * goes back through the IOpenBizView callbacks; the activity posts the OpenEvent.
 */
public class OpenBizPresenter implements BasePresenter {

    private Context context;
    private IOpenBizView iview;
    private String pageName;
    /**
     * The last number bound, logged in or opened; checkUserState falls back to it while the user
     * has no mobile yet.
     */
    private String phone;
    private boolean isDestroyed;
    private List<UseCase> useCases = new ArrayList<>();

    public OpenBizPresenter(Context context, IOpenBizView iview, String pageName) {
        this.context = context;
        this.iview = iview;
        this.pageName = pageName;
    }

    @Override
    public void onStart() {
    }

    /**
     * 绑定号码：user_binding operating=1
     */
    public void bindUser(final String phone) {
        this.phone = phone;
        BindUser bindUser = new BindUser();
        useCases.add(bindUser);
        bindUser.execute(new DisposableObserver<ResponseEntity>() {
            @Override
            public void onNext(ResponseEntity responseEntity) {
                LogUtil.e("====>bindUser onNext phone=" + phone);
            }

            @Override
            public void onError(Throwable e) {
                iview.bindFail(phone, getErrorMessage(e));
            }

            @Override
            public void onComplete() {
                iview.bindSuccess(phone);
            }
        }, BindUser.Params.params(phone, BindUser.OPERATE_BIND));
    }

    /**
     * 用号码登录，登录所得用户存入UserManager
     */
    public void login(final String phone) {
        this.phone = phone;
        Login login = new Login();
        useCases.add(login);
        login.execute(new DisposableObserver<UserEntity>() {
            @Override
            public void onNext(UserEntity userEntity) {
                UserManager.getInstance().setUserEntity(userEntity);
                UserManager.getInstance().setInitSuccess(true);
            }

            @Override
            public void onError(Throwable e) {
                iview.loginFail(phone, getErrorMessage(e));
            }

            @Override
            public void onComplete() {
                iview.loginSuccess(phone);
            }
        }, Login.Params.params(Login.TYPE_PHONE, phone, Login.AUTO_REGISTER));
    }

    /**
     * @param openType CheckUserState type: ORDER_STATE, CRBT_STATE or ALL_STATE
     * @param type     where the check comes from, handed back unchanged
     */
    public void checkUserState(final int openType, final int type) {
        UserEntity userEntity = UserManager.getInstance().getUserEntity(false);
        String mobile = userEntity != null && !TextUtils.isEmpty(userEntity.getMobile()) ? userEntity.getMobile() : phone;
        // CheckUserState sends nothing for an empty number, so the page would wait for ever.
        if (TextUtils.isEmpty(mobile)) {
            iview.checkUserStateFail("", userEntity, openType, type);
            return;
        }
        CheckUserState checkUserState = new CheckUserState();
        useCases.add(checkUserState);
        checkUserState.execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                LogUtil.e("====>checkUserState onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {
                iview.checkUserStateFail(getErrorMessage(e), UserManager.getInstance().getUserEntity(false), openType, type);
            }

            @Override
            public void onComplete() {
                iview.checkUserStateSuccess(UserManager.getInstance().getUserEntity(false), openType, type);
            }
        }, CheckUserState.Params.params(mobile, openType, WebJsAPI.getInstance(context)));
    }

    /**
     * 开通音乐包
     */
    public void openBiz(String phone, int phoneType) {
        this.phone = phone;
        iview.showProgressDialog("");
        // A Telecom number needs CRBT as well as VIP; the others only VIP.
        if (UserManager.getInstance().isVIP()
                && (phoneType != Constant.PhoneType.TEL || UserManager.getInstance().isCrbt())) {
            iview.showOpenedMsg("", phoneType);
        } else if (phoneType == Constant.PhoneType.MOB) {
            openMob(phone);
        } else if (phoneType == Constant.PhoneType.TEL || phoneType == Constant.PhoneType.UM) {
            openByServer(phone, phoneType);
        } else {
            iview.showOpenFailMsg("", Constant.OpenType.ERROR);
        }
    }

    /**
     * Telecom and Unicom. The SMS code the user typed (SP "vcode") confirms a Telecom order: CRBT
     * first (open_crbt), then the music pack (open_ringset_order ordertype 0), the same order as
     * GetVcode asks for the codes. Unicom orders the pack with ordertype 8.
     */
    private void openByServer(String phone, int phoneType) {
        String vcode = SPUtils.getStringValue("vcode");
        if (phoneType == Constant.PhoneType.TEL && !UserManager.getInstance().isCrbt()) {
            OpenCrbt openCrbt = new OpenCrbt();
            useCases.add(openCrbt);
            openCrbt.execute(new OpenObserver() {
                @Override
                public void onError(Throwable e) {
                    iview.showOpenCrbtFailMsg(getErrorMessage(e), Constant.OpenType.TEL_CRBT);
                }

                @Override
                public void onComplete() {
                    iview.showOpenCrbtSuccess(msg, Constant.OpenType.TEL_CRBT);
                }
            }, OpenCrbt.Params.params(phone, vcode, OpenCrbt.TYPE_OPEN_CRBT, 1));
        } else {
            final boolean isTel = phoneType == Constant.PhoneType.TEL;
            GetOpenRingSetOrder getOpenRingSetOrder = new GetOpenRingSetOrder();
            useCases.add(getOpenRingSetOrder);
            getOpenRingSetOrder.execute(new OpenObserver() {
                @Override
                public void onError(Throwable e) {
                    iview.showOpenFailMsg(getErrorMessage(e), isTel ? Constant.OpenType.TEL : Constant.OpenType.UM);
                }

                @Override
                public void onComplete() {
                    iview.showOpenSuccessMsg(msg, isTel ? Constant.OpenType.TEL_VIP : Constant.OpenType.UM_VIP);
                }
            }, GetOpenRingSetOrder.Params.params(phone, isTel ? "0" : "8", vcode));
        }
    }

    /**
     * Mobile: the crack order (IP check, then crack.htm); when it cannot order, the carrier page.
     */
    private void openMob(final String phone) {
        OpenMob openMob = new OpenMob();
        useCases.add(openMob);
        openMob.execute(new DisposableObserver<ResponseEntity>() {
            String msg;

            @Override
            public void onNext(ResponseEntity responseEntity) {
                msg = responseEntity.getMsg();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("====>openMob onError e=" + e);
                LogReportManager.getInstance().reportLog("cannotOrder", pageName, "crack");
                toPay(phone);
            }

            @Override
            public void onComplete() {
                iview.showOpenSuccessMsg(msg, Constant.OpenType.MOB_CRACK);
            }
        }, OpenMob.Params.params(phone, OpenMob.TYPE_ORDER));
    }

    /**
     * toPay on the carrier page, which the activity shows; the progress dialog would cover it.
     */
    private void toPay(final String phone) {
        iview.hideProgressDialog();
        WebJsAPI.getInstance(context).requestToPay(phone, new WebJsAPI.WebJsCallBack() {
            @Override
            public void onResult(final MobBizOperateResultEntity entity) {
                // The page answers on its own thread.
                UIUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed) {
                            return;
                        }
                        String msg = entity.getMessage() == null ? "" : entity.getMessage();
                        if (entity.getCode() == 1) {
                            OrderReport orderReport = new OrderReport();
                            useCases.add(orderReport);
                            orderReport.execute(new DisposableObserver<ResponseEntity>() {
                                @Override
                                public void onNext(ResponseEntity responseEntity) {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtil.e("====>orderReport onError e=" + e);
                                }

                                @Override
                                public void onComplete() {
                                }
                            }, OrderReport.Params.params(phone, OrderReport.REPORT_TYPE_SUBSCRIBE));
                            iview.showOpenSuccessMsg(msg, Constant.OpenType.MOB_NORMAL);
                        } else if (entity.getCode() == WebJsAPI.WEBVIEW_LOADING) {
                            // The page is not ready: no pay answer to parse.
                            iview.showOpenFailMsg(msg, Constant.OpenType.MOB);
                        } else {
                            iview.showOpenFailMsg(msg, Constant.OpenType.MOB_NORMAL);
                        }
                    }
                });
            }
        });
    }

    private String getErrorMessage(Throwable e) {
        LogUtil.e("====>OpenBizPresenter onError e=" + e);
        return e instanceof Exception ? new DefaultErrorBundle((Exception) e).getErrorMessage() : e.getMessage();
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        for (UseCase useCase : useCases) {
            useCase.dispose();
        }
        useCases.clear();
    }

    /**
     * Keeps the message of an order answer (OrderStateEntity) for the success callback.
     */
    private abstract class OpenObserver extends DisposableObserver<Object> {
        String msg;

        @Override
        public void onNext(Object value) {
            if (value instanceof OrderStateEntity) {
                msg = ((OrderStateEntity) value).getMessage();
            }
        }
    }
}
