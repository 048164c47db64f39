package com.ipaynow.plugin.manager.route.dto;

/**
 * Stand-in for IPayNow's SDK: a payment's outcome; respCode "00" is paid.
 */
public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
