/*
 * Shared base for server-backed channels. pay creates an order on the server, then passes the
 * order response to onOrder on the main thread, where subclasses start their payment SDK. The base
 * also parses the channel's product table from its config, builds and caches the display item, and
 * sends a token header when one exists. Subclasses supply the channel id, icon, name and an
 * optional order extra.
 */
package com.pririzo.paylib.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pririzo.core.device.Reflection;
import com.pririzo.core.tools.HTTPTools;
import com.pririzo.core.tools.response.HttpDataResponse;
import com.pririzo.core.tools.response.Result;
import com.pririzo.core.util.ResUtils;
import com.pririzo.paylib.PayInterface;
import com.pririzo.paylib.PayItemInfo;
import com.pririzo.paylib.PaymentManager;
import com.pririzo.paylib.YHOrderRequest;
import com.pririzo.paylib.YHOrderResponse;
import com.pririzo.paylib.YHPayCallback;
import com.pririzo.paylib.config.YHBaseProductInfo;
import com.pririzo.paylib.config.YHBaseProducts;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPayment implements PayInterface {
    /**
     * Parsed from the channel's config part by init; while it is null, getProductInfo returns
     * null.
     */
    protected YHBaseProducts products;
    /**
     * Cached display item and the language it was built for; a request with another language
     * rebuilds it.
     */
    protected PayItemInfo payItemInfo;
    protected int language;
    protected int id;

    protected Gson gson = new Gson();

    protected boolean debug;

    private static String BaseDebugUrl = "https://pub-test.paygame.example";
    private static String BaseUrl = "https://app.paygame.example";


    public AbstractPayment(int id) {
        this.id = id;
    }

    /**
     * Returns false even when parsing succeeds.
     */
    public boolean init(JsonElement config,boolean debug) {

        this.debug=debug;
        products = new Gson().fromJson(config, YHBaseProducts.class);
        return false;
    }

    /**
     * A network error reports -1 "server error"; an unsuccessful result reports the server's code
     * and message.
     */
    public void pay(final Activity activity, final String productId, final String payload, final YHPayCallback callback) {
        PaymentManager instance = PaymentManager.getInstance();

        // The request carries the manager's credentials, this channel's id and extra, the payload
        // and the product id.
        YHOrderRequest request = new YHOrderRequest(instance.getAppId(),
                instance.getAppKey(),
                getChannelId(),
                getExtra(),
                payload,
                productId);

        String jsonString = gson.toJson(request);


        // Only the success path is moved to the main looper; both error paths call the callback
        // directly on the thread the response arrives on.
        HTTPTools.post(getCreateOrderUrl(), jsonString, getHeader(), new HttpDataResponse<Result<YHOrderResponse>>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if(callback!=null){
                    callback.onError(-1,"server error",productId,payload);
                }
            }

            @Override
            public void onSuccess(Result<YHOrderResponse> data) {
                if (data.isSuccess()) {

                    Log.d("AbstractPayment", data.getData().getOrderId());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onOrder(activity, data.getData(), productId, payload, callback);
                        }
                    });

                } else {
                    Log.e("AbstractPayment", data.getMsg());
                    if(callback!=null){
                        callback.onError(data.getCode(),data.getMsg(),productId,payload);
                    }
                }
            }
        });
    }

   abstract public String getChannelId();

    /**
     * Hook that subclasses override to start the actual payment once the order exists. The base
     * body is empty, so any callback call is up to the override.
     */
    protected void onOrder(final Activity activity,final YHOrderResponse orderResponse, String productId,final String payload, final YHPayCallback callback) {

    }

    /**
     * Returns null if init has not run, the config had no products, or the id is unknown.
     */
    public YHBaseProductInfo getProductInfo(String productId) {

       if(products!=null&&products.getProducts()!=null){
           return products.getProducts().get(productId);
       }else {
           return null;
       }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    public PayItemInfo getPayItemInfo(Context context, int languageId, String style) {
        // Example: calls with languages 1, 1, 2 build, reuse, then rebuild. style is not part of
        // the cache check, so a second call with the same language and another style returns the
        // earlier font name.
        if (languageId == language && payItemInfo != null) {
            return payItemInfo;
        }

        payItemInfo = new PayItemInfo();
        language = languageId;
        payItemInfo.setIconID(ResUtils.getResourseId(context, "drawable", getIconName()));
        payItemInfo.setName(getPayName(languageId));
        payItemInfo.setId(id);
        payItemInfo.setFontName(style);
        return payItemInfo;
    }

    public int getId() {
        return id;
    }

    public Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<String, String>();

        // The map is always returned, empty when there is no token.
        String token = Reflection.getToken();

        if (token != null) {
            header.put("token", token);
        }

        return header;
    }

    /**
     * Default order extra is an empty JSON object; HDPayment overrides it.
     */
    protected String getExtra() {
        return "{}";
    }

    protected String getCreateOrderUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/payment/order/create");
    }

    protected String getBaseUrl() {
        // Same override rule as the manager's base URL, and the debug choice is read from the
        // manager rather than this channel's own debug field.
        return System.getProperty("yh.base_url", PaymentManager.getInstance().isDebug() ? BaseDebugUrl : BaseUrl);
    }

}
