package com.vellenia.wifivideoear.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import org.jcodec.api.android.AndroidSequenceEncoder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Queue;

/**
 * Records a view into an MP4. The main thread draws the view FRAME_RATE times a second and queues
 * its pixels; a background thread takes them from the queue and encodes them with jcodec's
 * AndroidSequenceEncoder. stop() ends the capture; the encoder then writes what is still queued,
 * finishes the file and calls the listener.
 */
public class BitmapsVideo {
    private static final String TAG = "BitmapsVideo";
    private static final int FRAME_RATE = 10;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mCapturing;
    private Queue<byte[]> mQueue;
    private OnSaveSuccessListener mOnSaveSuccessListener;

    public interface OnSaveSuccessListener {
        void onSaveSuccess();
    }

    public void setOnSaveSuccessListener(OnSaveSuccessListener listener) {
        mOnSaveSuccessListener = listener;
    }

    public void save(Queue<byte[]> queue, View view, String path, Context context) {
        mQueue = queue;
        mCapturing = true;
        // H.264 takes even sizes only.
        int width = view.getWidth() & ~1;
        int height = view.getHeight() & ~1;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(pixels);
                bitmap.recycle();
                synchronized (queue) {
                    queue.add(pixels.array());
                    queue.notifyAll();
                }
                mHandler.postDelayed(this, 1000 / FRAME_RATE);
            }
        });
        new Thread(() -> encode(queue, width, height, new File(path))).start();
    }

    private void encode(Queue<byte[]> queue, int width, int height, File file) {
        try {
            AndroidSequenceEncoder encoder = AndroidSequenceEncoder.createSequenceEncoder(file, FRAME_RATE);
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            while (true) {
                byte[] pixels;
                synchronized (queue) {
                    while (queue.isEmpty() && mCapturing) {
                        queue.wait();
                    }
                    pixels = queue.poll();
                }
                // Empty after stop(): every captured frame is written.
                if (pixels == null) {
                    break;
                }
                frame.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
                encoder.encodeImage(frame);
            }
            encoder.finish();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "encode: " + file, e);
            return;
        }
        if (mOnSaveSuccessListener != null) {
            mOnSaveSuccessListener.onSaveSuccess();
        }
    }

    public void stop() {
        mCapturing = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mQueue != null) {
            synchronized (mQueue) {
                mQueue.notifyAll();
            }
        }
    }
}
