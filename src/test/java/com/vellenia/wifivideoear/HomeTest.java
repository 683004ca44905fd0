/*
 * Drives the home screen under Robolectric. It checks the permission request at start-up, the Live
 * button's Wi-Fi check, navigation to album, feedback and FAQ with their back icons, and the
 * App-level register that finishes one activity or all of them. Screens helpers build the home
 * activity, set the current Wi-Fi and move to the activity just started. Base.isAllPermission is
 * static, so the result one MainActivity records carries over to the next one built.
 */
package com.vellenia.wifivideoear;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.vellenia.wifivideoear.Base.Base;
import com.vellenia.wifivideoear.ui.activities.AlbumActivity;
import com.vellenia.wifivideoear.ui.activities.FeedbackActivity;
import com.vellenia.wifivideoear.ui.activities.FqaActivity;
import com.vellenia.wifivideoear.ui.activities.LiveActivity;
import com.vellenia.wifivideoear.ui.activities.MainActivity;
import com.vellenia.wifivideoear.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2 (home), job 12 (feedback and FAQ) and job 14 (the activity register).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void asksForPermissionsAndRecordsTheResult() {
        // setup() runs create, start and resume, and by then the activity must already have asked
        // for every permission in the list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The result below must be delivered with this same request code, 113.
        assertEquals(113, request.requestCode);
        assertArrayEquals(Constants.REQUEST_ALL_PERMISSION, request.requestedPermissions);
        assertFalse(Base.isAllPermission);

        // Grants are made in the shadow application first, so the real permission state agrees
        // with the results passed next, one PERMISSION_GRANTED for each requested permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.REQUEST_ALL_PERMISSION);
        main.onRequestPermissionsResult(113, Constants.REQUEST_ALL_PERMISSION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(Base.isAllPermission);

        // Once the permissions are recorded as granted, a newly built MainActivity makes no
        // request at all.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void opensLiveViewOnlyOnTheDevicesWifi() {
        MainActivity main = Screens.home();
        // On a network that isn't the device's, Live must start nothing and show the
        // connect-to-device toast instead.
        Screens.joinWifi("HomeNetwork", "02:00:00:00:00:01");
        main.findViewById(R.id.btn_live).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.please_connect_device_wifi), ShadowToast.getTextOfLatestToast());

        // The SSID is given in double quotes, the form Android reports it in, and the check must
        // still accept it.
        Screens.joinWifi("\"WiFiEar-0001\"", "02:00:00:00:00:02");
        main.findViewById(R.id.btn_live).performClick();
        assertEquals(LiveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensAlbumFeedbackAndFaqWhoseBackIconsFinish() {
        MainActivity main = Screens.home();
        main.findViewById(R.id.btn_album).performClick();
        // follow moves to the activity main just started and returns it.
        Screens.follow(main, AlbumActivity.class);

        main.findViewById(R.id.btn_feedback).performClick();
        FeedbackActivity feedback = Screens.follow(main, FeedbackActivity.class);
        assertEquals(feedback.getString(R.string.feedback_email), ((android.widget.TextView) feedback.findViewById(R.id.tv_emil)).getText().toString());
        // The back icon must finish the screen rather than open another.
        feedback.findViewById(R.id.iv_fback).performClick();
        assertTrue(feedback.isFinishing());

        main.findViewById(R.id.btn_fqa).performClick();
        FqaActivity fqa = Screens.follow(main, FqaActivity.class);
        assertEquals(fqa.getString(R.string.fqa_content), ((android.widget.TextView) fqa.findViewById(R.id.tv_privacy_policy_content)).getText().toString());
        fqa.findViewById(R.id.iv_back).performClick();
        assertTrue(fqa.isFinishing());
    }

    @Test
    public void screensRegisterWithAppWhichFinishesOneOrAll() {
        // removeALLActivity below can only finish these activities if each one put itself into
        // App's register when it was created.
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        FqaActivity fqa = Robolectric.buildActivity(FqaActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // removeActivity finishes only the activity it is called on, so main stays open.
        fqa.removeActivity();
        assertTrue(fqa.isFinishing());
        assertFalse(main.isFinishing());

        ((App) main.getApplication()).removeALLActivity();
        // Every activity still registered must now be finishing, including feedback, which was
        // never touched directly.
        assertTrue(main.isFinishing());
        assertTrue(feedback.isFinishing());
        // Runs the tasks the finish calls queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
