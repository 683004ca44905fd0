/*
 * Runs on its own thread: it sends a start command carrying six random bytes to the device's image
 * port, then loops reading datagrams until stopped. The CRC-16 of those random bytes is kept in
 * mCrc16, and each reply starting AA 55 AA 55 is checked against it, which decides whether later
 * packets are forwarded. close only clears the flag; stopVideo sends a stop command and closes the
 * shared socket, so a receive blocked in run ends with an exception and the loop exits.
 */
package com.vellenia.wifivideoear.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellenia.wifivideoear.ui.activities.LiveActivity;
import com.vellenia.wifivideoear.util.ByteUtils;
import com.vellenia.wifivideoear.util.Constants;
import com.vellenia.wifivideoear.util.CrcUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;

/**
 * Asks the device on port 7070 for video, then passes every received datagram to the handler.
 * MSG_WHAT_CRC carries the CRC check result and MSG_WHAT_IMAGE carries packet bytes.
 */
public class UdpImageChannel implements Runnable {
    public static final String TAG = "图像:";
    private static final int SERVER_PORT_IMAGE = 7070;
    private volatile boolean mRunning;
    private final Handler mHandler;
    private int mCrc16;
    private boolean mCrcPass;
    private Random mRandom;
    private DatagramSocket mUdpSocket;

    public UdpImageChannel(Handler handler) {
        mHandler = handler;
        mRandom = new Random();
    }

    public void close() {
        mRunning = false;
    }

    @Override
    public void run() {
        mRunning = true;

        //产生6个字节的随机数
        final StringBuilder ran = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // nextInt(239) gives 0 to 238, so each value is 0x10 to 0xFE; each one prints as
            // exactly two hex digits, making ran 12 characters, or six bytes.
            ran.append(Integer.toHexString(mRandom.nextInt(239) + 0x10));
        }

        Log.d(TAG, "===ran: " + ran);

        byte[] bytesToCrc = ByteUtils.StringToHexBytes(ran.toString());
        //CRC校验
        mCrc16 = (int) CrcUtil.Crc16(bytesToCrc, 0, bytesToCrc.length);

        // The command is the bytes 0x20 0x36 followed by the six random bytes, eight bytes in all.
        String string = "2036" + ran;

        try {
            //直接发送视频
            mUdpSocket = new DatagramSocket();
            InetAddress serverAddr = InetAddress.getByName(Constants.DEVICE_IP);
            DatagramPacket sendPacket = new DatagramPacket(ByteUtils.StringToHexBytes(string), ByteUtils.StringToHexBytes(string).length, serverAddr, SERVER_PORT_IMAGE);
            // Datagrams longer than 1500 bytes are cut to fit; recePacket and its buffer are
            // reused for every receive.
            byte[] receBuf = new byte[1500];
            DatagramPacket recePacket = new DatagramPacket(receBuf, receBuf.length);
            mUdpSocket.connect(serverAddr, SERVER_PORT_IMAGE);
            if (mUdpSocket.isConnected()) {
                mUdpSocket.send(sendPacket);
            }
            Log.d(TAG, "===发送 进来");

            while (mRunning) {
                if (mUdpSocket.isConnected()) {
                    mUdpSocket.receive(recePacket);
                }
                byte[] data = recePacket.getData();
                byte[] buffer = new byte[recePacket.getLength()];
                // Copies only the received length into a new array, since receBuf is overwritten
                // by the next receive while the handler may still hold this one.
                System.arraycopy(data, 0, buffer, 0, recePacket.getLength());

                //包头一致，CRC校验一致
                //1获取最新校验的CRC
                if (buffer.length >= 6) {
                    if ((buffer[0] & 0xff) == 0xAA) {
                        if ((buffer[1] & 0xff) == 0x55) {
                            if ((buffer[2] & 0xff) == 0xAA) {
                                if ((buffer[3] & 0xff) == 0x55) {
                                    // Hex characters 8 to 11 are bytes 4 and 5 read big-endian:
                                    // bytes 0x12 0x34 give "1234", which is 4660, then compared
                                    // with mCrc16. The six-byte length check guarantees those 12
                                    // characters exist.
                                    mCrcPass = Integer.parseInt(bytes2HexString(buffer).substring(8, 12), 16) == mCrc16;
                                    // A CRC result goes to the handler for every header packet,
                                    // passed or failed, with the boolean boxed as the message
                                    // object.
                                    Message msg = mHandler.obtainMessage(LiveActivity.MSG_WHAT_CRC, mCrcPass);
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }
                // mCrcPass persists between datagrams. After one matching header, later packets
                // keep going out as MSG_WHAT_IMAGE until a header fails the check.
                if (mCrcPass) {
                    Message msg = mHandler.obtainMessage(LiveActivity.MSG_WHAT_IMAGE, buffer);
                    mHandler.sendMessage(msg);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != mUdpSocket) {
                // Sleeps 50 ms before each close and repeats until isClosed reports true.
                while (!mUdpSocket.isClosed()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mUdpSocket.close();
                }
            }
        }
        Log.d(TAG, "===发送 关闭");
    }

    /**
     * Sends the two-byte stop command 0x20 0x37 on the socket run created, so run must already
     * have set mUdpSocket; the socket is then closed and the running flag cleared.
     */
    public void stopVideo() {
        try {
            String string = "2037";
            InetAddress serverAddr = InetAddress.getByName(Constants.DEVICE_IP);
            DatagramPacket sendPacket = new DatagramPacket(ByteUtils.StringToHexBytes(string), ByteUtils.StringToHexBytes(string).length, serverAddr, SERVER_PORT_IMAGE);
            if (mUdpSocket.isConnected()) {
                mUdpSocket.send(sendPacket);
            }
            Log.d(TAG, "===发送 出去");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != mUdpSocket) {
                while (!mUdpSocket.isClosed()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mUdpSocket.close();
                }
            }
        }
        this.close();
    }

    /**
     * Builds uppercase hex with two characters per byte and no separators, so {0x0A, (byte) 0xFF}
     * gives "0AFF" and an empty array gives an empty string.
     */
    public static String bytes2HexString(byte[] bytes) {
        String ret = "";
        for (int i = 0; i < bytes.length; i++) {   //将byte [] -> int
            String hex = Integer.toHexString(bytes[i] & 0xFF);   //Integer.toHexString() 表示十进制转换为十六进制
            if (hex.length() == 1) {   //如果不够两位补0
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();   //十六进制的字符串字母大写
        }
        return (ret);
    }
}
