/*
 * Base of every HTTPTools callback; subclasses must fix T so the reply type can be read at
 * runtime.
 */
package com.pririzo.core.tools.response;

/**
 * Callback of HTTPTools; the reply is parsed into T, the type argument of the subclass. Both
 * methods are called off the main thread.
 */
public abstract class HttpDataResponse<T> {

    public abstract void onSuccess(T data);

    public abstract void onError(Exception e);
}
