package com.ipaynow.plugin.log;

/**
 * Stand-in for IPayNow's SDK: its logging switch.
 */
public class LogUtils {
    public static boolean S = false;
}
