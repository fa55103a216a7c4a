/*
 * Contract for a login and open screen. The caller reads the phone and verification code from it
 * and asks it to flag bad input. It then reports open outcomes as a message plus an int type,
 * along with order-state and bind results.
 */
package com.mibebex.iview;

/**
 * 登录 开通
 */

public interface ILoginAndOpenView {

    String getInputPhone();

    String getInputTextVcode();

    void showInputPhoneError();

    void showInputTextVcodeError();

    boolean checkInputTextVcode(boolean isClickEvent);

    void showOpenErrorMsg(String msg, int type);

    void showOpenSuccessMsg(String msg, int type);

    void showOpenedMsg(String msg, int type);

    void showOpenningMsg(String msg, int type);

    void checkOrderAndCrbtStateError();

    void checkOrderAndCrbtStateSuccess();

    void bindFail();

    void bindSuccess();

    void showMobilePhoenConfirmView();

}
