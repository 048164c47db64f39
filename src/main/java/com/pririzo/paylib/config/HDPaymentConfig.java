package com.pririzo.paylib.config;

/**
 * The config of the HD channels; it holds their products like every channel's.
 */
public class HDPaymentConfig extends YHBaseProducts {
}
