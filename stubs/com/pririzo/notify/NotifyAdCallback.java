package com.pririzo.notify;

import com.pririzo.baseservice.BaseAppTrack;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the game framework's ad notifier: it keeps the trackers that the game's ad code
 * tells of shown, clicked and closed ads.
 */
public class NotifyAdCallback {
    private static final NotifyAdCallback instance = new NotifyAdCallback();
    private final Map<String, BaseAppTrack> trackers = new LinkedHashMap<>();

    public static NotifyAdCallback getInstance() {
        return instance;
    }

    public void register(String name, BaseAppTrack track) {
        trackers.put(name, track);
    }

    public void unRegister(String name) {
        trackers.remove(name);
    }
}
