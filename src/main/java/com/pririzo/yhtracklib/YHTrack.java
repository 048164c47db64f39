/*
 * Adapter that connects the app's tracking hooks to YHInstance. initTrack runs at most once. It
 * records any launch deep link, then either asks for the phone-state permission on the first run
 * or goes straight to doEvent. doEvent builds the config, starts YHInstance and publishes ids to
 * native code. The static isDoEvent flag set there gates the event and ad methods, so calls made
 * before it are dropped. Login with phone binding runs when the "account" setting is "on", and
 * onUserAgrees starts a real-name check only after doEvent has run.
 */
package com.pririzo.yhtracklib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.pririzo.AppActivity;
import com.pririzo.baseservice.BaseAppTrack;
import com.pririzo.config.AppInfoUtils;
import com.pririzo.loginlib.YHRealNameCallback;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.notify.NotifyAdCallback;
import com.pririzo.tracklib.YHConfig;
import com.pririzo.tracklib.YHEvent;
import com.pririzo.tracklib.YHInstance;
import com.pririzo.util.RUtil;
import com.pririzo.util.UserData;

import java.util.HashMap;

/**
 * Forwards BaseAppTrack callbacks to YHInstance. No event is sent until the user has agreed and
 * doEvent has run.
 */
public class YHTrack extends BaseAppTrack {
    private static final String TAG = "HG-Track";
    AppActivity mThisActivity;
    /**
     * Set before any other work in initTrack, so repeat calls return at once. It also gates the
     * lifecycle forwards.
     */
    boolean isInit = false;
    /**
     * Set in onCreate from the "yhtrackId" meta value with every "yh" removed, so "yh123" becomes
     * "123".
     */
    String appID = "null";
    boolean openLogin = false;
    /**
     * Set by doEvent. It lets onUserAgrees start the real-name check only once YHInstance has been
     * configured.
     */
    boolean isRunRealVerify = false;

    /**
     * Matched in onRequestPermissionsResult to continue initialization after the permission
     * dialog.
     */
    static int REQUESTCODE = 1122;
    /**
     * Static so that the static On* helpers can check it. It becomes true once doEvent has called
     * YHInstance.onCreate.
     */
    static boolean isDoEvent = false;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        mThisActivity = (AppActivity) activity;
        appID = RUtil.getInstance().GetMetaString("yhtrackId").replace("yh","");
        // openLogin is true only for the exact string "on".
        openLogin = RUtil.getInstance().getString(mThisActivity, "account").equals("on");
        Log.d(TAG, "onCreate: " + appID);
        // Without agreement nothing starts here; onUserAgrees calls initTrack later.
        if (UserData.getInstance().isAgreement()) {
            initTrack();
        }
    }

    void initTrack() {
        if (isInit) {
            return;
        }
        isInit = true;
        Log.d(TAG, "Init: Tracklib Start");
        if (mThisActivity.getIntent() != null) {
            Uri data = mThisActivity.getIntent().getData();
            if (data != null) {
                Log.d(TAG, data.toString());
                // The launch URI is handed to YHInstance before doEvent, so it is stored even
                // while the permission request is pending.
                YHInstance.getInstance().setDeepLink(data.toString());
                mThisActivity.setResult(1);
            }
        }
        // Ask for the phone state permission only once; otherwise initialize straight away
        if (ActivityCompat.checkSelfPermission(mThisActivity, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "initTrack: 已同意");
            doEvent();
        } else if (!UserData.getLocalData("yh_track_permission", false)) {
            UserData.setLocalData("yh_track_permission", true);
            Log.d(TAG, "initTracklib: 请求权限");
            ActivityCompat.requestPermissions(this.mThisActivity, new String[]{"android.permission.READ_PHONE_STATE"}, REQUESTCODE);
        } else {
            Log.d(TAG, "initTrack: 已拒绝");
            doEvent();
        }
        // Registers under the key "yhTrack", which onDestroy uses to unregister.
        NotifyAdCallback.getInstance().register("yhTrack", this);
    }

    void doEvent() {
        // The environment is "production" unless the base config reports debug, in which case the
        // config is rebuilt with "sandbox". With "sandbox", YHInstance turns on login debug and
        // the payment sandbox.
        YHConfig yhConfig = new YHConfig(this.mThisActivity, this.appID, this.baseTrackConfig.getAppSecret(), "production");
        this.isRunRealVerify = true;
        if (this.baseTrackConfig.isDebug()) {
            Log.d(TAG, "doEvent: is Debug");
            yhConfig = new YHConfig(this.mThisActivity, this.appID, this.baseTrackConfig.getAppSecret(), "sandbox");
        }
        Log.d(TAG, "doEvent: " + this.appID);
        YHInstance.getInstance().onCreate(yhConfig);
        // Set only after YHInstance.onCreate returns, so the gated event methods reach trackEvent
        // only after the handler exists.
        isDoEvent = true;
        Log.d(TAG, "init: success");
        if (this.openLogin) {
            loginAccount();
        }
        AppActivity.appActivity().SetKeyValue2NativeCode("yh_app_id", this.appID);
        // getSSid needs the handler created by YHInstance.onCreate above, so these calls must stay
        // after it.
        AppActivity.appActivity().SetKeyValue2NativeCode("yh_user_id", YHInstance.getInstance().getSSid());
        AppActivity.appActivity().SetKeyValue2NativeCode("yh_app_version", AppInfoUtils.getVersionName(AppActivity.appActivity()));
        AppActivity.appActivity().SetKeyValue2NativeCode("yh_app_channel", YHInstance.getInstance().getChannel(AppActivity.appActivity()));
    }

    /**
     * Quick login comes first. If the account is not bound, the bind-phone flow is posted to the
     * UI thread. Errors from either step are only logged.
     */
    private void loginAccount() {
        YHInstance.getInstance().quickLogin(this.mThisActivity, new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse yhLoginResponse) {
                Log.d(TAG, "登录onSuccess: " + yhLoginResponse.isBind());
                if (!yhLoginResponse.isBind()) {
                    mThisActivity.runOnUiThread(() -> YHInstance.getInstance().bindPhone(mThisActivity, new YHLoginCallback() {
                        @Override
                        public void onSuccess(YHLoginResponse bindResponse) {
                            Log.d(TAG, "绑定 onSuccess: ");
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e(TAG, "绑定 onError: " + e.getMessage());
                        }
                    }));
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "登录onError: " + e.getMessage());
            }
        });
    }

    /**
     * Gate for the event methods; it logs when an event arrives before doEvent has set up
     * YHInstance.
     */
    private boolean IsInit() {
        if (!isDoEvent) {
            Log.d(TAG, "trackAd: not init");
        }
        return isDoEvent;
    }

    @Override
    public void onUserAgrees(Activity activity) {
        initTrack();
        if (this.isRunRealVerify) {
            Log.d(TAG, "onLogin: ");
            YHInstance.getInstance().realNameVerify(this.mThisActivity, new YHRealNameCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess: ");
                }

                @Override
                public void onError(Exception e) {
                    Log.d(TAG, "onError: ");
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        // Any result for this request code, granted or denied, continues to doEvent; grantResults
        // are not read.
        if (requestCode == REQUESTCODE) {
            doEvent();
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Forwarded once initTrack has started, even if doEvent has not run yet.
        if (this.isInit) {
            YHInstance.getInstance().onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        if (this.isInit) {
            YHInstance.getInstance().onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (this.isInit) {
            YHInstance.getInstance().onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Removes the registration made in initTrack.
        NotifyAdCallback.getInstance().unRegister("yhTrack");
    }

    @Override
    public void Track(String eventName) {
        super.Track(eventName);
        if (!IsInit()) {
            return;
        }
        Log.d(TAG, "Track: 1 " + eventName);
        try {
            YHEvent event = new YHEvent(eventName);
            // Every event also carries its own name as the "eventId" parameter.
            event.addCallbackParameter("eventId", eventName);
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception e) {
            Log.d(TAG, "Track: 1" + e.getMessage());
        }
    }

    @Override
    public void Track(String eventName, String eventValue) {
        super.Track(eventName, eventValue);
        if (!IsInit()) {
            return;
        }
        Log.d(TAG, "Track: 2 " + eventName);
        try {
            YHEvent event = new YHEvent(eventName);
            event.addCallbackParameter("eventId", eventName);
            // The single value is stored under the fixed key "param".
            event.addCallbackParameter("param", eventValue);
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception e) {
            Log.d(TAG, "Track: 2" + e.getMessage());
        }
    }

    @Override
    public void Track(String eventName, HashMap<String, String> eventValues) {
        super.Track(eventName, eventValues);
        if (!IsInit()) {
            return;
        }
        Log.d(TAG, "Track: 3 " + eventName);
        try {
            YHEvent event = new YHEvent(eventName);
            event.addCallbackParameter("eventId", eventName);
            // A null eventValues throws inside the try, so the event is dropped and only a log
            // line is written.
            for (String key : eventValues.keySet()) {
                event.addCallbackParameter(key, eventValues.get(key));
            }
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception e) {
            Log.d(TAG, "Track: 3" + e.getMessage());
        }
    }

    @Override
    public void bannerWasShowed() {
        super.bannerWasShowed();
        if (!IsInit()) {
            return;
        }
        Log.d(TAG, "bannerWasShowed: ");
        trackAd("bannerShow");
    }

    @Override
    public void bannerWasClicked() {
        super.bannerWasClicked();
        if (!IsInit()) {
            return;
        }
        Log.d(TAG, "bannerWasClicked: ");
        trackAd("bannerClick");
    }

    @Override
    public void rewardedVideoWasShowed() {
        super.rewardedVideoWasShowed();
        if (!IsInit()) {
            return;
        }
        Log.d(TAG, "rewardedVideoWasShowed: ");
        trackAd("rewardADShow");
    }

    @Override
    public void rewardedVideoWasClosed() {
        super.rewardedVideoWasClosed();
        if (!IsInit()) {
            return;
        }
        Log.d(TAG, "rewardedVideoWasClosed: ");
        trackAd("rewardADClose");
    }

    @Override
    public void rewardedVideoWasClicked() {
        super.rewardedVideoWasClicked();
        if (!IsInit()) {
            return;
        }
        Log.d(TAG, "rewardedVideoWasClicked: ");
        trackAd("rewardADClick");
    }

    @Override
    public void interstitialWasClicked() {
        super.interstitialWasClicked();
        if (!IsInit()) {
            return;
        }
        Log.d(TAG, "interstitialWasClicked: ");
        trackAd("interADClick");
    }

    @Override
    public void interstitialWasShowed() {
        super.interstitialWasShowed();
        if (!IsInit()) {
            return;
        }
        Log.d(TAG, "interstitialWasShowed: ");
        trackAd("interADShow");
    }

    @Override
    public void interstitialWasClosed() {
        super.interstitialWasClosed();
        if (!IsInit()) {
            return;
        }
        Log.d(TAG, "interstitialWasClosed: ");
        trackAd("interADClose");
    }

    @Override
    public void TrackWithEventToken(String eventName, String eventToken) {
        // The event token is not sent. Only the name is tracked, just as in the one-argument
        // Track.
        super.TrackWithEventToken(eventName, eventToken);
        if (!IsInit()) {
            return;
        }
        Log.d(TAG, "TrackWithEventToken: " + eventName);
        try {
            YHEvent event = new YHEvent(eventName);
            event.addCallbackParameter("eventId", eventName);
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception e) {
            Log.d(TAG, "TrackWithEventToken: " + e.getMessage());
        }
    }

    /**
     * Sends an event named after the ad action, for example "bannerShow". Exceptions from building
     * or sending it are logged and dropped.
     */
    private void trackAd(String eventName) {
        if (!IsInit()) {
            return;
        }
        Log.d(TAG, "trackAd: " + eventName);
        try {
            YHEvent event = new YHEvent(eventName);
            event.addCallbackParameter("eventId", eventName);
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception e) {
            Log.d(TAG, "trackAd: " + e.getMessage());
        }
    }

    /**
     * These static entry points ignore calls before doEvent without logging, unlike the instance
     * methods, which log through IsInit. recall is passed to onAd, which iterates over it, so it
     * must be non-null.
     */
    public static void OnRewards(String application, HashMap<String, String> recall) {
        if (isDoEvent) {
            YHInstance.getInstance().onReward(application, recall);
        }
    }

    public static void OnBanners(String application, HashMap<String, String> recall) {
        if (isDoEvent) {
            YHInstance.getInstance().onBanner(application, recall);
        }
    }

    public static void OnInters(String application, HashMap<String, String> recall) {
        if (isDoEvent) {
            YHInstance.getInstance().onInter(application, recall);
        }
    }

    public static void OnSplashs(String application, HashMap<String, String> recall) {
        if (isDoEvent) {
            YHInstance.getInstance().onSplash(application, recall);
        }
    }

    public static void OnNatives(String application, HashMap<String, String> recall) {
        if (isDoEvent) {
            YHInstance.getInstance().onNative(application, recall);
        }
    }

    /**
     * Not gated by isDoEvent. The channel comes from the core singleton through YHInstance.
     */
    public static String getChannel(Activity mContext) {
        return YHInstance.getInstance().getChannel(mContext);
    }
}
