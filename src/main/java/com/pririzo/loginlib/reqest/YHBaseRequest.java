/*
 * Base of every signed request. The constructor fixes app and timestamp, and subclasses add fields
 * and name the signed ones in params. sign reads each named field by reflection, up the class
 * chain, to build the signed text and its MD5. Gson then sends app, timestamp, sign and the
 * subclass fields, while appKey is transient and never sent.
 */
package com.pririzo.loginlib.reqest;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * A request to the backend: the app id, a timestamp in seconds, and the sign, the MD5 hex of
 * "name=value&...&key=APP_KEY" over params() in their order.
 */
public class YHBaseRequest {
    protected String app;
    protected long timestamp;
    protected String sign;
    protected transient String appKey;

    public YHBaseRequest(String appId, String appKey) {
        this.app = appId;
        this.appKey = appKey;
        // Seconds since the epoch, taken at construction, so a request signed or sent much later
        // still carries the older time.
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    /**
     * The names of the fields that are signed.
     */
    public String[] params() {
        return new String[]{"app", "timestamp"};
    }

    /**
     * Signs the request; called once all of its fields are set.
     */
    public void sign() {
        StringBuilder text = new StringBuilder();
        for (String name : params()) {
            Object value = value(name);
            // A null field is written as an empty value, as in app=&timestamp=T&key=K. A long
            // prints as its decimal digits.
            text.append(name).append('=').append(value == null ? "" : value).append('&');
        }
        text.append("key=").append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            // %032x pads with the leading zeros that BigInteger drops, so the sign is always 32
            // hex digits.
            sign = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object value(String name) {
        // Walks from the runtime class up to Object, so a field declared in this base, such as
        // app, is found from any subclass.
        for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(this);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // A name in params() with no matching field throws here, from inside sign.
        throw new IllegalArgumentException("no field " + name);
    }
}
