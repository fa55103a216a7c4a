/*
 * Login and open contract with page states. Login and bind failures carry a message and a code.
 * User-state checks return the UserEntity with an open type and a type. Open and Crbt results
 * carry a message and type, and a progress dialog can be shown and hidden.
 */
package com.mibebex.iview;

import com.mibebex.data.entity.UserEntity;

/**
 * 登录 开通
 */

public interface IOpenBizView extends IBaseView{

    void loginSuccess(String msg);

    void loginFail(String msg,String msgCode);

    void bindSuccess(String msg);

    void bindFail(String msg,String msgCode);

    void checkUserStateSuccess(UserEntity userEntity,int openType,int type);

    void checkUserStateFail(String msg,UserEntity userEntity,int openType,int type);

    void showOpenSuccessMsg(String msg, int type);

    void showOpenFailMsg(String msg, int type);

    void showOpenedMsg(String msg, int type);

    void showOpeningMsg(String msg, int type);

    void showProgressDialog(String msg);

    void hideProgressDialog();

    void showOpenCrbtSuccess(String msg, int type);

    void showOpenCrbtFailMsg(String msg, int type);

}
