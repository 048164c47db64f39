/*
 * Singleton entry point that starts event tracking and, when the login and payment modules are on
 * the classpath, starts those modules too, then forwards calls to them. onCreate must run once
 * with a config before trackEvent or getSSid, because both go through the activity handler that it
 * creates. A second call is rejected once that handler exists. Ad callbacks all go through onAd.
 * Payments are wrapped so that each result is recorded as a "purchase" event before the caller's
 * callback runs. Channel, deep link, SDK version and random-account calls pass straight through to
 * the core singleton.
 */
package com.pririzo.tracklib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pririzo.core.YHCore;
import com.pririzo.core.device.DeviceInfo;
import com.pririzo.core.logger.ILogger;
import com.pririzo.core.util.YHFactory;
import com.pririzo.loginlib.YHLogin;
import com.pririzo.loginlib.YHRealNameCallback;
import com.pririzo.loginlib.activity.RealNameActivity;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.paylib.PaymentManager;
import com.pririzo.paylib.YHPayCallback;
import com.pririzo.paylib.YHPayResponse;
import com.pririzo.tracklib.listener.IActivityHandler;

import java.util.Map;

import org.json.JSONObject;

public final class YHInstance {

    /**
     * Created lazily by getInstance and shared through that static method by all callers in the
     * process.
     */
    private static YHInstance instance;
    private String deepLink;
    /**
     * Copied into the config by onCreate, so the config's own value is replaced by this one, even
     * when this one is null.
     */
    private Boolean startEnabled = null;
    private boolean startOffline = false;

    /**
     * Stays null until onCreate runs. A non-null value marks the instance as initialized, and
     * trackEvent and getSSid dereference it.
     */
    private IActivityHandler activityHandler;
    private DeviceInfo deviceInfo;

    private YHConfig yhConfig;

    /**
     * Set in onCreate only when the class lookup succeeds. It decides whether the login module is
     * initialized.
     */
    private boolean hasLogin = false;
    private boolean hasPay = false;

    private YHInstance(){
    }

    /**
     * The steps run in a fixed order: detect the modules, build the handler, send app_open through
     * it, and only then initialize login and payment.
     */
    public void onCreate(final YHConfig config) {
        if (config == null) {
            getLogger().error("YHConfig missing");
            return;
        }

        if (this.activityHandler != null) {
            getLogger().error("YHConfig already initialized");
            return;
        }

        // Login and payment modules are optional; detect them at runtime
        try {
            // If the login module is absent, the exception is swallowed and hasLogin stays false.
            Class.forName("com.pririzo.loginlib.YHLogin");
            hasLogin = true;
        } catch (ClassNotFoundException e) {
        }

        try {
            // This catch takes any Exception, not only ClassNotFoundException, so any failure of
            // the lookup leaves hasPay false.
            Class.forName("com.pririzo.paylib.PaymentManager");
            hasPay = true;
        } catch (Exception e) {
        }

        config.startEnabled = this.startEnabled;
        config.startOffline = this.startOffline;

        this.yhConfig = config;

        this.activityHandler = ActivityHandler.getInstance(config);

        // This must come after the handler is assigned, because sendAppOpen goes through
        // trackEvent, which uses activityHandler.
        sendAppOpen();

        if (hasLogin) {
            YHLogin.getInstance().init(config.appId, config.appSecret, config.context);
            // Debug is on for every environment except exactly "production", so "sandbox" or null
            // both turn it on.
            YHLogin.getInstance().setDebug(!"production".equals(config.environment));
        }

        if (hasPay) {
            // Payment gets activityContext instead of context. Its sandbox flag is true only for
            // the exact string "sandbox"; "production" or any other value gives false.
            PaymentManager.getInstance().init(config.appId, config.appSecret, config.activityContext, "sandbox".equals(config.environment));
        }
    }

    private void sendAppOpen(){

        YHEvent event = new YHEvent("app_open");

        YHInstance.getInstance().trackEvent(event);

    }

    /**
     * The method is synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized YHInstance getInstance() {
        if (instance == null) {
            instance = new YHInstance();
        }

        return instance;
    }

    public String getSSid() {
        // Throws NullPointerException if called before onCreate has set activityHandler.
        return this.activityHandler.getSSid();
    }

    public void trackEvent(YHEvent event) {
        this.activityHandler.trackEvent(event);
    }

    private ILogger getLogger() {
        return YHFactory.getLogger();
    }

    public JSONObject getAppTag(Context context){
        // DeviceInfo is built on the first call and cached, so the context passed on later calls
        // is ignored.
        if(deviceInfo == null){
            deviceInfo = new DeviceInfo(context, "");
        }
        return deviceInfo.appTag;
    }

    public String getChannel(Context context){
        return YHCore.getInstance().getChannel(context);
    }

    public void setDeepLink(String url){
        YHCore.getInstance().setDeepLink(url);
    }

    public String getDeepLink(){
        return YHCore.getInstance().getDeepLink();
    }

    public String getSdkVersion(){
        return YHCore.getInstance().getSdkVersion();
    }

    public void onReward(String type, Map<String, String> extra) {
        onAd(type, "on_reward", extra);
    }

    public void onInter(String type, Map<String, String> extra) {
        onAd(type, "on_inter", extra);
    }

    public void onBanner(String type, Map<String, String> extra) {
        onAd(type, "on_banner", extra);
    }

    public void onSplash(String type, Map<String, String> extra) {
        onAd(type, "on_splash", extra);
    }

    public void onNative(String type, Map<String, String> extra) {
        onAd(type, "on_native", extra);
    }

    /**
     * Copies every entry of extra into callback parameters and then adds "type" after them. A null
     * extra would throw in the loop.
     */
    private void onAd(String type, String name, Map<String, String> extra){
        YHEvent event = new YHEvent(name);
        for(String key : extra.keySet()){
            event.addCallbackParameter(key, extra.get(key));
        }
        event.addCallbackParameter("type", type);
        this.trackEvent(event);
    }

    /*
     登录
     */
    public void quick(Activity activity, YHLoginCallback callBack){
        YHLogin.getInstance().quick(activity, callBack);
    }

    public void quickLogin(Activity activity, YHLoginCallback callBack){
        YHLogin.getInstance().quickLogin(activity, callBack);
    }

    public void login(Activity activity, YHLoginCallback callBack){
        YHLogin.getInstance().login(activity, callBack);
    }

    public void bindPhone(Activity activity, YHLoginCallback callBack){
        YHLogin.getInstance().bindPhone(activity, callBack);
    }

    public void launchRealNameVerify(Activity activity){
        RealNameActivity.show(activity);
    }
    public void launchRealNameVerify(Activity activity, boolean isForce){

        // isForce chooses RealNameActivity.force instead of show.
        if(isForce){
            RealNameActivity.force(activity);
        }else{
            RealNameActivity.show(activity);
        }

    }

    /**
     * Runs the quick login flow and reports only success or failure to realNameCallback; the login
     * response is discarded. A null callback is allowed and simply gets no notice.
     */
    public void realNameVerify(Activity activity, YHRealNameCallback realNameCallback){
        quick(activity, new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse response) {
                if(realNameCallback != null){
                    realNameCallback.onSuccess();
                }
            }

            @Override
            public void onError(Exception e) {
                if(realNameCallback != null){
                    realNameCallback.onError(e);
                }
            }
        });
    }

    public void realNameVerify(String name, String number, YHLoginCallback callBack){
        YHLogin.getInstance().realNameVerify(name, number, callBack);
    }


    /*
    支付
     */
    public void pay(Activity activity, String productCode, String extra, YHPayCallback payCallback){
        PaymentManager.getInstance().pay(activity, productCode, extra, getPayTrackCallBack(payCallback));
    }
     public void pay(Activity activity, String channel, String productCode, String extra, YHPayCallback payCallback){
        PaymentManager.getInstance().pay(activity, channel, productCode, extra, getPayTrackCallBack(payCallback));
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        PaymentManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    /*
    帐号
     */
    public void randomAccount(){
        YHCore.getInstance().randomAccount();
    }

    public boolean isRandomAccount(){
        return YHCore.getInstance().isRandomAccount();
    }

    /*
     监听
    */

    public void onResume(Activity activity){}

    public void onStart(Activity activity){}

    public void onStop(Activity activity){}


    /**
     * Each result sends a purchase event before payCallback is told. payCallback must be non-null,
     * since both branches call it unguarded.
     */
    private YHPayCallback getPayTrackCallBack(YHPayCallback payCallback){
        return new YHPayCallback() {
            @Override
            public void onSuccess(YHPayResponse response) {
                trackPayEvent("yes", response.getProductId(), response.getPrice(), response.getChannel(), response.getOrderId());
                payCallback.onSuccess(response);
            }

            @Override
            public void onError(int type, String msg, String productCode, String extra) {
                // A failure carries no price, so the amount is recorded as "0" and the channel and
                // order number are left out.
                trackPayEvent("no", productCode, "0", null, null);
                payCallback.onError(type, msg, productCode, extra);
            }
        };
    }
    /**
     * isSuccess is "yes" or "no", and the currency is always "rmb". payment_channel and order_no
     * are added only when they are non-null.
     */
    private void trackPayEvent(String isSuccess, String contentId, String amount, String channel, String orderNo){
        YHEvent event = new YHEvent("purchase");
        event.addCallbackParameter("content_id", contentId);
        event.addCallbackParameter("currency", "rmb");
        event.addCallbackParameter("is_success", isSuccess);
        event.addCallbackParameter("currency_amount", amount);
        if(channel != null){
            event.addCallbackParameter("payment_channel", channel);
        }
        if(orderNo != null){
            event.addCallbackParameter("order_no", orderNo);
        }

        YHInstance.getInstance().trackEvent(event);
    }

}
