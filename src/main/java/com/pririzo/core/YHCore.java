/*
 * Holds process-wide SDK state in one eagerly created singleton: a flag that randomAccount turns
 * on, the deep link last handed in, and the fixed SDK version. It also reads the channel from the
 * app manifest's meta-data. A missing package or missing meta-data gives null rather than
 * throwing.
 */
package com.pririzo.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pririzo.core.util.YHFactory;

/**
 * The SDK-wide state that login, payment and tracking share.
 */
public class YHCore {
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same flag and deep link.
     */
    private static final YHCore instance = new YHCore();
    private static final String SDK_VERSION = "1.0.0";

    /**
     * Nothing in the class resets it, so once randomAccount is called it stays true until the
     * process ends.
     */
    private boolean randomAccount = false;
    private String deepLink;

    public static YHCore getInstance() {
        return instance;
    }

    /**
     * From now on every login is a new account.
     */
    public void randomAccount() {
        randomAccount = true;
    }

    public boolean isRandomAccount() {
        return randomAccount;
    }

    /**
     * The "channel" meta-data of the app's manifest, null when it has none.
     */
    public String getChannel(Context context) {
        try {
            // GET_META_DATA is needed here; without it metaData is left null and the channel would
            // always read as null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            YHFactory.getLogger().error("channel: %s", e);
            return null;
        }
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
