package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

/**
 * Stand-in for IPayNow's SDK: hears a payment's outcome.
 */
public interface ReceivePayResult {

    void onIpaynowTransResult(ResponseParams responseParams);

    void onPluginError(Throwable throwable);
}
