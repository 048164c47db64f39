/*
 * Contract for tracking: report the install id and send one event.
 */
package com.pririzo.tracklib.listener;

import com.pririzo.tracklib.YHEvent;

public interface IActivityHandler {

    /**
     * This install's id.
     */
    String getSSid();

    void trackEvent(YHEvent event);
}
