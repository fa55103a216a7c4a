package com.mibebex.data.entity;

/**
 * Envelope of every service answer: code 1 is success, msg says why otherwise, data is the payload.
 */
public class ResponseEntity<T> {

    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }
}
