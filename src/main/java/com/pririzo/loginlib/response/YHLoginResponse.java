/*
 * Gson fills these fields from the envelope's data. An absent boolean stays false, so a reply
 * without realName sends quick to the forced real-name screen.
 */
package com.pririzo.loginlib.response;

/**
 * The logged-in account as the backend tells it.
 */
public class YHLoginResponse {
    protected String userId;
    protected String token;
    protected boolean bind;
    protected boolean realName;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Whether a phone number is bound to the account.
     */
    public boolean isBind() {
        return bind;
    }

    /**
     * Whether the account's real name is verified.
     */
    public boolean isRealName() {
        return realName;
    }
}
