/*
 * Reads the current Wi-Fi network name and classifies it against the product names in
 * Constants.WIFI_NAME. getWifiSSID tries WifiManager's connection info, then the active
 * NetworkInfo's extra info, then the configured network with the current network id, moving on
 * while the name is empty or "<unknown ssid>"; it also records the frequency and MAC address in
 * static fields. isFoseeDeivce, isBreaked and isConned take such a name, plus a network id for the
 * last two, and decide by a substring match against the product names.
 */
package com.vellenia.wifivideoear.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.List;

public class SSIDUtil {
    private static final String WIFISSID_UNKNOW = "<unknown ssid>";
    public static String macAddress;

    public static boolean isFoseeDeivce(String wifiSSID) {
        return wifiSSID != null && !wifiSSID.contains("unknown") &&
                isProduectRealName(wifiSSID);
    }

    /**
     * Returns true for network id -1 or for a known name that matches no product name; returns
     * false for a null name or one containing "unknown".
     */
    public static boolean isBreaked(String wifiSSID, int wifiID) {
        if (wifiID == -1) {
            return true;
        } else if (wifiSSID != null && !wifiSSID.contains("unknown")) {
            return !isProduectRealName(wifiSSID);
        } else {
            return false;
        }
    }

    /**
     * Unlike isFoseeDeivce, this also requires a valid network id, and a name containing "unknown"
     * still passes if it matches a product name.
     */
    public static boolean isConned(String wifiSSID, int wifiID) {
        return wifiID != -1 && wifiSSID != null &&
                isProduectRealName(wifiSSID);
    }

    private static boolean isProduectRealName(String wifiSSID) {
        return isProductType(wifiSSID);
    }


    /**
     * A match is any product name appearing anywhere in the SSID, not only an exact name.
     */
    private static boolean isProductType(String wifiSSID) {
        String[] productNames = Constants.WIFI_NAME;
        for (String productName : productNames) {
            if (wifiSSID.contains(productName)) {
                return true;
            }
        }
        return false;
    }

    public static int frequency = -1;
    public static String getWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // Frequency is in MHz; it is stored before any fallback, so it always reflects
        // WifiManager's connection info.
        frequency = connectionInfo.getFrequency();
        String ssid = connectionInfo != null ? connectionInfo.getSSID() : null;
        if (ssid != null) {
            ssid = ssid.trim();
        }
        if (!TextUtils.isEmpty(ssid)) {
            // WifiInfo returns named networks in double quotes, so "\"home\"" becomes home.
            if (ssid.charAt(0) == '\"' && ssid.charAt(ssid.length() - 1) == '\"') {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            macAddress = connectionInfo.getMacAddress();
        }
        if (TextUtils.isEmpty(ssid) || WIFISSID_UNKNOW.equalsIgnoreCase(ssid.trim())) {
            NetworkInfo networkInfo = getNetworkInfo(context);
            if (networkInfo != null) {
                if (networkInfo.isConnected() && networkInfo.getExtraInfo() != null) {
                    // Quotes are stripped from the whole extra-info string, not just from its
                    // ends.
                    ssid = networkInfo.getExtraInfo().replace("\"", "");
                }
            }
        } else {
            macAddress = connectionInfo.getMacAddress();
        }
        if (TextUtils.isEmpty(ssid) || WIFISSID_UNKNOW.equalsIgnoreCase(ssid.trim())) {
            // The last fallback may return null when location permission is missing, or "<unknown
            // ssid>" when no configured network matches.
            ssid = getSSIDByNetworkId(context);
        } else {
            macAddress = connectionInfo.getMacAddress();
        }
        return ssid;
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) return connectivity.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getSSIDByNetworkId(Context context) {
        String ssid = WIFISSID_UNKNOW;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            int networkId = wifiManager.getConnectionInfo().getNetworkId();
            // getConfiguredNetworks is reached only when ACCESS_FINE_LOCATION is granted;
            // otherwise null is returned.
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks != null && configuredNetworks.size() > 0) {
                for (WifiConfiguration wc : configuredNetworks) {
                    if (wc.networkId == networkId) {
                        ssid = wc.SSID;
                        break;
                    }
                }
            }
        }
        return ssid;
    }
}
