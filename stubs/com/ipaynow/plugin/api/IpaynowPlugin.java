package com.ipaynow.plugin.api;

import android.content.Context;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

/**
 * Stand-in for IPayNow's SDK. With no wallet app here, a payment is answered at once: the user
 * cancels ("02") unless a test has called setPaid(true); missing order data fails ("03").
 */
public class IpaynowPlugin {
    private static final IpaynowPlugin instance = new IpaynowPlugin();
    private static boolean paid = false;
    private ReceivePayResult receiver;
    private Context context;

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    public static void setPaid(boolean paid) {
        IpaynowPlugin.paid = paid;
    }

    public IpaynowPlugin init(Context context) {
        this.context = context;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String sdkData) {
        if (receiver == null) {
            return;
        }
        if (context == null) {
            receiver.onPluginError(new IllegalStateException("IpaynowPlugin.init was not called"));
            return;
        }
        ResponseParams params = new ResponseParams();
        if (sdkData == null || sdkData.isEmpty()) {
            params.respCode = "03";
            params.errorCode = "PE002";
            params.respMsg = "order data missing";
        } else if (paid) {
            params.respCode = "00";
            params.respMsg = "paid";
        } else {
            params.respCode = "02";
            params.errorCode = "PE007";
            params.respMsg = "user cancelled";
        }
        receiver.onIpaynowTransResult(params);
    }
}
