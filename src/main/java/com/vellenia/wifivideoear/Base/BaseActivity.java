/*
 * Base for the app's screens. onCreate fits the system bars, registers the screen with App and
 * fetches the WifiManager, and onDestroy unregisters a finishing screen and stops any Wi-Fi poll.
 * checkWifiConnect starts a Timer that reads the SSID and frequency once a second and sends a
 * disconnect message to the caller's Handler when the link drops. That task runs on the Timer's
 * thread, so ssid, mFrequency and mLastConnectState are written there, not on the UI thread. The
 * permission helpers check or request the list in Constants.REQUEST_ALL_PERMISSION under request
 * code 113.
 */
package com.vellenia.wifivideoear.Base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vellenia.wifivideoear.App;
import com.vellenia.wifivideoear.ui.activities.LiveActivity;
import com.vellenia.wifivideoear.util.Constants;
import com.vellenia.wifivideoear.util.SSIDUtil;
import com.vellenia.wifivideoear.util.StatusBarUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created by checkWifiConnect and cancelled and set back to null in onDestroy. Null until a
     * poll starts.
     */
    private TimerTask mConnTimerTask;
    private Timer mConnTimer;
    protected WifiManager mWifiManager;
    protected String ssid;
    /**
     * Stays -1 until the first poll copies SSIDUtil.frequency into it.
     */
    protected int mFrequency = -1;
    private static final String TAG = "BaseActivity";
    /**
     * Whether the previous poll saw a connection. Only the Timer task reads or writes it.
     */
    private boolean mLastConnectState;
    private App mApp;
    private BaseActivity mContext;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.fitSystemBar(this, true);
        // App is cached here so addActivity and removeActivity reach the same instance.
        if (mApp == null) {
            mApp = (App) getApplication();
        }
        mContext = this;
        // Registration relies on mApp and mContext being set just above.
        addActivity();
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
    }

    private void addActivity() {
        mApp.addActivity(mContext);
    }

    public void removeActivity() {
        mApp.removeActivity(mContext);
    }

    /**
     * Finishes every registered screen, then ends the process with System.exit(0), so code after a
     * call to this method does not run.
     */
    public void removeAllActivity() {
        mApp.removeALLActivity();
        System.exit(0);
    }

    /**
     * Polls from the Timer's background thread every 1000 ms, with the first poll at once.
     * MSG_WHAT_DISCONNECT is sent only on a change from connected to disconnected, not on each
     * disconnected poll. mLastConnectState starts false, so a link that is already down at the
     * first poll sends no message.
     */
    protected void checkWifiConnect(Handler handler) {
        // Call this once per screen. A second call overwrites both fields, and onDestroy then
        // cancels only the latest Timer.
        mConnTimer = new Timer();
        mConnTimerTask = new TimerTask() {
            @Override
            public void run() {
                isOpenGps(BaseActivity.this);
                ssid = SSIDUtil.getWifiSSID(BaseActivity.this);
                mFrequency = SSIDUtil.frequency;
                if (SSIDUtil.isBreaked(ssid, mFrequency)) {
                    if (mLastConnectState) {
                        Log.d(TAG, "=== WIFI name " + ssid);
                        Log.d("BASE", "run: WIFI未连接" + Thread.currentThread().getName());
                        handler.sendEmptyMessage(LiveActivity.MSG_WHAT_DISCONNECT);
                    }
                    mLastConnectState = false;
                } else {
                    mLastConnectState = true;
                }
            }
        };
        mConnTimer.schedule(mConnTimerTask, 0, 1000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A finished screen leaves App's list. One destroyed for a configuration change stays,
        // because App's removal also finishes it, which would close the screen recreated from it.
        if (isFinishing()) {
            removeActivity();
        }
        // Cancelling both the task and the Timer stops further polls from this screen once it is
        // destroyed.
        if (mConnTimerTask != null) {
            mConnTimerTask.cancel();
            mConnTimerTask = null;
        }
        if (mConnTimer != null) {
            mConnTimer.cancel();
            mConnTimer = null;
        }
    }

    /**
     * Reports whether the network location provider is enabled. It returns false when the system
     * gives no LocationManager.
     */
    public static boolean isOpenGps(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    public void requestAllPermission() {
        // 113 is the request code that comes back in onRequestPermissionsResult for this request.
        requestPermission(Constants.REQUEST_ALL_PERMISSION, 113);
    }

    public boolean isAllPermission() {
        return checkPermission(Constants.REQUEST_ALL_PERMISSION);
    }

    /**
     * Returns true only for a non-empty array whose entries are all granted, and false for null or
     * empty. For example, with two permissions where the second is denied, the loop returns false
     * at the second entry.
     */
    public boolean checkPermission(String[] permissions) {
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public void requestPermission(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

}
