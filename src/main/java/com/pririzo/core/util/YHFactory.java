/*
 * Provides the SDK's single logger, which writes to Logcat under one fixed tag, with debug and
 * error at their matching levels.
 */
package com.pririzo.core.util;

import android.util.Log;

import com.pririzo.core.logger.ILogger;

import java.util.IllegalFormatException;

/**
 * Hands out the SDK's shared objects.
 */
public class YHFactory {
    private static final String TAG = "YHSDK";

    private static final ILogger logger = new ILogger() {
        @Override
        public void debug(String message, Object... args) {
            Log.d(TAG, format(message, args));
        }

        @Override
        public void error(String message, Object... args) {
            Log.e(TAG, format(message, args));
        }
    };

    public static ILogger getLogger() {
        return logger;
    }

    /**
     * With no arguments the message is logged as is, so a literal % needs no escaping. A pattern
     * that doesn't fit its arguments is logged unformatted instead of throwing.
     */
    private static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (IllegalFormatException e) {
            return message;
        }
    }
}
