/*
 * Runs on its own thread, sends one request to the device's sensor port, then forwards every reply
 * as a copied byte array until the running flag is cleared. A socket error or timeout reaches the
 * handler as empty message 125, and the socket is closed on the way out.
 */
package com.vellenia.wifivideoear.net;

import android.os.Handler;
import android.os.Message;

import com.vellenia.wifivideoear.ui.activities.LiveActivity;
import com.vellenia.wifivideoear.util.ByteUtils;
import com.vellenia.wifivideoear.util.Constants;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Sends 55 AA 01 0F to port 7090 and forwards each reply datagram to the handler as
 * MSG_WHAT_SENSOR.
 */
public class UdpSensorChannel implements Runnable {
    public static final String TAG = "传感器:";
    private static final int SERVER_PORT_SENSOR = 7090;
    /**
     * Read by run at the top of each loop; close clears it, but a receive already waiting returns
     * only when the next datagram arrives.
     */
    private volatile boolean mRunning;
    private final Handler mHandler;
    private DatagramSocket mUdpSocket;

    public UdpSensorChannel(Handler handler) {
        mHandler = handler;
    }

    public void close() {
        mRunning = false;
    }

    @Override
    public void run() {
        mRunning = true;
        try {
            mUdpSocket = new DatagramSocket();
            InetAddress serverAddr = InetAddress.getByName(Constants.DEVICE_IP);
            String string = "55AA010F";
            DatagramPacket sendPacket = new DatagramPacket(ByteUtils.StringToHexBytes(string), ByteUtils.StringToHexBytes(string).length, serverAddr, SERVER_PORT_SENSOR);
            // Replies longer than 1024 bytes are cut to fit; the copy below takes only the
            // received length so the handler's array survives the next receive.
            byte[] receBuf = new byte[1024];
            DatagramPacket recePacket = new DatagramPacket(receBuf, receBuf.length);
            mUdpSocket.connect(serverAddr, SERVER_PORT_SENSOR);
            if (mUdpSocket.isConnected()) {
                mUdpSocket.send(sendPacket);
            }
            while (mRunning) {
                if (mUdpSocket.isConnected()) {
                    mUdpSocket.receive(recePacket);
                }
                byte[] data = recePacket.getData();
                byte[] buffer = new byte[recePacket.getLength()];
                System.arraycopy(data, 0, buffer, 0, recePacket.getLength());
                Message msg = mHandler.obtainMessage(LiveActivity.MSG_WHAT_SENSOR, buffer);
                mHandler.sendMessage(msg);
            }
        } catch (SocketTimeoutException | SocketException ste) {
            mHandler.sendEmptyMessage(125);
        } catch (Exception e) {
            // Other exceptions, such as a failed host lookup, are only printed and send nothing to
            // the handler.
            e.printStackTrace();
        } finally {
            if (null != mUdpSocket) {
                // Closing is retried after a 50 ms sleep until isClosed reports true.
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
    }
}
