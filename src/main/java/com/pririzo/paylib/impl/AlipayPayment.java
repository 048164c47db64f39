/*
 * Registered under config key alipay, it reuses the whole order and SDK flow of HDAlipayPayment
 * and changes only the channel id it reports, so its orders are created and matched under alipay.
 */
package com.pririzo.paylib.impl;

public class AlipayPayment extends HDAlipayPayment {


    public AlipayPayment(int id) {
        super(id);
    }

    @Override
    public String getChannelId() {
        return "alipay";
    }

    @Override
    public String getIconName() {
        return "zk_alipay";
    }

    @Override
    public String getPayName(int languageId) {
        return "支付宝";
    }
}
