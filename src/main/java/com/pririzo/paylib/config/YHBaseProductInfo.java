/*
 * A product's display name and price, both kept as text and read-only here.
 */
package com.pririzo.paylib.config;

public class YHBaseProductInfo {
    protected String name;
    protected String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
