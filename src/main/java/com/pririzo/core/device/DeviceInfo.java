/*
 * Gathers app and device facts once, in the constructor. The package, version name, OS, OS
 * version, brand and model go into appTag under the caller's prefix. The Play advertising id is
 * read through reflection, so the class has no compile-time link to Play services. Each half may
 * fail on its own without stopping the other.
 */
package com.pririzo.core.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.pririzo.core.util.YHFactory;

import org.json.JSONObject;

/**
 * The app's and device's facts, each key of appTag starting with the given prefix.
 */
public class DeviceInfo {
    public JSONObject appTag = new JSONObject();
    /**
     * Google Play's advertising id when Play services is in the app, else null.
     */
    public String playAdId;

    public DeviceInfo(Context context, String prefix) {
        // A failure partway leaves the keys put so far. JSONObject.put with a null value removes
        // the key, so a package with no versionName has no app_version key.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appTag.put(prefix + "package", context.getPackageName());
            appTag.put(prefix + "app_version", packageInfo.versionName);
            appTag.put(prefix + "os", "Android");
            appTag.put(prefix + "os_version", Build.VERSION.RELEASE);
            appTag.put(prefix + "brand", Build.BRAND);
            appTag.put(prefix + "model", Build.MODEL);
        } catch (Exception e) {
            YHFactory.getLogger().error("app tag: %s", e);
        }
        // Every step is reflective and Throwable is caught, so a missing class, an absent method
        // or an error thrown inside getAdvertisingIdInfo all leave playAdId null.
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            playAdId = (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Throwable e) {
            playAdId = null;
        }
    }
}
