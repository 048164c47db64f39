package com.pririzo.paylib.impl.now;

import com.pririzo.paylib.YHPayCallback;

public class PayNowAlipayPayment extends NowPayment {


    protected YHPayCallback callback;
    protected String productId, payload;

    protected String orderId;

    public PayNowAlipayPayment(int channelId) {
        super(channelId);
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
    public String getPayName(int i) {
        return "支付宝";
    }


    @Override
    public void onPluginError(Throwable throwable) {
        if (super.callback != null) {
            super.callback.onError(-1, throwable.getMessage(), super.productId, super.payload);
        }
    }


}
