/*
 * Base for channels that read their config part twice: the parent parses the product table, and
 * this class parses HDPaymentConfig from the same JSON. Each order request it makes carries the
 * extra {"flag":"APP"}.
 */
package com.pririzo.paylib.impl;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pririzo.paylib.config.HDPaymentConfig;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class HDPayment extends AbstractPayment {
    /**
     * Filled by init from the same JSON as products; null before init.
     */
    protected HDPaymentConfig paymentConfig;

    public HDPayment(int id) {
        super(id);
    }

    @Override
    public boolean init(JsonElement config, boolean debug) {
        super.init(config, debug);
        paymentConfig=new Gson().fromJson(config, HDPaymentConfig.class);
        return false;
    }

    @Override
    protected String getExtra() {
        // If building the JSON fails, the request falls back to the same empty object the base
        // sends.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("flag","APP");
            return jsonObject.toString();
        }catch (JSONException je){
            je.printStackTrace();
        }
        return "{}";
    }


}
