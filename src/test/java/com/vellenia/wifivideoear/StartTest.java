/*
 * Runs StartActivity under Robolectric and checks how the consent value in the
 * privacy_policy_state preferences chooses between a dialog and a timed start of MainActivity.
 * Each test builds the activity with setup(), which runs create, start and resume. It then moves
 * the main looper by hand, because clicks and delayed posts only take effect when the looper is
 * idled.
 */
package com.vellenia.wifivideoear;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.vellenia.wifivideoear.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the privacy dialog on the first run, MainActivity after 2 s on later runs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Null means nothing was stored; the tests write and expect "1" as the agreed value.
     */
    private String privacyState() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("privacy_policy_state", Context.MODE_PRIVATE).getString("state", null);
    }

    @Test
    public void firstRunAgreeingStoresConsentAndOpensHome() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The click only posts work, so idle() runs it before the preference and finishing checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1", privacyState());
        assertTrue(start.isFinishing());
        // follow asserts that the next started intent names MainActivity, then launches it from
        // that intent.
        Screens.follow(start, MainActivity.class);
    }

    @Test
    public void firstRunDisagreeingClosesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(start.isFinishing());
        assertNull(privacyState());
        // Null means no activity was queued, so refusing leaves no next screen.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void laterRunOpensHomeAfterTwoSecondsWithoutDialog() {
        // commit() writes synchronously, so the value is stored before onCreate reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy_policy_state", Context.MODE_PRIVATE).edit().putString("state", "1").commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());

        // 1900 ms and then 200 ms more bracket the 2000 ms delay: nothing has started at 1900 ms,
        // and MainActivity has started by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Screens.follow(start, MainActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void leavingDuringTheDelayCancelsItAndReturningStartsItAgain() {
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy_policy_state", Context.MODE_PRIVATE).edit().putString("state", "1").commit();
        // The activity is left and destroyed 1000 ms into the delay. The next 2000 ms pass the
        // first deadline, so a start seen here would come from a post that was never removed.
        ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        ActivityController<StartActivity> returned = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Stopping and restarting at 1000 ms must restart the delay. Nothing starts 1900 ms after
        // the resume (2900 ms after creation), where a timer counted from creation would already
        // have fired at 2000 ms, and MainActivity starts 2100 ms after the resume.
        returned.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(returned.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(returned.get()).getNextStartedActivity().getComponent().getClassName());
        // A second read is null, so only one start was queued despite the two resumes.
        assertNull(shadowOf(returned.get()).getNextStartedActivity());
    }
}
