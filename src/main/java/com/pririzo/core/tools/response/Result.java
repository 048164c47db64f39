/*
 * Generic reply envelope that Gson fills from the backend's JSON.
 */
package com.pririzo.core.tools.response;

/**
 * The backend's envelope: code 0 is success, otherwise msg tells why.
 */
public class Result<T> {
    protected int code;
    protected String msg;
    protected T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * A reply with no code field leaves code at 0, so it counts as success.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
