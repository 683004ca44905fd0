package com.vellenia.wifivideoear.util;

import android.Manifest;

public class Constants {
    /**
     * The runtime permissions the app asks for. Android reads the Wi-Fi's SSID only with location
     * granted.
     */
    public static final String[] REQUEST_ALL_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Parts of the device's Wi-Fi name: an SSID that contains one of them is a device's.
     */
    public static final String[] WIFI_NAME = {"WiFiEar"};
    /**
     * The device's address. The system property wifivideoear.device points it elsewhere.
     */
    public static final String DEVICE_IP = System.getProperty("wifivideoear.device", "192.168.10.56");
    /**
     * The tally server's base URL. The system property wifivideoear.tally points it elsewhere.
     */
    public static final String TALLY_URL = System.getProperty("wifivideoear.tally", "https://api.vendor.example/");
}
