/*
 * Plain mutable record of a paid order, filled through setters; every field stays null until it is
 * set.
 */
package com.pririzo.paylib;

/**
 * A paid order.
 */
public class YHPayResponse {
    private String productId;
    /**
     * The price is kept as text, exactly as given; no currency or unit is attached here.
     */
    private String price;
    private String payload;
    private String orderId;
    private String channel;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
