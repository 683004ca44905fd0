/*
 * Checks the small helpers the live view relies on, using fixed inputs and hand-computed answers.
 * The cases cover hex conversion and the CRC used in the handshake, SSIDUtil's connected and
 * broken tests, and MutableByteData's growth, copying and removal. They also cover BaseUtils'
 * round crop and its recycling rule, the recording clock format, and LiveActivity's integer square
 * root.
 */
package com.vellenia.wifivideoear;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellenia.wifivideoear.net.UdpImageChannel;
import com.vellenia.wifivideoear.ui.activities.LiveActivity;
import com.vellenia.wifivideoear.util.BaseUtils;
import com.vellenia.wifivideoear.util.ByteUtils;
import com.vellenia.wifivideoear.util.CrcUtil;
import com.vellenia.wifivideoear.util.MutableByteData;
import com.vellenia.wifivideoear.util.SSIDUtil;
import com.vellenia.wifivideoear.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on: the device handshake's bytes and CRC, the Wi-Fi name check, frame
 * assembly, the round crop and the recording clock.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void handshakeBytesAndCrc() {
        // StringToHexBytes reads two hex digits per byte, in order; bytes2HexString goes the other
        // way, with upper-case digits and a leading zero kept.
        assertArrayEquals(new byte[]{0x20, 0x36, (byte) 0xAB, 0x0F}, ByteUtils.StringToHexBytes("2036AB0F"));
        assertEquals("0AFF", UdpImageChannel.bytes2HexString(new byte[]{0x0A, (byte) 0xFF}));
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        // The CRC of the ASCII digits 1 to 9 is checked against a fixed value. It is checked again
        // on the same bytes placed at offset 1 behind a leading FF byte, so the offset and length
        // arguments must both be honoured.
        assertEquals(0x4B37, CrcUtil.Crc16(check, 0, check.length));
        assertEquals(0x4B37, CrcUtil.Crc16(ByteUtils.StringToHexBytes("FF" + UdpImageChannel.bytes2HexString(check)), 1, 9));
    }

    @Test
    public void wifiNameDecidesConnectedAndBroken() {
        // isConned needs a device-style name and a frequency other than -1. isBreaked is true for
        // a -1 frequency or a foreign name, but false for the <unknown ssid> placeholder.
        assertTrue(SSIDUtil.isConned("WiFiEar-0001", 2412));
        assertFalse(SSIDUtil.isConned("WiFiEar-0001", -1));
        assertFalse(SSIDUtil.isConned("HomeNetwork", 2412));
        assertTrue(SSIDUtil.isBreaked("WiFiEar-0001", -1));
        assertTrue(SSIDUtil.isBreaked("HomeNetwork", 2412));
        assertFalse(SSIDUtil.isBreaked("<unknown ssid>", 2412));
        assertFalse(SSIDUtil.isBreaked("WiFiEar-0001", 2412));
    }

    @Test
    public void frameBufferGrowsAndCopies() {
        // The buffer starts with capacity 4 and receives 15 bytes, so it must grow; byte 14 is the
        // last byte of the fifth append, which holds the value 4.
        MutableByteData data = new MutableByteData(4);
        for (int i = 0; i < 5; i++) {
            data.append(new byte[]{(byte) i, (byte) i, (byte) i});
        }
        byte[] copy = data.getByteData();
        assertEquals(15, copy.length);
        assertEquals(4, copy[14]);
        // removeRange(0, 3) drops the first three bytes, leaving 12, while copy, taken earlier,
        // still starts with 0, so getByteData returns a separate array; reset(4) then empties the
        // buffer.
        data.removeRange(0, 3);
        assertEquals(12, data.getSize());
        assertEquals(1, data.getByteData()[0]);
        assertEquals(0, copy[0]);
        data.reset(4);
        assertEquals(0, data.getByteData().length);
    }

    @Test
    public void roundCropKeepsTheCentreCircle() {
        Bitmap source = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // The 60x40 source gives a round bitmap sized by its shorter side, 40, transparent at the
        // corner and red at the centre, and this form leaves the source usable.
        Bitmap round = BaseUtils.toRoundBitmap(source);
        assertEquals(40, round.getWidth());
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.RED, round.getPixel(20, 20));
        assertFalse(source.isRecycled());

        // The three-argument form takes an explicit size, 30, and with true it recycles the
        // source.
        Bitmap focus = BaseUtils.toRoundBitmap(source, 30, true);
        assertEquals(30, focus.getHeight());
        assertEquals(Color.RED, focus.getPixel(15, 15));
        assertTrue(source.isRecycled());
    }

    @Test
    public void recordingClockAndSquareRoot() {
        // 3725 seconds is 1 h 2 min 5 s, which formats as 01:02:05.
        assertEquals("01:02:05", TimeUtils.timeFormat(3725));
        assertEquals("00:10:00", TimeUtils.timeFormat(600));
        // 250 × 250 × 2 = 125000, whose root is about 353.55, truncated to 353; zero gives zero.
        assertEquals(353, LiveActivity.Real_Sqrt_16(250 * 250 * 2));
        assertEquals(0, LiveActivity.Real_Sqrt_16(0));
    }
}
