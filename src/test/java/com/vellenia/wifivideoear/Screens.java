package com.vellenia.wifivideoear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.vellenia.wifivideoear.ui.activities.MainActivity;
import com.vellenia.wifivideoear.util.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the tests: the phone's Wi-Fi, following the screen a screen starts, and waiting for
 * what the app's threads post to the main looper.
 */
public final class Screens {

    /**
     * Home with the permissions granted, as after the first run.
     */
    public static MainActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.REQUEST_ALL_PERMISSION);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void joinWifi(String ssid, String macAddress) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setMacAddress(macAddress);
        shadowOf(info).setFrequency(2412);
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    /**
     * Starts the activity that from asked for last, as Android would.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Runs the main looper, stepping its clock by stepMillis, until the condition holds or
     * seconds of real time pass.
     */
    public static void waitFor(BooleanSupplier condition, long stepMillis, int seconds) throws InterruptedException {
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
        }
    }
}
