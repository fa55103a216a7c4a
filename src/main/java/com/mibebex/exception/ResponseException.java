package com.mibebex.exception;

/**
 * A service answered, but not with success: code is the answer's code and the message its msg.
 */
public class ResponseException extends Exception {

    private int code;

    public ResponseException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
