/*
 * Shows a live circular video feed from a Wi-Fi device and lets the user take photos and record
 * video. Two UDP channel runnables are started on a cached thread pool in onStart and closed in
 * onStop, and they post packets to mHandler on the main looper. Image packets build up in
 * mFrameData until a final packet completes a frame, which is decoded, cropped round, rotated by
 * the gyro angle, optionally mirrored and shown. Sensor packets update that angle, the battery
 * icon and the low-battery dialog. Recording uses a Timer ticking every 400 ms for the
 * elapsed-time label and a BitmapsVideo encoder whose success callback sets mSaved, and several
 * timed checks close the screen when frames stop arriving.
 */
package com.vellenia.wifivideoear.ui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vellenia.wifivideoear.Base.BaseActivity;
import com.vellenia.wifivideoear.R;
import com.vellenia.wifivideoear.databinding.ActivityLiveBinding;
import com.vellenia.wifivideoear.net.UdpImageChannel;
import com.vellenia.wifivideoear.net.UdpSensorChannel;
import com.vellenia.wifivideoear.util.BaseUtils;
import com.vellenia.wifivideoear.util.BitmapsVideo;
import com.vellenia.wifivideoear.util.DisplayUtils;
import com.vellenia.wifivideoear.util.MutableByteData;
import com.vellenia.wifivideoear.util.StatusBarUtils;
import com.vellenia.wifivideoear.util.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Timer task and the encoder's success callback only post to mHandler or set the volatile
 * mSaved, so frame, angle and recording state are changed only by main-thread code.
 */
public class LiveActivity extends BaseActivity {

    public static final String TAG = "直播:";
    private ActivityLiveBinding mLiveBinding;
    private int mIntervalTime = 0;
    private boolean mLocked;
    private float mLockDegree;
    /**
     * False from saveVideo until the encoder reports success. While false, back presses are
     * refused and opening the album stops recording first. It is volatile because the success
     * callback may run on another thread.
     */
    private volatile boolean mSaved;
    private UdpImageChannel mUdpImageChannel;
    private UdpSensorChannel mUdpSensorChannel;
    private int mReceivedPkgCount = 0;
    /**
     * Created empty in onCreate and handed to each BitmapsVideo in saveVideo; nothing in this
     * class adds to it.
     */
    private volatile Queue<byte[]> mByteQueue;
    /**
     * Holds the payloads of the packets of one frame and is reset after each final packet.
     */
    private MutableByteData mFrameData;
    private ExecutorService mExecutorService;
    /**
     * Message codes dispatched by mHandler; the public ones can be referenced from other classes.
     */
    public static final int MSG_WHAT_IMAGE = 110;
    private static final int MSG_WHAT_CAPTURE_FRAMES = 112;
    private static final int MSG_WHAT_SAVED = 119;
    public static final int MSG_WHAT_SENSOR = 120;
    public static final int MSG_WHAT_DISCONNECT = 123;
    private static final int MSG_WHAT_STOP_CAPTURE_FRAMES = 124;
    public static final int MSG_WHAT_CRC = 911;
    /**
     * Posts from the channels and the Timer are handled here on the main looper, so every case may
     * touch views directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "===handleMessage: test");
            switch (msg.what) {
                case MSG_WHAT_IMAGE:
                    Log.d(TAG, "===handleMessage: MSG_WHAT_IMAGE");
                    // Refreshes the timestamp that the onResume check reads; any image packet
                    // counts as activity, even a short one.
                    breakTime = System.currentTimeMillis();
                    byte[] data = (byte[]) msg.obj;
                    // Packets need a four-byte header: byte 1 flags the last packet of a frame and
                    // byte 2 carries the frame's packet count.
                    if (data == null || data.length < 4) {
                        break;
                    }
                    // 去掉4字节包头
                    byte[] payload = Arrays.copyOfRange(data, 4, data.length);
                    mReceivedPkgCount++;
                    
                    mFrameData.append(payload);
                    // Only the last packet triggers decoding, and only if the number of packets
                    // received since the last reset equals byte 2, e.g. three packets with byte 2
                    // equal to 3. Lost packets make the counts differ and the frame is dropped,
                    // but the buffer is still reset below so the next frame starts clean.
                    if (data[1] == 0x01) {
                        byte realPkgCount = data[2];
                        if (mReceivedPkgCount == realPkgCount) {
                            Log.d(TAG, "===realPkgCount: " + realPkgCount + "---" + mReceivedPkgCount + ",mFrameData.getByteData().length:" + mFrameData.getByteData().length);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(mFrameData.getByteData(), 0, mFrameData.getByteData().length);
                            // Default rotation is 270 degrees. When locked, the angle turned since
                            // locking is added, e.g. locked at 100 and now at 130 gives 130 - 100
                            // + 270 = 300.
                            float degree = 270;
                            if (mLocked) {
                                degree = mDegree - mLockDegree + 180 + 90;
                            }
                            if (bitmap != null) {
                                mMirrorMatrix.reset();
                                Bitmap roundedBitmap;
                                // In focus mode the crop size passed is jujiaoRate times the
                                // shorter side, and the matrix scales by 1 / jujiaoRate to enlarge
                                // it back up.
                                if (mLiveBinding.modeJujiao.isSelected()) {
                                    roundedBitmap = BaseUtils.toRoundBitmap(bitmap, (int) (Math.min(bitmap.getHeight(), bitmap.getWidth()) * jujiaoRate), false);
                                    mMirrorMatrix.setScale(1 / jujiaoRate, 1 / jujiaoRate);
                                } else {
                                    roundedBitmap = BaseUtils.toRoundBitmap(bitmap);
                                }
                                if (roundedBitmap.getWidth() <= 0) {
                                    return;
                                }
                                // Rotates about the centre of the round bitmap, after any focus
                                // scaling, and draws a width-by-width region through the matrix.
                                mMirrorMatrix.postRotate(degree, roundedBitmap.getWidth() / 2, roundedBitmap.getHeight() / 2);
                                Bitmap newBitmap = Bitmap.createBitmap(roundedBitmap, 0, 0,
                                        roundedBitmap.getWidth(), roundedBitmap.getWidth(), mMirrorMatrix, true);
                                Bitmap largeBitmap;
                                // A rotation that isn't a multiple of 90 makes createBitmap return
                                // a larger bounding box, so the result is cropped round again to
                                // the original width.
                                if (degree % 90 != 0) {
                                    largeBitmap = BaseUtils.toRoundBitmap(newBitmap, roundedBitmap.getWidth(), false);
                                } else {
                                    largeBitmap = newBitmap;
                                }

                                // A horizontal flip with scale (-1, 1) mirrors the picture for the
                                // other ear.
                                if (mToLeftEar) {
                                    mMirrorMatrix.reset();
                                    mMirrorMatrix.postScale(-1, 1);
                                    largeBitmap = Bitmap.createBitmap(largeBitmap, 0, 0, largeBitmap.getWidth(), largeBitmap.getHeight(), mMirrorMatrix, true);
                                }
                                videoShowed = true;
                                Bitmap roundBitmap = BaseUtils.toRoundBitmap(largeBitmap, roundedBitmap.getWidth(), true);
                                // A frame is shown and kept for photos only after the device check
                                // sent through MSG_WHAT_CRC has succeeded. mCrc starts false, so
                                // frames that arrive before the check are discarded, and each one
                                // bumps the failure counter.
                                if (mCrc) {
                                    Log.e(TAG, "===handleMessage:校验成功" );
                                    mLiveBinding.ivFrames.setImageBitmap(roundBitmap);
                                    mCacheFrame = roundBitmap;
                                } else {
                                    Log.e(TAG, "===handleMessage:校验失败 " + number++);
                                }
                            }

                            // Each completed frame during recording moves mLastRecordTime forward
                            // and arms a stop check 5100 ms later. That check saves only if no
                            // frame has arrived for over 5000 ms, so recording ends on its own
                            // when the feed stalls.
                            if (mRecording) {
                                Log.d(TAG, "===save");
                                mHandler.sendEmptyMessageDelayed(MSG_WHAT_STOP_CAPTURE_FRAMES, 5100);
                                mLastRecordTime = System.currentTimeMillis();
                            }
                        }
                        mReceivedPkgCount = 0;
                        mFrameData.reset(4);
                    }
                    break;
                case MSG_WHAT_CRC://校验发现伪造
                     mCrc = (boolean) msg.obj;
                    if (!mCrc) {
                        Toast.makeText(LiveActivity.this, getString(R.string.device_fake), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_WHAT_CAPTURE_FRAMES:
                    // Elapsed recording seconds, refreshed by the Timer's 400 ms ticks. At 600
                    // seconds recording stops and the screen closes; each second spans two or
                    // three ticks, so the 600 value is normally seen.
                    long time = (System.currentTimeMillis() - mRecordTime) / 1000;
                    if (time == 600) {
                        stopPlayerVideo();
                        finish();
                    }
                    mLiveBinding.tvRecordTime.setText(TimeUtils.timeFormat((int) time));
                    break;
                case MSG_WHAT_SAVED:
                    mSaveVideoDialog.dismiss();
                    Toast.makeText(LiveActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                    // If the feed stalled during recording (no frame for over 5000 ms), the screen
                    // closes once the file is saved.
                    if (mRecording) {
                        if (System.currentTimeMillis() - mLastRecordTime > 5000) {
                            Log.d(TAG, "===SAVED: finish");
                            finish();
                        }
                    }

                    break;
                case MSG_WHAT_SENSOR://陀螺仪
                    // Sensor packets need at least 10 bytes: bytes 3 to 8 hold three little-endian
                    // 16-bit axes, byte 9 is the charging flag, and the voltage is read from the
                    // hex string.
                    byte[] sensorData = (byte[]) msg.obj;
                    if (sensorData == null || sensorData.length < 10) {
                        break;
                    }
                    // The high byte isn't masked, so sign extension makes each axis a signed
                    // 16-bit value, e.g. low byte 0x10 and high byte 0xFF give -240.
                    X = (sensorData[3] & 0xff) | sensorData[4] << 8;
                    Y = (sensorData[5] & 0xff) | sensorData[6] << 8;
                    Z = (sensorData[7] & 0xff) | sensorData[8] << 8;
                    try {
                        // getDegress throws ArithmeticException when both filtered axes average
                        // zero, because the root is then 0; returning here skips the battery
                        // update for that packet.
                        mDegree = getDegress(X, Y, Z);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Together these two checks ignore any change under 5 degrees and keep the
                    // previous angle, so the picture doesn't jitter.
                    if (Math.abs(mDegree - mLastDegree) < 2) {
                        mDegree = mLastDegree;
                    }
                    if (Math.abs(mDegree - mLastDegree) < 5) {
                        mDegree = mLastDegree;
                    }
                    // 实时读出角度
                    mLastDegree = mDegree;

                    // Hex characters 2 to 5 from bytes2HexString are parsed in base 16 and scaled
                    // to a voltage. From 3.5 V upward the level is linear, e.g. 3.85 V gives about
                    // (0.35 / 0.7) * 100 = 50, and values above about 4.2 V exceed 100, which
                    // still picks the full icon.
                    float voltage = Integer.valueOf(UdpImageChannel.bytes2HexString(sensorData).substring(2, 6), 16) * 0.00247f * 3;
                    float batteryLevel;
                    if (voltage < 3.5) {
                        batteryLevel = 1;
                    } else {
                        batteryLevel = ((voltage - 3.5f) / 0.6999998f * 100);
                    }

                    // While charging (byte 9 equals 1), the charge icon replaces the level icons,
                    // but the low-battery dialog still sees the level.
                    if (sensorData[9] == 1) {
                        mLiveBinding.ivBattery.setImageResource(R.drawable.ic_battery_charge);
                    } else {
                        if (batteryLevel < 20) {
                            mLiveBinding.ivBattery.setImageResource(R.drawable.battery);
                        } else if (batteryLevel < 40) {
                            mLiveBinding.ivBattery.setImageResource(R.drawable.ic_live_battery40);
                        } else if (batteryLevel < 60) {
                            mLiveBinding.ivBattery.setImageResource(R.drawable.ic_live_battery60);
                        } else if (batteryLevel < 80) {
                            mLiveBinding.ivBattery.setImageResource(R.drawable.ic_live_battery80);
                        } else {
                            mLiveBinding.ivBattery.setImageResource(R.drawable.ic_live_battery100);
                        }
                    }
                    showDialog(batteryLevel);
                    break;
                case MSG_WHAT_STOP_CAPTURE_FRAMES:
                    // Acts only if no frame refreshed mLastRecordTime in the last 5000 ms;
                    // otherwise a later check, armed by a newer frame, decides.
                    if (mRecording && System.currentTimeMillis() - mLastRecordTime > 5000) {
                        mSaveVideoDialog.show();
                        mBitmapsVideo.stop();
                    }
                    break;
                case MSG_WHAT_DISCONNECT://未连接wifi
                    Toast.makeText(LiveActivity.this, getString(R.string.wifi_disconnected), Toast.LENGTH_SHORT).show();
                    // A disconnect during recording keeps the screen open so the encoder can
                    // finish.
                    if (!mRecording) {
                        Log.d(TAG, "===MSG_WHAT_DISCONNECT_finish");
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private long mLastRecordTime;
    private TimerTask mTimerTask;
    /**
     * One Timer serves the activity's lifetime: startTime and stopTime swap tasks on it, and after
     * onDestroy cancels it, it can't schedule again.
     */
    private final Timer mTimer = new Timer();
    private boolean mRecording;
    private long mRecordTime;
    public Bitmap mCacheFrame;
    /**
     * Set by the first shown frame or 3 s after onStart; back is refused until then.
     */
    private boolean videoShowed = false;
    private ProgressDialog mSaveVideoDialog;
    private int X;
    private int Y;
    private int Z;
    private float mDegree;
    private float mLastDegree;
    private boolean mCrc;
    private long breakTime;
    private int number = 0;
    /**
     * Fraction of the shorter side that focus mode keeps.
     */
    private float jujiaoRate = 0.7692308f;
    /**
     * 91 ascending thresholds scaled by 1000. getDegress turns a ratio into a whole-degree index
     * from 0 to 90 by finding the first entry that is not below the ratio.
     */
    int[] asin_tab = {0, 17, 35, 53, 70, 87, 105, 122, 140, 157, 174, 191, 208, 225, 242, 259, 276, 293, 310, 327, 343,
            359, 375, 391, 407, 423, 439, 455, 470, 485, 500, 515, 530, 545,
            560, 574, 588, 602, 616, 630, 643, 656, 670, 683, 695, 707, 720,
            732, 744, 755, 767, 778, 789, 799, 809, 820, 830, 839, 848, 858,
            866, 875, 883, 891, 899, 907, 914, 921, 927, 934, 940, 946, 951,
            956, 961, 966, 970, 974, 978, 982, 985, 988, 990, 992, 994, 996,
            997, 998, 999, 999, 1000};
    /**
     * Eight-sample history per axis, with the newest reading at the last index.
     */
    int FILTER_COEFF = 8;
    long Sensor_save_acc_x[] = new long[8];
    long Sensor_save_acc_z[] = new long[8];
    /**
     * Largest squared magnitude seen by getDegress.
     */
    long max = 0;
    /**
     * Reused for every frame and reset before each use, so the focus scale, rotation and mirror
     * steps don't pile up.
     */
    private Matrix mMirrorMatrix;
    private boolean mToLeftEar;

    private boolean powerDialogShowed = false;
    private BitmapsVideo mBitmapsVideo;
    private static int size = 0;

    /**
     * Drops the low six bits of X and Z, smooths each through an eight-sample moving average,
     * looks up the angle of the X share in asin_tab, then picks the quadrant from the signs of the
     * averages. Example: steady averages of 100 and 100 give a root of 141 for 20000 and a ratio
     * of 100 * 1000 / 141 = 709. The first entry not below 709 is 720 at index 46, and with both
     * axes positive the result is 90 - 46 + 270 = 314.
     */
    private float getDegress(int Result_x, int Result_y, int Result_z) {
        Result_x = Result_x >> 6;
        Result_z = Result_z >> 6;

        int i = 0, k = 0, fz = 0;
        long Result_x_out = 0, Result_z_out = 0;
        k = FILTER_COEFF - 1;

        // Shifting the history left drops the oldest sample. The history starts at zero, so the
        // first seven readings are averaged with zeros and read low.
        for (i = 0; i < FILTER_COEFF - 1; i++) {
            Sensor_save_acc_x[i] = Sensor_save_acc_x[i + 1];
            Sensor_save_acc_z[i] = Sensor_save_acc_z[i + 1];
        }
        Sensor_save_acc_x[k] = Result_x;
        Sensor_save_acc_z[k] = Result_z;

        Result_x_out = filtering(Sensor_save_acc_x, FILTER_COEFF);
        Result_z_out = filtering(Sensor_save_acc_z, FILTER_COEFF);

        Result_x = (int) Result_x_out;
        Result_z = (int) Result_z_out;
        // The ratio uses magnitudes; the signs of the averages are kept to pick the quadrant
        // below.
        if (Result_x_out < 0) Result_x = (int) (-Result_x_out);
        if (Result_z_out < 0) Result_z = (int) (-Result_z_out);

        fz = Result_x * Result_x + Result_z * Result_z;
        if (fz > max)
            max = fz;


        // Ratio of the X magnitude to the vector length, times 1000. It stays between 0 and 1000
        // because the floored root is never less than the X magnitude.
        fz = Result_x * 1000 / Real_Sqrt_16(fz);

        k = 0;
        for (i = 0; i < 91; i++) {
            if (fz <= asin_tab[i]) {
                break;
            }
            k++;
        }

        // X negative and Z negative gives 180 - k; X negative with Z not negative keeps k; X not
        // negative with Z negative gives k + 180; both not negative gives 360 - k.
        if (Result_x_out < 0) {
            if (Result_z_out < 0) {
                k = 90 - k + 90;
            }
        } else {
            if (Result_z_out < 0) {
                k = k + 180;
            } else {
                k = 90 - k + 270;
            }

        }

        return k;
    }

    /**
     * Integer mean of the first number entries, truncated toward zero, e.g. seven zeros and one
     * 100 average to 12.
     */
    private long filtering(long[] buff, int number) {
        long temp = 0;
        int i;

        for (i = 0; i < number; i++) {
            temp += buff[i];
        }
        return temp / number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLiveBinding = ActivityLiveBinding.inflate(getLayoutInflater());
        setContentView(mLiveBinding.getRoot());
        StatusBarUtils.fitSystemBar(this, false);
        mLiveBinding.modeGuangjiao.setSelected(true);//设置默认模式
        initListener();
        // mSaved starts true, so back works before any recording.
        mSaved = true;
        checkWifiConnect(mHandler);//检测是否连接wifi
        mFrameData = new MutableByteData(4);
        mMirrorMatrix = new Matrix();
        mByteQueue = new LinkedList<>();
        mExecutorService = Executors.newCachedThreadPool();
        // Both channels take mHandler, which is built as a field initializer and so exists before
        // them; they are only constructed here and start running in onStart.
        mUdpImageChannel = new UdpImageChannel(mHandler);
        mUdpSensorChannel = new UdpSensorChannel(mHandler);
        mSaveVideoDialog = new ProgressDialog(this);
        mSaveVideoDialog.setMessage(getString(R.string.saving_video));
        mSaveVideoDialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initView();
        // Lets back work after 3 s even if no frame has been shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoShowed = true;
            }
        }, 3000);
        // The cached pool gives each channel its own thread.
        mExecutorService.execute(mUdpImageChannel);
        mExecutorService.execute(mUdpSensorChannel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One-shot check: the handler resets breakTime on every image packet, so the screen closes
        // 5 s after resuming only if no image arrived in that time.
        breakTime = System.currentTimeMillis();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - breakTime >= 5000) {
                    finish();
                }
            }
        }, 5000);
    }

    private void initView() {
        //img容器
        int screenWidthPixels = getResources().getDisplayMetrics().widthPixels;

        // Runs once after layout and removes itself first. If the container is at least as wide as
        // the screen, it becomes a square of screen width minus 15 dp, centred in the root, e.g.
        // 1035 by 1035 on a 1080 px screen where dp2px(15) returns 45.
        mLiveBinding.flContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mLiveBinding.flContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int measuredWidth = mLiveBinding.flContainer.getMeasuredWidth();

                if (measuredWidth >= screenWidthPixels) {
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(screenWidthPixels - DisplayUtils.dp2px(15), screenWidthPixels - DisplayUtils.dp2px(15));
                    layoutParams.startToStart = R.id.cl_root_view;
                    layoutParams.topToTop = R.id.cl_root_view;
                    layoutParams.endToEnd = R.id.cl_root_view;
                    layoutParams.bottomToBottom = R.id.cl_root_view;
                    mLiveBinding.flContainer.setLayoutParams(layoutParams);
                }
                Log.e(TAG, "initView:measuredWidth " + measuredWidth + " screenWidthPixels: " + screenWidthPixels);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "===发送 onStop()");
        // Any recording is stopped before the channels are closed.
        if (mRecording) {
            stopPlayerVideo();
        }

        mUdpImageChannel.stopVideo();
        if (mUdpSensorChannel != null) mUdpSensorChannel.close();
        if (mUdpImageChannel != null) mUdpImageChannel.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer and clearing mHandler keeps delayed finish, save and stop messages
        // from running after destruction.
        mTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onBackPressed() {
        // Back is refused while a video is being encoded, and also before the first frame or the 3
        // s fallback.
        if (mSaved) {
            if (!videoShowed) {
                Toast.makeText(this, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            mUdpImageChannel.stopVideo();
            super.onBackPressed();
        } else {
            Toast.makeText(this, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
        }
    }

    private void initListener() {
        mLiveBinding.ivBack.setOnClickListener(view -> onBackPressed());
        //锁屏 解锁
        mLiveBinding.ivLock.setOnClickListener(view -> {
            // Locking stores the current angle as the reference that frame rotation is measured
            // from, and hides the other controls.
            mLocked = !mLocked;
            if (mLocked) {
                mLockDegree = mDegree;
                mLiveBinding.ivEar.setVisibility(View.INVISIBLE);
                mLiveBinding.ivBack.setVisibility(View.INVISIBLE);
                mLiveBinding.ivAlbum.setVisibility(View.INVISIBLE);
                mLiveBinding.ivRecordVideo.setVisibility(View.INVISIBLE);
                mLiveBinding.ivTakePhoto.setVisibility(View.INVISIBLE);
                mLiveBinding.tvEar.setVisibility(View.INVISIBLE);
                mLiveBinding.tvAblum.setVisibility(View.INVISIBLE);
                mLiveBinding.tvCamera.setVisibility(View.INVISIBLE);
                mLiveBinding.tvRecordVideo.setVisibility(View.INVISIBLE);
                mLiveBinding.ivLock.setImageResource(R.drawable.ic_live_lock);
            } else {
                mLiveBinding.ivEar.setVisibility(View.VISIBLE);
                mLiveBinding.ivBack.setVisibility(View.VISIBLE);
                mLiveBinding.ivAlbum.setVisibility(View.VISIBLE);
                mLiveBinding.ivRecordVideo.setVisibility(View.VISIBLE);
                mLiveBinding.ivTakePhoto.setVisibility(View.VISIBLE);
                mLiveBinding.ivLock.setImageResource(R.drawable.ic_live_unlock);
                mLiveBinding.tvEar.setVisibility(View.VISIBLE);
                mLiveBinding.tvAblum.setVisibility(View.VISIBLE);
                mLiveBinding.tvCamera.setVisibility(View.VISIBLE);
                mLiveBinding.tvRecordVideo.setVisibility(View.VISIBLE);
            }
        });
        //转换左右耳
        mLiveBinding.ivEar.setOnClickListener(view -> {
            // mToLeftEar makes the image handler mirror each frame.
            mToLeftEar = !mToLeftEar;
            if (mToLeftEar) {
                mLiveBinding.ivEar.setImageResource(R.drawable.ic_live_to_left_ear);
                mLiveBinding.tvEar.setText(R.string.right_ear);
            } else {
                mLiveBinding.ivEar.setImageResource(R.drawable.ic_live_to_right_ear);
                mLiveBinding.tvEar.setText(R.string.left_ear);
            }
        });
        //拍照
        mLiveBinding.ivTakePhoto.setOnClickListener(view -> {
            // Taking a photo ends any recording, then saves the last verified frame; nothing is
            // saved before one has been shown.
            if (mRecording) {
                stopPlayerVideo();
            }
            if (mCacheFrame != null) {
                saveImg(mCacheFrame);
            }

        });
        //录屏
        mLiveBinding.ivRecordVideo.setOnClickListener(view -> {
            //录制
            mRecording = !mRecording;
            // Starting shows the time label and the 400 ms ticks. The encoder is created by
            // saveVideo on a later pass of the main looper.
            if (mRecording) {
                mLiveBinding.tvRecordTime.setVisibility(View.VISIBLE);
                startTime();
                //录制视频
                new Handler().postDelayed(this::saveVideo, 1);
                mLiveBinding.ivRecordVideo.setImageResource(R.drawable.ic_live_pause_record);
                mLiveBinding.tvRecordVideo.setText(R.string.stop_record);
            } else {
                Log.d(TAG, "===stop: ");
                stopPlayerVideo();
            }
        });
        //相册
        mLiveBinding.ivAlbum.setOnClickListener(view -> {
            // The image stream is stopped before leaving. If an encode is still running, recording
            // is stopped and the album opens anyway.
            mUdpImageChannel.stopVideo();
            if (!mSaved) {
                stopPlayerVideo();
                mUdpImageChannel.stopVideo();
                Toast.makeText(this, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
            }
            AlbumActivity.actionStart(this);
        });
        //聚焦
        mLiveBinding.modeJujiao.setOnClickListener(view -> {
            // The two modes are exclusive; only modeJujiao's selected state is read when framing.
            mLiveBinding.modeJujiao.setSelected(true);
            mLiveBinding.modeGuangjiao.setSelected(false);
        });
        //广角
        mLiveBinding.modeGuangjiao.setOnClickListener(view -> {
            mLiveBinding.modeJujiao.setSelected(false);
            mLiveBinding.modeGuangjiao.setSelected(true);
        });
    }

    /**
     * Needs mBitmapsVideo, which exists only after saveVideo has run. Resets the record button and
     * shows the saving dialog that MSG_WHAT_SAVED dismisses.
     */
    private void stopPlayerVideo() {
        mRecording = false;
        Log.d(TAG, "===间隔时间" + (mRecordTime - mIntervalTime));
        mLiveBinding.tvRecordTime.setVisibility(View.INVISIBLE);
        stopTime();
        mSaveVideoDialog.show();
        mBitmapsVideo.stop();
        mLiveBinding.ivRecordVideo.setImageResource(R.drawable.ic_live_start_record);
        mLiveBinding.tvRecordVideo.setText(R.string.start_record);
    }

    /**
     * Replaces any previous tick task, records the start time used for the elapsed label, and
     * posts MSG_WHAT_CAPTURE_FRAMES now and every 400 ms.
     */
    private void startTime() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                LiveActivity.this.mHandler.sendEmptyMessage(MSG_WHAT_CAPTURE_FRAMES);
            }
        };
        mRecordTime = System.currentTimeMillis();
        mTimer.schedule(mTimerTask, 0, 400);
    }


    private void stopTime() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Writes a JPEG at quality 100, named by the current time, into the app's external pictures
     * folder. The try-with-resources closes the stream either way, and a write error returns
     * without the success toast.
     */
    public void saveImg(Bitmap bitmap) {
        String filename = TimeUtils.getCurrentTimeString() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Logs every file in the folder after saving.
        String[] list = getExternalFilesDir(Environment.DIRECTORY_PICTURES).list();
        for (String value : list) {
            Log.d(TAG, "===saveImg3: " + value);
        }
        Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks an encode as in progress and creates a fresh encoder for each recording, writing a
     * time-named .mp4 into the app's movies folder. The success callback sets mSaved and posts
     * MSG_WHAT_SAVED 50 ms later, which dismisses the dialog on the main thread.
     */
    public void saveVideo() {
        mSaved = false;
        String filename = TimeUtils.getCurrentTimeString() + ".mp4";
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), filename);
        mBitmapsVideo = new BitmapsVideo();
        mBitmapsVideo.save(mByteQueue, mLiveBinding.flContainer, file.getAbsolutePath(), this);
        mBitmapsVideo.setOnSaveSuccessListener(() -> {
            Log.d(TAG, "===onSaveSuccess: 编码结束");
            mSaved = true;
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_SAVED, 50);
        });
    }


    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LiveActivity.class);
        context.startActivity(intent);
    }


    /**
     * Draws the view into a new RGB_565 bitmap of its current size. The view needs a non-zero
     * width and height, because createBitmap rejects zero sizes.
     */
    private Bitmap viewToBitmap(View view) {
        view.clearFocus();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            canvas.setBitmap(null);
        }
        return bitmap;
    }

    /**
     * Called for every sensor packet. Shows the dialog once when the level drops below 5 and
     * re-arms only after it rises above 40, so readings of 4, then 20, then 3 show it only once.
     */
    public void showDialog(float batteryLevel) {
        if (batteryLevel > 40 && powerDialogShowed) {
            powerDialogShowed = false;
        }
        if (powerDialogShowed) {
            return;
        }
        if (batteryLevel < 5) {
            powerDialogShowed = true;

            View view = LayoutInflater.from(this).inflate(R.layout.dialog_view, null, false);
            Button btnDismiss = view.findViewById(R.id.btn_dismiss);
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(view);
            btnDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    // 整数开方，逐位求平方根
    public static int Real_Sqrt_16(int v) {
        int x, op, res, rem;
        res = 0;
        if (v == 0) {
            return 0;
        }
        // Shifting left by 2 aligns bits 29-28 of v with the top pair that op >> 30 reads, so the
        // 15 rounds cover bits 29 down to 0.
        op = v << 2;
        rem = 0;

        for (int i = 15; i > 0; i--) {
            res <<= 1;
            rem = (rem << 2) + (op >> 30 & 3);
            x = ((0xffff & res) << 1) + 1;
            op <<= 2;
            if (rem >= x) {
                rem -= x;
                res++;
            }
        }
        return res;
    }

}
