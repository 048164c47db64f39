/*
 * An Ipaynow channel with id "paynow_alipay" and the zk_alipay icon. All ordering and result
 * handling is inherited from NowPayment.
 */
package com.pririzo.paylib.impl.now;

public class PayNowAlipayPayment extends NowPayment {


    public PayNowAlipayPayment(int id) {
        super(id);
    }


    @Override
    public String getChannelId() {
        return "paynow_alipay";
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
