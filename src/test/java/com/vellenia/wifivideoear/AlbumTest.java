/*
 * Drives the album through Robolectric on the main looper. Before each test it empties
 * FileProvider's root cache. It writes two 40 by 40 JPEG photos into the app's Pictures folder and
 * two 16-byte .mp4 files into its Movies folder, so each tab starts with two items. Helpers open
 * the album from the home screen's album button, look up each tab's MediaFragment and list, and
 * tap list items after idling the looper. The tests check the view states, checked counts, started
 * intents and the files on disk.
 */
package com.vellenia.wifivideoear;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.vellenia.wifivideoear.ui.activities.AlbumActivity;
import com.vellenia.wifivideoear.ui.activities.PlayerActivity;
import com.vellenia.wifivideoear.ui.fragments.MediaFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10 and 11: the album's tabs, select mode, delete, share, and the player.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Indexes 0 and 1 are the photos, 2 and 3 the videos; shareAndDeleteTheCheckedFiles checks
     * that all four are gone.
     */
    private final File[] files = new File[4];

    @Before
    public void saveTwoPhotosAndTwoVideos() throws Exception {
        // FileProvider keeps its roots in a static cache, which would hold an earlier test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection needs setAccessible; get takes null because the
        // field is static.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File movies = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        for (int i = 0; i < 2; i++) {
            files[i] = new File(pictures, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                // A real JPEG, so the photo tab's BitmapFactory decode has data to read.
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            files[2 + i] = new File(movies, "video" + i + ".mp4");
            try (FileOutputStream out = new FileOutputStream(files[2 + i])) {
                // Sixteen zero bytes: the listing needs only the .mp4 name.
                out.write(new byte[16]);
            }
        }
    }

    private static AlbumActivity openAlbum() {
        com.vellenia.wifivideoear.ui.activities.MainActivity main = Screens.home();
        main.findViewById(R.id.btn_album).performClick();
        AlbumActivity album = Screens.follow(main, AlbumActivity.class);
        // Idling runs pending main-thread work, so both tabs' fragments exist, with their lists
        // loaded in onStart, before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    private static MediaFragment tab(AlbumActivity album, int position) {
        // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item ID, which is the
        // position by default.
        return (MediaFragment) album.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private static RecyclerView list(AlbumActivity album, int position) {
        return tab(album, position).requireView().findViewById(R.id.rv_media);
    }

    private static void tap(AlbumActivity album, int position, int item) {
        // Idling first lets the RecyclerView lay out; without it findViewHolderForAdapterPosition
        // can return null.
        shadowOf(Looper.getMainLooper()).idle();
        list(album, position).findViewHolderForAdapterPosition(item).itemView.performClick();
    }

    private static float titleSize(AlbumActivity album, int position) {
        com.google.android.material.tabs.TabLayout tabs = album.findViewById(R.id.tab_layout);
        // Each tab has a custom TextView title; its size shows which tab is selected.
        return ((TextView) tabs.getTabAt(position).getCustomView()).getTextSize();
    }

    @Test
    public void tabsListPhotosAndVideosAndTheSelectedTitleIsLarger() {
        AlbumActivity album = openAlbum();
        assertEquals(2, list(album, 0).getAdapter().getItemCount());
        assertEquals(2, list(album, 1).getAdapter().getItemCount());
        assertEquals(18f, titleSize(album, 0), 0.01f);
        assertEquals(17f, titleSize(album, 1), 0.01f);

        ((ViewPager2) album.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // After switching to the video tab without animation, idling lets the title sizes swap
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(17f, titleSize(album, 0), 0.01f);
        assertEquals(18f, titleSize(album, 1), 0.01f);
    }

    @Test
    public void selectCheckAllAndCancel() {
        AlbumActivity album = openAlbum();
        album.findViewById(R.id.tv_select).performClick();
        assertEquals(View.VISIBLE, album.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.VISIBLE, album.findViewById(R.id.tv_check_all).getVisibility());
        assertEquals(View.VISIBLE, album.findViewById(R.id.cl_bottom_action).getVisibility());
        // Two taps on the same photo check it and then uncheck it.
        tap(album, 0, 0);
        assertEquals(1, tab(album, 0).getCheckNum());
        tap(album, 0, 0);
        assertEquals(0, tab(album, 0).getCheckNum());

        // Check all reaches both tabs, not only the one shown: two paths each.
        album.findViewById(R.id.tv_check_all).performClick();
        assertEquals(2, tab(album, 0).getCheckNum());
        assertEquals(2, tab(album, 1).getCheckNum());

        // Cancel ends select mode, which clears every tab's checks.
        album.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.VISIBLE, album.findViewById(R.id.tv_select).getVisibility());
        assertEquals(View.INVISIBLE, album.findViewById(R.id.cl_bottom_action).getVisibility());
        assertEquals(0, tab(album, 0).getCheckNum() + tab(album, 1).getCheckNum());
    }

    @Test
    public void afterARecreationSelectModeAndCheckAllReachTheShownTabs() {
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate rebuilds the activity while the FragmentManager restores the tab fragments. The
        // clicks below must reach those restored fragments, not instances that are no longer
        // shown.
        controller.recreate();
        AlbumActivity album = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        album.findViewById(R.id.tv_select).performClick();
        album.findViewById(R.id.tv_check_all).performClick();
        assertEquals(2, tab(album, 0).getCheckNum());
        assertEquals(2, tab(album, 1).getCheckNum());
    }

    @Test
    public void shareAndDeleteTheCheckedFiles() {
        AlbumActivity album = openAlbum();
        // With nothing checked, delete and share only show a toast.
        album.findViewById(R.id.iv_delete).performClick();
        assertEquals(album.getString(R.string.please_choose_media_for_delete), ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.iv_share).performClick();
        assertEquals(album.getString(R.string.please_choose_media_for_share), ShadowToast.getTextOfLatestToast());

        album.findViewById(R.id.tv_select).performClick();
        album.findViewById(R.id.tv_check_all).performClick();
        album.findViewById(R.id.iv_share).performClick();
        // share wraps the send intent in a chooser, so the ACTION_SEND_MULTIPLE intent is read
        // from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // All four checked files, two from each tab, are shared.
        assertEquals(4, uris.size());
        for (Uri uri : uris) {
            assertEquals("com.vellenia.wifivideoear.fileprovider", uri.getAuthority());
        }

        album.findViewById(R.id.iv_delete).performClick();
        for (File file : files) {
            assertFalse(file.exists());
        }
        // Deleting reloads both folders, which are now empty.
        assertEquals(0, list(album, 0).getAdapter().getItemCount());
        assertEquals(0, list(album, 1).getAdapter().getItemCount());
    }

    @Test
    public void tappingAVideoPlaysItAndCloseFinishes() {
        AlbumActivity album = openAlbum();
        // Tab 1 lists the videos; item 0 is the newest.
        tap(album, 1, 0);
        PlayerActivity player = Screens.follow(album, PlayerActivity.class);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_player));
        // The player gets a content URI under the app's FileProvider authority, not a file path.
        assertTrue(video.getVideoURIString().startsWith("content://com.vellenia.wifivideoear.fileprovider/"));
        assertTrue(video.getVideoURIString().endsWith(".mp4"));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.findViewById(R.id.iv_close).performClick();
        assertTrue(player.isFinishing());
    }
}
