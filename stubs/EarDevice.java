package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Wi-Fi ear camera, which is a device and can't be had here. It speaks what
 * UdpImageChannel, UdpSensorChannel and LiveActivity read, on 127.0.0.1:
 * - UDP 7070: on 20 36 and 6 bytes it answers AA 55 AA 55 and the CRC-16/MODBUS of the 6 bytes,
 *   big-endian (a wrong one with --fake), then streams JPEG frames, FRAMES_PER_SECOND a second,
 *   until 20 37 comes. A frame goes out in packets of a 4-byte header and at most 1496 bytes of
 *   JPEG; header byte 1 is 01 on the frame's last packet only, byte 2 the frame's packet count.
 * - UDP 7090: on 55 AA 01 0F it sends 10-byte sensor packets: bytes 1-2 the battery reading,
 *   big-endian (volts = reading * 0.00247 * 3), bytes 3-8 X, Y, Z as little-endian signed 16-bit
 *   values for the angle, byte 9 1 while charging.
 * Run: java stubs/EarDevice.java [--fake] [--angle DEGREES] [--battery PERCENT] [--charging] [FRAME.jpg ...]
 * Without JPEG files it draws its own numbered frames.
 */
public class EarDevice implements Closeable {
    private static final int FRAMES_PER_SECOND = 5;
    private static final int SENSORS_PER_SECOND = 5;
    private static final int PAYLOAD = 1496;
    private final DatagramSocket mImageSocket;
    private final DatagramSocket mSensorSocket;
    private final boolean mFake;
    private final List<byte[]> mFrames;
    private volatile SocketAddress mImageClient;
    private volatile SocketAddress mSensorClient;
    public volatile double angle;
    public volatile double battery = 100;
    public volatile boolean charging;

    public EarDevice(boolean fake, List<byte[]> frames) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        mImageSocket = new DatagramSocket(7070, loopback);
        mSensorSocket = new DatagramSocket(7090, loopback);
        mFake = fake;
        mFrames = frames.isEmpty() ? drawFrames() : frames;
        daemon(this::receiveImageRequests);
        daemon(this::streamFrames);
        daemon(this::receiveSensorRequests);
        daemon(this::streamSensor);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        boolean fake = false;
        double angle = 0, battery = 100;
        boolean charging = false;
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--fake": fake = true; break;
                case "--angle": angle = Double.parseDouble(args[++i]); break;
                case "--battery": battery = Double.parseDouble(args[++i]); break;
                case "--charging": charging = true; break;
                default: frames.add(Files.readAllBytes(Paths.get(args[i])));
            }
        }
        EarDevice device = new EarDevice(fake, frames);
        device.angle = angle;
        device.battery = battery;
        device.charging = charging;
        System.out.println("Ear device on 127.0.0.1 UDP 7070 and 7090; Ctrl-C ends it");
        Thread.currentThread().join();
    }

    private static void daemon(Runnable loop) {
        Thread thread = new Thread(loop);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * CRC-16/MODBUS, as the app's CrcUtil computes it.
     */
    static int crc16(byte[] bytes, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    private void receiveImageRequests() {
        byte[] buffer = new byte[64];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (!mImageSocket.isClosed()) {
            try {
                mImageSocket.receive(packet);
                if (packet.getLength() == 8 && buffer[0] == 0x20 && buffer[1] == 0x36) {
                    int crc = crc16(buffer, 2, 6) ^ (mFake ? 0xFFFF : 0);
                    byte[] answer = {(byte) 0xAA, 0x55, (byte) 0xAA, 0x55, (byte) (crc >> 8), (byte) crc};
                    mImageSocket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                    mImageClient = packet.getSocketAddress();
                } else if (packet.getLength() >= 2 && buffer[0] == 0x20 && buffer[1] == 0x37) {
                    mImageClient = null;
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void streamFrames() {
        for (int n = 0; !mImageSocket.isClosed(); n++) {
            SocketAddress client = mImageClient;
            try {
                if (client != null) {
                    byte[] jpeg = mFrames.get(n % mFrames.size());
                    int count = (jpeg.length + PAYLOAD - 1) / PAYLOAD;
                    for (int i = 0; i < count; i++) {
                        int length = Math.min(PAYLOAD, jpeg.length - i * PAYLOAD);
                        byte[] packet = new byte[4 + length];
                        packet[1] = (byte) (i == count - 1 ? 1 : 0);
                        packet[2] = (byte) count;
                        packet[3] = (byte) i;
                        System.arraycopy(jpeg, i * PAYLOAD, packet, 4, length);
                        mImageSocket.send(new DatagramPacket(packet, packet.length, client));
                    }
                }
                Thread.sleep(1000 / FRAMES_PER_SECOND);
            } catch (IOException | InterruptedException e) {
                if (mImageSocket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void receiveSensorRequests() {
        byte[] buffer = new byte[64];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (!mSensorSocket.isClosed()) {
            try {
                mSensorSocket.receive(packet);
                if (Arrays.equals(Arrays.copyOf(buffer, 4), new byte[]{0x55, (byte) 0xAA, 0x01, 0x0F})) {
                    mSensorClient = packet.getSocketAddress();
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * The angle A gives X = -r sin A and Z = r cos A, from which LiveActivity.getDegress reads A
     * back; the battery percent maps to 3.5 V .. 4.2 V as LiveActivity reads it.
     */
    private void streamSensor() {
        while (!mSensorSocket.isClosed()) {
            SocketAddress client = mSensorClient;
            try {
                if (client != null) {
                    double radians = Math.toRadians(angle);
                    int x = (int) Math.round(-16000 * Math.sin(radians));
                    int z = (int) Math.round(16000 * Math.cos(radians));
                    int reading = (int) Math.round((3.5 + battery / 100 * 0.7) / (0.00247 * 3));
                    byte[] packet = {(byte) 0xAA, (byte) (reading >> 8), (byte) reading,
                            (byte) x, (byte) (x >> 8), 0, 0, (byte) z, (byte) (z >> 8), (byte) (charging ? 1 : 0)};
                    mSensorSocket.send(new DatagramPacket(packet, packet.length, client));
                }
                Thread.sleep(1000 / SENSORS_PER_SECOND);
            } catch (IOException | InterruptedException e) {
                if (mSensorSocket.isClosed()) {
                    return;
                }
            }
        }
    }

    /**
     * Three 320x240 frames of different colours, each with a white bar at a different height.
     */
    private static List<byte[]> drawFrames() throws IOException {
        List<byte[]> frames = new ArrayList<>();
        Color[] colors = {new Color(200, 60, 60), new Color(60, 160, 60), new Color(60, 90, 200)};
        for (int i = 0; i < colors.length; i++) {
            BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(colors[i]);
            graphics.fillRect(0, 0, 320, 240);
            graphics.setColor(Color.WHITE);
            graphics.fillRect(40, 40 + 60 * i, 240, 30);
            graphics.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            frames.add(jpeg.toByteArray());
        }
        return frames;
    }

    @Override
    public void close() {
        mImageSocket.close();
        mSensorSocket.close();
    }
}
