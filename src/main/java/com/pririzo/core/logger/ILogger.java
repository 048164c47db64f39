/*
 * Two-level logging contract; YHFactory supplies the one implementation the SDK shares.
 */
package com.pririzo.core.logger;

/**
 * SDK logger; the message is a String.format pattern for the given arguments.
 */
public interface ILogger {

    void debug(String message, Object... args);

    void error(String message, Object... args);
}
