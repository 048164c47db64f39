package com.pririzo.config;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the game framework's app facts.
 */
public class AppInfoUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
