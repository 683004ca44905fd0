package com.vellenia.wifivideoear;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.wifivideoear.net.UdpImageChannel;
import com.vellenia.wifivideoear.ui.activities.AlbumActivity;
import com.vellenia.wifivideoear.ui.activities.LiveActivity;
import com.vellenia.wifivideoear.ui.activities.MainActivity;
import com.vellenia.wifivideoear.util.CrcUtil;

import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.EarDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3 to 7 and 9: the live view against the device stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * Set only by openLive; it stays null in tests that open Live without it, so closeDevice has
     * nothing to close there.
     */
    private EarDevice device;

    private LiveActivity openLive(boolean fake, List<byte[]> frames) throws Exception {
        device = new EarDevice(fake, frames);
        return openLiveWithoutDevice();
    }

    private LiveActivity openLiveWithoutDevice() {
        // The SSID is given here without quotes, unlike the quoted form HomeTest also accepts.
        Screens.joinWifi("WiFiEar-0001", "02:00:00:00:00:02");
        MainActivity main = Screens.home();
        main.findViewById(R.id.btn_live).performClick();
        return Screens.follow(main, LiveActivity.class);
    }

    private static Bitmap shown(LiveActivity live) {
        // Before the first frame the ImageView has no drawable, so the result is null; after that,
        // the cast expects a BitmapDrawable.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) live.findViewById(R.id.iv_frames)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private static int drawableRes(LiveActivity live, int id) {
        // getCreatedFromResId returns the resource id Robolectric recorded when the drawable was
        // loaded, so icons can be compared by id.
        return shadowOf(((ImageView) live.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean isWhite(Bitmap bitmap, float x, float y) {
        // Reads the red channel at a fractional position; for example, 0.25 on a 240-wide bitmap
        // reads column 60. Anything above 200 counts as white, which leaves room for JPEG noise.
        return Color.red(bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y))) > 200;
    }

    /**
     * A frame whose top 70 of 240 rows are white and the rest black, so its turn, mirror and
     * zoom show.
     */
    private static List<byte[]> whiteTopFrame() {
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        new Canvas(frame).drawRect(0, 0, 320, 70, paint(Color.WHITE));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // A single frame, in the list form EarDevice's constructor takes.
        return Collections.singletonList(jpeg.toByteArray());
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    @After
    public void closeDevice() {
        if (device != null) {
            device.close();
        }
    }

    @Test
    public void showsRoundFramesThatChange() throws Exception {
        LiveActivity live = openLive(false, Collections.emptyList());
        // A round crop leaves the corner transparent (alpha 0) and the centre opaque (alpha 255).
        Screens.waitFor(() -> shown(live) != null, 10, 10);
        Bitmap first = shown(live);
        assertEquals(0, Color.alpha(first.getPixel(0, 0)));
        assertEquals(255, Color.alpha(first.getPixel(first.getWidth() / 2, first.getHeight() / 2)));
        // centre is read once; the next wait passes only when a later frame puts a different
        // colour there, showing that frames keep replacing each other.
        int centre = first.getPixel(first.getWidth() / 2, first.getHeight() / 2);
        Screens.waitFor(() -> shown(live).getPixel(first.getWidth() / 2, first.getHeight() / 2) != centre, 10, 10);
    }

    @Test
    public void fakeDeviceIsToldAndShowsNoFrame() throws Exception {
        LiveActivity live = openLive(true, Collections.emptyList());
        // After the fake-device toast, the sleep and idle give any late frame time to arrive and
        // be posted, and still no frame may be shown.
        Screens.waitFor(() -> live.getString(R.string.device_fake).equals(ShadowToast.getTextOfLatestToast()), 10, 10);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(live));
    }

    @Test
    public void sensorPacketsSetTheBatteryIconAndLowBatteryDialogShowsOnce() throws Exception {
        LiveActivity live = openLive(false, Collections.emptyList());
        device.charging = true;
        // Setting charging must switch the battery icon to the charge drawable.
        Screens.waitFor(() -> drawableRes(live, R.id.iv_battery) == R.drawable.ic_battery_charge, 10, 10);
        device.charging = false;
        // Each pair is a battery percentage and the icon expected for it; for example, 30 must
        // show the 40 icon and 95 the 100 icon. None of these levels may open the low-battery
        // dialog.
        int[][] steps = {{10, R.drawable.battery}, {30, R.drawable.ic_live_battery40}, {50, R.drawable.ic_live_battery60},
                {70, R.drawable.ic_live_battery80}, {95, R.drawable.ic_live_battery100}};
        for (int[] step : steps) {
            device.battery = step[0];
            Screens.waitFor(() -> drawableRes(live, R.id.iv_battery) == step[1], 10, 10);
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        device.battery = 2;
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10, 10);
        Dialog lowBattery = ShadowDialog.getLatestDialog();
        // With battery still at 2 for another second, the dialog count must stay at one, so the
        // dialog isn't opened again for each later reading.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // btn_dismiss inside the dialog closes it.
        lowBattery.findViewById(R.id.btn_dismiss).performClick();
        assertFalse(lowBattery.isShowing());
    }

    @Test
    public void lockHoldsTheAngleEarMirrorsAndFocusZoomsIn() throws Exception {
        LiveActivity live = openLive(false, whiteTopFrame());
        Screens.waitFor(() -> shown(live) != null, 10, 10);
        // Unlocked, the picture is turned by 270 degrees: the white top shows on the left.
        assertTrue(isWhite(shown(live), 0.25f, 0.5f));
        assertFalse(isWhite(shown(live), 0.75f, 0.5f));

        // Locking hides the photo and record controls and swaps in the lock icon.
        live.findViewById(R.id.iv_lock).performClick();
        assertEquals(View.INVISIBLE, live.findViewById(R.id.iv_take_photo).getVisibility());
        assertEquals(View.INVISIBLE, live.findViewById(R.id.tv_record_video).getVisibility());
        assertEquals(R.drawable.ic_live_lock, drawableRes(live, R.id.iv_lock));
        // The device turns by 90 degrees; the locked picture turns back against it.
        device.angle = 90;
        Screens.waitFor(() -> isWhite(shown(live), 0.5f, 0.25f) && !isWhite(shown(live), 0.5f, 0.75f), 10, 15);
        // Unlocking drops the counter-turn, so the white band returns to the left.
        live.findViewById(R.id.iv_lock).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_take_photo).getVisibility());
        Screens.waitFor(() -> isWhite(shown(live), 0.25f, 0.5f), 10, 10);

        // Switching ear mirrors the picture left to right, so the white band moves right and the
        // label reads right ear. A second click restores both the label and the icon.
        live.findViewById(R.id.iv_ear).performClick();
        assertEquals(R.drawable.ic_live_to_left_ear, drawableRes(live, R.id.iv_ear));
        assertEquals(live.getString(R.string.right_ear), ((TextView) live.findViewById(R.id.tv_ear)).getText().toString());
        Screens.waitFor(() -> isWhite(shown(live), 0.75f, 0.5f) && !isWhite(shown(live), 0.25f, 0.5f), 10, 10);
        live.findViewById(R.id.iv_ear).performClick();
        assertEquals(R.drawable.ic_live_to_right_ear, drawableRes(live, R.id.iv_ear));
        assertEquals(live.getString(R.string.left_ear), ((TextView) live.findViewById(R.id.tv_ear)).getText().toString());

        // After the turn, the 320x240 frame is 240 wide and 320 tall, and the round crop keeps a
        // 240-pixel square, as the crop rule in RulesTest shows for a 60x40 source.
        assertEquals(240, shown(live).getWidth());
        live.findViewById(R.id.mode_jujiao).performClick();
        // mode_jujiao and mode_guangjiao act as a pair: selecting one deselects the other.
        assertTrue(live.findViewById(R.id.mode_jujiao).isSelected());
        assertFalse(live.findViewById(R.id.mode_guangjiao).isSelected());
        Screens.waitFor(() -> shown(live).getWidth() == 184, 10, 10);
        // Focus crops to the middle 184 pixels and enlarges them by 240 / 184, so the white edge,
        // 50 pixels left of the middle, moves out to 65.
        assertTrue(isWhite(shown(live), 0.1f, 0.5f));
        assertFalse(isWhite(shown(live), 0.2f, 0.5f));
        // Going back to wide mode restores the full 240-pixel width.
        live.findViewById(R.id.mode_guangjiao).performClick();
        assertFalse(live.findViewById(R.id.mode_jujiao).isSelected());
        Screens.waitFor(() -> shown(live).getWidth() == 240, 10, 10);
    }

    @Test
    public void aShortHeaderDatagramDoesNotStopTheVideoChannel() throws Exception {
        try (DatagramSocket device = new DatagramSocket(7070, InetAddress.getByName("127.0.0.1"))) {
            List<Object> received = new ArrayList<>();
            // The handler collects each message's obj on the main looper; the test waits for a
            // true among them.
            UdpImageChannel channel = new UdpImageChannel(new Handler(Looper.getMainLooper(), msg -> received.add(msg.obj)));
            new Thread(channel).start();
            DatagramPacket request = new DatagramPacket(new byte[64], 64);
            // Blocks until the channel's first request arrives, which also gives the address to
            // reply to.
            device.receive(request);
            // The reply ends with a CRC-16 over request bytes 2 to 7, sent high byte first.
            int crc = (int) CrcUtil.Crc16(request.getData(), 2, 6);
            // A four-byte datagram, too short to hold the CRC, goes first; the channel must
            // survive it and still accept the full six-byte reply that follows.
            device.send(new DatagramPacket(new byte[]{(byte) 0xAA, 0x55, (byte) 0xAA, 0x55}, 4, request.getSocketAddress()));
            device.send(new DatagramPacket(new byte[]{(byte) 0xAA, 0x55, (byte) 0xAA, 0x55, (byte) (crc >> 8), (byte) crc}, 6, request.getSocketAddress()));
            Screens.waitFor(() -> received.contains(true), 10, 5);
            channel.stopVideo();
        }
    }

    @Test
    public void photoSavesTheShownFrameIntoPictures() throws Exception {
        LiveActivity live = openLive(false, Collections.emptyList());
        // mCacheFrame is the frame the photo button saves, so the test waits for it before
        // clicking.
        Screens.waitFor(() -> live.mCacheFrame != null, 10, 10);
        live.findViewById(R.id.iv_take_photo).performClick();

        // Photos go to the app's own Pictures folder; exactly one jpg must appear, with the cached
        // frame's width.
        File[] photos = live.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));
        assertEquals(live.mCacheFrame.getWidth(), BitmapFactory.decodeFile(photos[0].getPath()).getWidth());
        assertEquals(live.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        live.findViewById(R.id.iv_album).performClick();
        AlbumActivity album = Screens.follow(live, AlbumActivity.class);
        // Idling lets the album load its list before the item count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment tagged f0 holds rv_media, whose adapter must count the one photo just
        // saved.
        RecyclerView photoList = album.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.rv_media);
        assertEquals(1, photoList.getAdapter().getItemCount());
    }

    @Test
    public void recordingWritesTheShownPictureIntoAnMp4() throws Exception {
        LiveActivity live = openLive(false, Collections.emptyList());
        Screens.waitFor(() -> shown(live) != null, 10, 10);
        // Starting a recording shows the running clock and switches to the pause icon.
        live.findViewById(R.id.iv_record_video).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.tv_record_time).getVisibility());
        assertEquals(R.drawable.ic_live_pause_record, drawableRes(live, R.id.iv_record_video));
        // Waits about 2.5 seconds of wall time; the clock must then read one to three seconds,
        // which allows for start-up delay and rounding of the tick.
        long end = System.nanoTime() + 2_500_000_000L;
        Screens.waitFor(() -> System.nanoTime() > end, 20, 10);
        assertTrue(((TextView) live.findViewById(R.id.tv_record_time)).getText().toString().matches("00:00:0[1-3]"));

        // Stopping brings up a ProgressDialog while the file is written; it must close by itself,
        // followed by the success toast.
        live.findViewById(R.id.iv_record_video).performClick();
        assertEquals(R.drawable.ic_live_start_record, drawableRes(live, R.id.iv_record_video));
        ProgressDialog saving = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());
        Screens.waitFor(() -> !saving.isShowing(), 10, 30);
        assertEquals(live.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        File[] videos = live.getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4"));
        // jcodec's MP4Demuxer reads the file back; its first video track must be H.264 with more
        // than ten frames, showing that frames were encoded during the recording.
        DemuxerTrackMeta video = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(videos[0])).getVideoTracks().get(0).getMeta();
        assertEquals(Codec.H264, video.getCodec());
        assertTrue(video.getTotalFrames() > 10);
    }

    @Test
    public void leavingTheDevicesWifiClosesTheLiveView() throws Exception {
        LiveActivity live = openLive(false, Collections.emptyList());
        Screens.waitFor(() -> shown(live) != null, 10, 10);
        // The view stays open with frames arriving for 1.5 seconds; after the network changes, it
        // must finish with the disconnected toast.
        Thread.sleep(1500);
        Screens.joinWifi("HomeNetwork", "02:00:00:00:00:01");
        Screens.waitFor(live::isFinishing, 10, 10);
        assertEquals(live.getString(R.string.wifi_disconnected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noImageForFiveSecondsClosesTheLiveView() throws Exception {
        LiveActivity live = openLiveWithoutDevice();
        Thread.sleep(5000);
        // The main looper's clock is advanced by hand after the real sleep: 4.9 seconds with no
        // image must not close the view, but 200 ms more, 5.1 in total, must.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(live.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(live.isFinishing());
    }
}
