package com.pririzo.baseservice;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.pririzo.util.RUtil;

import java.util.HashMap;

/**
 * Stand-in for the game framework's tracking plug-in base: the calls the game makes, empty here,
 * and the host's track config (the "yh_app_secret" string; debug when the app is debuggable).
 */
public abstract class BaseAppTrack {
    protected TrackConfig baseTrackConfig;

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        baseTrackConfig = new TrackConfig(RUtil.getInstance().getString(activity, "yh_app_secret"),
                (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public void onUserAgrees(Activity activity) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onResume(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void Track(String eventName) {
    }

    public void Track(String eventName, String eventValue) {
    }

    public void Track(String eventName, HashMap<String, String> eventValues) {
    }

    public void TrackWithEventToken(String eventName, String eventToken) {
    }

    public void bannerWasShowed() {
    }

    public void bannerWasClicked() {
    }

    public void rewardedVideoWasShowed() {
    }

    public void rewardedVideoWasClosed() {
    }

    public void rewardedVideoWasClicked() {
    }

    public void interstitialWasClicked() {
    }

    public void interstitialWasShowed() {
    }

    public void interstitialWasClosed() {
    }

    public static class TrackConfig {
        private final String appSecret;
        private final boolean debug;

        TrackConfig(String appSecret, boolean debug) {
            this.appSecret = appSecret;
            this.debug = debug;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public boolean isDebug() {
            return debug;
        }
    }
}
