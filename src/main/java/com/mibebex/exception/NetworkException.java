/*
 * Checked exception storing a response message and code; getMessage appends both, after a bracket,
 * to the inherited message. The no-argument constructor leaves responseMsg null and responseCode
 * 0.
 */
package com.mibebex.exception;

/**
 * @Description: 网络通信错误
 */

public class NetworkException extends Exception{

    private String responseMsg;

    private int responseCode;

    public NetworkException(String responseMsg, int responseCode) {
        super();
        this.responseMsg = responseMsg;
        this.responseCode = responseCode;
    }

    public NetworkException(){

    }

    @Override
    public String getMessage() {
        String exceptionMsg = super.getMessage();

        // Example: responseMsg "timeout" with code 504 appends
        // [ResponseMsg:timeout,responseCode:504 to the base text.
        exceptionMsg += "[ResponseMsg:" + responseMsg + ",responseCode:" + responseCode;

        return exceptionMsg;
    }
}
