/*
 * Checks two file paths under Robolectric. FileService's log must keep every queued line in call
 * order and stamp each line with the time of the call. FileUtils' gallery stream must register a
 * MediaStore video entry before handing back a stream. The log test reads only the bytes appended
 * after it starts, and it removes only the folders it created, so a log already on the host is
 * left in place.
 */
package com.vellenia.wifivideoear;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import com.vellenia.wifivideoear.util.FileService;
import com.vellenia.wifivideoear.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: the log file and the stream into the gallery's Movies.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    @Test
    public void logLinesAreAppendedInOrder() throws Exception {
        // java.io.File reaches the host's disk here, so the test records what already exists
        // before it writes anything.
        File log = new File("/mnt/sdcard/ear_log", "ear_log.txt");
        boolean existed = log.exists();
        boolean sdcardExisted = log.getParentFile().getParentFile().exists();
        // Bytes already in the log are skipped when reading back, so a log left by an earlier run
        // doesn't change the line count.
        long before = existed ? log.length() : 0;
        try {
            FileService fileService = new FileService(RuntimeEnvironment.getApplication());
            // called and returned bracket the first call, so the stamp written for that line can
            // be checked to fall inside this window.
            long called = System.currentTimeMillis();
            fileService.saveToSDCard("first line");
            long returned = System.currentTimeMillis();
            // The caller keeps queueing while the worker drains the queue; no line is lost.
            for (int i = 0; i < 10000; i++) {
                fileService.saveToSDCard("line " + i);
                // A pause every tenth line makes the producer and the writer run alongside each
                // other, rather than the writer catching up only at the end.
                if (i % 10 == 0) {
                    Thread.sleep(1);
                }
            }
            // Polls for up to 30 seconds until the last numbered line appears, because writing is
            // asynchronous and the file may still be growing after the loop ends.
            long end = System.nanoTime() + 30_000_000_000L;
            String added = "";
            while (!added.contains(" line 9999\n") && System.nanoTime() < end) {
                Thread.sleep(50);
                byte[] bytes = log.exists() ? Files.readAllBytes(log.toPath()) : new byte[0];
                // Decodes only the bytes past the starting length, so added holds just this run's
                // lines.
                added = new String(bytes, (int) before, bytes.length - (int) before, StandardCharsets.UTF_8);
            }
            String[] lines = added.split("\n");
            // 10001 is the first line plus the 10000 numbered ones; split drops the empty string
            // after the final newline, so a newline-terminated log gives exactly that count.
            assertEquals(10001, lines.length);
            // Each line starts with a 15-character stamp: four digits, a dash, six digits, a space
            // and three digits, then a space before the text.
            assertTrue(lines[0], lines[0].matches("\\d{4}-\\d{6} \\d{3} first line"));
            SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd-HHmmss SSS");
            stamp.setLenient(false);
            // The stamp has no year, so the year of the call is put in front before parsing.
            // setLenient(false) makes an out-of-range field fail instead of rolling over.
            long written = stamp.parse(new SimpleDateFormat("yyyy").format(new Date(called)) + lines[0].substring(0, 15)).getTime();
            // The parsed stamp must lie between the two clock readings, which shows it was taken
            // at the call and not later when the line was written.
            assertTrue(lines[0], called <= written && written <= returned);
            for (int i = 0; i < 10000; i++) {
                // Line i must end with number i, so any reordering or dropped line fails here.
                assertTrue(lines[1 + i], lines[1 + i].endsWith(" line " + i));
            }
        } finally {
            // Deletes the log and its folder only if this test created them, leaving an earlier
            // log untouched.
            if (!existed) {
                log.delete();
                log.getParentFile().delete();
            }
            if (!sdcardExisted) {
                log.getParentFile().getParentFile().delete();
            }
        }
    }

    @Test
    public void galleryStreamGoesIntoMovies() throws Exception {
        // ShadowContentResolver records the insert this call makes, so the row's values can be
        // inspected below.
        FileOutputStream out = FileUtils.getSaveToGalleryVideoOutputStream(RuntimeEnvironment.getApplication(), "clip", "video/mp4");
        assertNotNull(out);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // get(0) relies on this being the first insert the test's application has made.
        ShadowContentResolver.InsertStatement insert = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        assertEquals("clip", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("video/mp4", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // With RELATIVE_PATH set to Movies, the entry goes into the shared Movies collection on Q
        // and later.
        assertEquals("Movies", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // Before Q, videos go into a folder inside the public Movies folder.
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        assertEquals(new File(movies, "VIDEO_DIR").getAbsolutePath(), FileUtils.getSaveToGalleryVideoPath());
    }
}
