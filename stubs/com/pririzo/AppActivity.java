package com.pririzo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pririzo.baseservice.BaseAppTrack;
import com.pririzo.baseservice.BasePayment;
import com.pririzo.util.UserData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the game's activity and its service framework: it loads the plug-ins named in the
 * "services" meta-data, passes them its lifecycle, and keeps the values they hand to the game's
 * native side.
 */
public class AppActivity extends Activity {
    private static AppActivity current;
    private final Map<String, String> nativeValues = new LinkedHashMap<>();
    private BaseAppTrack track;
    private BasePayment payment;

    public static AppActivity appActivity() {
        return current;
    }

    public void SetKeyValue2NativeCode(String key, String value) {
        nativeValues.put(key, value);
    }

    /**
     * What the plug-ins handed to the native side.
     */
    public Map<String, String> getNativeValues() {
        return nativeValues;
    }

    public BaseAppTrack getTrack() {
        return track;
    }

    public BasePayment getPayment() {
        return payment;
    }

    /**
     * The game's privacy dialog was accepted.
     */
    public void userAgrees() {
        UserData.getInstance().setAgreement(true);
        track.onUserAgrees(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        try {
            String services = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("services");
            for (String name : services.split(",")) {
                Object service = Class.forName(name.trim()).getConstructor().newInstance();
                if (service instanceof BaseAppTrack) {
                    track = (BaseAppTrack) service;
                    track.onCreate(this, savedInstanceState);
                } else if (service instanceof BasePayment) {
                    payment = (BasePayment) service;
                    payment.onCreate(this, savedInstanceState);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("services not loaded", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        track.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        track.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        track.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        track.onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        track.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
