/*
 * Interface exposing an error message string together with an associated Exception.
 */
package com.mibebex.exception;

/**
 * @Description:    错误信息
 */

public interface ErrorBundle {
    String getErrorMessage();
    Exception getException();
}
