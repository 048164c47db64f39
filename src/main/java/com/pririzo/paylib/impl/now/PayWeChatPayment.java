/*
 * An Ipaynow channel with id "paynow_wechat" and the zk_we_pay icon. All ordering and result
 * handling is inherited from NowPayment.
 */
package com.pririzo.paylib.impl.now;

public class PayWeChatPayment extends NowPayment {


    public PayWeChatPayment(int id) {
        super(id);
    }


    @Override
    public String getChannelId() {
        return "paynow_wechat";
    }

    @Override
    public String getIconName() {
        return "zk_we_pay";
    }

    @Override
    public String getPayName(int languageId) {
        return "微信";
    }
}
