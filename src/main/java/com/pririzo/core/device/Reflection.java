/*
 * Reads device identifiers and the login token by reflection. Each method catches every exception
 * and answers null, so callers need no permission checks and no optional dependency at compile
 * time. The identifier methods wrap a non-null value in a one-entry map through single, which a
 * caller can merge into request parameters or skip on null. Failures are logged at debug level
 * only.
 */
package com.pririzo.core.device;

import android.content.Context;

import com.pririzo.core.logger.ILogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Readings that depend on classes or permissions the app may not have, so each goes through
 * reflection and gives null where it can't be had.
 */
public class Reflection {

    /**
     * {"imei": ...} when the device tells it (it needs READ_PHONE_STATE), null otherwise.
     */
    public static Map<String, String> getImeiParameters(Context context, ILogger logger) {
        try {
            Object telephony = context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei is looked up on the telephony service's runtime class. A missing method, or
            // a call refused for lack of permission, throws, and the method then answers null.
            Object imei = telephony.getClass().getMethod("getImei").invoke(telephony);
            return single("imei", imei);
        } catch (Exception e) {
            logger.debug("imei unavailable: %s", e);
            return null;
        }
    }

    /**
     * {"oaid": ...} when an OAID library is in the app, null otherwise.
     */
    public static Map<String, String> getOaidParameters(Context context, ILogger logger) {
        try {
            Class<?> identifier = Class.forName("com.github.gzuliyujiang.oaid.DeviceIdentifier");
            return single("oaid", identifier.getMethod("getOAID", Context.class).invoke(null, context));
        } catch (Exception e) {
            logger.debug("oaid unavailable: %s", e);
            return null;
        }
    }

    /**
     * The logged-in user's token from loginlib, null before any login or without loginlib.
     */
    public static String getToken() {
        // Looked up by name so core has no compile-time dependency on loginlib. A missing class
        // and a null login both give null, and nothing is logged.
        try {
            Class<?> login = Class.forName("com.pririzo.loginlib.YHLogin");
            Object instance = login.getMethod("getInstance").invoke(null);
            return (String) login.getMethod("getToken").invoke(instance);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null value gives null rather than an empty map, so callers have only one absent case to
     * handle; otherwise the value's toString is stored.
     */
    private static Map<String, String> single(String key, Object value) {
        if (value == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put(key, value.toString());
        return map;
    }
}
