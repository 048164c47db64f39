/*
 * Carries what the payment chooser needs for one purchase: the product id, its display name and
 * price as strings, the caller's payload, a language id, and the callback that reports the
 * outcome. Values go in through setters and come out through getters, except the callback, which
 * has no getter.
 */
package com.pririzo.paylib.view;

import com.pririzo.paylib.YHPayCallback;

/**
 * What the chooser shows and pays.
 */
public class PayDialogConfig {
    private String productId;
    private String name;
    private String price;
    private String payload;
    private int languageId;
    /**
     * Package-private with only a setter, so it can be read only from classes in this package.
     */
    YHPayCallback callback;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setCallback(YHPayCallback callback) {
        this.callback = callback;
    }
}
