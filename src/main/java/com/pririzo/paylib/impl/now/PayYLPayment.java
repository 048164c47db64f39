/*
 * An Ipaynow channel with id "paynow_unionpay" and the zk_yl icon. Ordering and results are
 * inherited from NowPayment.
 */
package com.pririzo.paylib.impl.now;

public class PayYLPayment extends NowPayment {


    public PayYLPayment(int id) {
        super(id);
    }


    @Override
    public String getChannelId() {
        return "paynow_unionpay";
    }

    @Override
    public String getIconName() {
        return "zk_yl";
    }

    @Override
    public String getPayName(int languageId) {
        return "银联";
    }
}
