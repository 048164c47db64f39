/*
 * Exposes a product map keyed by product id: subclasses fill the protected field, and callers only
 * read it through the getter.
 */
package com.pririzo.paylib.config;

import java.util.Map;

/**
 * A channel's products by product id.
 */
public class YHBaseProducts {
    protected Map<String, YHBaseProductInfo> products;

    public Map<String, YHBaseProductInfo> getProducts() {
        return products;
    }
}
