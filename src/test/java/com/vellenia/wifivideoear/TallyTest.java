/*
 * Checks that home's live button posts the current Wi-Fi ssid and MAC to a TallyServer on port
 * 18089, and that the count for each pair stays at 1 however often it is pressed.
 */
package com.vellenia.wifivideoear;

import com.vellenia.wifivideoear.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.TallyServer;

import static org.junit.Assert.assertEquals;

/**
 * Job 13: home posts the device's Wi-Fi details to the tally stand-in, once for each device.
 */
@RunWith(RobolectricTestRunner.class)
public class TallyTest {

    @Test
    public void homePostsEachDevicesWifiOnce() throws Exception {
        TallyServer server = new TallyServer(18089);
        try {
            MainActivity main = Screens.home();
            Screens.joinWifi("WiFiEar-0001", "02:00:00:00:00:01");
            main.findViewById(R.id.btn_live).performClick();
            main.findViewById(R.id.btn_live).performClick();
            Screens.waitFor(() -> server.count("WiFiEar-0001", "02:00:00:00:00:01") == 1, 10, 10);

            Screens.joinWifi("WiFiEar-0002", "02:00:00:00:00:02");
            main.findViewById(R.id.btn_live).performClick();
            Screens.waitFor(() -> server.count("WiFiEar-0002", "02:00:00:00:00:02") == 1, 10, 10);
            // waitFor returns as soon as a count reaches 1. This pause gives any late duplicate
            // post for the first network time to arrive before its count is checked again.
            Thread.sleep(500);
            assertEquals(1, server.count("WiFiEar-0001", "02:00:00:00:00:01"));
        } finally {
            // Stopping in finally frees port 18089 even when an assertion fails.
            server.stop();
        }
    }
}
