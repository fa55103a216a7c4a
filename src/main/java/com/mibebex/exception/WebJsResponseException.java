/*
 * Subclass of ResponseException that passes fromType and msg straight to its constructor.
 */
package com.mibebex.exception;

public class WebJsResponseException extends ResponseException {
    public WebJsResponseException(int fromType, String msg) {
        super(fromType, msg);
    }
}
