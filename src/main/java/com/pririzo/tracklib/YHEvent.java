/*
 * Pairs an event name with its parameters. The LinkedHashMap keeps insertion order, and adding an
 * existing key again replaces its value in place.
 */
package com.pririzo.tracklib;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named event with the parameters that go with it to the backend.
 */
public class YHEvent {
    final String name;
    final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public YHEvent(String name) {
        this.name = name;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }
}
