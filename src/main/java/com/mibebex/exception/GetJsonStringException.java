/*
 * Checked exception offering the four standard Exception constructors; getMessage just returns the
 * superclass message, so the no-argument form yields null and the cause-only form yields the
 * cause's toString.
 */
package com.mibebex.exception;

/**
 * @Description: 获取json字符串异常
 */

public class GetJsonStringException extends Exception {
    public GetJsonStringException() {
        super();
    }

    public GetJsonStringException(Throwable cause) {
        super(cause);
    }

    public GetJsonStringException(String detailMessage) {
        super(detailMessage);
    }

    public GetJsonStringException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
