/*
 * Formats the wlan0 hardware address as lowercase hex pairs joined by colons. It falls back to
 * WifiManager's connection info when wlan0 is absent, has no address or the lookup throws.
 */
package com.dortavia.android.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;

public class MacUtils {

    /**
     * The Wi-Fi MAC: wlan0's hardware address, else the one Wi-Fi info gives.
     */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02x on a byte prints two digits even when the byte is negative, e.g. -1
                    // gives ff.
                    sb.append(String.format("%02x:", b));
                }
                // Drops the colon left after the last pair.
                return sb.substring(0, sb.length() - 1);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }
}
