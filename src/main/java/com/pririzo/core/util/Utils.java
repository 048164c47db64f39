/*
 * Reads two device identifiers: the Android id from secure settings, and the hardware address of
 * the interface named wlan0.
 */
package com.pririzo.core.util;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

public class Utils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Wi-Fi interface's hardware address, or null when the device doesn't tell it.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                // Only wlan0 counts; other interfaces, and a wlan0 with no hardware address, are
                // skipped.
                if (!"wlan0".equals(networkInterface.getName()) || address == null) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    // Each byte becomes two lowercase hex digits, joined by colons. %02x prints a
                    // negative byte in its unsigned form, so (byte) -85 gives ab.
                    mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            YHFactory.getLogger().debug("mac unavailable: %s", e);
        }
        return null;
    }
}
