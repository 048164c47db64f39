/*
 * Process-wide singleton that fetches the payment configuration from the server, creates one
 * channel object per configured entry and routes purchases to them. init stores the app
 * credentials and starts the config request. The response is applied on the main thread, where
 * loadConfig rebuilds the channel list from the config's payments object. It maps each key to a
 * class through classMap and constructs it reflectively with a sequential id. Until that load
 * finishes the list is empty, and both pay methods report error -1.
 */
package com.pririzo.paylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.log.LogUtils;
import com.pririzo.core.logger.ILogger;
import com.pririzo.core.tools.HTTPTools;
import com.pririzo.core.tools.response.HttpDataResponse;
import com.pririzo.core.tools.response.Result;
import com.pririzo.core.util.YHFactory;
import com.pririzo.paylib.config.PaymentConfig;
import com.pririzo.paylib.config.YHBaseProductInfo;
import com.pririzo.paylib.view.PayDialog;
import com.pririzo.paylib.view.PayDialogConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentManager {
    private static final PaymentManager ourInstance = new PaymentManager();
    /**
     * Changed only by loadConfig, which clears it first; order follows the keys of the payments
     * object and decides each channel's id.
     */
    private List<PayInterface> pays = new ArrayList<>();
    private ILogger logger=YHFactory.getLogger();
    protected String appId;
    protected String appKey;
    protected boolean debug;
    protected YHPayCallback callback;
    protected Context context;

    static String TAG="YHPaymentManager";

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public static PaymentManager getInstance() {
        return ourInstance;
    }

    /**
     * Must run before any pay call, but it only starts the asynchronous config request, so
     * channels become available later. The payment plugin is initialised only if its class is on
     * the classpath; a ClassNotFoundException is printed and otherwise ignored.
     */
    public void init(String appId, String appKey, Context context,boolean debug){
        this.appId = appId;
        this.appKey = appKey;
        this.debug=debug;
        this.context = context;

        requestPaymentConfig();
        try {
            Class.forName("com.ipaynow.plugin.api.IpaynowPlugin");
            LogUtils.S=true;
            IpaynowPlugin.getInstance().init(context);
        }catch (ClassNotFoundException ec){
            ec.printStackTrace();
        }
    }

    protected PaymentConfig paymentConfig;

    /**
     * Maps a config key from the server to the implementation class to instantiate; keys absent
     * here are logged and skipped by loadConfig.
     */
    protected Map<String, String> classMap;


    private PaymentManager() {
        classMap = new HashMap<String, String>();
        classMap.put("ChannelIdGooglePlay", "com.pririzo.paylib.impl.GooglePayment");
        classMap.put("alipay", "com.pririzo.paylib.impl.AlipayPayment");
        classMap.put("ChannelIdWechat", "com.pririzo.paylib.impl.WebChatPayment");
        classMap.put("xd_alipay", "com.pririzo.paylib.impl.HDAlipayPayment");
        classMap.put("xd_wechat", "com.pririzo.paylib.impl.HDWebChatPayment");
        classMap.put("wechat", "com.pririzo.paylib.impl.WeChatPayment");
        classMap.put("paynow_alipay", "com.pririzo.paylib.impl.now.PayNowAlipayPayment");
        classMap.put("paynow_wechat", "com.pririzo.paylib.impl.now.PayWeChatPayment");


    }

    /**
     * Pays through the loaded channel whose getChannelId equals channel, comparing the id the
     * implementation returns, not the classMap key; for example, the entry loaded for key
     * xd_alipay matches channel "xd_alipay". Error codes are -1 when no channels are loaded, -2
     * when the product is unknown, -3 when no channel id matches.
     */
    public void pay( Activity activity,String channel,final String productId, String payload, YHPayCallback callback) {
        if(pays==null||pays.size()==0){
            Log.e(TAG,"pay error not found payments");
            if(callback!=null){
                callback.onError(-1,"not found payments",productId,payload);
            }
            return;
        }
        // Product existence is checked against the first loaded channel's table only; the other
        // channels' tables are not consulted.
        if(pays.get(0).getProductInfo(productId)==null){
            Log.e(TAG,"pay error not found product "+productId);
            if(callback!=null){
                callback.onError(-2,"not found productInfo",productId,payload);
            }
            return;
        }
        for(PayInterface payInterface:pays){
            if(payInterface.getChannelId()!=null&&payInterface.getChannelId().equals(channel)){
                payInterface.pay(activity,productId,payload,callback);
                return;
            }
        }
        if(callback!=null){
            callback.onError(-3,"not found channel",productId,payload);
        }


    }

    /**
     * With exactly one loaded channel it pays directly; with more it shows a selection dialog with
     * the product's name and price, language id fixed at 1. The same -1 and -2 errors apply.
     */
    public void pay(Activity activity, final String productId, final String payload, final YHPayCallback callback) {
        if(pays==null||pays.size()==0){
            Log.e(TAG,"pay error not found payments");
            if(callback!=null){
                callback.onError(-1,"not found payments",productId,payload);
            }
            return;
        }
        YHBaseProductInfo baseProductInfo=pays.get(0).getProductInfo(productId);
        if(baseProductInfo==null){
            Log.e(TAG,"pay error not found product "+productId);
            if(callback!=null){
                callback.onError(-2,"not found productInfo",productId,payload);
            }
            return;
        }

        if(pays.size()==1){
            pays.get(0).pay(activity,productId,payload,callback);
        }else {
            PayDialogConfig dialogConfig = new PayDialogConfig();
            dialogConfig.setProductId(productId);
            dialogConfig.setPrice(baseProductInfo.getPrice());
            dialogConfig.setPayload(payload);
            dialogConfig.setName(baseProductInfo.getName());
            dialogConfig.setLanguageId(1);
            dialogConfig.setCallback(callback);

            PayDialog.showSinglePayDialog(activity, dialogConfig);
        }

    }

    public void onActivityResult(int requestCode,int resultCode,Intent data) {

       // Broadcasts to every loaded channel; an exception from one is printed and does not stop
       // the others from receiving the result.
       for(PayInterface payment:pays){
           try {
               payment.onActivityResult(requestCode,resultCode,data);
           }catch (Exception e){
               e.printStackTrace();
           }
       }
    }

    /**
     * Rebuilds pays from paymentConfig, so it must run only after a response has been stored.
     * Returns false only when the payments object is missing. Unknown keys, unloadable classes and
     * reflection failures skip that entry and still return true. Example: keys alipay, foo,
     * xd_wechat give alipay id 1, foo skipped, xd_wechat id 2, because id advances only after a
     * successful construction.
     */
    private boolean loadConfig() {
        pays.clear();
        logger.debug(" pay load config " + paymentConfig.toString());
        if (paymentConfig.getPayments() == null) {
            logger.error("pay load error : config is error");
            return false;
        }
        JsonObject payments = paymentConfig.getPayments();
        int id = 1;
        for (String key : payments.keySet()) {

            logger.debug("load payment  %s", key);

            String className = classMap.get(key);
            if (className == null) {
                logger.error("not found class %s",key);
                continue;
            }
            Class clazz = loadClass(className);
            if (clazz == null) {
                logger.error("not found class {0}", className);
                continue;
            }

            try {
                // Each implementation needs a public constructor taking the int id; a class
                // without one is skipped through NoSuchMethodException.
                Constructor<?> constructor=clazz.getConstructor(int.class);
                PayInterface payment = (PayInterface)constructor.newInstance(id);
                // The channel is added before init, so it stays in the list whatever init returns;
                // the returned value is not checked.
                pays.add(payment);
                payment.init(payments.get(key),debug);

                id++;

            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Matches the id given at load time, which is also the id each PayItemInfo carries; an unknown
     * id is only logged and this method does not call the callback.
     */
    public void doPay(int select, Activity activity, String productId, final String payload, final YHPayCallback callback) {
        for (PayInterface payment : pays) {

            if (payment.getId() == select) {
                payment.pay(activity, productId, payload, callback);
                return;
            }
        }
        logger.error("not found payment + %d", select);
    }

    public void setCallback(YHPayCallback callback) {
        this.callback = callback;
    }

    /**
     * One entry per loaded channel in load order; each channel caches its item per language in
     * getPayItemInfo.
     */
    public List<PayItemInfo> getPayItemInfoList(Context context, int languageId, String style) {
        List<PayItemInfo> list = new ArrayList<>();
        for (PayInterface payment : pays) {
            list.add(payment.getPayItemInfo(context, languageId, style));
        }
        return list;
    }


    /**
     * Tries Class.forName first, then the thread's context class loader; returns null for a null
     * name or when neither finds the class.
     */
    public Class<?> loadClass(String name) {
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        ClassLoader ucl = Thread.currentThread().getContextClassLoader();
        Class<?> clazz = null;
        if (ucl != null) {
            try {
                clazz = ucl.loadClass(name);
            } catch (ClassNotFoundException e) {
            }
        }
        return clazz;
    }


    /**
     * Posts the app id and key as JSON. Both failure paths schedule a retry. On success the config
     * is stored and loaded on the main thread, so the channel list is only rebuilt there.
     */
    private void requestPaymentConfig() {

        final YHPayConfigRequest configRequest = new YHPayConfigRequest(appId, appKey);

        Gson gson = new Gson();

        String jsonString = gson.toJson(configRequest);

        HTTPTools.post(getPaymentConfigUrl(), jsonString, null, new HttpDataResponse<Result<PaymentConfig>>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Load Payment Error");
                reloadConfig();

            }

            @Override
            public void onSuccess(final Result<PaymentConfig> data) {
                if (!data.isSuccess()) {
                    Log.e(TAG, "Load Payment Error " + data.getMsg());
                    reloadConfig();
                    return;
                }


                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // getInstance returns this same singleton, so this writes the field of the
                        // current object.
                        PaymentManager.getInstance().paymentConfig = data.getData();
                        PaymentManager.getInstance().loadConfig();
                    }
                });
            }
        });
    }

    private void reloadConfig() {
        // Retries after 5000 ms with no limit, so a server that keeps failing is requested again
        // every 5 seconds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "reloadConfig");
                PaymentManager.getInstance().requestPaymentConfig();
            }
        },5000);
    }


    private String getPaymentConfigUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/payment/payConfig");
    }

    protected String getBaseUrl() {
        // A yh.base_url system property overrides the host; otherwise the debug flag from init
        // picks the test or production host.
        return System.getProperty("yh.base_url", debug ? "https://pub-test.paygame.example" : "https://app.paygame.example");
    }

    public boolean isDebug() {
        return debug;
    }
}
