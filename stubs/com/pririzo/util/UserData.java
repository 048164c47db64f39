package com.pririzo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pririzo.AppActivity;

/**
 * Stand-in for the game framework's user data: the privacy agreement and small values kept on the
 * device.
 */
public class UserData {
    private static final UserData instance = new UserData();

    public static UserData getInstance() {
        return instance;
    }

    public boolean isAgreement() {
        return getLocalData("agreement", false);
    }

    public void setAgreement(boolean agreed) {
        setLocalData("agreement", agreed);
    }

    public static Boolean getLocalData(String key, Boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void setLocalData(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences preferences() {
        return AppActivity.appActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }
}
