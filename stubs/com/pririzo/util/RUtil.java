package com.pririzo.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pririzo.AppActivity;

/**
 * Stand-in for the game framework's resource helper: the app's meta-data and strings by name.
 */
public class RUtil {
    private static final RUtil instance = new RUtil();

    public static RUtil getInstance() {
        return instance;
    }

    public String GetMetaString(String key) {
        Context context = AppActivity.appActivity();
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The app's string of that name, "" when it has none.
     */
    public String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
