/*
 * Bundles the app id, secret, environment and two start flags. The constructor stores the given
 * context as activityContext and its application context as context, so long-lived uses need not
 * hold the activity. startEnabled stays null and startOffline stays false unless a caller sets
 * them.
 */
package com.pririzo.tracklib;

import android.content.Context;

/**
 * What YHInstance.onCreate starts the SDK with; environment is "production" or "sandbox".
 */
public class YHConfig {
    public String appId;
    public String appSecret;
    public String environment;
    public Context context;
    public Context activityContext;
    public Boolean startEnabled;
    public boolean startOffline;

    public YHConfig(Context context, String appId, String appSecret, String environment) {
        this.context = context.getApplicationContext();
        this.activityContext = context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.environment = environment;
    }
}
